/*
 * Callback that turns a price into the text to display.
 */
package com.talvara.callback;

public interface PriceFormatter {
    String formatPrice(double price);
}
