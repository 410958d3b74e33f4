/*
 * Keeps a pool of 120 bubble images. start() sets the spawn box size and how many bubbles each
 * update may launch. update(x,y) reuses hidden bubbles, placing each at a random point in the box
 * around (x,y) and floating it to the screen top over 2 s with a random sideways drift. When the
 * move finishes, the bubble hides and removes itself, which returns it to the pool.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class BubbleEffect {
	private static final int maxbubbles=120;
	private int imw,imh,w,wa,wb,num;
	private Random rand;
	private Image bubble[]=new Image[maxbubbles];
	private SharedVariables var;
	private Group group;
	public BubbleEffect(SharedVariables mvar,Group mgroup) {
		var=mvar;
		group=mgroup;
		for(int b=0;b<maxbubbles;b++)
			bubble[b]=new Image(var.file.gameatlas.findRegion("bubble"));
		w=(int) bubble[0].getWidth();
		wa=(int) bubble[0].getWidth()*16;
		wb=(int) bubble[0].getWidth()*8;
		setVisible(false);
		rand = new Random();
	}
	public void start(int tw,int th,int tnum) {
		imw=tw;
		imh=th;
		num=tnum;
	}
	public void update(int x,int y) {
		int newcount=0;
		boolean foundnew=false;
		for(int b=0;b<maxbubbles&&!foundnew;b++)
		{
			if(!bubble[b].isVisible())
			{
				newcount++;
				if(bubble[b].getParent()==null)
					group.addActor(bubble[b]);
				bubble[b].clearActions();
				// Drift lies in [x-8w, x+8w) because wa is 16 bubble widths and wb is 8.
				int dest=x+(rand.nextInt(wa)-wb);
				int sourcex=0;
				// A zero box size falls back to one bubble width, since nextInt needs a positive
				// bound.
				if(imw==0)
					sourcex=x+(rand.nextInt( w)-(w/2));
				else
					sourcex=x+(rand.nextInt(imw)-(imw/2));
				int sourcey=0;
				if(imh==0)
					sourcey=y+(rand.nextInt( w)-(w/2));
				else
					sourcey=y+(rand.nextInt(imh)-(imh/2));				
			   bubble[b].setX(sourcex);
			   bubble[b].setY(sourcey);
			   // The scale ranges from 0.5 to 0.99.
			   bubble[b].setScale((rand.nextInt(50)+50)/100.0f);
			   bubble[b].addAction(Actions.sequence(Actions.moveTo(dest, var.height, 2),Actions.visible(false),Actions.removeActor()));
			   bubble[b].setVisible(true);
			   // Stops after num bubbles; if fewer are hidden, only the free ones are launched.
			   if(newcount>=num)
				   foundnew=true;
			}
		}
	}
	public void setVisible(boolean seeme) {
		for(int b=0;b<maxbubbles;b++)
			bubble[b].setVisible(seeme);
	}
}
