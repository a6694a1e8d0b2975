/*
 * Decodes an image file into a bitmap shrunk toward 480x800, re-encodes it as JPEG at falling
 * quality until it is at most 50 KB or quality reaches 20, then turns it upright from the file's
 * EXIF orientation tag. loadBitmap fixes the target size and calls decodeSampled. decodeSampled
 * reads the bounds, picks a sample size with calculateSampleSize, decodes, passes the bitmap
 * through compressBitmap, and ends with readExifRotation and rotateBitmap. The methods share no
 * state.
 */
package com.talvara.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.fenvatec.library.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static Bitmap loadBitmap(String photoFilePath) {
		int mTargetImageWidth = 480;// 目标图片的宽度
		int mTargetImageHeight = 800;// 目标图片的高度
		// The 480x800 target is only a guide: the sample size is an integer divisor, so the result
		// can be larger than the target on either side.
		Bitmap bitmap = decodeSampled(photoFilePath, mTargetImageWidth,
				mTargetImageHeight);
		return bitmap;
	}

	public static Bitmap decodeSampled(String imgUrl,
			float reqWidth, float reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// With inJustDecodeBounds this call fills only outWidth and outHeight and allocates no
		// pixels; an unreadable file leaves them at -1, which the next check turns into a null
		// result.
		BitmapFactory.decodeFile(imgUrl, options);

		if (options.outHeight == -1 || options.outWidth == -1) {
			return null;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Example for a 3000x4000 file: round(4000/800)=5 and round(3000/480)=6, so 5 is used. The
		// decoder rounds a non-power-of-two sample size down to a power of two, so it decodes at
		// 4, giving 750x1000.
		opts.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
		Logger.debug("getBitmapFormUri>>>>>originalWidth="+options.outWidth+",originalHeight="+options.outHeight+",be="+opts.inSampleSize);
		opts.inDither = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap originalBitmap = null;
		originalBitmap = BitmapFactory.decodeFile(imgUrl, opts);
		originalBitmap = compressBitmap(originalBitmap);
		// The angle is read from the file path because the decoded and re-encoded bitmap carries
		// no EXIF data.
		return rotateBitmap(readExifRotation(imgUrl),originalBitmap);// 得到原始图片
	}

	public static int calculateSampleSize(BitmapFactory.Options options,
			float reqWidth, float reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// The smaller ratio is chosen, so the decoded image is not shrunk past the target on the
		// side that needs the least shrinking. A side far below the target rounds to 0 (100/480
		// gives 0); the decoder treats a sample size below 1 as 1.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = Math.min(heightRatio, widthRatio);
		}

		return inSampleSize;
	}
	
	public static Bitmap compressBitmap(Bitmap originalMap) {
		// Quality for the first retry. The loop encodes at 90, 80, ... and stops after quality 20,
		// because i is then 10.
		int i = 90;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// Integer division makes the test "51 KB or more": 52,223 bytes is 50 KB and stops the
		// loop, while 52,224 bytes is 51 KB and goes on.
		originalMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// 大于50KB时逐步降低质量
		while (((baos.size()) / 1024) > 50 && i > 10) {
			baos.reset();
			originalMap.compress(Bitmap.CompressFormat.JPEG, i, baos);
			i -= 10;
		}
		
		// Returns a new bitmap decoded from the last JPEG bytes. It holds the JPEG artifacts, and
		// its memory size depends on its pixel count, not on the byte count.
		originalMap = BitmapFactory.decodeStream(
				new ByteArrayInputStream(baos.toByteArray()), null, null);
		
		return originalMap;
	}
	public static int readExifRotation(String filepath) {
		int orientation = 0;
		try {
			ExifInterface exif = new ExifInterface(filepath);
			// A missing tag counts as normal. Flip and transpose values match no case, so they
			// give 0, as an IOException does.
			int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (exifRotation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return orientation;

	}
	public static Bitmap rotateBitmap(int orientation,Bitmap srcBitmap) {
		// An angle of 0 returns the same instance, so the caller keeps a bitmap that is not
		// recycled.
		if (orientation == 0) {
			return srcBitmap;
		}
		Bitmap rotateBitmap = null;

		try {
			Matrix matrix = new Matrix();
			matrix.setRotate(orientation);

			Logger.debug("rotaingImageView>>>>>angle="+orientation);
			// Filtering is on, and the pivot is the origin; createBitmap shifts the result so that
			// it starts at 0,0. If this throws, rotateBitmap stays null and the source is returned
			// below.
			rotateBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rotateBitmap == null) {
			rotateBitmap = srcBitmap;
		}

		// The source is recycled only when a different bitmap comes back, because createBitmap can
		// return its input and recycling that would kill the result.
		if (rotateBitmap != srcBitmap) {
			srcBitmap.recycle();
		}

		return rotateBitmap;
	}

}
