package com.nornetra.oceansolitaire;

import static com.nornetra.oceansolitaire.MapTest.*;
import static com.nornetra.oceansolitaire.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;

/** The game's flow: into a level and back, Back/Escape, pause, a later run, the last level. */
class FlowTest {
	@TempDir
	File dir;

	/** Taps a level marker on the map and renders until the game has taken over; gives the modes passed. */
	static List<Integer> open(GameHarness h, int slot) throws InterruptedException {
		Set<Integer> modes = new LinkedHashSet<>();
		h.tap(page(h).level[slot].image.touch);
		h.await(() -> {
			modes.add(h.var.gamemode);
			return h.var.gamemode == SharedVariables.maingame && !h.var.leaving && !h.var.introfx;
		}, "level dealt");
		return new ArrayList<>(modes);
	}

	/**
	 * Wins the level on the table. Clearing every card by play is the table tests' part and takes
	 * long, so the cards are taken off the deck here, with a full score (three stars).
	 */
	static GameOver win(GameHarness h) {
		CardTable t = h.var.table;
		for (int c = 0; c < t.deck.activecards; c++) t.deck.card[c].indeck = false;
		t.totalscore = t.shuffle.totalscore;
		h.until(() -> h.var.gameoverscreen.active && (int) get(h.var.gameoverscreen, "phase") == 4, 600, "treasure pick");
		return h.var.gameoverscreen;
	}

	/** Picks a treasure on the game-over panel and waits until it is shown. */
	static void pick(GameHarness h, int chest) {
		TouchPad[] chests = get(h.var.gameoverscreen, "touch");
		h.tap(chests[chest].touch);
		h.until(() -> (int) get(h.var.gameoverscreen, "phase") >= 7, 300, "prize shown");
	}

	static void toMap(GameHarness h) throws InterruptedException {
		h.await(() -> h.var.gamemode == SharedVariables.mainmenu && !h.var.leaving, "back on the map");
	}

	@Test
	void tappingAnOpenLevelDealsIt() throws IOException, InterruptedException {
		// Levels 1..10 beaten, level 11 last selected, the tutorial done.
		prefs(dir, beaten(10, "levelnumber", 10, "tutorialmode", false));
		GameHarness h = new GameHarness(dir);
		h.toMap();
		assertEquals("11", label(h, 0));
		// Transition in (2) and out (3), then the game (1).
		assertEquals(List.of(2, 3, 1), open(h, 0));
		assertEquals(10, h.var.levelnumber);
		assertFalse(h.var.GameMenu.visible);
		CardTable t = h.var.table;
		assertTrue(t.deck.activecards > 0);
		for (int c = 0; c < t.deck.activecards; c++) assertTrue(t.deck.card[c].active && t.deck.card[c].indeck, "card " + c);
		assertTrue(t.stash.index > 0);
		assertFalse(t.gamewon);
	}

	@Test
	void backClosesThePanelLeavesTheGameAndExitsFromTheMap() throws IOException, InterruptedException {
		prefs(dir, "tutorialmode", false);
		GameHarness h = new GameHarness(dir);
		h.toMap();
		h.tap(GameHarness.<TouchImage>get(h.var.GameMenu, "settings").touch);
		assertTrue(h.var.settings.onscreen);
		h.key(Keys.ESCAPE);
		assertFalse(h.var.settings.onscreen);
		assertFalse(h.exited);
		open(h, 0);
		h.key(Keys.ESCAPE);
		toMap(h);
		assertFalse(h.exited);
		assertTrue(h.var.GameMenu.visible);
		h.key(Keys.ESCAPE);
		assertTrue(h.exited);
	}

	/** Music that remembers whether it plays. */
	static class Track extends MockMusic {
		boolean playing = true;
		@Override
		public void play() { playing = true; }
		@Override
		public void pause() { playing = false; }
		@Override
		public boolean isPlaying() { return playing; }
	}

	@Test
	void pauseSavesStopsMusicAndDrawsNothingUntilResumed() throws IOException, InterruptedException {
		GameHarness h = new GameHarness(dir);
		h.toMap();
		h.tap(GameHarness.<TouchImage>get(h.var.GameMenu, "up").touch);
		assertEquals(10, h.var.levelnumber);
		Track music = new Track();
		for (int t = 0; t < 3; t++) h.var.gametrack[t] = music;
		h.game.pause();
		assertTrue(h.var.paused);
		assertFalse(music.playing);
		// Saved to the prefs file and the cloud save.
		File prefs = new File(dir, new GameBuild(GameBuild.PC).preferencesname), cloud = new File(dir, "cloud");
		Properties saved = new Properties();
		if (prefs.exists()) try (InputStream in = new FileInputStream(prefs)) {
			saved.loadFromXML(in);
		}
		assertEquals("10", saved.getProperty("levelnumber"));
		assertTrue(cloud.exists() && Files.readString(cloud.toPath()).contains("|levelnumber:10|"));
		// On PC the next frame asks the stand-in for focus, which it always has, and resumes.
		h.frames(1);
		assertFalse(h.var.paused);
		assertTrue(music.playing);
		// Without focus the game pauses itself and draws nothing: no frame time passes.
		ActionResolver services = h.var.gameservices;
		h.var.gameservices = (ActionResolver) Proxy.newProxyInstance(ActionResolver.class.getClassLoader(),
				new Class<?>[] {ActionResolver.class},
				(p, m, a) -> m.getName().equals("haveFocus") ? Boolean.FALSE : m.invoke(services, a));
		float timer = h.var.interstitialtimer;
		h.frames(5);
		assertTrue(h.var.paused);
		assertFalse(music.playing);
		assertEquals(timer, h.var.interstitialtimer);
		h.var.gameservices = services;
		h.game.resume();
		assertFalse(h.var.paused);
		assertTrue(music.playing);
		h.frames(1);
		assertTrue(h.var.interstitialtimer > timer);
	}

	@Test
	void progressIsKeptForTheNextRun() throws IOException, InterruptedException {
		prefs(dir, beaten(4, "levelnumber", 4, "tutorialmode", false));
		GameHarness h = new GameHarness(dir);
		h.toMap();
		open(h, 4);
		win(h);
		pick(h, 0);
		int[] wilds = h.var.table.wildcount.clone();
		// Level 5's treasure is a wild card (slots 13..19 start at 12 cards in all).
		assertEquals(13, java.util.Arrays.stream(wilds, 13, 20).sum());
		h.tap(h.var.gameoverscreen.home.touch);
		toMap(h);
		// The next run, with no cloud save to fall back on.
		new File(dir, "cloud").delete();
		GameHarness later = new GameHarness(dir);
		later.toMap();
		assertEquals(3, page(later).level[4].image.numstars);
		assertTrue(page(later).level[5].image.open);
		assertFalse(page(later).level[6].image.open);
		assertEquals(4, later.var.maxlevel);
		assertEquals(5, later.var.levelnumber);
		assertArrayEquals(wilds, later.var.table.wildcount);
		assertTrue(later.var.prefs.getBoolean("w-5", false));
	}

	@Test
	void theLastLevelGivesItsOwnPrizeAndMoreGames() throws IOException, InterruptedException {
		prefs(dir, beaten(59, "levelnumber", 59, "maxlevel", 58, "tutorialmode", false));
		GameHarness h = new GameHarness(dir);
		h.toMap();
		assertEquals("60", label(h, 9));
		open(h, 9);
		int[] before = h.var.table.wildcount.clone();
		GameOver over = win(h);
		// No next level to go to.
		assertFalse(over.next.background.isVisible());
		assertTrue(over.home.background.isVisible());
		assertFalse(over.moregames.onscreen);
		pick(h, 1);
		// Nine each of the three last wild cards.
		for (int w = 4; w < 7; w++) {
			int slot = Math.abs(CardWild.wildorder[w]);
			assertEquals(before[slot] + 9, h.var.table.wildcount[slot], "wild " + slot);
		}
		assertTrue(over.moregames.onscreen);
		h.frames(150);
		com.badlogic.gdx.scenes.scene2d.Group panel = get(over.moregames, "group");
		assertTrue(panel.isVisible() && panel.getY() < h.var.height, "more-games panel dropped in");
		assertEquals(3, h.var.prefs.getInteger("lv-60", -1));
		h.tap(over.home.touch);
		toMap(h);
		assertEquals(59, h.var.levelnumber);
		assertEquals("51", label(h, 0));
	}
}
