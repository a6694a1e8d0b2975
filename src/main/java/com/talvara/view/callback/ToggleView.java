/*
 * Single callback that sets a view's toggled state from a boolean.
 */
package com.talvara.view.callback;

public interface ToggleView
{
    void setToggled(boolean toggled);
}
