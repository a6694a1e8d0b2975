/*
 * Data-layer callback that receives either the result or an error code and message.
 */
package com.talvara.json;

/**
 * 数据层回调接口
 */
public interface ResponseCallback<RESPONSE> {
    void onSuccess(RESPONSE data);

    void onFailure(int errorCode, String errorMsg);

}
