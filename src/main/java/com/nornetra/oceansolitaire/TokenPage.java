/*
 * Shows a popup of seven token rows in two columns over a two-part background, with a full-screen
 * shade behind it and a close button. check, called repeatedly while the popup is open, randomly
 * shakes one unlocked token at a time. It also forwards to shared.iapscreen, opens that screen for
 * a tapped token or shows an unlock message, and closes on the close button or the back flag.
 * Tokens share their state through SharedVariables, and update passes the table refresh on to
 * every row.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TokenPage{
private static final int numtokens=7;
private Image shade;
private Image[] background=new Image[2];
private TokenGroup[] tokens=new TokenGroup[numtokens];
private Image curl;
private TouchImage xout;
public boolean onscreen;
private SharedVariables shared;
private int lastshake;
private Group shadegroup;
private Group group;
public MultiStrokeLabel infotext;
public TokenPage(SharedVariables s, Stage g){
	shared=s;
	shadegroup=new Group();
	g.addActor(shadegroup);
	group=new Group();
	g.addActor(group);
	shade=new Image(shared.file.gameatlas.findRegion("shade"));
	shadegroup.addActor(shade);
	// The shade is a square twice the larger screen side, so it covers the screen in either
	// orientation.
	if (shared.width>shared.height){
		shade.setWidth(shared.width*2);
		shade.setHeight(shared.width*2);
		}else{
		shade.setWidth(shared.height*2);
		shade.setHeight(shared.height*2);
		}
	shade.setX(0);
	shade.setY(0);
	background[0]=new Image(shared.file.gameatlas.findRegion("tokenbgl"));
	group.addActor(background[0]);
	background[1]=new Image(shared.file.gameatlas.findRegion("tokenbgr"));
	group.addActor(background[1]);
	xout=new TouchImage(shared.file.gameatlas.findRegion("txout"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);
	background[0].setX(shared.GameMenu.levelscreen[0].getX()-(shared.GameMenu.levelscreen[0].getWidth()*0.037f));
	background[0].setY((shared.height-background[0].getHeight())/2);
	background[1].setX(background[0].getX()+background[0].getWidth());
	background[1].setY(background[0].getY());
	xout.setX((int)(background[1].getX()+background[1].getWidth()));
	xout.setY((int)(background[1].getY()+ background[1].getHeight()-xout.getHeight()));
	// If the close button would stick out past the right edge, the whole panel moves left by half
	// the button's width.
	if (xout.getX()+xout.getWidth()>shared.width){
		background[0].setX((int)background[0].getX()-xout.getWidth()/2);
		background[1].setX(background[0].getX()+background[0].getWidth());
		xout.setX((int)(background[1].getX()+background[1].getWidth()));
		}
	for (int i=0;i<numtokens; i++){
		// The negated wildorder value is turned into a token id by subtracting 10; TokenGroup and
		// setCard add the 10 back.
		tokens[i]=new TokenGroup(s,group,Math.abs(CardWild.wildorder[i])- 10);
		}
	// Even indexes go in the left column and odd ones in the right; i/2 gives the row, so indexes
	// 0 to 6 fill rows 0 to 3, and row 3 holds only index 6. Each row is placed 1.075 group
	// heights below the previous one.
	for (int i=0; i<numtokens; i++){
		if (i%2==0){
			tokens[i].setX((int)(background[0].getX()+background[0].getWidth()*0.27f));
			}else{
			tokens[i].setX((int)(background[0].getX()+background[0].getWidth()*1.10f));
			}
	tokens[i].setY((int)(background[0].getY()+background[0].getHeight()*0.885f- tokens[i].getHeight()- tokens[i].getHeight()*(1.075f)*(i/2)));
	}
	curl=new Image(shared.file.gameatlas.findRegion("tokencurl"));
	group.addActor(curl);
	curl.setX(background[0].getX()+background[0].getWidth()*0.077f);
	curl.setY(background[0].getY()+background[0].getHeight()*0.978f- curl.getHeight());
	infotext=new MultiStrokeLabel("0",shared.file.buttonfontatlas,group, (int)(shared.width*0.9f));
	infotext.setAdjustX(CardTable.infotextadjustx);
	if (shared.lang.lang.equals("kr")){
		infotext.setAdjustX(0.070f);
		}
	infotext.setAdjustY(CardTable.infotextadjusty);
	if (shared.lang.lang.equals("cz")||shared.lang.lang.equals("pl")){
		infotext.setAdjustY(-0.08f);
		}
	if (shared.lang.lang.equals("kr")){
		infotext.setAdjustY(-0.09f);
		}

	infotext.setScale(CardTable.infotextscale,CardTable.infotextscale);
	infotext.setVisible(false);
	infotext.setColor(CardTable.infotextcolor.r,CardTable.infotextcolor.g,CardTable.infotextcolor.b,CardTable.infotextcolor.a);
	infotext.setStrokeColor(CardTable.infotextstroke.r,CardTable.infotextstroke.g,CardTable.infotextstroke.b,CardTable.infotextstroke.a);
	// The info text starts at the screen's right edge, and setVisible moves it back there each
	// time the popup opens.
	infotext.setX(shared.width);
	setVisible(false);
	}
public void check(){
	doShakes();
	if (shared.iapscreen.onscreen){
		shared.iapscreen.check();
		}
	for (int i=0;i<numtokens; i++){
		if (tokens[i].checkTouch()){
			shared.iapscreen.setCard(-(tokens[i].tokenid+ 10));
			// The iap screen opens only if maxlevel has reached the level returned by setCard;
			// otherwise the message names levelneeded+1, and the Korean text has no space before
			// tounlock.
			if (shared.maxlevel>=shared.iapscreen.levelneeded){
				shared.iapscreen.setVisible(true);
			}else{
				if (shared.lang.lang.equals("kr")){
						infotext.rollOn(shared.lang.solvepuzzle+" "+(shared.iapscreen.levelneeded+1)+shared.lang.tounlock,shared);
					}else{
						infotext.rollOn(shared.lang.solvepuzzle+" "+(shared.iapscreen.levelneeded+1)+" "+shared.lang.tounlock,shared);
					}
			}
		}
	}
if (xout.touched()||shared.backbutton){
	shared.file.playSound("xout");
	setVisible(false);
	// Clears the back flag so a single back press closes the popup only once.
	shared.backbutton=false;
	}
}
/**
 * Does nothing while another screen is on top or any token is still shaking, so no more than one
 * shake runs at a time.
 */
private void doShakes(){
int shaken=0;
boolean shaking=false;
	if (shared.iapscreen.onscreen||shared.iapeffect.onscreen){
		return;
		}
	for (int i=0;i<numtokens; i++){
		if (tokens[i].isShaking()){
			shaking=true;
			break;
			}
		}
	if (shaking){
		return;
		}
	int index=lastshake;
	shared.iapscreen.setCard(-(tokens[index].tokenid+10));
	// Draws again until the index differs from lastshake; the token shakes only if its level
	// requirement is met.
	while (index==lastshake){
		index=shared.truerandom.nextInt(numtokens);
		shared.iapscreen.setCard(-(tokens[index].tokenid+10));
		if ((index!=lastshake)&&(shared.maxlevel>=shared.iapscreen.levelneeded)){
			tokens[index].shake(0.75f);
			shaken=index;
			}
		}
	// falls back to 0 when the picked token is still locked
	lastshake=shaken;
	}
public void update(){
	for (int i=0; i<numtokens; i++){
		tokens[i].update();
		}
	}
/**
 * Only the change from hidden to shown plays the sound and the elastic scale-in, which starts from
 * popupscaleinitial and grows to full size. Clearing actions first restarts an unfinished
 * animation.
 */
public void setVisible(boolean v){
	if (v && !onscreen){
		infotext.setX(shared.width);
		shared.file.playSound("popup");
		group.clearActions();
		group.setOrigin(shared.width/2,shared.height/2);
		group.setScale(SharedVariables.popupscaleinitial,SharedVariables.popupscaleinitial);
		group.addAction(Actions.scaleTo(1,1,SharedVariables.popuptime,Interpolation.elasticOut));
		}
	shade.setVisible(v);
	background[0].setVisible(v);
	background[1].setVisible(v);
	curl.setVisible(v);
	xout.setVisible(v);
	for (int i=0; i<numtokens; i++){
		// When a visible popup closes, token actions are cleared so no card is left rotated, and
		// the shake sound is stopped.
		if (v==false && onscreen==true){
			tokens[i].clearActions();
			}
		tokens[i].setVisible(v);
		}
	if (v==false && onscreen==true){
		shared.file.stopSound("cardshake");
		}
	// onscreen is set last, because the checks above compare against the previous state.
	onscreen=v;
	}
}
