/*
 * Drives the real game headlessly through the level map's settings panel, collection page and
 * store, and checks what each tap changes and what it sends out of the game. Each test builds a
 * Rig on its temporary folder. The Rig replaces Gdx.net, Gdx.audio and the game's services with
 * recorders, writes any saved prefs, and only then enters the map, so every later tap is recorded.
 * Taps go through the harness onto actors found with the private-field reader get, and the results
 * are read back the same way.
 */
package com.nornetra.oceansolitaire;

import static com.nornetra.oceansolitaire.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** The level map's settings panel, the collection page and the store. */
class MenusTest {
	/**
	 * JUnit makes a fresh folder for each test. The game's files and the "cloud" folder live in
	 * it, so one test never sees another's saves, while two Rigs in one test share them.
	 */
	@TempDir
	File dir;

	/**
	 * The real game in a GameHarness, with recorders for what leaves the game: opened links,
	 * calls to the Play services stand-in, and sound volumes.
	 */
	static class Rig {
		final GameHarness h;
		final SharedVariables var;
		/**
		 * urls gets each openURI argument in call order. calls gets one string per recorded
		 * services call; for example, buyItem(1, 1) is recorded as "buyItem 1 1".
		 */
		final List<String> urls = new ArrayList<>(), calls = new ArrayList<>();
		/**
		 * Holds every volume set on any sound loaded from bubbles.mp3, in order, across all of
		 * that sound's ids.
		 */
		final List<Float> bubbleVolumes = new ArrayList<>();

		/** prefs sets up what the player had saved before this run. */
		Rig(File dir, Consumer<Preferences> prefs) throws Exception {
			h = new GameHarness(dir);
			var = h.var;
			// HeadlessNet.openURI would start a browser where a desktop is present.
			Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (p, m, a) -> {
				if (m.getName().equals("openURI")) urls.add((String) a[0]);
				return m.getReturnType() == boolean.class ? false : null;
			});
			Gdx.audio = new MockAudio() {
				@Override
				public Sound newSound(FileHandle file) {
					// Only a file named bubbles.mp3 gets the recording setVolume; every other
					// sound is a plain MockSound.
					if (!file.name().equals("bubbles.mp3")) return new MockSound();
					return new MockSound() {
						@Override
						public void setVolume(long id, float volume) { bubbleVolumes.add(volume); }
					};
				}
			};
			// buyItem and showAds are recorded and still run the desktop behaviour. Achievements,
			// leaderboard and showNative are recorded only.
			DesktopServices rec = new DesktopServices(h.lang, new File(dir, "cloud")) {
				@Override
				public void buyItem(int w, int o) { calls.add("buyItem " + w + " " + o); super.buyItem(w, o); }
				@Override
				public void getAchievementsGPGS() { calls.add("achievements"); }
				@Override
				public void getLeaderboardGPGS() { calls.add("leaderboard"); }
				@Override
				public void showAds(boolean show) { calls.add("showAds " + show); super.showAds(show); }
				@Override
				public void showNative(boolean show) { calls.add("showNative " + show); }
			};
			// One recorder goes into var.gameservices and two private handler fields of the game,
			// so a call is recorded whichever of the three paths the game uses.
			var.gameservices = rec;
			set(h.game, "myRequestHandler", rec);
			set(h.game, "bannerRequestHandler", rec);
			// A null prefs means a first run. Otherwise the edits to "treasures" are flushed
			// before toMap, so the map starts from them.
			if (prefs != null) {
				Preferences p = Gdx.app.getPreferences("treasures");
				prefs.accept(p);
				p.flush();
			}
			h.toMap();
		}

		/** A finger held one frame at a stage point of the menu, then lifted. */
		void press(float x, float y) {
			// The harness takes finger positions in screen pixels, so a menu-stage point is
			// converted first.
			Vector2 p = var.menustage.stageToScreenCoordinates(new Vector2(x, y));
			h.fingerx = (int) p.x;
			h.fingery = (int) p.y;
			// A press lasts two frames: down for one, then up for one, so the game sees both the
			// touch and the release.
			h.down = true;
			h.frames(1);
			h.down = false;
			h.frames(1);
		}

		/** Taps a level on the map page and waits until its table is dealt. */
		void toLevel(int slot) throws InterruptedException {
			// slot picks one of the levels shown on the map's active page.
			h.tap(var.GameMenu.levelscreen[var.GameMenu.activescreen].level[slot].image.touch);
			inGame();
		}

		void inGame() throws InterruptedException {
			// Ready means main-game mode, no leaving or intro effect running, and the deck at
			// rest.
			h.await(() -> var.gamemode == SharedVariables.maingame && !var.leaving && !var.introfx && !var.table.deck.isMoving(), "in a game");
		}

		/** Plays greedily (a match or a table wild if any, else the stash) until the game ends. */
		void playToEnd() throws Exception {
			CardTable t = var.table;
			// The loop is capped at 400 rounds of 5 frames each and stops as soon as the reward
			// panel or the game-over screen shows.
			for (int n = 0; n < 400 && !var.reward.onscreen && !var.gameoverscreen.active; n++) {
				h.frames(5);
				// Nothing is tapped while cards fly or a wild plays out.
				if (t.deck.isMoving() || t.wildcardactive) continue;
				Actor tap = ((TouchPad) get(t.stash, "touch")).touch;
				for (int c = 0; c < t.deck.activecards; c++) {
					Card k = t.deck.card[c];
					// && binds tighter than ||, so a card is chosen when it is active and in the
					// deck and either matches or has a negative value and is uncovered.
					if (k.active && k.indeck && (t.isMatch(k) || k.value < 0 && !t.isCovered(k))) {
						tap = (Actor) get(k, "touch");
						break;
					}
				}
				h.tap(tap);
			}
			assertTrue(var.reward.onscreen || var.gameoverscreen.active, "game ended");
			// 90 more frames let the end screen finish appearing before its buttons are tapped.
			h.frames(90);
		}

		/** After a game: replay from the out-of-moves panel, or go on from the game-over screen. */
		void playOn() {
			h.tap(var.reward.onscreen ? var.reward.reset.touch : var.gameoverscreen.next.touch);
		}
	}


	/** The visible hit area of a TouchImage, a TouchPad or a label's pad, by field name. */
	static Actor hit(Object o, String name) throws Exception {
		Object v = get(o, name);
		// A ShadowLabel is swapped for its own "touch" pad. Any value that is neither a TouchImage
		// nor a TouchPad then fails the cast.
		if (v instanceof ShadowLabel) v = get(v, "touch");
		return v instanceof TouchImage ? ((TouchImage) v).touch : ((TouchPad) v).touch;
	}

	static String text(MultiStrokeLabel label) throws Exception {
		StringBuilder s = new StringBuilder();
		// Each non-null line is followed by '|', so a one-line label showing "abc" gives "abc|".
		for (StrokeLabel l : (StrokeLabel[]) get(label, "line")) if (l != null) s.append(l.getText()).append('|');
		return s.toString();
	}

	//------------------------------------------
	@Test
	void settingsSetsVolumesFishAndOpensLinks() throws Exception {
		Rig r = new Rig(dir, null);
		SettingsClass s = r.var.settings;
		// The policy link stays hidden until the panel opens.
		assertFalse(hit(s, "policy").isVisible());
		r.h.tap(hit(r.var.GameMenu, "settings"));
		assertTrue(s.onscreen);
		r.h.frames(40);

		// Pressing at the middle of the sound bar, just under its top edge, should set the volume
		// to about 0.5, within 0.02.
		r.press(s.sound.leftgetX() + (s.sound.getMaxX() - s.sound.leftgetX()) / 2, s.sound.barTop() - 2);
		assertEquals(0.5f, r.var.file.soundvolume, 0.02f);
		// The bar's left edge gives 0, and a muted icon's red channel drops to 0.6 while the sound
		// icon stays at 1.
		r.press(s.music.leftgetX(), s.music.barTop() - 2);
		assertEquals(0f, r.var.file.musicvolume);
		assertEquals(0.6f, s.music.icon.getColor().r, 0.001f, "muted music is dimmed");
		assertEquals(1f, s.sound.icon.getColor().r, 0.001f);

		assertTrue(r.var.showfish);
		// Tapping the ticked box turns the fish off and swaps which of the two boxes shows.
		r.h.tap(hit(s.swimming, "checked"));
		assertFalse(r.var.showfish);
		assertTrue(((TouchImage) get(s.swimming, "unchecked")).touch.isVisible());
		assertFalse(((TouchImage) get(s.swimming, "checked")).touch.isVisible());

		r.h.tap(hit(s, "moregames"));
		r.h.tap(hit(s, "policy"));
		// Links open in tap order: the language's more-games url first, then the policy page.
		assertEquals(List.of(r.h.lang.url, "http://www.games.example/privacy/"), r.urls);

		r.h.tap(hit(s, "xout"));
		// Closing the panel also hides its link pads.
		assertFalse(s.onscreen);
		assertFalse(hit(s, "moregames").isVisible());
	}

	@Test
	void aButtonGivenANewImageDrawsItUnderItsTapAreaAndStillTakesTaps() throws Exception {
		Rig r = new Rig(dir, null);
		TouchImage settings = get(r.var.GameMenu, "settings");
		settings.changeImage(r.var.file.gameatlas.findRegion("settings"));
		// After changeImage, the new picture sits at the same corner as the tap area.
		assertEquals(settings.touch.getX(), settings.background.getX());
		assertEquals(settings.touch.getY(), settings.background.getY());
		settings.setVisible(true);
		r.h.tap(settings.touch);
		assertTrue(r.var.settings.onscreen);
	}

	@Test
	void aResizedPadKeepsItsPlaceAndStillTakesTaps() throws Exception {
		Rig r = new Rig(dir, null);
		r.h.tap(hit(r.var.GameMenu, "settings"));
		TouchPad pad = get(get(r.var.settings, "policy"), "touch");
		int x = pad.getX(), y = pad.getY();
		// Widening the pad by 20 must leave its corner where it was.
		pad.reSize(pad.getWidth() + 20, pad.getHeight());
		assertEquals(x, pad.getX());
		assertEquals(y, pad.getY());
		r.h.tap(pad.touch);
		assertEquals(List.of("http://www.games.example/privacy/"), r.urls);
	}

	/** loadPrefs left the checkbox ticked after a restart with fish turned off. */
	@Test
	void fishTurnedOffStaysUntickedAfterRestart() throws Exception {
		Rig r = new Rig(dir, null);
		r.h.tap(hit(r.var.GameMenu, "settings"));
		r.h.tap(hit(r.var.settings.swimming, "checked"));
		// The first Escape closes the settings, the second leaves the game.
		r.h.key(Keys.ESCAPE);
		assertFalse(r.var.settings.onscreen);
		r.h.key(Keys.ESCAPE);
		assertTrue(r.h.exited);
		// On exit the backend pauses the listener, which saves the prefs.
		r.h.game.pause();

		// A second Rig on the same folder reads back what the first one saved.
		Rig again = new Rig(dir, null);
		assertFalse(again.var.showfish);
		again.h.tap(hit(again.var.GameMenu, "settings"));
		assertTrue(((TouchImage) get(again.var.settings.swimming, "unchecked")).touch.isVisible());
		assertFalse(((TouchImage) get(again.var.settings.swimming, "checked")).touch.isVisible());
	}

	/** BubbleSoundFX.fadeUpdate scaled by the zeroed timer/delay, so bubbles cut off at full volume. */
	@Test
	void bubblesOfAWildCardFadeOut() throws Exception {
		// Level 10 solved (a player's long way) unlocks the second wild slot; level 1 deals the
		// wild card there.
		Rig r = new Rig(dir, p -> p.putInteger("maxlevel", 9).putBoolean("tutorialmode", false));
		r.toLevel(0);
		CardTable t = r.var.table;
		// With maxlevel 9, the second wild slot holds the wild-wild card.
		assertEquals(CardTable.wildwildcard, t.wild.value[1]);
		r.h.tap(t.wild.touch[1].touch);
		// After arming the slot, the first playable card with a non-negative value is tapped to
		// set the wild off.
		for (int c = 0; c < t.deck.activecards; c++) {
			if (t.deck.card[c].value >= 0 && t.isPlayable(t.deck.card[c], true)) {
				r.h.tap((Actor) get(t.deck.card[c], "touch"));
				break;
			}
		}
		assertTrue(r.var.wildwildcard.active);
		r.h.until(() -> !r.bubbleVolumes.isEmpty(), 300, "bubbles fading");
		// Full bubble volume is the sound volume times 0.4. The first faded value must lie
		// strictly between 0 and that.
		float full = r.var.file.soundvolume * 0.4f;
		float first = r.bubbleVolumes.get(0);
		assertTrue(first > 0 && first < full, "faded volume " + first + " of " + full);
		r.h.frames(20);
		List<Float> v = r.bubbleVolumes;
		// Both bubble slots are set each frame.
		for (int i = 1; i < v.size(); i++) assertTrue(v.get(i) <= v.get(i - 1), "falling " + v);
		// By the end, the last value set is under a tenth of full.
		assertTrue(v.get(v.size() - 1) < 0.1f * full, "nearly silent at the end " + v);
		assertFalse(r.var.bubblesound.fadeout, "fade ended");
	}

	@Test
	void collectionShowsCountsTokensLocksAndOpensStore() throws Exception {
		// Two treasure tokens collected for the undo wild (slot 14), one of 3.
		Rig r = new Rig(dir, p -> p.putInteger("tokencount14", 2));
		r.h.tap(hit(r.var.GameMenu, "collection"));
		TokenPage page = r.var.tokenpage;
		assertTrue(page.onscreen);
		r.h.frames(40);

		TokenGroup[] groups = (TokenGroup[]) get(page, "tokens");
		TokenGroup undo = groups[0];
		// The first group on the page is the undo wild's, with token id 4.
		assertEquals(4, undo.tokenid);
		Image[] tokens = (Image[]) get(undo, "token");
		assertTrue(tokens[0].isVisible() && tokens[1].isVisible());
		// With tokencount14 at 2, two of the three token images show.
		assertFalse(tokens[2].isVisible());
		assertEquals("6", ((ShadowLabel) get(undo, "countlabel")).getText(), "6 undo wilds at start");
		assertEquals("1", ((ShadowLabel) get(groups[1], "countlabel")).getText());

		// The wild at collection place 3 (-16) needs level 10 solved.
		r.h.tap(hit(groups[3], "touch"));
		assertFalse(r.var.iapscreen.onscreen);
		assertEquals("Solve puzzle 10 to unlock|", text(page.infotext));

		r.h.tap(hit(undo, "touch"));
		assertTrue(r.var.iapscreen.onscreen, "store for an unlocked wild");
		// The store's cardnum is the wild-count slot less 13, so the undo slot 14 gives 1.
		assertEquals(14 - 13, (int) get(r.var.iapscreen, "cardnum"));
		r.h.frames(40);
		r.h.tap(hit(r.var.iapscreen, "xout"));
		assertFalse(r.var.iapscreen.onscreen);
		assertTrue(page.onscreen);
		r.h.tap(hit(page, "xout"));
		assertFalse(page.onscreen);
	}

	@Test
	void storeShowsOffersBuysUnpaidThenCreditsAPaidPurchaseOnce() throws Exception {
		Rig r = new Rig(dir, null);
		r.h.tap(hit(r.var.GameMenu, "collection"));
		r.h.frames(40);
		TokenGroup undo = ((TokenGroup[]) get(r.var.tokenpage, "tokens"))[0];
		r.h.tap(hit(undo, "touch"));
		IAPClass store = r.var.iapscreen;
		assertTrue(store.onscreen);
		r.h.frames(40);

		IAPItem[] items = (IAPItem[]) get(store, "iap");
		// For each of the three offers: price, wild count and bonus text, with " " when there is
		// no bonus.
		String[][] shown = {{"$0.99", "3x", " "}, {"$2.99", "10x", "(+10%)"}, {"$5.99", "25x", "(+25%)"}};
		for (int o = 0; o < 3; o++) {
			assertEquals(shown[o][0], ((ShadowLabel) get(items[o], "price")).getText());
			assertEquals(shown[o][1], ((ShadowLabel) get(items[o], "wilds")).getText());
			assertEquals(shown[o][2], ((ShadowLabel) get(items[o], "percentage")).getText());
		}

		r.h.tap(((TouchPad) get(items[1], "touch")).touch);
		// The second offer of the store for cardnum 1 is bought as item 1, offer 1.
		assertEquals(List.of("buyItem 1 1"), r.calls);
		r.h.frames(30);
		// The billing answer is unpaid, so after 30 frames the count stays at 6 and ads stay on.
		assertEquals(6, r.var.table.wildcount[14], "billing answered unpaid: nothing credited");
		assertFalse(r.var.iapeffect.onscreen);
		assertTrue(r.var.showads);

		// Billing reports the purchase paid (the stand-in never does).
		r.h.lang.iap[1][1].purchased = true;
		r.h.frames(1);
		// Once the flag is set, a single frame credits the offer: 6 + 10 = 16.
		assertEquals(16, r.var.table.wildcount[14]);
		// The flag is cleared as the purchase is credited, so later frames do not count it again.
		assertFalse(r.h.lang.iap[1][1].purchased);
		assertTrue(r.var.iapeffect.onscreen);
		assertFalse(r.var.showads, "a purchase turns ads off");
		assertTrue(r.h.services.loadGamedata().contains("|wildcount14:16|"), "saved to the cloud");
		assertEquals("16", ((ShadowLabel) get(undo, "countlabel")).getText());
		r.h.until(() -> !r.var.iapeffect.onscreen, 300, "effect ends");
		// Still 16 after the effect ends, so the purchase was counted only once.
		assertEquals(16, r.var.table.wildcount[14], "credited once");
	}
}
