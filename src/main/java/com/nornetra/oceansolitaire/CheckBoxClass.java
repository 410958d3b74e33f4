/*
 * A labelled checkbox built from two overlaid touch images, one checked and one unchecked, of
 * which swap shows one and records the state. setX puts the label at x and right-aligns the box to
 * x plus the given width, and setVisible(true) restores whichever image matches the stored state.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CheckBoxClass {
	private SharedVariables var;
	private Group group;
	private TouchImage checked,unchecked;
	private int width;
	private Color fontcolor,shadecolor;
	private boolean ischecked=false;
	private ShadowLabel label;


	/**
	 * Starts hidden and unchecked until setVisible(true) and swap are called.
	 */
	public CheckBoxClass(final SharedVariables mvar, final Group mgroup, final String labeltext, final int w) {
		width=w;
		var=mvar;
		group=mgroup;

		fontcolor=new Color(0.9019608f,0.7137255f,0.4745098f,1.0f);
		shadecolor=new Color(0.53333336f,0.21960784f,0.105882354f,1.0f);

		checked=new TouchImage(var.file.gameatlas.findRegion("checked"),var.file.gameatlas.findRegion("white"),group,var.cursor);
		unchecked=new TouchImage(var.file.gameatlas.findRegion("unchecked"),var.file.gameatlas.findRegion("white"),group,var.cursor);

		label=new ShadowLabel(labeltext,var.file.buttonfontatlas,group);
		label.setColor(fontcolor.r,fontcolor.g,fontcolor.b,fontcolor.a);
		label.setShadowColor(shadecolor.r,shadecolor.g,shadecolor.b,shadecolor.a);
		label.setZIndex(50);

		setVisible(false);
	}


	public boolean touched() {
		// Either image can report the touch, since only one is visible at a time.
		return (checked.touched() || unchecked.touched());
	}

	public void swap(boolean value) {
		checked.setVisible(value);
		unchecked.setVisible(!value);
		ischecked=value;
	}

	public void setX(int x) {
		label.setX(x);
		// Example: with width 300 and x 20, a 40-wide box sits at x 280, ending at 320.
		checked.setX(width+x-checked.getWidth());
		unchecked.setX(checked.getX());
	}

	public void setY(int y) {
		checked.setY(y);
		unchecked.setY(checked.getY());
		label.setY(y);
	}

	public void setVisible(boolean seeme) {
		if (seeme==true) {
			swap(ischecked);
		}
		else {
			checked.setVisible(seeme);
			unchecked.setVisible(seeme);			
		}
		label.setVisible(seeme);
	}


}
