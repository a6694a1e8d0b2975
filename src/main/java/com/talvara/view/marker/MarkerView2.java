package com.talvara.view.marker;

/**
 * Empty marker interface.
 */
public interface MarkerView2
{
}
