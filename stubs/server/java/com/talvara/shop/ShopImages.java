// The shop stand-in (stubs/server): the pictures it serves. Nothing is fetched; each picture is a
// small PNG made here, plain coloured, of the size its name gives.
package com.talvara.shop;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A picture path "img/<name>-<width>x<height>.png" gives a PNG of that size (100 x 100 without
 * a size), in a colour that follows from the name, so each picture keeps its colour.
 */
final class ShopImages {

    private static final Pattern SIZED = Pattern.compile(".*-(\\d{1,4})x(\\d{1,4})\\.png$");
    private static final int[] COLOURS = {
            0xE57373, 0xF06292, 0xBA68C8, 0x7986CB, 0x4FC3F7, 0x4DB6AC, 0xAED581, 0xFFD54F, 0xFF8A65, 0xA1887F};

    private ShopImages() {
    }

    /**
     * Width and height named by the path.
     */
    static int[] size(String path) {
        Matcher matcher = SIZED.matcher(path);
        if (matcher.matches()) {
            return new int[]{Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
        }
        return new int[]{100, 100};
    }

    static byte[] png(String path) throws IOException {
        int[] size = size(path);
        int colour = COLOURS[Math.abs(path.hashCode() % COLOURS.length)];
        int width = size[0];
        int height = size[1];

        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (colour >> 16);
                row[2 + x * 3] = (byte) (colour >> 8);
                row[3 + x * 3] = (byte) colour;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerOut = new DataOutputStream(header);
        headerOut.writeInt(width);
        headerOut.writeInt(height);
        // 8 bits per sample, RGB, default compression, filter and no interlace.
        headerOut.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
