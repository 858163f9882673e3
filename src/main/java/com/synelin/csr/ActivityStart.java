/*
 * Acts as the launch screen and gets the wallpaper data ready before the home screen opens. If the
 * marker directory under external storage already exists, the home screen opens at once and this
 * activity finishes. Otherwise the logo animation plays while LoadTask works on a background
 * thread. That task copies the bundled asset images to the directory (unless ONLY_WALLPAPER is
 * set), then checks the stored catalogue against the installed version and, on first run, builds
 * it from the bundled config. When the task ends, taskHandler waits three seconds and then opens
 * the home screen.
 */
package com.synelin.csr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.synelin.csr.ui.ActivityFragmtHomeDisplay;
import com.synelin.csr.util.MD5Util;
import com.synelin.csr.util.MyFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ActivityStart extends Activity implements Animation.AnimationListener {
	/**
	 * Message code that onPostExecute sends to taskHandler when loading has finished.
	 */
	public static final int LOADING_END = 1052;

	private boolean helloStatus = true;

	private Animation anim;
	private String show;

	/**
	 * If this directory exists, an earlier launch has already copied the assets, so onCreate skips
	 * the loading work. The static initializer calls MyApp.getInstance(), so the Application must
	 * already be created.
	 */
	private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wallpapers" + File.separator +
			MyApp.getInstance().getPackageName() + "/my_local";
	private String assetDir = "image";
	private String versionName = "";

	private boolean startStatus = false;
	/**
	 * When true, the load task takes care of navigation and onAnimationEnd does nothing.
	 */
	private boolean startCopy = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanuch_logo);

		try {
			// On failure versionName stays empty. parseWallpaperData compares it with the stored
			// pkgVersion.
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}

		File file = new File(path);
		if (file.exists()) {
			startStatus = true;
			Intent intent = new Intent();
			intent.setClass(ActivityStart.this, ActivityFragmtHomeDisplay.class);
			startActivity(intent);
			finish();
		} else {
			ImageView logo = (ImageView) findViewById(R.id.iv_lanuch_img);
			anim = AnimationUtils.loadAnimation(this, R.anim.anim_lanuch);
			logo.startAnimation(anim);
			anim.setAnimationListener(this);
			// Set before the task starts, so the end of the animation cannot open the home screen
			// while the copy is still running.
			startCopy = true;
			LoadTask task = new LoadTask();
			task.execute();
		}

	}

	/**
	 * Runs on the LoadTask thread. A stored version that differs from the installed one sets
	 * updateStatus and records the new version; for example, stored "1.0" with installed "1.1"
	 * gives true and "1.1". A null stored version forces an update and sets the placeholder "t".
	 * The bundled config is parsed only when the catalogue has no classes, which happens on first
	 * run.
	 */
	private void parseWallpaperData() {
		DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
		if (dataList == null) {
			MyApp.showLog("dataList is null...");
		} else {
			if (dataList.pkgVersion != null && versionName != null) {
				if (!dataList.pkgVersion.equalsIgnoreCase(versionName)) {
					dataList.updateStatus = true;
					dataList.pkgVersion = versionName;
				} else {
					dataList.updateStatus = false;
				}
			} else {
				dataList.updateStatus = true;
				dataList.pkgVersion = "t";
			}
			MyFileUtils.copyLocalImage();
			if (dataList.getDataCount() < 1) {
				parse(dataList);
				dataList.loadAllDataCache();
			} else {
				dataList.loadAllDataCache();
			}
		}
	}
	
	
	// Config format: "*" ends a class name, "?" ends an image name, "=" closes the current class.
	private void parse(DataListOfWallpaper dataList) {
		int startIndex = 0;
		DataOfWallpaper wallpaperData = null;
		try {
			byte[] btBuffer = MyFileUtils.encodeStream(ActivityStart.this
					.getAssets().open("config_data/index.dat"));
			// Stored so that parseNetworkCfg can later skip a config with identical bytes.
			dataList.cfgMd5 = MD5Util.getMd5(btBuffer);
			String dataInfo = new String(btBuffer);
			// Example input "Nature*a.jpg?b.jpg?=": "Nature" is loaded or created and added to the
			// list, each '?' adds an image named by the text since the previous marker, and '='
			// saves the class and records it as lastNetworkClassName. Text after the final marker
			// is ignored.
			for (int index = 0; index < dataInfo.length(); index++) {
				if (dataInfo.charAt(index) == '=') {
					startIndex = index + 1;
					if (wallpaperData != null) {
						dataList.lastNetworkClassName = wallpaperData.classDataName;
						dataList.SaveWallpaperData(wallpaperData);
					}
				} else if (dataInfo.charAt(index) == '*') {
					String clsName = dataInfo.substring(startIndex, index);
					wallpaperData = dataList.getWallpaperData(clsName);
					startIndex = index + 1;
					dataList.AddObject(clsName);
				} else if (dataInfo.charAt(index) == '?') {
					String imgName = dataInfo.substring(startIndex, index);
					// An image name that appears before any class name is dropped, but startIndex
					// still moves past it.
					if (wallpaperData != null) {
						DataOfWallpaper.ImageObject imgObj = wallpaperData.new ImageObject();
						imgObj.className = wallpaperData.classDataName;
						imgObj.imageName = imgName;
						imgObj.imageMd5 = MD5Util.getStringMd5(imgObj
								.getUrl());
						wallpaperData.addImageObject(imgObj);
					}
					startIndex = index + 1;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Each file in the asset image folder is registered in the Locals class with an "sm_"
		// prefix; for example, "flower.jpg" becomes "sm_flower.jpg". getResourceObject strips the
		// prefix again to find the large file.
		AssetManager assetManager = MyApp.getInstance().getAssets();
		String[] files = null;
		try {
			files = assetManager.list(assetDir);
		} catch (IOException e) {
		}

		wallpaperData = dataList.getWallpaperData(MyApp.localMark);
		for (int i = 0; i < files.length; i++) {
			String imageName = "sm_" + files[i];
			DataOfWallpaper.ImageObject imgObj = wallpaperData.new ImageObject();
			imgObj.className = MyApp.localMark;
			imgObj.imageName = imageName;
			imgObj.imageMd5 = MD5Util.getStringMd5(imgObj
					.getUrl());
			wallpaperData.addImageObject(imgObj);
		}
		// Saves the Locals class and then the whole catalogue, so the next launch finds the
		// catalogue already filled.
		dataList.SaveWallpaperData(wallpaperData);
		DataListOfWallpaper.SaveObject();
	}

	/**
	 * Copies an asset directory into dir recursively and overwrites files that already exist. If
	 * the listing fails, the method returns without copying anything. An I/O error on a single
	 * entry is logged, and the loop goes on to the next entry.
	 */
	private void CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			files = getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File mWorkingPath = new File(dir);
		if (!mWorkingPath.exists()) {
			if (!mWorkingPath.mkdirs()) {

			}
		}

		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				if (fileName.contains(".")) {
					File outFile = new File(mWorkingPath, fileName);
					// The old file is deleted first so the copy always writes a fresh file.
					if (outFile.exists()) {
						outFile.delete();
					}
					InputStream in = null;
					// An empty assetDir means the asset root, so no folder prefix is added.
					if (assetDir.length() != 0)
						in = getAssets().open(assetDir + "/" + fileName);
					else
						in = getAssets().open(fileName);
					OutputStream out = new FileOutputStream(outFile);
					byte[] buf = new byte[1024];
					int len;
					// Copies in 1 KB chunks until read reports no more bytes.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				} else {
					// Entries without an extension are treated as sub-directories
					if (assetDir.length() == 0) {
						CopyAssets(fileName, dir + fileName + "/");
					} else {
						CopyAssets(assetDir + "/" + fileName, dir + "/"
								+ fileName + "/");
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			helloStatus = true;
		}

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Opens the home screen only when no load task was started; otherwise taskHandler does it
		// after loading.
		if (!startCopy) {
			Intent intent = new Intent();
			intent.setClass(ActivityStart.this, ActivityFragmtHomeDisplay.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Raw AsyncTask that copies and parses off the main thread. Exceptions are logged and
	 * swallowed, so onPostExecute still runs and the app still moves on to the home screen.
	 */
	private class LoadTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				if (!MyApp.ONLY_WALLPAPER) {
					CopyAssets(assetDir, path);
				}
				parseWallpaperData();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
				taskHandler.sendEmptyMessage(LOADING_END);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage and the
	 * delayed Runnable run on that thread.
	 */
	private final Handler taskHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADING_END:
				startStatus = true;
					// Keeps the logo in its final animated state during the wait.
					anim.setFillAfter(true);
					// The 3000 ms delay keeps the splash visible after loading before the home
					// screen opens and this activity finishes.
					taskHandler.postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent();
							intent.setClass(ActivityStart.this,
									ActivityFragmtHomeDisplay.class);
							startActivity(intent);
							finish();
						}
					}, 3000);
				break;
			default:
				break;
			}
		}
	};
}
