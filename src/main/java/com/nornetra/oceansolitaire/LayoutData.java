/*
 * Holds one layout slot: its card, position, rotation, offsets and flags. reset() makes the slot
 * blank again but leaves card, cardx, cardy and cardrotation as they are.
 */
package com.nornetra.oceansolitaire;

public class LayoutData {
	public int cardx,cardy,cardrotation,rotation,y,x;
	public Card card;
	public float xoff,yoff;
	public boolean horizontal = false;
	public boolean blank = true;
	public boolean flipped = false;
	
	public void setBlank(boolean b){
		blank = b;
	}
	
	public void setHorizontal(boolean hor){
		horizontal = hor;
	}
	
	public void setFlipped(boolean fp){
		flipped = fp;
	}
	
	public void setXOff(float xo){
		xoff = xo;
	}
	
	public void setYOff(float yo){
		yoff = yo;
	}
	
	public void setRotation(int ro){
		rotation = ro;
	}
	
	public void reset(){
		blank = true;
		horizontal = false;
		rotation = 0;
		xoff=0;yoff=0;
		flipped=false;
		x=0;y=0;
	}
	
}
