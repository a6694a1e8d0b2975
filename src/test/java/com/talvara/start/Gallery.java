package com.talvara.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the phone's gallery (the media store's images), for the start command and tests: plain
 * pictures of one colour each in the app's files, listed by a content provider under MediaStore.AUTHORITY,
 * with the storage permission the user grants.
 */
public class Gallery extends ContentProvider {

    private static final List<String> pictures = new ArrayList<>();

    /**
     * Puts pictures of these colours (RGB) in the gallery, 600 by 400 pixels each, and answers their paths.
     */
    public static List<String> install(int... colours) throws IOException {
        pictures.clear();
        for (int colour : colours) {
            BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, colour);
                }
            }
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery-" + pictures.size() + ".png");
            ImageIO.write(image, "png", file);
            pictures.add(file.getAbsolutePath());
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return new ArrayList<>(pictures);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String picture : pictures) {
            cursor.addRow(new Object[]{picture});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
