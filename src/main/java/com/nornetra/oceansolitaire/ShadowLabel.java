package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Text drawn with a drop shadow: one glyph image per character plus a second image of the same
 * region, placed shadowx to the left and shadowy below and tinted with setShadowColor. All images
 * go on the group that is passed in. setUpTouch adds an invisible hit area over the text.
 */
//------------------------------------------
public class ShadowLabel {
	/**
	 * A MultiShadowLabel line holds up to 163 characters, so the 164th slot always stays null and
	 * ends every while (actor[i]!=null) loop.
	 */
	public static final int maxchars = 164;
	public Image[] actor = new Image[maxchars];// ensure always NULL at the end
	public Image[] sactor = new Image[maxchars];
	public float[] lw = new float[maxchars];// cached unscaled size of each glyph image
	private float[] lh = new float[maxchars];
	private FontChars fontchars = new FontChars();
	private String text = "";
	private float x=0;
	private float y=0;
	public float kerf=0;
	public float fontscalex=1.0f;
	private float fontscaley=1.0f;
	// Shadow offset in pixels: shadow = glyph - (shadowx, shadowy), so by default the shadow sits
	// straight below the text.
	public float shadowx=0;
	public float shadowy=4;
	private TouchPad touch=null;
	//------------------------------------------
	public ShadowLabel(String text, TextureAtlas fontatlas, Group group) {
		setText(text, fontatlas, group);
	}
	//------------------------------------------
	public void setOffSetX(float f) {
		// Takes effect at once, at the stored position.
		shadowx = f;
		setX(x);
	}
	//------------------------------------------
	public void remove() {
		// Detaches every glyph and its shadow and drops their actions. The label is then empty
		// (text "", width and height 0) but keeps its scale, offsets, position and hit area.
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
		// Old images must be detached first; some callers set the text every frame.
		remove();
		if (newtext==null) newtext = "";
		// The cap keeps the null terminator slot.
		if (newtext.length()>maxchars-1) newtext = newtext.substring(0, maxchars-1);
		StringBuilder shown = new StringBuilder();
		for (int i=0; i<newtext.length(); i++) {
			char currentchar = newtext.charAt(i);
			String imagefile = fontchars.getChar(currentchar);
			TextureRegion region = null;
			if (imagefile!=null) region = fontatlas.findRegion(imagefile);
			// A character the font cannot show (unknown to FontChars, or missing from this atlas)
			// is drawn as a space, so no glyph ever has a null region.
			if (region==null) {
				currentchar = ' ';
				region = fontatlas.findRegion(fontchars.getChar(' '));
			}
			shown.append(currentchar);
			// The shadow is added first, so it draws below its glyph until setZIndex reorders them.
			sactor[i] = (region!=null) ? new Image(region) : new Image();
			group.addActor(sactor[i]);
			actor[i] = (region!=null) ? new Image(region) : new Image();
			group.addActor(actor[i]);
			lw[i] = actor[i].getWidth();// cache initial size of images
			lh[i] = actor[i].getHeight();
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
			// keeps them.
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
		if (touch!=null) touch.setVisible(b);
	}
	//------------------------------------------
	public void setScale(float f1, float f2) {
		// The glyphs do not move here; callers place the label again with setX and setY. The
		// hit area follows the new size at once.
		fontscalex = f1;
		fontscaley = f2;
		int i=0;
		while (actor[i]!=null) {
			actor[i].setScale(f1,f2);
			sactor[i].setScale(f1,f2);
			i++;
		}
		placeTouch();
	}
	//------------------------------------------
	public void setZIndex(int startindex) {
		int i;
		i=0; while (actor[i]!=null) {
			// Shadows take consecutive indices from startindex. Every glyph then moves to
			// startindex+maxchars+1, so all glyphs draw above all shadows.
			sactor[i].setZIndex(startindex+i);
			i++;
		}
		i=0; while (actor[i]!=null) {
			actor[i].setZIndex(startindex+ShadowLabel.maxchars+1);
			i++;
		}
		// The hit area goes above both.
		if (touch!=null) touch.setZIndex(startindex+ShadowLabel.maxchars+1);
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
	public void setShadowColor(float r, float g, float b, float a) {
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
	public void setX(float tox) {
		x = tox;
		float currentx;
		int i=0;
		currentx = tox;
		while (actor[i]!=null) {
			// Positions are rounded up to whole pixels; glyphs advance by their scaled width.
			actor[i].setX( (int)Math.ceil(currentx));
			sactor[i].setX( (int)Math.ceil(currentx-shadowx));
			currentx += lw[i]*fontscalex+kerf;
			i++;
		}
		placeTouch();
	}
	//------------------------------------------
	public void setY(float toy) {
		y=toy;
		float top;
		int i=0;
		// The glyph tops stay at toy plus the unscaled height, so a smaller scale raises the
		// bottom of the text. At scale 1 the text spans toy to toy+getHeight().
		top = toy + getUnscaledHeight();
		while (actor[i]!=null) {
			actor[i].setY((int) Math.ceil(top - lh[i]*fontscaley));
			sactor[i].setY(actor[i].getY()-shadowy);
			i++;
		}
		placeTouch();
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
		// The tallest cached height times the y scale, and 0 for an empty label.
		return getUnscaledHeight()*fontscaley;
	}
	//------------------------------------------
	private float getUnscaledHeight() {
		float fret=0;
		int i=0;
		while (actor[i]!=null) {
			if (lh[i]>fret) fret = lh[i];// get the largest lh[]
			i++;
		}
		return fret;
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
	public void setUpTouch(TextureRegion region, Group group, GameCursor cursor) {
		// An invisible TouchPad over the drawn text. It starts hidden and is shown and hidden by
		// setVisible; setX, setY and setScale keep it over the text.
		if (touch!=null) touch.touch.remove();
		touch = new TouchPad(region, group, cursor, (int)getWidth(), (int)getHeight());
		placeTouch();
	}
	//------------------------------------------
	public boolean touched() {
		return touch!=null && touch.touched();
	}
	//------------------------------------------
	private void placeTouch() {
		if (touch==null) return;
		// Sized to the scaled text rather than scaled itself, because GameCursor.isOver tests the
		// image's unscaled size.
		touch.touch.setSize((int)getWidth(), (int)getHeight());
		touch.setX((int)Math.ceil(x));
		touch.setY((int)Math.ceil(y + getUnscaledHeight() - getHeight()));
	}
	//------------------------------------------

}
