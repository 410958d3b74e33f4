/*
 * Runs a wild effect that grows a box outward from the wild card and clears the cards the box
 * reaches. start records where the box is centred, flags in-deck cards that overlap a box two
 * cards wide and two cards high, and starts a scale animation on an invisible square image. update
 * is called each frame while active: it rebuilds the hit box from the image's current scale, moves
 * the sprite, bubbles and bubble sound, and removes flagged cards the box touches. When the image
 * has no actions left, update calls hide. setUp must run after the atlas has loaded and before
 * start.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildExpand {
	private int scorepercard;
	private SharedVariables var;
	private AnimatedImage anim;
	public boolean loaded=false;
	public boolean used=false;
	public TextureAtlas atlas;
	/**
	 * This class writes only slot 2 of each card's inwild and hardwild arrays, and uses the same
	 * number for its atlas folder and region name.
	 */
	private int wildid=2;
	private BubbleEffect bubbles;
	private int sizex,sizey;
	public boolean active;
	public Polygon polygon;
	private Card wcard;
	private int x,y;
	private float soundtimer;
	private boolean soundstop=false;
	public Image soundimage;

	public WildExpand(SharedVariables mvar){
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
		// The image is a square of side oh, so start shifts x left by (oh-ow)/2 to centre it over
		// the card.
		image.setWidth(var.table.oh);
		image.setHeight(var.table.oh);
		image.setVisible(false);
		image.setColor(1,1,1,0);
		if(anim!=null){anim.remove();}
		anim=new AnimatedImage(var.table.wildgroup, atlas, "wild"+wildid,0.1f);
		anim.loop=false;
		anim.setVisible(false);
		
	}
	public void start(Card wcard0,float delay){
		soundtimer=0;
		soundstop=false;
		wcard=wcard0;
		x=(int) (wcard.getX()-(image.getWidth()-var.table.ow)/2);
		y=wcard.getY();
		sizex=var.table.ow*2;
		sizey=var.table.oh*2;
		bubbles.start(sizex*105/100,sizey*105/100,6);
		active=true;
		image.setVisible(true);
		scorepercard=var.table.scorepercard;
		polygon=new Polygon(new float[] {0,0,sizex,0,sizex,sizey,0,sizey});
		polygon.setPosition(x-(sizex-var.table.ow)/2,y-(sizey-var.table.oh)/2);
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
		image.setX(x);
		image.setY(y);
		// The image starts at a quarter scale around its centre. It grows to 1.5 over 1.5 s with
		// elastic overshoot, then collapses to 0 in 1/8 s, and the end of this sequence is what
		// ends update.
		image.setScale(1f/4f,1f/4f);
		image.clearActions();
		image.setOrigin(image.getWidth()/2,image.getHeight()/2);
		image.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.scaleTo(3f/2f, 3f/2f, 3f/2f,Interpolation.elasticOut),
				Actions.scaleTo(0, 0, 1f/8f)
				));
		// soundimage is a transparent carrier for this delayed sound, so hide's clear() cancels a
		// sound that has not yet played.
		soundimage.addAction(Actions.sequence(	
				Actions.delay(0.2f+delay),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						var.file.playSound("wild12");				
					}
					})));
		anim.setX(var.width*2);
		anim.setY(var.height*2);
	}
	public void update(){
		float v=getValue();
		// v is half the scale. At scale 1.5, v is 0.75 and the box is 1.5ow by 1.5oh. During the
		// delay, at scale 1/4, the box is ow/4 by oh/4. The next line re-centres the box on the
		// same point every frame.
		polygon=new Polygon(new float[] {0,0,sizex*v,0,sizex*v,sizey*v,0,sizey*v});
		polygon.setPosition(x-(sizex*v-var.table.ow)/2f,y-(sizey*v-var.table.oh)/2f);
		anim.setX((int) image.getX());
		anim.setY((int) image.getY());
		anim.animate();
		anim.setScale(image.getScaleX(),image.getScaleY());
		// A non-empty action list covers the delay, the growth and the collapse.
		if(image.getActions().size!=0){
			// Time is only counted while the scale is above 1.4, near full size. After 0.8 s of
			// that, the sound fades, and soundstop limits fadeOut to one call.
			if(image.getScaleX()>1.4f){soundtimer+=Gdx.graphics.getDeltaTime();}
			if(soundtimer<0.8f){
				var.bubblesound.update();
			}else{
				if(soundstop==false){
					soundstop=true;
					var.bubblesound.fadeOut(SharedVariables.wildbubblefade);
				}
			}
			bubbles.update((int) image.getX()+sizex/4,(int) image.getY()+sizey/4);
			for(int w=0;w<var.table.deck.activecards;w++){
				if(var.table.deck.card[w].inwild[wildid]){
					// The flag is cleared only when the growing box touches the card, so a flagged
					// card outside it is retried on later frames.
					if (Intersector.overlapConvexPolygons(var.table.deck.card[w].polygon,polygon)) {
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
		}
	}
	private float getValue(){
		return image.getScaleX()/2;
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
