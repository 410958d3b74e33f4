package com.nornetra.oceansolitaire;

import static com.nornetra.oceansolitaire.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Playing a level: taps on cards, the stash, the wild slots and the add-cards panel. */
class PlayTest {
	@TempDir
	File dir;

	//------------------------------------------
	/** Gives an object's private random source a fixed seed, so its draws repeat each run. */
	static void seed(Object o, long seed) {
		try {
			Field f = o.getClass().getDeclaredField("rand");
			f.setAccessible(true);
			f.set(o, new Random(seed));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
	//------------------------------------------
	/**
	 * Renders until a level is dealt and its cards have flown in.
	 */
	static void dealt(GameHarness h, String what) throws InterruptedException {
		h.await(() -> h.var.gamemode == SharedVariables.maingame && !h.var.introfx, "dealt: " + what);
	}
	//------------------------------------------
	/**
	 * Starts a level from the map as a player who has reached it: the prefs of such a player are
	 * written before the start (no tutorial, the map on that level's page, the level before it
	 * solved). The deal is random; the shuffle gets a fixed seed so the deal is the same each run.
	 */
	static GameHarness play(File dir, int level, int maxlevel, long seed) throws InterruptedException {
		HeadlessPreferences p = new HeadlessPreferences(new HeadlessFileHandle(new File(dir, new GameBuild(GameBuild.PC).preferencesname), FileType.Absolute));
		p.putBoolean("tutorialmode", false);
		p.putInteger("levelnumber", level - 1);
		p.putInteger("maxlevel", maxlevel);
		if (level > 1) p.putInteger("lv-" + (level - 1), 3);
		p.flush();
		GameHarness h = new GameHarness(dir);
		h.toMap();
		seed(h.var.table.shuffle, seed);
		h.tap(h.var.GameMenu.levelscreen[h.var.GameMenu.activescreen].level[(level - 1) % 10].image.touch);
		dealt(h, "level " + level);
		assertEquals(level - 1, h.var.levelnumber);
		return h;
	}
	//------------------------------------------
	static boolean moving(CardTable t) {
		if (t.deck.isMoving() || t.wildcardactive || t.center.getActiveCard().isMoving()) return true;
		for (int i = 0; i < t.stash.activecards; i++)
			if (t.stash.card[i] != null && t.stash.card[i].active && t.stash.card[i].isMoving()) return true;
		return false;
	}
	//------------------------------------------
	static void settle(GameHarness h) {
		h.until(() -> !moving(h.var.table), 600, "table at rest");
		h.frames(2);
	}
	//------------------------------------------
	static Card find(CardTable t, Predicate<Card> p) {
		for (int i = 0; i < t.deck.activecards; i++)
			if (t.deck.card[i].indeck && p.test(t.deck.card[i])) return t.deck.card[i];
		return null;
	}
	//------------------------------------------
	static int count(CardTable t, Predicate<Card> p) {
		int n = 0;
		for (int i = 0; i < t.deck.activecards; i++)
			if (t.deck.card[i].indeck && p.test(t.deck.card[i])) n++;
		return n;
	}
	//------------------------------------------
	/** The text a label shows, its lines joined by spaces. */
	static String shown(MultiStrokeLabel label) {
		StringBuilder b = new StringBuilder();
		for (String line : GameHarness.<String[]>get(label, "text"))
			if (line != null) b.append(line).append(' ');
		return b.toString().trim();
	}
	//------------------------------------------
	static void tap(GameHarness h, Card c) {
		h.tap(GameHarness.<Image>get(c, "touch"));
	}
	//------------------------------------------
	static void tapStash(GameHarness h) {
		h.tap(GameHarness.<TouchPad>get(h.var.table.stash, "touch").touch);
	}
	//------------------------------------------
	/** Taps a matching card and waits until it has landed; false when nothing matches. */
	static boolean playOne(GameHarness h) {
		Card c = find(h.var.table, h.var.table::isMatch);
		if (c == null) return false;
		tap(h, c);
		settle(h);
		return true;
	}
	//------------------------------------------
	/** Plays a matching card, then takes it back with the undo slot; returns that card. */
	static Card playOneAndUndoWithTheSlot(GameHarness h) {
		CardTable t = h.var.table;
		Card a = find(t, t::isMatch);
		tap(h, a);
		settle(h);
		h.tap(t.wild.touch[0].touch);
		settle(h);
		return a;
	}

	//------------------------------------------
	@Test
	void matchingCardScoresAndUncoversTheCardBelowOthersDoNothing() throws InterruptedException {
		GameHarness h = play(dir, 1, -1, 1);
		CardTable t = h.var.table;
		int center = t.center.value;
		// a face-up, uncovered card that is not one away from the centre
		Card bad = find(t, c -> t.isPlayable(c, true) && !t.isMatch(c));
		tap(h, bad);
		settle(h);
		assertTrue(bad.indeck);
		assertEquals(center, t.center.value);
		assertEquals(0, t.totalscore);

		Card good = find(t, c -> t.isMatch(c) && find(t, b -> b.layoutz == c.layoutz - 1 && b.layoutx == c.layoutx && b.layouty == c.layouty) != null);
		Card below = find(t, b -> b.layoutz == good.layoutz - 1 && b.layoutx == good.layoutx && b.layouty == good.layouty);
		assertFalse(below.flipped);
		int faceup = count(t, c -> c.flipped);
		tap(h, good);
		settle(h);
		assertFalse(good.indeck);
		assertSame(good, t.center.getActiveCard());
		assertEquals(good.value, t.center.value);
		assertEquals(CardTable.startcardscore, t.totalscore);
		// the card below turns face up, no other card turns
		assertTrue(below.flipped);
		assertEquals(faceup, count(t, c -> c.flipped));
	}

	//------------------------------------------
	@Test
	void stashDrawShakesMissedMatchAndBubblesWhenStuck() throws InterruptedException {
		GameHarness h = play(dir, 1, -1, 1);
		CardTable t = h.var.table;
		Image[] bubbles = get(get(t.stash, "bubbles"), "bubble");
		Card missed = find(t, t::isMatch);
		int left = t.stash.index;
		Card top = t.stash.getActiveCard();
		assertEquals(CardStash.timeroff, t.stash.timer);
		tapStash(h);
		// the match left on the table wobbles
		assertTrue(missed.isMoving());
		settle(h);
		assertEquals(left - 1, t.stash.index);
		assertSame(top, t.center.getActiveCard());
		assertEquals(top.value, t.center.value);
		assertTrue(missed.indeck);
		// play every match; once stuck, the stash timer runs and bubbles rise from the stash
		while (playOne(h));
		assertTrue(t.stash.index > 0, "stuck with cards left in the stash");
		assertFalse(Arrays.stream(bubbles).anyMatch(Actor::isVisible));
		h.frames((int) (CardStash.mintimer * 30) + 15);
		assertTrue(t.stash.timer > CardStash.mintimer && t.stash.timer < CardStash.maxtimer, "timer " + t.stash.timer);
		assertTrue(Arrays.stream(bubbles).anyMatch(Actor::isVisible));
	}

	//------------------------------------------
	@Test
	void undoSlotAndUKeyTakeMovesBack() throws InterruptedException {
		GameHarness h = play(dir, 1, -1, 1);
		CardTable t = h.var.table;
		assertEquals(CardTable.wildundo, t.wild.value[0]);
		int undos = t.wildcount[14];
		// nothing to undo yet: once the level's intro text has gone, the slot says so and keeps
		// its count
		h.until(() -> !t.infotext.isRolling(), 600, "intro text gone");
		h.tap(t.wild.touch[0].touch);
		assertEquals(undos, t.wildcount[14]);
		assertEquals(h.lang.noundo, shown(t.infotext));

		int center = t.center.value;
		Card a = playOneAndUndoWithTheSlot(h);
		assertTrue(a.indeck);
		assertEquals(center, t.center.value);
		assertEquals(undos - 1, t.wildcount[14]);
		assertEquals(undos - 1, t.wild.numwild[0]);

		// U undoes a stash draw, for free
		int left = t.stash.index;
		tapStash(h);
		settle(h);
		h.key(Keys.U);
		settle(h);
		assertEquals(left, t.stash.index);
		assertEquals(center, t.center.value);
		assertEquals(undos - 1, t.wildcount[14]);
	}

	//------------------------------------------
	@Test
	void undoIsNotRefusedWhileAnOlderCardStillMoves() throws InterruptedException {
		GameHarness h = play(dir, 1, -1, 1);
		CardTable t = h.var.table;
		Card a = find(t, t::isMatch);
		tap(h, a);
		settle(h);
		int left = t.stash.index;
		tapStash(h);
		settle(h);
		// No quick play keeps an older card moving after a newer one has landed, so the older
		// card's flight is stretched here.
		a.image.group.addAction(Actions.delay(2));
		h.key(Keys.U);
		h.until(() -> t.stash.index == left, 60, "stash card back");
		assertSame(a, t.center.getActiveCard());
	}

	//------------------------------------------
	@Test
	void outOfMovesAfterAnUndoWithTheStashEmptyEndsTheGame() throws InterruptedException {
		GameHarness h = play(dir, 1, -1, 1);
		CardTable t = h.var.table;
		while (t.stash.index > 0) {
			tapStash(h);
			settle(h);
		}
		Card a = playOneAndUndoWithTheSlot(h);
		assertTrue(a.indeck);
		while (playOne(h));
		h.until(() -> h.var.reward.onscreen || h.var.failed.onscreen, 300, "out-of-moves panel");
	}

	//------------------------------------------
	/** Level 11 with a seed whose deal has an uncovered area wild; one match is played first. */
	static GameHarness areaWildLevel(File dir) throws InterruptedException {
		GameHarness h = play(dir, 11, 9, 1);
		CardTable t = h.var.table;
		tap(h, find(t, t::isMatch));
		settle(h);
		return h;
	}
	//------------------------------------------
	@Test
	void deckWildClearsTheCardsAroundItAndCannotBeUndone() throws InterruptedException {
		GameHarness h = areaWildLevel(dir);
		CardTable t = h.var.table;
		Card played = t.center.getActiveCard();
		Card w = find(t, c -> c.value == CardTable.wildexpand && !t.isCovered(c));
		List<Card> near = new ArrayList<>(), far = new ArrayList<>();
		for (int i = 0; i < t.deck.activecards; i++) {
			Card c = t.deck.card[i];
			if (c.indeck && c != w) (Math.abs(c.getX() - w.getX()) < 2 * t.ow && Math.abs(c.getY() - w.getY()) < 2 * t.oh ? near : far).add(c);
		}
		int score = t.totalscore, undos = t.wildcount[14];
		tap(h, w);
		assertTrue(t.wildcardactive);
		settle(h);
		assertFalse(w.indeck);
		assertTrue(near.stream().anyMatch(c -> !c.indeck && c.offscreen));
		assertTrue(far.stream().allMatch(c -> c.indeck));
		assertTrue(t.totalscore > score);
		// a wild wipes the undo history
		h.until(() -> !t.infotext.isRolling(), 600, "intro text gone");
		h.tap(t.wild.touch[0].touch);
		settle(h);
		assertSame(played, t.center.getActiveCard());
		assertEquals(undos, t.wildcount[14]);
		assertEquals(h.lang.nowildundo, shown(t.infotext));
	}

	//------------------------------------------
	@Test
	void slotWildPickModeCancelAndPickAndLockedSlot() throws InterruptedException {
		// level 3, replayed by a player who has reached level 10: undo, the clear-one wild, and a
		// third slot locked below level 30
		GameHarness h = play(dir, 3, 9, 1);
		CardTable t = h.var.table;
		assertEquals(CardWild.locked, t.wild.value[2]);
		assertEquals(CardTable.wildspecific, t.wild.value[1]);
		h.until(() -> !t.infotext.isRolling(), 600, "intro text gone");
		h.tap(t.wild.touch[2].touch);
		assertEquals(h.lang.solvepuzzle + " 30 " + h.lang.tounlock, shown(t.infotext));

		// pick mode, cancelled by the stash, which then draws nothing
		int left = t.stash.index, count = t.wildcount[16];
		h.tap(t.wild.touch[1].touch);
		assertEquals(1.125f, t.wild.card[1].getScaleX());
		tapStash(h);
		settle(h);
		assertEquals(1f, t.wild.card[1].getScaleX());
		assertEquals(left, t.stash.index);
		assertEquals(count, t.wildcount[16]);

		// pick mode, then a face-up card that does not match: the wild clears it
		h.tap(t.wild.touch[1].touch);
		Card c = find(t, x -> t.isPlayable(x, true) && !t.isMatch(x));
		tap(h, c);
		assertTrue(t.wildcardactive);
		assertEquals(count - 1, t.wildcount[16]);
		settle(h);
		assertFalse(c.indeck);
		assertEquals(CardTable.startcardscore, t.totalscore);
		assertEquals(1f, t.wild.card[1].getScaleX());
	}

	//------------------------------------------
	@Test
	void remadeCardKeepsOneTouchOverlayAndItsFaceShowsAgain() throws InterruptedException {
		GameHarness h = play(dir, 1, -1, 1);
		CardTable t = h.var.table;
		Group g = new Group();
		t.movegroup.addActor(g);
		Card c = new Card(h.var);
		// a stash card remade as a table card gets an overlay, and a face hidden deep shows again
		c.make(1, 0, t.makeCard(1), g, true, CardTable.stashcard);
		c.make(1, 0, t.makeCard(1), g, true, CardTable.deckcard);
		Image touch = get(c, "touch");
		assertSame(g, touch.getParent());
		c.setVisibleDeep(false);
		c.setVisibleDeep(true);
		assertTrue(c.image.front.isVisible() && c.image.suit.isVisible() && c.image.number.isVisible());
		// a table card that has moved, remade as a stash card, leaves no overlay taking taps
		c.moveToGroup(t.movegroup);
		c.make(1, 0, t.makeCard(1), g, true, CardTable.stashcard);
		assertNull(touch.getParent());
		assertNull(get(c, "touch"));
	}

	//------------------------------------------
	/**
	 * Level 5 deals the plus-five wild in the first slot; the second slot stays locked for a player
	 * who has not solved level 10. The panel's draws get a fixed seed.
	 */
	static GameHarness plusFiveLevel(File dir, long seed) throws InterruptedException {
		GameHarness h = play(dir, 5, 8, 1);
		assertEquals(CardTable.wildplusfive, h.var.table.wild.value[0]);
		assertEquals(CardWild.locked, h.var.table.wild.value[1]);
		seed(h.var.table.addcards, seed);
		return h;
	}
	//------------------------------------------
	/** Taps five backs of the add-cards panel; returns the five cards drawn. */
	static int[] pickFive(GameHarness h) {
		CardTable t = h.var.table;
		TouchImage[][] backs = get(t.addcards, "card");
		int[] drawn = new int[5];
		for (int i = 0; i < 5; i++) {
			h.tap(backs[i][i % 2].touch);
			Card c = t.stash.getActiveCard();
			drawn[i] = c.value + 13 * c.suit;
		}
		return drawn;
	}
	//------------------------------------------
	@Test
	void plusFiveAddsFiveNewCardsToTheStash() throws InterruptedException {
		GameHarness h = plusFiveLevel(dir, 0);
		CardTable t = h.var.table;
		int left = t.stash.index, count = t.wildcount[19];
		// the panel can be dismissed before the first pick, for free
		h.tap(t.wild.touch[0].touch);
		assertTrue(t.addcards.active);
		tapStash(h);
		assertFalse(t.addcards.active);
		assertEquals(count, t.wildcount[19]);

		Set<Integer> dealt = new HashSet<>();
		for (int i = 0; i < t.deck.activecards; i++) dealt.add(t.deck.card[i].value + 13 * t.deck.card[i].suit);
		for (int i = 0; i < left; i++) dealt.add(t.stash.card[i].value + 13 * t.stash.card[i].suit);
		dealt.add(t.shuffle.centerint);
		h.tap(t.wild.touch[0].touch);
		for (int c : pickFive(h)) assertTrue(dealt.add(c), "card " + c + " drawn twice");
		assertEquals(left + 5, t.stash.index);
		assertEquals(count - 1, t.wildcount[19]);
		h.until(() -> !t.addcards.active, 120, "panel closed");
	}

	//------------------------------------------
	/** What the tutorial's arrow points at: the card, stash or undo slot straight above or below it. */
	static Actor arrowTarget(GameHarness h) {
		CardTable t = h.var.table;
		Image arrow = GameHarness.<Image[]>get(h.var.BasicGame.tutorial, "arrow")[0];
		if (!arrow.isVisible()) return null;
		Map<Actor, Float> centres = new LinkedHashMap<>();
		for (int i = 0; i < t.deck.activecards; i++) {
			Image touch = get(t.deck.card[i], "touch");
			if (t.deck.card[i].indeck) centres.put(touch, touch.getX() + touch.getWidth() / 2);
		}
		// the stash's touch pad reaches into the screen corner; its card lies at cx
		centres.put(GameHarness.<TouchPad>get(t.stash, "touch").touch, t.stash.cx + t.ow / 2f);
		centres.put(t.wild.touch[0].touch, t.wild.touch[0].getX() + t.ow / 2f);
		float ax = arrow.getX() + arrow.getWidth() / 2;
		boolean below = arrow.getRotation() == 0; // an upright arrow sits under its target
		Actor best = null;
		float dist = Float.MAX_VALUE;
		for (Map.Entry<Actor, Float> e : centres.entrySet()) {
			float dy = below ? e.getKey().getY() - arrow.getY() : arrow.getY() - e.getKey().getY();
			if (Math.abs(e.getValue() - ax) < 2 && dy > 0 && dy < dist) {
				best = e.getKey();
				dist = dy;
			}
		}
		return best;
	}
	//------------------------------------------
	@Test
	void tutorialPlaysThreePuzzlesOnTheFirstPlay() throws InterruptedException {
		GameHarness h = new GameHarness(dir);
		h.toMap();
		assertTrue(h.var.tutorialmode);
		h.tap(h.var.GameMenu.levelscreen[0].level[0].image.touch);
		TutorialClass tut = h.var.BasicGame.tutorial;
		for (int puzzle = 0; puzzle < 3; puzzle++) {
			dealt(h, "tutorial puzzle " + puzzle);
			assertTrue(h.var.tutorialmode);
			assertEquals(puzzle, tut.puzzleid);
			CardTable t = h.var.table;
			for (int taps = 0; !t.gamewon; taps++) {
				assertTrue(taps < 20, "tutorial stuck at step " + GameHarness.<Integer>get(tut, "step"));
				settle(h);
				h.frames(30);
				Actor a = arrowTarget(h);
				// without an arrow, the text names the wild card to tap
				String text = shown(GameHarness.<MultiStrokeLabel[]>get(tut, "label")[GameHarness.<Integer>get(tut, "currentlabel")]);
				int wild = text.equals(h.lang.tutorial[4]) ? CardTable.wilddownup : text.equals(h.lang.tutorial[5]) ? CardTable.wildleftright : CardTable.wildexpand;
				Card w = find(t, c -> c.value == wild && !t.isCovered(c));
				if (a != null) h.tap(a);
				else if (w != null) tap(h, w);
			}
			int next = puzzle + 1;
			h.until(() -> tut.puzzleid == next && h.var.gamemode != SharedVariables.maingame, 120, "next puzzle");
		}
		dealt(h, "level 1 after the tutorial");
		assertFalse(h.var.tutorialmode);
		assertEquals(0, h.var.levelnumber);
		assertFalse(h.var.prefs.getBoolean("tutorialmode", true));
	}
}
