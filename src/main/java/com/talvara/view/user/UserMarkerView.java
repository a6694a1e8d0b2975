package com.talvara.view.user;

/**
 * Empty marker interface.
 */
public interface UserMarkerView
{
}
