package com.talvara.config.image;

import android.graphics.Bitmap;

/**
 * Blur in plain Java, used when RenderScript is not available. Each pixel becomes the mean of the
 * (2 * radius + 1) pixels around it, first along the rows and then along the columns, with the
 * edge pixels repeated past the border. Alpha is blurred like the colours.
 */
public class FastBlur {

    /**
     * With canReuseInBitmap the result is written into sentBitmap itself (it must be mutable);
     * otherwise a copy is blurred. A radius below 1 returns the bitmap unblurred.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        }

        if (radius < 1) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] buffer = new int[width * height];
        // rows: pixels -> buffer, columns: buffer -> pixels
        blurLines(pixels, buffer, width, height, 1, width, radius);
        blurLines(buffer, pixels, height, width, width, 1, radius);

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs lineCount lines of lineLength pixels each. Within a line, neighbouring pixels are step
     * apart in the arrays; consecutive lines start lineStride apart.
     */
    private static void blurLines(int[] in, int[] out, int lineLength, int lineCount, int step, int lineStride, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStride;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            // Window centred on the first pixel, the first pixel standing in for the ones before it.
            for (int i = -radius; i <= radius; i++) {
                int color = in[start + clamp(i, lineLength) * step];
                sumA += color >>> 24;
                sumR += (color >> 16) & 0xff;
                sumG += (color >> 8) & 0xff;
                sumB += color & 0xff;
            }
            for (int i = 0; i < lineLength; i++) {
                out[start + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16) | ((sumG / window) << 8) | (sumB / window);

                // Slide the window one pixel on: drop its first pixel, take the next one.
                int leaving = in[start + clamp(i - radius, lineLength) * step];
                int entering = in[start + clamp(i + radius + 1, lineLength) * step];
                sumA += (entering >>> 24) - (leaving >>> 24);
                sumR += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                sumG += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                sumB += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
