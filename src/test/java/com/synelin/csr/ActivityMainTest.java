/*
 * Drives the main screen through Robolectric and checks what a person sees: a first run with its
 * progress view and the picture copy, a copy that fails, a later run whose folder already holds
 * pictures, and the play and back actions. setUp mounts external storage, runs AsyncTask work
 * inline and deletes the folder whose absence marks a first run. start() follows the intent
 * ActivityFirstStart starts into ActivityMain. Every test uses the folder held in dir, so each one
 * relies on setUp clearing it first.
 */
package com.synelin.csr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.synelin.csr.game.ActivityGameNormal;
import com.synelin.csr.ui.ActivityFragmtHomeDisplay;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	private File dir;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask background work now runs on the calling thread, so only the main looper's
		// paused clock needs advancing for the copy to finish.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// firstRun reads ActivityMain's static path field and deletes that folder; the returned
		// File is the one tests fill or count.
		dir = AppState.firstRun(ActivityMain.class);
	}

	/** Starts the app as the launcher does; ActivityFirstStart opens ActivityMain. */
	private ActivityMain start() {
		Robolectric.buildActivity(ActivityFirstStart.class).setup();
		// This pops the intent ActivityFirstStart started, and ActivityMain is built from it so it
		// gets that intent's extras.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityMain.class, next).setup().get();
	}

	/** A later run: the folder holds two game pictures and one without a marker. */
	private ActivityMain startLater() throws Exception {
		dir.mkdirs();
		// Three files go in, yet laterRunShowsThePagerAtOnce expects a count of 2, which matches
		// the note that one picture lacks a marker.
		for (String name : new String[] {"wall2.jpg", "wall3.jpg", "wall7.jpg"})
			Files.copy(new File("src/main/assets/image/" + name).toPath(), new File(dir, name).toPath());
		return start();
	}

	private String text(ActivityMain main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void firstRunCopiesTheImagesAfterFourSecondsAndShowsTheGamePictures() {
		ActivityMain main = start();
		// The switch from progress view to pager is pinned between 3900 ms, when the progress view
		// still shows, and 4100 ms, when the pager shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_progres_bar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_main_view).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_view).getVisibility());
		// The folder ends with eight files, but the pager counts only five of them as game
		// pictures.
		assertEquals(8, dir.list().length);
		ViewPager pager = main.findViewById(R.id.vp_game_bg_img);
		assertEquals(5, pager.getAdapter().getCount());
		// The counter reads position plus one over the count, so page 2 shows "3/5".
		assertEquals("1/5", text(main, R.id.tv_main_img_counts));
		pager.setCurrentItem(2);
		assertEquals("3/5", text(main, R.id.tv_main_img_counts));
	}

	/** A file stands where the folder's parent should be, so the copy fails: no picture, no crash. */
	@Test
	public void firstRunWhoseCopyFailsShowsNoPictures() throws Exception {
		File parent = dir.getParentFile();
		// The parent folder is replaced with a plain file, so the folder under it cannot be made
		// and the copy fails.
		parent.delete();
		parent.getParentFile().mkdirs();
		assertTrue(parent.createNewFile());
		ActivityMain main = start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		// The blocking file is removed before the assertions, so a failing assertion cannot leave
		// it in place for later tests.
		assertTrue(parent.delete());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_view).getVisibility());
		// With no pictures the counter still shows position 1 over a count of 0.
		assertEquals("1/0", text(main, R.id.tv_main_img_counts));
	}

	@Test
	public void laterRunShowsThePagerAtOnce() throws Exception {
		ActivityMain main = startLater();
		// No looper idling is needed here: with the folder present the pager shows straight away.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_view).getVisibility());
		assertEquals("1/2", text(main, R.id.tv_main_img_counts));
	}

	@Test
	public void playOpensTheChosenGradeOnTheCurrentPicture() throws Exception {
		ActivityMain main = startLater();
		((ViewPager) main.findViewById(R.id.vp_game_bg_img)).setCurrentItem(1, false);
		main.findViewById(R.id.tv_main_play).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.tv_chose_grade_normal).performClick();
		assertTrue(!dialog.isShowing());
		Intent game = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityGameNormal.class.getName(), game.getComponent().getClassName());
		// The picture chosen for the game is the one on page 1, the pager's current item.
		assertEquals(MyApp.getInstance().getImgUri(1), MyApp.getInstance().getUri());
	}

	@Test
	public void backButtonOpensTheHomeScreenAndBackKeyTheExit() throws Exception {
		ActivityMain main = startLater();
		main.findViewById(R.id.tv_main_back).performClick();
		assertEquals(ActivityFragmtHomeDisplay.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The first ActivityMain is finishing, so a fresh one is started to test the back key.
		main = start();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityMyExit.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
