/*
 * Item that provides its text for display.
 */
package com.talvara.callback;

public interface TextItem {
    String getText();
}
