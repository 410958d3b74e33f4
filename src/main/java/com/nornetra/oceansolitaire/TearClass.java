/*
 * Plays a looping burst of tear sprites from one fixed point, drawn from a pool of four images in
 * one group on the stage. start() clears any running actions, hides every tear and shows the
 * group. Each update() call then adds frame time, and every 0.3 seconds it relaunches the first
 * tear that is free. A launched tear fades in, grows, drifts sideways by a random amount and down
 * by 60% of the failed image's height, then fades out and hides itself, which makes it free again.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class TearClass {
	// Constants
	private static final int numtears = 4;
	
	// Objects
	private SharedVariables vars;
	private Image tear[];
	
	// Group
	private Group group;
	
	// Variables
	public boolean onscreen;
	private int sx, sy;
	private float timer;
	private Random rand;
	
	public TearClass (SharedVariables sharedvars, Stage stage, int x, int y) {
		vars = sharedvars;
		onscreen = false;
		tear = new Image[numtears];
		
		group = new Group();
		stage.addActor(group);
		
		// Create the tear image
		sx = x;
		sy = y;
		for (int t = 0; t < numtears; t++) {
			tear[t] = new Image (vars.file.gameatlas.findRegion("tear"));
			group.addActor(tear[t]);
			tear[t].setVisible(false);
			tear[t].setX(sx);
			tear[t].setY(sy);
			// The origin is at the centre, so the scale actions in update grow the tear about its
			// middle rather than its corner.
			tear[t].setOrigin(tear[t].getWidth() / 2, tear[t].getHeight() / 2);
		}
		
		// Initialized the random number generator
		rand = new Random();

		setVisible(false);
	}
	
	public void start() {
		timer = 0;
		setVisible(true);
		for (int t = 0; t < numtears; t++) {
			tear[t].clearActions();
			tear[t].setVisible(false);
		}
	}
	
	public void update() {
		int t = 0;
		boolean addednew = false;
		
		timer += Gdx.graphics.getDeltaTime();
		
		if (timer > 0.3f) {
			timer = 0;
			// At most one tear starts per tick; if all four are busy, that tick launches nothing,
			// but the timer has still been reset.
			while (addednew == false && t < numtears) {
				// A tear counts as free only when it is hidden and has no actions left; the
				// closing Actions.visible(false) hides it at the end of its run.
				if (tear[t].isVisible() == false && tear[t].getActions().size == 0) {
					addednew = true;
					tear[t].setVisible(true);
					tear[t].setX(sx);
					tear[t].setY(sy);
					tear[t].setColor(1,1,1,0.5f);
					tear[t].setScale (0.25f / 2.0f,0.25f / 2.0f);
					
					// nextInt(30) - 20 gives -20 to 9, so tscale is -0.20 to 0.09 and the final
					// scale 0.5 - tscale is 0.41 to 0.70; for example, 5 gives 0.45.
					int dx = rand.nextInt (30) - 20;
					float tscale = dx / 100f;
					// dx is reused for the sideways drift: from minus half the width up to 1.5
					// widths; for a 40 px tear that is -20 to 59 px.
					dx = (int) (rand.nextInt((int) (tear[t].getWidth() * 2.0f)) - tear[t].getWidth() / 2.0f);
					int dy = (int) (-vars.failed.getHeight()*0.6f);
					tear[t].addAction(Actions.parallel (
							Actions.parallel (Actions.fadeIn(0.0625f), Actions.scaleTo (0.5f-tscale,0.5f-tscale,0.4f)),
							Actions.sequence (Actions.parallel (Actions.moveBy(dx, dy, 0.75f), Actions.sequence(Actions.delay(0.35f),Actions.fadeOut(0.4f))), Actions.visible(false))));
				}
				t++;
			}
		}
	}
	
	public void setVisible(boolean visible) {
		onscreen = visible;
		group.setVisible(visible);
	}
}
