/*
 * Wraps a scene2d Image that plays a libGDX Animation built from the atlas regions named
 * framename. Each call to animate() advances animindex by the frame delta and copies the current
 * key frame into actorframe. A frame duration of 0 marks the image static, and animate() then does
 * nothing. moveimage is a hidden helper: actions can run on it, and updateFromMoveImage copies its
 * transform onto the visible actor. checkDone and checkTimeDone let callers poll for completion.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class AnimatedImage {
	private float orx,ory;
	private boolean customorigin=false;
	private Group group;
	public boolean animated;
	private Array<TextureAtlas.AtlasRegion> animframes;
	private Animation<TextureRegion> myanim;
	private float animindex;
	public boolean loop;
	private TextureRegion frame;
	private TextureRegion actorframe;
	public Image actor;
	public Image moveimage;
	public boolean running;
	public Polygon polygon;

	public AnimatedImage(Group mgroup,TextureAtlas animsatlas,String framename,float frameduration) {
		group=mgroup;
		// A frame duration of 0 means a single static frame; animate(), reset() and the animation
		// branch of checkDone are skipped.
		animated=frameduration!=0;
		animframes=animsatlas.findRegions(framename);
		myanim=new Animation<TextureRegion>(frameduration,animframes);
		animindex=0;
		loop=true;
		frame=myanim.getKeyFrame(animindex,loop);
		// The Image draws a copy of this region, and animate() overwrites the copy in place with
		// setRegion, so the key frames stay intact. Frames change without a new Image.
		actorframe=new TextureAtlas.AtlasRegion((TextureAtlas.AtlasRegion)frame);
		actor=new Image(actorframe);		
		actor.setVisible(false);
		actor.setOrigin(actor.getWidth()/2, actor.getHeight()/2);
		group.addActor(actor);
		running=false;
	}
	/**
	 * Replaces the actor entirely, removing the old Image from the group. A custom origin set
	 * earlier stays in force on the next animate().
	 */
	public void changeAnim(TextureAtlas animsatlas,String framename,float frameduration) {
		animated=frameduration!=0;
		animframes.clear();
		animframes=animsatlas.findRegions(framename);
		myanim=new Animation<TextureRegion>(frameduration,animframes);
		animindex=0;
		loop=true;
		frame=myanim.getKeyFrame(animindex,loop);
		actorframe=new TextureAtlas.AtlasRegion((TextureAtlas.AtlasRegion)frame);
		if(actor!=null)
		{
			actor.setVisible(false);
			actor.clear();
			actor.remove();
		}
		actor=new Image(actorframe);		
		actor.setVisible(false);
		actor.setOrigin(actor.getWidth()/2, actor.getHeight()/2);
		group.addActor(actor);
		running=false;
	}
	public void setColor(float mr,float mg,float mb,float ma) {
		actor.setColor(mr, mg, mb, ma);
	}
	public void setMoveImage(SharedVariables var) {
		if (moveimage!=null)
		{
			moveimage.clearActions();
			moveimage.setVisible(false);
			moveimage.remove();
		}
		// A plain hidden image that carries actions; after each step, call updateFromMoveImage to
		// mirror its transform on the real actor.
		moveimage=new Image(var.file.gameatlas.findRegion("white"));
		group.addActor(moveimage);
		moveimage.setVisible(false);
	}
	public void updateFromMoveImage() {
		actor.setX(moveimage.getX());
		actor.setY(moveimage.getY());
		actor.setRotation(moveimage.getRotation());
		actor.setScale(moveimage.getScaleX(),moveimage.getScaleY());
	}
	public void setMoveImageFromActor() {
		moveimage.setX(actor.getX());
		moveimage.setY(actor.getY());
		moveimage.setRotation(actor.getRotation());
		moveimage.setScale(actor.getScaleX(),actor.getScaleY());
	}
	public void setAnimIndex(float an)
	{
		animindex=an;
	}
	public boolean checkTimeDone()
	{
		// True once the elapsed time reaches the full duration; for example, 10 frames at 0.05 s
		// are done at 0.5 s.
		return(!(animindex<myanim.getAnimationDuration()));
	}
	public boolean checkDone() {
		boolean anidone=true;
		if(animated)
		{
			anidone=false;
			// The animation counts as done once it finishes or running was cleared, but never
			// while animindex is still 0, which means not yet started. Detecting completion also
			// rewinds animindex and clears running, so the next call reports not done again.
			if((myanim.isAnimationFinished(animindex)||(!running))&&animindex!=0)
			{
				anidone=true;
				animindex=0;
				running=false;
			}
		}
		return(anidone);
	}
	public void setX(float sx)
	{
		actor.setX(sx);
	}
	public void setY(float sy)
	{
		actor.setY(sy);
	}
	public int getX()
	{
		return((int) actor.getX());
	}
	public int getY()
	{
		return((int) actor.getY());
	}
	public void setVisible(boolean showme)
	{
		actor.setVisible(showme);
		// Hiding clears running, so a started animation reports done on the next checkDone.
		if(!showme)
			running=false;
	}
	public void reset(boolean reverse) {
		if(animated)
		{
			if(!reverse)
			{
				animindex=0;
				myanim.setPlayMode(Animation.PlayMode.NORMAL);
			}else
			 {
				// Reverse mode keeps the current animindex, so playback runs backwards from where
				// it stopped.
				myanim.setPlayMode(Animation.PlayMode.REVERSED);
			 }
			frame=myanim.getKeyFrame(animindex,loop);
		}
	}
	public void animate() {
			if(animated)
			{
				running=true;
				frame=myanim.getKeyFrame(animindex,loop);
				actorframe.setRegion(frame);
				actor.setVisible(true);
				animindex+=Gdx.graphics.getDeltaTime();
				// Re-applies the origin each frame because the frame region may change the actor's
				// size.
				if(!customorigin)
					actor.setOrigin(actor.getWidth()/2, actor.getHeight()/2);
				else
					actor.setOrigin(orx,ory);
			}

	}
	public void setOrigin(float ox,float oy) {
		orx=ox;
		ory=oy;
		actor.setOrigin(orx, ory);
		customorigin=true;
	}
	public void setRotation(float r) {
		actor.setRotation(r);
	}
	public void setScale(float sx,float sy) {
		actor.setScale(sx,sy);
	}
	public void setZIndex(int zi) {
		actor.setZIndex(zi);
	}
	public int getWidth() {
		return((int)actor.getWidth());
	}
	public int getHeight() {
		return((int)actor.getHeight());
	}
	public void remove() {
		actor.setVisible(false);
		actor.clear();
		actor.remove();
		animindex=0;
		// Clearing animated makes later animate() calls do nothing until changeAnim.
		animated=false;
		running=false;
	}
}
