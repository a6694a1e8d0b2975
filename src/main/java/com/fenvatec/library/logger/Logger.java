/*
 * Static logging front end: each public level method funnels into printLog, which returns early
 * while disabled, builds a tag, message and caller header in prepareLog, and routes by type code
 * to LogcatPrinter for plain levels or JsonPrinter for JSON. The caller's class, line and method
 * come from a fixed stack-trace index, so the call depth between public method and stack lookup
 * must not change. Enabled state and tag choice are static fields shared by all threads.
 */
package com.fenvatec.library.logger;

import android.text.TextUtils;

import com.fenvatec.library.logger.printer.HtmlPrinter;
import com.fenvatec.library.logger.printer.JsonPrinter;
import com.fenvatec.library.logger.printer.LogcatPrinter;

public class Logger {

    public static final String lineSeparator = System.getProperty("line.separator");

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static boolean isEnabled() {

        return enabled;
    }

    public static void verbose(Object object) {
        printLog(VERBOSE, null, object);
    }

    public static void debug(Object object) {
        printLog(DEBUG, null, object);
    }

    public static void debug(String tag, Object... objects) {
        printLog(DEBUG, tag, objects);
    }

    public static void info(Object object) {
        printLog(INFO, null, object);
    }

    public static void info(String tag, Object... objects) {
        printLog(INFO, tag, objects);
    }

    public static void warn(Object object) {
        printLog(WARN, null, object);
    }

    public static void warn(String tag, Object... objects) {
        printLog(WARN, tag, objects);
    }

    public static void error(Object object) {
        printLog(ERROR, null, object);
    }

    public static void error(String tag, Object... objects) {
        printLog(ERROR, tag, objects);
    }
    public static void i(Object object) {
        printLog(INFO, null, object);
    }

    public static void log(Object object) {
        printLog(DEBUG, null, object);
    }

    public static void log(String tag, Object... objects) {
        printLog(DEBUG, tag, objects);
    }

    public static void print(Object object) {
        printLog(DEBUG, null, object);
    }

    /**
     * Prints the object under the given name.
     */
    public static void dump(String name, Object object) {
        // Name and value are joined before logging, so dump("count", 3) logs the single string
        // "count = 3".
        printLog(DEBUG, null, name + " = " + object);
    }

    public static void json(String json) {
        printLog(JSON_FORMAT, null, json);
    }


    /**
     * Returning here skips the stack walk and all formatting while logging is disabled.
     */
    private static void printLog(int type, String tagStr, Object... objects) {

        if (!enabled) {
            return;
        }

        String[] contents = prepareLog(tagStr, objects);
        String tag = contents[0];
        String msg = contents[1];
        String headString = contents[2];

        switch (type) {
            case VERBOSE:
            case DEBUG:
            case INFO:
            case WARN:
            case ERROR:
            case ASSERT:
                // Plain levels prepend the header to the message and pass the raw numeric type on,
                // which LogcatPrinter maps to a Log method.
                LogcatPrinter.printLong(type, tag, headString + msg);
                break;
            case JSON_FORMAT:
                JsonPrinter.printJson(tag, msg, headString);
                break;
            case HTML_FORMAT:
                HtmlPrinter.printHtml(tag, msg, headString);
                break;
            default:

                break;
        }

    }

    /**
     * Returns {tag, message, header}. Stack index 5 is taken as the caller, which holds only while
     * each public method calls printLog directly and printLog calls this method directly; any
     * extra wrapper level makes the header and default tag name the wrong frame.
     */
    private static String[] prepareLog(String tagStr, Object... objects) {

        // get TAG from tag or file name
        StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[5];

        String callerClassName = targetStackTraceElement.getClassName();
        String[] classNameInfo = callerClassName.split("\\.");
        // Keeps the simple class name: "com.a.Foo$Bar" becomes "Foo$Bar.java", and the check below
        // cuts the inner-class part to give "Foo.java".
        if (classNameInfo.length > 0) {
            callerClassName = classNameInfo[classNameInfo.length - 1] + ".java";
        }

        if (callerClassName.contains("$")) {
            callerClassName = callerClassName.split("\\$")[0] + ".java";
        }


        String methodName = targetStackTraceElement.getMethodName();
        int lineNumber = targetStackTraceElement.getLineNumber();
        // Negative line numbers mean the frame has no line information; they are shown as 0.
        if (lineNumber < 0) {
            lineNumber = 0;
        }

        // Capitalizes the first letter, so "onCreate" appears in a header like "[
        // (Foo.java:42)#OnCreate ] ".
        String methodNameShort = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

        String tag = (tagStr == null) ? callerClassName : tagStr;

        // get log
        String msg = (objects == null) ? "Log with null object" : formatMessage(objects);

        // get path
        String headString = "[ (" + callerClassName + ":" + lineNumber + ")#" + methodNameShort + " ] ";

        // In default mode the explicit tag or caller file name is kept, with "KLog" only when it
        // is empty; otherwise the static tag replaces any per-call tag.
        if (useDefaultTag && TextUtils.isEmpty(tag)) {
            tag = "KLog";
        } else if (!useDefaultTag) {
            tag = Logger.tag;
        }

        return new String[]{tag, msg, headString};
    }

    /**
     * Several arguments become one numbered line each after a leading newline, e.g. ("a", null)
     * gives "\nParam[0] = a\nParam[1] = null\n"; a single argument is its toString or "null".
     */
    private static String formatMessage(Object... objects) {
        if (objects.length > 1) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\n");
            for (int i = 0; i < objects.length; i++) {
                Object item = objects[i];
                if (item == null) {
                    stringBuilder.append("Param").append("[").append(i).append("]").append(" = ").append("null").append("\n");
                } else {
                    stringBuilder.append("Param").append("[").append(i).append("]").append(" = ").append(item.toString()).append("\n");
                }
            }
            return stringBuilder.toString();
        } else {
            Object msg = objects[0];
            return msg == null ? "null" : msg.toString();
        }
    }

    /**
     * Used as the tag for every call only when useDefaultTag is false.
     */
    private static String tag;
    private static boolean useDefaultTag = true;
    private static boolean enabled = true;
    /**
     * Codes 1 to 6 must match the cases in LogcatPrinter.printChunk, which switches on the raw
     * numbers.
     */
    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;
    private static final int ASSERT = 6;
    private static final int JSON_FORMAT = 7;
    private static final int HTML_FORMAT = 8;

}
