package com.synelin.csr.crop;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.synelin.csr.MyApp;
import com.synelin.csr.R;
import com.synelin.csr.util.ModeOfCropUtils;

import java.io.IOException;

/**
 * Shows the picture at the path given in KEY_PATH and sets it as wallpaper, cut centred to the
 * size of the chosen mode: SCROLL spans the home screens, SINGLE fits one screen.
 */
public class ActivityCropWallpaper extends Activity implements View.OnClickListener {
	public enum CROP_MODE { SCROLL, SINGLE }

	public static final String KEY_PATH = "path";

	private Bitmap mBitmap;
	private CROP_MODE mCropMode;
	private Button mModeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_wallpaper);
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(KEY_PATH));
		((ImageView) findViewById(R.id.iv_crop_image)).setImageBitmap(mBitmap);
		mModeBtn = (Button) findViewById(R.id.btn_crop_mode);
		mModeBtn.setOnClickListener(this);
		findViewById(R.id.btn_crop_set).setOnClickListener(this);
		showMode(ModeOfCropUtils.getCropMode(this));
	}

	private void showMode(CROP_MODE mode) {
		mCropMode = mode;
		mModeBtn.setText(mode == CROP_MODE.SCROLL ? R.string.crop_mode_scroll : R.string.crop_mode_single);
	}

	@Override
	public void onClick(View v) {
		if (v == mModeBtn) {
			CROP_MODE mode = mCropMode == CROP_MODE.SCROLL ? CROP_MODE.SINGLE : CROP_MODE.SCROLL;
			ModeOfCropUtils.setCropMode(this, mode);
			showMode(mode);
		} else {
			setWallpaper();
		}
	}

	/**
	 * SCROLL takes the wallpaper manager's desired size, or the screen's where it gave none.
	 */
	private void setWallpaper() {
		int width = MyApp.screenWidthpx, height = MyApp.screenHeightpx;
		if (mCropMode == CROP_MODE.SCROLL && MyApp.desiredMinimumWidth > 0 && MyApp.desiredMinimumHeight > 0) {
			width = MyApp.desiredMinimumWidth;
			height = MyApp.desiredMinimumHeight;
		}
		boolean done = false;
		if (mBitmap != null) {
			try {
				WallpaperManager.getInstance(this).setBitmap(cropCenter(mBitmap, width, height));
				done = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		MyApp.showToast(getString(done ? R.string.crop_done : R.string.crop_failed));
		finish();
	}

	/**
	 * The largest centred part of the picture with the ratio width : height, scaled to that size.
	 */
	private static Bitmap cropCenter(Bitmap src, int width, int height) {
		int cw = src.getWidth(), ch = src.getHeight();
		if ((long) cw * height > (long) ch * width)
			cw = Math.max(1, ch * width / height);
		else
			ch = Math.max(1, cw * height / width);
		Bitmap part = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
		return Bitmap.createScaledBitmap(part, width, height, true);
	}
}
