/*
 * Single callback that passes an enabled or disabled state to a view.
 */
package com.talvara.view.startup;

public interface BooleanView
{
    void setEnabledState(boolean enabled);
}
