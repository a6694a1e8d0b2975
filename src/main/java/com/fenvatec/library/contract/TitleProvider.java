package com.fenvatec.library.contract;

/**
 * Gives the title a pager adapter shows on the page's tab.
 */
public interface TitleProvider {
    String getTitleText();
}
