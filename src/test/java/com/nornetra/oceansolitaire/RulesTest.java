/*
 * Checks the rules play rests on against one game that is started once and left on the map: card
 * matching, reading level layout strings, picking a matching card from the shuffle, and the undo
 * list's order and ids. Tests write straight into the shared table, layout and shuffle and reach
 * private members through call, get and set. So each test sets the state it needs, and some put
 * back what they changed.
 */
package com.nornetra.oceansolitaire;

import static com.nornetra.oceansolitaire.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.badlogic.gdx.Gdx;

/**
 * The rules play rests on: matching, reading level lines, dealing a match, the undo history. One
 * game is started and left on the map; its table, layout and shuffle serve as the bench.
 */
class RulesTest {
	@TempDir
	static File dir;
	static GameHarness h;

	@BeforeAll
	static void start() throws InterruptedException {
		h = new GameHarness(dir);
		h.toMap();
	}
	//------------------------------------------
	static Object call(Object o, String name, Class<?> type, Object arg) throws Throwable {
		// Only a method declared on the object's own class with exactly that one parameter type is
		// found.
		Method m = o.getClass().getDeclaredMethod(name, type);
		m.setAccessible(true);
		try {
			return m.invoke(o, arg);
		} catch (InvocationTargetException e) {
			// The wrapped exception is rethrown, so assertThrows sees the method's own exception
			// type.
			throw e.getCause();
		}
	}
	//------------------------------------------
	//------------------------------------------
	static Card card(int value, int z, boolean faceup) {
		Card c = new Card(h.var);
		c.value = value;
		// All test cards share the default cell and differ only by layer. A card one layer up
		// covers the one below.
		c.layoutz = z;
		c.active = c.indeck = true;
		c.flipped = faceup;
		c.setBounds();
		return c;
	}

	//------------------------------------------
	@Test
	void matchIsOneUpOrDownWithAceAndKingNext() {
		CardTable t = h.var.table;
		// With no deck cards, nothing can cover the card being tested.
		t.deck.activecards = 0;
		// {centre, card, match?}
		int[][] cases = {{5, 4, 1}, {5, 6, 1}, {5, 5, 0}, {5, 7, 0}, {0, 1, 1}, {0, 12, 1}, {0, 11, 0},
				{12, 11, 1}, {12, 0, 1}, {12, 1, 0}, {1, 12, 0}, {11, 0, 0}};
		for (int[] k : cases) {
			t.center.value = k[0];
			assertEquals(k[2] == 1, t.isMatch(card(k[1], 0, true)), "centre " + k[0] + " card " + k[1]);
		}
		t.center.value = 5;
		assertFalse(t.isMatch(card(4, 0, false)), "face down");
		Card under = card(4, 0, true);
		// A face-up nine one layer up covers under, so under does not match even though it is one
		// below the centre.
		t.deck.card[0] = card(9, 1, true);
		t.deck.activecards = 1;
		assertFalse(t.isMatch(under), "covered");
		assertTrue(t.isMatch(t.deck.card[0] = card(6, 1, true)));
	}

	//------------------------------------------
	@Test
	void layoutReadsSpacersCellsFlagsOffsetsAndLayers() throws Throwable {
		TableLayout l = h.var.table.layout;
		int ow = h.var.table.ow, oh = h.var.table.oh;
		l.reset();
		// The string holds four braced cells, so totalcards is 4. X cells stay blank, '^' starts
		// the second layer, and offsets are percents of the card's width or height.
		call(l, "parse", String.class, "W8|H10|X{VF}{vh}|{VX=-50;Y=25;R=15;}|^X|X{VFY=-5}|");
		// W8 gives 8 percent of ow; for example, an ow of 100 gives 8.
		assertEquals(ow * 8 / 100, l.xspacer);
		assertEquals(oh * 10 / 100, l.yspacer);
		assertEquals(4, l.totalcards);
		assertEquals(3, l.mx);
		assertEquals(2, l.my);
		assertEquals(1, l.mz);
		LayoutData[][][] d = l.data;
		assertTrue(d[0][0][0].blank);
		assertTrue(!d[1][0][0].blank && d[1][0][0].flipped && !d[1][0][0].horizontal);
		assertTrue(!d[2][0][0].blank && d[2][0][0].horizontal && !d[2][0][0].flipped);
		assertEquals(-50 * ow / 100, d[0][1][0].xoff);
		assertEquals(25 * oh / 100, d[0][1][0].yoff);
		assertEquals(15, d[0][1][0].rotation);
		assertTrue(d[1][1][0].blank);
		assertTrue(d[0][0][1].blank && d[0][1][1].blank);
		assertTrue(d[1][1][1].flipped);
		assertEquals(-5 * oh / 100, d[1][1][1].yoff);

		assertEquals(0, l.findValue("VF", 'X'));
		assertEquals(12, l.findValue("R12", 'R'));
		// O multiplies by the other side: an X value uses oh and a Y value uses ow.
		assertEquals(3 * oh, l.findValue("X=O3;", 'X'));
		assertEquals(3 * ow, l.findValue("Y=O3;", 'Y'));
		// The inset comes out in hundredths. With ow 100 and oh 140, findValue gives 2000, and the
		// parsed card's xoff is 20 pixels.
		assertEquals((oh - ow) / 2 * 100, l.findValue("XI", 'X'));
		assertEquals(-(oh - ow) / 2 * 100, l.findValue("YI", 'Y'));
		// The inset form offsets a card by half the height/width difference, in pixels.
		l.reset();
		call(l, "parse", String.class, "W8|W8|{VX=I;Y=I;}|");
		assertEquals((oh - ow) / 2, l.data[0][0][0].xoff);
		assertEquals(-(oh - ow) / 2, l.data[0][0][0].yoff);
		// Without a ';' before the next letter, the number runs on and does not parse.
		assertThrows(NumberFormatException.class, () -> l.findValue("X=5Y=5", 'X'));

		// levels are read by line number, the first and the last too (outside the tutorial, which
		// has its own three puzzles)
		String[] lines = Gdx.files.internal("data/data/data.txt.0").readString().split("\r?\n");
		assertEquals(lines.length, h.var.numpuzzles);
		// Tutorial mode is turned off so that load reads the level lines and not the tutorial's
		// own puzzles.
		h.var.tutorialmode = false;
		for (int n : new int[] {0, 1, 30, lines.length - 1}) {
			h.var.levelnumber = n;
			l.load();
			assertEquals(lines[n], l.puzzle);
		}
		// Puts the shared game back on the first level.
		h.var.levelnumber = 0;
	}

	//------------------------------------------
	@Test
	void matchForAnAceCanBeATwoOrAKingAndForAKingAQueenOrAnAce() throws Throwable {
		ShuffleClass s = h.var.table.shuffle;
		int[] used = (int[]) GameHarness.get(s, "used");
		// {card, the only free deck index, expected}: index 1 is a two, 11 a queen, 12 a king
		int[][] cases = {{0, 1, 1}, {0, 12, 12}, {12, 11, 11}, {12, 13, 13}, {5, 17, 17}, {5, 19, 19}, {0, 11, -1}, {12, 1, -1}};
		for (int[] k : cases) {
			Arrays.fill(used, 1);
			// Only one deck index is left free. Indices run 13 per suit, so 17 and 19 are the 4
			// and the 6 of the second suit, next to a 5.
			used[k[1]] = 0;
			set(s, "failure", false);
			assertEquals(k[2], call(s, "createMatchFor", int.class, k[0]), "card " + k[0] + " free " + k[1]);
			// A found match marks its index used, and a miss leaves it free and sets failure.
			assertEquals(k[2] != -1 ? 1 : 0, used[k[1]]);
			assertEquals(k[2] == -1, (boolean) GameHarness.get(s, "failure"));
		}
		set(s, "failure", false);
	}

	//------------------------------------------
	static class Moved extends Card {
		boolean moving;
		Moved() {
			// The card gets no shared variables; only isMoving is used.
			super(null);
		}
		@Override
		public boolean isMoving() {
			return moving;
		}
	}
	//------------------------------------------
	@Test
	void undoListGivesNewestFirstAndTellsMovingPerGroup() {
		UndoList u = new UndoList();
		assertFalse(u.haveData());
		// An empty list reports -99 as its first id.
		assertEquals(-99, u.getFirstID());
		Moved a = new Moved(), b = new Moved(), c = new Moved();
		// a goes into group 0. After nextID, b and c share group 1, so getData gives the newest
		// first: c, then b, then a.
		u.add(a, 'D', 'C');
		u.nextID();
		u.add(b, 'S', 'C');
		u.add(c, 'D', 'C');
		u.nextID();
		assertEquals(1, u.getFirstID());
		assertSame(c, u.getData().card);
		a.moving = true;
		// isMoving looks only at the cards of the given group, so a moving card in group 0 leaves
		// group 1 at rest.
		assertTrue(u.isMoving((byte) 0));
		assertFalse(u.isMoving((byte) 1));
		u.remove();
		assertSame(b, u.getData().card);
		assertEquals('S', u.getData().source);
		assertEquals(1, u.getFirstID());
		u.remove();
		assertSame(a, u.getData().card);
		assertEquals(0, u.getFirstID());
		u.remove();
		assertFalse(u.haveData());
		assertFalse(u.isMoving((byte) 0));

		// after a reset, ids run 0..65 and then start again at 0
		u.reset();
		// After 65 steps the id is 65. One more wraps it to 0, so 66 ids are used in turn.
		for (int i = 0; i < 65; i++) u.nextID();
		u.add(a, 'D', 'C');
		assertEquals(65, u.getFirstID());
		u.nextID();
		u.add(b, 'D', 'C');
		assertEquals(0, u.getFirstID());
	}
}
