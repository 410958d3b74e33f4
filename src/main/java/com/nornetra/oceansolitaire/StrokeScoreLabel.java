/*
 * Draws an integer as a row of digit images from a texture atlas, each paired with a stroke image
 * found under the same region name prefixed with "s-", all added to a Stage or Group. setText
 * rebuilds the images and caches each digit's unscaled width and height in lw and lh. setX and
 * setY then lay the digits out left to right with their bottoms aligned and each stroke centred
 * behind its digit. Most loops walk actor until a null entry, so a null must follow the last
 * digit; clamping at 99999 keeps non-negative values to five of the six slots.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

//------------------------------------------
public class StrokeScoreLabel {
	public static final  int maxchars = 6;
	/**
	 * Loops stop at the first null, so this array doubles as the digit count.
	 */
	public Image[] actor = new Image[maxchars];// ensure always NULL at the end
	private TextureRegion[] region = new TextureRegion[maxchars];
	/**
	 * Parallel to actor: sactor[i] is created and removed together with actor[i], so code that
	 * finds actor[i] non-null also uses sactor[i].
	 */
	private Image[] sactor = new Image[maxchars];
	private TextureRegion[] sregion = new TextureRegion[maxchars];
	private float[] lx=new float[maxchars];// cached local-coordinates for each image
	private float[] ly=new float[maxchars];
	/**
	 * Unscaled sizes taken when each image is created; getWidth, getHeight and setX multiply them
	 * by the font scales.
	 */
	private float[] lw=new float[maxchars];
	private float[] lh=new float[maxchars];
	private FontChars fontchars = new FontChars();
	private String text;
	private float x=0;
	private float y=0;
	/**
	 * Extra gap added after every digit; getWidth removes it again after the last one.
	 */
	private float kerf=0;
	private float fontscalex;
	private float fontscaley;
	/**
	 * Pixel offsets applied only to the stroke images, in setX, setY and moveFadeScale.
	 */
	private float adjustx;
	private float adjusty;
	//------------------------------------------
	public StrokeScoreLabel(int textnumber, TextureAtlas fontatlas, Group group) {
		for (int i=0; i<actor.length; i++) {// initialize
			lx[i]=0;
			ly[i]=0;
		}
		setText(textnumber, fontatlas, group);
		this.fontscalex = 1.0f;
		this.fontscaley = 1.0f;
	}
	//------------------------------------------
	public StrokeScoreLabel(int textnumber, TextureAtlas fontatlas, Stage group) {
		for (int i=0; i<actor.length; i++) {// initialize
			lx[i]=0;
			ly[i]=0;
		}
		setText(textnumber, fontatlas, group);
		this.fontscalex = 1.0f;
		this.fontscaley = 1.0f;
	}
	//------------------------------------------
	public void setAdjustX(float f) {
		// Derived from the first digit's height times f, truncated to an int, e.g. height 40 and f
		// 0.1 give 4; it takes effect on the next setX or setText.
		if (actor[0]!=null) adjustx = (int)(actor[0].getHeight()*f);
	}
	//------------------------------------------
	public void setAdjustY(float f) {
		if (actor[0]!=null) adjusty = (int)(actor[0].getHeight()*f);
	}
	//------------------------------------------
	public void remove() {
		for (int i=0; i<actor.length; i++) {// remove all prev. actors
			lw[i] = 0;
			lh[i] = 0;
			if (actor[i]!=null) {
				// clear drops the image's pending actions before remove detaches it from its
				// parent.
				actor[i].clear();
				actor[i].remove();
				actor[i] = null;
				sactor[i].clear();
				sactor[i].remove();
				sactor[i] = null;
			}
		}
	}
	//------------------------------------------
	public void setText(int textnumber, TextureAtlas fontatlas, Stage group) {
		// Clamping keeps a non-negative value to at most five digits, leaving actor[5] null.
		if (textnumber>99999) textnumber=99999;
		text = new String(""+textnumber);
		int i;
		// Every slot is emptied before rebuilding, so a shorter number leaves no stale digits
		// behind.
		for (i=0; i<actor.length; i++) {// remove all prev. actors
			lw[i] = 0;
			lh[i] = 0;
			if (actor[i]!=null) {
				actor[i].clear();
				actor[i].remove();
				actor[i] = null;
				sactor[i].clear();
				sactor[i].remove();
				sactor[i] = null;
			}
		}
		for (i=0; i<text.length(); i++) {
			char currentchar = text.charAt(i);
			String imagefile = fontchars.getChar(currentchar);
			region[i] = fontatlas.findRegion(imagefile);
			actor[i] = new Image(region[i]);
			group.addActor(actor[i]);
			lw[i] = actor[i].getWidth();// cache initial position and size of images
			lh[i] = actor[i].getHeight();
			// The stroke image for a digit uses the same region name with an "s-" prefix.
			sregion[i] = fontatlas.findRegion("s-"+imagefile);
			sactor[i] = new Image(sregion[i]);
			group.addActor(sactor[i]);
		}
		// Re-lays out the new images at the stored position, using the current scale and adjust
		// values.
		setX(x);
		setY(y);
	}
	// ------------------------------------------
	public void setText(int textnumber, TextureAtlas fontatlas, Group group) {
		if (textnumber>99999) textnumber=99999;
		text = new String(""+textnumber);
		int i;
		for (i=0; i<actor.length; i++) {// remove all prev. actors
			lw[i] = 0;
			lh[i] = 0;
			if (actor[i]!=null) {
				actor[i].clear();
				actor[i].remove();
				actor[i] = null;
				sactor[i].clear();
				sactor[i].remove();
				sactor[i] = null;
			}
		}
		for (i=0; i<text.length(); i++) {
			char currentchar = text.charAt(i);
			String imagefile = fontchars.getChar(currentchar);
			region[i] = fontatlas.findRegion(imagefile);
			actor[i] = new Image(region[i]);
			group.addActor(actor[i]);
			lw[i] = actor[i].getWidth();// cache initial position and size of images
			lh[i] = actor[i].getHeight();
			sregion[i] = fontatlas.findRegion("s-"+imagefile);
			sactor[i] = new Image(sregion[i]);
			group.addActor(sactor[i]);
		}
		setX(x);
		setY(y);
	}
	//------------------------------------------
	public int getActions() {
		int ret=0;
		int i=0;
		if (actor[i]!=null) ret = actor[i].getActions().size;
		return ret;
	}
	//------------------------------------------
	public void clearActions() {
		int i=0;
		while (actor[i]!=null) {
			actor[i].clearActions();
			sactor[i].clearActions();
			i++;
		}
	}
	//------------------------------------------
	public void setVisible(boolean b) {
		int i=0;
		// Space characters stay hidden whatever b is; hiding the label also cancels running
		// actions.
		while (actor[i]!=null && i<text.length()) {
			actor[i].setVisible(b);
			sactor[i].setVisible(b);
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
		// The scales are stored because setX spacing, getWidth, getHeight and moveFadeScale read
		// them later.
		fontscalex = f1;
		fontscaley = f2;
		int i=0;
		while (actor[i]!=null && i<text.length()) {
			actor[i].setScale(f1,f2);
			sactor[i].setScale(f1,f2);
			i++;
		}
	}
	//------------------------------------------
	public void setZIndex(int startindex) {
		int i;
		// Strokes get consecutive indices from startindex; each digit is then given
		// startindex+maxchars+1, which places the digits above all strokes. For example, with
		// startindex 10 and three digits, the strokes get 10 to 12 and the digits 17.
		i=0; while (actor[i]!=null) {
			sactor[i].setZIndex(startindex+i);
			i++;
		}
		i=0; while (actor[i]!=null) {
			actor[i].setZIndex(startindex+StrokeScoreLabel.maxchars+1);
			i++;
		}
	}
	//------------------------------------------
	public void setColor(float r, float g, float b, float a) {
		int i=0;
		while (actor[i]!=null) {
			// Spaces keep the colour but get alpha 0, so they stay invisible.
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
		float currentx,currenty,scurrenty;
		int i=0;
		currentx = tox;
		currenty = toy + getHeight()- actor[0].getHeight();// move out to the bottom of the current label
		// The stroke sits lower by a third of its extra height, e.g. digit 30 and stroke 36 high
		// gives 2 pixels, then adjusty is added.
		scurrenty = toy + getHeight()- actor[0].getHeight() - (sactor[0].getHeight()-actor[0].getHeight())/3 + adjusty;// move out to the bottom of the current label
		// justdelay is the hold fraction: with timedelay 1 and justdelay 0.4, each digit holds
		// 0.4s and then fades and scales over 0.6s, while the move runs the full 1s.
		float delay1 = timedelay*justdelay;
		float delay2 = timedelay-delay1;
		while (actor[i]!=null) {
			actor[i].setScale(fontscalex,fontscaley);
			sactor[i].setScale(fontscalex,fontscaley);
			// The final visible(false) hides each image once its move, fade and scale have
			// finished.
			actor[i].addAction(Actions.sequence(
					Actions.parallel( 
							Actions.sequence(Actions.delay(delay1),Actions.fadeOut(delay2)) 
							,Actions.sequence(Actions.delay(delay1),Actions.scaleTo(scd, scd, delay2))
							,Actions.moveTo(currentx,currenty, timedelay)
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
			// Advances by the unscaled width plus kerf.
			currentx += lw[i]+kerf;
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
			actor[i].setX( (int)Math.ceil(currentx));
			// Centres the stroke horizontally, e.g. digit 20 and stroke 26 wide shifts it 3 pixels
			// left, then adds adjustx.
			sactor[i].setX( (int)Math.ceil(currentx - (sactor[i].getWidth()-actor[i].getWidth())/2 )+adjustx);
			// For example, lw 20, scale 1.5 and kerf 0 put the next digit 30 pixels further right.
			currentx += lw[i]*fontscalex+kerf;
			i++;
		}
	}
	//------------------------------------------
	public void setY(float toy) {
		y=toy;
		float currenty;
		int i=0;
		// The tallest scaled digit sets the baseline for the whole label.
		currenty = getHeight();// move out to the bottom of the current label
		while (actor[i]!=null) {
			// Bottom-aligns each digit, e.g. label height 40 and digit height 32 gives toy+8.
			actor[i].setY((int) Math.ceil(toy + currenty- actor[i].getHeight()));// move out to the bottom of the current label
			sactor[i].setY((int) Math.ceil(toy + currenty- actor[i].getHeight() - (sactor[i].getHeight()-actor[i].getHeight())/3 )+adjusty);// move out to the bottom of the current label
			i++;
		}
	}
	//------------------------------------------
	public float getHeight() {
		float fret=0;
		int i=0;
		float currenth;
		while (actor[i]!=null) {
			currenth = lh[i];// get the largest lh[]
			if (currenth>fret) fret = currenth;
			i++;
		}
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
