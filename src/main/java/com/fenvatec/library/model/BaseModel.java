/*
 * Empty public class with no fields or methods, open to extension.
 */
package com.fenvatec.library.model;

public class BaseModel {
}
