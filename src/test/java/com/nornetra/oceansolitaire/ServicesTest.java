/*
 * Drives whole game runs through MenusTest's Rig and its harness, tapping named menu items,
 * sending keys and stepping frames, then checks the service side: the Google Play row, the cloud
 * save that a pause writes and a later Rig merges, the merge rules of SaveVars, when interstitial
 * and native ads appear, and the rate prompt. Each Rig records the service calls it sees in calls
 * and the links it opens in urls, and tests compare those lists in order. A second Rig built on
 * the same folder acts as a later run of the game.
 */
package com.nornetra.oceansolitaire;

import static com.nornetra.oceansolitaire.GameHarness.get;
import static com.nornetra.oceansolitaire.MenusTest.hit;
import static com.nornetra.oceansolitaire.MenusTest.text;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.badlogic.gdx.Input.Keys;
import com.nornetra.oceansolitaire.MenusTest.Rig;

/** Google Play sign-in, achievements and leaderboard, cloud saves, ads and the rate prompt. */
class ServicesTest {
	/**
	 * A fresh empty folder for each test; the game's save files, such as the cloud file, go under
	 * it.
	 */
	@TempDir
	File dir;

	@Test
	void googlePlayRowSignsOutShowsAchievementsAndLeaderboardAndSignsIn() throws Exception {
		// The second argument, when not null, edits the prefs before the game starts; null starts
		// from whatever the folder already holds.
		Rig r = new Rig(dir, null);
		Menu menu = r.var.GameMenu;
		// Sign-in is done during loading, so the row starts in the signed-in state.
		assertTrue(r.var.gameservices.getSignedInGPGS(), "signed in while loading");
		r.h.tap(hit(menu, "googlebutton"));
		r.h.frames(1);
		assertTrue(((TouchImage) get(menu, "signout")).touch.isVisible(), "row open");
		r.h.tap(hit(menu, "achievements"));
		r.h.tap(hit(menu, "leaderboard"));
		// Each tap on the open row reaches the service once, recorded by method name in tap order.
		assertEquals(List.of("achievements", "leaderboard"), r.calls);

		// Back closes the row rather than leaving the game.
		r.h.key(Keys.ESCAPE);
		r.h.frames(1);
		// Escape is taken by the open row, so the harness never sees an exit.
		assertFalse(r.h.exited);
		assertFalse(((TouchImage) get(menu, "signout")).touch.isVisible());

		r.h.tap(hit(menu, "googlebutton"));
		r.h.frames(1);
		r.h.tap(hit(menu, "signout"));
		r.h.frames(1);
		// Sign-out takes effect at once and also closes the row.
		assertFalse(r.var.gameservices.getSignedInGPGS());
		assertFalse(((TouchImage) get(menu, "signout")).touch.isVisible());
		assertEquals("Disconnect from|Google Play|", text((MultiStrokeLabel) get(menu, "infotext")));

		r.h.frames(200);
		r.h.tap(hit(menu, "googlebutton"));
		r.h.frames(1);
		assertTrue(r.var.gameservices.getSignedInGPGS());
		assertFalse(((TouchImage) get(menu, "signout")).touch.isVisible(), "signing in does not open the row");
		assertEquals("Connect to|Google Play|", text((MultiStrokeLabel) get(menu, "infotext")));
	}

	@Test
	void progressSavedToTheCloudIsMergedOnAnotherDevice() throws Exception {
		// Two folders act as two devices; each Rig keeps its cloud save in a file named cloud in
		// its own folder.
		File first = new File(dir, "first"), second = new File(dir, "second");
		Rig r = new Rig(first, null);
		// Twelve levels played, the best with three stars (a player's long way).
		for (int l = 1; l <= 12; l++) r.var.prefs.putInteger("lv-" + l, l == 5 ? 3 : 1);
		// Keys lv-N hold a level's stars and w-N a per-level flag; levels 1 to 12 get 1 star
		// except level 5 with 3, and only w-5 is set.
		r.var.prefs.putBoolean("w-5", true);
		r.var.maxlevel = 12;
		r.var.levelnumber = 11;
		// One slot in each counter array is set so the test can see the arrays travel by index.
		r.var.table.wildcount[15] = 9;
		r.var.table.tokencount[14] = 2;
		// The game goes to the background, which saves.
		r.h.game.pause();
		// The file is read straight after pause, with no frames run, so pausing itself wrote it.
		String cloud = new String(Files.readAllBytes(new File(first, "cloud").toPath()));
		// Fields are written as key:value between bars, leaderboardscore first; each level gives
		// lv-N then w-N, so level 12 writes lv-12:1 and w-12:false.
		assertTrue(cloud.startsWith("|leaderboardscore:0|") && cloud.contains("|maxlevel:12|") && cloud.contains("|lv-12:1|w-12:false|"), cloud);

		// The same account on a new device.
		second.mkdirs();
		// The file is copied before the second Rig is built, so that Rig finds cloud data while it
		// starts.
		Files.copy(new File(first, "cloud").toPath(), new File(second, "cloud").toPath());
		Rig other = new Rig(second, null);
		SharedVariables v = other.var;
		assertTrue(other.h.lang.gotclouddata);
		assertEquals(12, v.maxlevel);
		assertEquals(11, v.levelnumber);
		assertEquals(9, v.table.wildcount[15]);
		assertEquals(2, v.table.tokencount[14]);
		assertEquals(3, v.prefs.getInteger("lv-5", -1));
		assertTrue(v.prefs.getBoolean("w-5", false));
		// The merge writes to local prefs too, not only to the fields.
		assertEquals(12, v.prefs.getInteger("maxlevel", -1), "merged progress saved locally");
		// The map opens on activescreen; the second slot of that page must show level 12 and be
		// open.
		LevelImage twelve = v.GameMenu.levelscreen[v.GameMenu.activescreen].level[1].image;
		assertEquals("12", twelve.label.getText(), "map on the merged page");
		assertTrue(twelve.open);
	}

	@Test
	void saveStringMergesNumbersUpFlagsDownRatingsUp() throws Exception {
		Rig r = new Rig(dir, null);
		SharedVariables v = r.var;
		// A separate SaveVars bound with setVars reads and writes the same SharedVariables the Rig
		// uses, so no frames are needed.
		SaveVars save = new SaveVars();
		save.setVars(v);
		v.leaderboardscore = 500;
		v.maxlevel = 10;
		v.table.wildcount[13] = 4;
		v.sessions = 3;
		v.firsttimenoads = false;
		v.tutorialmode = false;
		v.rate30 = true;
		// lv-2 holds 0 stars but still appears in the string as a level.
		v.prefs.putInteger("lv-1", 3).putInteger("lv-2", 0);
		String s = save.toGString();
		// Counter arrays are written index by index; slot 19 still holds its start values,
		// wildcount 1 and tokencount 0.
		assertTrue(s.contains("|maxlevel:10|") && s.contains("|wildcount13:4|") && s.contains("|wildcount19:1|tokencount19:0|"), s);
		// Levels are written from 1 up while lv-N exists; with no lv-3 the string ends after w-2.
		assertTrue(s.endsWith("|lv-1:3|w-1:false|lv-2:0|w-2:false|"), s);

		// Worked through: leaderboardscore 500 against 900 gives 900, maxlevel 10 against 5 stays
		// 10, wildcount13 4 against 2 stays 4, tokencount13 0 against 2 gives 2, sessions 3
		// against 7 gives 7; firsttimenoads and tutorialmode stay false though the cloud says
		// true, and showfish ends false; rate30 stays true though the cloud says false, and rated
		// becomes true; lv-1 keeps 3 stars and takes w-1 true, lv-2 rises from 0 to 2.
		save.fromGString("|leaderboardscore:900|maxlevel:5|wildcount13:2|tokencount13:2|sessions:7"
				+ "|firsttimenoads:true|firstad:true|showfish:false|tutorialmode:true|showads:true"
				+ "|rate30:false|rated:true|rate50:false|lv-1:1|w-1:true|lv-2:2|w-2:false|lv-4:3|w-4:true|");
		assertEquals(900, v.leaderboardscore);
		assertEquals(10, v.maxlevel, "not lowered");
		assertEquals(4, v.table.wildcount[13]);
		assertEquals(2, v.table.tokencount[13]);
		assertEquals(7, v.sessions);
		assertFalse(v.firsttimenoads, "flags are only cleared");
		assertFalse(v.tutorialmode);
		assertFalse(v.showfish);
		assertTrue(v.rate30, "rate flags are only set");
		assertTrue(v.rated);
		assertEquals(3, v.prefs.getInteger("lv-1", -1));
		assertTrue(v.prefs.getBoolean("w-1", false));
		assertEquals(2, v.prefs.getInteger("lv-2", -1));
		assertEquals(-1, v.prefs.getInteger("lv-4", -1), "levels are read up to the first gap");
		assertEquals(900, v.prefs.getLong("leaderboardscore", 0), "saved");

		// Missing keys and values that are no plain number leave everything as it is.
		save.fromGString("|maxlevel:-50|levelnumber:x7|wildcount13:1.5|firsttimenoads:false|firstad:false|showfish:false|tutorialmode:true|showads:true|");
		assertEquals(10, v.maxlevel);
		assertEquals(900, v.leaderboardscore);
		assertEquals(4, v.table.wildcount[13]);
		// The second argument of validNumber allows a decimal point: 1.5 passes only with true,
		// and -5 fails with false since a minus sign is not accepted.
		assertTrue(save.validNumber("1.5", true));
		assertFalse(save.validNumber("1.5", false));
		assertFalse(save.validNumber("-5", false));
	}

	@Test
	void interstitialWhenLeavingAGameFromTheSecondRun() throws Exception {
		Rig r = new Rig(dir, p -> p.putBoolean("tutorialmode", false));
		r.toLevel(0);
		// The harness runs 30 frames a second, so 26 * 30 frames is 26 s, past the 25 s that the
		// later check names.
		r.h.frames(26 * 30);
		r.h.key(Keys.ESCAPE);
		// until steps frames until the game is back on the map, failing after 600 frames with the
		// given label.
		r.h.until(() -> r.var.gamemode == SharedVariables.mainmenu, 600, "map");
		assertEquals(List.of(), r.calls, "no interstitial on the first run");

		// A second Rig on the same folder is the game's second run, where interstitials are
		// allowed.
		Rig again = new Rig(dir, null);
		again.toLevel(0);
		again.h.frames(20 * 30);
		again.h.key(Keys.ESCAPE);
		again.h.until(() -> again.var.gamemode == SharedVariables.mainmenu, 600, "map");
		assertEquals(List.of(), again.calls, "not before 25 s in a game");

		again.toLevel(0);
		// 26 s again on the second run gives exactly one interstitial when leaving.
		again.h.frames(26 * 30);
		again.h.key(Keys.ESCAPE);
		again.h.until(() -> again.var.gamemode == SharedVariables.mainmenu, 600, "map");
		assertEquals(List.of("showAds true"), again.calls);
		// DesktopServices.showAds clears showingad at once, so the game does not wait on the ad.
		assertFalse(again.h.lang.showingad);
		// Showing the ad restarts the in-game timer from 0.
		assertTrue(again.var.interstitialtimer < 2, "timer restarted");
	}

	@Test
	void disabledInterstitialsStayOffWhenNoNativeAdIsReady() throws Exception {
		Rig r = new Rig(dir, p -> p.putBoolean("tutorialmode", false).putBoolean("firsttimenoads", false));
		r.toLevel(0);
		ActionResolver real = r.var.gameservices;
		// A dynamic proxy passes every call on to the real resolver except nativeReady, which
		// answers false; with interstitials also disabled, no ad of either kind may be shown.
		r.var.gameservices = (ActionResolver) Proxy.newProxyInstance(ActionResolver.class.getClassLoader(), new Class<?>[] {ActionResolver.class},
				(p, m, a) -> m.getName().equals("nativeReady") ? false : m.invoke(real, a));
		r.h.lang.disableinterstitials = true;
		r.h.key(Keys.ESCAPE);
		r.h.until(() -> r.var.gamemode == SharedVariables.mainmenu, 600, "map");
		assertEquals(List.of(), r.calls);
	}

	@Test
	void nativePopupAfterAGameHoldsTheNextScreenUntilClosed() throws Exception {
		Rig r = new Rig(dir, p -> p.putBoolean("tutorialmode", false));
		r.toLevel(0);
		r.h.frames(26 * 30);
		// After 26 s the game is played to its end, and playOn then brings up the native popup
		// instead of the next game.
		r.playToEnd();
		r.playOn();
		assertTrue(r.var.nativead.onscreen);
		// Frames keep running with the popup up; the game must neither move on nor call showNative
		// again.
		r.h.frames(60);
		assertEquals(List.of("showNative true"), r.calls);
		assertEquals(1, r.var.gamemode, "next screen waits for the popup");

		// Declining hides the popup and tells the service with showNative false.
		r.h.tap(r.var.nativead.decline.touch);
		r.h.frames(1);
		assertFalse(r.var.nativead.onscreen);
		assertEquals(List.of("showNative true", "showNative false"), r.calls);
		assertTrue(r.var.nativetimer < 1, "timer restarted");
		// Once the popup is closed, the held-back transition runs within 100 frames.
		r.h.until(() -> r.var.gamemode == SharedVariables.transitionin, 100, "transition to the next game");
		r.inGame();
	}

	@Test
	void ratePromptAfter30SessionsOpensTheStorePage() throws Exception {
		// 30 earlier sessions (this run is the 31st).
		Rig r = new Rig(dir, p -> p.putInteger("sessions", 30).putBoolean("tutorialmode", false));
		// sessions counts the current run too: 30 stored plus this start gives 31.
		assertEquals(31, r.var.sessions);
		r.toLevel(0);
		r.playToEnd();
		r.playOn();
		// Past 30 sessions the end of a game brings up the rate prompt and marks rate30.
		assertTrue(r.var.rate.onscreen);
		assertTrue(r.var.rate30);
		assertFalse(r.var.leaving, "waits for an answer");
		r.h.frames(30);

		// Tapping show closes the prompt, sets rated and opens the store link, which Rig records
		// in urls.
		r.h.tap(r.var.rate.show.touch);
		assertFalse(r.var.rate.onscreen);
		assertTrue(r.var.rated);
		assertEquals(List.of(r.h.lang.gameurl), r.urls);
		r.inGame();
		// Pause saves prefs, which must now hold rated.
		r.h.game.pause();
		assertTrue(r.var.prefs.getBoolean("rated", false));
	}

	@Test
	void ratePromptShowsOnceAfter30AndOnceAfter50UnlessRated() throws Exception {
		Rig r = new Rig(dir, null);
		SharedVariables v = r.var;
		// Traced: 30 sessions is not enough; 31 with no flags shows and sets rate30; 50 with
		// rate30 set does not show; 51 shows and sets rate50; 90 with both set shows nothing;
		// rated at 51 shows nothing and sets no flag.
		int[][] cases = {
			// sessions, rate30, rate50, rated -> shown, rate30 after, rate50 after
			{30, 0, 0, 0, 0, 0, 0},
			{31, 0, 0, 0, 1, 1, 0},
			{50, 1, 0, 0, 0, 1, 0},
			{51, 1, 0, 0, 1, 1, 1},
			{90, 1, 1, 0, 0, 1, 1},
			{51, 0, 0, 1, 0, 0, 0},
		};
		for (int[] c : cases) {
			v.sessions = c[0];
			v.rate30 = c[1] == 1;
			v.rate50 = c[2] == 1;
			v.rated = c[3] == 1;
			// The prompt is hidden before each case so onscreen reflects only that call.
			v.rate.setVisible(false);
			v.handleInGameAd();
			String at = "sessions " + c[0];
			assertEquals(c[4] == 1, v.rate.onscreen, at);
			assertEquals(c[5] == 1, v.rate30, at);
			assertEquals(c[6] == 1, v.rate50, at);
		}
	}
}
