/*
 * Checks three steps of the app's life. ActivityFirstStart fills MyApp's screen-size fields and
 * MyFileUtils' paths before handing over to ActivityMain. ActivityStart's wallpaper-only start
 * parses the bundled lists and opens the home after a delay. ActivityMyExit's dialog quits or
 * opens the store page. setUp clears the static wallpaper lists and ActivityStart's folder,
 * because that state survives between tests in one JVM.
 */
package com.synelin.csr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.synelin.csr.ui.ActivityFragmtHomeDisplay;
import com.synelin.csr.util.DoImgDownLoad;
import com.synelin.csr.util.MyFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The launch, the wallpaper-only start and the exit, as a person meets them. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private File myLocal;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask background work runs on the calling thread, so results are ready once the main
		// looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppState.resetLists();
		myLocal = AppState.firstRun(ActivityStart.class);
	}

	private Activity launch() {
		return Robolectric.buildActivity(ActivityFirstStart.class).setup().get();
	}

	@Test
	public void launchFillsSizesReadsTestModeAndOpensTheGame() {
		// Build.MODEL is a static final field, so it is set by reflection to fix the device model
		// the launch sees.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "Samsung GT-I9000");
		// Cleared first, so the assertion further down shows that the launch itself sets it.
		MyApp.singleStatus = false;
		Activity first = launch();

		assertEquals(first.getResources().getDisplayMetrics().widthPixels, MyApp.screenWidthpx);
		// Sixty-five percent of the screen width, truncated: a 480 px screen gives 312.
		assertEquals((int) (0.65 * MyApp.screenWidthpx), MyApp.imgWidthpx);
		// Twice the screen width, for example 960 for a 480 px screen.
		assertEquals(2 * MyApp.screenWidthpx, MyApp.desiredMinimumWidth);
		assertTrue(MyApp.singleStatus);
		assertTrue(new File(MyFileUtils.mDownloadDir).isDirectory());
		// The files path keeps a trailing slash so that file names can be appended directly.
		assertEquals(first.getFilesDir() + "/", MyFileUtils.mfilesDirPath);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertTrue(first.isFinishing());
	}

	@Test
	public void wallpaperOnlyStartParsesThenOpensHomeAfterThreeSeconds() {
		// The ActivityMain intent from the launch is taken off the queue, so the later assertNull
		// sees only what ActivityStart starts.
		shadowOf(launch()).getNextStartedActivity();
		MyApp.ONLY_WALLPAPER = true;
		Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		// idle() runs posted work but not delayed work, so the parse is done here while the timed
		// hand-over is not.
		shadowOf(Looper.getMainLooper()).idle();

		DataListOfWallpaper list = DataListOfWallpaper.getShareObject();
		// dataList holds the category names in the order they were parsed.
		assertEquals("[Nature, City]", list.dataList.toString());
		assertEquals(3, list.getWallpaperData("Nature").getImageCount());
		// The bundled local class holds eight images, listed by thumbnail name, and those files
		// are copied into mLocalDir.
		assertEquals(8, list.getWallpaperData(MyApp.localMark).getImageCount());
		assertEquals("sm_wall1.jpg", list.getWallpaperData(MyApp.localMark).imageList.get(0).imageName);
		assertTrue(new File(MyFileUtils.mLocalDir + "sm_wall1.jpg").exists());
		// The list and the local class are both written as files in the app's files folder.
		assertTrue(new File(MyFileUtils.mfilesDirPath + "WallpaperDataList").exists());
		assertTrue(new File(MyFileUtils.mfilesDirPath + MyApp.localMark).exists());
		// Nothing is started before the three-second delay has passed.
		assertNull(shadowOf(start).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(ActivityFragmtHomeDisplay.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());

		// Once the folder exists, ActivityStart opens the home screen right away, with no parse
		// and no delay.
		myLocal.mkdirs();
		Activity later = Robolectric.buildActivity(ActivityStart.class).setup().get();
		assertEquals(ActivityFragmtHomeDisplay.class.getName(),
				shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitOffersRateOrQuit() {
		launch();
		// A bitmap is cached first so the quit path can be seen to empty the shared memory cache.
		DoImgDownLoad.getShareImageDownLoader().addBitmapToMemoryCache("k", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		Activity exit = Robolectric.buildActivity(ActivityMyExit.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button quits: the cache is cleared and the screen finishes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(DoImgDownLoad.getShareImageDownLoader().getBitmapFromMemCache("k"));
		assertTrue(exit.isFinishing());

		Activity rate = Robolectric.buildActivity(ActivityMyExit.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button opens the store page for this package and also finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(rate).getNextStartedActivity();
		assertEquals("market://details?id=com.synelin.csr", market.getDataString());
		assertTrue(rate.isFinishing());
	}
}
