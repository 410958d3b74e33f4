/*
 * Runs the lose screen. The constructor builds a panel in two stage groups and parks it at y =
 * shared.height: a background, an animated flipper, home and restart buttons, a text label fitted
 * to the panel, two tear effects and a bubble effect. setVisible(true) fades in the shared shade,
 * slides both groups down with a bounce, points input at shared.adsiapstage and loops bounce
 * animations on the buttons. While the screen is shown, check() is expected every frame: it drives
 * the tears, flipper, bubbles and crying sound, and on a button or back press it sets
 * shared.leaving and shared.destinationmode. setVisible(false) restores colour and input and hides
 * the tears, while hideAll() hides the panel, tears and bubbles and stops the cry sound.
 */
package com.nornetra.oceansolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

//*************************************************************
//* CLASS HANDLES YOU LOSING !!
//*************************************************************
public class Failed {
	
	/**
	 * True from setVisible(true) until setVisible(false) or hideAll(); setVisible reads it so that
	 * each direction runs only once per change.
	 */
	public boolean onscreen = false;
	
	private SharedVariables shared;
	private Group group;
	/**
	 * Holds only the bubble effect. It is added to the stage before group, so the bubbles draw
	 * beneath the panel, and it slides in step with group.
	 */
	private Group bubblegroup;
	private Image background;
	private Image flipper;
	public TouchImage home;
	/**
	 * Gap between the bottom of the background and the button row, a quarter of the home button
	 * height using integer division.
	 */
	private int bspacer;
	public TouchImage reset;
	private TearClass tearleft;
	private TearClass tearright;
	private MultiStrokeLabel label;
	private BubbleEffect bubbles;
	/**
	 * Seconds since the screen was last shown; bubbles are fed only while this is under one
	 * second.
	 */
	private float bubbletimer = 0f;
	/**
	 * Seconds toward the next cry sound, which plays and resets at 3.95.
	 */
	private float soundtimer = 0f;
	private Random rand;
	
	public Failed (SharedVariables tempshared,Stage stage) {
		
		shared = tempshared;
		
		bubblegroup = new Group();
        stage.addActor(bubblegroup);
		
		
		group = new Group();
        stage.addActor(group);
		
		
		background = new Image(shared.file.gameatlas.findRegion("failedbg"));
        group.addActor(background);
		
		flipper = new Image(shared.file.gameatlas.findRegion("flipper"));
        group.addActor(flipper);
		
		home = new TouchImage(shared.file.gameatlas.findRegion("home"), shared.file.gameatlas.findRegion("white"), group, shared.cursor);
		// Must be set before the getHeight() call below, which adds it in.
		bspacer = home.getHeight()/4;
		reset = new TouchImage(shared.file.gameatlas.findRegion("restart"), shared.file.gameatlas.findRegion("white"), group, shared.cursor);
		
		background.setX((int)(shared.width-background.getWidth())/2);
		// Places the panel relative to the screen middle with a 0.6 bias. For a 400-high
		// background and a 100-high home button, bspacer is 25 and getHeight() is 525, so y =
		// shared.height/2 + (315 - 400), which is 85 below the middle.
		background.setY((int)(shared.height/2+(getHeight()*0.6f-background.getHeight())));
		
		// The tears receive the stage rather than group, and their positions come from the
		// background as laid out with group at the origin. check() starts them only after group's
		// slide-in action has ended, when group rests at 0,0.
		tearleft = new TearClass(shared,stage,(int)(background.getX()+(background.getWidth()*0.09f)),(int)(background.getY()+(background.getHeight()*0.73f)));
		tearright = new TearClass(shared,stage,(int)(background.getX()+(background.getWidth()*0.34f)),(int)(background.getY()+(background.getHeight()*0.7265f)));
		
		home.setX((int)(background.getX()+(home.getWidth()*0.65f)));
		home.setY((int)(background.getY()-bspacer)-home.getHeight());
		
		// Wraps the text at 62% of the background width; the language checks below replace the
		// default nudges for kr, cz and pl.
		label = new MultiStrokeLabel(shared.lang.failed,shared.file.buttonfontatlas,group,(int)(background.getWidth()*0.62f));
		label.setAdjustX(CardTable.infotextadjustx);
		if (shared.lang.lang.equals("kr")) {
			label.setAdjustX(0.07f);
		}
		label.setAdjustY(CardTable.infotextadjusty);
		if (shared.lang.lang.equals("cz")||shared.lang.lang.equals("pl")) {
			label.setAdjustY(-0.08f);
		}
		if (shared.lang.lang.equals("kr")) {
			label.setAdjustY(-0.09f);
		}
		label.setScale(CardTable.infotextscale,CardTable.infotextscale);
		label.setVisible(false);
		label.setColor(CardTable.infotextcolor.r,CardTable.infotextcolor.g,CardTable.infotextcolor.b,CardTable.infotextcolor.a);
	    label.setStrokeColor(CardTable.infotextstroke.r,CardTable.infotextstroke.g,CardTable.infotextstroke.b,CardTable.infotextstroke.a);
	    
	    label.setX(background.getX()+(background.getWidth()*0.155f));
        label.setY(background.getY()+(background.getHeight()*0.46f));
        
        // check if we can shrink the button text to fit...
        float tempscale = 1.125f;
        // Height from the first layout, kept as the base for the upward shift inside the loop.
        int lheight = label.getHeight();
        boolean holding = true;
        while (holding == true) {	
            if (label.getHeight() >= background.getHeight()*0.46f) {
            	//try shrinking the scale
            	tempscale -= 0.02f;
            	// widen the text area as the scale shrinks
            	float textadjust = 1.125f-tempscale;
            	textadjust = textadjust*0.31f;
        		label.setText(shared.lang.failed,shared.file.buttonfontatlas,group,(int)(background.getWidth()*(0.62f+textadjust)));
        		label.setScale(tempscale,tempscale);
        		//=========
        		label.setX(background.getX()+(background.getWidth()*0.155f));
                // Raises the label by a quarter of the first height times the fractional shrink;
                // at scale 1.105 that is lheight * 0.0178 / 4.
                label.setY(background.getY()+(background.getHeight()*0.46f)+((lheight*((1.125f-tempscale)/1.125f))/4f));
        		// Colour and stroke are set again after every setText.
        		label.setColor(CardTable.infotextcolor.r,CardTable.infotextcolor.g,CardTable.infotextcolor.b,CardTable.infotextcolor.a);
        	    label.setStrokeColor(CardTable.infotextstroke.r,CardTable.infotextstroke.g,CardTable.infotextstroke.b,CardTable.infotextstroke.a);
            } else {
            		//text fits so keep this setting
            		holding = false;
            }
        }
		
		// Insets restart from the background's right edge and puts it on the home button's row.
		reset.setX((int)(background.getX()+(background.getWidth()-(reset.getWidth()*1.67f))));
		reset.setY(home.getY());
		
		
		// Both groups start one screen height up, the position setVisible(true) slides them down
		// from.
		group.setX(0);
        group.setY(shared.height);
		
		bubblegroup.setX(0);
        bubblegroup.setY(shared.height);
		
		// Pivot near the flipper's lower right, so rotations swing it about that point. The angle
		// stays at -10 until check() first runs updateFlipper().
		flipper.setOrigin(flipper.getWidth()*0.75f, flipper.getHeight()*0.05f);
		flipper.setX(background.getX()+(background.getWidth()*0.4f));
		flipper.setY(background.getY()+(background.getHeight()*0.644f));
		flipper.setRotation(-10);
		
		// Orders the children of group: background at the bottom, then the flipper, then the
		// buttons, with the label on top.
		background.setZIndex(0);
		flipper.setZIndex(2);
		home.setZIndex(5);
		reset.setZIndex(5);
		label.setZIndex(50);
		
		bubbles = new BubbleEffect(shared,bubblegroup);
		bubbles.setVisible(false);
		
		rand = new Random();
		
		// onscreen is already false, so neither branch of setVisible runs here, and both groups
		// stay parked at y = shared.height.
		setVisible(false);
		
	}
	
	private void updateFlipper() {
		
		// A new swing starts only when the previous one has ended: the flipper snaps to -15,
		// rotates to 10, then back to -15.
		if (flipper.getActions().size==0) {
			
			// nextInt(10) - 5 lies in -5..4, so after dividing by 100 each leg lasts 0.96..1.05 s
			// on the way up and 0.81..0.90 s on the way back.
			float tempsec = rand.nextInt(10)-5;
			tempsec = tempsec/100f;
			
			float tempsec2 = rand.nextInt(10)-5;
			tempsec2 = tempsec2/100f;
			
			flipper.setRotation(-15);
			flipper.addAction(sequence(rotateTo(10,1f-tempsec,Interpolation.pow2Out),rotateTo(-15,0.85f-tempsec2,Interpolation.pow2Out)));
		}
		
	}
	
	public int getHeight() {
		// Full panel height: the background, the spacer, then the button row hanging below it.
		return (int)(background.getHeight()+bspacer+home.getHeight());
	}
	
	public boolean check() {
		boolean touched = false;
		
		// The left tear waits for group's slide-in to end both to start and to update. The right
		// tear waits only to start, and once on screen it updates every frame.
		if (group.getActions().size==0) {
			if (tearleft.onscreen == false) {
				tearleft.start();
			} else {
				tearleft.update();
			}
		}
		
		if (tearright.onscreen == false) {
			if (group.getActions().size==0) {
				tearright.start();
			}
		} else {
			tearright.update();
		}

		updateFlipper();
		
		
		// Restart records the main game as the destination, gives the shared in-game ad hook a
		// turn and hides the panel at once.
		if (reset.touched()) {
			shared.file.playSound("button");
			
			shared.leaving = true;
			shared.destinationmode = SharedVariables.maingame;
			
			shared.handleInGameAd();
			
			hideAll();
		}
		
		// The back button acts as home and is consumed here. The interstitial is requested only
		// when no video was clicked, and the panel hides now only if the native ad is showing.
		// shared.leaving and the main menu destination are set in every case.
		if (home.touched() || shared.backbutton ) {
			if (shared.backbutton) {shared.backbutton = false;}
			shared.file.playSound("button");
			if (shared.BasicGame.videoclicked == false) {
				shared.handleInterstitial();
				if (shared.nativead.onscreen) {
					hideAll();
				}	
			}
			
			
			
			shared.leaving = true;
			shared.destinationmode = SharedVariables.mainmenu;
		}
		
		// update bubbles
		bubbletimer += Gdx.graphics.getDeltaTime();
		// Bubbles are centred on the background and fed only in the first second after
		// setVisible(true) zeroes bubbletimer.
		if (bubbletimer < 1f) {
			bubbles.update((int)(background.getX()+(background.getWidth()/2)),(int)(background.getY()+(background.getHeight()/2)));
		}
		
		soundtimer += Gdx.graphics.getDeltaTime();
		// setVisible(true) seeds soundtimer at 3.5, so the first cry comes about 0.45 s into
		// check() calls and then repeats every 3.95 s.
		if (soundtimer > 3.95f) {
			soundtimer = 0f;
			shared.file.playSound("cry");
		}
	
		return touched;
	}
	
	public void setVisible(boolean seeme) {
		
		// The show branch needs onscreen to be false, and the hide branch below needs it to be
		// true.
		if ((seeme == true) && (onscreen == false)) {
			
			//clear any pending touches
			home.touched();
			reset.touched();
			
			soundtimer = 3.5f;
			
			shared.shade.shade.setVisible(seeme);
			
			home.setVisible(seeme);
			reset.setVisible(seeme);
			background.setVisible(seeme);
			label.setVisible(seeme);
			
			shared.shade.shade.setVisible(true);
			shared.shade.shadegroup.setVisible(true);
			shared.shade.shadegroup.clearActions();
			group.setVisible(true);
			bubblegroup.setVisible(true);
			
			// The shade starts fully transparent and fades in over 0.35 s.
			shared.shade.shadegroup.setColor(1,1,1,0f);
    		shared.shade.shadegroup.addAction(fadeIn(0.35f));
			
			
			group.setX(0);
        	group.setY(shared.height);
        	group.clearActions();
        	// After 0.25 s the game-over sound plays and group drops from y = shared.height to 0
        	// over 1.5 s with a bounce. bubblegroup gets the same timing without the sound.
        	group.addAction(sequence(delay(.25f),run(new Runnable() {
                @Override
                public void run () {
                    shared.file.playSound("gameover");
                }
            }),moveTo(0,0,1.5f,Interpolation.bounceOut)));
			
			bubblegroup.setX(0);
        	bubblegroup.setY(shared.height);
        	bubblegroup.clearActions();
        	bubblegroup.addAction(sequence(delay(.25f),moveTo(0,0,1.5f,Interpolation.bounceOut)));
        	
        	
        	 // Input goes to shared.adsiapstage while the screen is shown; the hide branch hands
        	 // it back to game or menu input.
        	 Gdx.input.setInputProcessor(shared.adsiapstage);
        	 
        	 shared.reward.onscreen = false;
        	
        	//get rid of button flash
    		home.touched();
	        home.clearActions();
	        home.setScale(1f,1f);
	        reset.touched();
	        reset.clearActions();
	        reset.setScale(1f,1f);
			
	        // add a bouncing action to home
    		home.background.addAction(sequence(delay(2.25f),forever( sequence( run(new Runnable() {
                @Override
                public void run () {
                    shared.file.playSound("buttonbounce",shared.file.soundvolume*0.75f);
                }
            }) ,scaleTo(1.25f,1.25f,1f,Interpolation.elasticOut),scaleTo(1f,1f,0.25f),delay(1.25f)))));
            
    		// add a bouncing action to restart
    		reset.background.addAction(sequence(delay(3.5f),forever( sequence( run(new Runnable() {
                @Override
                public void run () {
                    shared.file.playSound("buttonbounce",shared.file.soundvolume*0.75f);
                }
            }) ,scaleTo(1.25f,1.25f,1f,Interpolation.elasticOut),scaleTo(1f,1f,0.25f),delay(1.25f)))));
	       
        	bubbles.setVisible(false);
        	// The bubble area is 1.125 times the background width by the background height.
        	bubbles.start((int)(background.getWidth()*1.125f),(int)(background.getHeight()),2);
        	
        	bubbletimer = 0f;
		}
		
		if ((seeme == false) && (onscreen == true)){
			
			// Sets both groups and the shade back to opaque and restores input by the current
			// gamemode; group itself is not hidden here.
			group.setColor(1,1,1,1f);
			bubblegroup.setColor(1,1,1,1f);
			shared.shade.shadegroup.setColor(1,1,1,1f);
			if (shared.gamemode==SharedVariables.maingame) {
				shared.setGameInput();
			} else {
				shared.setMenuInput();
			}
			tearleft.setVisible(seeme);
			tearright.setVisible(seeme);
		}
		
		onscreen = seeme;
	}
	
	public void hideAll() {
		// Sets onscreen to false without running setVisible(false), so colours and input are not
		// restored here, and a later setVisible(false) call is skipped.
		tearleft.setVisible(false);
		tearright.setVisible(false);
		bubbles.setVisible(false);
		group.setVisible(false);
		onscreen = false;
		home.clearActions();
		reset.clearActions();
		shared.file.stopSound("cry");
	}
}
