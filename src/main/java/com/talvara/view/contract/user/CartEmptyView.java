package com.talvara.view.contract.user;

/**
 * Empty marker interface.
 */
public interface CartEmptyView
{
}
