/*
 * Builds and runs the level-select menu on the menu stage. It holds the background art, two
 * level-page screens, the page arrows, the settings, collection and game-services buttons, and a
 * status text. The constructor creates the actors, Init positions the buttons from the level
 * screen's size, and prepareLevelScreens loads the page for var.levelnumber and sets which arrows
 * are live. Logic then runs each frame to show everything and handle touches. Paging slides the
 * active LevelScreen out while the other one slides in with the new levels, then swaps
 * activescreen, so the two screens take turns. HideAll hides every actor when the menu is left.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Menu {
	public int menumode;
	public boolean visible;  

	/**
	 * Two screens take turns: activescreen indexes the one showing the current page, and
	 * otherScreen() gives the one that receives the next slide.
	 */
	public LevelScreen levelscreen[];
	public int activescreen;
	
	
	public SharedVariables var;
	/**
	 * Groups are added to menustage in this order, so later groups draw on top: the dark shade
	 * covers the arrows and level pages but not the status text or the game-services buttons.
	 */
	private Group backgroup, menugroup, levelgroup, updowngroup, googleshadegroup, textshadegroup, buttongroup;

	private Image back, compass, dark;
	private TouchImage down, up, settings, collection, googlebutton, achievements, leaderboard, signout;
	/**
	 * downactive and upactive are set by changeArrows and gate paging in buttonTouch;
	 * googleplayopen is true while the game-services panel (sign out, leaderboard, achievements)
	 * is expanded.
	 */
	private boolean downactive, upactive, googleplayopen;
	private Image coin[];
	private Image chain[];
	
	public static final int chains = 2;
	public static final int coins = 3;
	public static final int levelscreens = 2; // Number of level screens constructed for animation
	private MultiStrokeLabel infotext;
 
	
	public FadeSoundClass mapsound;
	
	public Menu(SharedVariables shared) {
		
		menumode =0;
		visible = false;	
		levelscreen = new LevelScreen[levelscreens];
		activescreen = 0;
		googleplayopen = false;
		coin = new Image[coins];
		chain = new Image[3];

		var = shared;
		
		//create the group of the menu elements on the applicable stages
		
		// background elements group
		backgroup = new Group();
		var.menustage.addActor(backgroup);
		
		// menu group
		menugroup = new Group();
		var.menustage.addActor(menugroup);
		
		// level group (things that move up and down on the pages)
		levelgroup = new Group();
		var.menustage.addActor(levelgroup);
		
		// up down group (up and down buttons)
		updowngroup = new Group();
		var.menustage.addActor(updowngroup);

		googleshadegroup = new  Group();
		var.menustage.addActor(googleshadegroup);
		textshadegroup = new Group();
		var.menustage.addActor(textshadegroup);
		buttongroup = new Group();
		var.menustage.addActor(buttongroup);

	
		setBackGround();

		for (int l=0;l<levelscreens;l++) {
			levelscreen[l] = new LevelScreen(var, levelgroup);
		}

		down = new TouchImage(var.file.gameatlas.findRegion("down"),var.file.gameatlas.findRegion("white"), updowngroup,  var.cursor);
		up = new TouchImage(var.file.gameatlas.findRegion("up"),var.file.gameatlas.findRegion("white"), updowngroup,   var.cursor);
		settings = new TouchImage(var.file.gameatlas.findRegion("settings"),var.file.gameatlas.findRegion("white"), updowngroup, var.cursor);
		collection = new TouchImage(var.file.gameatlas.findRegion("collection"),var.file.gameatlas.findRegion("white"), updowngroup, var.cursor);

		dark = new Image(var.file.gameatlas.findRegion("shade"));
		googleshadegroup.addActor(dark);
		dark.setWidth(var.width);
		dark.setHeight(var.height);
		dark.setVisible(false);

		googlebutton = new TouchImage(var.file.gameatlas.findRegion("googleplay"),var.file.gameatlas.findRegion("white"), buttongroup,  var.cursor);
		achievements = new TouchImage(var.file.gameatlas.findRegion("achievements"),var.file.gameatlas.findRegion("white"), buttongroup, var.cursor);
		leaderboard = new TouchImage(var.file.gameatlas.findRegion("leaderboard"),var.file.gameatlas.findRegion("white"), buttongroup, var.cursor);
		signout = new TouchImage(var.file.gameatlas.findRegion("signout"),var.file.gameatlas.findRegion("white"), buttongroup, var.cursor);				

		
		int pos = (levelscreen[activescreen].getX() - down.getWidth())/2;
		
			infotext = new MultiStrokeLabel("0", var.file.buttonfontatlas, textshadegroup, (int)(var.width*.90f));	
			infotext.setAdjustX(CardTable.infotextadjustx);
			// Per-language offsets for the status text replace the shared CardTable values set
			// just before.
			if (var.lang.lang.equals("kr")) infotext.setAdjustX(.07f);
			infotext.setAdjustY(CardTable.infotextadjusty);
			if (var.lang.lang.equals("cz") || var.lang.lang.equals("pl")) infotext.setAdjustY(-.080f);
			if (var.lang.lang.equals("kr")) infotext.setAdjustY(-.090f);
			infotext.setScale(CardTable.infotextscale,CardTable.infotextscale);
		infotext.setVisible(false);
		// The text starts hidden at x equal to the screen width, and HideAll puts it back there.
		infotext.setX(var.width);	 	
		infotext.setColor(CardTable.infotextcolor.r, CardTable.infotextcolor.g, CardTable.infotextcolor.b, CardTable.infotextcolor.a);
		infotext.setStrokeColor(CardTable.infotextstroke.r, CardTable.infotextstroke.g, CardTable.infotextstroke.b, CardTable.infotextstroke.a);
		 	
			
		mapsound = new FadeSoundClass(var, "swingin");
				
		menumode = 0;
	}
	
	
	// Set positions of arrows and other elements based on level screen size and position
	public void Init() {
		
		// Centres the arrow column in the space right of the level screen: with width 1280, a
		// screen 800 wide and a button 100 wide, upstart is 900 and buttonoffset is (1280-900)/2 +
		// 900 - 50 = 1040.
		int upstart = levelscreen[0].getWidth()+up.getWidth();
		int buttonoffset = (int)((var.width - upstart)/2 + (upstart - up.getWidth()*0.5f));
		// A column closer than 1.25 buttons to the right edge is set 1.125 buttons in; 1040 is
		// below 1280 - 125 = 1155, so it stays.
		if (buttonoffset > (var.width - up.getWidth()*1.25f)) buttonoffset = (int)(var.width - up.getWidth()*1.125f);
		up.setX(buttonoffset);
		down.setX(up.getX());
		
		settings.setX(up.getX() + (up.getWidth() - settings.getWidth())/2);
		googlebutton.setX(settings.getX());
		collection.setX(settings.getX());
		
		int i = 	var.height - levelscreen[activescreen].getMapHeight();
		
		float distance = googlebutton.getHeight()*0.1875f;
		// The game-services button is centred on the map's vertical middle; collection and up
		// stack above it, settings and down below it, with gaps of distance (3/16 of the button
		// height).
		googlebutton.setY(levelscreen[activescreen].getY()+ levelscreen[activescreen].getMapHeight()/2 - googlebutton.getHeight()/2);
		
		collection.setY((int)(googlebutton.getY() + distance + collection.getHeight()));
		up.setY((int)(collection.getY() +  collection.getHeight() + distance));
		settings.setY((int)(googlebutton.getY() - settings.getHeight() - distance));
		down.setY((int)(settings.getY() - down.getHeight() - distance));
		
		// The panel buttons run leftward from the settings column in one row at the game-services
		// button's height: sign out, then leaderboard, then achievements.
		signout.setX((int)(settings.getX() - 2.0f*distance - settings.getWidth()));
		leaderboard.setX((int)(signout.getX() - distance - leaderboard.getWidth()));
		achievements.setX((int)(leaderboard.getX() - distance - achievements.getWidth()));
		
		signout.setY(googlebutton.getY());
		achievements.setY(googlebutton.getY());
		leaderboard.setY(googlebutton.getY());
		
		for (int l=0;l<levelscreens;l++) {
			levelscreen[l].setMapXY(up.getX()+up.getWidth()/3);
		}
			
		 
	}
	
	// screen to 0 and hide 1
	public void prepareLevelScreens() {
			// Loads the page holding var.levelnumber into screen 0, hides screen 1 and recomputes
			// the arrows.
			activescreen = 0;
			levelscreen[activescreen].setActive();
			levelscreen[otherScreen()].setHidden();
			levelscreen[activescreen].setLevels(var.levelnumber);
			levelscreen[activescreen].setZIndex();
			changeArrows();
	}
	
	// reset the up down arrow state for the current page
	public void changeArrows(){
		downactive = false;
		upactive = false;

		// Level numbers are zero-based with ten per page, so levelnumber/10 is the page index; any
		// page but the first can go down.
		if (var.levelnumber/10 != 0) {
			downactive = true;
		}

		if (var.prefs != null) {
			// Up is keyed on the save entry for the first level of the next page: levelnumber 23
			// gives 20 + 10, key "lv-30".
			String key = new String("lv-"+(((var.levelnumber/10)*10)+10));
			if (var.prefs.getInteger(key, -1) > -1) {
				upactive = true;
			}
		}

		if (downactive) {
			this.down.resetColor();
		}
		else {
			// On the first page, down still works when the last puzzle has a save entry, which
			// lets buttonTouch wrap to the last page.
			if (onPage(var.levelnumber+1) == 1 && var.prefs.getInteger("lv-"+var.numpuzzles, -1) != -1) {
				this.down.resetColor();
				downactive = true;
			}
			else this.down.setDark();
		}
		// Whatever the key check found, upactive ends true here, so the up arrow is always lit;
		// showButtons and the condition in buttonTouch limit paging up.
		upactive = true;
		if (upactive) this.up.resetColor();
		else this.up.setDark();						
	}
	/**
	 * Any earlier actors are removed before new ones are made, so repeated calls leave no
	 * duplicates.
	 */
	public void setBackGround() {
		if (back != null) back.remove();
		back =  new Image(var.file.menubgatlas.findRegion("menubg"));
		backgroup.addActor(back);
		back.setVisible(false);
		back.setZIndex(1);
		
		int c;
		if (compass != null) compass.remove();
		compass = new Image(var.file.gameatlas.findRegion("menucompass"));
		backgroup.addActor(compass);
		compass.setVisible(false);
		compass.setZIndex(3);
		
		for (c=0;c<chains;c++) {
			if (chain[c] != null) chain[c].remove();
			chain[c] = new Image(var.file.gameatlas.findRegion("chain"+c)); 
			backgroup.addActor(chain[c]);
			chain[c].setVisible(false);
			chain[c].setZIndex(7);
			chain[c].setX(0); 
		}
		chain[0].setY(var.height -  chain[0].getHeight());
		chain[1].setY(0);
		
		for (c=0;c<coins;c++) {
			if (coin[c] != null) coin[c].remove();
			coin[c] = new Image(var.file.gameatlas.findRegion("coin"+c));
			backgroup.addActor(coin[c]);
			coin[c].setVisible(false);
			coin[c].setZIndex(10);
		}
		coin[0].setX(0);
		coin[0].setY((var.height)*0.77f);
		coin[1].setX(var.width - coin[1].getWidth());
		coin[1].setY((var.height)*0.74f);
		coin[2].setX(var.width*.89f);  
		coin[2].setY(0);
		
		// Scales the background to cover the whole screen with its aspect ratio kept, overflowing
		// on one axis, then centres it: a 1024x768 image (1.33) on a 1280x720 screen (1.78)
		// becomes 1280x960 with y = -120.
		float myratio = (float)var.width/var.height;
		float ratio = back.getWidth()/back.getHeight();
		if (myratio == ratio) {
			back.setWidth(var.width);
			back.setHeight(var.height);
		}
		if (myratio < ratio) {
			back.setWidth(var.height*ratio);
			back.setHeight(var.height);
		}
		if (myratio > ratio) {
			back.setWidth(var.width);
			back.setHeight(var.width/ratio);
		}
		back.setX((var.width - back.getWidth())/2.0f);
		back.setY((var.height - back.getHeight())/2.0f);  

		compass.setX(var.width - compass.getWidth());
		compass.setY(var.height - compass.getHeight());
	}
	
	private void showCoins() {
		for (int c=0;c<coins;c++) {
			coin[c].setVisible(true);
		}	
		
		// Coins are moved or hidden to keep clear of the page and the buttons: coin 0 ends left of
		// 75% of the screen's x, coin 1 is hidden if it lies under the button column, and coin 2
		// starts no further left than the screen's right edge.
		if (coin[0].getX() + coin[0].getWidth() > levelscreen[0].getX() * 0.75f) {
			coin[0].setX((levelscreen[0].getX()*0.75f-coin[0].getWidth()));
		}
		if (coin[1].getX() < up.getX()+up.getWidth()) {
			coin[1].setVisible(false);
		}
		if (coin[2].getX() < (levelscreen[0].getX() +  levelscreen[0].getWidth())) {
			coin[2].setX((levelscreen[0].getX() +  levelscreen[0].getWidth()));
		}
		
	}
	
	public void showChains() {
		for (int c=0;c<chains;c++) {
			chain[c].setVisible(true);
		}
		// A chain may reach at most 30% of its width past the level screen's left edge: width 200
		// with screen x 100 gives x = -40 and a right edge at 160.
		if (chain[0].getWidth()*.7f > levelscreen[0].getX()) {
			chain[0].setX((levelscreen[0].getX()-chain[0].getWidth()*.7f));
		}
		if (chain[1].getWidth()*.7f > levelscreen[0].getX()) {
			chain[1].setX((levelscreen[0].getX()-chain[1].getWidth()*.7f));
		}
	}
	
	/**
	 * Per-frame update, where order matters: buttonTouch clears var.backbutton while the panel is
	 * open, so back first closes the panel and exits the app only when the panel is already
	 * closed.
	 */
	public void Logic() {
		visible = true;
	
		// Cloud data is requested once signed in, when no load has been received, is in progress
		// or has finished.
		if (var.lang.gotclouddata == false && var.lang.loadingcloud == false && var.lang.cloudloaded == false && var.gameservices.getSignedInGPGS()) {
			var.gameservices.loadCloudData();
		}
		for (int l=0;l<levelscreens;l++) {
			levelscreen[l].setVisible(true);
		}
	
		showChains();
		showCoins();
		showButtons();
		buttonTouch();
		levelTouch();
	
		if (var.settings.onscreen) var.settings.check();
		if (var.tokenpage.onscreen) var.tokenpage.check();
		
		if ( var.backbutton ) {
			Gdx.app.exit();
		}
	}
	/**
	 * Maps a one-based level to its one-based page: 1 to 10 give 1, 11 gives 2 and 0 gives 0;
	 * callers pass levelnumber+1 because levelnumber is zero-based.
	 */
	private int onPage(int l) {
		return (int)Math.ceil(l/10.0f);
	}
	
	public void showButtons() {
		back.setVisible(true);
		compass.setVisible(true);
		down.setVisible(true);
		// Up is hidden only on the last page, until the last puzzle has a save entry.
		if (onPage(var.levelnumber+1) < onPage(var.numpuzzles)) {
			up.setVisible(true);
		}
		else {
			if (var.prefs.getInteger("lv-"+var.numpuzzles, -1) != -1) up.setVisible(true);
			else up.setVisible(false);
		}
		settings.setVisible(true);
		googlebutton.setVisible(true);
		collection.setVisible(true);
		if (googleplayopen) {
			signout.setVisible(true);
			achievements.setVisible(true);
			leaderboard.setVisible(true);
		}
		else {
			signout.setVisible(false);
			achievements.setVisible(false);
			leaderboard.setVisible(false);
		}
	}
	

	
	private void buttonTouch() {

		if (down.touched()) {
			// Paging waits until no slide is running.
			if (isMoving() == false && downactive) {
				// From the first page this wraps to the last: with 50 puzzles levelnumber becomes
				// 59, then 49 after the subtraction, which is page 5.
				if (onPage(var.levelnumber+1) == 1 && var.prefs.getInteger("lv-"+var.numpuzzles, -1) != -1) var.levelnumber = var.numpuzzles-1+10;
				mapsound.play();
				// The position within the page is kept, so 34 becomes 24.
				var.levelnumber -= 10;
				if (var.levelnumber < 0) var.levelnumber = 0; 
				// The old page slides out while the other screen, filled with the new levels,
				// slides in; then the roles swap and the arrows are recomputed.
				levelscreen[activescreen].moveOutDown();
				levelscreen[otherScreen()].setLevels(var.levelnumber);
				levelscreen[otherScreen()].moveInDown();
				activescreen = otherScreen();
				changeArrows();	
			} 

			if (downactive == false) down.setDark();
			
		}
		if (up.touched()) {
			if (isMoving() == false && upactive && (onPage(var.levelnumber+1) < onPage(var.numpuzzles) || var.prefs.getInteger("lv-"+var.numpuzzles, -1) != -1)) {
				// With -1, the +10 below lands on 9, which onPage(10) puts on page 1.
				if (onPage(var.levelnumber+1) >= onPage(var.numpuzzles)) var.levelnumber = -1; // wrap around to the first page
				mapsound.play();
				var.levelnumber +=10;
				levelscreen[activescreen].moveOutUp();
				levelscreen[otherScreen()].setLevels(var.levelnumber);
				levelscreen[otherScreen()].moveInUp();
				activescreen = otherScreen();
				changeArrows();	
			}
			if (upactive == false) up.setDark(); 
		}
		
		// Back closes the open panel and is consumed here, so Logic does not exit.
		if (var.backbutton && googleplayopen) {
			var.backbutton = false;
			googleplayopen = false;
		}
		
		// Opens the panel when already signed in; otherwise it starts sign-in and shows a message,
		// leaving the panel closed.
		if (googlebutton.touched()) {
			if (googleplayopen == false) {
				if (var.gameservices.getSignedInGPGS()) {					
					googleplayopen = true;
				}
				else {
					var.gameservices.loginGPGS();
					infotext.rollOn(var.lang.connectgp, var);
				}
			}
			else {
				googleplayopen = false;
			}
		}
		
		
		if (settings.touched()) {
			if (var.settings.onscreen == false) {
				var.settings.setVisible(true);
			}
		}
		if (collection.touched()) {
			if (var.tokenpage.onscreen == false) {
				var.tokenpage.update();
				var.tokenpage.setVisible(true);
			}
		}
		
		if (googleplayopen ) {
			if (signout.touched()) {
				googleplayopen = false;
				var.gameservices.logoutGPGS();
				infotext.rollOn(var.lang.disconnectgp, var);
			}
			if (achievements.touched()) {
				var.gameservices.getAchievementsGPGS();
			}
			if (leaderboard.touched()) {
				var.gameservices.getLeaderboardGPGS();
			}
		}
		
		if (googleplayopen)	dark.setVisible(true);
		else dark.setVisible(false);
		
		
		// The map sound is advanced only while it fades out.
		if (mapsound.fadeout) mapsound.update();
		
	}
	
	/**
	 * True if either screen is still animating.
	 */
	public boolean isMoving() {
		boolean move = false;
		for (int l=0;l<levelscreens;l++) {
			if (levelscreen[l].isMoving() ) {
				move = true;
			}
		}
		return move;
	}
	
	
	private void levelTouch() {
		int lv = levelscreen[activescreen].check();
		// check returns the touched slot on the active page or -1; the new level is the first
		// level of the page plus the slot, so 37 with slot 4 gives 34.
		if (lv != -1) {
			var.leaving = true;
			var.destinationmode = SharedVariables.maingame;
			var.levelnumber = var.levelnumber/10;
			var.levelnumber = var.levelnumber*10+lv;
		}
	}
	
	public int otherScreen() {
		// Assumes exactly two screens.
		return (activescreen == 0)?1:0;
	}
	
	public void HideAll() {
		visible = false;
		var.shownative = false;
		up.setVisible(false);
		down.setVisible(false);
		settings.setVisible(false);
		googlebutton.setVisible(false);
		signout.setVisible(false);
		leaderboard.setVisible(false);
		achievements.setVisible(false);
		collection.setVisible(false);
		dark.setVisible(false);
		compass.setVisible(false);
		
		for (int l=0;l<levelscreens;l++) {
			levelscreen[l].setVisible(false);
			levelscreen[l].check();
		}
		int c;
		for (c=0;c<coins;c++) {
			coin[c].setVisible(false);
		}
		for (c=0;c<chains;c++) {
			chain[c].setVisible(false);
		}
		infotext.setVisible(false);
		infotext.setX(var.width);
		
	}

	
	
	
}
