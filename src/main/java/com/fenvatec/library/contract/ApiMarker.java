/*
 * Empty interface with no members; types can only declare it.
 */
package com.fenvatec.library.contract;

public interface ApiMarker {
}
