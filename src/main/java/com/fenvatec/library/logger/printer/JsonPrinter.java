/*
 * Pretty-prints a JSON object or array with four-space indentation and writes it to Logcat at
 * debug level one line at a time, under a tag that is switched on in TagControl for the print and
 * off afterwards.
 */
package com.fenvatec.library.logger.printer;

import android.util.Log;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.logger.TagControl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrinter {
    public static void printJson(String tag, String msg, String headString) {

        String message;

        try {
            // Detection looks only at the first character, so leading whitespace or invalid JSON
            // leaves the text printed as given.
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                message = jsonObject.toString(JSON_INDENT);
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                message = jsonArray.toString(JSON_INDENT);
            } else {
                message = msg;
            }
        } catch (JSONException e) {
            message = msg;
        }
        TagControl.setEnabled(tag, true);
        msg = headString + Logger.lineSeparator + message;
        String[] lines = msg.split(Logger.lineSeparator);
        for (String line : lines) {
            Log.d(tag, "" + line);
        }
        TagControl.setEnabled(tag, false);
    }


    private static final int JSON_INDENT = 4;
}
