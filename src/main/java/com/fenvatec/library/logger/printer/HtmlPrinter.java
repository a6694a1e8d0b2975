package com.fenvatec.library.logger.printer;

import android.util.Log;

import com.fenvatec.library.logger.Logger;

/**
 * Prints an HTML text to logcat with one tag a line, after the head line.
 */
public class HtmlPrinter {

    public static void printHtml(String tag, String msg, String headString) {
        String message = msg.replaceAll(">\\s*<", ">" + Logger.lineSeparator + "<");
        String[] lines = (headString + Logger.lineSeparator + message).split(Logger.lineSeparator);
        for (String line : lines) {
            Log.d(tag, line);
        }
    }
}
