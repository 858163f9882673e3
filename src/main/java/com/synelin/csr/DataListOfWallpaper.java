/*
 * Keeps the wallpaper catalogue as a serializable singleton, stored in the app's files directory.
 * A static map caches each class's DataOfWallpaper, and each class is serialized to its own file
 * named after the class. getShareObject loads or creates the singleton. getWallpaperData looks in
 * the cache first and then on disk, and creates an empty class if reading fails. parseNetworkCfg
 * merges a downloaded config and uses its MD5 to skip one it has already parsed. lastDataType
 * decides whether the network fields or the local fields describe the last class viewed.
 */
package com.synelin.csr;

import android.util.Log;

import com.synelin.csr.util.DoImgDownLoad;
import com.synelin.csr.util.MD5Util;
import com.synelin.csr.util.MyFileUtils;
import com.braronor.GalleryWidget.ImgPathResources;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DataListOfWallpaper implements Serializable {
	/**
	 * Static fields are not serialized with the instance, so getShareObject reloads the singleton
	 * from disk each time the process starts.
	 */
	static DataListOfWallpaper shareWallpaperDataList = null;
	/**
	 * Cache keyed by class name. AddWallpaperData never replaces an entry that is already present.
	 */
	static HashMap<String, DataOfWallpaper> dataObjectList = new HashMap<String, DataOfWallpaper>();
	private static final String classDataName = "WallpaperDataList";

	public String pkgVersion = "";
	public boolean updateStatus = true;
	/**
	 * True selects the lastNetwork* fields; false selects the lastLocal* fields.
	 */
	public boolean lastDataType = false;
	public String lastLocalClassName = "";
	/**
	 * 0 maps to Locals and 1 to Fav; any other value maps to Download (see getLastClassName).
	 */
	public int lastLocalClassIndex = 0;
	public int lastLocalClassPageIndex = 0;
	public String lastNetworkClassName = "";
	public int lastNetworkClassPageIndex = 0;
	public boolean popStatus = false;
	public String cfgMd5 = "";
	/**
	 * Class names in insertion order, with duplicates kept out case-insensitively by AddObject.
	 */
	public ArrayList<String> dataList = new ArrayList<String>();

	/**
	 * For each class, puts its data in the cache and handles its cover image "<name>.jpg". If the
	 * file is not yet in the download directory, it starts an asynchronous download from HOST_URL;
	 * otherwise it shows the cached bitmap.
	 */
	public synchronized void loadAllDataCache() {
		for (int i = 0; i < dataList.size(); i++) {
			AddWallpaperData(getWallpaperData(i));
			String catName = dataList.get(i);
			final String catImgUrl = MyApp.HOST_URL
					+ catName + ".jpg";
			String catImgPath = MyFileUtils.mDownloadDir + catName + ".jpg";
			DoImgDownLoad mImageDownLoader;
			Log.e("2014-05-06","catImgPath------------------------->"+catImgPath);
			mImageDownLoader = DoImgDownLoad
					.getShareImageDownLoader();
			if (!new File(catImgPath).exists()) {
				Log.e("2014-05-06","下载");
				mImageDownLoader.asyncDownloadImage(catImgPath,
						catImgUrl);
			}else{
				Log.e("2014-05-06","存在");
				mImageDownLoader.showCacheBitmap(catImgPath);
			}
		}
	}

	public int getDataSourcePageIndex() {
		return lastDataType ? lastNetworkClassPageIndex
				: lastLocalClassPageIndex;
	}

	/**
	 * For network classes, falls back to the first class that resolves; for local classes, falls
	 * back to the Locals class.
	 */
	public DataOfWallpaper getDataSource() {
		String className = getLastClassName();
		DataOfWallpaper mNewDataSource;
		if (lastDataType) {
			mNewDataSource = getWallpaperData(className);
			if (mNewDataSource == null) {
				mNewDataSource = getWallpaperData(0);
			}
		} else {
			mNewDataSource = getWallpaperData(className);
			if (mNewDataSource == null) {
				mNewDataSource = getWallpaperData(MyApp.localMark);
			}
		}
		return mNewDataSource;
	}

	/**
	 * The prefix "sm_" is removed to get the large image. For example, class "Nature" with image
	 * "sm_a.jpg" gives HOST_URL + "Nature/a.jpg". A Locals image is saved as local dir + "a.jpg";
	 * other images are saved in the download dir under the MD5 of that URL. A null imgObj gives an
	 * object with empty fields.
	 */
	public static ImgPathResources getResourceObject(
			DataOfWallpaper.ImageObject imgObj) {
		ImgPathResources rsObj = new ImgPathResources();
		if (imgObj != null) {
			String largeName = imgObj.imageName.replaceAll("sm_", "");
			String largeUrl = MyApp.HOST_URL
					+ imgObj.className + "/" + largeName;
			String largeMd5 = MD5Util.getStringMd5(largeUrl);
			String largeSavePath;
			if (imgObj.className.equalsIgnoreCase(MyApp.localMark)) {
				largeSavePath = MyFileUtils.mLocalDir + largeName;
			} else {
				largeSavePath = MyFileUtils.mDownloadDir + largeMd5;
			}
			// Only the download URL has its spaces encoded. largeMd5 was taken from the unencoded
			// URL.
			rsObj.downUrl = largeUrl.replace(" ", "%20");
			rsObj.largeLocalPath = largeSavePath;
			rsObj.smallLocalPath = imgObj.getSavePath();
		}
		return rsObj;
	}

	public static void deleteImageObject(DataOfWallpaper.ImageObject imgObj) {
		ImgPathResources rsObject = getResourceObject(imgObj);
		if (rsObject != null) {
			try {
				if (new File(rsObject.largeLocalPath).exists()) {
					new File(rsObject.largeLocalPath).delete();
				}
				if (new File(rsObject.smallLocalPath).exists()) {
					new File(rsObject.smallLocalPath).delete();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getLastDisplayClassName() {
		return lastDataType ? lastNetworkClassName : lastLocalClassName;
	}

	/**
	 * Example: lastDataType false and lastLocalClassIndex 1 gives "Fav".
	 */
	public String getLastClassName() {
		return lastDataType ? lastNetworkClassName
				: (lastLocalClassIndex == 0 ? MyApp.localMark
						: (lastLocalClassIndex == 1 ? MyApp.favMark
								: MyApp.downloadMark));
	}

	public int getDataCount() {
		return dataList.size();
	}

	/**
	 * An index out of range goes straight to a scan from the first class. The result is null only
	 * if the list is empty or no class resolves.
	 */
	public synchronized DataOfWallpaper getWallpaperData(int index) {
		DataOfWallpaper wallpaperData = null;
		int start = 0;
		if (index >= 0 && index < dataList.size()) {
			wallpaperData = getWallpaperData(dataList.get(index));
			start = 0;
		}
		// Fall back to the first available class
		while (wallpaperData == null && start < dataList.size()) {
			wallpaperData = getWallpaperData(dataList.get(start));
			start++;
		}
		return wallpaperData;
	}

	/**
	 * On a cache miss, reads the file named after the class. If reading throws, a new empty class
	 * is created and saved, so later reads find it.
	 */
	public synchronized DataOfWallpaper getWallpaperData(String className) {
		DataOfWallpaper wallpaperData = null;
		if (dataObjectList.containsKey(className)) {
			wallpaperData = dataObjectList.get(className);
		} else {
			try {
				Object obj = MyFileSeriaUtils.ReadObject(
						MyFileUtils.mfilesDirPath, className);
				if (obj != null) {
					wallpaperData = (DataOfWallpaper) obj;
				}
			} catch (Exception e) {
				wallpaperData = new DataOfWallpaper(className);
				SaveWallpaperData(wallpaperData);
			}
			AddWallpaperData(wallpaperData);
		}
		return wallpaperData;
	}

	/**
	 * Save failures are ignored.
	 */
	public synchronized void SaveWallpaperData(DataOfWallpaper obj) {
		Log.e("2014-05-06","存储---->"+obj.classDataName);
		try {
			MyFileSeriaUtils.SaveObject(MyFileUtils.mfilesDirPath,
					obj.classDataName, obj);
		} catch (Exception e) {
		}
	}

	public synchronized void AddWallpaperData(DataOfWallpaper obj) {
		if (!dataObjectList.containsKey(obj.classDataName)) {
			dataObjectList.put(obj.classDataName, obj);
		}
	}

	/**
	 * Loads the catalogue lazily. If there is no stored file or reading fails, it creates a new
	 * list stamped with the installed version name and saves it immediately.
	 */
	public static synchronized DataListOfWallpaper getShareObject() {
		if (shareWallpaperDataList == null) {
			try {
				Object obj = MyFileSeriaUtils.ReadObject(
						MyFileUtils.mfilesDirPath, classDataName);
				if (obj != null) {
					shareWallpaperDataList = (DataListOfWallpaper) obj;
				}
			} catch (Exception e) {
			}
			if (shareWallpaperDataList == null) {
				shareWallpaperDataList = new DataListOfWallpaper();
				String versionName = "";
				try {
					versionName = MyApp
							.getInstance()
							.getPackageManager()
							.getPackageInfo(
									MyApp.getInstance().getPackageName(), 0).versionName;
				} catch (Exception ex) {
				}
				shareWallpaperDataList.pkgVersion = versionName;
				SaveObject();
			}
		}
		return shareWallpaperDataList;
	}

	public static synchronized void SetObject(DataListOfWallpaper obj) {
		if (obj != null) {
			shareWallpaperDataList = obj;
		}
	}

	public static synchronized void SaveObject() {
		if (shareWallpaperDataList != null) {
			try {
				MyFileSeriaUtils.SaveObject(MyFileUtils.mfilesDirPath,
						classDataName, shareWallpaperDataList);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Checks for duplicates case-insensitively. Returns true only when the name was added.
	 */
	public boolean AddObject(String className) {
		for (int i = 0; i < dataList.size(); i++) {
			String tmpName = dataList.get(i);
			if (tmpName.equalsIgnoreCase(className)) {

				return false;
			}
		}

		dataList.add(className);
		return true;
	}

	// Returns the number of newly added images, or -1 if the config is missing, unchanged or unreadable.
	public static int parseNetworkCfg(InputStream in) {
		int result = -1;
		int count = 0;
		int startIndex = 0;
		DataListOfWallpaper mDataList = getShareObject();
		DataOfWallpaper wallpaperData = null;
		if (in != null) {
			try {
				byte[] btBuffer = MyFileUtils.encodeStream(in);
				String md5 = MD5Util.getMd5(btBuffer);
				// Bytes identical to the last parsed config return -1 and change nothing.
				if (!mDataList.cfgMd5.equalsIgnoreCase(md5)) {
					String dataInfo = new String(btBuffer);
					for (int index = 0; index < dataInfo.length(); index++) {
						if (dataInfo.charAt(index) == '=') {
							startIndex = index + 1;
							if (wallpaperData != null) {
								mDataList.lastNetworkClassName = wallpaperData.classDataName;
								mDataList.SaveWallpaperData(wallpaperData);
							}
						} else if (dataInfo.charAt(index) == '*') {
							String clsName = dataInfo.substring(startIndex,
									index);
							startIndex = index + 1;
							// A class name with a path separator, or equal to "." or "..", is
							// rejected. wallpaperData becomes null, so images that follow are
							// dropped until the next valid class. Class names become file names
							// and URL segments.
							if (!isSingleFileName(clsName)) {
								wallpaperData = null;
								continue;
							}
							wallpaperData = mDataList.getWallpaperData(clsName);
							mDataList.AddObject(clsName);
						} else if (dataInfo.charAt(index) == '?') {
							String imgName = dataInfo.substring(startIndex,
									index);
							if (wallpaperData != null && isSingleFileName(imgName)) {
								DataOfWallpaper.ImageObject imgObj = wallpaperData.new ImageObject();
								imgObj.className = wallpaperData.classDataName;
								imgObj.imageName = imgName;
								imgObj.imageMd5 = MD5Util.getStringMd5(imgObj
										.getUrl());
								// Counts only new images. For example, a config listing a.jpg and
								// b.jpg when a.jpg is already known returns 1.
								if (wallpaperData.addImageObject(imgObj)) {
									count++;
								}
							}
							startIndex = index + 1;
						}
					}
					// The MD5 is recorded only after the loop finishes. If an exception occurs,
					// the old MD5 stays, and the same config is parsed again next time.
					mDataList.cfgMd5 = md5;
					result = count;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Example: "a.jpg" passes; "../x", "a\\b" and "." fail.
	 */
	private static boolean isSingleFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.equals(".") && !name.equals("..");
	}
}
