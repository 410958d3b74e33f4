/*
 * Shows and hides a modal panel made of a background image and a close button. The background is
 * sized from var.lang.rectwl and recthl scaled by 1.3 and centered, with the button placed beyond
 * its top-right corner. setVisible handles each hidden/shown transition once, using onscreen:
 * showing fades the group in, routes input to var.adsiapstage and sets var.shownative; hiding
 * restores game input and zeroes both ad timers. check closes the panel on the button or the back
 * key.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class NativeClass {	
	public boolean onscreen	=false,possible=true;
	public int count=0;
	private SharedVariables var;
	private Group group;
	private Image background;
	public TouchImage decline;

	public NativeClass(SharedVariables mvar,Stage mstage) {
		var=mvar;

		float border=1.3f;
		group=new Group();
		mstage.addActor(group);
	
		// The panel is marked impossible when its scaled height would exceed 99% of the screen
		// height.
		if((var.realToScreenY(var.lang.recthl)*border)>(var.height*.99f)) possible=false;
		background = new Image(var.file.gameatlas.findRegion("nativelg"));
		group.addActor(background);
		background.setWidth( var.realToScreenX(var.lang.rectwl)*border);
		background.setHeight(var.realToScreenY(var.lang.recthl)*border);
		
		decline = new TouchImage(var.file.gameatlas.findRegion("xout"),var.file.gameatlas.findRegion("white"),group,var.cursor);

		background.setX(((var.width  / 2 ) - background.getWidth()*.525f));
		background.setY(((var.height / 2 ) - background.getHeight()*.495f));

		decline.setY((int) (background.getY()+background.getHeight()));
		// If the button's top would pass 95% of the screen height, it is lowered by its own width.
		if((decline.getY()+decline.getHeight())>(var.height*.95f))
			decline.setY((int) (background.getY()+background.getHeight())-decline.getWidth());
		decline.setX((int) (background.getX()+(background.getWidth()*1.02f)));
		
		background.setZIndex(0);
		decline.setZIndex(0);
		
		setVisible(false);
	}
	public boolean check() {
		boolean touched=false;
		if(decline.touched()||var.backbutton) { // check X
			// Clears the back-key flag so the same press is not handled again.
			if(var.backbutton) var.backbutton=false;
			var.file.playSound("xout");
			setVisible(false);
		}
		return touched;
	}
	public void setVisible(boolean seeme) {
		decline.setVisible(seeme);
		background.setVisible(seeme);
		// Runs only on a hidden-to-shown transition, so count increases once per showing.
		if(seeme && !onscreen) {
			var.lang.nativeclicked=false;
			group.setColor(1f, 1f, 1f, 0f);
			group.addAction(Actions.fadeIn(.45f));
			Gdx.input.setInputProcessor(var.adsiapstage); // map inputs to menu
			var.shownative=true;
			var.shade.shade.setVisible(true);
			count++;
		}
		if(!seeme && onscreen) {
			group.setColor(1f, 1f, 1f, 1f);
			var.handleInput();					// back to main game
			var.shownative=false;
			var.rewardtimer=0;
			var.nativetimer=0;
		}
		onscreen=seeme;
	}
}
