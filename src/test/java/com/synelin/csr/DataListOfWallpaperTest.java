/*
 * Exercises DataListOfWallpaper's static index parser and path builder, and the shared list
 * object, without starting any screen. setUp points MyFileUtils' files path at the app's files
 * folder and clears the shared list, so each getShareObject call starts from an empty list. parse
 * wraps a string in a byte stream for parseNetworkCfg, and the tests read its return value
 * together with the list it changes.
 */
package com.synelin.csr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braronor.GalleryWidget.ImgPathResources;
import com.synelin.csr.util.MD5Util;
import com.synelin.csr.util.MyFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The rules that the wallpaper lists rest on: the network index, the image paths, the fall-backs. */
@RunWith(RobolectricTestRunner.class)
public class DataListOfWallpaperTest {
	private DataListOfWallpaper list;

	@Before
	public void setUp() {
		MyFileUtils.init();
		// Set by hand because no launch screen runs here; the class files read and written below
		// live in this folder.
		MyFileUtils.mfilesDirPath = RuntimeEnvironment.getApplication().getFilesDir() + "/";
		AppState.resetLists();
		list = DataListOfWallpaper.getShareObject();
	}

	private static int parse(String index) {
		return DataListOfWallpaper.parseNetworkCfg(new ByteArrayInputStream(index.getBytes()));
	}

	@Test
	public void networkIndexRefusesPathNamesAndUnchangedOrMissingIndex() {
		// Only the class Sea survives with two images: entries that carry ../ or a slash in a name
		// do not enter the list, and the return value of 2 matches the images kept.
		assertEquals(2, parse("sm_lost.jpg?../Up*sm_u.jpg?=Sea*sm_a.jpg?../sm_b.jpg?sm_c.jpg?=a/b*sm_d.jpg?="));
		assertEquals("[Sea]", list.dataList.toString());
		assertEquals(2, list.getWallpaperData("Sea").getImageCount());
		assertEquals("Sea", list.lastNetworkClassName);
		// Parsing the same index again returns 0 and adds no class.
		assertEquals(0, parse("Sea*sm_a.jpg?sm_c.jpg?="));
		assertEquals(1, list.getDataCount());

		list.lastNetworkClassName = "Picked";
		// Once lastNetworkClassName has been changed by hand, the same index returns -1 and the
		// name is left as it was.
		assertEquals(-1, parse("Sea*sm_a.jpg?sm_c.jpg?="));
		assertEquals("Picked", list.lastNetworkClassName);
		// A null stream also returns -1 rather than throwing.
		assertEquals(-1, DataListOfWallpaper.parseNetworkCfg(null));
	}

	@Test
	public void resourcePathsOfLocalAndCategoryImages() {
		DataOfWallpaper locals = new DataOfWallpaper(MyApp.localMark);
		DataOfWallpaper.ImageObject local = locals.new ImageObject();
		local.className = "locals";
		local.imageName = "sm_wall1.jpg";
		ImgPathResources localPaths = DataListOfWallpaper.getResourceObject(local);
		// For a local image the large path drops the sm_ prefix, so sm_wall1.jpg maps to
		// wall1.jpg, and both files are in mLocalDir.
		assertEquals(MyFileUtils.mLocalDir + "wall1.jpg", localPaths.largeLocalPath);
		assertEquals(MyFileUtils.mLocalDir + "sm_wall1.jpg", localPaths.smallLocalPath);

		DataOfWallpaper.ImageObject remote = locals.new ImageObject();
		remote.className = "Deep Sea";
		remote.imageName = "sm_fish.jpg";
		remote.imageMd5 = "thumbmd5";
		ImgPathResources remotePaths = DataListOfWallpaper.getResourceObject(remote);
		// The download URL percent-encodes the space and drops sm_, while the large file's name is
		// the MD5 of the unencoded URL and the thumbnail's is the image's own imageMd5.
		assertEquals(MyApp.HOST_URL + "Deep%20Sea/fish.jpg", remotePaths.downUrl);
		assertEquals(MyFileUtils.mDownloadDir + MD5Util.getStringMd5(MyApp.HOST_URL + "Deep Sea/fish.jpg"),
				remotePaths.largeLocalPath);
		assertEquals(MyFileUtils.mDownloadDir + "thumbmd5", remotePaths.smallLocalPath);
	}

	@Test
	public void missingOrUnreadableClassesFallBackToEmptyOnes() throws IOException {
		FileOutputStream broken = new FileOutputStream(MyFileUtils.mfilesDirPath + "Broken");
		broken.write("not serialized".getBytes());
		broken.close();
		// A class file that cannot be deserialized gives an empty class instead of an error.
		assertEquals(0, list.getWallpaperData("Broken").getImageCount());
		assertEquals(0, list.getWallpaperData(MyApp.favMark).getImageCount());
		// A missing favourites class comes back empty and is written out as a file.
		assertTrue(new File(MyFileUtils.mfilesDirPath + MyApp.favMark).length() > 0);

		list.AddObject("City");
		list.AddObject("Space");
		// Names are compared without regard to case, so adding "city" after "City" returns false.
		assertFalse(list.AddObject("city"));
		assertEquals("City", list.getWallpaperData(5).classDataName);

		list.lastLocalClassIndex = 2;
		// Local class index 2 selects the download list.
		assertEquals(MyApp.downloadMark, list.getDataSource().classDataName);
		// With lastDataType true the source is the network class looked up by name, together with
		// its saved page index.
		list.lastDataType = true;
		list.lastNetworkClassName = "Space";
		list.lastNetworkClassPageIndex = 3;
		assertEquals("Space", list.getDataSource().classDataName);
		assertEquals(3, list.getDataSourcePageIndex());
	}
}
