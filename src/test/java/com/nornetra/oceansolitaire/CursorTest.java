package com.nornetra.oceansolitaire;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * The on-screen cursor of the builds that have one. Nothing on the desktop moves or presses it, so
 * it is built here without the game; without an image its hotspot is its x and y.
 */
class CursorTest {
	@Test
	void cursorIsOverAnImageInAGroupMovedRightAndDown() {
		Group group = new Group();
		group.setPosition(100, -100);
		Image area = new Image();
		area.setBounds(10, 300, 50, 40);
		group.addActor(area);
		// The image is drawn at 110..160 across and 200..240 up.
		GameCursor cursor = new GameCursor(true);
		cursor.setCoords(130, 220);
		assertTrue(cursor.isOver(area));
		assertTrue(cursor.isOverDoubleGroup(area, group));
		cursor.setCoords(130, 260);
		assertFalse(cursor.isOver(area));
	}
}
