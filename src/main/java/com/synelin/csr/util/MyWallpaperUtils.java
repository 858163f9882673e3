package com.synelin.csr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.synelin.csr.MyApp;

/**
 * Scales bitmaps down to about the screen's size before they go into the memory cache.
 */
public class MyWallpaperUtils {

	/**
	 * Always a new bitmap, never the one given: callers recycle that one next.
	 */
	public static Bitmap ScaleCacheBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int sample = sampleSize(bitmap.getWidth(), bitmap.getHeight());
		if (sample == 1) {
			return bitmap.copy(bitmap.getConfig(), false);
		}
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / sample, bitmap.getHeight() / sample, true);
	}

	public static Bitmap ScaleCacheBitmapForPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The largest power of two that keeps the image at least as large as the screen.
	 */
	private static int sampleSize(int width, int height) {
		int sample = 1;
		if (MyApp.screenWidthpx > 0 && MyApp.screenHeightpx > 0) {
			while (width / (sample * 2) >= MyApp.screenWidthpx && height / (sample * 2) >= MyApp.screenHeightpx) {
				sample *= 2;
			}
		}
		return sample;
	}
}
