/*
 * Shows one purchase option as a row of three shadowed labels (price, count with an "x", optional
 * extra text) and a touch area, all in a group of their own added to the parent group. setValues
 * fills the texts and picks one of three text/shade colour pairs, then redoes the layout through
 * setX and setY. The column positions depend on bgw, so setBgWidth comes first. touched() is
 * polled for press and release feedback.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

public class IAPItem {
	private SharedVariables var;
	private ShadowLabel price;
	private ShadowLabel wilds;
	private ShadowLabel percentage;
	private TouchPad touch;
	private int x,y;
	private int colorindex = 0;
	public Group group;
	private float bgw;
	/**
	 * Text colours chosen by the col given to setValues, each paired with the shade at the same
	 * index; col outside 0 to 2 throws.
	 */
	private Color[] color = new Color[3];
	private Color[] shade = new Color[3];
	
	public IAPItem(SharedVariables mvar,Group mgroup) {
		var=mvar;
		group = new Group();
		mgroup.addActor(group);
		price = new ShadowLabel("99.99 ",var.file.buttonfontatlas,group);
		price.setX(0);
		wilds = new ShadowLabel("99 ",var.file.buttonfontatlas,group);
		wilds.setX(0);
		percentage = new ShadowLabel(" 99",var.file.smallscorefontatlas,group);
		percentage.setX(0);
		// Sized from the three initial texts laid end to end; setValues resizes it to the real
		// row.
		touch = new TouchPad(var.file.gameatlas.findRegion("white"),group,var.cursor,(int)(price.getWidth()+wilds.getWidth()+percentage.getWidth()),(int)price.getHeight());
		color[0] = new Color(230f/255f,182f/255f,118f/255f,1);
		shade[0] = new Color(135f/255f,37f/255f,10f/255f,1);
		
		color[1] = new Color(255f/255f,150f/255f,147f/255f,1);
		shade[1] = new Color(136f/255f,41f/255f,11f/255f,1);
		color[2] = new Color(128f/255f,205f/255f,251f/255f,1);
		shade[2] = new Color(9f/255f,88f/255f,144f/255f,1);
		setZIndex();
		setVisible(false);
		}

	/**
	 * Keeps the touch area (150) above the labels (20) inside the group.
	 */
	private void setZIndex(){
		price.setZIndex(20);
		wilds.setZIndex(20);
		percentage.setZIndex(20);
		touch.setZIndex(150);
	}
		
	/**
	 * Until this is set bgw is zero, and every column's right edge sits at x.
	 */
	public void setBgWidth(int w){
		bgw = w;
	}
	
	public void setValues(float p,int s,String ex,int col){
		colorindex=col;
		if(var.lang.lang.equals("kr")){
			price.setText(p+"달러",var.file.buttonfontatlas,group);
		}else if(var.lang.lang.equals("cz")){
			price.setText(p+"$",var.file.buttonfontatlas,group);
		}else{
			price.setText("$"+p,var.file.buttonfontatlas,group);
		}
		price.setColor(color[col].r,color[col].g,color[col].b,color[col].a);
		price.setShadowColor(shade[col].r,shade[col].g,shade[col].b,shade[col].a);
		wilds.setText(s+"x",var.file.buttonfontatlas,group);
		wilds.setColor(color[col].r,color[col].g,color[col].b,color[col].a);
		wilds.setShadowColor(shade[col].r,shade[col].g,shade[col].b,shade[col].a);
		// Longer text is wrapped in brackets, so "20%" shows as "(20%)"; empty or one-character
		// text is shown as is.
		if(ex.length()>1){
			percentage.setText("("+ex+")",var.file.smallscorefontatlas,group);
		}else{
			percentage.setText(""+ex,var.file.smallscorefontatlas,group);
		}
		if(var.lang.lang.equals("kr")){	
			percentage.setScale(.6f,.6f);
		}else{ 
			percentage.setScale(.7f,.7f);
		}
		percentage.setColor(color[col].r,color[col].g,color[col].b,color[col].a);
		percentage.setShadowColor(shade[col].r,shade[col].g,shade[col].b,shade[col].a);
		// The new texts have new widths, so the layout is redone before the touch area is fitted
		// to the row.
		setX(x);setY(y);
		touch.reSize(getWidth(),getHeight());touch.setX((int)price.getX());touch.setY((int)price.getY());
		// Origin at the row's right end and mid-height, so the 0.95 press scale shrinks toward it.
		group.setOrigin(price.getX()+getWidth(),y+getHeight()/2);
		setZIndex();
	}

	/**
	 * Right-aligns each label at a fraction of bgw: with x 0, bgw 1000 and no "kr", the edges fall
	 * at 350, 480 and 600, so a 100-wide price starts at 250.
	 */
	public void setX(int mx){
		x=mx;
		if(var.lang.lang.equals("kr")){
			price.setX((x+(bgw*.4f)-price.getWidth()));
		}else{
			price.setX((x+(bgw*.35f)-price.getWidth()));
		}
		if(var.lang.lang.equals("kr")){
			wilds.setX((x+(bgw*.51f)-wilds.getWidth()));
		}else{
			wilds.setX((x+(bgw*.48f)-wilds.getWidth()));
		}
		if(var.lang.lang.equals("kr")){
			percentage.setX((x+(bgw*.61f)-percentage.getWidth()));
		}else{
			percentage.setX((x+(bgw*.6f)-percentage.getWidth()));
		}
		touch.setX((int)price.getX());
	}

	public int getX(){
		return x;
	}
	
	public int getY(){
		return y;
	}
	
	/**
	 * From price left to extra-text right: 600 - 250 = 350 in the setX example.
	 */
	public int getWidth(){
		return (int) (percentage.getX()+percentage.getWidth()-price.getX());
	}

	public int getHeight(){
		return (int) price.getHeight();
	}
	
	public void setY(int my){
		y=my;
		touch.setY(y);
		price.setY(y);
		wilds.setY(y);
		percentage.setY(y-(percentage.getHeight()/6));
		touch.setY((int)price.getY());
	}
	
	/**
	 * While pressed, the row shrinks and turns white; when touch.touched() is true, it restores
	 * scale and colours and returns true.
	 */
	public boolean touched(){
		boolean beentouched = false;
		if(touch.touched()){
			beentouched=true;
			group.setScale(1,1);
			price.setColor(color[colorindex].r,color[colorindex].g,color[colorindex].b,color[colorindex].a);
			price.setShadowColor(shade[colorindex].r,shade[colorindex].g,shade[colorindex].b,shade[colorindex].a);
			wilds.setColor(color[colorindex].r,color[colorindex].g,color[colorindex].b,color[colorindex].a);
			wilds.setShadowColor(shade[colorindex].r,shade[colorindex].g,shade[colorindex].b,shade[colorindex].a);
			percentage.setColor(color[colorindex].r,color[colorindex].g,color[colorindex].b,color[colorindex].a);
			percentage.setShadowColor(shade[colorindex].r,shade[colorindex].g,shade[colorindex].b,shade[colorindex].a);
		}else if(touch.touching()){
			group.setScale(.95f,.95f);		
			setColor(1);
		}
		return beentouched;
	}
	
	private void setColor(float c){
		price.setColor(c,c,c,1);
		wilds.setColor(c,c,c,1);
		percentage.setColor(c,c,c,1);
		}
	
	public void setZIndex(int z){
		group.setZIndex(z);
	}
	
	/**
	 * Only the labels and touch area change; the group keeps its own visibility.
	 */
	public void setVisible(boolean seeme){
		price.setVisible(seeme);
		touch.setVisible(seeme);
		wilds.setVisible(seeme);
		percentage.setVisible(seeme);
		touch.setVisible(seeme);
	}
	
}
