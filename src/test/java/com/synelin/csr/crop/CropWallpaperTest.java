/*
 * Checks ActivityCropWallpaper's set button against ShadowWallpaperManagerStandIn, which keeps the
 * bitmap last set. setUp runs ActivityFirstStart to fill MyApp's size fields and copies the
 * bundled images so that wall1.jpg exists in mLocalDir. open() builds a fresh crop screen for that
 * file, so a mode chosen in one instance and seen in the next shows that the mode is kept across
 * screens.
 */
package com.synelin.csr.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.synelin.csr.ActivityFirstStart;
import com.synelin.csr.MyApp;
import com.synelin.csr.R;
import com.synelin.csr.util.MyFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowWallpaperManagerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CropWallpaperTest {

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(ActivityFirstStart.class).setup();
		// The crop screen is opened on wall1.jpg in mLocalDir, so the bundled images must be
		// copied there first.
		MyFileUtils.copyLocalImage();
	}

	/** Job 3: SCROLL sets a wallpaper of the desired size, SINGLE one of the screen's; the mode stays. */
	@Test
	public void setsWallpaperOfModeSizeAndKeepsMode() {
		Activity scroll = open();
		scroll.findViewById(R.id.btn_crop_set).performClick();
		assertSize(MyApp.desiredMinimumWidth, MyApp.desiredMinimumHeight);
		// SCROLL must produce a bitmap wider than the screen, so this test fails if the desired
		// width is not greater than the screen's.
		assertTrue(MyApp.desiredMinimumWidth > MyApp.screenWidthpx);
		assertTrue(scroll.isFinishing());
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		// The mode is toggled on one instance, and a new instance then sets a screen-sized
		// wallpaper, so the change outlives the screen.
		open().findViewById(R.id.btn_crop_mode).performClick();
		open().findViewById(R.id.btn_crop_set).performClick();
		assertSize(MyApp.screenWidthpx, MyApp.screenHeightpx);
	}

	/** SCROLL falls back to the screen's size where the wallpaper manager gave none. */
	@Test
	public void scrollWithoutDesiredSizeTakesScreenSize() {
		// A desired width of 0 stands for the wallpaper manager giving no size.
		MyApp.desiredMinimumWidth = 0;
		open().findViewById(R.id.btn_crop_set).performClick();
		assertSize(MyApp.screenWidthpx, MyApp.screenHeightpx);
	}

	private static Activity open() {
		Intent intent = new Intent().putExtra(ActivityCropWallpaper.KEY_PATH, MyFileUtils.mLocalDir + "wall1.jpg");
		return Robolectric.buildActivity(ActivityCropWallpaper.class, intent).setup().get();
	}

	private static void assertSize(int width, int height) {
		ShadowWallpaperManagerStandIn wm = Shadow.extract(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
		Bitmap set = wm.getBitmap();
		assertEquals(width, set.getWidth());
		assertEquals(height, set.getHeight());
	}
}
