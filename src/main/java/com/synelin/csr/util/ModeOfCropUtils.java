/*
 * Stores the crop mode as the enum's toString text in a named preference, and reads it back, with
 * SCROLL as the default.
 */
package com.synelin.csr.util;

import android.content.Context;

import com.synelin.csr.crop.ActivityCropWallpaper;

/**
 * 图片裁剪模式存储读取
 */
public class ModeOfCropUtils {

	private static final String PREF_NAME = "crop_mode_pref", PREF_KEY = "key_crop_mode";
	
	public static void setCropMode(Context context, ActivityCropWallpaper.CROP_MODE cropMode) {
		MyPreferenceUtils.putString(context, PREF_NAME, PREF_KEY, cropMode.toString());
	}
	
	public static ActivityCropWallpaper.CROP_MODE getCropMode(Context context) {
		String mode = MyPreferenceUtils.getString(context, PREF_NAME, PREF_KEY);
		if(mode == null) return ActivityCropWallpaper.CROP_MODE.SCROLL;
		// A missing value, or one matching SCROLL in any case, gives SCROLL. Any other stored text
		// gives SINGLE.
		return ActivityCropWallpaper.CROP_MODE.SCROLL.toString().equalsIgnoreCase(mode) ? ActivityCropWallpaper.CROP_MODE.SCROLL : ActivityCropWallpaper.CROP_MODE.SINGLE;
	}

}
