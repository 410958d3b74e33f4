package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * The text version of StrokeScoreLabel: one fill image and one outline image ("s-" prefix) per
 * character, all added to the group that is passed in.
 */
//------------------------------------------
public class StrokeLabel {
	/**
	 * A MultiStrokeLabel line holds up to 255 characters, so the 256th slot always stays null and
	 * ends every while (actor[i]!=null) loop.
	 */
	public static final int maxchars = 256;
	public Image[] actor = new Image[maxchars];// ensure always NULL at the end
	public Image[] sactor = new Image[maxchars];
	public float[] lw = new float[maxchars];// cached unscaled size of each fill image
	private float[] lh = new float[maxchars];
	private FontChars fontchars = new FontChars();
	private String text = "";
	private float x=0;
	private float y=0;
	public float kerf=0;
	public float fontscalex=1.0f;
	private float fontscaley=1.0f;
	public float adjustx;// pixels
	public float adjusty;
	//------------------------------------------
	public StrokeLabel(String text, TextureAtlas fontatlas, Group group) {
		// The scale is set before the first setText, so the first setX spaces the glyphs.
		setText(text, fontatlas, group);
	}
	//------------------------------------------
	public void setAdjustX(float f) {
		// A fraction of the first glyph's height, truncated to whole pixels. It stays unchanged
		// while the label is empty and takes effect on the next setX.
		if (actor[0]!=null) adjustx = (int)(actor[0].getHeight()*f);
	}
	//------------------------------------------
	public void setAdjustY(float f) {
		if (actor[0]!=null) adjusty = (int)(actor[0].getHeight()*f);
	}
	//------------------------------------------
	public void remove() {
		// Detaches every glyph and its stroke and drops their actions. The label is then empty
		// (text "", width and height 0) but keeps its scale, adjust and position for reuse.
		for (int i=0; i<actor.length; i++) {
			lw[i] = 0;
			lh[i] = 0;
			if (actor[i]!=null) {
				actor[i].clear();
				actor[i].remove();
				actor[i] = null;
			}
			if (sactor[i]!=null) {
				sactor[i].clear();
				sactor[i].remove();
				sactor[i] = null;
			}
		}
		text = "";
	}
	//------------------------------------------
	public void setText(String newtext, TextureAtlas fontatlas, Group group) {
		// Old images must be detached before new ones are created, or they would stay on the
		// group.
		remove();
		if (newtext==null) newtext = "";
		// The cap keeps the null terminator slot.
		if (newtext.length()>maxchars-1) newtext = newtext.substring(0, maxchars-1);
		StringBuilder shown = new StringBuilder();
		for (int i=0; i<newtext.length(); i++) {
			char currentchar = newtext.charAt(i);
			String imagefile = fontchars.getChar(currentchar);
			TextureRegion region = null;
			TextureRegion sregion = null;
			if (imagefile!=null) {
				region = fontatlas.findRegion(imagefile);
				sregion = fontatlas.findRegion("s-"+imagefile);
			}
			// A character the font cannot show (unknown to FontChars, or without a fill or
			// stroke in this atlas) is drawn as a space, so no glyph ever has a null region.
			if (region==null || sregion==null) {
				currentchar = ' ';
				imagefile = fontchars.getChar(' ');
				region = fontatlas.findRegion(imagefile);
				sregion = fontatlas.findRegion("s-"+imagefile);
			}
			shown.append(currentchar);
			actor[i] = (region!=null) ? new Image(region) : new Image();
			group.addActor(actor[i]);
			lw[i] = actor[i].getWidth();// cache initial size of images
			lh[i] = actor[i].getHeight();
			// The outline is added after the fill, so it draws on top until setZIndex reorders
			// them.
			sactor[i] = (sregion!=null) ? new Image(sregion) : new Image();
			group.addActor(sactor[i]);
			// New glyphs keep the label's scale.
			actor[i].setScale(fontscalex, fontscaley);
			sactor[i].setScale(fontscalex, fontscaley);
			// Spaces never show.
			if (currentchar==' ') {
				actor[i].setVisible(false);
				sactor[i].setVisible(false);
				actor[i].setColor(1, 1, 1, 0);
				sactor[i].setColor(1, 1, 1, 0);
			}
		}
		text = shown.toString();
		// Reapplies the stored position so the new glyphs take the old label's place.
		setX(x);
		setY(y);
	}
	//------------------------------------------
	public String getText() {
		return text;
	}
	//------------------------------------------
	public void setVisible(boolean b) {
		int i=0;
		while (actor[i]!=null && i<text.length()) {
			actor[i].setVisible(b);
			sactor[i].setVisible(b);
			// Spaces stay hidden whatever b is. Hiding also cancels pending actions; showing
			// keeps them, so a queued roll or move still plays.
			if (text.charAt(i)==' ') {// special case
				actor[i].setVisible(false);
				sactor[i].setVisible(false);
			}

			if (b==false) {
				actor[i].clearActions();
				sactor[i].clearActions();
			}
			i++;
		}
	}
	//------------------------------------------
	public void setScale(float f1, float f2) {
		// Nothing moves here; callers place the label again with setX and setY.
		fontscalex = f1;
		fontscaley = f2;
		int i=0;
		while (actor[i]!=null) {
			actor[i].setScale(f1,f2);
			sactor[i].setScale(f1,f2);
			i++;
		}
	}
	//------------------------------------------
	public void setZIndex(int startindex) {
		int i;
		i=0; while (actor[i]!=null) {
			// Strokes take consecutive indices from startindex. Every fill then moves to
			// startindex+maxchars+1, so all fills draw above all strokes.
			sactor[i].setZIndex(startindex+i);
			i++;
		}
		i=0; while (actor[i]!=null) {
			actor[i].setZIndex(startindex+StrokeLabel.maxchars+1);
			i++;
		}
	}
	//------------------------------------------
	public void setColor(float r, float g, float b, float a) {
		int i=0;
		while (actor[i]!=null) {
			// Spaces get alpha 0 so they stay invisible even when shown.
			if (text.charAt(i)!=' ')
				actor[i].setColor(r,g,b,a);
			else
				actor[i].setColor(r,g,b,0);// special case
			i++;
		}
	}
	//------------------------------------------
	public void setStrokeColor(float r, float g, float b, float a) {
		int i=0;
		while (actor[i]!=null) {
			if (text.charAt(i)!=' ')
				sactor[i].setColor(r,g,b,a);
			else
				sactor[i].setColor(r,g,b,0);// special case
			i++;
		}
	}
	//------------------------------------------
	public void moveFadeScale(int tox, int toy, float timedelay, float scd, float justdelay) {
		x = tox;
		y = toy;
		float currentx, currenty, scurrenty;
		int i=0;
		currentx = tox;
		// justdelay is the fraction of timedelay held before fading and shrinking. For example,
		// timedelay 2 and justdelay 0.25 give a 0.5 s hold and then a 1.5 s fade, while the move
		// spans the full 2 s.
		float delay1 = timedelay*justdelay;
		float delay2 = timedelay-delay1;
		while (actor[i]!=null) {
			// Targets use the same layout as setX and setY, so the stroke stays on its fill.
			currenty = toy + getHeight()- actor[i].getHeight();
			scurrenty = (int) Math.ceil(currenty - (sactor[i].getHeight()-actor[i].getHeight())/3 )+adjusty;
			actor[i].setScale(fontscalex,fontscaley);
			sactor[i].setScale(fontscalex,fontscaley);
			// When the parallel part ends, the image is hidden, so it must be made visible again
			// before reuse.
			actor[i].addAction(Actions.sequence(
					Actions.parallel(
							Actions.sequence(Actions.delay(delay1),Actions.fadeOut(delay2))
							,Actions.sequence(Actions.delay(delay1),Actions.scaleTo(scd, scd, delay2))
							,Actions.moveTo((int)Math.ceil(currentx),(int)Math.ceil(currenty), timedelay)
							),
							Actions.visible(false)
					));// hide if done
			sactor[i].addAction(Actions.sequence(
					Actions.parallel(
							Actions.sequence(Actions.delay(delay1),Actions.fadeOut(delay2))
							,Actions.sequence(Actions.delay(delay1),Actions.scaleTo(scd, scd, delay2))
							,Actions.moveTo((int)Math.ceil(currentx - (sactor[i].getWidth()-actor[i].getWidth())/2 )+adjustx,scurrenty, timedelay)
							),
							Actions.visible(false)
					));// hide if done
			// Scaled advance, as in setX.
			currentx += lw[i]*fontscalex+kerf;
			i++;
		}
	}
	//------------------------------------------
	public void setX(float tox) {
		x = tox;
		float currentx;
		int i=0;
		currentx = tox;
		while (actor[i]!=null) {
			// Positions are rounded up to whole pixels.
			actor[i].setX( (int)Math.ceil(currentx));
			// The stroke is centred on its fill, plus adjustx.
			sactor[i].setX( (int)Math.ceil(currentx - (sactor[i].getWidth()-actor[i].getWidth())/2 )+adjustx);
			currentx += lw[i]*fontscalex+kerf;
			i++;
		}
	}
	//------------------------------------------
	public void setY(float toy) {
		y=toy;
		float currenty;
		int i=0;
		currenty = getHeight();
		while (actor[i]!=null) {
			actor[i].setY((int) Math.ceil(toy + currenty- actor[i].getHeight()));
			// The stroke sits lower by a third of its extra height, plus adjusty.
			sactor[i].setY((int) Math.ceil(toy + currenty- actor[i].getHeight() - (sactor[i].getHeight()-actor[i].getHeight())/3 )+adjusty);
			i++;
		}
	}
	//------------------------------------------
	public float getX() {
		// The value last given to setX, not an image position.
		return x;
	}
	//------------------------------------------
	public float getY() {
		return y;
	}
	//------------------------------------------
	public float getHeight() {
		float fret=0;
		int i=0;
		while (actor[i]!=null) {
			if (lh[i]>fret) fret = lh[i];// get the largest lh[]
			i++;
		}
		// The tallest cached height times the y scale, and 0 for an empty label.
		return fret*fontscaley;
	}
	//------------------------------------------
	public float getWidth() {
		float fret=0;
		int i=0;
		while (actor[i]!=null) {
			fret += lw[i]+kerf;
			i++;
		}
		// remove kerf for the last character
		if (fret!=0) {
			fret -= kerf;
		}
		return fret*fontscalex;
	}
	//------------------------------------------

}
