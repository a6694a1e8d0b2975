/*
 * Stores strings as files named by the MD5 hex of their key, in an http_cache folder under the
 * app's cache directory that is created on the first put. get, put and clear synchronize on the
 * one instance, so they do not interleave within the process. A failing read is printed and gives
 * null; a failing write is printed and skipped.
 */
package com.fenvatec.library.cache;

import com.fenvatec.library.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps answers of the network by their cache key, one file each in the app's cache folder, so
 * that they can be read back when asked for or when the network is down.
 */
public final class CacheManager {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static CacheManager instance;

    private final File directory;

    private CacheManager(File directory) {
        this.directory = directory;
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            // Needs the application to be created already: before that BaseApplication.getContext
            // returns null and this line throws.
            instance = new CacheManager(new File(BaseApplication.getContext().getCacheDir(), "http_cache"));
        }
        return instance;
    }

    /**
     * The entry kept for the key, or null when there is none.
     */
    public synchronized String get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        // Sized by the file's length at this moment; the loop reads until that many bytes arrive
        // or the stream ends, and only the bytes actually read are decoded.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new String(data, 0, read, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void put(String key, String value) {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return;
        }
        // FileOutputStream truncates the file, so a put replaces any earlier entry for the key.
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every entry.
     */
    public synchronized void clear() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        try {
            // String.valueOf turns a null key into the text "null", so it shares a file with the
            // key "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(UTF_8));
            // %032x pads with leading zeros, so a digest whose first byte is 0 still gives a
            // 32-digit name.
            return new File(directory, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
