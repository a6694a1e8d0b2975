/*
 * The tests drive the static Logger and read what it wrote from Robolectric's ShadowLog. They
 * check priorities, the header line, splitting of long messages, JSON formatting, argument listing
 * and the choice of tag. setUp clears the captured logs and enables the Logger. Because the
 * enabled flag is static, tearDown enables it again, so a test that disabled it does not silence
 * the tests after it.
 */
package com.fenvatec.library.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.fenvatec.library.TestApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LoggerTest {

    /**
     * Regex for the header that begins each entry: a bracketed "(Name.java:line)", a '#', a word
     * starting with a capital letter, then " ] ".
     */
    private static final String HEAD = "\\[ \\(\\w+\\.java:\\d+\\)#[A-Z]\\w* \\] ";

    @Before
    public void setUp() {
        Logger.setEnabled(true);
        ShadowLog.reset();
    }

    @After
    public void tearDown() {
        Logger.setEnabled(true);
    }

    @Test
    public void disabledLoggerPrintsNothing() {
        // With logging off, no level prints, including json and dump.
        Logger.setEnabled(false);
        Logger.error("T", "e");
        Logger.info("i");
        Logger.json("{\"a\":1}");
        Logger.dump("x", 1);
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    @Test
    public void levelsMapToPriorities() {
        Logger.verbose("m");
        Logger.debug("m");
        Logger.debug("T", "m");
        Logger.info("m");
        Logger.info("T", "m");
        Logger.i("m");
        Logger.warn("m");
        Logger.warn("T", "m");
        Logger.error("m");
        Logger.error("T", "m");
        Logger.log("m");
        Logger.log("T", "m");
        Logger.print("m");
        List<Integer> priorities = new ArrayList<>();
        for (LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.msg, item.msg.matches(HEAD + "m"));
            priorities.add(item.type);
        }
        assertEquals(Arrays.asList(Log.VERBOSE, Log.DEBUG, Log.DEBUG, Log.INFO, Log.INFO, Log.INFO,
                Log.WARN, Log.WARN, Log.ERROR, Log.ERROR, Log.DEBUG, Log.DEBUG, Log.DEBUG), priorities);
    }

    @Test
    public void longMessageIsSplitIntoChunksOf4000() {
        StringBuilder text = new StringBuilder();
        // Appends "0,1,2,…" until the text reaches at least 9000 characters, so header plus text
        // needs two full 4000-character chunks and a shorter third one.
        for (int i = 0; text.length() < 9000; i++) {
            text.append(i).append(',');
        }
        Logger.warn("T", text.toString());

        List<LogItem> logs = ShadowLog.getLogs();
        StringBuilder joined = new StringBuilder();
        for (LogItem item : logs) {
            assertEquals(Log.WARN, item.type);
            assertEquals("T", item.tag);
            joined.append(item.msg);
        }
        assertEquals(4000, logs.get(0).msg.length());
        assertEquals(4000, logs.get(1).msg.length());
        assertEquals(3, logs.size());
        // The header appears only once, at the start of the joined chunks, and the text contains
        // only digits and commas, so it can be placed in the regex unchanged.
        assertTrue(joined.toString().matches(HEAD + text));
    }

    @Test
    public void jsonIsPrettyPrintedOneLineAtATime() {
        // Valid JSON is expected as a header-only entry followed by one entry per line with
        // 4-space indents; text that is not JSON is logged unchanged after its header.
        Logger.json("{\"name\":\"a\",\"tags\":[1,2]}");
        Logger.json("[{\"ok\":true}]");
        Logger.json("{not json");

        List<LogItem> logs = ShadowLog.getLogs();
        List<String> lines = new ArrayList<>();
        for (LogItem item : logs) {
            assertEquals(Log.DEBUG, item.type);
            // Header-only entries become "HEAD", so the comparison does not depend on line
            // numbers.
            lines.add(item.msg.matches(HEAD) ? "HEAD" : item.msg);
        }
        assertEquals(Arrays.asList(
                "HEAD", "{", "    \"name\": \"a\",", "    \"tags\": [", "        1,", "        2", "    ]", "}",
                "HEAD", "[", "    {", "        \"ok\": true", "    }", "]",
                "HEAD", "{not json"), lines);
    }

    @Test
    public void messagesListEachArgumentAsParam() {
        // Several arguments are expected to give one entry, with a leading newline and one
        // "Param[i] = value" line per argument. A single argument is logged bare, null prints as
        // "null", and dump writes "name = value".
        Logger.debug("T", "a", null, 3);
        Logger.debug("T", "only");
        Logger.debug((Object) null);
        Logger.dump("item", 5);

        List<LogItem> logs = ShadowLog.getLogs();
        assertEquals(4, logs.size());
        assertTrue(logs.get(0).msg.matches(HEAD + "\nParam\\[0\\] = a\nParam\\[1\\] = null\nParam\\[2\\] = 3\n"));
        assertTrue(logs.get(1).msg.matches(HEAD + "only"));
        assertTrue(logs.get(2).msg.matches(HEAD + "null"));
        assertTrue(logs.get(3).msg.matches(HEAD + "item = 5"));
    }

    @Test
    public void tagIsGivenOneElseCallerFileElseKLog() {
        // Caller logs from two frames deep inside a nested class, yet the tag and header are
        // expected to name LoggerTest.java.
        Caller.logThrough();
        Logger.info("Given", "m");
        // An empty tag is expected to fall back to "KLog".
        Logger.info("", "m");

        List<LogItem> logs = ShadowLog.getLogs();
        // the caller's class, an inner class's outer one, names the tag and the head
        assertEquals("LoggerTest.java", logs.get(0).tag);
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("[ (LoggerTest.java:"));
        assertEquals("Given", logs.get(1).tag);
        assertEquals("KLog", logs.get(2).tag);
    }

    /** Logs from two frames deep inside a nested class. */
    static class Caller {
        static void logThrough() {
            log();
        }

        private static void log() {
            Logger.info("m");
        }
    }
}
