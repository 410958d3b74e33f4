/*
 * Starts the desktop build of the game in English. english() fills a GameLang with the English
 * strings, the ten tutorial steps and 21 wild-card purchase offers. main hands that table and the
 * cloud save file to one DesktopServices object, then opens a 1280 by 720 window. A window
 * listener keeps the services told whether the window is minimised. The same services object and
 * language table are then given to the game.
 */
package com.nornetra.oceansolitaire;

import java.io.File;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;

//*************************************************************
//* STARTS THE GAME ON THE DESKTOP IN ENGLISH !!
//*************************************************************
public class DesktopLauncher {

	/**
	 * The cloud save file; the system property oceansolitaire.cloudsave overrides the default,
	 * which lies beside the desktop prefs.
	 */
	public static File cloudFile() {
		return new File(System.getProperty("oceansolitaire.cloudsave",
				System.getProperty("user.home") + "/.prefs/" + new GameBuild(GameBuild.PC).preferencesname + ".cloud"));
	}
	//------------------------------------------
	public static GameLang english() {
		GameLang lang = new GameLang();
		lang.lang = "en";
		lang.standard = 0;
		lang.dataset = 0;
		lang.rectwl = 480;
		lang.recthl = 400;

		lang.failed = "Out of moves!";
		lang.rate = "Enjoying the game?|Please rate it!";
		lang.rewarded = "You got 2 extra cards!";
		lang.collect3 = "Collect 3 pieces to complete a treasure";
		lang.policy = "Privacy Policy";
		lang.moregames = "More Games";
		lang.swimmingfish = "Swimming fish";
		lang.playmoregames = "Play more games";
		lang.connectgp = "Connect to|Google Play";
		lang.disconnectgp = "Disconnect from|Google Play";
		lang.viewvideo = "Watch a video";
		lang.reward = "Reward";
		lang.game = "Game";
		lang.wildwildcard = "Tap any card on the table to play it";
		lang.wildspecific = "Tap a card on the table to clear it";
		lang.wildmultiple = "Up to two more cards are cleared too";
		lang.wildrightleft = "Tap a card to clear its row";
		lang.wildupdown = "Tap a card to clear its column";
		lang.select5 = "Select";
		lang.select5cards = "cards to add to your stash";
		lang.collectstarfish = "Collect";
		lang.towinatreasure = "starfish to win a treasure";
		lang.solvepuzzle = "Solve puzzle";
		lang.tounlock = "to unlock";
		lang.threestarsneeded = "Three stars are needed to win a treasure";
		lang.selecttreasure = "Select a treasure";
		lang.alreadyopened = "Already opened. Pick another!";
		lang.newwildcardunlocked = "New wild card unlocked!";
		lang.leaderboardpoints = "leaderboard points";
		lang.allpuzzles = "All puzzles solved!";
		lang.noundo = "Nothing to undo";
		lang.nowildundo = "Wild cards can't be undone";

		// Steps are filled in the order the tutorial shows them, indices 0 through 9.
		lang.tutorial[0] = "Tap a card one higher or one lower than the card in the centre";
		lang.tutorial[1] = "No match? Tap the stash for a new centre card";
		lang.tutorial[2] = "Tap the wild card to clear the cards around it";
		lang.tutorial[3] = "Now match the cards that are left";
		lang.tutorial[4] = "This wild card clears its column. Tap it!";
		lang.tutorial[5] = "This one clears its row. Tap it!";
		lang.tutorial[6] = "Tap the card that matches the centre card";
		lang.tutorial[7] = "Made a mistake? Tap undo to take the move back";
		lang.tutorial[8] = "The move is undone. Keep matching cards";
		lang.tutorial[9] = "Clear every card to solve the puzzle";

		// Seven wild cards by three offers: more cards for more money, with a bonus percentage.
		int[] quantity = {3, 10, 25};
		float[] price = {0.99f, 2.99f, 5.99f};
		int[] percentage = {0, 10, 25};
		// w picks the wild card and o the offer, so iap[w][o] holds matching entries from the
		// three arrays above.
		for (int w = 0; w < 7; w++) {
			for (int o = 0; o < 3; o++) {
				lang.iap[w][o] = new BuyApp();
				// The SKU joins the wild number 13 to 19 with the offer's card count, so w=0, o=0
				// gives "wild13_3" and w=6, o=2 gives "wild19_25". Every one of the 21 pairs gets
				// a different SKU.
				lang.iap[w][o].sku = "wild" + (13 + w) + "_" + quantity[o];
				lang.iap[w][o].price = price[o];
				lang.iap[w][o].quantity = quantity[o];
				lang.iap[w][o].percentage = percentage[o];
			}
		}
		return lang;
	}
	//------------------------------------------
	public static void main(String[] args) {
		GameLang lang = english();
		// The services are built before the window exists, so they cannot ask the window directly
		// and wait for the listener's reports instead.
		DesktopServices services = new DesktopServices(lang, cloudFile());
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Ocean Solitaire");
		config.setWindowedMode(1280, 720);
		// The game's focus check asks the services; they answer from the window.
		config.setWindowListener(new Lwjgl3WindowAdapter() {
			@Override
			public void iconified(boolean isIconified) {
				// Minimising reports the window hidden, and restoring reports it shown again.
				services.setWindowShown(!isIconified);
			}
		});
		// One object serves in all three service parameters, so state it holds, such as the shown
		// flag, is the same for each role.
		new Lwjgl3Application(new OceanSolitaire(services, services, services, lang, GameBuild.PC), config);
	}
}
