/*
 * Sizes and positions one decoration image inside the area given by MapDecorCoords. A
 * half-transparent white rectangle marks that area but is shown only in debug. The constructor
 * stores the region's size and aspect ratios, which place uses for scaling.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MapDecor {
	
	private boolean debug = false;
	
	//Classes
	private SharedVariables var;
	private Group group;
	public Image image;
	public int w;
	public int h;
	public float ratiow;
	public float ratioh;
	
	public Image test;
	
	public MapDecor(int type, int subtype, Group mgroup, SharedVariables mvar) {
		var = mvar;
		group = mgroup;
		
		image = new Image(var.file.gameatlas.findRegion("mapdecor-" + type + "-" + subtype));
		group.addActor(image);
		image.setVisible(false);
		w = (int)image.getWidth();
		h = (int)image.getHeight();
		ratiow = image.getWidth()/image.getHeight();
		ratioh = image.getHeight()/image.getWidth();
		
		test = new Image(var.file.gameatlas.findRegion("white"));
		group.addActor(test);
		test.setColor(1f, 1f, 1f, 0.5f);
		test.setVisible(false);
	}
	
	public void place(MapDecorCoords coords) {
		float adjust = 0.9f;
		// If either grid side is under 6, the image fills 99% of the area's short side; if either
		// side is over 12, it fills 80%, and that check wins when both hold.
		if ((coords.gridw < 6) || (coords.gridh < 6)) { adjust = 0.99f; }
		
		if ((coords.gridw > 12) || (coords.gridh > 12)) { adjust = 0.8f; }
		
		// Removing the old rectangle first stops repeated place calls from piling up actors in the
		// group.
		if (test != null) { test.remove(); }
		test = new Image(var.file.gameatlas.findRegion("white"));
		group.addActor(test);
		test.setX(coords.screenx);
		test.setY(coords.screeny);
		test.setWidth(coords.screenw);
		test.setHeight(coords.screenh);
		test.setZIndex(0);
		
		float msize;
		float mratio;
		// Both branches scale the image to an msize square centred along the long side: for a
		// 200x100 area with adjust 0.9, msize is 90 and the image draws 90x90 at screenx+55,
		// screeny+5.
		if (coords.screenw > coords.screenh) {
			msize = coords.screenh*adjust;
			mratio = msize/h;
			image.setX(coords.screenx+(coords.screenw/2)-(msize/2f));
			image.setY(coords.screeny + (coords.screenh*(1f-adjust)/2f));
			image.setScale(ratioh*mratio, mratio);
		}
		else {
			msize = coords.screenw*adjust;
			mratio = msize/w;
			image.setX(coords.screenx + (coords.screenw*(1f-adjust)/2f));
			image.setY(coords.screeny+(coords.screenh/2)-(msize/2f));
			image.setScale(mratio, ratiow*mratio);
		}
		
		image.setZIndex(5);
	}
	
	public void setVisible(boolean seeme) {
		image.setVisible(seeme);
		
		if (debug)
			test.setVisible(seeme);
		else
			test.setVisible(false);
	}

}
