/*
 * Encodes a bitmap as JPEG and returns the bytes as one unwrapped Base64 string;
 * encodeBase64Default uses quality 100.
 */
package com.talvara.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.fenvatec.library.logger.Logger;

import java.io.ByteArrayOutputStream;

public class ImageEncoder {
	public static String encodeBase64(Bitmap bitmap, int quality) {
		// A null bitmap gives "". If encoding throws an Exception, null is returned instead.
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		byte[] b = baos.toByteArray();
		String encodedImage = null;
		try {
			// A garbage-collection request comes before the Base64 string is built, since that
			// string is about 4/3 the size of the JPEG bytes.
			System.gc();
			encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// 内存不足时降低质量重新编码
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			// On OutOfMemoryError the image is encoded again at half quality, for example 100 to
			// 50 or 75 to 37. This retry has no handler, so a second failure reaches the caller.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality/2, baos1);
			b = baos1.toByteArray();
			encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);
			Logger.error("EWN","Out of memory error catched");
		}
		return encodedImage;
	}
	
	public static String encodeBase64Default(Bitmap bitmap) {
		return encodeBase64(bitmap, 100);
	}
}
