/*
 * Holds the game's shared state in one object that other classes receive as `this`: logical screen
 * size, stages, cameras, UI screens, wild-card handlers, saved settings and ad and rating
 * counters. The constructor creates the build settings, cursor and cloud-save helper. setupKeys
 * must create the stages before continueSetupCommon hands them to the screens it builds. loadPrefs
 * needs table, file, settings, lang and GameMenu to be set already. screenSetUp fixes width and
 * height, which realToScreenX/Y, isNarrow and the cursor limits then rely on, while
 * checkPurchases, handleInGameAd and handleInterstitial turn purchase, cloud and ad flags into
 * visible screens.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Random;

public class SharedVariables {
	public int width;
	public int height;
	public int screensize;
	public float wratio;
	/**
	 * Compared against the mode constants below; handleInput uses it to pick which stage gets
	 * input.
	 */
	public int gamemode;
	public int sourcemode;
	public int destinationmode;
	public static final int mainmenu = 0;
	public static final int maingame = 1;
	public static final int transitionin = 2;
	public static final int transitionout = 3;
	
	// different shared wild card specific variables
	public static final int wiap = 7;
	public static final int oiap = 3;
	public static final float wildbubblefade = 0.45F;
	public static final float rightsound = 1F;
	public static final float leftsound = -1F;
	public static final float popupscaleinitial = 0.8F;
	public static final float popuptime = 1.10F;

	
	// different shared objects and variables
	public CardTable table;
	public OrthographicCamera camera;
	public OrthographicCamera topcamera;
	public boolean landscape;
	public MainGame BasicGame;
	public SettingsClass settings;
	public GameCursor cursor;
	public MasterClass master;
	public Menu GameMenu;
	public IAPClass iapscreen;
	public IAPEffect iapeffect;
	public RateClass rate;
	public Failed failed;
	public GameLang lang;
	public SharedFiles file;
	public Transition transition;
	public boolean settingsloaded = false;
	public boolean leaving = false;
	public boolean paused = false;
	public boolean enablesound;
	/**
	 * Both generators are replaced in the constructor, so these initial instances are never the
	 * ones in use.
	 */
	public Random fixedrandom = new Random();
	public Random truerandom = new Random();
	public RewardClass reward;
	public TokenPage tokenpage;
	public NativeClass nativead;
	public ActionResolver gameservices;
	public Stage gamestage;
	public Stage menustage;
	public Stage backstage;
	public Stage transitionstage;
	public Preferences prefs;
	public GameBuild build;
	public boolean ingamead;
	public WildDownUp wilddownup;
	public WildExpand wildexpand;
	public Shade shade;
	public WildUpDown wildupdown;
	public WildRightLeft wildrightleft;
	public WildSpecific wildspecific;
	public WildMultiple wildmultiple;
	public WildWildCard wildwildcard;
	public WildLeftRight wildleftright;
	public BubbleSoundFX bubblesound;
	public Group cursorlayer;
	public Stage adsiapstage;
	public GameOver gameoverscreen;
	public Group betweengroup;
	public Stage ingamescorestage;
	public long leaderboardscore;
	public boolean firstad = true;
	public boolean firstscreen = true;
	public boolean shownative = false;
	public int adcount = 0;
	public float interstitialtimer = 0;
	public float rewardtimer = 0;
	public float nativetimer = 0;
	public int numpuzzles;
	public int levelnumber = 0;
	public int maxlevel = -1;
	public boolean introfx = false;
	/**
	 * One slot per music track, sized by SharedFiles.maxtracks; trackindex selects the current one
	 * and is saved in the preferences.
	 */
	public Music[] gametrack = new Music[SharedFiles.maxtracks];
	public int trackindex = 0;
	public boolean showads;
	public boolean firsttimenoads;
	public int sessions;
	public boolean showfish = true;
	public boolean tutorialmode = false;
	public boolean rate30 = false;
	public boolean rated = false;
	public boolean rate50 = false;
	/**
	 * Grid matching lang.iap by wild type and option; an entry stays true from the moment
	 * checkPurchases credits a purchase until it starts that purchase's on-screen effect.
	 */
	private boolean[][] purchased = new boolean[7][3];
	/**
	 * While true, screenSetUp always takes the rescaling branch and ignores the real window size.
	 */
	private Boolean alwaysresize = true;
	/**
	 * Logical length of the screen's shorter side used when rescaling.
	 */
	private int resizevalue = 1200;
	public boolean backbutton;

	public SharedVariables(int startgame) {
		// Seed 0 gives the same sequence on every run, while truerandom is seeded from the clock
		// and differs per run.
		fixedrandom = new Random(0);
		truerandom = new Random(System.currentTimeMillis());
		// build has to exist first, because the cursor and the preference file name both read from
		// it.
		build = new GameBuild(startgame);
		cursor = new GameCursor(build.forcecursor);
		ingamead = false;
		for (int w = 0; w < 7; w++) {
			for (int o = 0; o < 3; o++) {
				purchased[w][o] = false;
			}
		}
		prefName = build.preferencesname;
		savedata = new SaveVars();
		// Binds the cloud-save helper to this object, so it can read and write these fields when
		// serialising.
		savedata.setVars(this);
	}
	
	// routes input to the stage of the current mode
	public void handleInput() {
        if (gamemode == maingame) {
			setGameInput();
		} else {
			setMenuInput();
		}
	}

	public void setMenuInput() {

		// A fresh multiplexer replaces whatever processor was set, so the menu stage becomes the
		// only receiver of input until the next switch.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(menustage);
		Gdx.input.setInputProcessor(multiplexer);
	}

	public void setGameInput() {

		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(gamestage);
		Gdx.input.setInputProcessor(multiplexer);
	}
	
	/**
	 * Needs table and file to be set, since their wild, token and volume values are written
	 * unconditionally.
	 */
	public void savePrefs(boolean cloudsave) {
		if (prefs != null) {
			prefs.putLong("leaderboardscore", leaderboardscore);
			prefs.putBoolean("showads", showads);
			prefs.putBoolean("enablesound", enablesound);
			prefs.putBoolean("showfish", showfish);
			// Always stored as false, so after the first save loadPrefs reads false and
			// handleInterstitial may then show interstitials.
			prefs.putBoolean("firsttimenoads", false);
			prefs.putInteger("levelnumber", levelnumber);
			prefs.putInteger("maxlevel", maxlevel);
			prefs.putBoolean("tutorialmode", tutorialmode);
			// Writes 20 slots, so table.wildcount and table.tokencount need at least 20 entries.
			for (int w = 0; w < 20; w++) {
				prefs.putInteger("wildcount" + w, table.wildcount[w]);
				prefs.putInteger("tokencount" + w, table.tokencount[w]);
			}
			prefs.putFloat("musicvolume", file.musicvolume);
			prefs.putFloat("soundvolume", file.soundvolume);
			prefs.putInteger("trackindex", trackindex);
			prefs.putInteger("sessions", sessions);
			prefs.putBoolean("rate30", rate30);
			prefs.putBoolean("rated", rated);
			prefs.putBoolean("rate50", rate50);
			// Flushes to local storage before any cloud upload, so the local copy is written
			// first.
			prefs.flush();
			if (cloudsave == true) sendToCloud();
		}
	}

	private SaveVars savedata;
	
	private void sendToCloud() {
		// The cloud copy is the string built by SaveVars from this object's fields, not the
		// preferences file itself.
		gameservices.saveGame(savedata.toGString());
	}

	public void loadPrefs() {
		if (prefs == null) {
			// Opens the preference file lazily under the name taken from the build settings.
			prefs = Gdx.app.getPreferences(prefName);
		}
		leaderboardscore = prefs.getLong("leaderboardscore", 0);
		trackindex = prefs.getInteger("trackindex", 0);
		firsttimenoads = prefs.getBoolean("firsttimenoads", true);
		firstad = prefs.getBoolean("firstad", true);
		enablesound = prefs.getBoolean("enablesound", true);
		showfish = prefs.getBoolean("showfish", true);
		settings.swimming.swap(showfish);
		settings.swimming.setVisible(settings.onscreen);
		showads = prefs.getBoolean("showads", build.ads);
		tutorialmode = prefs.getBoolean("tutorialmode", true);
		levelnumber = prefs.getInteger("levelnumber", 0);
		maxlevel = prefs.getInteger("maxlevel", -1);
		for (int w = 0; w < 20; w++) {
			// Every wild slot defaults to 1 on first run except the undo slot, which starts with
			// 6.
			if (w != Math.abs(CardTable.wildundo)) {
				table.wildcount[w] = prefs.getInteger("wildcount" + w, 1);
			} else {
				table.wildcount[w] = prefs.getInteger("wildcount" + w, 6);
			}
			table.tokencount[w] = prefs.getInteger("tokencount" + w, 0);
		}
		sessions = prefs.getInteger("sessions", 0);
		// Counts this launch; the new total is written back on the next savePrefs and drives the
		// rating prompts in handleInGameAd.
		sessions++;
		rate30 = prefs.getBoolean("rate30", false);
		rated = prefs.getBoolean("rated", false);
		rate50 = prefs.getBoolean("rate50", false);
		file.musicvolume = prefs.getFloat("musicvolume", 0.75F);
		settings.music.setVolume(file.musicvolume);
		file.soundvolume = prefs.getFloat("soundvolume", 0.75F);
		settings.sound.setVolume(file.soundvolume);
		GameMenu.prepareLevelScreens();
		GameMenu.prepareLevelScreens();
		settingsloaded = true;
		// Cloud data is requested only once it is wanted and has not yet arrived; checkPurchases
		// later applies it through checkLoadData.
		if (lang.cloudloaded == false && lang.loadingcloud) {
			gameservices.loadCloudData();
		}
	}

	public int overscanx;

	private String prefName;

	public void screenSetUp() {
		float screenwidth = Gdx.graphics.getWidth();
		float screenheight = Gdx.graphics.getHeight();

		// Portrait when taller than wide; the shorter side picks the screensize step, and
		// landscape below mirrors this using the height.
		if (screenheight > screenwidth) {
			landscape = false;
			screensize = 240;
			if (screenwidth > 288) {
				screensize = 320;
			}
			if (screenwidth > 440) {
				screensize = 480;
			}
			if (screenwidth > 550) {
				screensize = 600;
			}
			if (screenwidth > 660) {
				screensize = 720;
			}
			if (screenwidth > 740) {
				screensize = 800;
			}
			if (screenwidth > 924) {
				screensize = 1024;
			}
			if (screenwidth > 1084) {
				screensize = 1200;
			}
			// Example: a 1080x2340 portrait window first steps to 1024, then rescales to
			// screensize 1200, width 1200 and height (1200/1080)*2340 = 2600.
			if (screenwidth > resizevalue * 1.25F || alwaysresize == true) {
				screenresize = true;
				screensize = resizevalue;
				height = (int) (((float) screensize / Gdx.graphics.getWidth()) * Gdx.graphics.getHeight());
				width = screensize;
			} else {
				screenresize = false;
				width = Gdx.graphics.getWidth();
				height = Gdx.graphics.getHeight();
			}
		} else {
			landscape = true;
			screensize = 240;
			if (screenheight > 288) {
				screensize = 320;
			}
			if (screenheight > 440) {
				screensize = 480;
			}
			if (screenheight > 550) {
				screensize = 600;
			}
			if (screenheight > 660) {
				screensize = 720;
			}
			if (screenheight > 740) {
				screensize = 800;
			}
			if (screenheight > 924) {
				screensize = 1024;
			}
			if (screenheight > 1084) {
				screensize = 1200;
			}
			if (screenheight > resizevalue * 1.25F || alwaysresize == true) {
				screenresize = true;
				screensize = resizevalue;
				width = (int) (((float) screensize / Gdx.graphics.getHeight()) * Gdx.graphics.getWidth());
				height = screensize;
			} else {
				screenresize = false;
				width = Gdx.graphics.getWidth();
				height = Gdx.graphics.getHeight();
			}
		}
		cursor.setMax(width, height);
		// Starts the cursor about 79% across and a third of the way down the logical screen.
		cursor.setCoords((int) (((float) width / 4) * 3.15f), (int) ((float) height / 3));
		if (build.overscan) {
			// Example: width 1200 gives an overscan margin of 42 pixels.
			overscanx = (int) (width * 0.035F);
		} else {
			overscanx = 0;
		}
	}
	
	/**
	 * Expects table to be set and setupKeys to have run, since the screens below are given
	 * menustage, adsiapstage and ingamescorestage.
	 */
	void continueSetupCommon() {
		table.init();
		bubblesound = new BubbleSoundFX(this, 0.4F);
		gameoverscreen = new GameOver(this, adsiapstage);
		wilddownup = new WildDownUp(this);
		wildexpand = new WildExpand(this);
		wildupdown = new WildUpDown(this);
		wildrightleft = new WildRightLeft(this);
		wildspecific = new WildSpecific(this);
		wildmultiple = new WildMultiple(this);
		wildwildcard = new WildWildCard(this);
		wildleftright = new WildLeftRight(this);
		settings = new SettingsClass(this, menustage);
		tokenpage = new TokenPage(this, menustage);
		shade = new Shade(this, ingamescorestage);
		reward = new RewardClass(this, adsiapstage);
		rate = new RateClass(this, adsiapstage);
		failed = new Failed(this, adsiapstage);
		// The token bar and more-games panel are attached to the game-over screen after it exists.
		gameoverscreen.tokenbar = new TokenBar(this, adsiapstage);
		gameoverscreen.moregames = new MoreGames(this, adsiapstage);
		nativead = new NativeClass(this, adsiapstage);
		iapscreen = new IAPClass(this, adsiapstage);
		iapeffect = new IAPEffect(this, adsiapstage);
	}

	public void checkPurchases() {
		for (int w = 0; w < 7; w++) {
			for (int o = 0; o < 3; o++) {
				if (lang.iap[w][o].purchased) {
					// Option w credits wild slot 13 + w, so the seven types fill slots 13 to 19,
					// inside the 20 slots that savePrefs keeps.
					table.wildcount[Math.abs(-13) + w] = table.wildcount[Math.abs(-13) + w] + lang.iap[w][o].quantity;
					purchased[w][o] = true;
					// Clearing the store flag ensures each purchase is credited once, and saving
					// right away keeps the new count locally and in the cloud.
					lang.iap[w][o].purchased = false;
					gameservices.hasPurchased(w, o);
					showads = false;
					savePrefs(true); // make sure it saves to cloud
					prefs.flush();
				}
			}
		}
		// A running purchase effect is hidden once it reports that it has finished.
		if (iapeffect.onscreen) {
			if (iapeffect.checkDone()) {
				iapeffect.hideAll();
			}
		}
		// Only when no effect is showing and the app has focus is a pending purchase shown.
		if (iapeffect.onscreen == false && gameservices.haveFocus()) {
			for (int w = 0; w < 7; w++) {
				for (int o = 0; o < 3; o++) {
					if (purchased[w][o]) {
						showads = false;
						purchased[w][o] = false;
						if (tokenpage.onscreen) { // for mid-game iap's
							tokenpage.update();
							tokenpage.setVisible(true);
						}
						if (gamemode == SharedVariables.maingame) {
							// The slot is passed as a negative index, matching the form of
							// CardTable.wildundo.
							table.wild.updateCount(-(Math.abs(-13) + w), false);
						}
						iapeffect.start(w, o, (int) iapscreen.card.getY());
						// Pushing both counters past their limits ends both loops, so each call
						// starts one effect and any other pending purchases wait for later calls.
						w = 7;
						o = 3;
					}
				}
			}
		}
		checkLoadData();
	}

	public void setupKeys() {
		gamestage = new Stage() {
			// Escape and Back only raise the backbutton flag for other code to act on, while U
			// asks the table to undo; returning true marks the key as handled.
			public boolean keyDown(int keyCode) {
				boolean keyProcessed = false;
				if (keyCode == Keys.ESCAPE || keyCode == Keys.BACK) { //escape or back button
					handleBackButton();
					keyProcessed = true;
				} else if (keyCode == Keys.U) {
					table.doundo = true;
					table.inundo = true;
					keyProcessed = true;
				}
				return keyProcessed;
			}
		};

		adsiapstage = new Stage() {
			public boolean keyDown(int keyCode) {
				boolean keyProcessed = false;
				if (keyCode == Keys.ESCAPE || keyCode == Keys.BACK) { // escape back button
					handleBackButton();
					keyProcessed = true;
				}
				return keyProcessed;
			}
		};

		menustage = new Stage() {
			public boolean keyDown(int keyCode) {
				boolean keyProcessed = false;
				if (keyCode == Keys.ESCAPE || keyCode == Keys.BACK) { // escape key
					handleBackButton();
					keyProcessed = true;
				}
				return keyProcessed;
			}
		};

		// These three stages have no key handling.
		backstage = new Stage();
		
		ingamescorestage = new Stage();

		transitionstage = new Stage();
	}

	public boolean isTouched() {
		// A press counts whether it comes from real touch input or from the cursor's down flag.
		if (Gdx.input.isTouched() == true || cursor.touchd == true) {
			return true;
		} else {
			return false;
		}
	}

	public boolean justTouched() {
		if (Gdx.input.justTouched() == true) {
			return true;
		} else if (cursor.touchd == true && cursor.touchu == true) {
			cursor.touchd = false;
			cursor.touchu = false;
			return true;
		} else {
			return false;
		}
	}

	public void handleBackButton() {
		backbutton = true;
	}

	public Boolean screenresize;

	public void checkLoadData() {
		// gotclouddata ensures cloud data is applied once per session, and resetting cloudloaded
		// stops the same load from running again.
		if (lang.cloudloaded && !lang.gotclouddata) {
			lang.gotclouddata = true;
			lang.cloudloaded = false;
			savedata.fromGString(gameservices.loadGamedata());
		}
	}

	public int realToScreenX(int ix) {
		// Maps a real pixel to logical units, for example x 540 in a 1080-wide window with width
		// 1200 gives 600.
		return (int) (((float) ix / Gdx.graphics.getWidth()) * width);
	}

	public int realToScreenY(int iy) {
		return (int) (((float) iy / Gdx.graphics.getHeight()) * height);
	}

	public boolean isNarrow() {
		// Example: 1200x2600 gives 0.46 and is narrow, while a 1920x1080 window rescaled to
		// 2133x1200 gives 1.78 and is not.
		if (((float) width / height) < 1.44F) {
			return true;
		} else {
			return false;
		}
	}

	public void handleInGameAd() {
		// The rating prompt takes priority: one is shown after more than 30 sessions and another
		// after more than 50, each once, and none once rated.
		if ((sessions > 30 && !rated && !rate30) || (sessions > 50 && !rate50 && !rated)) {
			if (!rate30)
				rate30 = true;
			else
				rate50 = true;
			rate.setVisible(true);
			leaving = false;
		} else if (nativead.possible && showads == true && nativetimer > lang.nativedelaysecs && gameservices.nativeReady() && lang.disablenatives == false) {
			firstad = false;
			// Once the native count reaches lang.replacenative and an interstitial may show, the
			// count resets and an interstitial is tried in place of the native ad.
			if (nativead.count > lang.replacenative - 1 && gameservices.interStitialReady() && lang.disableinterstitials == false
					&& lang.dataset != 0 && adcount < lang.maxinterstitials && interstitialtimer > lang.interstitialdelaysecs) {
				nativead.count = 0;
				handleInterstitial();
			} else {
				nativead.setVisible(true);
				ingamead = false;
			}
		} else {
			// With no native ad possible, the native ad is hidden and an interstitial is tried
			// once the native delay has passed.
			if (nativetimer > lang.nativedelaysecs) {
				nativead.setVisible(false);
				handleInterstitial();
			}
		}
	}

	public void handleInterstitial() {
		if (adcount < lang.maxinterstitials && showads == true && interstitialtimer > lang.interstitialdelaysecs
				&& firsttimenoads == false && gameservices.interStitialReady() && lang.disableinterstitials == false) {
			// ingamead marks that an interstitial is due, and resetting the timer and counting it
			// enforces both the delay and the maxinterstitials cap.
			ingamead = true;
			interstitialtimer = 0;
			adcount++;
			nativead.setVisible(false);
		} else {
			// Fallback when the interstitial cannot show: prefer a ready native ad, otherwise a
			// ready interstitial that is enabled and within the cap. Neither is tried while
			// firsttimenoads is true.
			if (((gameservices.interStitialReady() == false || lang.disableinterstitials == true) && firsttimenoads == false)) {
				if (gameservices.nativeReady()) {
					firstad = false;
					nativead.setVisible(true);
					ingamead = false;
				} else if (gameservices.interStitialReady() && lang.disableinterstitials == false && adcount < lang.maxinterstitials) {
					nativead.setVisible(false);
					ingamead = true;
					interstitialtimer = 0;
					adcount++;
				}
			}
		}
	}
}
