/*
 * Application class that publishes itself as a static instance in onCreate. Other classes use that
 * instance for the context and package information. It also holds constants shared across the app
 * (server base URL, class names, request codes) and static state that can be changed. There are
 * helpers for toasts, logging, building a crop intent and setting a contact photo.
 */
package com.synelin.csr;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.synelin.csr.util.PicOfContactsUtils;

import java.io.File;
import java.util.ArrayList;

public class MyApp extends Application {
	/**
	 * Null until onCreate runs. ActivityStart's static path depends on it being set.
	 */
	private static MyApp mInstance;

	public static final int home_ui_style = R.layout.display_3_home_fragmt;

	public static final int ui_index_num = 6;

	public static int screenWidthpx, screenHeightpx;
	public static int imgWidthpx = 0, imgHeightpx = 0;

	/**
	 * When true, ActivityStart skips copying the asset images.
	 */
	public static boolean ONLY_WALLPAPER = false;


	public static final String HOST_URL = "http://wallpapers.example/wallpaper_lib/";
	public static final String cfgName = "index.dat";
	public static final String paramInfoName = "index.dat";
	public static final String modeInfoName = "testmode.dat";
	public static final String SDCARD_DIR = Environment
			.getExternalStorageDirectory() + "/readyifan";

	/**
	 * Names of the bundled, favourite and download classes. They serve as keys in the catalogue
	 * and decide which path an image resolves to.
	 */
	public static final String localMark = "Locals";
	public static final String favMark = "Fav";
	public static final String downloadMark = "Download";

	public static boolean singleStatus = false;

	/**
	 * Static, so every caller shares these values. The instance getters read the same static
	 * values.
	 */
	public static String uri;
	public static ArrayList<String> uriLists;
	
	public static int desiredMinimumWidth = 1;
	public static int desiredMinimumHeight = 1;
	
	public static final String changeEvent = "wallpaperDataChangeEvent";
	
	public static final int REQUEST_CODE_PICK_PHOTO = 1;
	public static final int REQUEST_CODE_TAKE_PHOTO = 0;
	public static final int REQUEST_CODE_CROP = 2;
	
	public static final int REQUEST_CODE_CONTACT_PICKER_RESULT = 3;


	/**
	 * Adds a trailing separator if one is missing.
	 */
	public static String getSdcardDir() {
		String sdcardDir = SDCARD_DIR;
		if (!sdcardDir.endsWith(File.separator)) {
			sdcardDir = sdcardDir + File.separator;
		}
		return sdcardDir;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static MyApp getInstance() {
		return mInstance;
	}

	public String getUri() {
		return uri;
	}

	public static void setUri(String uri) {
		MyApp.uri = uri;
	}

	/**
	 * uriLists must be set by setUriLists first; otherwise this call throws.
	 */
	public String getImgUri(int position) {
		return uriLists.get(position);
	}

	public ArrayList<String> getUriLists() {
		return uriLists;
	}

	public void setUriLists(ArrayList<String> uriLists) {
		MyApp.uriLists = uriLists;
	}

	/**
	 * Concatenating with "" turns a null msg into the text "null".
	 */
	public static void showToast(Object msg) {
		Toast.makeText(mInstance, "" + msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLog(Object msg) {
		Log.e("SZWallpaper-----------------", "" + msg);
	}

	public void callGc() {
		System.gc();
	}
	
	
	/**
	 * Builds a square crop request: the same value is used for X and Y in both aspect and output
	 * size. The JPEG result is written to desPath.
	 */
	public Intent cropRectImage(String srcPath, String desPath, int aspectX, int outputX){
	    Intent intent = new Intent("com.yeexm.crop.rect.CROPIMAGE");
	    Bundle b = new Bundle();
	    b.putString("data", srcPath);
	    b.putInt("aspectX", aspectX);
	    b.putInt("aspectY", aspectX);
	    b.putInt("outputX", outputX);
	    b.putInt("outputY", outputX);
	    b.putParcelable("output", Uri.fromFile(new File(desPath)));
	    b.putString("outputFormat", "JPEG");
	    intent.putExtras(b);
	    return intent;
	}
	
	public boolean setDisplayPhotoByRawContactId(long contactId, String displayPhotoPath){
		PicOfContactsUtils util = new PicOfContactsUtils();
		
		return util.setPhotoByContactId(getContentResolver(), contactId, displayPhotoPath);
	}
}
