/*
 * Draws a score badge in the top-right corner of the stage. Each update() call moves the shown
 * number toward table.totalscore, counting up at 300 per second, dropping at once and capping at
 * 99999. It then right-aligns the number in the badge, with vertical offsets set by language.
 * checkOverCard dims the badge while it overlaps certain cards.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class InGameScore {
	private SharedVariables var;
	private Group group;
	private Image image;
	public static final float speed = 300f;
	private ShadowLabel label;
	private float newscore;
	
	public InGameScore(SharedVariables mvar,Stage mstage){
		var=mvar;
		group = new Group();
		mstage.addActor(group); 
		image = new Image(var.file.gameatlas.findRegion("scorebg"));
		group.addActor(image);
		// Both edges are inset by 1% of screen height.
		image.setX(var.width-image.getWidth()-(var.height*.01f));	
		image.setY(var.height-image.getHeight()-(var.height*.01f));	
		label = new ShadowLabel("0",var.file.smallscorefontatlas,group);
		label.setOffSetX(4);
		image.setZIndex(0);
		label.setZIndex(5);
	}
	
	public void update(){
		if(var.table.totalscore==0){newscore=0;}	
		if(var.table.totalscore>newscore){
			// Kept as a fraction, so 300 × 0.016 s = 4.8 adds 4.8 and a frame under 1/300 s still
			// counts.
			newscore += speed*Gdx.graphics.getDeltaTime();
			// Clamping stops the count from overshooting the real score.
			if(newscore>var.table.totalscore){newscore=var.table.totalscore;}
		}else{
			newscore = var.table.totalscore;
		}
		if(newscore>99999){newscore=99999;}	 
		setVisible(true);
		label.setText(""+(int)newscore,var.file.buttonfontatlas,group);
		label.setColor(0.023529412f,0.19215687f,0.39215687f,.85f);
		label.setShadowColor(1f,1f,1f,.5f);
		label.setZIndex(0);	 
		// The number's right edge sits 10% of the badge width inside the badge's right edge.
		label.setX(image.getX()+image.getWidth()-label.getWidth()-(image.getWidth()*.1f));	
		label.setY(image.getY()+(image.getHeight()/2)-(label.getHeight()*.6f));

		if(var.lang.lang.equals("cz") || var.lang.lang.equals("kr") || var.lang.lang.equals("pl")){
			label.setY(image.getY()+(image.getHeight()/2)-(label.getHeight()*.475f));
		}
		if(var.lang.lang.equals("vn") || var.lang.lang.equals("ru")){
			label.setY(image.getY()+(image.getHeight()/2)-(label.getHeight()*.425f));
		}
		

    	image.setZIndex(0);
    	label.setZIndex(5);
	}

	public void checkOverCard(){
		boolean transparant = false;
		// Badge-sized rectangle raised by a quarter of its height: at y 900 and height 80 it
		// covers 920 to 1000.
		Polygon spoly = new Polygon(new float[]{0,0,image.getWidth(),0,image.getWidth(),image.getHeight(),0,image.getHeight()});
		spoly.setPosition(image.getX(),image.getY()+(image.getHeight()/4));
		for(int l=0;l<var.table.deck.activecards;l++){
			// Only the first activecards cards count, and only those in layout row 0 that are
			// still in the deck.
			if(var.table.deck.card[l].layouty==0 && var.table.deck.card[l].indeck){
				if(Intersector.overlapConvexPolygons( spoly,var.table.deck.card[l].polygon)){
					transparant=true;
				}
			}	
		}
		if(transparant){
			// Stopping a running fade-in keeps the 0.4 alpha from being undone.
			group.clearActions();
			group.setColor(1,1,1,.4f);
		}else if(!transparant && group.getColor().a!=1f){
			// After dimming, the badge fades back over one second, one fade at a time.
			if(group.getActions().size==0)group.addAction(Actions.fadeIn(1));
		}else{
			group.setColor(1,1,1,1);
		}
	}
	
	/**
	 * Only the number is hidden; the badge image stays.
	 */
	public void setVisible(boolean seeme){
		label.setVisible(seeme);
	}
	
}
