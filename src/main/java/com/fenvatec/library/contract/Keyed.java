/*
 * Requires one method, getKey(), returning a String for the object.
 */
package com.fenvatec.library.contract;

public interface Keyed {
    String getKey();
}
