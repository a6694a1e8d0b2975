package com.talvara.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ScaledBitmapLoader
{
	/**
	 * Load an image file having scaled down to specified width and height.<br>
	 * The scaled bitmap is rotated according to its EXIF orientation.
	 * 
	 * @param path
	 *            The file path of the image file.
	 * @param width
	 *            The maximum acceptable width.
	 * @param height
	 *            The maximum acceptable height.
	 * @return The bitmap.
	 */
	public static Bitmap loadScaledBitmap(String path, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateInSampleSize(options, width, height);
		int rotation = 0;
		options.inJustDecodeBounds = false;
		
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		
		/* rotate the bitmap according to its EXIF orientation */
		
      	try
		{
			ExifInterface exif = new ExifInterface(path);
			String rotationAmount = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			
			
			if (rotationAmount != null) {
				orientation = Integer.parseInt(rotationAmount);
            }
	      	// Rotation Information
	      	
	      	if(orientation == ExifInterface.ORIENTATION_ROTATE_90) rotation = 90;
	      	if(orientation == ExifInterface.ORIENTATION_ROTATE_180) rotation = 180;
	      	if(orientation == ExifInterface.ORIENTATION_ROTATE_270) rotation = 270;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		if(rotation > 0)
		{
			final Matrix mtx = new Matrix();
			mtx.setRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
			final Bitmap rotatedBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
			bitmap.recycle();
			bitmap = rotatedBm;
		}
		
		/* return bitmap */
		
		return bitmap;
	}
	
	/**
	 * Calculate a suitable sample size to load the bitmap of a image path.
	 * 
	 * @param options
	 *            The decoding options.
	 * @param reqWidth
	 *            The maximum acceptable width.
	 * @param reqHeight
	 *            The maximum acceptable height.
	 * @return Sample size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth)
		{
			// Half of the raw height and width
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;
			// Double the sample size while both halved dimensions divided by it
			// stay larger than the requested height and width.
			while((heightRatio / inSampleSize) > reqHeight
					&& (widthRatio / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
