package com.nornetra.oceansolitaire;

import static com.nornetra.oceansolitaire.GameHarness.get;
import static com.nornetra.oceansolitaire.MenusTest.text;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The labels of more than one line: a word longer than a line, more lines than a label holds, and
 * a shorter text after a longer one. A width of whole glyphs (the placeholder glyphs are 32 wide,
 * 36 at the info text's scale) makes a full line measure as wide as the label, as the narrow '.'
 * that sets the line length does with real art.
 */
class LabelsTest {
	@TempDir
	File dir;

	static final int WIDTH = 576;
	static final String WORD = "abcdefghijklmnopqrstuvwxyz".repeat(3);

	static String lines(MultiShadowLabel label) {
		StringBuilder s = new StringBuilder();
		for (ShadowLabel l : (ShadowLabel[]) get(label, "line")) if (l != null) s.append(l.getText()).append('|');
		return s.toString();
	}

	@Test
	void infoTextWrapsALongWordWithoutLosingLettersAndKeepsToEightLines() throws Exception {
		GameHarness h = new GameHarness(dir);
		h.toMap();
		MultiStrokeLabel l = h.var.tokenpage.infotext;
		TextureAtlas font = h.var.file.buttonfontatlas;
		l.rollOn(WORD, h.var);
		assertEquals(WORD, text(l).replace("|", ""));
		l.setText(WORD, font, get(l, "group"), WIDTH);
		assertEquals(WORD, text(l).replace("|", ""));
		assertTrue(l.getWidth() < WIDTH);
		l.setText("1|2|3|4|5|6|7|8|9", font, get(l, "group"), WIDTH);
		assertEquals("1|2|3|4|5|6|7|8|", text(l));
	}

	@Test
	void ratePromptTextWrapsALongWordKeepsToEightLinesAndDropsLinesLeftOver() throws Exception {
		GameHarness h = new GameHarness(dir);
		h.toMap();
		MultiShadowLabel l = get(h.var.rate, "label");
		int width = l.maxwidth;
		Group g = get(h.var.rate, "group");
		TextureAtlas font = h.var.file.buttonfontatlas;
		l.setText(WORD, font, g, width);
		assertEquals(WORD, lines(l).replace("|", ""));
		l.setText(WORD, font, g, WIDTH);
		assertEquals(WORD, lines(l).replace("|", ""));
		assertTrue(l.getWidth() < WIDTH);
		l.setText("1|2|3|4|5|6|7|8|9", font, g, WIDTH);
		assertEquals("1|2|3|4|5|6|7|8|", lines(l));
		l.setText(h.lang.rate, font, g, width);
		assertEquals(2, l.getLines());
	}
}
