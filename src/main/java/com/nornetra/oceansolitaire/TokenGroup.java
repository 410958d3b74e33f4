/*
 * Draws one token row on a popup: three grey slot images with filled token images over them, a
 * frame, a card image carrying either a count badge or a plus button, and two touch areas over
 * them. The owner positions it with setX and setY, refreshes it from shared.table with update, and
 * polls checkTouch each frame. update should run before setVisible(true), because visibility
 * depends on the activetoken and wildcount values that update reads. shake and clearActions start
 * and stop a rotation on the card, and isShaking reports whether that is still running.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TokenGroup{
private static final int numtokens=3;
private Image[] empty=new Image[numtokens];
private Image[] token=new Image[numtokens];
private SharedVariables shared;
private Image frame;
public int tokenid;
private int activetoken;
private Image card;
private Image button;
private ShadowLabel countlabel;
private TouchImage iap;
private int wildcount;
private TouchPad touch;
private Group group;
/**
 * Builds every actor hidden inside a private child group of g; t selects the atlas regions, and
 * t+10 is the index later read from shared.table.
 */
public TokenGroup(SharedVariables s, Group g, int t){
	shared=s;
	group=new Group();
	g.addActor(group);
	tokenid=t;
	for (int i=0; i<numtokens; i++){
		empty[i]=new Image(shared.file.gameatlas.findRegion(tokenid+"_tokengray"));
		empty[i].setWidth(100);
		empty[i].setHeight(100);
		group.addActor(empty[i]);
	}
	for (int i=0; i<numtokens; i++){
		token[i]=new Image(shared.file.gameatlas.findRegion(tokenid+"_token"));
		group.addActor(token[i]);
		token[i].setWidth(empty[i].getWidth());
		token[i].setHeight(empty[i].getHeight());
	}
	frame=new Image(shared.file.gameatlas.findRegion("tokenframe"));
	group.addActor(frame);
	card=new Image(shared.file.gameatlas.findRegion((tokenid+10)+"_wild"));
	card.setHeight(160);
	card.setWidth(109.95595f);
	card.setOrigin(card.getWidth()/2,card.getHeight()/2);
	group.addActor(card);
	button=new Image(shared.file.gameatlas.findRegion("wildcount"));
	group.addActor(button);
	button.setWidth(60);
	button.setHeight(60);
	// The plus button is sized to the count badge and later placed at the badge's corner, so the
	// two occupy the same spot and setVisible shows only one of them.
	iap=new TouchImage(shared.file.gameatlas.findRegion("wildplus"),shared.file.gameatlas.findRegion("white"),group,shared.cursor,(int)button.getWidth(),(int)button.getHeight());
	countlabel=new ShadowLabel("0",shared.file.buttonfontatlas,group);
	countlabel.setScale(0.8f,0.8f);
	countlabel.setVisible(false);
	countlabel.setOffSetX(4);
	// The touch pad is 15% wider and 10% taller than the card, about 126 by 176, so taps just
	// outside the card still register.
	touch=new TouchPad(shared.file.gameatlas.findRegion("white"),group,shared.cursor,(int)(card.getWidth()*1.15f),(int)(card.getHeight()*1.10f));
	setVisible(false);
	}
public void clearActions(){
	card.clearActions();
	card.setRotation(0);
	}
/**
 * With x=0 and 100-wide slots, the slots land at 12.5, 137.5 and 262.5, spaced 1.25 widths apart
 * after a one-eighth inset.
 */
public void setX(int x){
	frame.setX(x);
	for (int i=0; i<numtokens; i++){
		empty[i].setX(x+empty[i].getWidth()*0.125f+empty[i].getWidth()*1.25f*i);
		token[i].setX(empty[i].getX());
		}
	card.setX(x+frame.getWidth()*0.975f-card.getWidth());
	button.setX(card.getX()-button.getWidth()/4);
	// Aligns the pad's right edge with the card's right edge, so the extra pad width extends to
	// the left.
	touch.setX((int)(card.getX()+card.getWidth()-touch.getWidth()));
	if (wildcount<10){
		countlabel.setX(button.getX()+(button.getWidth()/2-(countlabel.getWidth()*.46f)));
		}else{
		countlabel.setX(button.getX()+(button.getWidth()/2-(countlabel.getWidth()*.52f)));
		}
	iap.setX((int)button.getX());
	}
public void setY(int y){
	frame.setY(y);
	// Puts the card's centre at 52.5% of the frame height.
	card.setY(y+frame.getHeight()*0.525f-card.getHeight()/2);
	button.setY(card.getY()-button.getHeight()/4);
	touch.setY((int)(card.getY()+card.getHeight()-touch.getHeight()));
	for (int i=0; i<numtokens; i++){
		empty[i].setY(y+frame.getHeight()/2-empty[i].getHeight()/2);
		token[i].setY(empty[i].getY());
		}
	// The label's vertical offset depends on the digit count and then on the language; a later
	// language check overrides the general value.
	if (wildcount<10){
		countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.4f));
		if (shared.lang.lang.equals("cz")||shared.lang.lang.equals("kr")||shared.lang.lang.equals("pl")){
			countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.3f));
			}
		if (shared.lang.lang.equals("vn")||shared.lang.lang.equals("ru")){
			countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.2f));
		}
		}else{
		countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.8f));
		if (shared.lang.lang.equals("cz")||shared.lang.lang.equals("kr")||shared.lang.lang.equals("pl")){
			countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.7f));
			}
		if (shared.lang.lang.equals("vn")||shared.lang.lang.equals("ru")){
			countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.6f));
		}
		}
	iap.setY((int)button.getY());
	}
/**
 * Copies the counts for index tokenid+10 from shared.table and shows only the first activetoken
 * filled tokens; a count of 5 still shows only three.
 */
public void update(){
	activetoken=shared.table.tokencount[tokenid+10];
	wildcount=shared.table.wildcount[tokenid+10];
	for (int i=0; i<numtokens; i++){
		if (i<activetoken){
			token[i].setVisible(true);
			}else{
			token[i].setVisible(false);
			}
		}
	// Counts of 99 or more are shown as "99".
	if (wildcount<99){
		countlabel.setText(""+wildcount,shared.file.buttonfontatlas,group);
		}else{
		countlabel.setText("99",shared.file.buttonfontatlas,group);
		}
	countlabel.setColor(0.749019608f, 0.258823529f, 0.086274510f, 1f);
	countlabel.setShadowColor(1,1,1,1);
	// Two-digit counts use the smaller 0.6 scale and a different centring factor; the label is
	// repositioned here because its width changes with the new text.
	if (wildcount<10){
		countlabel.setScale(0.8f,0.8f);
		countlabel.setX(button.getX()+(button.getWidth()/2-(countlabel.getWidth()*.46f)));
		countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.4f));
		if (shared.lang.lang.equals("cz")||shared.lang.lang.equals("kr")||shared.lang.lang.equals("pl")){
			countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.3f));
			}
		if (shared.lang.lang.equals("vn")||shared.lang.lang.equals("ru")){
			countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.2f));
		}
		}else{
		countlabel.setScale(0.6f,0.6f);
		countlabel.setX(button.getX()+(button.getWidth()/2-(countlabel.getWidth()*.52f)));
		countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.8f));
		if (shared.lang.lang.equals("cz")||shared.lang.lang.equals("kr")||shared.lang.lang.equals("pl")){
			countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.7f));
			}
		if (shared.lang.lang.equals("vn")||shared.lang.lang.equals("ru")){
			countlabel.setY(button.getY()+(button.getHeight()-countlabel.getHeight())/2-(countlabel.getHeight()*.6f));
		}
		}
	// Each setZIndex call moves an actor above those already placed, so the last one placed, the
	// plus button, ends up topmost.
	setZIndex();
	}
/**
 * Dims the card and badge while either area is held; pressing only the pad also darkens the plus
 * button, so the whole group looks pressed. Returns true when either area reports touched().
 */
public boolean checkTouch(){
	if (iap.touching()||touch.touching()){
		if (!iap.touching()){
			iap.setDark();
			}
		card.setColor(0.5f,0.5f,0.5f,1);
		button.setColor(0.5f,0.5f,0.5f,1);
		countlabel.setColor(0.374509804f, 0.129411765f, 0f, 1f);
		countlabel.setShadowColor(1,1,1,1);
		}else{
		card.setColor(1f,1f,1f,1);
		button.setColor(1f,1f,1f,1);
		countlabel.setColor(0.749019608f, 0.258823529f, 0.086274510f, 1f);
		countlabel.setShadowColor(1,1,1,1);
		iap.resetColor();
		}
	if (iap.touched()||touch.touched()){
		return true;
		}		
	return false;		
	}
public int getHeight(){
	return (int)frame.getHeight();
	}
private void setZIndex(){
	frame.setZIndex(3);
	for (int i=0;i<numtokens; i++){
		empty[i].setZIndex(5);
		}
	for (int i=0;i<numtokens; i++){
		token[i].setZIndex(10);
		}
	card.setZIndex(50);
	button.setZIndex(75);
	countlabel.setZIndex(100);
	touch.setZIndex(150);
	iap.setZIndex(200);
	}
/**
 * After the delay it plays the sound, then swings to +45, -45, +45 and back to 0 degrees at 0.125
 * s each, so the motion takes 0.5 s.
 */
public void shake(float delay){
	float rottime=.125f;
	float rotation=0;
	card.addAction(Actions.sequence(Actions.delay(delay),
			Actions.run(new Runnable() {
	            @Override
				public void run () {
					shared.file.playSound("cardshake");
				}
			}),
		Actions.sequence(Actions.rotateTo(rotation+45,rottime),
		Actions.rotateTo(rotation-45,rottime),
		Actions.rotateTo(rotation+45,rottime),Actions.rotateTo(rotation,rottime))
		));
	};
/**
 * Also true during the initial delay, since that is part of the same action sequence.
 */
public boolean isShaking(){
	return card.getActions().size!=0;
	}
/**
 * When shown, exactly one of the count badge and the plus button is visible: the badge and label
 * when wildcount is non-zero, the plus button when it is zero.
 */
public void setVisible(boolean v){
	for (int i=0; i<numtokens; i++){
		empty[i].setVisible(v);
		if (v==false){
			token[i].setVisible(v);
			}else{
			if (i<activetoken){
				token[i].setVisible(true);
				}else{
				token[i].setVisible(false);
				}
			}
		}
	if (v==false){
		iap.setVisible(v);
		button.setVisible(v);
		countlabel.setVisible(v);
		}else{
		if (wildcount!=0){
			button.setVisible(v);
			countlabel.setVisible(v);
			iap.setVisible(false);
			}else{
			button.setVisible(false);
			countlabel.setVisible(false);
			iap.setVisible(v);
			}
		}
	card.setVisible(v);
	touch.setVisible(v);
	frame.setVisible(v);
	}
}
