package com.talvara.start;

import android.graphics.BitmapFactory;

import com.talvara.config.WebUrls;
import com.talvara.shop.ShopServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's session (run by {@link Start}; the name keeps it out of the normal test run):
 * the shop stand-in, then the app from its launcher activity as a phone starts it, the screen printed
 * and saved as a PNG under target/start, then one command per line of standard input until it ends:
 * {@code click <id>}, {@code type <id> <text>}, {@code pick <id> <position>}, {@code back}, {@code show}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartSession {

    private static ShopServer server;

    private int shots;

    @BeforeClass
    public static void startShop() throws IOException {
        server = ShopServer.start();
        // Read once when WebUrls loads, which is after this (the application is not made yet).
        System.setProperty(WebUrls.SERVER_URL_PROPERTY, server.rootUrl());
    }

    @AfterClass
    public static void stopShop() {
        server.shutdown();
    }

    @Test
    public void session() throws Exception {
        System.out.println("shop stand-in at " + server.rootUrl() + ", application "
                + RuntimeEnvironment.getApplication().getClass().getName());
        AppDriver app = new AppDriver(true, 4000);
        // The phone's gallery, for the screens that pick photos: a red, a green and a blue picture.
        List<String> pictures = Gallery.install(0xCC3333, 0x33AA55, 0x3366CC);
        // The native graphics look up their Java classes once, with the JNIEnv of whichever thread asks first
        // (kept in one shared field): photos decoded at once on two threads could mix them up and abort the run
        // ("Class not found: java/nio/FloatBuffer"), so the main thread asks first, decoding a picture.
        BitmapFactory.decodeFile(pictures.get(0));
        app.startFromLauncher();
        show(app);

        System.out.println(AppDriver.USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (app.current() != null && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                String[] words = line.split("\\s+", 3);
                if (!app.command(words)) {
                    System.out.println(AppDriver.USAGE);
                } else if ("show".equals(words[0])) {
                    show(app);
                }
            } catch (RuntimeException e) {
                System.out.println("  failed: " + e + (e.getCause() != null ? "\n  cause: " + e.getCause() : ""));
            }
        }
        System.out.println(app.current() == null ? "no activity left" : "input ended");
    }

    private void show(AppDriver app) throws IOException {
        app.show(new File(System.getProperty("talvara.start.out", "target/start"),
                String.format("%02d-%s.png", ++shots, app.current().getClass().getSimpleName())));
    }
}
