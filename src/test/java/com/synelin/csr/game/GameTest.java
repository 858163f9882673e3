/*
 * Checks the puzzle screens, which cut the picture given to MyApp.setUri into a square grid of
 * tiles and swap two tiles on each pair of taps until every tile is back in its slot.
 */
package com.synelin.csr.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.synelin.csr.MyApp;
import com.synelin.csr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	@Before
	public void setUp() {
		MyApp.setUri("src/main/assets/image/wall1.jpg");
	}

	@Test
	public void eachGradeCutsThePictureIntoItsGrid() {
		// Easy, normal and hard cut 3 by 3, 4 by 4 and 5 by 5 grids.
		assertEquals(9, Robolectric.setupActivity(ActivityGameEasy.class).tiles.length);
		assertEquals(16, Robolectric.setupActivity(ActivityGameNormal.class).tiles.length);
		assertEquals(25, Robolectric.setupActivity(ActivityGameHard.class).tiles.length);
	}

	@Test
	public void swappingEveryTileHomeEndsTheGameWithAToast() {
		ActivityGame game = Robolectric.setupActivity(ActivityGameEasy.class);
		// For each slot i, j is where tile i lies, and tapping i then j swaps them so tile i goes
		// home; for example, with order [2,0,1,…] and i 0, j is 1 and one swap sets order[0] to 0.
		for (int i = 0; i < game.order.length; i++) {
			int j = 0;
			while (game.order[j] != i)
				j++;
			if (i == j)
				continue;
			// No toast may appear before the last tile is in place.
			assertEquals(0, ShadowToast.shownToastCount());
			game.tiles[i].performClick();
			game.tiles[j].performClick();
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_game_done),
				ShadowToast.getTextOfLatestToast());
		// After the game is done, taps no longer swap tiles, so order[0] stays 0.
		game.tiles[0].performClick();
		game.tiles[1].performClick();
		assertEquals(0, game.order[0]);
	}
}
