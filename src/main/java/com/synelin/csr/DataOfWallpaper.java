/*
 * Models one wallpaper class: its name and its images, serialized as a single object. Two images
 * count as the same when both image name and class name match case-insensitively. addImageObject
 * and delImageObject both depend on that check.
 */
package com.synelin.csr;

import com.synelin.csr.util.MyFileUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DataOfWallpaper implements Serializable {
	public String classDataName = "";
	public ArrayList<ImageObject> imageList = new ArrayList<ImageObject>();

	public DataOfWallpaper(String dataName) {
		classDataName = dataName;
	}

	public int getImageCount() {
		return imageList.size();
	}

	/**
	 * Returns the index of the first match, or -1.
	 */
	public int Contains(ImageObject obj) {
		for (int i = 0; i < imageList.size(); i++) {
			ImageObject imgObj = imageList.get(i);
			if (imgObj.imageName.equalsIgnoreCase(obj.imageName)
					&& imgObj.className.equalsIgnoreCase(obj.className)) {
				return i;
			}
		}
		return -1;
	}

	public boolean delImageObject(ImageObject obj) {
		int index = Contains(obj);
		if (index != -1) {
			imageList.remove(index);
			return true;
		}
		return false;
	}

	public boolean addImageObject(ImageObject obj) {
		if (Contains(obj) == -1) {
			imageList.add(obj);
			return true;
		}
		return false;
	}

	/**
	 * Inner class, so each image holds a reference to its DataOfWallpaper. Create it with
	 * wallpaperData.new ImageObject().
	 */
	public class ImageObject implements Serializable {
		public String className = "";
		public String imageName;
		public String imageMd5 = "";

		/**
		 * Locals images are found by file name in the local dir; all others by imageMd5 in the
		 * download dir.
		 */
		public String getSavePath() {
			String localPath;
			if (className.equalsIgnoreCase(MyApp.localMark)) {
				localPath = MyFileUtils.mLocalDir + imageName;
			} else {
				localPath = MyFileUtils.mDownloadDir + imageMd5;
			}
			return localPath;
		}

		public String getUrl() {
			return (MyApp.HOST_URL + className + "/" + imageName)
					.replace(" ", "%20");
		}
	}
}
