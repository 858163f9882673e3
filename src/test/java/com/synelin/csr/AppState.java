package com.synelin.csr;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Resets, for tests, what survives between them in one JVM: the shared wallpaper list with its
 * class cache, and the folder of copied game pictures whose absence marks a first run.
 */
public class AppState {

	public static void resetLists() {
		DataListOfWallpaper.shareWallpaperDataList = null;
		DataListOfWallpaper.dataObjectList.clear();
	}

	/**
	 * Deletes the folder whose absence marks a first run for the screen given, and returns it.
	 * Each screen fixes the folder's path when its class loads.
	 */
	public static File firstRun(Class<?> screen) throws Exception {
		Field path = screen.getDeclaredField("path");
		path.setAccessible(true);
		File dir = new File((String) path.get(null));
		if (dir.exists()) {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
		return dir;
	}
}
