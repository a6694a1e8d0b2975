// Stand-in for Compressor 1.x (id.zelory.compressor), whose Builder and RxJava 1 API no registry serves here
// (the served 2.x has another API): scales an image file down to the maximum size and writes it compressed.
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

public class Compressor {
    private final Context context;
    private final float maxWidth;
    private final float maxHeight;
    private final Bitmap.CompressFormat compressFormat;

    private Compressor(Builder builder) {
        context = builder.context;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        compressFormat = builder.compressFormat;
    }

    /**
     * The image scaled to fit maxWidth x maxHeight, keeping its ratio, in a new file of the
     * app's cache folder named like the source.
     */
    public File compressToFile(File file) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null) {
            throw new IOException("Not an image: " + file);
        }
        float scale = Math.min(1f, Math.min(maxWidth / source.getWidth(), maxHeight / source.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        File dir = new File(context.getCacheDir(), "compressor");
        // Photos compressed at once may make the folder together: only a folder still missing fails.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Can't create " + dir);
        }
        File result = new File(dir, file.getName());
        try (OutputStream out = new FileOutputStream(result)) {
            scaled.compress(compressFormat, 80, out);
        }
        return result;
    }

    public Observable<File> compressToFileAsObservable(final File file) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressToFile(file);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private float maxWidth = 612f;
        private float maxHeight = 816f;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
