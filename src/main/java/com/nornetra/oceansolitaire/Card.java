/*
 * A card is drawn as stacked actors: a face image group, a back image and, for types above 1, a
 * transparent touch overlay; deck cards also get a floating score label. make() removes any
 * previous actors and rebuilds them. setX/setY keep the logical and undo positions. The move
 * methods reparent actors into the table's move group, queue scene2d actions and raise flags such
 * as tocenter, tostash or tooffscreen. Flips squash one side to zero width, switch flipped in a
 * Runnable at the midpoint and then widen the other side. The touch listener records press and
 * release, and touched() consumes a completed tap.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Card{

	public int value = 0;
	public int suit = 0;
	/**
	 * True means the face is shown; setVisible shows the face group when set and the back
	 * otherwise.
	 */
	public boolean flipped = true;
	/**
	 * Keeps the face state given to make(), while flipped changes with animations.
	 */
	public boolean oflipped = true;
	/**
	 * Compared with CardTable.deckcard and stashcard; any type above 1 gets the touch overlay.
	 */
	public int type = 2;
	public boolean active = false; 
	public Group group;
	/**
	 * Logical position, changed only by setX/setY with updateundo true; visual actors may be
	 * elsewhere while animating.
	 */
	private int x, y, rotation;
	private float scalex, scaley;
	public boolean touchd = false, touchu = false;
	public boolean docoloreffect = true;
	public boolean doscaleeffect = true;
	public boolean dotouch = false;
	public float dark = 0.5f;
	public boolean tocenter = false;
	public boolean tostash = false;
	public boolean todeck = false;
	public boolean tooffscreen = false;
	public boolean indeck = true;
	public boolean instash = false;
	public boolean fromaddcards = false;
	public int layoutx, layouty, layoutz;
	/**
	 * Set together with x and y, and used as the return target by moveToDeck and moveToStash.
	 */
	public int undox, undoy;
	/**
	 * One flag per wild slot; doFlip clears inwild entries whose hardwild flag is false.
	 */
	public boolean[] inwild = new boolean[CardTable.numwilds];
	public boolean[] hardwild = new boolean[CardTable.numwilds];
	public boolean offscreen = false;
	public boolean playable = false;
	public SharedVariables var;
	public CardImage image;
	private Image back;
	private Image touch;
	public Polygon polygon;
	/**
	 * Brightness applied by showDown while pressed; set by setColorEffect.
	 */
	private float colorfx;
	public static final float movtime = 0.75f;
	/**
	 * Each flip half lasts fliptime / 2.5 = 0.1 s.
	 */
	private static final float fliptime = 0.25f;
	/**
	 * Seconds for the intro slide; the matching rotation takes 1.2 times as long, 2.4 s.
	 */
	public static final float moveontoscreentime = 2;
	public StrokeScoreLabel scorelabel;
	public String tstring;
	
	public Card(SharedVariables mvar){
		var = mvar;
	}
	
	//Make like c
	public void makeFrom(Card c, int mtype){
		// Copies c's value, suit, texture name, group and face state under a new type, then its
		// rotation and position; the true arguments also copy the undo coordinates.
		make(c.value, c.suit, c.tstring, c.group, c.flipped, mtype);
		rotation = c.rotation;
		setRotation(rotation);
		setX(c.x, true);
		setY(c.y, true);
	}
	
	public void make(int mvalue, int msuit, String cstring, Group mgroup, boolean mflipped, int mtype){
		value = mvalue;
		suit = msuit;
		flipped = mflipped;
		oflipped = flipped;
		type = mtype;
		tstring = cstring;
		
//__________Set the Group._____________
		group = mgroup;
//_____________________________________
		
	
//______Set up the score label._________
		remove();
		// Only deck cards get a score label and count as in the deck.
		if (type == CardTable.deckcard){
		  	scorelabel = new StrokeScoreLabel(100, var.file.smallscorefontatlas, var.table.scoregroup);
		  	scorelabel.setVisible(false);
		  	scorelabel.setAdjustX(0.05f);
		  	scorelabel.setAdjustY(-0.05f);
		  	indeck = true;
		}
		else indeck = false;

//=========================================================================
		
			
//__________Make front image___________
		if (image != null) image.remove();
				
		// The new face starts hidden, with its origin at the card centre so that rotation and
		// scale pivot about the middle.
		image = new CardImage(var, tstring, group);

		image.group.setVisible(false);
		image.group.setOrigin(var.table.ow / 2, var.table.oh / 2);	

//_______Draw back image._________________		
		if (back != null) {back.setVisible(false); back.remove();}
		// Back textures cycle by level: if maxcardbacks were 4, level 6 would use "back2".
		back = new Image(var.file.cardatlas.findRegion("back" + (var.levelnumber % CardTable.maxcardbacks)));
		group.addActor(back);
		back.setWidth(var.table.ow);
		back.setHeight(var.table.oh);
		back.setVisible(false);
		back.setOrigin(var.table.ow / 2, var.table.oh / 2);
		//=============================================
		if (type > 1){
			dotouch = true;

			//Draw an image to get touch commands.
			touch = new Image(var.file.gameatlas.findRegion("white"));
			touch.setWidth(back.getWidth());
			touch.setHeight(back.getHeight());
			touch.setOrigin(var.table.ow / 2, var.table.oh / 2);
			//Set this image transparet.
			touch.setColor(0, 0, 0, 0);
			group.addActor(touch);
			touch.setVisible(false);
			
			SetupTouch();
		}
		else touch = null;
		
	
		if (type == CardTable.stashcard) instash = true;
		else instash = false;
		//Set card effects.
		setEffectScale (0.95f, 0.95f);
		setColorEffect (0.8f);
		
		
		active = true;
		
		// Orders label 0, back 10, face 15 and overlay 20, so the overlay is on top and receives
		// input.
		this.doZIndex();
		
		this.setVisible(false);
		playable = false;
		for (int w = 0; w < CardTable.numwilds; w++){
			inwild[w] = false;
			hardwild[w] = false;
		}
		offscreen = false;
		
		// Records whether the table's addcards was active when this card was built.
		if (var.table.addcards == null) fromaddcards = false;
		else fromaddcards =  var.table.addcards.active;
	
	}
	
	public void setScale(float sx, float sy){
		image.group.setScale(sx, sy);
	}
	
	public void doScore(int score){
		// Centres the label on the card: with x 100, originX 40 and a label 30 wide, sx is 125.
		int sx = (int) (x + image.group.getOriginX() - scorelabel.getWidth() / 2);
		int sy = (int) (y + image.group.getOriginY() - scorelabel.getHeight() / 2);
		
	   	scorelabel.setText(score, var.file.smallscorefontatlas, var.table.scoregroup);
	    scorelabel.setColor(0.9411765f, 1, 0.98039216f, 1);
	   	scorelabel.setStrokeColor(0.039215688f, 0.039215688f, 0.039215688f, 0.85f);
		scorelabel.setX(sx);
		scorelabel.setY(sy);
		doZIndex();
		// Rises half a card height while fading and scaling.
		scorelabel.moveFadeScale(sx, sy + var.table.oh / 2, 1.25f, 1, 0.7f);

	}
	
	public void doZIndex(){
		if (scorelabel != null) scorelabel.setZIndex(0);
		back.setZIndex(10);
		image.group.setZIndex(15);
		if (type > 1) touch.setZIndex(20);
	}

	public void setRotation(int r){
		rotation = r;
		image.group.setRotation(rotation);
		if (touch != null) touch.setRotation(rotation);
		back.setRotation(rotation);
		
	}
	
	public void setZIndex(int z){
		group.setZIndex(z);
	}
	
	public int getRotation(){
		return rotation;
	}

	
	public void moveToGroup(Group mgroup){
		// clear() drops running actions before reparenting; the overlay is only removed and
		// re-added, so its input listener survives the move.
		image.group.clear();
		image.remove();
		image.addToGroup(mgroup);
		image.group.setVisible(true);
		
		back.clear();
		back.remove();
		mgroup.addActor(back);
	
		if (touch != null){
			touch.remove();
			mgroup.addActor(touch);
		}
	}
		
	public boolean isMoving(){
	   // Only the face group and back are checked; the overlay and score label are ignored.
	   if (image.group.getActions().size != 0 || back.getActions().size != 0) return true;
	   else return false;
	}	
	
	public void moveToDeck(){
		moveToGroup(var.table.movegroup);
		todeck = true;
		// Offset from the centre pile back to the undo position, e.g. undox 300 and centre 500
		// give dx -200; only the visible side is animated.
		int dx = undox - var.table.center.cx;
		int dy = undoy - var.table.center.cy;
		// X eases with sineOut and Y with circleOut, so the path curves; rotation finishes at 85%
		// of the travel time.
		if (flipped)
		image.group.addAction(Actions.sequence(
			Actions.parallel(
				Actions.moveBy(dx, 0.0f, movtime, Interpolation.sineOut), 
				Actions.moveBy(0.0f, dy, movtime, Interpolation.circleOut), 
				Actions.rotateTo(rotation, movtime * 0.85f)						
			)	
			));
			else
			back.addAction(Actions.sequence(
					Actions.parallel(
						Actions.moveBy(dx, 0.0f, movtime, Interpolation.sineOut), 
						Actions.moveBy(0.0f, dy, movtime, Interpolation.circleOut), 
						Actions.rotateTo(rotation, movtime * 0.85f)						
					)	
					));			
		// The overlay jumps straight to the undo position instead of animating.
		if (touch != null){
			touch.setX(undox);
			touch.setY(undoy);
		}
	}
	
	public void moveOffScreen(){
		if (flipped){
			 var.file.playSound("card", var.file.soundvolume * 1.33f);
			// Ends one card height below the bottom edge: y 200 and oh 120 give dy -320, a final y
			// of -120.
			int dx = var.table.center.cx - x; 
			int dy = -y - var.table.oh;
		
			tooffscreen = true;
			// Stops input before the move so the card cannot be tapped in flight.
			dotouch = false;
			moveToGroup(var.table.movegroup);
			
			image.group.addAction(Actions.sequence(
				Actions.parallel(
					Actions.moveBy(dx, 0.0f, movtime, Interpolation.sineOut), 
					Actions.moveBy(0.0f, dy, movtime, Interpolation.circleOut), 
					Actions.rotateTo(360, movtime * 0.85f)						
				)	
				));
			indeck = false;
			instash = false;
		}
	}
	
	
	
	public void moveToCenter(){
	
		// Clears old face actions so a new move does not stack on a previous one.
		image.group.clearActions();
		moveToGroup(var.table.movegroup);
		tocenter = true;
		int dx;
		int dy;
		// During the intro the actor's current position is used instead of logical x and y.
		if (!var.introfx){
			dx = var.table.center.cx - x;
			dy = var.table.center.cy - y; 
		}
		else {
			//When it restarts the x could be in different places as the crad group reset posistion.
			dx = (int) (var.table.center.cx - image.group.getX());
			dy = (int) (var.table.center.cy - image.group.getY());
		}
		dotouch = false;
		
		if (flipped)
		image.group.addAction(Actions.sequence(
			Actions.parallel(
				Actions.moveBy(dx, 0.0f, movtime, Interpolation.sineOut), 
				Actions.moveBy(0.0f, dy, movtime, Interpolation.circleOut), 
				Actions.rotateTo(360, movtime * 0.85f)						
			)	
			));
		else {
		// Face-down cards flip while moving: the back narrows for 0.25 s, flip() runs, then the
		// face widens over the next 0.25 s while both travel the same offset.
		float mtime = 0.25f;
		back.addAction(	Actions.parallel (
				Actions.sequence(
					Actions.scaleTo(0, 1, mtime),
					Actions.run (new Runnable(){
					public void run(){
						flip(); 
					}
				})),
				Actions.parallel(
				Actions.moveBy(dx, 0.0f, movtime, Interpolation.sineOut), 
				Actions.moveBy(0.0f, dy, movtime, Interpolation.circleOut), 
				Actions.rotateTo(360, movtime * 0.85f)
		)));
		image.group.setScale(0, 1);
		image.group.addAction(
			Actions.parallel(
					Actions.sequence(
						Actions.delay(mtime),
						Actions.scaleTo(1, 1, mtime)),
					Actions.parallel(
							Actions.moveBy(dx, 0.0f, movtime, Interpolation.sineOut), 
							Actions.moveBy(0.0f, dy, movtime, Interpolation.circleOut), 
							Actions.rotateTo(360, movtime * 0.85f)
					)					
					));
		}
		// The centre value is updated at once, before the animation ends.
		var.table.center.value = value;
		indeck = false;
		//In case were are using it in the same level.
		instash = false;
	}
	
	public void moveToStash(){
		moveToGroup(var.table.movegroup);
		tostash = true;
		active = true;
		// Mirrors moveToCenter: the face narrows, unflip() runs at the midpoint and the back
		// widens, returning to the undo spot with rotation 0.
		int dx = undox - var.table.center.cx;
		int dy = undoy - var.table.center.cy;
		// Temporarily marks the card face up; unflip() sets it false at the midpoint.
		flipped = true;
		instash = true;
		image.group.setVisible(true);
		
		
		float mtime = 0.25f;
		image.group.addAction(	Actions.parallel (
		Actions.sequence(
				Actions.scaleTo(0, 1, mtime),
				Actions.run (new Runnable(){
				public void run(){
					unflip(); 
				}
			})),
			Actions.parallel(
		Actions.moveBy(dx, 0.0f, movtime, Interpolation.sineOut), 
		Actions.moveBy(0.0f, dy, movtime, Interpolation.circleOut), 
		Actions.rotateTo(0, movtime * 0.85f)
		)));
		back.setScale(0, 1);
		back.addAction(
		Actions.parallel(
				Actions.sequence(
					Actions.delay(mtime),
					Actions.scaleTo(1, 1, mtime)),
				Actions.parallel(
						Actions.moveBy(dx, 0.0f, movtime, Interpolation.sineOut), 
						Actions.moveBy(0.0f, dy, movtime, Interpolation.circleOut), 
						Actions.rotateTo(0, movtime * 0.85f)
				)					
				));
	
		
	}
	
	public void moveToStashFromAddCards(){
		moveToGroup(var.table.movegroup);
		tocenter = false;
		
		int dx;
		int dy; 
	
		dx = var.table.stash.cx - x;
		dy = var.table.stash.cy  - y; 
	
		
		dotouch = false;
		
		image.group.setVisible(true);
		// The face group is placed directly while only the back is animated.
		image.group.setX(dx);
		image.group.setY(dy);
		back.setScale(1, 1);
		back.addAction(
			Actions.parallel(
					Actions.parallel(
							Actions.moveBy(dx, 0.0f, movtime, Interpolation.sineOut), 
							Actions.moveBy(0.0f, dy, movtime, Interpolation.circleOut), 
							Actions.rotateTo(360, movtime * 0.85f)						
					)	
					));
		
	
		indeck = false;
		//In case were are using it in the same level.
		tostash = true;
		instash = true;
		active = true;

	}
	
	public void doFlip(float fdelay){
		float speedup = 2.5f;
		// With fdelay 0.5 the back narrows from 0.5 to 0.6 s and the face widens from 0.6 to 0.7
		// s.
		back.addAction(Actions.sequence(Actions.delay(fdelay),
				Actions.scaleTo(0, 1, fliptime / speedup), 
				Actions.run (new Runnable(){
					public void run(){
						flip(); 
					}
				})));
		
		// The face starts at zero width so it can grow in after the back has vanished.
		image.group.setScale(0, 1);
		image.group.addAction(
				Actions.sequence(Actions.delay(fdelay + fliptime / speedup), Actions.scaleTo(1, 1, fliptime / speedup)));
				//Deactivate wilds that are not hard wilds.
				for (int wid = 0; wid < CardTable.numwilds; wid++)
					if (inwild[wid] && !hardwild[wid]) inwild[wid] = false;
	}
	
public void doUnFlip(float fdelay){
		float speedup = 2.5f;
	
		// Reverse of doFlip: the face narrows first and the back grows in.
		image.group.addAction(Actions.sequence(Actions.delay(fdelay),
				Actions.scaleTo(0, 1, fliptime / speedup), 
				Actions.run (new Runnable(){
					public void run(){
						unflip(); 
					}
				})));
		
		back.setScale(0, 1);
		back.addAction(
				Actions.sequence(Actions.delay(fdelay + fliptime / speedup), Actions.scaleTo(1, 1, fliptime / speedup)));
		
	}
	
	private void flip(){
		flipped = true;
		// Restores the back's width so it shows in full the next time it is made visible.
		back.setScale(1, 1);	
		back.setVisible(false);
	
	}
	
	private void unflip(){
		flipped = false;
		image.group.setScale(1, 1);
		image.group.setVisible(false);
	
	}
	
	public void shakeBad(){
		float rottime = 0.125f;
		moveToGroup(var.table.movegroup);
		setRotation(rotation);
		// Four 0.125 s steps of ±45 degrees, 0.5 s in all.
		image.group.addAction(Actions.sequence(
				Actions.rotateTo(rotation + 45, rottime), 
				Actions.rotateTo(rotation - 45, rottime), 
				Actions.rotateTo(rotation + 45, rottime),
				Actions.rotateTo(rotation, rottime)));
		// Flags the card like moveToDeck.
		todeck = true;
	}
	
	public void setX(int mx, boolean updateundo){
		// With updateundo false only the visuals move, and the logical and undo coordinates stay
		// as they were.
		if (updateundo){
			x = mx;
			undox = x;
		}
		image.group.setX(mx);
		back.setX(mx);
		if (type > 1) touch.setX(mx);
	}
	
	public void setTouchXY(int stx, int sty, int trot){
		// Lets the overlay sit apart from the drawn card; resetTouchXY puts it back at the logical
		// position.
		touch.setX(stx);
		touch.setY(sty);
		touch.setRotation(trot);
	}
	
	public void resetTouchXY(){
		touch.setX(x);
		touch.setY(y);
		touch.setRotation(rotation);
	}
	
	public void setXImageOnly(int mx){
		image.group.setX(mx);
		back.setX(mx);
	}
	
	public int getX(){
		return x;
	}
	
	public void setY(int my, boolean updateundo){
		if (updateundo){
			y = my;
			undoy = y;
		}
		image.group.setY(my);
		back.setY(my);
		if (type > 1) touch.setY(my);
	}
	
	public void setBounds(){
		// Rebuilt on each call as an ow × oh rectangle rotated about its centre; getBounds returns
		// null until this has run once.
		polygon = new Polygon(new float[]{0, 0, var.table.ow, 0,
										   var.table.ow, var.table.oh,
										   0, var.table.oh});
		
		polygon.setPosition(x, y);
		polygon.setOrigin(var.table.ow / 2, var.table.oh / 2);	
		polygon.rotate(rotation);
	}
	
	public int getY(){
		return y;
	}
	
	public Polygon getBounds(){
		return polygon;
	}
	
	public void setLayoutXYZ(int mlx, int mly, int mlz){
		layoutx = mlx;
		layouty = mly;
		layoutz = mlz; 
	}
	
	
	public void remove(){
		
		// A card never built has no actors, so only the flags are reset.
		if (image != null){
		
			// Rotation is zeroed before removal so reused actors start upright.
			image.group.setRotation(0);
			if (touch != null)touch.setRotation(0);
			back.setRotation(0);

			image.group.setVisible(false);
			image.group.clear();	

			image.setVisible(false);
			image.remove();
		
			back.setVisible(false);
		    back.clear();
			back.remove();
			
			// type already holds the new type when make calls this, so the old overlay is
			// found by its reference.
			if (touch != null) {
				touch.clear();
				touch.remove();
			}
			if (scorelabel != null) {
				scorelabel.setVisible(false);
				scorelabel.remove();
			}
			group.clear();
		}	
		// active false makes setVisible hide every part.
		active = false;
		tocenter = false;
	
		playable= false;
		for (int w = 0; w < CardTable.numwilds; w++){
			inwild[w] = false;
			hardwild[w] = false;
		}
		offscreen = false;
		
	}
	
	public void setVisibleDeep(boolean seeme){	
		image.setVisible(seeme);
	}

	public void setVisible(boolean seeme){
		if (active){
			if (!seeme){
				image.group.setVisible(seeme);
				back.setVisible(seeme);
				if (type > 1) touch.setVisible(seeme);
				if (scorelabel != null) scorelabel.setVisible(seeme);
			}
			else {
				// Offscreen cards stay hidden even when shown.
				if (offscreen){
					image.group.setVisible(false);
					back.setVisible(false);
					touch.setVisible(false);
				}
				else {
					// Shows exactly one side, and the overlay only while touch is enabled.
					image.group.setVisible(flipped);				
					if (type > 1) {
						if (!dotouch) touch.setVisible(false);
						else touch.setVisible(true);
					}
					back.setVisible(!flipped);
				}
				if (scorelabel != null)
				if (scorelabel.getActions() != 0) scorelabel.setVisible(seeme);
			}
		}
		else {
			// Inactive cards hide everything except a score label still animating, so its popup
			// can finish.
			if (image != null) image.group.setVisible(false);
			if (back!= null) back.setVisible(false);
			if (touch != null) touch.setVisible(false);
			if (scorelabel != null)
			if (scorelabel.getActions() != 0) scorelabel.setVisible(true);
			else scorelabel.setVisible(false);
		}
	}
		

	
	public void SetupTouch(){
		//Set up input answer.
		touch.addListener(new InputListener() {
			// Returning true is needed for the overlay to receive the matching touchUp.
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				
				if (dotouch){
					touchd = true;
					// Shows the pressed look on press unless a release was already recorded.
					if (!touchu) showDown();
				}
				else { touchd = false; touchu = false;}
				return true;
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				
				if (dotouch){	
					touchu = true;
					// Restores the normal look only when a press was seen.
					if (touchd) showUp();
					}
				else {touchd = false; touchu = false; }
			}
		});
		
	}
	
	public void showUp(){
		// Effects apply to whichever side is showing.
		if (flipped){		
		if (docoloreffect) image.group.setColor(1, 1, 1, 1);
		if (doscaleeffect){
			image.group.setOrigin(var.table.ow / 2, var.table.oh / 2);
			image.group.setScale(1, 1);

		}
		}
		else{
			if (docoloreffect) back.setColor(1, 1, 1, 1);
			if (doscaleeffect) {
				back.setOrigin(var.table.ow / 2, var.table.oh / 2);
				back.setScale(1, 1);
				
			}
		}
	}
	
	
	public void showDown(){
		if (flipped){
		if (docoloreffect) image.group.setColor(colorfx, colorfx, colorfx, 1);
		if (doscaleeffect) {
			image.group.setOrigin(var.table.ow / 2, var.table.oh / 2);
			image.group.setScale(scalex, scaley);
		    }
		}
		else{
			if (docoloreffect) back.setColor(colorfx, colorfx, colorfx, 1);
			if (doscaleeffect) {
				back.setOrigin(var.table.ow / 2, var.table.oh / 2);
				back.setScale(scalex, scaley);
			    }
		}
	}
	
	public void setDark(){
		image.group.setColor(dark, dark, dark, 1);
	}
	
	public void resetColor(){
		image.group.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public boolean touched(){
		boolean istouched = false;
		// A tap counts only after both press and release, and not while heading to the centre or
		// offscreen; clearing the flags reports each tap once.
		if (touchd && touchu && !tocenter && !tooffscreen) {
			touchd = false;
			touchu = false;
			if (!var.introfx) image.group.clearActions();
			// Undoes the pressed shrink from showDown.
			image.group.setScale(1, 1);
			istouched = true;
		}
		return istouched;
	}
	
	public void setEffectScale(float sx, float sy){
		scalex = sx;
		scaley = sy;
	}
	
	public void setColorEffect(float sc){
		colorfx = sc;
	}
	
  public void setColor(float r, float g, float b, float a){
		image.group.setColor(r, g, b, a);
	}
  
  public void moveOnToScreen(LayoutData data, float mdelay){
		// Starts 35 degrees past the target and, after mdelay, swings into place with overshoot.
		image.group.setRotation(data.cardrotation + 35);
		image.group.addAction(Actions.sequence(Actions.delay(mdelay),
				Actions.parallel(
						Actions.rotateTo(data.cardrotation, Card.moveontoscreentime * 1.2f, Interpolation.swingOut),
						Actions.moveTo(data.cardx, data.cardy, Card.moveontoscreentime, Interpolation.swingOut)
					)
				));
		// The back gets the same actions so both sides stay aligned.
		back.setRotation(data.cardrotation + 35);
		back.addAction(Actions.sequence(Actions.delay(mdelay),
				Actions.parallel(
						Actions.rotateTo(data.cardrotation, Card.moveontoscreentime * 1.2f, Interpolation.swingOut),
						Actions.moveTo(data.cardx, data.cardy, Card.moveontoscreentime, Interpolation.swingOut)
					)
				)); 	
  }
  
}
