/*
 * Runs a wild effect that sweeps a sprite from right to left across the wild card's row, removing
 * the playable cards it passes. start flags every in-deck card that overlaps a full-width band
 * centred on that row, then starts a move action on an invisible carrier image. update, each
 * frame, makes the animation follow that image and handles each flagged card once the image's left
 * edge has passed the card's left edge. A second hidden image only times two sound effects, and
 * hide clears the actions of both images.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildRightLeft {
	public boolean active;

	public TextureAtlas atlas;

	private AnimatedImage anim;
	private Image image;
	private Image soundimage;

	/**
	 * Slot in each card's inwild and hardwild flags, and the number in the asset path.
	 */
	private int wildid=5;
	/**
	 * Half the card height and half the card width; used only to size the bubbles.
	 */
	private int sizex,sizey;

	public boolean loaded = false;
	public boolean used = false;

	private SharedVariables var;
	private BubbleEffect bubbles;

	private int scorepercard;

	public Polygon polygon; //Overall collision shape

	//=============================================================================================
	// Constructor
	//=============================================================================================
	public WildRightLeft(SharedVariables mvar) {
		var = mvar;
		bubbles=new BubbleEffect(var,var.table.movegroup);
		// Kept hidden and transparent; it only carries the timed sound actions, so hide can cancel
		// them with one clear.
		soundimage=new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(soundimage);
		soundimage.setColor(1,1,1,0);
		soundimage.setVisible(false);
	}

	//=============================================================================================
	// Load
	//=============================================================================================
	public void load() {
		var.transition.assets.load("data/wild/"+ Math.abs(wildid)+"/pack", TextureAtlas.class);
		loaded = true;
	}

	//=============================================================================================
	// Unload
	//=============================================================================================
	public void unload() {
		var.transition.assets.unload("data/wild/" + Math.abs(wildid) + "/pack");
		loaded = false;
	}

	//=============================================================================================
	// Setup
	//=============================================================================================
	public void setUp() {
		atlas = var.transition.assets.get("data/wild/" + Math.abs(wildid) + "/pack", TextureAtlas.class);

		if (image != null) {
			image.remove();
		}
		image = new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(image);
		// Width is the card height and height is the card width, like a card turned on its side.
		image.setWidth(var.table.oh);
		image.setHeight(var.table.ow);
		image.setVisible(false);
		image.setColor(1, 1, 1, 0);

		if (anim != null) {
			anim.remove();
		}
		anim = new AnimatedImage(var.table.wildgroup,atlas, "wild" + wildid, 1f/30f);
		anim.setVisible(false);
	}

	//=============================================================================================
	// Start
	//=============================================================================================
	public void start(Card wcard, float delay) {
		var.table.infotext.fadeOut(1);
		int size=var.table.ow;
		sizex=var.table.oh/2;
		sizey=var.table.ow/2;
		bubbles.start(sizey,sizex*2,1);
		active = true;
		image.setVisible(true);
		scorepercard=var.table.scorepercard;
		// The band is the full screen width and one card width tall, placed so its centre matches
		// the centre of the oh-tall card. With ow 140, oh 200 and card y 500 the band runs from y
		// 530 to 670.
		polygon = new Polygon(new float[]{0, 0, var.width, 0, var.width, size,0,size});
		//Position polygon on this card
		polygon.setPosition(0,wcard.getY()-(size-var.table.oh)/2);
		//Mark cards in wild if they are overlapping
		for (int p = 0; p < var.table.deck.activecards; p++) {
			// Only cards still in the deck can be swept.
			if (var.table.deck.card[p].indeck) {
				if (Intersector.overlapConvexPolygons(var.table.deck.card[p].polygon, polygon)) {
					var.table.deck.card[p].inwild[wildid] = true;
					//If the wild's card is resting, check to see if we're resting over a card that can be used
					if (wcard.layoutz > var.table.deck.card[p].layoutz) {
						// The hardwild flag is set only on a card lying under the wild card (lower
						// layoutz), wild-playable with it and overlapping it; the wild card itself
						// is left out.
						if (var.table.isWildPlayable( wcard, var.table.deck.card[p]) && wcard != var.table.deck.card[p] ) {
							if (Intersector.overlapConvexPolygons(var.table.deck.card[p].polygon, wcard.polygon)) {
								//Set hardwild so it won't get removed when we move
								var.table.deck.card[p].hardwild[wildid] = true;
							}
						}
					}
				}
			}
		}
		// Travel time grows with the aspect ratio: 1920x1080 gives about 6.7 seconds.
		float movetime = (float)var.width/var.height*3.75f;
		// Starts just beyond the right edge, vertically centred on the wild card.
		image.setX(var.width+image.getHeight()/32);
		image.setY(wcard.getY()+(var.table.oh-image.getHeight())/2);
		image.clearActions();
		// exp5 eases both ends, so the sprite is fastest mid-screen. The target, twice the image
		// width past the left edge, lies beyond the point where update ends the run.
		image.addAction(Actions.sequence(Actions.delay(delay),Actions.moveTo(-image.getWidth()*2,image.getY(),movetime, Interpolation.exp5)));
		// Plays the sound one second before the middle of the move and again at the middle.
		soundimage.addAction(Actions.sequence(Actions.delay(movetime/2+delay-1),Actions.run(new Runnable() { public void run() { var.file.playSound("wild15"); } }),Actions.delay(1),Actions.run(new Runnable() { public void run() { var.file.playSound("wild15"); } })));
		// Parks the animation off screen until update first moves it.
		anim.setX(var.width*2);
		anim.setY(var.height*2);
	}

	//=============================================================================================
	// Update
	//=============================================================================================
	public void update() {
		//Bubble sound
		var.bubblesound.update();
		//Handle wild
		int v=getValue();
		anim.setX((int)image.getX());
		// Shifts the animation left by half the difference between card height and card width,
		// relative to the carrier image.
		anim.setX((int)(image.getX()-(var.table.oh-var.table.ow)/2));
		anim.setY((int) image.getY());
		anim.setRotation((int) image.getRotation());
		anim.animate();

		// The run lasts until the carrier image is a full width past the left edge.
		if (v> -image.getWidth()) {
			bubbles.update(anim.getX()+var.table.oh/2,anim.getY()+var.table.oh/2);
			for (int w = 0; w < var.table.deck.activecards; w++) {
				//Check to see if this card has been passed
				if (var.table.deck.card[w].inwild[wildid] && var.table.deck.card[w].getX()>v) {
					if (var.table.isPlayable( var.table.deck.card[w],var.table.deck.card[w].flipped)) {
						var.table.deck.card[w].moveOffScreen();
						var.table.addToScore(scorepercard);
						var.table.deck.card[w].doScore(scorepercard);
						if (var.table.deck.card[w].value < 0) {var.table.handleWild(w); } //Special cards with animations
						var.table.undo.reset();
						if (var.table.deck.card[w].layouty == 0) {
							var.table.score.checkOverCard();
						}

					}
					// Cleared whether or not the card was playable, so each card is handled once.
					var.table.deck.card[w].inwild[wildid] = false;
				}
			}
		}
		else {
			hide();
			var.bubblesound.fadeOut(SharedVariables.wildbubblefade);
		}
	}

	//=============================================================================================
	// Return value used for collision detection
	//=============================================================================================
	private int getValue() {
		// The carrier image's x position, cut to an int.
		return (int)image.getX();
	}

	//=============================================================================================
	// Hide
	//=============================================================================================
	public void hide() {
		active = false;
		if (image != null) {
			image.setVisible(false);
			image.clear();
			// Clearing soundimage cancels any sound that has not played yet.
			soundimage.clear();
			anim.setVisible(false);
		}
	}
}
