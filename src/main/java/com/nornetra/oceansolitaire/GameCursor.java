/*
 * Tracks a pointer image moved each frame by the left/right/up/down flags, kept inside the area
 * set by setMax, and shown while active or always on. setImage must run before show, which is
 * meant to be called every frame to move, clamp and place the image and to expire a finished
 * center click. Hit tests use the image's top center as the pointer's hotspot.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GameCursor
{
	private Image image;
	public boolean active, alwayson, touchd=false, touchu=false;
	private int maxwidth, maxheight, w, h, imagew, imageh;
	public int x, y;
	private float speed;
	public boolean left=false, right=false, up=false, down=false;	
	private long uptimer;

	public GameCursor(boolean forced)
    {
		alwayson=forced;
		uptimer=0;
    }
	
	public void setSpeed(float vel)
	{
		speed=vel;
	}
	
	public boolean isActive()
	{
		if (!alwayson) return active; else return true;
	}
	
	public void setImage(TextureRegion tregion, Group group)
	{
		image=new Image(tregion);
		image.setVisible(false);
		image.setZIndex(5);
		group.addActor(image);
		imageh=(int) image.getHeight();
		// imagew holds half the width and imageh the full height, so (x+imagew, y+imageh) is the
		// hotspot at the image's top center.
		imagew=(int) (image.getWidth()/2);
		w=(int) image.getWidth();
		h=(int) image.getHeight();
	}
	
	public void show()
	{
		float delta=Gdx.graphics.getDeltaTime();
		// Inverting delta makes speed/delta equal speed times frame time, so speed is in pixels
		// per second; at 60 fps and speed 300 each step moves 5 px, truncated to int.
		delta=1/delta;

		if (left) x-=(int) (speed/delta);
		if (right) x+=(int) (speed/delta);
		if (down) y-=(int) (speed/delta);
		if (up) y+=(int) (speed/delta);
		
		if (x>maxwidth-w)
		{
			x=maxwidth-w;
		}
		if (x<0)
		{
			x=0;
		}
		if (y>maxheight-h)
		{
			y=maxheight-h;
		}
		// The bottom limit lets up to half the image drop below the area, while the other edges
		// keep it fully inside.
		if (y<-imageh/2)
		{
			y=-imageh/2;
		}
		if (!alwayson) if (!active) image.setVisible(false);
		if (alwayson || active)
		{
			image.setX(x);
			image.setY(y);
			image.setVisible(true);
		}
		
		// A release timestamp is kept only while a full press and release pair is pending, so
		// other code can read touchd and touchu together; once it is older than 100 ms both flags
		// are cleared.
		if (uptimer!=0)
		{
			if (touchd && touchu)
			{
				if (System.currentTimeMillis()-uptimer>100)
				{
					uptimer=0;
					touchd=false;
					touchu=false;
				}
			}
			else
			{
				uptimer=0;
			}
		}
		
	}
	
	public void setMax(int maxw, int maxh)
	{
		maxwidth=maxw;
		maxheight=maxh;
	}
	
	public void setCoords(int mx, int my)
	{
		x=mx;
		y=my;
	}
	
	public void centerDown()
	{
		touchd=true;
		touchu=false;
		active=true;
	}
	
	public void centerUp()
	{
		touchu=true;
    	uptimer=System.currentTimeMillis();
	}
	
	public boolean isOver(Image area)
	{
		// Adds only the immediate parent group's position to the area's local position, then tests
		// the hotspot with strict bounds, so a point exactly on an edge is outside.
		int areax=(int) area.getX();
		int areay=(int) area.getY();
		int temp;
    	Group tgroup=area.getParent();
    	if (tgroup!=null)
    	{
    		temp=(int) tgroup.getX();
    		if (temp>0)
    		{
    			areax+=temp;
    		}
    		else
    		{
    			areax+=temp;
    		}
    		temp=(int) tgroup.getY();
    		if (temp>0)
    		{
    			areay+=temp;
    		}
    		else
    		{
    			areay+=temp;
    		}
    	}

		if (x+imagew>areax && x+imagew<areax+area.getWidth())
		if (y+imageh>areay && y+imageh<areay+area.getHeight())
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isOverDoubleGroup(Image area, Group tgroup)
	{
		// Same test as isOver, but offset by the given group instead of the area's parent; a null
		// group tests the area's own coordinates.
		int areax=(int) area.getX();
		int areay=(int) area.getY();
		int temp;
    	if (tgroup!=null)
    	{
    		temp=(int) tgroup.getX();
    		if (temp>0)
    		{
    			areax+=temp;
    		}
    		else
    		{
    			areax+=temp;
    		}
    		temp=(int) tgroup.getY();
    		if (temp>0)
    		{
    			areay+=temp;
    		}
    		else
    		{
    			areay+=temp;
    		}
    	}

		if (x+imagew>areax && x+imagew<areax+area.getWidth())
		if (y+imageh>areay && y+imageh<areay+area.getHeight())
		{
			return true;
		}
		
		return false;
	}
	
	public int getX()
	{
		return x+imagew;
	}

	public int getY()
	{
		return y+imageh;
	}
	
	public int getHeight()
	{
		return imageh;
	}
	
	public int getWidth()
	{
		return imagew;
	}
}
