package com.nornetra.oceansolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MultiStrokeLabel {
	/**
	 * Caps the row count; findFit stops after the eighth row and drops any text that remains.
	 */
	public static final int maxlines = 8;
	/**
	 * pipecount holds the number of '|' separators in the text last passed to setText; maxwidth is
	 * the width limit findFit applies to each line.
	 */
	public  int   pipecount,maxwidth;
	private float adjustx,adjusty;
	private int   charw;
	private float colorRed,colorGreen,colorBlue,colorAlpha;
	private float strokeRed,strokeGreen,strokeBlue,strokeAlpha;
	private StrokeLabel[] line = new StrokeLabel[maxlines];
	private String[] text      = new String[maxlines];
	/**
	 * Per-row character cap, computed as the smaller of 255 and maxwidth/charw.
	 */
	private int[]    maxlen    = new int[maxlines];
	private Image    testchar;
	private StrokeLabel testlabel=null;
	private TextureAtlas atlas;
	private Group group;
	private float scalex=1f,scaley=1f;
	
	public MultiStrokeLabel(String mtext,TextureAtlas fontatlas,Group mgroup,int mmaxwidth) {
		atlas=fontatlas;
		group=mgroup;
		maxwidth=mmaxwidth;
		// The width of this single glyph image becomes charw, the per-character estimate behind
		// maxlen; setScale rescales it.
		testchar=new Image(fontatlas.findRegion("2E"));
		charw=(int)testchar.getWidth();

		// Measuring label that findFit sets to each candidate line so its width and glyph actors
		// can be read.
		testlabel=new StrokeLabel(" ",fontatlas,group);

		// findFit runs while scalex still holds its initial 1, so the first layout measures at
		// unscaled width.
		findFit(mtext,fontatlas,group);
		scalex=1f;
		scaley=1f;
	}
	public void setText(String mtext,TextureAtlas fontatlas,Group mgroup,int mmaxwidth) {
		pipecount=pipeCount(mtext);
		// Removes the old labels from the stage and clears the slots, so findFit builds fresh
		// labels for the new text.
		for(int vi=0;vi<maxlines;vi++) {
			if(line[vi]!=null) line[vi].remove();
			line[vi]=null;
		}
		group=mgroup;
		atlas=fontatlas;
		// Called before findFit so charw and the test label use the current scale, and again
		// afterwards so the newly built lines receive it.
		setScale(scalex,scaley);
		
		maxwidth=mmaxwidth;
		
		findFit(mtext,fontatlas,group);
		setScale(scalex,scaley);
	}
	private int pipeCount(String pstr) {
		int pc=0;
		for(int sc=0;sc<pstr.length();sc++) {
			if(pstr.charAt(sc)=='|') pc++;
		}
		return pc;
	}
	/**
	 * Fills text[] and line[] from mtext. Each pass takes at most maxlen characters, or stops at
	 * '|'. If the measured width is below maxwidth the line is kept whole. Otherwise it is cut at
	 * the last space reached before the glyph widths add up to maxwidth, or, with no space, where
	 * they do.
	 */
	private void findFit(String mtext,TextureAtlas fontatlas,Group group) {

		int textindex=0;
		boolean alldone=false;
		int lineindex=0;
		int spindex,mx=0,ax;
		for(int l=0;l<maxlines;l++) {
			maxlen[l]=255;
			// For example, a maxwidth of 600 and a charw of 40 give each row at most 15
			// characters.
			if((maxwidth/charw)<maxlen[l]) maxlen[l]=(maxwidth/charw);
			text[l]=null;
		}
		while(!alldone) {
			text[lineindex]="";
			for(int l=0;l<maxlen[lineindex];l++) {
				if(textindex+l<mtext.length()) {
					if(mtext.charAt(textindex+l)!='|') text[lineindex]+=mtext.charAt(textindex+l);
					else {
						// An empty row between two '|' becomes " " so it still gets a label. Its
						// length of one also consumes the second '|': for "a||b", row 0 is "a",
						// row 1 is " ", and row 2 starts at 'b'.
						if(text[lineindex].length()==0) text[lineindex]=" ";
						// Pushing l to its bound ends the character loop at the separator.
						l=maxlen[lineindex];
					}
				}
			}
			testlabel.setText(text[lineindex], fontatlas, group);
			if(testlabel.getWidth()<maxwidth) {
				// room to put it all in
				if(line[lineindex]==null) line[lineindex]=new StrokeLabel(text[lineindex],fontatlas,group);
				else line[lineindex].setText(text[lineindex], fontatlas, group);
				textindex+=text[lineindex].length();
				// Steps over the '|' that ended the line.
				if(textindex<mtext.length() && mtext.charAt(textindex)=='|') textindex++;
			} else {
				mx=0;
				spindex=0;
				// Sums the scaled glyph widths until they reach maxwidth, recording the last space
				// seen. For example, with maxwidth 100 and glyphs 30 wide, the loop stops with ax
				// at 4 (mx is 120).
				for(ax=0;(mx<maxwidth && testlabel.actor[ax]!=null);ax++) {
					mx+=testlabel.actor[ax].getWidth()*scalex;
					if(mtext.charAt(textindex+ax)==' ') { 
						spindex=ax;
					}
				}
				// A word too long for the line is cut where it overflows.
				if(spindex==0) spindex=ax-1;
				// Keeps only the characters before spindex, so the space at the break is left out
				// of the line.
				text[lineindex]="";
				for(int l=0;l<spindex;l++) {
					if(textindex+l<mtext.length()) {
						text[lineindex]+=mtext.charAt(textindex+l);
					}
				}
				if(line[lineindex]==null) line[lineindex]=new StrokeLabel(text[lineindex],fontatlas,group);
				else line[lineindex].setText(text[lineindex], fontatlas, group);
				textindex+=text[lineindex].length();
				// Skips the break space so the next row does not begin with it. This only happens
				// while at least one more character follows.
				if(textindex+1<mtext.length()) {
					if(mtext.charAt(textindex)==' ')  
						textindex++;
				}
			}
			// Text past the last line the arrays hold is dropped.
			if(textindex>=mtext.length() || lineindex==maxlines-1) alldone=true;
			lineindex++;
		}
		// Removes labels from the stage in rows that received no text in this pass.
		for(int l=0;l<maxlines;l++) {
			if(text[l]==null && line[l]!=null) line[l].remove();
		}
		testlabel.remove();
	}

	public void setVisible(boolean visible) {
		for(int vi=0;vi<maxlines;vi++) {
			if(line[vi]!=null) line[vi].setVisible(visible);
		}
	}
	public int getLines() { int ln=0;
		for(int vi=0;vi<maxlines;vi++) {
			if(line[vi]!=null) ln++;
		}
		return ln;
	}
	public void setAdjustX(float mx) {
		adjustx=mx;
		for(int vi=0;vi<maxlines;vi++) {
			if(line[vi]!=null) line[vi].setAdjustX(mx);
		}
	}
	public void setAdjustY(float my) {
		adjusty=my;
		for(int vi=0;vi<maxlines;vi++) {
			if(line[vi]!=null) line[vi].setAdjustY(my);
		}
	}
	public void setZIndex(int zindex) {
		for(int zi=0;zi<maxlines;zi++) {
			if(line[zi]!=null) line[zi].setZIndex(zindex);
		}
	}
	public void setScale(float mscalex,float mscaley) {
		scalex=mscalex;
		scaley=mscaley;
		charw=(int)(testchar.getWidth()*scalex);
		for(int zi=0;zi<maxlines;zi++) {
			if(line[zi]!=null) line[zi].setScale(scalex,scaley);
		}
		testlabel.setScale(scalex,scaley);
	}
	public void setX(float sx) {
		for(int x=0;x<maxlines;x++) {
			if(line[x]!=null) line[x].setX(sx);
		}
	}
	public void setColor(float mr,float mg,float mb,float ma) {
		colorRed=mr;colorBlue=mb;colorGreen=mg;colorAlpha=ma;
		for(int sc=0;sc<maxlines;sc++) {
			if(line[sc]!=null) line[sc].setColor(mr, mg, mb, ma);
		}
	}
	public void setStrokeColor(float mr,float mg,float mb,float ma) {
		strokeRed=mr;strokeBlue=mb;strokeGreen=mg;strokeAlpha=ma;
		for(int sc=0;sc<maxlines;sc++) {
			if(line[sc]!=null) line[sc].setStrokeColor(mr, mg, mb, ma);
		}
	}
	public void setY(float sy) {
		int yoff=0;
		for(int y=0;y<maxlines;y++) {
			if(line[y] != null) {
				line[y].setY(sy-yoff);
				yoff+=line[y].getHeight()*1.1;
			}
		}
	}
	public int getLineHeight() {
		// Returns 0 when no line is built.
		return line[0]!=null?(int)line[0].getHeight():0;
	}
	/**
	 * Returns the width of the widest line.
	 */
	public int getWidth() {
		int mw=0;
		for(int sw=0;sw<maxlines;sw++) {
			if(line[sw]!=null && (mw<line[sw].getWidth())) mw=(int)line[sw].getWidth();
		}
		return mw;
	}
	public int getHeight() {
		int mh=0,mx=0;
		if(line[0]!=null) {
			setY(line[0].getY());
			mh=(int)(line[0].getY()+line[0].getHeight());
		}
		for(int sw=0;sw<maxlines;sw++) {
			if(text[sw]!=null && text[sw].length()>1 && line[sw]!=null) {
				mx=(int)line[sw].getY();
			}
		}
		return mh-mx; 
	}
	public int getY() {
		return (int)line[0].getY();
	}
	public int getX() {
		return (int)line[0].getX();
	}
	public void fadeOut(float t) {
		group.addAction(sequence(Actions.fadeOut(t),visible(false)));
	}
	public boolean isMoving() {
		boolean moving=false;
		for(int sw=0;sw<maxlines;sw++) {
			// A line counts as moving only if it has more than one character, its last glyph actor
			// is visible with pending actions, and the group is visible with actions of its own.
			// rollOn and scrollOn do nothing while this is true.
			if(text[sw]!=null && text[sw].length()>1 && (line[sw].actor[text[sw].length()-1].getActions().size!=0 && 
					line[sw].actor[text[sw].length()-1].isVisible()) && group.getActions().size!=0 && group.isVisible()) 
				moving=true;
		}
		return moving;
	}
	public boolean isRolling() {
		return line[0].actor[0].getActions().size!=0;
	}
	/**
	 * Clears the group's actions and those on every glyph's actor and sactor.
	 */
	public void clearActions() {
		group.clearActions();
		for(int x=0;x<maxlines;x++) {
			if(line[x]!=null) {
				for(int l=0;l<line[x].getText().length();l++) {
					line[x].actor[l].clearActions();
					line[x].sactor[l].clearActions();
				}
			}
		}
	}
	public void rollOn(String rtext,SharedVariables var) {

		if(!isMoving()) {
			group.setColor(1f, 1f, 1f, 1f);
			group.clearActions();
			group.setVisible(true);

			// Rebuilds the lines with the stored atlas, group and width, then reapplies the saved
			// adjustments to the new labels.
			setText(rtext,atlas,group,maxwidth);			

			setAdjustX(adjustx);
			setAdjustY(adjusty);

			int yoff=0;
			float rolltime=2f;
			float delaytime=2f;
			float exittime=1f,currentx,tcurrx;
			int x,l,sx,sy,dx,dy;

			// The hold time is 2 s plus 0.75 s per line; for example, three lines hold for 4.25 s.
			for(x=0;x<maxlines;x++) if(line[x]!=null) delaytime+=.75f;
			
			setY(var.height);
			setX(0);
			sx=(var.width/2)+var.height;
			sy=var.height;
			dx=(var.width-getWidth())/2;
			dy=(int) (var.height-(line[0].getHeight()*1.5f));

			for(x=0;x<maxlines;x++) {
				if(line[x]!=null) {
					currentx=dx;
					for(l=0;l<line[x].getText().length();l++) {
						if(line[x].actor[l] != null) {
							line[x].actor[l].clearActions();
							line[x].sactor[l].clearActions();
							line[x].actor[l].setX(sx);
							line[x].actor[l].setY(sy);
							line[x].sactor[l].setX(sx);
							line[x].sactor[l].setY(sy);
							// Horizontal displacement for sactor: it centers sactor on actor using
							// half their width difference, adds the line's adjustx, and is
							// measured from sx.
							tcurrx=(int)Math.ceil(currentx-(line[x].sactor[l].getWidth()-line[x].actor[l].getWidth())/2f)+line[x].adjustx-sx;
							// Each glyph moves to (currentx, dy - yoff), waits delaytime, then
							// moves horizontally half as far again while rising back to sy, and is
							// then hidden.
							line[x].actor[l].addAction(sequence(
									parallel(moveBy(currentx-sx,0f,rolltime,Interpolation.swingOut),
											moveBy(0f,(int)Math.ceil(dy-sy)-yoff,rolltime,Interpolation.sineOut)),	delay(delaytime),
											parallel(moveBy((currentx-sx)/2f,0f,exittime,Interpolation.swingIn),
											moveBy(0f,-(int)Math.ceil(dy-sy)+yoff,exittime,Interpolation.sineIn)),
											visible(false)));
							line[x].sactor[l].addAction(sequence(
									parallel(moveBy(tcurrx,0f,rolltime,Interpolation.swingOut),
											moveBy(0f,(float)Math.ceil(dy-sy)+line[x].adjusty-yoff,rolltime,Interpolation.sineOut)),	delay(delaytime),
											parallel(moveBy(tcurrx/2f,0f,exittime,Interpolation.swingIn),
											moveBy(0f,-(float)Math.ceil(dy-sy)-line[x].adjusty+yoff,exittime,Interpolation.sineIn)),
											visible(false)));
							// Advances by the glyph's scaled lw plus kerf. The 0.03 s added to
							// rolltime makes each later glyph arrive slightly later.
							currentx+=(line[x].lw[l]*line[x].fontscalex)+line[x].kerf;
							rolltime+=.03f;
						}
					}
					// Each row is offset by one line height here, which is tighter than setY's 1.1
					// spacing.
					yoff+=line[x].getHeight()*1.0;
				}
			}
			// The rebuilt labels need the stored fill and stroke colors applied again.
			setColor(colorRed,colorGreen,colorBlue,colorAlpha);
			setStrokeColor(strokeRed,strokeGreen,strokeBlue,strokeAlpha);
			setZIndex(5);
			setVisible(true);
		}
	}
	/**
	 * Slides every built glyph horizontally by one screen width without rebuilding the text. A
	 * true value for right moves the glyphs left.
	 */
	public void scrollOn(SharedVariables var,boolean right) {
		if(!isMoving()) {
			group.setColor(1f, 1f, 1f, 1f);
			group.clearActions();
			group.setVisible(true);

			setAdjustX(adjustx);
			setAdjustY(adjusty);

			int yoff=0;
			float rolltime=2f;
			int moveby;

			for(int x=0;x<maxlines;x++) {
				if(line[x]!=null) {
					for(int l=0;l<line[x].getText().length();l++) {
						if(line[x].actor[l] != null) {
							line[x].actor[l].clearActions();
							line[x].sactor[l].clearActions();
							if(right) moveby=-var.width;
							else	  moveby= var.width;
							line[x].actor[l].addAction(moveBy(moveby,0f,rolltime,Interpolation.swingOut));
							line[x].sactor[l].addAction(moveBy(moveby,0f,rolltime,Interpolation.swingOut));
							rolltime+=.03f;
						}
					}
					// The stagger restarts for each row at 2 s plus 0.25 s per row already done.
					rolltime=2f+((x+1)*.25f);
					yoff+=line[x].getHeight()*1.0;
				}
			}
			setColor(colorRed,colorGreen,colorBlue,colorAlpha);
			setStrokeColor(strokeRed,strokeGreen,strokeBlue,strokeAlpha);
			setZIndex(5);
			setVisible(true);
		}
	}
}
