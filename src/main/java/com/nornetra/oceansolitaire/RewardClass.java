/*
 * Builds a reward popup on the stage: a background panel with a centred play button, home and
 * restart buttons beneath it, a rolling info label, and a bubble effect held in a separate group.
 * setVisible(true) resets the panel, fades in the shared shade and routes input to adsiapstage. It
 * then drops both groups from one screen height above down to the origin with a bounce. check() is
 * called repeatedly, since it adds frame delta time to a timer. It handles the play, restart, home
 * and back actions, rolls the info text on once the drop has finished, and drives the bubbles for
 * one second after each showing. hideAll() hides the panel at once and clears onscreen, so the
 * next setVisible(true) replays the whole entrance.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RewardClass{

	public boolean onscreen=false;
	private boolean infoshown=false;
	/**
	 * bubblegroup is added to the stage before group, so the bubbles draw beneath the panel.
	 */
	private Group group,bubblegroup;
	private Image background;
	public TouchImage show,home,reset;
	private SharedVariables shared;
	/**
	 * Gap between the bottom of the background and the button row, set to one eighth of the home
	 * button's height.
	 */
	private int bspacer;
	private MultiStrokeLabel infotext;
	private BubbleEffect bubbles;
	/**
	 * Seconds since the panel was last shown; the bubbles are only updated while this is below 1.
	 */
	private float bubbletimer=0;

	public RewardClass(SharedVariables input,Stage stage){
		shared=input;
		bubblegroup=new Group();
		stage.addActor(bubblegroup);

		group=new Group();
		stage.addActor(group);

		background=new Image(shared.file.gameatlas.findRegion("rewardbg"));
		group.addActor(background);

		show = new TouchImage(shared.file.gameatlas.findRegion("play"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);
		home = new TouchImage(shared.file.gameatlas.findRegion("home"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);
		// Computed right after home exists because it needs home's height, and before getHeight()
		// is used to place the background.
		bspacer=(int)(home.getHeight()*0.125f);
		reset = new TouchImage(shared.file.gameatlas.findRegion("restart"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);

		// Centres the whole block (background, spacer, button row) vertically, with the background
		// at its top. Example: screen height 1000, background 400 and home 80 give bspacer 10 and
		// getHeight 490, so y = 255 + 90 = 345. The buttons then sit at 255 and the block spans
		// 255 to 745.
		background.setY((shared.height-getHeight())/2+getHeight()-background.getHeight());
		background.setX((shared.width-background.getWidth())/2);

		show.setX((int)(background.getX()+((background.getWidth()*0.5f)-show.getWidth()/2)));
		show.setY((int)(background.getY()+((background.getHeight()-show.getHeight())/2)));

		// Home is inset one button width from the background's left edge. Reset's right edge ends
		// one button width from the right edge, so the two buttons mirror each other when their
		// widths match.
		home.setX((int)(background.getX())+home.getWidth());
		home.setY((int)(background.getY()-bspacer)-home.getHeight());

		reset.setX((int)(background.getX()+background.getWidth()-reset.getWidth()*2));
		reset.setY(home.getY());

		// The label wraps at 90% of the screen width.
		infotext=new MultiStrokeLabel(shared.lang.rewarded,shared.file.buttonfontatlas,group,(int)(shared.width*0.9f));
		infotext.setAdjustX(CardTable.infotextadjustx);

		// These per-language offsets replace the CardTable defaults set just before them; "kr"
		// overrides both the X and the Y adjustment.
		if(shared.lang.lang.equals("kr")){
			infotext.setAdjustX(0.07f);
		}

		infotext.setAdjustY(CardTable.infotextadjusty);

		if(shared.lang.lang.equals("cz")
				||shared.lang.lang.equals("pl")){
			infotext.setAdjustY(-0.08f);
		}

		if(shared.lang.lang.equals("kr")){
			infotext.setAdjustY(-0.09f);
		}

		infotext.setScale(CardTable.infotextscale,CardTable.infotextscale);
		infotext.setVisible(false);

		// color
		infotext.setColor(CardTable.infotextcolor.r,CardTable.infotextcolor.g,CardTable.infotextcolor.b,CardTable.infotextcolor.a);
		infotext.setStrokeColor(CardTable.infotextstroke.r,CardTable.infotextstroke.g,CardTable.infotextstroke.b,CardTable.infotextstroke.a);

		// The label is parked at the top-right screen corner until rollOn moves it.
		infotext.setX(shared.width);
		infotext.setY(shared.height);

		background.setZIndex(0);
		show.setZIndex(5);
		home.setZIndex(10);
		reset.setZIndex(10);
		infotext.setZIndex(20);

		// Both groups start one screen height up, off screen, and setVisible(true) animates them
		// down.
		group.setX(0);
		group.setY(shared.height);

		bubblegroup.setX(0);
		bubblegroup.setY(shared.height);

		bubbles=new BubbleEffect(shared,bubblegroup);
		bubbles.setVisible(false);

		setVisible(false);
	}

	/**
	 * Height of the full block: background, spacer and button row.
	 */
	private int getHeight(){
		return (int)(background.getHeight()+bspacer+home.getHeight());
	}

	public boolean check(){
		boolean touched=false;

		// Play hides the panel and flags the reward start. The video volume is the mean of sound
		// and music volume, and videoclicked later stops home from showing an interstitial.
		if (show.touched()) {
			setVisible(false);
			shared.lang.startreward = true;
			shared.lang.stopreward = false;
			shared.BasicGame.videoclicked = true;
			shared.gameservices.showVideo((shared.file.soundvolume + shared.file.musicvolume) / 2);
		}

		// Restart leaves for the main game through the in-game ad handler and hides everything
		// without animation.
		if(reset.touched()){
			shared.file.playSound("button");
			shared.leaving=true;
			shared.destinationmode=SharedVariables.maingame;
			shared.handleInGameAd();
			hideAll();
		}

		// The back button is treated as home, and its flag is cleared so one press is acted on
		// only once.
		if(home.touched()||shared.backbutton){
			if(shared.backbutton){
				shared.backbutton=false;
			}

			shared.file.playSound("button");

			if(!shared.BasicGame.videoclicked) {
				shared.handleInterstitial();
			}

			shared.leaving=true;
			shared.destinationmode=SharedVariables.mainmenu;
			hideAll();
		}

		// An empty action list on group means the drop has finished; infoshown makes rollOn run
		// once per showing.
		if(group.getActions().size==0){
			if(!infoshown){
				infoshown=true;
				infotext.rollOn(shared.lang.rewarded,shared);
			}
		}

		bubbletimer+=Gdx.graphics.getDeltaTime();

		if(bubbletimer<1.0f){
			// The bubbles are centred on the background's centre in local coordinates, which move
			// together with bubblegroup during the drop.
			bubbles.update((int)(background.getX()+background.getWidth()/2),(int)(background.getY()+background.getHeight()/2));
		}

		return touched;
	}

	/**
	 * The show branch runs only when not already onscreen. The hide branch runs only once the drop
	 * has finished; it restores opacity, input and timers but leaves onscreen set, which only
	 * hideAll clears.
	 */
	public void setVisible(boolean seeme){
		if(seeme&&!onscreen){
			show.touched();
			home.touched();
			reset.touched();

			shared.shade.shade.setVisible(true);
			shared.shade.shadegroup.setVisible(true);
			shared.shade.shadegroup.clearActions();
			group.setVisible(true);
			home.setVisible(seeme);
			reset.setVisible(seeme);
			show.setVisible(seeme);

			background.setVisible(seeme);

			infotext.setVisible(true);
			infotext.clearActions();
			infotext.setX(shared.width);
			infotext.setY(shared.height);

			show.clearActions();
			show.setScale(1,1);
			// After 2.25 s the play button's background loops forever: it plays a bounce sound,
			// springs to 1.25 scale over 1.5 s, then returns to 1 in 0.25 s.
			show.background.addAction(Actions.sequence(Actions.delay(2.25f),Actions.forever(Actions.sequence(Actions.run(new Runnable(){public void run(){
				shared.file.playSound("buttonbounce");
			}}),Actions.scaleTo(1.25f,1.25f,1.5f,Interpolation.elasticOut),Actions.scaleTo(1,1,0.25f)))));

			// The shade starts fully transparent and fades in over 0.35 s.
			shared.shade.shadegroup.setColor(1,1,1,0);
			shared.shade.shadegroup.addAction(Actions.fadeIn(0.35f));

			// Input goes to adsiapstage while the panel is up; the hide branch hands it back
			// through handleInput().
			Gdx.input.setInputProcessor(shared.adsiapstage);

			infoshown=false;
			infotext.clearActions();

			group.setVisible(true);
			bubblegroup.setVisible(true);

			group.setX(0);
			group.setY(shared.height);

			group.clearActions();
			// Both groups wait 0.25 s and then fall from screen height to 0 over 1.5 s with the
			// same timing, so they stay aligned; only group plays the sound.
			group.addAction(Actions.sequence(Actions.delay(0.25f),Actions.run(new Runnable(){public void run(){
				shared.file.playSound("gameover");
			}}),Actions.moveTo(0,0,1.5f,Interpolation.bounceOut)));

			bubblegroup.setX(0);
			bubblegroup.setY(shared.height);

			bubblegroup.clearActions();
			bubblegroup.addAction(Actions.sequence(Actions.delay(0.25f),Actions.moveTo(0,0,1.5f,Interpolation.bounceOut)));

			bubbles.setVisible(false);
			// The bubble area is 1.125 times the background's width and its full height.
			bubbles.start((int)(background.getWidth()*1.125f),(int)(background.getHeight()),2);
			// Restarts the one-second bubble update window.
			bubbletimer=0;

			onscreen=true;
		}

		// Waits for group's actions to finish so a hide request can't cut the drop short.
		if(!seeme&&onscreen&&group.getActions().size==0){
			group.setColor(1,1,1,1);
			bubblegroup.setColor(1,1,1,1);
			shared.shade.shadegroup.setColor(1,1,1,1);

			shared.handleInput();

			shared.rewardtimer=0;
			shared.nativetimer=0;
		}
	}

	/**
	 * Hides the panel instantly with no animation, and resets onscreen so a later show replays the
	 * entrance.
	 */
	public void hideAll(){
		group.setVisible(false);
		bubbles.setVisible(false);
		onscreen=false;
		show.clearActions();
		home.setVisible(false);
		reset.setVisible(false);
		show.setVisible(false);
		background.setVisible(false);
	}

}
