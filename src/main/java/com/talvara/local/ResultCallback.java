/*
 * Lets an operation report either a result entity or an error message.
 */
package com.talvara.local;

public interface ResultCallback<T> {

    void onSuccess(T entity);

    void onFailure(String errorMsg);
}
