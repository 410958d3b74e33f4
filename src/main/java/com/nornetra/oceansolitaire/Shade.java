package com.nornetra.oceansolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * The shared full-screen shade: the game atlas's "shade" region stretched over the screen, in its
 * own group on the stage it is given. The image starts hidden; the group starts visible at full
 * alpha, so panels can fade the group while showing or hiding the image.
 */
//------------------------------------------
public class Shade {
	public Image shade;
	public Group shadegroup;
	//------------------------------------------
	public Shade(SharedVariables shared, Stage stage) {
		shadegroup = new Group();
		stage.addActor(shadegroup);

		shade = new Image(shared.file.gameatlas.findRegion("shade"));
		shadegroup.addActor(shade);
		// Twice the longer screen side, so the shade covers the screen in either orientation.
		if (shared.width>shared.height) {
			shade.setWidth(shared.width*2);
			shade.setHeight(shared.width*2);
		}
		else {
			shade.setWidth(shared.height*2);
			shade.setHeight(shared.height*2);
		}
		shade.setX(0);
		shade.setY(0);
		// Hidden until a panel needs it, or it would dim the game from the start.
		shade.setVisible(false);
	}
	//------------------------------------------

}
