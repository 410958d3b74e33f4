/*
 * Runs one board of a card-matching solitaire game: a layered deck of cards on the table, a stash
 * to draw from, a center pile to play onto, and a row of wild-card powers. init builds the pieces
 * once. reset shuffles until the deal has a legal first move and a high enough target score, and
 * moveOnToScreen animates the deal in. After that, update is called each frame and, in order,
 * settles cards that finished moving, reads touches, flips cards whose cover changed, runs a
 * pending undo and steps any running wild effect. The run score, undo history, wild pick mode and
 * the intro flag are shared state that these steps read and reset.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardTable {
	private SharedVariables var;
	private Group group;
	
	/**
	 * Card kind codes; makeDeckLayout passes deckcard to Card.make. cardsperdeck is 52, so
	 * makeCard splits card ids into four runs of 13.
	 */
	public final static int centercard=0,  stashcard=1,  deckcard=2,  wildcard=3,
	 lastwild=20,
	 maxcardfronts=3, maxcardbacks=3, cardsperdeck=4*13,
	 numwilds=10;
	/**
	 * Wild values are negative so they can sit in a card's value field beside ranks 0 to 12. Their
	 * absolute values, 10 to 19, index wildcount and name the atlas region: wildspecific -16
	 * becomes index 16 and "16_wild".
	 */
	public final static int wildspecific=-16, wildmultiple=-17, wildwildcard=-18,
	wildundo=-14, wildexpand=-12, wildplusfive=-19, wilddownup=-11, wildleftright=-10,
	wildupdown=-13, wildrightleft=-15;

	/**
	 * Offsets and scale applied to infotext in init; Korean, Czech and Polish override the offsets
	 * there.
	 */
	public final static float infotextadjustx=4/64f;
	public final static float infotextadjusty=-0.0725f;
	public final static float infotextscale=1.125f;
	public final static Color infotextcolor=new Color(201f/255f,1f/1f,247f/255f,1f);
	public final static Color infotextstroke=new Color(1f/255f,38f/255f,42f/255f,1f);
	
	/**
	 * Points for the first deck play of a run. Each further deck play adds cardscoreincrement, and
	 * a stash draw or an undo drops it back to this value.
	 */
	public final static int startcardscore=100;
	private final static int cardscoreincrement=10;
	
	public CardCenter center;
	public CardStash stash;
	public CardDeck deck;
	public CardWild wild;
	public AddCardsClass addcards;
	public TableLayout layout;
	public ShuffleClass shuffle;
	public UndoList undo;
	
	/**
	 * Indexed by the absolute wild value, so 20 slots cover values down to -19.
	 */
	public int wildcount[]=new int[20];
	public int tokencount[]=new int[20];
	
	/**
	 * doundo asks update to run undoMove this frame; inundo stays set until a returned card lands
	 * back in the deck in checkNewDeck.
	 */
	public boolean addedbonus,doundo=false,inundo=false;
	/**
	 * Set once any wild fires on this board; it picks which message shows when undo has no
	 * history.
	 */
	private boolean usedwild=false;
	/**
	 * ow and oh are the card width and height measured in the constructor and used for layout
	 * spacing.
	 */
	public int totalscore, ow, oh;
	//score per card
	public int scorepercard=startcardscore;
	public InGameScore score;
	
	public Group wildgroup,scoregroup,addcardsgroup,movegroup,buttongroup,textgroup,touchgroup;
	public MultiStrokeLabel infotext;
	/**
	 * wildcardactive is true while at least one wild effect runs; gamewon is recomputed by
	 * checkFlips every frame.
	 */
	public boolean wildcardactive=false,gamewon;
	/**
	 * Holds the value of the wild waiting for a target card, or 0 when no pick is pending.
	 */
	private int wildpickmode=0;

	public CardTable (SharedVariables mvar,Group mgroup) {
		var=mvar;
		group=mgroup;
		
		// The wild region is only measured for the card size; the image is hidden and detached
		// right away.
		Image timage=new Image(var.file.gameatlas.findRegion("13_wild"));
		ow=(int)timage.getWidth();
		oh=(int)timage.getHeight();

		timage.setVisible(false);
		timage.remove();
	}
	
	/**
	 * Creates the table parts once; must run before reset or update, since both use every object
	 * made here.
	 */
	public void init () {
		shuffle=new ShuffleClass(var);
		undo=new UndoList();
		
		layout=new TableLayout(var);
	
		center=new CardCenter(var,group);
		
		stash=new CardStash(var,group);
		deck=new CardDeck(var,group);
		wild=new CardWild(var,group);
		
		// Groups are added in draw order: scene2d draws children in insertion order, so
		// touchgroup, added last, draws above the others.
		addcardsgroup=new Group();
		group.addActor(addcardsgroup);
		movegroup=new Group();
		group.addActor(movegroup);
		scoregroup=new Group();
		group.addActor(scoregroup);
		wildgroup=new Group();
		group.addActor(wildgroup);
		buttongroup=new Group();
		group.addActor(buttongroup);
		
		score=new InGameScore(var,var.ingamescorestage);
		
		textgroup=new Group();
		var.ingamescorestage.addActor(textgroup);
		// infotext lives on the score stage rather than the table group and wraps at 90% of the
		// screen width.
		infotext=new MultiStrokeLabel("0",var.file.buttonfontatlas,textgroup,(int)(0.9f*var.width));
		infotext.setAdjustX(infotextadjustx);
		if (var.lang.lang.equals("kr")) infotext.setAdjustX(0.07f);
		infotext.setAdjustY(infotextadjusty);
		if (var.lang.lang.equals("cz") || var.lang.lang.equals("pl")) infotext.setAdjustY(-0.08f);
		if (var.lang.lang.equals("kr")) infotext.setAdjustY(-0.09f);
		infotext.setScale(infotextscale,infotextscale);
		infotext.setVisible(false);
		infotext.setColor(infotextcolor.r,infotextcolor.g,infotextcolor.b,infotextcolor.a);
		infotext.setStrokeColor(infotextstroke.r,infotextstroke.g,infotextstroke.b,infotextstroke.a);
		
		touchgroup=new Group();
		group.addActor(touchgroup);
		
		addcards=new AddCardsClass(var,addcardsgroup);
		
		stash.init();
		wild.init();
	}
	
	/**
	 * Must run before makeDeckLayout and checkFlips, which loop over deck.activecards.
	 */
	private void load() {
		layout.load();
		deck.activecards=layout.totalcards;
	}
	
	/**
	 * Reverts the newest move group. Entries sharing the first ID are popped together, and nothing
	 * happens while that group's cards are still moving.
	 */
	public void undoMove() {
		byte id=undo.getFirstID();
		if (!undo.isMoving(id)) {
			while (undo.haveData() && id==undo.getFirstID()) {
				UndoData move=undo.getData();
				if (!move.card.isMoving()) {
					move.card.resetColor();
					// A deck play goes back to its deck slot; indeck is set now while the card
					// flies back, and checkNewDeck settles it on arrival.
					if (move.source=='D' && move.dest=='C') {
						move.card.active=true;
						move.card.moveToDeck();
						move.card.indeck=true;
						// After the top of the center pile is removed, the center value must
						// follow the new top card, or isMatch would keep testing against the
						// undone card.
						center.remove();
						center.value=center.getActiveCard().value;
					}
					// A stash draw goes back to the stash. stash.index is not changed here;
					// checkNewStash increments it when a card lands without fromaddcards.
					if (move.source=='S' && move.dest=='C') {
						move.card.active=true;
						move.card.moveToStash();
						center.remove();
						center.value=center.getActiveCard().value;
					}
					undo.remove();
				}
			}
		}
		// Undo ends the scoring run, so the next play scores 100 again.
		doundo=false;
		scorepercard=startcardscore;
	}
	
	/**
	 * introfx stays true until no deck card is moving.
	 */
	private void handleIntroFx() {
		var.introfx=deck.isMoving();
		// Once the deal lands, pending touches are consumed so taps made during the animation
		// don't fire, and the touch areas go back to the cards' resting places.
		if (!var.introfx) {//end of card intro fx
			center.touched();
			stash.touched();
			for (int t=0;t<CardWild.maxcards;t++) {
				wild.touch[t].touched();
			}
			for (int t=0;t<deck.activecards;t++) {
				deck.card[t].touched();
				deck.card[t].resetTouchXY();
			}
		} else {
			// While the cards fly, each card's touch area follows its image group's position and
			// rotation, so outside the tutorial deck cards can be tapped mid-flight.
			for (int t=0;t<deck.activecards;t++) {
				deck.card[t].setTouchXY((int)deck.card[t].image.group.getX(),(int)deck.card[t].image.group.getY(),(int)deck.card[t].image.group.getRotation());
			}
			if (!var.tutorialmode) checkDeckTouch();
		}
	}
	
	/**
	 * Arrivals are settled before touches, so a card that just landed is already in its pile when
	 * touches and checkFlips look at it. Undo and wild stepping come after the touches that may
	 * request them.
	 */
	public void update(boolean checktouch) {
		setVisible(true);
		
		if (var.introfx) handleIntroFx();
		
		if (var.tutorialmode) var.BasicGame.tutorial.update();
		
		checkNewDeck();
		checkNewStash();
 		checkNewCenter();
 		checkNewOffScreen();
		
 		// Touches are read only when checktouch is set and never after the board is won; while a
 		// wild waits for a target, waitWildPick handles them instead.
 		if (checktouch) {
			if (!gamewon) {
				if (wildpickmode==0) {
					// No free play while cards are being added, the deal is animating or the
					// tutorial runs.
					if (!(addcards.active || var.introfx || var.tutorialmode)) {
						//if touched any wild undo, update them to prevent multiple klick undos
						for (int t=0;t<CardWild.maxcards;t++) {
							if (wild.value[t]==wildundo) {
								if (wild.touching(t)) {
									stash.touched();
									center.touched();
									deck.touched();
								}
							}
						}
						checkDeckTouch();
						checkStashTouch();
						checkWildTouch();
					}
				} else {
					waitWildPick();
				}
			}
			if (addcards.active) {
				addcards.check();
			}
		}
		//flip cards
		checkFlips();
		// doundo is set by checkWildTouch earlier in this same frame, so the undo runs right after
		// the flip pass.
		if (doundo) {
			undoMove();
		}
		// stash.timer is held at 0 for every frame a wild runs.
		if (wildcardactive) {
			updateWildCard();
			stash.timer=0;
		}
		score.update();
	}
	
	/**
	 * Handles one frame of pick mode after a target-type wild was tapped. Tapping the stash, the
	 * center, another wild or back cancels it. Tapping a face-up, uncovered deck card fires the
	 * wild at that card and uses one from its count.
	 */
	public void waitWildPick () {
		boolean badpicked=false;
		//cancel pick choice mode with back button
		if (stash.touched() || center.touched() || var.backbutton) {
			if (var.backbutton) var.backbutton=false;
			var.table.infotext.fadeOut(0.5f);
			wildpickmode=0;
			var.file.playSound("wilddown");
		}
		//or if some other wild is picked
		if (wildpickmode!=0) {
			for (int t=0;t<CardWild.maxcards;t++) {
				if (wild.touch[t].touched()) {
					var.table.infotext.fadeOut(0.5f);
					wildpickmode=0;
					var.file.playSound("wilddown");
				}
			}
		}
		if (wildpickmode!=0) {
			//target wildcard effect here
			for (int t=0;t<deck.activecards;t++) {
				
				// touched() is called on each deck card first, so its touch is consumed whether or
				// not the card is a valid target.
				if (deck.card[t].touched() && !deck.card[t].isMoving()) {//in deck
				
					switch (wildpickmode) {
					case wildspecific:
						// A face-down or covered target sets badpicked, which keeps pick mode open
						// for another try.
						if (deck.card[t].flipped && isPlayable(deck.card[t],true)) {
							usedwild=true;
							var.wildspecific.start(deck.card[t],0);
							// Counts are indexed by absolute value: wildspecific -16 decrements
							// wildcount[16].
							wildcount[Math.abs(wildpickmode)]--;
							wild.updateCount(wildpickmode,false);
						} else badpicked=true;
						break;
					case wildmultiple:
						if (deck.card[t].flipped && isPlayable(deck.card[t],true)) {
							usedwild=true;
							var.wildmultiple.start(deck.card[t],0);
							wildcount[Math.abs(wildpickmode)]--;
							wild.updateCount(wildpickmode,false);
						} else badpicked=true;
						break;
					case wildwildcard:
						if (deck.card[t].flipped && isPlayable(deck.card[t],true)) {
							// A wild card can't be the target of the wildcard wild. The pick is
							// cancelled, and since wildpickmode is already 0, no effect is marked
							// active below.
							if (deck.card[t].value<0) {
								wildpickmode=0;
								var.file.playSound("wilddown");
								break;
							}
							usedwild=true;
							var.wildwildcard.start(deck.card[t],0);
							wildcount[Math.abs(wildpickmode)]--;
							wild.updateCount(wildpickmode,false);
						} else badpicked=true;
						break;
					case wildupdown:
						if (deck.card[t].flipped && isPlayable(deck.card[t],true)) {
							usedwild=true;
							var.wildupdown.start(deck.card[t],0);
							wildcount[Math.abs(wildpickmode)]--;
							wild.updateCount(wildpickmode,false);
						} 
						break;
					case wildrightleft:
						if (deck.card[t].flipped && isPlayable(deck.card[t],true)) {
							usedwild=true;
							var.wildrightleft.start(deck.card[t],0);
							wildcount[Math.abs(wildpickmode)]--;
							wild.updateCount(wildpickmode,false);
						} 
						break;
					}
					//start the wild, only get here if selected a valid card
					if (!badpicked) {
						if (wildpickmode!=0) wildcardactive=true;
						wildpickmode = 0;
					}
				}
			}
		}
		// Wild buttons return to normal size whenever pick mode is over, whether by cancel or by
		// firing.
		if (wildpickmode==0) {
			wild.resetCardSize();
		}
	}
	
	/**
	 * Steps every running wild effect and recomputes wildcardactive as whether any of them is
	 * still active.
	 */
	public void updateWildCard() {
		wildcardactive=false;
		if (var.wildleftright.active) {
			var.wildleftright.update();
			wildcardactive=true;
		}
		if (var.wilddownup.active) {
			var.wilddownup.update();
			wildcardactive=true;
		}
		if (var.wildexpand.active) {
			var.wildexpand.update();
			wildcardactive=true;
		}
		if (var.wildupdown.active) {
			var.wildupdown.update();
			wildcardactive=true;
		}
		if (var.wildrightleft.active) {
			var.wildrightleft.update();
			wildcardactive=true;
		}
		if (var.wildspecific.active) {
			var.wildspecific.update();
			wildcardactive=true;
		}
		if (var.wildmultiple.active) {
			var.wildmultiple.update();
			wildcardactive=true;
		}
		if (var.wildwildcard.active) {
			var.wildwildcard.update();
			wildcardactive=true;
		}
		// When the last effect finishes, the run score grows by 10 and the per-card wild markers
		// are cleared across all numwilds slots.
		if (!wildcardactive) {
			scorepercard+=cardscoreincrement;
			for (int w=0;w<deck.activecards;w++) {
				for (int wid=0;wid<numwilds;wid++) {
					deck.card[w].inwild[wid]=false;
					deck.card[w].hardwild[wid]=false;
				}
			}
		}
		if (addcards.active) {
			addcards.check();
		}
	}

	//cover for wilds
	public boolean isCovered (Card card) {
		boolean cover=false;
		
		if (card.active && card.indeck) {
			for (int c=0;c<deck.activecards;c++) {
				if (deck.card[c].active && deck.card[c].layoutz>card.layoutz && deck.card[c].indeck) {
					if (Intersector.overlapConvexPolygons(card.polygon,
														  deck.card[c].polygon)) {
						cover=true;
						return cover;
					}
				}
			}
		} else cover=true;
		return cover;
	}

	/**
	 * Fires a wild card that sits in the deck when it is uncovered or already leaving. Undo
	 * history is cleared first, so earlier plays can't be undone past the wild.
	 */
	public void handleWild(int t) {
		if (!isCovered(deck.card[t]) || deck.card[t].tooffscreen) {
			undo.reset();
			usedwild=true;
			wildcardactive=true;
			deck.card[t].moveOffScreen();

			// leftright and downup start after a 0.375 s delay; expand and updown start at once.
			// Other wild values only move off the board here.
			if (deck.card[t].value==wildleftright) {
				var.wildleftright.start(deck.card[t],0.375f);
			}
			if (deck.card[t].value==wilddownup) {
				var.wilddownup.start(deck.card[t],0.375f);
			}
			if (deck.card[t].value==wildexpand) {
				var.wildexpand.start(deck.card[t],0);
			}
			if (deck.card[t].value==wildupdown) {
				var.wildupdown.start(deck.card[t],0);
			}
		}
	}
	
	/**
	 * Recomputes the playable flags, the won state and the flips every frame. The board counts as
	 * won once no card is left in the deck.
	 */
	private void checkFlips() {
		boolean dostash=true;
		gamewon=true;
		for (int t=0; t<deck.activecards; t++) {
			if (deck.card[t].indeck) {
				deck.card[t].playable=isMatch(deck.card[t]);
				if (deck.card[t].playable) dostash=false;
				gamewon=false;
				// A face-down card flips up as soon as nothing covers it. A face-up card flips
				// back if something covers it again, for example when undo returns a higher card
				// over it. Cards with oflipped set, or still moving, are left alone.
				if (!deck.card[t].flipped && !deck.card[t].oflipped && !deck.card[t].isMoving() && isPlayable(deck.card[t],false)) deck.card[t].doFlip(0);
				if (deck.card[t].flipped && !deck.card[t].oflipped && !deck.card[t].isMoving() && !isPlayable(deck.card[t],true)) deck.card[t].doUnFlip(0);
			} else deck.card[t].playable=false;
		}
		// stash.timer is parked at 99 while any deck card is playable and dropped to 0 only on the
		// frame the last play disappears, so any other value is left as it is.
		if (dostash && stash.timer==99) stash.timer=0;
		if (!dostash) stash.timer=99;
	}

	/**
	 * Settles cards that finished flying off the board, turning tooffscreen into offscreen.
	 */
	public void checkNewOffScreen() {
		for (int c = 0; c < deck.activecards; c++) {
			if (deck.card[c].active) {
				if (deck.card[c].tooffscreen && !deck.card[c].isMoving()) {
					deck.card[c].tooffscreen = false;
					deck.card[c].offscreen = true;
					deck.card[c].touched(); //reset previous touch status
				}
			}
		}
	}
	
	/**
	 * Settles cards that finished flying to the stash: they are reparented, shown and marked
	 * instash.
	 */
	public void checkNewStash() {
		for (int c = 0; c < stash.activecards; c++) {
			if (stash.card[c].active) {
				if (stash.card[c].tostash && !stash.card[c].isMoving()) {
					
					stash.card[c].moveToGroup(stash.group);
					
					stash.card[c].setVisible(true);
					
					stash.card[c].tostash = false;
					stash.card[c].instash = true;
					
					// A card not from addcards is placed at its saved undox/undoy and increments
					// stash.index. A card from addcards goes to the stash position cx/cy, and the
					// index is left as it is.
					if (!stash.card[c].fromaddcards) {
						stash.index++;
						stash.card[c].setX(stash.card[c].undox,false);
						stash.card[c].setY(stash.card[c].undoy,false);
					} else {
						stash.card[c].fromaddcards=false;
						stash.card[c].setX(stash.cx,true);
						stash.card[c].setY(stash.cy,true);
					}
					
					stash.updateCount();
					stash.card[c].touched(); //reset previous touch status
				}
			}
		}
	}
	
	public void checkNewDeck() {
		//if new card then set zindex based on layoutx,y,z
		for (int c=0;c<deck.activecards;c++) {
			if (deck.card[c].active) {
				if (deck.card[c].todeck && !deck.card[c].isMoving()) {
					deck.card[c].moveToGroup(deck.layer[deck.card[c].layoutx][deck.card[c].layouty][deck.card[c].layoutz]);
					// The z-index orders by layer, then row, then column: z*36 + y*9 + x, so z=1,
					// y=2, x=3 gives 57. The order stays strictly by layer while x is under 9 and
					// y under 4.
					deck.card[c].setZIndex(deck.card[c].layoutz*4*9+deck.card[c].layouty*9+deck.card[c].layoutx);
					deck.card[c].setVisible(true);
					deck.card[c].setX(deck.card[c].undox,false);
					deck.card[c].setY(deck.card[c].undoy,false);
					deck.card[c].todeck = false;
					deck.card[c].indeck = true;
					deck.card[c].dotouch = true;
					// Top-row cards (layouty 0, placed highest by makeDeckLayout) trigger
					// score.checkOverCard, as in doDeckTouch.
					if (deck.card[c].layouty == 0)
						score.checkOverCard();
					inundo = false;
					deck.card[c].touched(); //reset previous touch status
				}
			}
		}
	}

	/**
	 * Settles cards that reached the center from either the deck or the stash by pushing them onto
	 * the center pile at its position.
	 */
	public void checkNewCenter() {
		for (int c = 0; c < deck.activecards; c++) {
			if (deck.card[c].active && deck.card[c].tocenter && !deck.card[c].isMoving()) {
				center.addCard(deck.card[c]);
				center.getActiveCard().setVisible(true);
				deck.card[c].setX(center.cx,false);
				deck.card[c].setY(center.cy,false);
				deck.card[c].tocenter = false;
				deck.card[c].touched();
			}
		}
		for (int c = 0; c < stash.activecards; c++) {
			if (stash.card[c].active && stash.card[c].tocenter && !stash.card[c].isMoving()) {
				center.addCard(stash.card[c]);
				center.getActiveCard().setVisible(true);
				center.touched();
				stash.card[c].setX(center.cx,false);
				stash.card[c].setY(center.cy,false);
				stash.card[c].tocenter = false;
				stash.touched(); //reset stash timer
			}
		}
	}

	/**
	 * Draws the stash's top card to the center. Any deck card that was playable is shaken as a
	 * missed play, and the run score resets to 100. The undo entry is added before nextID, so it
	 * is undone on its own.
	 */
	public void doStashTouch() {
		if (!stash.getActiveCard().isMoving()) {
			stash.timer = 99;
			undo.add(stash.getActiveCard(), 'S', 'C');
			undo.nextID();
			stash.getActiveCard().moveToCenter();
			stash.index--;
			shakeMissed();
			scorepercard = startcardscore;
			stash.updateCount();
		}
	}
	
	/**
	 * A tap plays only when the stash has a top card; with index 0, any pending center touch is
	 * consumed here.
	 */
	public void checkStashTouch() {
		if (stash.touched() && stash.getActiveCard() != null) {
			doStashTouch();
			var.file.playSound("stash");
		}
		if (stash.index == 0) {
			center.touched();
		}
	}

	/**
	 * Uses the playable flags from the previous checkFlips pass, which are the deck cards that
	 * matched the center before the draw.
	 */
	private void shakeMissed() {
		
		boolean missedone=false;
		
		for (int t=0; t<deck.activecards; t++) {
			if (deck.card[t].playable) {
				deck.card[t].shakeBad();
				missedone=true;
			}
		}
		if (missedone) {
			var.file.playSound("cardmissed");
		}
	}
	
	public void addCards(int n) {
		addcards.start(n);
	}
	
	/**
	 * Reacts to taps on wild slots that are not animating. Value -999 marks a locked slot, and a
	 * slot with a zero count opens iapscreen for that wild.
	 */
	public void checkWildTouch() {
		boolean foundw=false;
		
		for (int t=0;t<CardWild.maxcards;t++) {
			if (wild.touch[t].touched() && !wild.isMoving(t)) { 
				
				//if don't have wild cards that are locked then go to gacha machine else show unlock strtatement
				if (wild.numwild[t]==0 && !var.iapscreen.onscreen && wild.value[t]!=-999) {
					var.iapscreen.setCard(wild.value[t]);
					var.iapscreen.setVisible(true);
				} 
				if (!var.iapscreen.onscreen && wild.value[t]==-999) {
					if (var.lang.lang.equals("kr")) {
						// levelrequired is shown plus one, so 4 is shown as 5; the Korean text has
						// no space before the suffix.
						infotext.rollOn(var.lang.solvepuzzle+" "+(CardWild.levelrequired[t]+1)+var.lang.tounlock,var);
					} else {
						infotext.rollOn(var.lang.solvepuzzle+" "+(CardWild.levelrequired[t]+1)+" "+var.lang.tounlock,var);
					}
				}
					
				if (wild.value[t]==wildundo && !var.iapscreen.onscreen && wild.numwild[t]>0) {
					//if not already in undo mode, turn undo mode on
					if (undo.haveData()) {
						if (!wildcardactive && !(stash.touching() || center.touching())) {
							inundo=true;
							doundo=true;
							wildcount[Math.abs(wild.value[t])]--;
							wild.updateCount(t,true);
							var.file.playSound("undo");
						}
					} else if (!infotext.isRolling()) {
						if (usedwild) infotext.rollOn(var.lang.nowildundo,var);
						else infotext.rollOn(var.lang.noundo,var);
					}
					foundw=true;
				}
				// Plus-five is blocked while any wild or card adding is running, which also keeps
				// a second tap from stacking.
				if (wild.value[t]==wildplusfive && !anyWildRunning() && !addcards.active && !var.iapscreen.onscreen && wild.numwild[t]>0) {
					addCards(5);
					wild.setLarge(t);
					foundw=true;
					var.file.playSound("wildup");
				}
				
				//show the wild's info and wait for a target card to be picked
				if (!foundw && wild.value[t]!=wildplusfive && !var.iapscreen.onscreen && !wildRunning(t) && wild.numwild[t]>0) {
					switch (wild.value[t]) {
						case wildwildcard:
							infotext.rollOn(var.lang.wildwildcard, var);
							break;
						case wildmultiple:
							infotext.rollOn(var.lang.wildspecific+"|"+var.lang.wildmultiple, var);
							break;
						case wildspecific:
							infotext.rollOn(var.lang.wildspecific, var);
							break;
						case wildrightleft:
							infotext.rollOn(var.lang.wildrightleft, var);
							break;
						case wildupdown:
							infotext.rollOn(var.lang.wildupdown, var);
							break;
					}
					wild.setLarge(t);
					wildpickmode = wild.value[t];
					var.file.playSound("wildup");
				}
			}
		}
	}

	/**
	 * True if any slot's wild is running; checks all slots without stopping early.
	 */
	public boolean anyWildRunning() {
		boolean running=false;
		for (int t=0;t<CardWild.maxcards;t++) {
			if (wildRunning(t)) running=true;
		}
		return running;
	}
	
	/**
	 * Maps a slot's wild value to its effect's active flag; plus-five counts as running while
	 * cards are being added. Undo, locked and other values give false.
	 */
	public boolean wildRunning(int w) {
		boolean running=false;
		switch (wild.value[w]) {
			case wildspecific:
				if (var.wildspecific.active) running=true;
				break;
			case wildmultiple:
				if (var.wildmultiple.active) running=true;
				break;
			case wildwildcard:
				if (var.wildwildcard.active) running=true;
				break;
			case wildupdown:
				if (var.wildupdown.active) running=true;
				break;
			case wildrightleft:
				if (var.wildrightleft.active) running=true;
				break;
			case wildplusfive:
				if (addcards.active) running=true;
				break;
		}
		return running;
	}
	
	/**
	 * Each consecutive deck play scores 10 more (100, 110, 120) until a stash draw or undo resets
	 * it to 100; updateWildCard also adds 10 when a wild ends.
	 */
	public void doDeckTouch(int t) {
		addToScore(scorepercard); //add before score number displays
		undo.add(deck.card[t], 'D', 'C');
		undo.nextID();
		deck.card[t].doScore(scorepercard);
		scorepercard += cardscoreincrement;
		deck.card[t].moveToCenter();
		if (deck.card[t].layouty == 0)
			score.checkOverCard();
	}

	//when click a card in deck
	public void checkDeckTouch() {
		// touched() is evaluated first for every card, so touches are consumed even when the play
		// is refused.
		for (int t=0;t<deck.activecards;t++) {
			//check hard touch areas
			if (deck.card[t].touched() && (!deck.card[t].isMoving() || (var.introfx && deck.card[t].value>-1 && !deck.card[t].tocenter)) && !addcards.active) {
			// During the intro, only non-wild cards not already heading to the center may be
			// played mid-flight. A non-matching rank plays the bad sound, and any other non-match
			// is a wild handed to handleWild.
			if (isMatch(deck.card[t])) {
					doDeckTouch(t);
					var.file.playSound("card");
				} else if (deck.card[t].value>-1) {
					var.file.playSound("badcard");
				} else {
					handleWild(t);
				}
			}
		}
	}

	//checks if card is matching value
	public boolean isMatch (Card deckcard) {
	//	- cards that are one higher or one lower than the center card match.
	//	- ace and king are valid matches too.
		boolean match=false;

		// Ranks run 0 to 12 and wrap: center 5 matches 4 or 6, center 0 (ace) matches 1 or 12, and
		// center 12 (king) matches 11 or 0. Only face-up, uncovered cards are tested.
		if (isPlayable(deckcard,true)) {
			if ( (center.value == deckcard.value-1) || (center.value == deckcard.value+1) ||
					(center.value == 0 && deckcard.value == 12) ||
					(center.value == 12 && deckcard.value == 0)) match=true;
		}
	
		return match;
	}
	
	/**
	 * Like isPlayable, but it ignores the face-up state and skips w itself, so a wild lying over c
	 * doesn't block it.
	 */
	public boolean isWildPlayable(Card w, Card c) {
		boolean playable=true;
		
		if (c.active && c.indeck) {
			for (int c1=0;c1<deck.activecards;c1++) {
				if (deck.card[c1].active && deck.card[c1].layoutz>c.layoutz && deck.card[c1].indeck && deck.card[c1]!=w) {
					if (Intersector.overlapConvexPolygons(c.polygon, deck.card[c1].polygon)) {
						playable=false;
					}
				}
			}
		} else playable=false;
		return playable;
	}
	
	/**
	 * mflip picks which face the card must show: false asks whether a face-down card is now free
	 * to flip, and true asks whether a face-up card is free to play.
	 */
	public boolean isPlayable (Card card,boolean mflip) {

		boolean playable=true;

		if (card.active && card.flipped==mflip && card.indeck) {
			for (int c=0;c<deck.activecards;c++) {
				if (deck.card[c].active && deck.card[c].layoutz>card.layoutz && deck.card[c].indeck) {
					if (Intersector.overlapConvexPolygons(card.polygon, deck.card[c].polygon)) {
						playable=false;
					}
				}
			}
		} else playable=false;
		return playable;
	}

	/**
	 * Builds the atlas region name for a card id: 0-12 clubs, 13-25 hearts, 26-38 spades, 39-51
	 * diamonds. Rank 0 is ace, 10-12 are jack to king, and the others print rank+1. So 25 gives
	 * king_of_hearts, 9 gives 10_of_clubs, and -16 gives 16_wild.
	 */
	public String makeCard(int cardi) {
		String cstring;

		if (cardi>-1) {

			char suit='C';//clubs
			int val;
			if (cardi<cardsperdeck/4) {
				val=cardi;
			} else if (cardi<cardsperdeck/2) {
				suit='H';//hearts
				val=cardi-cardsperdeck/4;
			} else if (cardi<(cardsperdeck*3)/4) {
				suit='S';//spades
				val=cardi-cardsperdeck/2;
			} else {
				suit='D';//diamonds
				val=cardi-(cardsperdeck*3)/4;
			}

			String tstring=null;
			switch (val) {
				case 0: tstring=new String("ace"); break;
				case 10: tstring=new String("jack"); break;
				case 11: tstring=new String("queen"); break;
				case 12: tstring=new String("king"); break;
			}
			if (tstring==null) tstring=""+(val+1);
			cstring=new String(tstring);
			cstring += "_of_";
			switch (suit) {
				case 'C': cstring += "clubs"; break;
				case 'S': cstring += "spades"; break;
				case 'H': cstring += "hearts"; break;
				case 'D': cstring += "diamonds"; break;
			}
		} else {
			cstring=Math.abs(cardi)+"_wild";
		}

		return cstring;
	}

	/**
	 * Called with true every frame from update. false also hides infotext (unless the intro is
	 * running), the fish, the wild effects and the game-over screen.
	 */
	public void setVisible(boolean seeme) {
		deck.setVisible(seeme);
		stash.setVisible(seeme);
		center.setVisible(seeme);
		
		wild.setVisible(seeme);

		score.setVisible(seeme);
		
		//hide infotext if not doing fade in fx
		if (!seeme) {
			if (!var.introfx) infotext.setVisible(seeme);
			for (int fi=0;fi<MainGame.numfish;fi++) var.BasicGame.fish[fi].setVisible(false);
			endWildCards();
			var.gameoverscreen.hideAll();
		}
	}
	
	/**
	 * Each effect is null-checked, so this works before the effects exist.
	 */
	private void endWildCards() {
		wildpickmode=0;
		wildcardactive=false;
		if (var.wilddownup!=null) var.wilddownup.hide();
		if (var.wildexpand!=null) var.wildexpand.hide();
		if (var.wildleftright!=null) var.wildleftright.hide();
		if (var.wildmultiple!=null) var.wildmultiple.hide();
		if (var.wildrightleft!=null) var.wildrightleft.hide();
		if (var.wildspecific!=null) var.wildspecific.hide();
		if (var.wildupdown!=null) var.wildupdown.hide();
		if (var.wildwildcard!=null) var.wildwildcard.hide();
		addcards.setVisible(false);
	}
	
	/**
	 * Places every non-blank layout slot's card in layer, row, column order, consuming
	 * shuffle.deckint in that order. The grid is centered horizontally. Vertically it is centered
	 * between center.centertop and the screen top: height 1000, centertop 300 and layouth 400 give
	 * 450. In tutorial mode its top sits a quarter card below the tutorial's Y.
	 */
	private void makeDeckLayout() {
		
		int xlayout=var.width/2-shuffle.layoutw/2;
		
		int ylayout;
		
		if (!var.tutorialmode) {
			ylayout=(var.height-center.centertop)/2-shuffle.layouth/2+center.centertop;
		} else ylayout=(int)((var.BasicGame.tutorial.getY()-(var.table.oh)*0.25f)-shuffle.layouth);
		
		int cnum=0;
		for (int lz=0; lz<layout.mz+1; lz++) {
			for (int ly=0; ly<layout.my; ly++) {
				for (int lx=0; lx<layout.mx+1; lx++) {
					// Card pointers are cleared first, so blank slots stay null for
					// moveOnToScreen.
					layout.data[lx][ly][lz].card=null;
					if (!layout.data[lx][ly][lz].blank) {
						// Card objects are reused between deals and created only on first need.
						if (deck.card[cnum]==null) {
							deck.card[cnum]=new Card(var);
						}
						layout.data[lx][ly][lz].card=deck.card[cnum];
						// Normal ids split into rank id%13 and suit id/13, so 40 gives rank 1,
						// suit 3; wild ids keep their negative value with suit 0.
						if (shuffle.deckint[cnum]>-1) {
							deck.card[cnum].make(
									shuffle.deckint[cnum]%13,shuffle.deckint[cnum]/13,
									makeCard(shuffle.deckint[cnum]),
									deck.layer[lx][ly][lz],
									layout.data[lx][ly][lz].flipped,deckcard);
						} else {
							deck.card[cnum].make(
									shuffle.deckint[cnum],0,
									makeCard(shuffle.deckint[cnum]),
									deck.layer[lx][ly][lz],
									layout.data[lx][ly][lz].flipped,deckcard);
						}


						deck.card[cnum].setX((int)(layout.data[lx][ly][lz].xoff+xlayout+(ow+layout.xspacer)*lx),true);
						// Row 0 gets the highest y because scene2d y grows upward: with my=4, row
						// 0 sits three rows above row 3.
						deck.card[cnum].setY((int)(layout.data[lx][ly][lz].yoff+ylayout+(layout.my-ly-1)*(oh+layout.yspacer)),true);
						deck.card[cnum].setRotation(layout.data[lx][ly][lz].rotation);

						//setBounds after changing X,Y
						deck.card[cnum].setBounds();

						deck.card[cnum].setLayoutXYZ(lx,ly,lz);
						deck.card[cnum].setZIndex(deck.card[cnum].layoutz*4*9+deck.card[cnum].layouty*9+deck.card[cnum].layoutx);

						// The resting pose is saved in the slot, and moveOnToScreen offsets the
						// starting point from it.
						layout.data[lx][ly][lz].cardx=deck.card[cnum].getX();
						layout.data[lx][ly][lz].cardy=deck.card[cnum].getY();
						layout.data[lx][ly][lz].cardrotation=deck.card[cnum].getRotation();
						cnum++;
					}
				}
			}
		}
	}
	
	/**
	 * Feeds stashint in reverse, so stashint[0] is added last; with 3 cards the order is [2], [1],
	 * [0].
	 */
	private void makeStash() {
		for (int s=0;s<stash.activecards;s++) {
			stash.addCard(shuffle.stashint[stash.activecards-1-s]);
		}
	}

	public void addToScore(int newscore){
		totalscore +=newscore;
	}
	
	/**
	 * Clears the used flag on every effect; transitionWilds marks the needed ones again before
	 * loading.
	 */
	public void resetWilds() {
		var.wildleftright.used=false;
		var.wilddownup.used=false;
		var.wildexpand.used=false;
		var.wildupdown.used=false;
		var.wildrightleft.used=false;
		var.wildspecific.used=false;
		var.wildmultiple.used=false;
		var.wildwildcard.used=false;
	}
	
	/*
	 * unloads all the loaded wilds that are not used
	 */
	public void unloadWilds() {
		
		if (!var.wildleftright.used && var.wildleftright.loaded) var.wildleftright.unload();
		if (!var.wilddownup.used && var.wilddownup.loaded) var.wilddownup.unload();
		if (!var.wildexpand.used && var.wildexpand.loaded) var.wildexpand.unload();
		if (!var.wildupdown.used && var.wildupdown.loaded) var.wildupdown.unload();
		if (!var.wildrightleft.used && var.wildrightleft.loaded) var.wildrightleft.unload();
		if (!var.wildspecific.used && var.wildspecific.loaded) var.wildspecific.unload();
		if (!var.wildmultiple.used && var.wildmultiple.loaded) var.wildmultiple.unload();
		if (!var.wildwildcard.used && var.wildwildcard.loaded) var.wildwildcard.unload();
		
	}
	
	/**
	 * Loads effects marked used that aren't loaded yet; the loaded check keeps repeated calls from
	 * loading twice.
	 */
	public void loadWilds() {
		if (var.wildleftright.used && !var.wildleftright.loaded) var.wildleftright.load();
		if (var.wilddownup.used && !var.wilddownup.loaded) var.wilddownup.load();
		if (var.wildexpand.used && !var.wildexpand.loaded) var.wildexpand.load();
		if (var.wildupdown.used && !var.wildupdown.loaded) var.wildupdown.load();
		if (var.wildrightleft.used && !var.wildrightleft.loaded) var.wildrightleft.load();
		if (var.wildspecific.used && !var.wildspecific.loaded) var.wildspecific.load();
		if (var.wildmultiple.used && !var.wildmultiple.loaded) var.wildmultiple.load();
		if (var.wildwildcard.used && !var.wildwildcard.loaded) var.wildwildcard.load();
	}
	
	/**
	 * Only loaded effects are set up, so this belongs after loadWilds.
	 */
	public void setUpWilds() {
		if (var.wildleftright.loaded) var.wildleftright.setUp();
		if (var.wilddownup.loaded) var.wilddownup.setUp();
		if (var.wildexpand.loaded) var.wildexpand.setUp();
		if (var.wildupdown.loaded) var.wildupdown.setUp();
		if (var.wildrightleft.loaded) var.wildrightleft.setUp();
		if (var.wildspecific.loaded) var.wildspecific.setUp();
		if (var.wildmultiple.loaded) var.wildmultiple.setUp();
		if (var.wildwildcard.loaded) var.wildwildcard.setUp();
	}
	
	/**
	 * Wild values without an effect here, such as undo or plus-five, are ignored.
	 */
	public void setWildUsed (int wid) {
		switch (wid) {
			case wildwildcard:var.wildwildcard.used=true; break;
			case wildmultiple:var.wildmultiple.used=true; break;
			case wildspecific:var.wildspecific.used=true; break;
			case wildrightleft:var.wildrightleft.used=true; break;
			case wildupdown:var.wildupdown.used=true; break;
			case wildexpand:var.wildexpand.used=true; break;
			case wilddownup:var.wilddownup.used=true; break;
			case wildleftright:var.wildleftright.used=true; break;
		}
	}
	
	/**
	 * Prepares wilds for the next level: stops the current ones, rebuilds the used set, then
	 * unloads effects no longer used before loading newly used ones.
	 */
	public void transitionWilds () {
		endWildCards();
		
		resetWilds();
			
		wild.setup();
			
		shuffle.pickWilds();
			
		//every fifth level also uses these wilds
		if ((var.levelnumber+1)%5==0) {
			var.wildwildcard.used=true;
			var.wildrightleft.used=true;
		}
		
		unloadWilds();
		loadWilds();
		
		wild.setVisible(false);
	}

	/**
	 * Deals a new board. Cards are reshuffled until at least one deck card matches the starter
	 * center card and, outside the tutorial, the deal's target score reaches 100 per deck card, so
	 * 28 cards need 2800.
	 */
	public void reset() {
		usedwild=false;
		
		stash.touched();
		center.touched();
		wild.touched();
		boolean tryagain=true;

		//tutorial reset
		if (var.tutorialmode) var.BasicGame.tutorial.reset();
		
		undo.reset();
		layout.reset();
		// load sets deck.activecards before the loop, and every per-card loop below uses it.
		load();
		
		//shuffle
		while (tryagain) {
			shuffle.setup();
			if (var.tutorialmode) var.BasicGame.tutorial.shuffle();
			center.reset();
			deck.reset();
			stash.reset();
			//center setup to figure match
			center.setStarterCard(shuffle.centerint);
			
			makeDeckLayout();
			makeStash();
			
			//card set up, test for dead
			for (int d=0;d<deck.activecards;d++) {
				if (isMatch(deck.card[d])) tryagain=false;
			}
			//check shuffle totalscore qualifies
			if (shuffle.totalscore<deck.activecards*startcardscore && !var.tutorialmode) {
				tryagain=true;
			}
		}
		//table reset
		totalscore=0;
		wildpickmode=0;
		wildcardactive=false;
		addedbonus=false;
		score.checkOverCard();
		stash.updateCount();
		gamewon = false;
		var.gameoverscreen.hideAll();
		//score per card
		scorepercard=startcardscore;
		
		// Fish get staggered reset values 0, -0.5, -1.0 and so on, one step per index.
		for (int fi=0;fi<MainGame.numfish;fi++) var.BasicGame.fish[fi].reset(-0.5f*fi);
		
		infotext.setVisible(false);
	}
	
	/**
	 * Each placed card's image starts one screen width plus half a card left of its resting x and
	 * flies in, delayed by 0.06 s per column and per layer; column 3 on layer 1 waits 0.24 s.
	 * introfx stays set until handleIntroFx sees the deck stop moving.
	 */
	public void moveOnToScreen() {
		float delay=0.06f;
		
		var.introfx=true;
		
		for (int lz=0; lz<layout.mz+1; lz++) {
			for (int ly=0; ly<layout.my; ly++) {
				for (int lx=0; lx<layout.mx+1; lx++) {
					if (layout.data[lx][ly][lz].card!=null) {
						layout.data[lx][ly][lz].card.setXImageOnly(layout.data[lx][ly][lz].cardx-(var.width+var.table.ow/2));
					layout.data[lx][ly][lz].card.moveOnToScreen(layout.data[lx][ly][lz],lx*delay+lz*delay);
					}
				}
			}
		}
		
		// Outside the tutorial, the info text announces shuffle.totalscore as the goal; the Korean
		// text has no space before the suffix.
		if (!var.tutorialmode) {
			if (var.lang.lang.equals("kr")) {
				infotext.rollOn(var.lang.collectstarfish+" "+shuffle.totalscore+var.lang.towinatreasure,var);
			} else {
				infotext.rollOn(var.lang.collectstarfish+" "+shuffle.totalscore+" "+var.lang.towinatreasure,var);
			}
		}
		
		var.file.playSound("swingin");
	}
}
