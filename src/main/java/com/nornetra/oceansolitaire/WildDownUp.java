/*
 * Runs a wild effect that sweeps a one-card-wide column upward from below the screen and clears
 * the cards it passes. start flags in-deck cards that overlap the column and starts an invisible
 * image rising. update is called each frame while active: it lets the sprite, bubbles and bubble
 * sound follow that image and removes flagged cards once the image's y passes them. When the image
 * leaves the top, update calls hide. The asset manager must have finished the atlas queued by load
 * before setUp, and setUp must run before start.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildDownUp {
	private int scorepercard;
	private SharedVariables var;
	private AnimatedImage anim;
	public boolean loaded=false;
	public boolean used=false;
	public TextureAtlas atlas;
	/**
	 * Selects this effect's slot in each card's inwild and hardwild arrays and its atlas folder
	 * and region name, so this class only touches slot 1.
	 */
	private int wildid=1;
	private BubbleEffect bubbles;
	private int sizex,sizey;
	public boolean active;
	public Polygon polygon;
	public Image soundimage;

	public WildDownUp(SharedVariables mvar){
		var=mvar;
		bubbles=new BubbleEffect(var,var.table.movegroup);
		soundimage=new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(soundimage);
		soundimage.setColor(1,1,1,0);
		soundimage.setVisible(false);
	}
	public void load(){
		var.transition.assets.load("data/wild/"+Math.abs(wildid)+"/pack", TextureAtlas.class);
		loaded=true;
	}
	public void unload(){
		var.transition.assets.unload("data/wild/"+Math.abs(wildid)+"/pack");
		loaded=false;
	}
	private Image image;
	public void setUp(){
		atlas=var.transition.assets.get("data/wild/"+Math.abs(wildid)+"/pack",TextureAtlas.class);
		if(image!=null){image.remove();}
		image = new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(image);
		image.setWidth(var.table.ow);
		image.setHeight(var.table.oh);
		image.setVisible(false);
		image.setColor(1,1,1,0);
		if(anim!=null){anim.remove();}
		anim=new AnimatedImage(var.table.wildgroup,atlas,"wild"+wildid,1f/30f);
		anim.setVisible(false);
		
	}
	public void start(Card wcard,float delay){
		int size=var.table.ow;
		sizex=var.table.ow/2;
		sizey=var.table.oh/2;
		active=true;
		image.setVisible(true);
		scorepercard=var.table.scorepercard;
		bubbles.start(sizex*2,sizey,1);
		// The column is one card wide and a full screen tall, placed at the wild card's x from y
		// 0.
		polygon=new Polygon(new float[] {0,0,size,0,size,var.height,0,var.height});
		polygon.setPosition(wcard.getX(),0);
		for(int p=0;p<var.table.deck.activecards;p++){
			if(var.table.deck.card[p].indeck){
				if (Intersector.overlapConvexPolygons(var.table.deck.card[p].polygon,polygon)) {
					var.table.deck.card[p].inwild[wildid]=true;
					// hardwild also requires the card to lie under the wild card by layoutz, be
					// wild-playable with it and touch the wild card itself.
					if(wcard.layoutz>var.table.deck.card[p].layoutz&&var.table.isWildPlayable(wcard, var.table.deck.card[p])&&wcard!=var.table.deck.card[p]
							&&Intersector.overlapConvexPolygons(var.table.deck.card[p].polygon,wcard.polygon)){var.table.deck.card[p].hardwild[wildid]=true;}
				}
			}
		}
		image.setX(wcard.getX());
		// The image starts one card height below the screen, bounces up to a third of the height,
		// then swings past the top, so update sees y reach var.height and hides.
		image.setY(-var.table.oh);
		image.clearActions();
		image.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.moveTo(image.getX(),var.height/3,1.5f,Interpolation.bounceIn),
				Actions.moveTo(image.getX(),var.height+image.getHeight(),7f,Interpolation.swingOut)
				));
		// soundimage stays transparent and only carries this timed action, so hide can cancel a
		// sound that has not yet played by clearing it.
		soundimage.addAction(Actions.sequence(	
				Actions.delay(0.9f+delay),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						var.file.playSound("wild11");				
					}
					})));
		anim.setX(var.width*2);
		anim.setY(var.height*2);
	}
	public void update(){
		int v=getValue();
		// Centres the sprite over the column: with a sprite width of 300 and ow of 100, it sits
		// 100 to the left of the image.
		anim.setX((int) (image.getX()-(anim.getWidth()-var.table.ow)/2));
		anim.setY((int) image.getY());
		anim.animate();
		anim.setScale(image.getScaleX(),image.getScaleY());
		if(v<var.height){
			var.bubblesound.update();
			bubbles.update((int) image.getX()+sizex/2,(int) image.getY()+sizey/2);
			for(int w=0;w<var.table.deck.activecards;w++){
				if(var.table.deck.card[w].inwild[wildid]){
					// The flag is cleared whether or not the card was playable, so each card is
					// tested once as the image passes it.
					if(var.table.deck.card[w].getY()<v){
						if(var.table.isPlayable(var.table.deck.card[w],var.table.deck.card[w].flipped)){
							var.table.deck.card[w].moveOffScreen();
							var.table.addToScore(scorepercard);
							var.table.deck.card[w].doScore(scorepercard);
							if(var.table.deck.card[w].value<0){var.table.handleWild(w);}
							var.table.undo.reset();
							if(var.table.deck.card[w].layouty==0){var.table.score.checkOverCard();}
						}
						var.table.deck.card[w].inwild[wildid]=false;
					}
				}
			}
		}else{
			hide();
			var.bubblesound.fadeOut(SharedVariables.wildbubblefade);
		}
	}
	private int getValue(){
		return (int) image.getY();
	}
	public void hide(){
		active=false;
		if(image!=null){
			image.setVisible(false);
			image.clear();
			soundimage.clear();
			anim.setVisible(false);
		}
	}

}
