/*
 * Shows one page of maxlevels level markers on a two-half map and animates it in and out by
 * rotating around a pivot far to the left. Nested groups give the layers: mapgroup holds the
 * backgrounds, dotgroup is handed to MapClass, and levelgroup holds the LevelData markers.
 * setMapXY derives the grid geometry, pivot and swing angle, which the move methods use. setLevels
 * fills a page, and check polls every marker for taps.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelScreen 
{
	private SharedVariables var;
	private Group group;
	private Group mapgroup;
	public Image[] back=new Image[2];
	public LevelData[] level=new LevelData[maxlevels];
	
	private TextureAtlas fontatlas;
	public static final int maxlevels=10;
	// levels above this number get no small chest
	public static final int nosmallchestafter=1000;
	/**
	 * This is the duration of every rotate animation, in seconds.
	 */
	private static final float time=0.85f;
	/**
	 * This is the swing angle for off-screen positions; setMapXY recomputes it from the map
	 * geometry.
	 */
	private float angle=35;
	
	/**
	 * mapx and mapy are the centre of the first grid cell; cellx and celly are the spacing between
	 * cells, all set by setMapXY.
	 */
	public int mapx,mapy, cellx,celly;
	
	public MapClass map;
	public MapDecorGrid mapdecorgrid;

	private Group dotgroup, levelgroup;
	
	public LevelScreen(SharedVariables mvar, Group mgroup)
	{
		var=mvar;
		fontatlas=var.file.buttonfontatlas;
		
		group=new Group();
		mgroup.addActor(group);
		
		mapgroup=new Group();
		group.addActor(mapgroup);
		
		dotgroup=new Group();
		group.addActor(dotgroup);
		
		levelgroup=new Group();
		group.addActor(levelgroup);
		
		back[0]=new Image(var.file.gameatlas.findRegion("mapleft"));
		mapgroup.addActor(back[0]);
		back[0].setX(var.width/2-back[0].getWidth());
		back[0].setY(var.height/2-back[0].getHeight()/2);
		back[1]=new Image(var.file.gameatlas.findRegion("mapright"));
		mapgroup.addActor(back[1]);
		back[1].setX(var.width/2);
		back[1].setY(back[0].getY());
		
		for (int l=0;l<maxlevels;l++)
			{
			level[l]=new LevelData(var,levelgroup,"maplevel",l+1,fontatlas);
			}
		
		map=new MapClass(var,dotgroup,this);
		mapdecorgrid= new MapDecorGrid(var,this);
	}
	
	// Public memthods
	public void setMapXY(int bx)
	{
		float off=0.33f;
		
		back[0].setX(bx/2-back[0].getWidth());
		back[1].setX((int)(back[0].getX()+back[0].getWidth()));
		
		mapgroup.setOrigin(back[0].getX()+back[0].getWidth(),back[0].getY()+back[0].getHeight()/2);
		
		mapx=(int) (back[0].getX()+level[0].getWidth()*off+level[0].getWidth()/2);
		mapy=(int) (back[0].getY()+level[0].getHeight()*off+level[0].getHeight()/2);
		
		// For halves 500x400, 60-pixel markers and bx 1000: mapx = 0+19.8+30 → 49. cellx =
		// (1000-99.6)/7 → 128 and celly = (400-99.6)/5 → 60.
		cellx=(int) ((back[0].getWidth()+back[1].getWidth()-level[0].getWidth()*(1+off+off))/7);
		celly=(int) ((back[0].getHeight()-level[0].getHeight()*(1+off+off))/5);
		
		// The pivot lies var.width left of the map's left edge at mid-height, so rotating swings
		// the map along a wide arc.
		group.setOrigin(back[0].getX()-var.width,back[0].getY()+back[0].getHeight()/2);
		
		angle=(float) Math.asin(back[0].getHeight()/(back[0].getX()-var.width));
		angle=(float) Math.toDegrees(angle);
	}
	
	// MOVEMENT CALLS
	public void moveInUp()
	{
		setX(0); // move to correct spot
		setY(0);
		
		group.clearActions();
		group.setRotation(-angle);
		group.setScale(1,1);
		
		// The rotation back to 0 runs in parallel with a map-sound fade that starts after 0.6 s.
		group.addAction(Actions.parallel(
				Actions.sequence(
						Actions.delay(0.3f*2f),
						Actions.run(
								new Runnable() {

									@Override
									public void run() {
										var.GameMenu.mapsound.fadeOut(0.5f);

									}
									
								}
								)
						),
				Actions.rotateTo(0,time,CWInterpolation.swingOut)
				));
		
	}
	public void moveOutUp()
	{
		setX(0); // move to correct spot
		setY(0);
		group.clearActions();
		group.setRotation(0);
		
		// This leaves the way moveInUp entered, from 0 to +angle, while moveInUp starts from
		// -angle; the Down pair mirrors this.
		group.addAction(Actions.rotateTo(angle,time,Interpolation.swingOut));
	}
	
	public void moveInDown()
	{
		setX(0);
		setY(0);
		
		group.clearActions();
		group.setRotation(angle);
		
		group.addAction(Actions.parallel(
				Actions.sequence(
						Actions.delay(0.3f*2f),
						Actions.run(
								new Runnable() {

									@Override
									public void run() {
										var.GameMenu.mapsound.fadeOut(0.5f);

									}
									
								}
								)
						),
				Actions.rotateTo(0,time,CWInterpolation.swingOut)
				));
	}
	public void moveOutDown()
	{
		setX(0);
		setY(0);
		
		group.clearActions();
		group.setRotation(0);
		
		group.addAction(Actions.rotateTo(-angle,time,Interpolation.swingOut));
	}
	public void setActive()
	{
		setX(0);
		setY(0);
	}
	
	// QUERY METHODS
	public int getX()
	{
		return (int)back[0].getX();
	}
	public int getY()
	{
		return (int)back[0].getY();
	}
	public int getWidth()
	{
		return (int)(back[0].getWidth()+back[1].getWidth());
	}
	
	public boolean isMoving()
	{
		// This counts all actions on the group, including the sound sequence, so it stays true
		// until both finish.
		return group.getActions().size!=0;
	}
	
	// SET METHODS
	public void setHidden()
	{
		setX(0);
		setY(var.height*2);
		group.setRotation(0);
	}
	public void setLevels(int p)
	{
		
		// With p=23 and numpuzzles 25, i=20 and cp=(24/10)*10=20, so labels 21 to 30 are shown.
		// With p=37, i is clipped to 20.
		int i=(p/maxlevels)*maxlevels;

		// make sure new maps range is up to date;
		int cp=(var.numpuzzles-1)/(maxlevels);
		cp*=maxlevels;
		if (i>cp) i=cp;
		if (var.levelnumber>var.numpuzzles) var.levelnumber=var.numpuzzles-1;
		
		group.setRotation(0);
		map.createNew(i);
		
		for (int l=0;l<maxlevels;l++)
		{
			level[l].setText(""+(i+l+1));
		}
		// This comes after setText because marker z-order depends on label length.
		setZIndex();
		
		// create 2d grid thing
		mapdecorgrid.createGrid();
		map.doDecor();
	}
	public void setZIndex() {
		back[0].setZIndex(0);
		back[1].setZIndex(1);
		
		for (int l=0;l<maxlevels;l++)
			level[l].setZIndex(5);
	}
	
	// CHECK ACTION
	public int check()
	{
		int res=-1;
		for (int l=0;l<maxlevels;l++)
		{
			if (level[l].image.touched())
			{
				if (!level[l].image.open)
				{
					var.file.playSound("levelbad");
				}
				else
				{
					var.file.playSound("level");
					res=l;
				}
			}
		}
		return res;
	}
	// DISPLAY METHODS
	public void setVisible(boolean seeme)
	{
		group.setVisible(seeme);
		for (int l=0;l<maxlevels;l++)
			level[l].setVisible(seeme);
	}
	
	public int getMapHeight()
	{
		return (int) back[0].getHeight();
	}
	public void setX(int x)
	{
		group.setX(x);
	}
	public void setY(int y)
	{
		group.setY(y);
	}
}
