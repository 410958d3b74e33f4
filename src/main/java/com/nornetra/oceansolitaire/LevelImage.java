/*
 * Builds one tappable level marker on the map and reports taps on it. It makes a background image,
 * a StrokeLabel number, three filled-star and three empty-star images, and a transparent touch
 * image, all inside one Group added to the caller's group. setText chooses the background art and
 * label colours from open, last and chest state. setVisible, setZIndex, setX and setY read that
 * state and the label text, so they belong after setText. Presses come from the listener's
 * touchd/touchu flags or from a GameCursor and darken and shrink the marker, and the caller polls
 * touched() to consume a finished tap.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelImage 
{
	private SharedVariables var;
	private Group group;
	public Image background;
	public StrokeLabel label;
	public Image touch;
	/**
	 * The listener sets touchd on press and touchu on release, and touched() clears both once it
	 * has reported the tap.
	 */
	public boolean touchd=false, touchu=false;
	/**
	 * The base label colour is kept so that showUp can restore it after showDown has scaled it by
	 * colorfx.
	 */
	public float r, g, b, a;
	public float sr, sg, sb, sa;
	
	/**
	 * These gate the colour effect, the scale effect, and whether the listener records touches at
	 * all.
	 */
	public boolean docoloreffect=true, doscaleeffect=true, dotouch=true;
	private float scalex, scaley, colorfx;
	private GameCursor cursor;
	/**
	 * This is true between showDown and showUp, so checkCursor presses only once per hold and
	 * restores only when pressed.
	 */
	private boolean showingdown;
	
	/**
	 * The base z-index is remembered because setText replaces the background, which lands on top
	 * of the group, and must then re-layer.
	 */
	private int zindex;
	private static final int maxstars=3;
	private Image[] star=new Image[maxstars];
	private Image[] nostar=new Image[maxstars];
	public int numstars;
	
	public boolean open=false;
	public boolean showchest=false;
	private boolean last=false;
	/**
	 * This is set for label text longer than two characters; the label is then scaled to 0.9 and
	 * placed higher by setY.
	 */
	private boolean scaleit=false;
	
	// PUBLIC METHODS
	public void setAdjustX(float mx)
	{
		label.setAdjustX(mx);
	}
	public void setAdjustY(float my)
	{
		label.setAdjustY(my);
	}
	public void setEffectScale(float sx, float sy)
	{
		scalex=sx;
		scaley=sy;
	}
	public void setColorEffect(float sc)
	{
		colorfx=sc;
	}
	/**
	 * Children are added in the order background, label, stars, touch, so the touch image starts
	 * on top to catch input.
	 */
	public LevelImage(TextureRegion actort, String text, TextureAtlas fontatlas, TextureRegion toucht, Group mgroup, 
			GameCursor mcursor, SharedVariables mvar)
	{
		var=mvar;
		group=new Group();
		mgroup.addActor(group);
		
		background=new Image(actort);
		background.setVisible(false);
		group.addActor(background);

		// text
		label=new StrokeLabel(text,fontatlas, group);
		label.setVisible(false);
		// star
		for (int s=0;s<maxstars;s++)
		{
			star[s]=new Image(var.file.gameatlas.findRegion("levelstar"));
			group.addActor(star[s]);
			nostar[s]=new Image(var.file.gameatlas.findRegion("levelnostar"));
			group.addActor(nostar[s]);
		}
		
		touch=new Image(toucht);
		touch.setVisible(false);
		// The touch area takes the size of this first background; backgrounds swapped in later by
		// setText do not resize it.
		touch.setWidth(background.getWidth());
		touch.setHeight(background.getHeight());
		touch.setColor(0,0,0,0);
		
		group.addActor(touch);
		SetupTouch();
		
		setEffectScale(0.95f,0.95f);
		setColorEffect(0.8f);
		cursor=mcursor;
		showingdown=false;
		scaleit=false;
	}
	public void setText(String ntext, TextureAtlas nfontatlas)
	{
		if (ntext.length()>2) scaleit=true;
		else scaleit=false;
		
		// ntext must be a decimal integer, because parseInt throws NumberFormatException
		// otherwise.
		int l=Integer.parseInt(ntext);
		
		// see if its a treasure screen
		if ((l%10==5 || l%10==0) && (l%10!=5 || l<=LevelScreen.nosmallchestafter))
			showchest=true;
		else showchest=false;
		
		background.remove();
		
		// The last level takes priority over the chest art in both branches below.
		if (l==var.numpuzzles) last=true;
		else last=false;
		
		if (open)
		{
			if (last) background=new Image(var.file.gameatlas.findRegion("xex"));
			else if (showchest)
			{
				// The prefs key looks like "w-15" and chooses between the open and the empty chest
				// image.
				boolean treasurewon=var.prefs.getBoolean("w-"+l,false);
				if ((l%10)==5)
				{
					if (!treasurewon) background=new Image(var.file.gameatlas.findRegion("smallchestopen"));
					else background=new Image(var.file.gameatlas.findRegion("smallchestempty"));
				}
				else
				{
					if (!treasurewon) background=new Image(var.file.gameatlas.findRegion("largechestopen"));
					else background=new Image(var.file.gameatlas.findRegion("largechestempty"));
				}
			}
			else 
				background=new Image(var.file.gameatlas.findRegion("maplevel"));
		}
		else
		{
			if (last) background=new Image(var.file.gameatlas.findRegion("xunx"));
			else if (showchest) 
			{
				if ((l%10)==5) 
					background=new Image(var.file.gameatlas.findRegion("smallchestclosed"));
				else background=new Image(var.file.gameatlas.findRegion("largechestclosed"));
			}
			else 
				background=new Image(var.file.gameatlas.findRegion("maplevelclosed"));
		}
		group.addActor(background);
		
		label.setText(ntext,nfontatlas,group);
		if (scaleit) label.setScale(0.9f,0.9f);
		else label.setScale(1f,1f);

		// These go through setColor and setStrokeColor so the stored values feed the press effect.
		if (open) setColor(0.023529412f,0.19607843f,0.6f,1f);
		else setColor(0.26666668f,0.1882353f,0.09803922f,1f);
		// stroke
		if (open) setStrokeColor(0.73333335f,1f,1f,1f);
		else setStrokeColor(1f,1f,1f,1);
		
		// hide the label on chests whose star count is -1
		if (showchest && numstars==-1)
		{
			setColor(1,1,1,0);
			setStrokeColor(0,0,0,0);
		}
		// The new background was added at the end of the group, so the stored layering is applied
		// again.
		setZIndex(zindex);
	}
	
	public void SetupTouch()
	{
		// touchDown returns true so scene2d also delivers touchUp to this listener.
		touch.addListener (new InputListener()
		{
		@Override
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) 
		{
			if (dotouch)
			{
				touchd=true;
				// A release that touched() has not yet consumed suppresses the pressed look.
				if (!touchu) showDown();
			}
			else
			{
				// While dotouch is off both flags are cleared, so touched() cannot report this
				// touch.
				touchd=false;
				touchu=false;
			}
			return true;
		}
	
		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) 
		{
			if (dotouch)
			{
				touchu=true;
				// The up look only follows a recorded press, and touchu stays set until touched()
				// consumes it.
				if (touchd) 
					{
					showUp();
					}
			}
			else
			{
				touchu=false;
				touchd=false;
			}
			}
		});
	}
	
	private void showDown()
	{
		if (docoloreffect)
		{
			// With colorfx 0.8 the background is tinted 0.8 grey and a label red of 0.5 becomes
			// 0.4, with alpha unchanged.
			background.setColor(colorfx, colorfx, colorfx,1f);
			label.setColor(r*colorfx, g*colorfx, b*colorfx, a);
			label.setStrokeColor(sr*colorfx, sg*colorfx, sb*colorfx, sa);
		}
		if (doscaleeffect)
		{
			// The origin is the centre of the touch area, so the 0.95 scale shrinks the whole
			// group toward the marker's middle.
			group.setOrigin(touch.getX()+touch.getWidth()/2, touch.getY()+touch.getHeight()/2);
			group.setScale(scalex, scaley);
		}
		showingdown=true;
	}
	private void showUp()
	{
		if (docoloreffect)
		{
			background.setColor(1f,1f,1f,1f);
			label.setColor(r, g, b, a);
			label.setStrokeColor(sr, sg, sb, sa);
		}
		if (doscaleeffect)
		{
			group.setOrigin(touch.getX()+touch.getWidth()/2, touch.getY()+touch.getHeight()/2);
			group.setScale(1,1);
		}
			
		showingdown=false;
	}
	
	public void setColor(float mr, float mg, float mb, float ma)
	{
		r=mr;
		g=mg;
		b=mb;
		a=ma;
		label.setColor(r, g, b, a);
	}
	public void setStrokeColor(float mr, float mg, float mb, float ma)
	{
		sr=mr;
		sg=mg;
		sb=mb;
		sa=ma;
		label.setStrokeColor(sr, sg, sb, sa);
	}
	
	/**
	 * The layers from bottom to top are background, label, empty stars, filled stars, and touch at
	 * zindex+21 plus three per label character. The text "12" gives zindex+27.
	 */
	public void setZIndex(int zindex)
	{
		this.zindex=zindex;
		background.setZIndex(zindex);
		label.setZIndex(zindex+1);
		
		for (int s=0;s<maxstars;s++)
		{
			nostar[s].setZIndex(zindex+5);
			star[s].setZIndex(zindex+10);
		}
		
		touch.setZIndex(zindex+20+label.getText().length()*3+1);
	}
	/**
	 * With numstars 2, filled stars 0 and 1 show and star 2 leaves only its empty star. Locked,
	 * chest and last markers hide all stars.
	 */
	public void setVisible(boolean seeme)
	{
		background.setVisible(seeme);
		// don't show numbers for chests or last level
		if ((showchest || last) && seeme) label.setVisible(false);
		else label.setVisible(seeme);
		touch.setVisible(seeme);
		
		for (int s=0;s<maxstars;s++)
		{
			nostar[s].setVisible(seeme);
			
			if (!seeme) star[s].setVisible(seeme);
			else
			{
				// show appropiate star abouts
				if (s<numstars) star[s].setVisible(true);
				else star[s].setVisible(false);
			}
			
			// either locked or chest or last level
			if ((!open || showchest || last) && seeme)
			{
				star[s].setVisible(false);
				nostar[s].setVisible(false);
			}
		}
		
	}
	/**
	 * Label centring uses the current label width, so setText must come first.
	 */
	public void setX(int x)
	{
		background.setX(x);
		label.setX(x+(background.getWidth()-label.getWidth())/2);
		touch.setX(x);
		
		// The middle star is centred on the background, and the outer stars sit 1.05 star widths
		// to either side.
		star[1].setX(x+background.getWidth()/2-star[1].getWidth()/2);
		star[0].setX(star[1].getX()-star[0].getWidth()*1.05f);
		star[2].setX(star[1].getX()+star[0].getWidth()*1.05f);
		
		// Empty stars sit exactly under the filled ones, so setVisible can swap between them.
		for (int s=0;s<maxstars;s++) 
			nostar[s].setX(star[s].getX());
	}
	public void setY(int y)
	{
		background.setY(y);
		
		// The label centre sits at a fraction of the background height. With height 100 and y 0,
		// 0.68 puts it at 68. The language checks raise it further, and scaled labels add 0.04 to
		// each fraction.
		if (!scaleit) 
		{
			label.setY(y+(background.getHeight()*0.68f-label.getHeight()*0.5f));
			
			if (var.lang.lang.equals("cz") || var.lang.lang.equals("pl"))
				label.setY(y+(background.getHeight()*0.74f-label.getHeight()*0.5f));
			
			if (var.lang.lang.equals("kr"))
				label.setY(y+(background.getHeight()*0.71f-label.getHeight()*0.5f));
			
			if (var.lang.lang.equals("vn") || var.lang.lang.equals("ru"))
			{
				label.setY(y+(background.getHeight()*0.76f-label.getHeight()*0.5f));
			}
		}
		else 
		{
			label.setY(y+(background.getHeight()*0.72f-label.getHeight()*0.5f));
			
			if (var.lang.lang.equals("cz") || var.lang.lang.equals("pl"))
				label.setY(y+(background.getHeight()*0.78f-label.getHeight()*0.5f));
			
			if (var.lang.lang.equals("kr"))
				label.setY(y+(background.getHeight()*0.75f-label.getHeight()*0.5f));
			
			if (var.lang.lang.equals("vn") || var.lang.lang.equals("ru"))
			{
				label.setY(y+(background.getHeight()*0.80f-label.getHeight()*0.5f));
			}
			
		}
		touch.setY(y);
		
		// The outer stars are raised by 15% of a star height and the middle star lowered by 2%,
		// forming an arc.
		star[0].setY(y+star[0].getHeight()*0.15f);
		star[1].setY(y-star[0].getHeight()*0.02f);
		star[2].setY(star[0].getY());
		
		for (int s=0;s<maxstars;s++) 
			nostar[s].setY(star[s].getY());
	}
	
	// query methods
	public int getWidth()
	{
		return (int)background.getWidth();
	}
	public int getHeight()
	{
		return (int)background.getHeight();
	}
	public boolean touching()
	{
		return touchd;
	}
	public boolean touched()
	{
		// A tap recorded by the listener is consumed first; otherwise a visible marker falls back
		// to polling the cursor.
		if (touchd && touchu)
		{
			touchd=false;
			touchu=false;
			return true;
		}
		else
		{
			if (touch.isVisible()) return checkCursor();
			else return false;
		}
	}
	private boolean checkCursor()
	{
		if (cursor!=null)
		{
			// Pressed over the marker, it shows down once. Released over it, it restores, clears
			// the cursor flags and reports a tap. Dragged off, it restores.
			if (cursor.touchd)
			{
				if (cursor.isOver(touch))
					{
					if (cursor.touchu) 
					{
						showUp();
						cursor.touchu=false;
						cursor.touchd=false;
						return true;
					}
					else
					{
						if (!showingdown) showDown();
						return false;
					}
					}
				else 
				{
					if (showingdown && touch.isVisible()) showUp();
					return false;
				}
			}
			else return false;
		}
		else return false;
	}
	
	public int getX()
	{
		return (int)background.getX();
	}
	public int getY()
	{
		return (int)background.getY();
	}
}
