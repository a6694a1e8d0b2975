/*
 * Writes a message to Logcat at the level given by a numeric type, splitting it into pieces of at
 * most 4000 characters.
 */
package com.fenvatec.library.logger.printer;

import android.util.Log;

public class LogcatPrinter {



    public static void printLong(int type, String tag, String message) {

        if (message.length() >= 4000) {

            // Example: 9000 characters give chunkCount 2 and pieces 0 to 4000, 4000 to 8000 and
            // 8000 to 9000, the last cut at the message end.
            int chunkCount = message.length() / 4000;     // integer division
            for (int i = 0; i <= chunkCount; i++) {
                int max = 4000 * (i + 1);
                if (max >= message.length()) {
                    printChunk(type, tag, message.substring(4000 * i, message.length()));
                } else {
                    printChunk(type, tag, message.substring(4000 * i, max));
                }
            }

        } else {
            printChunk(type, tag, message);
        }
    }


    // type: 1~6 依次为 verbose、debug、info、warn、error、assert
    private static void printChunk(int type, String tag, String msg) {
        switch (type) {
            case 1:
                Log.v(tag, msg);
                break;
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;
            case 6:
                Log.wtf(tag, msg);
                break;
        }
    }


}
