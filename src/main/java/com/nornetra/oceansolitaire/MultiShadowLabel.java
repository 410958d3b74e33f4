/*
 * Lays out a string as up to eight stacked ShadowLabel lines that fit a pixel width, and moves,
 * colours, scales and animates them as one block. findFit breaks the text at '|' marks, and where
 * a line measures too wide on a hidden test label, at the last space before the overflow or
 * mid-word; it reuses or creates one ShadowLabel per line and drops unused ones. The line array,
 * the matching text array and the shared Group are the state the other methods work over, and a
 * null slot means no line. setScale runs around findFit because the per-line character cap comes
 * from the scaled width of a reference glyph. rollOn refits the text, flies each character and its
 * shadow in from the top edge right of centre, holds them, then sends them out and hides them.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MultiShadowLabel {

	/**
	 * Text that needs more lines than this is dropped.
	 */
	public static final int maxlines = 8;
	
	private ShadowLabel[] line = new ShadowLabel[maxlines];
	private String[] text = new String[maxlines];
	/**
	 * Per-line character cap, reset by each findFit to the smaller of 163 and maxwidth / charw.
	 */
	private int[] maxlen = new int[maxlines];
	
	/**
	 * Off-screen label used only to measure candidate lines; its per-character actors give the
	 * widths used for wrapping.
	 */
	private ShadowLabel testlabel = null;
	

	/**
	 * Reference glyph whose width times scalex, in whole pixels, becomes charw.
	 */
	private Image testchar;
	private float scalex = 1, scaley = 1;
	/**
	 * Kept so rollOn can reapply the colours after refitting.
	 */
	private float red, blue, green, alpha;
	private float shadowRed, shadowBlue, shadowGreen, shadowAlpha;
	private int charw;
	private Group group;
	private TextureAtlas atlas;
	public int maxwidth;

	public MultiShadowLabel(String mtext, TextureAtlas fontatlas, Group mgroup, int mmaxwidth) {
		atlas = fontatlas;
		group = mgroup;
		maxwidth = mmaxwidth;

		testchar = new Image(fontatlas.findRegion("2E"));
		charw = (int)testchar.getWidth();
		
		testlabel = new ShadowLabel(" ", fontatlas, group);
		findFit(mtext, fontatlas, group);
		
		scalex = 1;
		scaley = 1;
		
	}
	
	/**
	 * setScale runs before findFit so charw and the test label use the current scale, and again
	 * after so newly created lines get it too.
	 */
	public void setText(String mtext, TextureAtlas fontatlas, Group mgroup, int mmaxwidth) {
		atlas = fontatlas;
		group = mgroup;

		setScale(scalex, scaley);
		maxwidth = mmaxwidth;

		
		findFit(mtext, fontatlas, group);
		
		setScale (scalex, scaley);
	}
	
	private void findFit(String mtext, TextureAtlas fontatlas, Group mgroup) {
		
		int l;
		
		for (l=0;l<maxlines;l++) {
			// Example: maxwidth 300 and charw 12 cap the line at 25 characters.
			maxlen[l] = 163;
			if ((maxwidth / charw) < maxlen[l]) {
				maxlen[l] = maxwidth / charw;
			}
			text[l] = null;
		}
		
		
		int cx, ax, mx;
		float mw;
		int textindex = 0, spindex = 0;
		boolean alldone = false;
		int lineindex = 0;

		while (!alldone) {
			text[lineindex] = "";
			for (l=0;l<maxlen[lineindex];l++) {
				if (textindex+l < mtext.length()) {
					if (mtext.charAt(textindex+l) != '|') {
						text[lineindex] += mtext.charAt(textindex+l);
					} else {
						// An empty line between '|' marks becomes a single space so it still gets
						// a label.
						if (text[lineindex].length()==0) {
							text[lineindex] = " ";
						}
						// Setting l to the cap ends the copy at the '|'.
						l = maxlen[lineindex];
					}
				}
			}
			testlabel.setText(text[lineindex], fontatlas, mgroup);
			// The comparison is strict, so a line exactly maxwidth wide is wrapped.
			if (testlabel.getWidth() < maxwidth) {
				if (line[lineindex] == null) {
					line[lineindex] = new ShadowLabel(text[lineindex], fontatlas, mgroup);
				} else {
					line[lineindex].setText(text[lineindex], fontatlas, mgroup);
				}
				textindex += text[lineindex].length();
				// Steps past the '|' that ended this line.
				if ((textindex < mtext.length()) && (mtext.charAt(textindex) == '|')) {
					textindex++;
				}
			} else {
				mx = 0;
				ax = 0;
				spindex = 0;
				// Adds up scaled character widths until they reach maxwidth, with spindex tracking
				// the last space. Example: 10-pixel glyphs and maxwidth 35 stop with ax = 4 after
				// 40 pixels.
				while ((mx < maxwidth) && (testlabel.actor[ax] != null)) {
					mw = testlabel.actor[ax].getWidth() * scalex;
					mx += mw;
					if (mtext.charAt(textindex+ax) == ' ') {
						spindex = ax;
					}
					ax++;
				}
				// A word too long for the line is cut where it overflows.
				if (spindex == 0) {
					// With ax = 4 this keeps three characters, leaving out the one that
					// overflowed.
					spindex = ax - 1;
				}
				
				text[lineindex] = "";
				// Characters before spindex are kept, so the space at the break is not part of the
				// line.
				for (l=0;l<spindex;l++) {
					if (textindex+l < mtext.length()) {
						text[lineindex] += mtext.charAt(textindex+l);
					}
				}
				
				
				if (line[lineindex] == null) {
					line[lineindex] = new ShadowLabel(text[lineindex], fontatlas, mgroup);
				} else {
					line[lineindex].setText(text[lineindex], fontatlas, mgroup);
				}
				
				textindex += text[lineindex].length();
				// Skips the space at the break so the next line does not begin with it.
				if ((textindex+1 < mtext.length())&&
						(mtext.charAt(textindex) == ' ')) {
					textindex++;
				}
			}
			// Text past the last line the arrays hold is dropped.
			if ((textindex >= mtext.length()) || (lineindex == maxlines - 1)) {
				alldone = true;
			}
			lineindex++;
		}
		// Lines left over from a longer earlier text have no text this time and are taken off the
		// stage and dropped, so they no longer count.
		for (cx=0;cx<maxlines;cx++) {
			if ((text[cx] == null) && (line[cx] != null)) {
				line[cx].remove();
				line[cx] = null;
			}
		}
		// The measuring label is removed once fitting is done.
		testlabel.remove();
	}
	
	public void setVisible(boolean visible) {
		for (int vi=0;vi<maxlines;vi++) {
			if (line[vi] != null) {
				line[vi].setVisible(visible);
			}
		}
		
	}

	public int getLines() {
		int ln = 0;
		for (int vi=0;vi<maxlines;vi++) {
			if (line[vi] != null) {
				ln++;
			}
		}
		return ln;
	}
	
	public void setZIndex(int zindex) {
		for (int zi=0;zi<maxlines;zi++) {
			if (line[zi] != null) {
				line[zi].setZIndex(zindex);
			}
		}
		
	}
	
	/**
	 * charw follows the scale, so the next findFit caps lines by scaled glyph width.
	 */
	public void setScale(float mscalex, float mscaley) {
		scalex = mscalex;
		scaley = mscaley;
		charw = (int)(testchar.getWidth() * scalex);
		for (int zi=0;zi<maxlines;zi++) {
			if (line[zi] != null) {
				line[zi].setScale (scalex, scaley);
			}
		}
		testlabel.setScale (scalex, scaley);
	}
	
	public void setX(float sx) {
		for (int x=0;x<maxlines;x++) {
			if (line[x] != null) {
				line[x].setX(sx);
			}
		}		
	}

	public void setColor(float mr, float mg, float mb, float ma) {
		red = mr;
		blue = mb;
		green = mg;
		alpha = ma;
		for (int sc=0;sc<maxlines;sc++) {
			if (line[sc] != null) {
				line[sc].setColor(mr, mg, mb, ma);
			}
		}
	}
	
	public void setShadowColor(float mr, float mg, float mb, float ma) {
		shadowRed = mr;
		shadowBlue = mb;
		shadowGreen = mg;
		shadowAlpha = ma;
		for (int sc=0;sc<maxlines;sc++) {
			if (line[sc] != null) {
				line[sc].setShadowColor(mr, mg, mb, ma);
			}
		}
	}
	
	/**
	 * Stacks lines downward from sy, each 1.1 line heights apart. Example: 20-pixel lines sit at
	 * sy, sy - 22 and sy - 44.
	 */
	public void setY(float sy) {
		int yoff = 0;
		for (int y=0;y<maxlines;y++) {
			if (line[y] != null) {
				line[y].setY(sy - yoff);
				yoff += line[y].getHeight() * 1.1;
			}
		}		
	}
	
	public int getLineHeight() {
		return ((line[0] != null) ? (int)line[0].getHeight() : 0);
	}

	public int getWidth() {
		int mw = 0;
		for (int sw=0;sw<maxlines;sw++) {
			if (line[sw] != null) {
				if (mw < line[sw].getWidth()) {
					mw = (int)line[sw].getWidth();
				}
			}
		}
		return mw;
	}

	/**
	 * True only when a line of more than one character has actions pending on its last visible
	 * character while the group also has actions and is visible.
	 */
	public boolean isMoving() {
		boolean moving = false;
		for (int sw=0;sw<maxlines;sw++) {
			if (text[sw] != null) {
				if (text[sw].length()>1) {
					if ((line[sw].actor[text[sw].length()-1].getActions().size != 0) &&
						(line[sw].actor[text[sw].length()-1].isVisible()) &&
						(group.getActions().size != 0) &&
						(group.isVisible())) {
						moving = true;
					}
				}
			}
		}
		return moving;		
	}
	
	public int getHeight() {
		// Returns number of pixels between top of first line to bottom of last line (irrespective of number of CR's)
		int mh = 0, mx;
		if (line[0] != null) {
			// Redoes the stacking from the first line's y so the positions read below are current.
			setY (line[0].getY());
			mh = (int)(line[0].getY() + line[0].getHeight());
		}
		mx = 0;
		for (int sw=0;sw<maxlines;sw++) {
			if (text[sw] != null) {
				// Single-character lines, such as the space placeholder, are never taken as the
				// last line.
				if (text[sw].length()>1) {
					if (line[sw] != null) {
						mx = (int)line[sw].getY();
					}
				}
			}
		}
		return mh - mx;
	}
	
	/**
	 * Requires a first line to exist, as does getX.
	 */
	public int getY() {
		return (int)line[0].getY();
	}
	
	public int getX() {
		return (int)line[0].getX();
	}

	/**
	 * Fades the whole group over t seconds, then hides it.
	 */
	public void fadeOut(float t) {
		group.addAction(Actions.sequence(Actions.fadeOut(t),Actions.visible(false)));
	}

	/**
	 * Clears the group and every character and shadow actor, which stops a roll in progress.
	 */
	public void clearActions() {
		
		int l;
		
		group.clearActions();
		
		for (int x=0;x<maxlines;x++) {
			if (line[x] != null) {
				for (l=0;l<line[x].getText().length();l++) {
					line[x].actor[l].clearActions();
					line[x].sactor[l].clearActions();
				}
			}
		}
	}

	/**
	 * Does nothing while a previous roll is still moving.
	 */
	public void rollOn(String rtext, SharedVariables shared) {
		
		if (!this.isMoving()) {
			
		
			float delaytime = 2f;
			int x;
			int yoff = 0;
			int dx, dy, sx, sy;
			int l;
			float currentx;
			float rolltime = 2f, exittime = 1f;
			
			group.setColor(1f,1f,1f,1f);
			group.clearActions();
			group.setVisible(true);
			
			setText(rtext, atlas, group, maxwidth);
			
			for (x=0;x<maxlines;x++) {
				if (line[x] != null) {
					// The hold grows 0.75 s per line: three lines give 2 + 3 * 0.75 = 4.25 s.
					delaytime += .75f;
				}
			}
			setY (shared.height);
			setX (0);
			// Every character starts at this point. Example: an 800 by 480 stage gives sx = 880
			// and sy = 480.
			sx = shared.width / 2 + shared.height;
			sy = shared.height;
			dx = (shared.width - getWidth()) / 2;
			// The first line rests 1.5 line heights below the top, horizontally centred by dx.
			dy = (int)(shared.height - (line[0].getHeight() * 1.5f));

			for (x=0;x<maxlines;x++) {
				if (line[x] != null) {
					l=0;
					currentx = dx;
					while (l < line[x].getText().length()) {
						line[x].actor[l].clearActions();
						line[x].sactor[l].clearActions();
						line[x].actor[l].setX(sx);
						line[x].actor[l].setY(sy);
						line[x].sactor[l].setX(sx);
						line[x].sactor[l].setY(sy);
						// Moves each character into place, holds it, then moves it back up to sy
						// and on by half its inbound x offset before hiding it.
						line[x].actor[l].addAction(Actions.sequence(Actions.parallel(
								Actions.moveBy((int)Math.ceil(currentx - sx), 0, rolltime, Interpolation.swingOut),
								Actions.moveBy(0, (int)Math.ceil(dy - sy) - yoff, rolltime, Interpolation.sineOut)), 
								Actions.delay(delaytime),
								Actions.parallel(
										Actions.moveBy((int)(Math.ceil(currentx - sx)/2), 0, exittime, Interpolation.swingIn),
										Actions.moveBy(0, (-(int)Math.ceil(dy - sy))+yoff, exittime, Interpolation.sineIn)), 
										Actions.visible(false)));
						// Same path as the character, offset by the shadow displacement.
						line[x].sactor[l].addAction(Actions.sequence(Actions.parallel(
								Actions.moveBy((int)Math.ceil(currentx - sx - line[x].shadowx), 0, rolltime, Interpolation.swingOut),
								Actions.moveBy(0, ((int)Math.ceil(dy - sy) - line[x].shadowy) - yoff, rolltime, Interpolation.sineOut)), 
								Actions.delay(delaytime),
								Actions.parallel(
										Actions.moveBy(((int)(Math.ceil(currentx - sx) - line[x].shadowx) / 2), 0, exittime, Interpolation.swingIn),
										Actions.moveBy(0, (-(int)Math.ceil(dy - sy) + line[x].shadowy)+yoff, exittime, Interpolation.sineIn)),
										Actions.visible(false)));
						// Advances by the scaled glyph width plus kerf, so characters land side by
						// side.
						currentx = (line[x].lw[l] * line[x].fontscalex) + currentx + line[x].kerf;
						// rolltime is not reset per line, so later characters, including those on
						// later lines, arrive progressively later.
						rolltime += .03f;
						l++;
					}
					// Lines here are one height apart, not the 1.1 spacing setY uses.
					yoff += line[x].getHeight() * 1.0;
					
					
				}
			}	
			
			// Reapplies the stored colours so lines created by the refit match.
			setColor(red, green, blue, alpha);
			setShadowColor(shadowRed, shadowGreen, shadowBlue, shadowAlpha);
			
			setZIndex(5);
			setVisible(true);
		}
		
	}
	
}
