package com.synelin.csr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synelin.csr.ActivityFirstStart;
import com.synelin.csr.ActivityMain;
import com.synelin.csr.AppState;
import com.synelin.csr.DataListOfWallpaper;
import com.synelin.csr.DataOfWallpaper;
import com.synelin.csr.MyApp;
import com.synelin.csr.MyFileSeriaUtils;
import com.synelin.csr.R;
import com.synelin.csr.util.MyFileUtils;
import com.veltarex.android.image.LoadImgV;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import standin.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class HomeDisplayTest {
	private ActivityController<ActivityFragmtHomeDisplay> homeCtl;
	private ActivityFragmtHomeDisplay home;

	/** Starts the app as the program does (its main screen parses the bundled index), then the home. */
	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WallpaperServer.start();
		AppState.resetLists();
		// The main screen copies and parses only on a first run.
		AppState.firstRun(ActivityMain.class);
		Robolectric.buildActivity(ActivityFirstStart.class).setup();
		Robolectric.buildActivity(ActivityMain.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		settle();
		openHome();
		settle();
	}

	/** Job 1: the eight bundled Locals show six to a page, the other two on a second page. */
	@Test
	public void showsLocalsInPagesOfSix() {
		assertEquals(2, pager().getAdapter().getCount());
		for (LoadImgV img : images(0))
			assertEquals(320, shown(img).getWidth());
		List<LoadImgV> second = images(1);
		assertEquals(6, second.size());
		assertEquals(320, shown(second.get(1)).getWidth());
		assertNull(((ImageView) second.get(2).getChildAt(0)).getDrawable());
	}

	/** Job 2: the menu titles the list picked, shows Fav and Download, and the Locals again after a category. */
	@Test
	public void menuSwitchesLocalLists() throws Exception {
		pick(R.id.home_menu_btn, 0);
		assertEquals("Locals", title());
		pick(R.id.home_menu_btn, 1);
		assertEquals("Fav", title());
		pick(R.id.home_menu_btn, 2);
		assertEquals("Download", title());
		assertEquals(0, pager().getAdapter().getCount());
		pick(R.id.menu_category_btn, 0);
		assertEquals("Nature", title());
		pick(R.id.home_menu_btn, 0);
		assertEquals("Locals", title());
		assertEquals(2, pager().getAdapter().getCount());
	}

	/**
	 * Job 3: every category with its count; a pick while Locals is shown, here of the last category
	 * parsed, shows its thumbnails, fetched into the download folder.
	 */
	@Test
	public void categoryPickShowsDownloadedThumbnails() throws Exception {
		home.findViewById(R.id.menu_category_btn).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_cate_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.cate_item_title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.cate_item_pic_count)).getText());
		}
		assertEquals(Arrays.asList("Nature 3", "City 2", "Space 2"), rows);
		list.performItemClick(null, 2, 2);
		settle();
		assertEquals("Space", title());
		assertEquals(1, pager().getAdapter().getCount());
		List<LoadImgV> images = images(0);
		for (int i = 0; i < 2; i++) {
			DataOfWallpaper.ImageObject img = DataListOfWallpaper.getShareObject().getDataSource().imageList.get(i);
			assertTrue(new File(MyFileUtils.mDownloadDir + img.imageMd5).exists());
			assertEquals(MyApp.imgWidthpx, shown(images.get(i)).getWidth());
		}
	}

	/** Job 4: the server's index adds Space and its images to the list and its file, once. */
	@Test
	public void networkIndexAddsNewCategoryOnce() throws Exception {
		for (int run = 0; run < 2; run++) {
			DataListOfWallpaper saved = (DataListOfWallpaper) MyFileSeriaUtils.ReadObject(MyFileUtils.mfilesDirPath,
					"WallpaperDataList");
			assertEquals(Arrays.asList("Nature", "City", "Space"), saved.dataList);
			assertEquals(2, ((DataOfWallpaper) MyFileSeriaUtils.ReadObject(MyFileUtils.mfilesDirPath, "Space"))
					.getImageCount());
			assertEquals(3, DataListOfWallpaper.getShareObject().getWallpaperData("Nature").getImageCount());
			Robolectric.buildActivity(ActivityFragmtHomeDisplay.class).setup();
			settle();
		}
	}

	/** Job 5: a tap opens the large image page x 6 + position; while a list shows it only dismisses it. */
	@Test
	public void tapOpensLargeImageUnlessListShown() throws Exception {
		pager().setCurrentItem(1);
		home.findViewById(R.id.home_menu_btn).performClick();
		while (shadowOf(home).getNextStartedActivity() != null)
			;
		LoadImgV img = images(1).get(1);
		tap(img);
		assertFalse(home.isPopupListShowed());
		assertNull(shadowOf(home).getNextStartedActivity());
		tap(img);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityLargeImage.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra("index", -1));
	}

	/** Job 5: after two deletes in the large image, the home shows the shorter list at a page that exists. */
	@Test
	public void showsShorterListAfterLargeImageDeletes() throws Exception {
		pager().setCurrentItem(1, false);
		while (shadowOf(home).getNextStartedActivity() != null)
			;
		tap(images(1).get(0));
		homeCtl.pause();
		ActivityLargeImage large = Robolectric
				.buildActivity(ActivityLargeImage.class, shadowOf(home).getNextStartedActivity()).setup().get();
		large.findViewById(R.id.btn_large_delete).performClick();
		large.findViewById(R.id.btn_large_delete).performClick();
		homeCtl.resume();
		assertEquals(0, home.getCurrentPage());
		assertEquals(1, pager().getAdapter().getCount());
		int shown = 0;
		for (LoadImgV img : images(0))
			shown += img.hasOnClickListeners() ? 1 : 0;
		assertEquals(6, shown);
	}

	/** The page is saved when the home is left, and a pick starts the list it shows at page 0. */
	@Test
	public void reopensAtLastPage() throws Exception {
		pager().setCurrentItem(1);
		leaveAndReopen();
		assertEquals(1, home.getCurrentPage());
		pick(R.id.menu_category_btn, 0);
		pick(R.id.home_menu_btn, 0);
		leaveAndReopen();
		assertEquals(0, home.getCurrentPage());
	}

	private void openHome() {
		homeCtl = Robolectric.buildActivity(ActivityFragmtHomeDisplay.class).setup();
		home = homeCtl.get();
	}

	/** Leaves the home, drops the lists in memory as a new process would, and opens the home again. */
	private void leaveAndReopen() {
		homeCtl.pause();
		AppState.resetLists();
		openHome();
	}

	private void pick(int button, int row) throws Exception {
		home.findViewById(button).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_cate_list);
		list.performItemClick(null, row, row);
		settle();
	}

	private ViewPager pager() {
		return (ViewPager) home.findViewById(R.id.home_pager);
	}

	private String title() {
		return ((TextView) home.findViewById(R.id.home_title)).getText().toString();
	}

	private List<LoadImgV> images(int page) {
		List<LoadImgV> found = new ArrayList<LoadImgV>();
		collect(((Fragment) pager().getAdapter().instantiateItem(pager(), page)).getView(), found);
		return found;
	}

	private static void collect(View view, List<LoadImgV> found) {
		if (view instanceof LoadImgV) {
			found.add((LoadImgV) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), found);
		}
	}

	private static Bitmap shown(LoadImgV img) {
		return ((BitmapDrawable) ((ImageView) img.getChildAt(0)).getDrawable()).getBitmap();
	}

	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (bounded) for the background tasks in turn (AsyncTask's serial executor), then idles. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			assertTrue(done.await(60, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
