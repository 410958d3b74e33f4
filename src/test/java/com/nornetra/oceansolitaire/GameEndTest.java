package com.nornetra.oceansolitaire;

import static com.nornetra.oceansolitaire.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The end of a level, played through: a win with its panel and buttons, a loss with its video and failed panel. */
class GameEndTest {
	@TempDir
	File dir;

	//------------------------------------------
	/** What a text label shows, its lines joined. */
	static String text(Object label) {
		StringBuilder b = new StringBuilder();
		for (String line : (String[]) get(label, "text")) if (line != null) b.append(b.length() > 0 ? " " : "").append(line);
		return b.toString();
	}
	//------------------------------------------
	/** The game on the level map, for a player who finished the tutorial in an earlier run. */
	static GameHarness toMap(File dir) throws InterruptedException {
		GameHarness h = new GameHarness(dir);
		Gdx.app.getPreferences(h.var.build.preferencesname).putBoolean("tutorialmode", false);
		h.toMap();
		return h;
	}
	//------------------------------------------
	/** Taps level n (1 to 10) on the map and waits until its cards have been dealt. */
	static void enterLevel(GameHarness h, int n) {
		Menu m = h.var.GameMenu;
		h.tap(m.levelscreen[m.activescreen].level[n - 1].image.touch);
		waitForDeal(h);
	}
	//------------------------------------------
	/** Taps a button that leaves the panel, closing the native ad the stand-in may show on the way. */
	static void leave(GameHarness h, TouchImage button) {
		h.tap(button.touch);
		if (h.var.nativead.onscreen) h.tap(h.var.nativead.decline.touch);
	}
	//------------------------------------------
	/** A panel is tapped once it has dropped in: taps off the screen are not delivered. */
	static boolean landed(Object panel) {
		return ((Actor) get(panel, "group")).getActions().size == 0;
	}
	//------------------------------------------
	static void waitForDeal(GameHarness h) {
		h.until(() -> h.var.gamemode == SharedVariables.maingame && !h.var.leaving, 600, "the game screen");
		h.until(() -> !h.var.introfx && !busy(h.var.table), 600, "the deal");
	}
	//------------------------------------------
	static boolean busy(CardTable t) {
		for (int i = 0; i < t.deck.activecards; i++) {
			Card c = t.deck.card[i];
			if (c.isMoving() || c.tocenter || c.todeck) return true;
		}
		for (int i = 0; i < t.stash.activecards; i++) {
			Card c = t.stash.card[i];
			if (c != null && (c.isMoving() || c.tocenter || c.tostash)) return true;
		}
		return false;
	}
	//------------------------------------------
	/** Plays a planned line move by move: taps the card or the stash, then lets it land. */
	static int play(GameHarness h, boolean win) {
		CardTable t = h.var.table;
		Planner plan = new Planner(t, win);
		for (int move : plan.line) {
			if (move < 0) h.tap(((TouchPad) get(t.stash, "touch")).touch);
			else h.tap((Actor) get(t.deck.card[move], "touch"));
			// The last card stays on its way: once the deck is clear the table is no longer updated.
			h.until(() -> t.gamewon || !busy(t), 300, "a move to land");
			h.frames(2);
		}
		return plan.score;
	}
	//------------------------------------------
	/**
	 * A careful player: a depth-first search over deck plays and stash draws, by the game's rules,
	 * for a line that clears the deck scoring at least the level's target (three stars), or one
	 * that leaves no play with the stash empty. Moves are deck indexes, -1 a stash draw.
	 */
	static class Planner {
		final Deque<Integer> line = new ArrayDeque<>();
		private final int[] value, stash;
		private final long[] cover;
		private final boolean win;
		private final int target;
		private final Map<String, Integer> seen = new HashMap<>();
		/** The score at the end of a winning line, with the stash bonus. */
		int score;

		Planner(CardTable t, boolean win) {
			this.win = win;
			int n = t.deck.activecards;
			value = new int[n];
			cover = new long[n];
			long left = 0;
			for (int i = 0; i < n; i++) {
				Card c = t.deck.card[i];
				value[i] = c.value;
				if (!c.active || !c.indeck) continue;
				left |= 1L << i;
				for (int j = 0; j < n; j++) {
					Card o = t.deck.card[j];
					if (o.active && o.indeck && o.layoutz > c.layoutz && Intersector.overlapConvexPolygons(c.polygon, o.polygon)) cover[i] |= 1L << j;
				}
			}
			stash = new int[t.stash.index];
			for (int k = 0; k < stash.length; k++) stash[k] = t.stash.card[k].value;
			target = t.shuffle.totalscore;
			assertTrue(search(left, stash.length, t.center.value, t.scorepercard, t.totalscore), "no line found to " + (win ? "win" : "lose"));
		}
		private static boolean match(int c, int v) {
			return v >= 0 && (c == v - 1 || c == v + 1 || (c == 0 && v == 12) || (c == 12 && v == 0));
		}
		private boolean search(long left, int s, int center, int streak, int score) {
			if (left == 0) {
				this.score = score + s * 100;
				return win && this.score >= target;
			}
			String key = left + "/" + s + "/" + center + "/" + streak;
			Integer best = seen.get(key);
			if (best != null && best >= score) return false;
			seen.put(key, score);
			if (!win && s > 0) {
				line.addLast(-1);
				if (search(left, s - 1, stash[s - 1], CardTable.startcardscore, score)) return true;
				line.removeLast();
			}
			boolean stuck = true;
			for (int i = 0; i < value.length; i++) {
				if ((left >> i & 1) == 0 || (cover[i] & left) != 0 || !match(center, value[i])) continue;
				stuck = false;
				line.addLast(i);
				if (search(left & ~(1L << i), s, value[i], streak + 10, score + streak)) return true;
				line.removeLast();
			}
			if (!win) return stuck && s == 0;
			if (s > 0) {
				line.addLast(-1);
				if (search(left, s - 1, stash[s - 1], CardTable.startcardscore, score)) return true;
				line.removeLast();
			}
			return false;
		}
	}
	//------------------------------------------
	/** Plays the current level to a three-star win and waits for the panel's treasure pick (or its end). */
	static GameOver win(GameHarness h) {
		int score = play(h, true);
		GameOver go = h.var.gameoverscreen;
		h.until(() -> go.active, 60, "the game-over panel");
		assertEquals(score, (int) get(go, "score"), "the score shown: plays and the stash bonus");
		h.until(() -> (int) get(go, "phase") >= 4, 600, "the stars counted");
		return go;
	}
	//------------------------------------------
	@Test
	void winLevel() throws InterruptedException {
		GameHarness h = toMap(dir);
		enterLevel(h, 1);
		GameOver go = win(h);
		// Three stars, saved for level 1, and a pick of three treasures.
		assertEquals(0, (int) get(go, "newscore"), "the score bar drained");
		assertEquals(3, h.var.prefs.getInteger("lv-1", -1));
		h.frames(30);
		assertEquals(4, (int) get(go, "phase"), "waiting for a pick");
		h.tap(((TouchPad[]) get(go, "touch"))[1].touch);
		h.until(() -> (int) get(go, "phase") == 8, 300, "the token flown to the bar");
		int prize = (int) get(go, "prizewon");
		assertTrue(prize == 4 || prize == 8, "a token of an unlocked wild: " + prize);
		assertTrue(h.var.prefs.getBoolean("w-1", false));
		assertEquals(1, h.var.table.tokencount[prize + 10]);
		assertTrue(((Actor) get(go.tokenbar, "group")).isVisible());
		assertEquals(prize, (int) get(go.tokenbar, "tokenid"));

		// Next: level 2 is dealt.
		leave(h, go.next);
		waitForDeal(h);
		assertFalse(go.active);
		assertEquals(1, h.var.levelnumber);
		assertEquals(0, h.var.table.totalscore);

		// Restart, after taking level 2's treasure: level 2 again.
		win(h);
		h.tap(((TouchPad[]) get(go, "touch"))[0].touch);
		h.until(() -> (int) get(go, "phase") >= 7, 300, "the treasure shown");
		leave(h, go.reset);
		waitForDeal(h);
		assertEquals(1, h.var.levelnumber);
		assertEquals(0, h.var.table.totalscore);

		// A second three-star win of the level: its treasure was taken, so no pick; then Home.
		win(h);
		h.until(() -> (int) get(go, "phase") == 999, 300, "the panel idle");
		assertEquals(h.lang.alreadyopened, text(get(go, "infotext")));
		leave(h, go.home);
		h.until(() -> h.var.gamemode == SharedVariables.mainmenu && !h.var.leaving, 600, "the level map");
		assertFalse(go.active);
		assertEquals(2, h.var.levelnumber);
	}
	//------------------------------------------
	/** Loses the current level; the reward panel offers a video, which the stand-in plays to the end; picks the two cards. */
	static void loseAndWatch(GameHarness h) {
		play(h, false);
		h.until(() -> h.var.reward.onscreen, 60, "the video offer");
		assertFalse(h.var.failed.onscreen);
		h.until(() -> landed(h.var.reward), 120, "the video offer dropped in");
		h.tap(h.var.reward.show.touch);
		CardTable t = h.var.table;
		h.until(() -> t.addcards.active, 30, "two cards to pick");
		assertFalse(h.var.reward.onscreen || h.lang.stopreward || h.lang.rewardearned);
		TouchImage[][] backs = (TouchImage[][]) get(t.addcards, "card");
		h.tap(backs[0][0].touch);
		h.tap(backs[3][1].touch);
		h.until(() -> !t.addcards.active && !busy(t), 300, "the cards in the stash");
		assertEquals(2, t.stash.index);
	}
	//------------------------------------------
	@Test
	void loseLevel() throws InterruptedException {
		GameHarness h = toMap(dir);
		enterLevel(h, 1);
		loseAndWatch(h);
		// Out of moves again: the video was used, so the failed panel.
		play(h, false);
		Failed failed = h.var.failed;
		h.until(() -> failed.onscreen, 60, "the failed panel");
		assertFalse(h.var.reward.onscreen);
		// Once it has dropped in, the right eye's tears run on one frame's time a frame.
		TearClass right = (TearClass) get(failed, "tearright");
		h.until(() -> right.onscreen, 120, "the tears");
		float before = (float) get(right, "timer");
		h.frames(1);
		assertEquals(before + 1 / 30f, (float) get(right, "timer"), 1e-5f, "the right tear timer after one frame");

		// Retry: level 1 dealt again, with a full stash.
		leave(h, failed.reset);
		waitForDeal(h);
		assertFalse(failed.onscreen);
		assertEquals(0, h.var.levelnumber);
		assertTrue(h.var.table.stash.index > 2);

		// The video is offered again in the new game; after it, out of moves, Home.
		loseAndWatch(h);
		play(h, false);
		h.until(() -> failed.onscreen, 60, "the failed panel");
		h.until(() -> landed(failed), 120, "the failed panel dropped in");
		leave(h, failed.home);
		h.until(() -> h.var.gamemode == SharedVariables.mainmenu && !h.var.leaving, 600, "the level map");
		assertFalse(failed.onscreen);
	}
}
