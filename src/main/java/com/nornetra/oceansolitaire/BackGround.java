/*
 * Builds the level backdrop from four atlas images, "back0" to "back3", laid out as a 2x2 grid
 * around the screen centre. Each quarter is scaled to cover half the screen while keeping its
 * aspect ratio. The level number decides whether the whole backdrop is mirrored horizontally. The
 * random generator is seeded with the level number, so the same level always reproduces the same
 * sequence.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class BackGround {
	public static final int maxx=3;
	public static final int numdecors=9;
	public static final int maxdiffdecors=5;
	public static final int numbackgrounds=3;
	private Random rand;
	private Group[] group=new Group[maxdiffdecors+1];
	private Image[] back=new Image[4];
	private SharedVariables var;
	private Group backgroup;

	public BackGround(SharedVariables mvar,Group mgroup) {
		var=mvar;
		backgroup=new Group();
		mgroup.addActor(backgroup);
		// Creates the groups in reverse, so group[maxdiffdecors] is added first and draws beneath
		// the lower-numbered groups.
		for(int g=maxdiffdecors;g>-1;g--)
		{
			group[g]=new Group();
			mgroup.addActor(group[g]);
		}
	}
	public void resetBackGround()
	{
		rand = new Random(var.levelnumber);
		setBackGroundImage();
	}
	public void resetZIndex()
	{
		for(int b=0;b<4;b++)
			back[b].setZIndex(0);
	}
	public void setBackGroundImage()
	{
		boolean flipit=false;
		// For example, level 7 gives 1 and is not flipped, while level 10 gives 4, which becomes 1
		// and is flipped.
		int bnum=var.levelnumber%(numbackgrounds*2);
		if(bnum>(numbackgrounds)||bnum==(numbackgrounds))
		{
			bnum-=numbackgrounds;
			flipit=true;
		}
		for(int b=0;b<4;b++)
		{
			if(back[b]!=null)
			{
				back[b].clear();
				back[b].remove();
			}
			back[b]=new Image(var.file.levelatlas.findRegion("back"+b));
			backgroup.addActor(back[b]);
			back[b].setVisible(true);
			back[b].setZIndex(b);
			float myratio=((float)var.width)/var.height;
			// The factors of 2 cancel; this is simply the image's width-to-height ratio.
			float ratio=(back[b].getWidth()*2.0f)/(back[b].getHeight()*2.0f);
			if(myratio==ratio)
			{
				back[b].setWidth(var.width/2);
				back[b].setHeight(var.height/2);
			}
			// For a screen narrower than the image, height is fitted and width overflows. For
			// example, a 1080x1920 screen with a 600x800 quarter gives 960 tall and 720 wide.
			if(myratio<ratio)
			{
				back[b].setWidth((var.height/2.0f)*ratio);
				back[b].setHeight(var.height/2);
			}
			if(myratio>ratio)
			{
				back[b].setWidth(var.width/2);
				back[b].setHeight((var.width/2.0f)/ratio);
			}
		}
		back[0].setX((var.width/2)-back[0].getWidth());
		back[0].setY((var.height/2)-back[0].getHeight());
		back[1].setX(back[0].getX()+back[0].getWidth());
		back[1].setY(back[0].getY());
		back[2].setX(back[0].getX());
		back[2].setY(back[0].getY()+back[0].getHeight());
		back[3].setX(back[0].getX()+back[0].getWidth());
		back[3].setY(back[0].getY()+back[0].getHeight());
		// Flipping about the screen centre mirrors the backdrop without moving it off screen.
		backgroup.setOrigin(var.width/2,var.height/2);
		if(flipit)
			backgroup.setScale(-1,1);
		else
			backgroup.setScale(1,1);	
	}
	public void setVisible(boolean seeme) {
		for(int b=0;b<4;b++)
			back[b].setVisible(seeme);
	}
}
