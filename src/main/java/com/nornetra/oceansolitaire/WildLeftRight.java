/*
 * Runs a wild effect that sweeps a one-card-high band across the full screen width from left to
 * right and clears the cards it passes. start flags in-deck cards that overlap the band and sets
 * an invisible image moving and rocking across the screen. update is called each frame while
 * active: it makes the sprite copy the image's position, rotation and scale, runs the bubbles and
 * sound, and removes flagged cards once the image's x passes them. After the image leaves the
 * right edge, update fades the sound and calls hide. setUp needs the atlas to be loaded and must
 * run before start.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildLeftRight {
	private int scorepercard;
	private SharedVariables var;
	private AnimatedImage anim;
	public boolean loaded=false;
	public boolean used=false;
	public TextureAtlas atlas;
	/**
	 * This class writes only slot 0 of each card's inwild and hardwild arrays, and uses the same
	 * number for its atlas folder and region name.
	 */
	private int wildid=0;
	private BubbleEffect bubbles;
	private int sizex,sizey;
	public boolean active;
	public Polygon polygon;
	public Image soundimage;
	
	public WildLeftRight(SharedVariables mvar){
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
		int size=var.table.oh;
		sizex=var.table.ow/2;
		sizey=var.table.oh/2;
		bubbles.start(0,sizey,1);
		active=true;
		image.setVisible(true);
		scorepercard=var.table.scorepercard;
		// The band spans the whole screen width at the wild card's height of oh. Its offset works
		// out to the wild card's y.
		polygon=new Polygon(new float[] {0,0,var.width,0,var.width,size,0,size});
		polygon.setPosition(0,wcard.getY()-(size-var.table.oh)/2);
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
		// Travel time grows with the aspect ratio: 1920 by 1080 gives about 6.22 s, and 1080 by
		// 1920 gives about 1.97 s.
		float movetime=(float) var.width/var.height*3.5f;
		image.setX(-image.getWidth());
		image.setY(wcard.getY());
		image.clearActions();
		image.setRotation(0);
		int rot=24;
		image.setOrigin(image.getWidth()/2,image.getHeight()/2);
		// Rotating +12 and then alternating by 24 rocks the image between +12 and -12 degrees. It
		// ends at +12 after 2.5 s, while the move may still be running.
		image.addAction(
				Actions.sequence(
						Actions.delay(delay),
						Actions.parallel(
								Actions.moveTo(var.width+image.getWidth(), image.getY(),movetime,Interpolation.pow2Out),
								Actions.sequence(
										Actions.rotateBy(12, 0.5f),
										Actions.rotateBy(-rot, 0.5f),
										Actions.rotateBy(rot, 0.5f),
										Actions.rotateBy(-rot, 0.5f),
										Actions.rotateBy(rot, 0.5f)
										)
								)
						)	
				);
		// The sound plays two seconds before the midpoint of the move. With a 6.22 s move and no
		// delay, it plays after about 1.11 s.
		soundimage.addAction(Actions.sequence(	
				Actions.delay(movetime/2f+delay-2f),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						var.file.playSound("wild10");				
					}
				})));
		// The sprite is parked off-screen until the first update moves it onto the image.
		anim.setX(var.width*2);
		anim.setY(var.height*2);
	}
	public void update(){
		int v=getValue();
		anim.setX((int) image.getX());
		anim.setY((int) image.getY());
		anim.setRotation((int) image.getRotation());
		anim.animate();
		anim.setScale(image.getScaleX(),image.getScaleY());
		// The move ends at var.width+ow, which is past this threshold, so the else branch is
		// reached once the move completes.
		if(v<var.width+var.table.ow/12){
			var.bubblesound.update();
			bubbles.update(anim.getX()+var.table.oh/2,anim.getY()+var.table.oh/2);
			for(int w=0;w<var.table.deck.activecards;w++){
				if(var.table.deck.card[w].inwild[wildid]){
					if(var.table.deck.card[w].getX()<v){
						// Cards that are still moving are skipped, and the flag is cleared either
						// way, so a passed card is not revisited.
						if(var.table.isPlayable(var.table.deck.card[w],var.table.deck.card[w].flipped)&&!var.table.deck.card[w].isMoving()){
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
			var.bubblesound.fadeOut(SharedVariables.wildbubblefade);
			hide();
		}
	}
	private int getValue(){
		return (int) image.getX();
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
