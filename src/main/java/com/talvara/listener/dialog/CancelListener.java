package com.talvara.listener.dialog;

/**
 * Told when a dialog's cancel button is pressed, with the value chosen so far.
 */
public interface CancelListener {
    void onNegativeButtonClicked(int requestCode, int value);
}
