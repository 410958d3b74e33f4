/*
 * Starts the game in a fresh folder and checks that after one frame it is in its splash stage, and
 * that once the harness reaches the level map gamemode is 0.
 */
package com.nornetra.oceansolitaire;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
	@TempDir
	File dir;

	@Test
	void splashLoadsThenLevelMap() throws InterruptedException {
		GameHarness h = new GameHarness(dir);
		h.frames(1);
		assertEquals(1, h.game.inSplash);
		h.toMap();
		assertEquals(0, h.var.gamemode);
	}
}
