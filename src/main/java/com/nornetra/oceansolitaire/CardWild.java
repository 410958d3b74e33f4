/*
 * Manages a row of three wild-card slots at the right edge of the table, each with a card image, a
 * touch pad and a count badge (a number on a button image, or a plus image when the count is
 * zero). The constructor builds the card images in their own group, and init adds the touch pads,
 * badges and labels. setup then deals a wild kind to each slot for the current level and positions
 * everything, so init must run before setup or updateCount. setWild replaces a slot's image and
 * refreshes its badge through updateCount, which reads counts from the table's wildcount array.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class CardWild {
	public Image[] card=new Image[maxcards];
	public Image[] button=new Image[maxcards];
	public Image[] plus=new Image[maxcards];
	public TouchPad[] touch=new TouchPad[maxcards];

	private SharedVariables var;
	public ShadowLabel label[]=new ShadowLabel[maxcards];
	/**
	 * Wild kind held by each slot, or locked; its absolute value indexes the table's wildcount
	 * array and the used tally.
	 */
	public int[] value=new int[maxcards];
	/**
	 * Count shown on each slot's badge; zero shows the plus image instead of a number.
	 */
	public int[] numwild=new int[maxcards];
	private Group cardgroup;

	public static final int maxcards=3;
	public static final int locked=-999;
	/**
	 * A slot is dealt a wild kind once the player's max level reaches this entry, so slot 0 always
	 * opens, slot 1 at max level 9 and slot 2 at 29.
	 */
	public static final int[] levelrequired={-1,9,29};
	public static final int[] wildorder={CardTable.wildundo,CardTable.wildwildcard,CardTable.wildplusfive,
		CardTable.wildspecific,CardTable.wildmultiple,CardTable.wildupdown,CardTable.wildrightleft};
	/**
	 * Tally of kinds already dealt during setup, indexed by absolute wild value, so slots 1 and 2
	 * never repeat a kind.
	 */
	private int[] used=new int[20];

	public CardWild(final SharedVariables mvar, final Group cardgroup) {
		int ws;

		var=mvar;
		this.cardgroup=new Group();
		cardgroup.addActor(this.cardgroup);

		for (ws=0;ws<maxcards;ws++) {
			card[ws]=new Image(var.file.gameatlas.findRegion(var.table.makeCard(CardTable.wildplusfive)));
			this.cardgroup.addActor(card[ws]);
			card[ws].setZIndex(ws);
			card[ws].setOrigin(card[ws].getWidth()/2,card[ws].getHeight()/2);	
			// Packs the slots leftward from the right edge: slot 2 sits at width - ow - cy, and
			// each lower slot is one card width plus a cy gap further left.
			card[ws].setX(var.width-var.table.ow-var.table.center.cy-(maxcards-ws-1)*(var.table.ow+var.table.center.cy));	
			card[ws].setY(var.table.center.cy);
		}
		// Only the cards are hidden here, since buttons and touch pads stay null until init.
		setVisible(false);
	}

	public void init() {
		int ws;

		for (ws=0;ws<maxcards;ws++) {
			touch[ws]=new TouchPad(var.file.gameatlas.findRegion("white"),var.table.touchgroup,var.cursor,(int)card[ws].getWidth(),(int)card[ws].getHeight());


			value[ws]=0;
			button[ws]=new Image(var.file.gameatlas.findRegion("wildcount"));
			var.table.buttongroup.addActor(button[ws]);
			// The badge sits slightly below and left of the card's corner, offset by an eighth of
			// its own height.
			button[ws].setX(card[ws].getX()-button[ws].getHeight()*0.125f);
			button[ws].setY(card[ws].getY()-button[ws].getHeight()*0.125f);

			plus[ws]=new Image(var.file.gameatlas.findRegion("wildplus"));
			var.table.buttongroup.addActor(plus[ws]);
			plus[ws].setX(button[ws].getX());
			plus[ws].setY(button[ws].getY());

			label[ws]=new ShadowLabel("+",var.file.buttonfontatlas, var.table.buttongroup);

			// One-digit counts get a slightly larger rightward nudge than two-digit ones to look
			// centred on the badge.
			if (numwild[ws]<10) {
				label[ws].setX(button[ws].getX()+
						(button[ws].getWidth()-label[ws].getWidth())/2+
						label[ws].getWidth()*0.05f);

			}
			else {
				label[ws].setX(button[ws].getX()+
						(button[ws].getWidth()-label[ws].getWidth())/2+
						label[ws].getWidth()*0.01f);
			}
			label[ws].setY(button[ws].getY()+
					(button[ws].getHeight()-label[ws].getHeight())/2-
					label[ws].getHeight()*0.15f);

			// These languages' fonts need a smaller downward shift to centre the digits
			// vertically.
			if (var.lang.lang.equals("cz") || var.lang.lang.equals("kr") || var.lang.lang.equals("pl")) {
				label[ws].setY(button[ws].getY()+
						(button[ws].getHeight()-label[ws].getHeight())/2-label[ws].getHeight()*0.05f);	
			}
			if (var.lang.lang.equals("vn") || var.lang.lang.equals("ru")) {
				label[ws].setY(button[ws].getY()+
						(button[ws].getHeight()-label[ws].getHeight())/2+label[ws].getHeight()*0.02f);	
			}

			button[ws].setZIndex(0);
			label[ws].setZIndex(20);
			label[ws].setOffSetX(4);
		}
	}

	public void updateCount(int val, boolean direct) {
		int ws=0,ds;
		boolean foundwild=false;

		// When not direct, val is a wild kind and the matching slot is searched for; when direct,
		// val is the slot index itself.
		if (direct==false) {
			if (val!=locked) {
				for (ds=0;ds<maxcards;ds++) {
					// With duplicate values the last matching slot wins; no match leaves foundwild
					// false and nothing changes.
					if (value[ds]==val) {
						ws=ds;
						foundwild=true;
					}
				}
			}
		}
		else {
			ws=val;
			foundwild=true;
		}



		if (foundwild) {
			if (value[ws]!=locked) {
				numwild[ws]=var.table.wildcount[Math.abs(value[ws])];
				// A negative count is clamped to zero both in the table and on the slot.
				if (var.table.wildcount[Math.abs(value[ws])]<0) {
					var.table.wildcount[Math.abs(value[ws])]=0;
					numwild[ws]=0;
				}
			}

			// Counts of 99 or more all display as "99" to fit the badge.
			if (numwild[ws]<99) {
				label[ws].setText(""+numwild[ws],var.file.buttonfontatlas,var.table.buttongroup);
			}
			else {
				label[ws].setText("99",var.file.buttonfontatlas,var.table.buttongroup);
			}
			label[ws].setColor(0.7490196f, 0.25882354f, 0.08627451f, 1.0f);
			label[ws].setShadowColor(1.0f, 1.0f, 1.0f, 1.0f);
			if (numwild[ws]<10) {
				label[ws].setX(button[ws].getX()+
						(button[ws].getWidth()-label[ws].getWidth())/2+
						label[ws].getWidth()*0.05f);
			}
			else {
				label[ws].setX(button[ws].getX()+
						(button[ws].getWidth()-label[ws].getWidth())/2+
						label[ws].getWidth()*0.01f);
			}
			label[ws].setY(button[ws].getY()+
					(button[ws].getHeight()-label[ws].getHeight())/2-
					label[ws].getHeight()*0.15f);
			if (var.lang.lang.equals("cz") || var.lang.lang.equals("kr") || var.lang.lang.equals("pl")) {
				label[ws].setY(button[ws].getY()+
						(button[ws].getHeight()-label[ws].getHeight())/2-label[ws].getHeight()*0.05f);	
			}
			if (var.lang.lang.equals("vn") || var.lang.lang.equals("ru")) {
				label[ws].setY(button[ws].getY()+
						(button[ws].getHeight()-label[ws].getHeight())/2+label[ws].getHeight()*0.02f);	
			}

			button[ws].setZIndex(0);
			label[ws].setZIndex(20);

			// A zero count, as in a slot of value 0 set by init, shows the plus image instead of
			// the badge; a locked slot shows neither, as in setVisible.
			if (numwild[ws]==0) {
				button[ws].setVisible(false);
				plus[ws].setVisible(value[ws]!=locked);
				label[ws].setVisible(false);
			}
			else {
				button[ws].setVisible(true);
				plus[ws].setVisible(false);
				label[ws].setVisible(true);
			}
		}
	}

	public void setup() {
		int ws,w,r;

		boolean found;
		// Seeding with the level number deals the same wild kinds every time a given level is
		// played.
		Random wrand=new Random(var.levelnumber);

		for (w=0;w<20;w++) {
			used[w]=0;
		}

		for (w=0;w<maxcards;w++) {
			if (levelrequired[w]<var.maxlevel+1) {
				switch (w) {
				case 0:
					r=wrand.nextInt(100);
					// Slot 0 gives undo 60% of the time (always on level 0 or in tutorial mode),
					// plus-five 20% and wildcard 20%.
					if (r<60 || var.levelnumber==0 || var.tutorialmode==true) {
						used[Math.abs(CardTable.wildundo)]++;
						setWild(w,CardTable.wildundo);
					}
					else {
						if (r<80) {
							used[Math.abs(CardTable.wildplusfive)]++;
							setWild(w,CardTable.wildplusfive);
						}
						else {
							used[Math.abs(CardTable.wildwildcard)]++;
							setWild(w,CardTable.wildwildcard);
						}
					}					
					break;
				case 1:
					found=false;
					// Draws repeat until a kind not yet dealt is picked; a branch whose kind is
					// already used falls through to the next.
					while (found==false) {
						r=wrand.nextInt(100);
						if (r<40 && used[Math.abs(CardTable.wildplusfive)]==0) {
							used[Math.abs(CardTable.wildplusfive)]++;
							setWild(w,CardTable.wildplusfive);
							found=true;
						}
						else if (r<70 && used[Math.abs(CardTable.wildwildcard)]==0) {
							used[Math.abs(CardTable.wildwildcard)]++;
							setWild(w,CardTable.wildwildcard);
							found=true;
						}
						else if (used[Math.abs(CardTable.wildspecific)]==0){
							used[Math.abs(CardTable.wildspecific)]++;
							setWild(w,CardTable.wildspecific);
							found=true;
						}
					}
					break;
				case 2:
					found=false;
					while (found==false) {
						r=wrand.nextInt(100);
						// Newly unlocked ranges force a kind: at max level 29–39 slot 2 is always
						// multiple, at 40–49 it is multiple for draws under 40 and up-down
						// otherwise, and from 50 the usual 40/30/30 split applies.
						if ((r<40 && used[Math.abs(CardTable.wildmultiple)]==0) || levelrequired[w]+10>=var.maxlevel+1) {
							used[Math.abs(CardTable.wildmultiple)]++;
							setWild(w,CardTable.wildmultiple);
							found=true;
						}
						else if ((r<70 && used[Math.abs(CardTable.wildupdown)]==0 && levelrequired[w]+10<var.maxlevel+1) || levelrequired[w]+20>=var.maxlevel+1) {
							used[Math.abs(CardTable.wildupdown)]++;
							setWild(w,CardTable.wildupdown);
							found=true;
						}
						else if (used[Math.abs(CardTable.wildrightleft)]==0) {
							used[Math.abs(CardTable.wildrightleft)]++;
							setWild(w,CardTable.wildrightleft);
							found=true;
						}
					}
					break;
				}			
			}
			else {
				setWild(w,locked);
			}
		}

		// setWild creates fresh images at the origin, so cards and their touch pads are placed
		// again after dealing.
		for (ws=0;ws<maxcards;ws++) {
			card[ws].setX(var.width-var.table.ow-var.table.center.cy-(maxcards-ws-1)*(var.table.ow+var.table.center.cy));	
			card[ws].setY(var.table.center.cy);

			touch[ws].setX((int)(card[ws].getX()));
			touch[ws].setY((int)(card[ws].getY()));
		}
	}

	private void setWild(int i,int val) {
		// Expects the slot to hold an image already; reset leaves it null.
		card[i].remove();

		value[i]=val;
		if (val!=locked) {
			numwild[i]=var.table.wildcount[Math.abs(val)];
			card[i]=new Image(var.file.gameatlas.findRegion(var.table.makeCard(val)));
			var.table.setWildUsed(val);
		}
		else {
			numwild[i]=0;
			card[i]=new Image(var.file.gameatlas.findRegion("locked"));

		}
		// A centred origin lets setLarge scale the card about its middle.
		card[i].setOrigin(card[i].getWidth()/2,card[i].getHeight()/2);
		cardgroup.addActor(card[i]);
		// Restores ascending z-order so the newly added image does not cover its neighbours.
		for (int wv=0;wv<maxcards;wv++) {
			card[wv].setZIndex(wv);
		}	
		updateCount(i,true);
	}

	public boolean isMoving(int i) {
		boolean res=false;
		// A card counts as moving while any action is still queued on it.
		if (card[i].getActions().size!=0) {
			res=true;
		}
		return res;
	}

	public boolean touching(int t) {
		return touch[t].touching();
	}

	public boolean touched() {
		boolean res=false;
		// Every pad is polled, with no early exit on the first hit.
		for (int ws=0;ws<maxcards;ws++) {
			if (touch[ws].touched()) {
				res=true;
			}
		}
		return res;
	}

	public void setLarge(int lg) {
		for (int wv=0;wv<maxcards;wv++) {
			if (wv!=lg) {
				// Other cards are dimmed and sent back, while the chosen card is raised and
				// enlarged by an eighth about its centre.
				card[wv].setColor(.8f,.8f,.8f,1.f);
				card[wv].setZIndex(1);
			}
		}	
		card[lg].setZIndex(10);
		card[lg].setScale(1.125f,1.125f);
	}

	public void resetCardSize() {
		for (int wv=0;wv<maxcards;wv++) {
			card[wv].setColor(1.f,1.f,1.f,1.f);
			card[wv].setScale(1.f,1.f);
			card[wv].setZIndex(wv);
		}
	}

	public void setVisible(boolean seeme) {
		for (int wv=0;wv<maxcards;wv++) {
			card[wv].setVisible(seeme);
			if (button[wv]!=null) {
				// Badges appear only on cards at normal scale, so an enlarged card from setLarge
				// shows none; the null checks cover calls made before init.
				if (seeme && card[wv].getScaleX()==1.f) {
					if (numwild[wv]==0) {
						label[wv].setVisible(false);
						button[wv].setVisible(false);
						if (value[wv]!=locked) {
							plus[wv].setVisible(true);
						}
						else {
							plus[wv].setVisible(false);
						}
					}
					else {
						button[wv].setVisible(true);
						label[wv].setVisible(true);
						plus[wv].setVisible(false);				
					}
				}
				else {
					button[wv].setVisible(false);
					plus[wv].setVisible(false);
					label[wv].setVisible(false);
				}
			}
			if (touch[wv]!=null) {
				touch[wv].setVisible(seeme);
			}
		}
	}

	public void reset() {
		for (int wv=0;wv<maxcards;wv++) {
			if (card[wv]!=null) {
				// Cards are made transparent and detached, then the slots are nulled, so setup
				// cannot run again until new images exist.
				card[wv].setColor(1.f,1.f,1.f,0.0f);
				card[wv].remove();
			}
			card[wv]=null;
		}
	}

}
