package com.nornetra.oceansolitaire;

import static com.nornetra.oceansolitaire.GameEndTest.*;
import static com.nornetra.oceansolitaire.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game-over panel's rules: stars from the score, and which treasure a level gives. */
class GameOverRulesTest {
	@TempDir
	File dir;

	//------------------------------------------
	/**
	 * Opens level n as the map's button does (Menu.levelTouch), for a player who has finished the
	 * levels before it: reaching level 50 by play would take far too long.
	 */
	static void open(GameHarness h, int n) {
		h.var.maxlevel = Math.max(h.var.maxlevel, n - 2);
		h.var.levelnumber = n - 1;
		h.var.leaving = true;
		h.var.destinationmode = SharedVariables.maingame;
		waitForDeal(h);
	}
	//------------------------------------------
	/**
	 * Ends the level as a win scoring the given share of its target, as after the last play: the
	 * deck cleared, the stash used up, and gamewon set at once as checkFlips sets it in the frame
	 * of that play (else the empty stash would first be taken for a loss). Waits until the stars
	 * are counted.
	 */
	static GameOver finish(GameHarness h, float share) {
		CardTable t = h.var.table;
		for (int i = 0; i < t.deck.activecards; i++) t.deck.card[i].indeck = false;
		t.stash.index = 0;
		t.totalscore = (int) (t.shuffle.totalscore * share);
		t.gamewon = true;
		GameOver go = h.var.gameoverscreen;
		h.until(() -> go.active, 30, "the game-over panel");
		h.until(() -> (int) get(go, "phase") >= 4, 600, "the stars counted");
		return go;
	}
	//------------------------------------------
	static String region(Image image) {
		return ((AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name;
	}
	//------------------------------------------
	@Test
	void starsFromTheScore() throws InterruptedException {
		GameHarness h = toMap(dir);
		// 95% of the target: 2.85 stars, the third capped at 0.66, so two count and no treasure.
		open(h, 1);
		GameOver go = finish(h, 0.95f);
		assertArrayEquals(new float[] {1, 1, 0.66f}, (float[]) get(go, "starsize"));
		assertEquals(2, h.var.prefs.getInteger("lv-1", -1));
		assertEquals(999, (int) get(go, "phase"));
		assertEquals(h.lang.threestarsneeded, text(get(go, "infotext")));
		// 10%: never less than one star; a worse result does not lower the saved two.
		open(h, 1);
		finish(h, 0.1f);
		assertArrayEquals(new float[] {1, 0, 0}, (float[]) get(go, "starsize"));
		assertEquals(2, h.var.prefs.getInteger("lv-1", -1));
		// Above the target: three full stars, saved, and a treasure to pick.
		open(h, 1);
		finish(h, 1.2f);
		assertArrayEquals(new float[] {1, 1, 1}, (float[]) get(go, "starsize"));
		assertEquals(3, h.var.prefs.getInteger("lv-1", -1));
		assertEquals(4, (int) get(go, "phase"));
		assertEquals(h.lang.selecttreasure, text(get(go, "infotext")));
	}
	//------------------------------------------
	/** Three stars on level n, a pick of the middle treasure; returns the prize. */
	static int pick(GameHarness h, int n, String chest) {
		open(h, n);
		GameOver go = finish(h, 1);
		AnimatedImage[] prize = (AnimatedImage[]) get(go, "prize");
		assertEquals(chest, region(prize[1].actor), "the treasure of level " + n);
		h.tap(((TouchPad[]) get(go, "touch"))[1].touch);
		h.until(() -> (int) get(go, "phase") >= 7, 300, "the treasure opened");
		assertTrue(h.var.prefs.getBoolean("w-" + n, false));
		return (int) get(go, "prizewon");
	}
	//------------------------------------------
	@Test
	void treasureByLevel() throws InterruptedException {
		GameHarness h = toMap(dir);
		int[] wilds = h.var.table.wildcount;
		// Levels ending in 5: a small chest with one of the first three wild cards.
		int[] before = wilds.clone();
		int prize = pick(h, 5, "smallchest");
		assertTrue(prize == 14 || prize == 18 || prize == 19, "wild " + prize);
		assertEquals(before[prize] + 1, wilds[prize]);
		// Played again with three stars: the opened chest, and no pick.
		open(h, 5);
		GameOver go = finish(h, 1);
		h.until(() -> (int) get(go, "phase") == 999, 60, "the panel idle");
		Image[] marks = (Image[]) get(go, "questionmark");
		assertEquals("smallchestopen", region(marks[1]));
		assertFalse(marks[0].isVisible() || marks[2].isVisible());

		// Reaching levels 10, 30, 40 and 50 for the first time unlocks a new wild card, given in a large chest.
		int[][] unlocks = {{10, 16}, {30, 17}, {40, 13}, {50, 15}};
		for (int[] u : unlocks) {
			before = wilds.clone();
			assertEquals(u[1], pick(h, u[0], "largechest"), "the wild card unlocked at level " + u[0]);
			assertEquals(before[u[1]] + 1, wilds[u[1]]);
			assertEquals(h.lang.newwildcardunlocked, text(get(go, "infotext")));
		}
		// Other levels: a shell with a token of an unlocked wild card.
		prize = pick(h, 51, "shell");
		assertTrue(prize > 2 && prize < 10 && prize != 5, "token " + prize);

		// The last level: nine each of the last three wild cards, and no Next.
		before = wilds.clone();
		pick(h, 60, "largechest");
		for (int w : new int[] {17, 13, 15}) assertEquals(before[w] + 9, wilds[w]);
		assertFalse(go.next.touch.isVisible());
	}
}
