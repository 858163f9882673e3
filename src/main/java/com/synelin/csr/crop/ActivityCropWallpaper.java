package com.synelin.csr.crop;

import android.app.Activity;

// SKELETON: to be written (issue 5)
public class ActivityCropWallpaper extends Activity {
	public enum CROP_MODE { SCROLL, SINGLE }
}
