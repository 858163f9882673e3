/*
 * Robolectric tests of the large-image screen: setUp starts the app, clears the shared lists and
 * the image cache, copies the bundled images and lists three of them, and each test then opens
 * ActivityLargeImage at an index through open(). Background image loads are awaited with waitFor,
 * which idles the main looper between polls, and gestures are built by swipe and pinch from
 * MotionEvents made by touch(). The shared DataListOfWallpaper singleton's last* fields choose
 * which list the screen shows. The Contacts provider keeps the data rows the app writes in a
 * static list that the contact tests clear first.
 */
package com.synelin.csr.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.MotionEvent;
import android.view.View;

import com.braronor.GalleryWidget.ViewPagerGallery;
import com.braronor.TouchView.TouchImageView;
import com.synelin.csr.ActivityFirstStart;
import com.synelin.csr.AppState;
import com.synelin.csr.DataListOfWallpaper;
import com.synelin.csr.DataOfWallpaper;
import com.synelin.csr.MyApp;
import com.synelin.csr.R;
import com.synelin.csr.util.DoImgDownLoad;
import com.synelin.csr.util.MD5Util;
import com.synelin.csr.util.MyFileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class LargeImageTest {
	private DataListOfWallpaper dataList;

	/** The app as started, with a fresh list whose Locals hold three bundled images. */
	@Before
	public void setUp() throws Exception {
		// Set before any activity is built so that startup already sees external storage as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's startup runs first; the lists and the image cache are reset after it, so each
		// test starts from the same state whatever startup or an earlier test left.
		Robolectric.buildActivity(ActivityFirstStart.class).setup();
		AppState.resetLists();
		DoImgDownLoad.getShareImageDownLoader().clearCache();
		// Puts the bundled images under mLocalDir, where the tests later read wall1.jpg and
		// wall2.jpg.
		MyFileUtils.copyLocalImage();
		dataList = DataListOfWallpaper.getShareObject();
		// The entries sm_wall1..3 land at indexes 0..2, so index 1 is sm_wall2, whose large file
		// is wall2.jpg.
		for (int i = 1; i <= 3; i++)
			add(MyApp.localMark, MyApp.localMark, "sm_wall" + i + ".jpg");
	}

	/** Job 1: opens at the index, shows the Locals image from its file, swipes to the next. */
	@Test
	public void showsLocalImageAtIndexAndSwipes() {
		ViewPagerGallery pager = open(1).findViewById(R.id.vp_large_image);
		assertEquals(1, pager.getCurrentItem());
		String large = MyFileUtils.mLocalDir + "wall2.jpg";
		// The large image decodes in the background, so the test polls the cache instead of
		// asserting at once.
		waitFor(() -> DoImgDownLoad.getShareImageDownLoader().getBitmapFromMemCache(large) != null);
		// assertSame demands the cached Bitmap instance itself, not an equal copy.
		assertSame(DoImgDownLoad.getShareImageDownLoader().getBitmapFromMemCache(large), shown(pager));
		// A negative dx drags leftwards, which turns the pager to the next page, 1 to 2.
		swipe(pager, -200);
		assertEquals(2, pager.getCurrentItem());
	}

	/** Job 1: a category image is downloaded from the server, shown and added to Download. */
	@Test
	public void downloadsCategoryImageIntoDownloadList() {
		// Routes the app's plain HTTP to the local server, which serves the Nature images, before
		// the screen starts loading.
		WallpaperServer.start();
		DataOfWallpaper.ImageObject n1 = add("Nature", "Nature", "sm_n1.jpg");
		// These fields select the Nature list, where n1 is the only entry, so open(0) shows it.
		dataList.lastDataType = true;
		dataList.lastNetworkClassName = "Nature";
		Activity act = open(0);
		assertEquals(View.GONE, act.findViewById(R.id.btn_large_delete).getVisibility());
		ViewPagerGallery pager = act.findViewById(R.id.vp_large_image);
		waitFor(() -> shown(pager) != null);
		assertEquals(640, shown(pager).getWidth());
		// The large file exists only once the download has finished writing largeLocalPath.
		assertTrue(new File(DataListOfWallpaper.getResourceObject(n1).largeLocalPath).exists());
		// Contains gives the entry's position or -1, so any value of 0 or more means n1 was
		// listed.
		assertTrue(dataList.getWallpaperData(MyApp.downloadMark).Contains(n1) >= 0);
	}

	/** Job 2: zoomed, the pager takes no swipe until the image is at its size or at an edge. */
	@Test
	public void zoomedImageHoldsPagerUntilSizeOrEdge() {
		ViewPagerGallery pager = open(0).findViewById(R.id.vp_large_image);
		waitFor(() -> shown(pager) != null);
		// Kept from before the pinches so that the same image view is checked throughout.
		TouchImageView img = pager.mCurrentView;
		// The second finger goes from 40 to 120 px away from the first, tripling the gap, which
		// zooms in.
		pinch(pager, 40, 120);
		assertFalse(img.pagerCanScroll());
		// The gap shrinks from 120 to 40 px, a third, bringing the image back to its size.
		pinch(pager, 120, 40);
		assertTrue(img.pagerCanScroll());
		pinch(pager, 40, 120);
		// While zoomed, the drag pans the image to its right edge instead of turning the page.
		swipe(pager, -400);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(img.onRightSide);
		// At the edge, the next drag turns the page.
		swipe(pager, -200);
		assertEquals(1, pager.getCurrentItem());
	}

	/** Job 4: the favourite is in the favourites list, also when read back from its file. */
	@Test
	public void favouriteIsKeptInFavList() throws Exception {
		// Favourites the image at index 2, sm_wall3.
		open(2).findViewById(R.id.btn_large_fav).performClick();
		// setUp empties the in-memory lists, so the entry found afterwards must have been read
		// back from the saved favourites.
		setUp();
		// Index 1 selects the favourites list, as in the delete test.
		dataList.lastLocalClassIndex = 1;
		// The favourites list starts empty, so the new entry is at position 0.
		assertEquals("sm_wall3.jpg", dataList.getDataSource().imageList.get(0).imageName);
	}

	/** Job 5: from Download the image and its files go; from the favourites only the entry. */
	@Test
	public void deleteRemovesFilesOutsideFavourites() throws Exception {
		// c1 sits in both Download and favourites; c2 only in Download, so one entry remains once
		// c1 is deleted from there.
		DataOfWallpaper.ImageObject c1 = add(MyApp.downloadMark, "City", "sm_c1.jpg");
		add(MyApp.downloadMark, "City", "sm_c2.jpg");
		add(MyApp.favMark, "City", "sm_c1.jpg");
		File large = new File(DataListOfWallpaper.getResourceObject(c1).largeLocalPath);
		File small = new File(c1.getSavePath());
		// Copies a bundled image into both files so that their removal can be checked.
		Files.copy(new File(MyFileUtils.mLocalDir + "wall1.jpg").toPath(), large.toPath());
		Files.copy(large.toPath(), small.toPath());
		dataList.lastLocalClassIndex = 1;
		Activity fav = open(0);
		// From favourites the delete closes the screen but must leave both files, since Download
		// still lists c1.
		fav.findViewById(R.id.btn_large_delete).performClick();
		assertTrue(fav.isFinishing());
		assertTrue(large.exists() && small.exists());
		// Index 2 selects the Download list.
		dataList.lastLocalClassIndex = 2;
		ViewPagerGallery pager = open(0).findViewById(R.id.vp_large_image);
		pager.getRootView().findViewById(R.id.btn_large_delete).performClick();
		// Only c2 is left in the pager.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(-1, dataList.getWallpaperData(MyApp.downloadMark).Contains(c1));
		assertFalse(large.exists() || small.exists());
	}

	/** Job 6: the picked contact's raw contact gets a photo row with the image's bytes. */
	@Test
	public void pickedContactGetsPhoto() throws Exception {
		// Registers the provider under the contacts authority so the app's resolver calls reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.rows.clear();
		Activity act = open(0);
		act.findViewById(R.id.btn_large_contact).performClick();
		// Reads the pick intent that was started for a result instead of showing a picker.
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 5);
		// Returns contact 5, which the provider maps to raw contact 7.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals(1, Contacts.rows.size());
		assertEquals(7L, (long) Contacts.rows.get(0).getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
		assertArrayEquals(bytes("wall1.jpg"), Contacts.rows.get(0).getAsByteArray(Photo.PHOTO));
		assertEquals("Contact photo set", ShadowToast.getTextOfLatestToast());
	}

	/** A second photo updates the raw contact's photo row; an unreadable file writes nothing. */
	@Test
	public void photoRowIsUpdatedAndMissingFileFails() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.rows.clear();
		MyApp app = MyApp.getInstance();
		// The first call inserts a photo row for raw contact 7.
		assertTrue(app.setDisplayPhotoByRawContactId(7, MyFileUtils.mLocalDir + "wall1.jpg"));
		// The second call finds that row through update, matching raw contact id and mimetype, so
		// no second row is added.
		assertTrue(app.setDisplayPhotoByRawContactId(7, MyFileUtils.mLocalDir + "wall2.jpg"));
		// A file that cannot be read makes the call return false and leaves the stored bytes as
		// wall2's.
		assertFalse(app.setDisplayPhotoByRawContactId(7, MyFileUtils.mLocalDir + "none.jpg"));
		assertEquals(1, Contacts.rows.size());
		assertArrayEquals(bytes("wall2.jpg"), Contacts.rows.get(0).getAsByteArray(Photo.PHOTO));
	}

	/** The phone's contacts: contact 5 has raw contact 7; data rows are kept in a list. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so it is shared across provider instances and tests; each contact test clears it
		 * first.
		 */
		static final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection; only a query on a raw_contacts path whose
			// first argument is "5" gets the single row holding 7, and any other query is empty.
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.getPath().startsWith("/raw_contacts") && "5".equals(args[0]))
				c.addRow(new Object[] { 7L });
			return c;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Compares args[0] with the raw contact id and args[1] with the mimetype, both as
			// strings, and returns how many rows changed, 0 when none matches.
			int n = 0;
			for (ContentValues row : rows)
				if (row.getAsString(ContactsContract.Data.RAW_CONTACT_ID).equals(args[0])
						&& row.getAsString(ContactsContract.Data.MIMETYPE).equals(args[1])) {
					row.putAll(values);
					n++;
				}
			return n;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Stores a copy so that later changes to the caller's values leave the row alone; the
			// returned id is the row count, for example /1 for the first insert.
			rows.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** Adds the image of a class to a list, as the program lists it. */
	private DataOfWallpaper.ImageObject add(String list, String className, String name) {
		DataOfWallpaper data = dataList.getWallpaperData(list);
		DataOfWallpaper.ImageObject img = data.new ImageObject();
		img.className = className;
		img.imageName = name;
		// imageMd5 is the MD5 of the image's URL, taken once className and imageName are set.
		img.imageMd5 = MD5Util.getStringMd5(img.getUrl());
		data.addImageObject(img);
		return img;
	}

	private static Activity open(int index) {
		// The index extra selects the shown entry; idling then runs the work that was posted to
		// the main looper during setup.
		Activity act = Robolectric.buildActivity(ActivityLargeImage.class, new Intent().putExtra("index", index)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return act;
	}

	private static byte[] bytes(String local) throws Exception {
		return Files.readAllBytes(new File(MyFileUtils.mLocalDir + local).toPath());
	}

	private static Bitmap shown(ViewPagerGallery pager) {
		// The drawable is null until an image has been set.
		BitmapDrawable d = (BitmapDrawable) pager.mCurrentView.getDrawable();
		return d == null ? null : d.getBitmap();
	}

	/** Runs the main looper until the background loads meet the condition. */
	private static void waitFor(BooleanSupplier done) {
		// At most 200 rounds of 50 ms, about 10 s; each round idles the main looper so that
		// callbacks posted by the loads can run, and the assert below fails the test if the
		// condition never holds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void swipe(View v, float dx) {
		// Starts at (280, 200) and moves in ten steps of dx/10 at 10 ms intervals; for dx = -200
		// that is 20 px a step, ending at x = 80 at 110 ms.
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 280, 200));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, i * 10, 280 + dx * i / 10, 200));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110, 280 + dx, 200));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first finger stays; the second moves from one gap to the other. */
	private static void pinch(View v, float from, float to) {
		// Encodes pointer index 1 into the action, so the pointer-down and pointer-up events refer
		// to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The first finger stays at (100, 200) and the second sits at 100 + from, then 100 + to,
		// so the zoom ratio is to/from.
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100, 200));
		v.dispatchTouchEvent(touch(second | MotionEvent.ACTION_POINTER_DOWN, 10, 100, 200, 100 + from, 200));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 100, 200, 100 + to, 200));
		v.dispatchTouchEvent(touch(second | MotionEvent.ACTION_POINTER_UP, 30, 100, 200, 100 + to, 200));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 100, 200));
	}

	private static MotionEvent touch(int action, long time, float... xy) {
		// Each pointer takes an x, y pair from xy; an odd trailing value is dropped.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The down time is 0 and the event time is time; meta state, buttons, device, edge flags,
		// source and flags are all 0, with a precision of 1.
		return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
