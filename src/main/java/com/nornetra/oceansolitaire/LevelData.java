/*
 * Wraps a LevelImage as a level button whose open state and star count come from preferences.
 * Position and z-order are kept here so setText can reapply them after a text change.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;

public class LevelData {
	private SharedVariables var;
	private Group group;
	private TextureAtlas atlas;
	public LevelImage image; 
	private int x,y,z;

	public LevelData(SharedVariables mvar,Group mgroup,String name,int num,TextureAtlas matlas){
		var=mvar;
		group=mgroup;
		atlas=matlas;
		image=new LevelImage(var.file.gameatlas.findRegion(name),""+num,atlas,var.file.gameatlas.findRegion("white"),group,var.cursor,var);

		image.setColor(1,1,1,1);
		image.setStrokeColor(0,0,0,1);
	
		image.setAdjustX(.08f);
		image.setAdjustY(-.05f);
		setZIndex(10);
	}
 
	/**
	 * Stars come from "lv-<n>", with -1 when unset. Level n opens if it is 1 or if "lv-n" or
	 * "lv-(n-1)" is saved, so "5" opens once level 4 has an entry. Text that is not a number
	 * throws, and without prefs the level stays closed.
	 */
	public void setText(String text){
		image.open=false;
		if(var.prefs!=null){
			image.numstars=var.prefs.getInteger("lv-"+text,-1);
			if(image.numstars>-1 || Integer.parseInt(text)==1){
				image.open=true;
			}
			//a level is also open once the previous level has been beaten
			if(var.prefs.getInteger("lv-"+(Integer.parseInt(text)-1),-1)>-1){
				image.open=true;
			}
		}
		image.setText(text,atlas);
		// The changed text may resize the image, so the stored position and depth are applied
		// again.
		setX(x);setY(y);setZIndex(z);
	}
	
	public int getWidth(){
		return image.getWidth();
	}

	public int getHeight(){
		return image.getHeight();
	}
	
	public void setX(int mx){
		x=mx;
		image.setX(x);
	}
	
	public void setY(int my){
		y=my;
		image.setY(y);
	}
	
	public int getX(){
		return image.getX();
	}
	
	public int getY(){
		return image.getY();
	}
	
	public void setZIndex(int mz){
		z=mz;
		image.setZIndex(z);
	}
	
	public void setVisible(boolean seeme){
		image.setVisible(seeme);
	}
	
	
}
