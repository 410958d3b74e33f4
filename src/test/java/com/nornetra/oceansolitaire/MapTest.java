package com.nornetra.oceansolitaire;

import static com.nornetra.oceansolitaire.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** The level map: paging with the arrows, the wrap past the last level, which levels open, the path. */
class MapTest {
	@TempDir
	File dir;

	/** Writes the prefs an earlier run would have left (key, value, key, value, ...). */
	static void prefs(File dir, Object... kv) throws IOException {
		Properties p = new Properties();
		for (int i = 0; i < kv.length; i += 2) p.setProperty((String) kv[i], String.valueOf(kv[i + 1]));
		try (OutputStream out = new FileOutputStream(new File(dir, new GameBuild(GameBuild.PC).preferencesname))) {
			p.storeToXML(out, null);
		}
	}

	/** Prefs of a player who has beaten levels 1..n with three stars. */
	static Object[] beaten(int n, Object... more) {
		Object[] kv = new Object[n * 2 + more.length];
		for (int l = 1; l <= n; l++) {
			kv[l * 2 - 2] = "lv-" + l;
			kv[l * 2 - 1] = 3;
		}
		System.arraycopy(more, 0, kv, n * 2, more.length);
		return kv;
	}

	static LevelScreen page(GameHarness h) {
		return h.var.GameMenu.levelscreen[h.var.GameMenu.activescreen];
	}

	static String label(GameHarness h, int slot) {
		return page(h).level[slot].image.label.getText();
	}

	private static void press(GameHarness h, TouchImage arrow) {
		h.tap(arrow.touch);
		h.until(() -> !h.var.GameMenu.isMoving(), 120, "page slide");
	}

	@Test
	void arrowsPageThroughTheMap() throws InterruptedException {
		GameHarness h = new GameHarness(dir);
		h.toMap();
		TouchImage up = get(h.var.GameMenu, "up"), down = get(h.var.GameMenu, "down");
		// Page one with nothing beaten: down is dark and does nothing.
		assertEquals(0.5f, down.background.getColor().r);
		h.tap(down.touch);
		assertFalse(h.var.GameMenu.isMoving());
		assertEquals(0, h.var.levelnumber);
		assertEquals("1", label(h, 0));
		// Up turns ten levels a page, and is gone on the last page (onPage counts 1..10 as page 1).
		for (int p = 2; p <= 6; p++) {
			assertTrue(up.background.isVisible(), "up on page " + (p - 1));
			press(h, up);
			assertEquals((p - 1) * 10, h.var.levelnumber);
			assertEquals("" + ((p - 1) * 10 + 1), label(h, 0));
			assertEquals("" + (p * 10), label(h, 9));
		}
		assertFalse(up.background.isVisible());
		press(h, down);
		assertEquals(40, h.var.levelnumber);
		assertEquals("41", label(h, 0));
	}

	@Test
	void arrowsWrapOnceTheLastLevelIsBeaten() throws IOException, InterruptedException {
		prefs(dir, beaten(60, "maxlevel", 59));
		GameHarness h = new GameHarness(dir);
		h.toMap();
		TouchImage up = get(h.var.GameMenu, "up"), down = get(h.var.GameMenu, "down");
		// Page one, level 1 selected: down is lit, as it wraps to the last page.
		assertEquals(1f, down.background.getColor().r);
		press(h, up);
		assertEquals(10, h.var.levelnumber);
		// From level 11 on page two, down goes back to page one, not round to the last page.
		press(h, down);
		assertEquals(0, h.var.levelnumber);
		assertEquals("1", label(h, 0));
		press(h, down);
		assertEquals(59, h.var.levelnumber);
		assertEquals("51", label(h, 0));
		// Up stays on the last page and wraps to the first.
		assertTrue(up.background.isVisible());
		press(h, up);
		assertEquals(9, h.var.levelnumber);
		assertEquals("1", label(h, 0));
	}

	@Test
	void levelsOpenFromSavedStarsAndLockedOnesDoNotStart() throws IOException, InterruptedException {
		// Level 1 beaten with two stars, and level 5 with one (as a cloud save can bring in).
		prefs(dir, "lv-1", 2, "lv-5", 1);
		GameHarness h = new GameHarness(dir);
		h.toMap();
		boolean[] open = {true, true, false, false, true, true, false, false, false, false};
		for (int l = 0; l < 10; l++) assertEquals(open[l], page(h).level[l].image.open, "level " + (l + 1));
		assertEquals(2, page(h).level[0].image.numstars);
		assertEquals(1, page(h).level[4].image.numstars);
		// A locked level does not start.
		h.tap(page(h).level[2].image.touch);
		h.frames(5);
		assertEquals(0, h.var.gamemode);
		assertFalse(h.var.leaving);
		assertEquals(0, h.var.levelnumber);
	}

	@Test
	void pathDotsJoinTheLevelCirclesWhenCellsAreNotSquare() throws InterruptedException {
		GameHarness h = new GameHarness(dir);
		h.toMap();
		LevelScreen ls = page(h);
		// Cells taller than wide (the placeholder map gives square ones).
		ls.celly = ls.cellx + 50;
		int seed = 1000;
		while (seed < 1100 && !ls.map.createNewMap(seed)) seed++;
		assertTrue(seed < 1100, "no layout passed its checks");
		float r = ls.level[0].getWidth(), half = ls.level[0].getHeight() / 2f;
		float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
		for (LevelData l : ls.level) {
			lo = Math.min(lo, l.getY() + half);
			hi = Math.max(hi, l.getY() + half);
		}
		int last = -1;
		for (int d = 0; d < MapClass.numdots && ls.map.dot[d].hasParent(); d++) {
			float y = ls.map.dot[d].getY();
			assertTrue(y > lo - r && y < hi + r, "dot " + d + " at y " + y + " off the path " + lo + ".." + hi);
			last = d;
		}
		assertTrue(last > 0);
		assertEquals(ls.level[0].getY() + half, ls.map.dot[0].getY(), r, "path starts at level 1");
		assertEquals(ls.level[9].getY() + half, ls.map.dot[last].getY(), r, "path ends at level 10");
	}

	@Test
	void pathEndingFarFromTheLastLevelDoesNotCrashTheMap() throws IOException, InterruptedException {
		// All ten levels open, and cells so tall that this layout's last dot stops short of the
		// tenth circle by more than two dot widths.
		prefs(dir, beaten(10));
		GameHarness h = new GameHarness(dir);
		h.toMap();
		LevelScreen ls = page(h);
		ls.celly = ls.cellx + 90;
		assertTrue(ls.map.createNewMap(1991));
		for (int d = 0; d < MapClass.numdots && ls.map.dot[d].hasParent(); d++)
			assertEquals(h.var.file.gameatlas.findRegion("mapdot"), ((TextureRegionDrawable) ls.map.dot[d].getDrawable()).getRegion(), "dot " + d + " open");
	}
}
