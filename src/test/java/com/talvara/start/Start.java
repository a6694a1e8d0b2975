package com.talvara.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry point (README: the start command): runs {@link StartSession} under
 * Robolectric, which starts the shop stand-in and the app and takes commands from standard input
 * until it ends. Launched by exec-maven-plugin outside the normal test run.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        System.out.flush();
        // The app's network and Rx threads would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
