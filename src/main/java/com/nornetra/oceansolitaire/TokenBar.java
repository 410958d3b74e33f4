/*
 * Runs a bar of three token slots and a wild card count for one token id. start(id) reads the
 * counts stored in vars.table, advances them, rebuilds the gray and filled token images, places
 * the card, count button and label, and drops the whole group in from above the screen with a
 * bounce. moveToken flies a large token from a given point into the next empty slot. checkAddCard
 * is then called repeatedly and works in phases: once all slots are full, it bounces the tokens
 * and the card, then shows the raised wild count and updates the table's wild display. hideAll
 * stops and hides both groups.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TokenBar {
	// Constants
	private static final int tokensize = 122; // Size in pixels
	/**
	 * This is the number of slots and also the fill level at which checkAddCard awards a wild
	 * card.
	 */
	private static final int numtokens = 3;
	
	// Objects
	private Image background;
	private Image empty[];
	private Image token[];
	private Image largetoken;
	private Image card;
	private Image button;
	private Image coral1;
	private Image coral2;
	private ShadowLabel countlabel;
	
	// Variables
	private int activetoken;
	private int wildcount;
	private int tokenid;
	/**
	 * This is the step of checkAddCard: 0 waits for a full bar, 1 waits on the timer and then
	 * raises the count, 2 waits on the card, and 3 or more only places the label.
	 */
	private int phase;
	private float timer;
	
	// Groups
	private Group group;
	/**
	 * The button, count label and card share this group, so checkAddCard can scale them together
	 * about the card's centre.
	 */
	private Group cardgroup;
	
	// Shared Variables
	private SharedVariables vars;
	
	// Constructor
	public TokenBar (SharedVariables sharedVarIn, Stage stage) {
		// Initialize arrays
		empty = new Image[numtokens];
		token = new Image[numtokens];
		
		vars = sharedVarIn;
		group = new Group();
		stage.addActor(group);
		
		background = new Image (vars.file.gameatlas.findRegion("tokenbar"));
		group.addActor(background);
		background.setX((vars.width / 2) - (background.getWidth() * 0.465f));
		background.setY(background.getHeight() * 0.27499998f);
		background.setVisible(true);
		
		cardgroup = new Group();
		group.addActor(cardgroup);
		
		button = new Image (vars.file.gameatlas.findRegion("wildcount"));
		cardgroup.addActor(button);
		button.setWidth(60);
		button.setHeight(60);
		
		coral1 = new Image (vars.file.gameatlas.findRegion("coral1"));
		group.addActor(coral1);
		coral1.setVisible(false);
		coral1.setX (background.getX() + coral1.getWidth() * 0.025f);
		coral1.setY (background.getY() + background.getHeight() * 0.065f);
		
		coral2 = new Image (vars.file.gameatlas.findRegion("coral2"));
		group.addActor(coral2);
		coral2.setVisible(false);
		coral2.setX (background.getX() + background.getWidth() - coral2.getWidth());
		coral2.setY (background.getY() + background.getHeight() * 0.42f);
		
		countlabel = new ShadowLabel ("0", vars.file.buttonfontatlas, cardgroup);
		countlabel.setOffSetX(4);
		countlabel.setScale (0.8f,0.8f);
		
		countlabel.setVisible(false);
		group.setVisible(false);
		cardgroup.setVisible(false);
		
		// The group starts above the top of the screen so that the moveTo in start slides it down
		// into view.
		group.setY(vars.height);
	}
	
	/**
	 * This uses the empty, token and card images, so it only works once start has built them.
	 */
	private void setZIndex() {
		background.setZIndex(0);
		
		for (int t = 0; t < numtokens; t++)
			empty[t].setZIndex(5);
		for (int t = 0; t < numtokens; t++)
			token[t].setZIndex(10);
		
		card.setZIndex(50);
		button.setZIndex(75);
		countlabel.setZIndex(100);
		
		coral1.setZIndex(200);
		coral2.setZIndex(200);
	}
	
	public void start(int id) {
		phase = 0;
		
		// Counts are stored at index id+10. activetoken is capped at 2 because it is both how many
		// slots show filled and the slot index that moveToken fills next, so it must stay within 0
		// to 2.
		activetoken = vars.table.tokencount[id+10];
		if (activetoken > 2) activetoken = 2;
		wildcount = vars.table.wildcount[id+10];
		// Only 0 and 1 increment. At 2, or any larger stored value, the count wraps to 0 and the
		// wild count grows. The local wildcount keeps the old value until checkAddCard shows the
		// new one.
		if (vars.table.tokencount[id+10] != 2 && vars.table.tokencount[id+10] <= 2) {
			vars.table.tokencount[id+10]++;
		} else {
			vars.table.tokencount[id+10] = 0;
			vars.table.wildcount[id+10]++;
		}
		vars.prefs.flush();

		tokenid = id;

		// The images from an earlier start call are removed from their groups, so calling start
		// again does not stack duplicate actors.
		for (int t = 0; t < numtokens; t++) {
			if (empty[t] != null) {
				empty[t].setVisible(false);
				empty[t].remove();
			}
			if (token[t] != null) {
				token[t].clear();
				token[t].setVisible(false);
				token[t].remove();
			}
		} 
		if (card != null) {
			card.setVisible(false);
			card.remove();
		}

		// Slots begin 12.5% of the way into the background and are spaced 1.25 token sizes apart,
		// which is 152.5 px for a 122 px token.
		int xoff = (int) (background.getX() + (background.getWidth() * 0.125f)); 
		for (int t = 0; t < numtokens; t++) {
			empty[t] = new Image (vars.file.gameatlas.findRegion(tokenid+"_tokengray"));
			group.addActor(empty[t]);
			empty[t].setWidth(tokensize);
			empty[t].setHeight(tokensize);
			empty[t].setVisible(true);
			empty[t].setX (xoff + empty[t].getWidth()*1.25f*t);
			empty[t].setY (background.getY() + background.getHeight() * 0.195f * 1.38f);
		}
		
		for (int t = 0; t < numtokens; t++) {
			token[t] = new Image (vars.file.gameatlas.findRegion(tokenid+"_token"));
			group.addActor(token[t]);
			token[t].setWidth(tokensize);
			token[t].setHeight(tokensize);
			// Only the first activetoken slots show filled; for example, a stored count of 1 fills
			// slot 0, and the next moveToken targets slot 1.
			if (t < activetoken)
				token[t].setVisible(true);
			else
				token[t].setVisible(false);
			token[t].setX (empty[t].getX());
			token[t].setY (empty[t].getY());
		}
		
		// The shown count is capped at 99 so the label never needs more than two digits.
		if (wildcount < 99)
			countlabel.setText (""+wildcount,vars.file.buttonfontatlas,cardgroup);
		else
			countlabel.setText ("99",vars.file.buttonfontatlas,cardgroup);
		countlabel.setColor(0.7490196f,0.25882354f,0.08627451f,1);
		countlabel.setShadowColor(1,1,1,1);
		countlabel.setVisible(true);

		// The card region name uses the same id+10 offset as the stored counts.
		card = new Image (vars.file.gameatlas.findRegion((tokenid+10)+"_wild"));
		cardgroup.addActor(card);
		card.setHeight(146);
		card.setWidth(100.3348f);
		card.setVisible(true);
		card.setX (background.getX() + background.getWidth() * 0.85f - card.getWidth());
		// This centres the card vertically on the token row.
		card.setY (token[0].getY() + token[0].getHeight() / 2.0f - card.getHeight() / 2.0f);
		
		// The 60 px button is moved 15 px left and down from the card's corner, so it overlaps
		// that corner.
		button.setX (card.getX() - button.getWidth() / 4.0f);
		button.setY (card.getY() - button.getHeight() / 4.0f);
		
		// One digit is drawn at scale 0.8 and two digits at 0.6. The Y offset factor also changes
		// with the language code, so each font sits centred on the button.
		if (wildcount < 10) {
			countlabel.setScale(0.8f,0.8f);
			countlabel.setX (button.getX() + (button.getWidth() / 2.0f - (countlabel.getWidth() *.46f)));
			countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2.0f - (countlabel.getHeight() * 0.4f));
			if (vars.lang.lang.equals("cz") || vars.lang.lang.equals("kr") || vars.lang.lang.equals("pl"))
				countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2.0f - (countlabel.getHeight() * 0.3f));
			if (vars.lang.lang.equals("vn") || vars.lang.lang.equals("ru"))
				countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2.0f - (countlabel.getHeight() * 0.26f));
		} else {
			countlabel.setScale(0.6f,0.6f);
			countlabel.setX (button.getX() + (button.getWidth() / 2.0f - (countlabel.getWidth() * 0.52f)));
			countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2.0f - (countlabel.getHeight() * 0.8f));
			if (vars.lang.lang.equals("cz") || vars.lang.lang.equals("kr") || vars.lang.lang.equals("pl"))
				countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2.0f - (countlabel.getHeight() * 0.7f));
			if (vars.lang.lang.equals("vn") || vars.lang.lang.equals("ru"))
				countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2.0f - (countlabel.getHeight() * 0.66f));
		}
		coral1.setVisible (true);
		coral2.setVisible (true);
		
		group.setX(0);
		group.setY(vars.height);
		// The group bounces down over 1.5 s until its top edge sits 1.125 background heights below
		// the screen top.
		group.addAction(Actions.moveTo(0, vars.height - (background.getHeight() * 1.125f), 1.5f, Interpolation.bounceOut));
		
		setZIndex();
		group.setVisible(true);
		cardgroup.setVisible(true);
	}
	
	public void moveToken (float x, float y, float s) {
		// Any earlier flying token is removed, so only one exists at a time.
		if (largetoken != null) {
			largetoken.clear();
			largetoken.setVisible(false);
			largetoken.remove();
		}
		
		largetoken = new Image (vars.file.gameatlas.findRegion(tokenid+"_token"));
		group.addActor(largetoken);
		largetoken.setColor(1,1,1,0);
		largetoken.setVisible(true);
		largetoken.setScale (s,s);
		largetoken.setOrigin (largetoken.getWidth() / 2.0f, largetoken.getHeight() / 2.0f);
		largetoken.setX(x);
		// y arrives in stage coordinates and is made local to the group by subtracting the group's
		// Y; x needs no change because start set the group's X to 0.
		largetoken.setY(y - group.getY());
		// This scale makes the image tokensize wide when it lands; for example, a 244 px region
		// gives 0.5.
		float destscale = tokensize / largetoken.getWidth();
		largetoken.addAction (Actions.parallel (
				Actions.fadeIn(0.5f),
				Actions.scaleTo (destscale, destscale, 0.75f), 
				Actions.moveTo (token[activetoken].getX() + token[activetoken].getWidth() / 2.0f - largetoken.getWidth() / 2.0f, 
						token[activetoken].getY() + token[activetoken].getHeight() / 2.0f - largetoken.getHeight() / 2.0f, 0.75f)));
		// The counter moves on only after the target slot is chosen. With a start count of 2, the
		// next call takes it to 3, which equals numtokens and lets phase 0 begin.
		activetoken++;
	}
	
	public void checkAddCard() {
		float delaystart = 0.25f;
		float delayper = 0.3f;
		float bouncetime = 0.75f;
		
		// Every phase waits until the flying token's actions have finished, so the reward starts
		// only after the token has landed.
		if (largetoken.getActions().size == 0) {
			switch (phase) {
			case 0:
				// With all slots full, the tokens bounce one after another at 0.25, 0.55 and 0.85
				// s, and the card group follows at 1.15 s, since t equals 3 after the loop.
				if (activetoken == numtokens) {
					coral1.addAction (Actions.sequence (Actions.delay (0.5f), 
							Actions.sequence (
									Actions.run (new Runnable() { public void run() {
										vars.file.playSound ("tokenbar");
									}}))));
					int t;
					for (t = 0; t < numtokens; t++) {
						token[t].setVisible(true);
						token[t].setOrigin (token[t].getWidth() / 2.0f, token[t].getHeight() / 2.0f);
						largetoken.setVisible(false);
						token[t].addAction(Actions.sequence (Actions.delay (t * delayper + delaystart), 
								Actions.scaleTo (1.5f, 1.5f, bouncetime, Interpolation.bounceIn),
								Actions.scaleTo (1.0f, 1.0f, bouncetime, Interpolation.bounceOut)));
					}
					cardgroup.setOrigin (card.getX() + card.getWidth() / 2.0f, card.getY() + card.getHeight() / 2);
					cardgroup.addAction(Actions.sequence (Actions.delay (t * delayper + delaystart), 
							Actions.scaleTo (1.5f, 1.5f, bouncetime, Interpolation.bounceIn),
							Actions.scaleTo (1.0f, 1.0f, bouncetime, Interpolation.bounceOut)));
					timer = 0;
					phase++;
				}
				break;
			case 1:
				timer += Gdx.graphics.getDeltaTime();
				// The threshold is 0.3*3 + 0.25 + 0.375 = 1.525 s, about halfway into the card's
				// bounce-in, so the new number appears while the card is enlarged.
				if (timer > (delayper * numtokens + delaystart + bouncetime / 2.0f)) {
					if (wildcount + 1 < 99)
						countlabel.setText((""+(wildcount + 1)),vars.file.buttonfontatlas, cardgroup);
					else
						countlabel.setText (("99"),vars.file.buttonfontatlas, cardgroup);
					countlabel.setColor(0.7490196f,0.25882354f,0.08627451f,1);
					countlabel.setShadowColor(1,1,1,1);
					countlabel.setVisible(true);
					countlabel.setZIndex(40);
					// The label now shows the new count, so it is placed for that many digits.
					wildcount++;
					
					if (wildcount < 10) {
						countlabel.setScale(0.8f,0.8f);
						countlabel.setX (button.getX() + (button.getWidth() / 2 - (countlabel.getWidth() * 0.46f)));
					} else {
						countlabel.setScale(0.6f,0.6f);
						countlabel.setX (button.getX() + (button.getWidth() / 2 - (countlabel.getWidth() * 0.52f)));
					}
					
					setZIndex();
					vars.table.wild.updateCount(-(tokenid+10), false);
					phase++;
				}
				break;
			case 2:
				if (card.getActions().size == 0) {
					phase++;
				}
				break;
			}
			
			// Y is recomputed on every call because phase 1 may have changed the label's scale and
			// digit count.
			if (wildcount < 10) {
				countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2 - (countlabel.getHeight() * 0.4f));
				if (vars.lang.lang.equals("cz") || vars.lang.lang.equals("kr") || vars.lang.lang.equals("pl"))
					countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2 - (countlabel.getHeight() * 0.3f));
				if (vars.lang.lang.equals("vn") || vars.lang.lang.equals("ru"))
					countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2 - (countlabel.getHeight() * 0.26f));
			} else {
				countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2 - (countlabel.getHeight() * 0.8f));
				if (vars.lang.lang.equals("cz") || vars.lang.lang.equals("kr") || vars.lang.lang.equals("pl"))
					countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2 - (countlabel.getHeight() * 0.7f));
				if (vars.lang.lang.equals("vn") || vars.lang.lang.equals("ru"))
					countlabel.setY (button.getY() + (button.getHeight() - countlabel.getHeight()) / 2 - (countlabel.getHeight() * 0.66f));
			}
		}
	}
	
	public void hideAll() {
		// Clearing the actions and resetting the scale means a bounce cut short does not leave the
		// card group enlarged the next time start runs.
		cardgroup.clearActions();
		cardgroup.setScale(1, 1);
		cardgroup.setVisible(false);
		group.clearActions();
		group.setVisible(false);
	}
}
