/*
 * Shows a "play more games" panel that drops in from above the stage: a bar background, two coral
 * pieces and a touchable label, all in one group kept hidden above the top edge. start runs the
 * drop after a delay with a sound and a bounce. check is then called repeatedly: a touch opens
 * vars.lang.url, and the label pulses whenever no animation is running. hideAll stops all actions
 * and hides the group, and onscreen tracks which of the two states holds.
 */
package com.nornetra.oceansolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MoreGames {
	private SharedVariables vars;
	private Group group, labelgroup;
	private Image background, coral1, coral2;
	public ShadowLabel label;
	/**
	 * True from start until hideAll.
	 */
	public boolean onscreen; 
	public MoreGames(SharedVariables shared, Stage stage) {
		vars = shared;
		group = new Group();
		stage.addActor(group);
		labelgroup = new Group();
		group.addActor(labelgroup);
		
		background = new Image(vars.file.gameatlas.findRegion("tokenbar"));
		group.addActor(background);
		background.setX(vars.width/2 - background.getWidth()*0.465f);
		background.setY(background.getHeight()*0.27499998f);
		background.setVisible(true);

		coral1 = new Image(vars.file.gameatlas.findRegion("coral1"));
		group.addActor(coral1);
		coral1.setVisible(false);
		coral1.setX(background.getX()+coral1.getWidth()*0.025f);
		coral1.setY(background.getY()+background.getHeight()*0.065f);

		coral2 = new Image(vars.file.gameatlas.findRegion("coral2"));
		group.addActor(coral2);
		coral2.setVisible(false);
		coral2.setX(background.getX()+background.getWidth()-coral2.getWidth());
		coral2.setY(background.getY()+background.getHeight()*0.42f);

		
		
		label = new ShadowLabel(vars.lang.playmoregames, vars.file.buttonfontatlas, labelgroup);
		label.setUpTouch(vars.file.gameatlas.findRegion("white"), labelgroup, vars.cursor);
		label.setScale(1.5f, 1.5f);
		if (vars.lang.lang.equals("de")) label.setScale(1.05f, 1.05f);
		if (vars.lang.lang.equals("nl") || vars.lang.lang.equals("ms")) label.setScale(1.1f, 1.1f);
		if (vars.lang.lang.equals("it")  || vars.lang.lang.equals("kr") || vars.lang.lang.equals("af") || vars.lang.lang.equals("vn")  || vars.lang.lang.equals("ru")  || vars.lang.lang.equals("pl")) label.setScale(1.25f, 1.25f);
		label.setZIndex(0);
		label.setColor(0.9019608f, 0.7137255f, 0.4745098f, 1.0f);
		label.setShadowColor(0.53333336f, 0.21960784f, 0.105882354f, 1f);
		label.setX(background.getX() + (background.getWidth()/2.0f) - label.getWidth()/2.0f);
		label.setY(background.getY() + background.getHeight()*.42f - label.getHeight()/2.0f ); 
		if (vars.lang.standard == 3) label.setY(background.getY() + background.getHeight()*.44f - label.getHeight()/2.0f ); 
		// The scaling origin is the label's centre, so the pulse in check shrinks and grows it in
		// place.
		labelgroup.setOrigin(label.getX()+label.getWidth()/2.0f, label.getY()+label.getHeight()/2.0f  );
		label.setVisible(false);
		group.setVisible(false);
		// Parked just above the top edge so that start's drop begins off screen.
		group.setY(vars.height);
		onscreen = false;
	}
	
	public void check() {
		if (label.touched()) {
			Gdx.net.openURI(vars.lang.url);
			vars.gameservices.setScreenName("Web Site");
			// After a touch the label's scale goes back to its font scale on both axes.
			label.setScale(label.fontscalex, label.fontscalex);
		}
		// The label is re-centred on every call.
		label.setX(background.getX() + (background.getWidth()/2.0f) - label.getWidth()/2.0f);
		// Uses 0.4 of the bar height, or 0.42 when lang.standard is 3, replacing the constructor's
		// 0.42 or 0.44.
		label.setY(background.getY() + background.getHeight()*.4f - label.getHeight()/2.0f); 
		if (vars.lang.standard == 3) label.setY(background.getY() + background.getHeight()*.42f - label.getHeight()/2.0f ); 
		// A new pulse starts only after the drop and the previous pulse have both ended, so it
		// repeats: wait 0.25 s, shrink to 0.75 over 0.5 s, play a sound, then spring back over 1.5
		// s.
		if (labelgroup.getActions().size == 0 && group.getActions().size == 0) {
			labelgroup.setScale(1.0f, 1.0f);
			labelgroup.addAction(sequence(delay(0.25f), scaleTo(0.75f, 0.75f, 0.5f), run( 
				new Runnable() {
					 @Override
		             public void run () {
						 vars.file.playSound("iap");
					 }
				}),
				scaleTo(1.0f, 1.0f, 1.5f, Interpolation.elasticOut) 
				)
			); 
	    }
			 
	}
	
	/**
	 * Layers the corals over the label and the label over the bar.
	 */
	private void setZIndex() {
		background.setZIndex(0);
		labelgroup.setZIndex(100);
		coral1.setZIndex(200);
		coral2.setZIndex(200);
	}
	
	/**
	 * Resets the group above the screen so that each call starts a fresh drop; after delay seconds
	 * it plays a sound and bounces down over 1.5 s to the screen height minus 1.125 bar heights.
	 */
	public void start(final float delay) {
		coral1.setVisible(true);
		coral2.setVisible(true);
		label.setVisible(true);
		
		group.setX(0);
		group.setY(vars.height);
		group.addAction(
			sequence (
					delay(delay),
					run( 
						new Runnable() {
							 @Override
				             public void run () {
								 vars.file.playSound("gameover");
							 }
						}
					),
					moveTo(0, vars.height-background.getHeight()*1.125f, 1.5f, Interpolation.bounceOut)));
		setZIndex();
		group.setVisible(true);
		labelgroup.setVisible(true);
		onscreen = true;
	}
	public void hideAll(){
		onscreen = false;
		// Clearing actions stops a pending drop or pulse, so nothing keeps animating while the
		// panel is hidden.
		labelgroup.clearActions();
		labelgroup.setVisible(false);
		group.clearActions();
		group.setVisible(false);
	}
	
}
