/*
 * Runs the main solitaire screen: the constructor builds the layered scene2d groups, two swimming
 * fish, the card table, the tutorial and the background, and Logic drives them once per frame.
 * Logic checks for game over through findPlayableCard when the stash is empty. It then runs either
 * the reward-video or failed offer, or, once the table reports a win, advances the tutorial or
 * shows the game-over score screen. Native ad, rating, sound fade and back-button exit are checked
 * at the end of every frame. HideAll hides everything and clears the per-game flags so the next
 * game starts from the same state.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MainGame {

	private static final boolean debug = false;
	
	/**
	 * Must stay two, because the constructor links fish 0 and fish 1 to each other as otherfish.
	 */
	public static final int numfish = 2;
	private ShadowLabel fpslabel;
	public SwimmingFish[] fish;
	/**
	 * Together with failshown, this makes the reward offer and the failed screen appear at most
	 * once; failshown is cleared only in HideAll.
	 */
	private boolean rewardshown;
	private boolean failshown;
	public boolean videoclicked;
	public boolean gameovershown;
	private float tutorialtimer;
	public boolean gameover;

		public SharedVariables var;
		public TutorialClass tutorial;
		private Group group;
		private Group backgroup;
		private Group tablegroup;
		private Group tutorialgroup;
		public BackGround back;
	
	public MainGame(SharedVariables lvar) {
		fish = new SwimmingFish[numfish];
		rewardshown = false;
		failshown = false;
		videoclicked = false;
		gameovershown = false;
		tutorialtimer = 0f;
		gameover = false;
		var = lvar;
		
		backgroup = new Group();
		var.backstage.addActor(backgroup);
		
		// Actors added later to gamestage draw on top, so fish sit behind the table group and the
		// tutorial group sits above it.
		var.betweengroup = new Group();
		var.gamestage.addActor(var.betweengroup);
		
		for (int fi = 0; fi < numfish; fi++) {
			fish[fi] = new SwimmingFish(var, var.betweengroup);
					// Multiplying the clock by fi+1 gives each fish a different seed even when
					// both are created in the same millisecond.
					fish[fi].init(System.currentTimeMillis()*(fi+1));
				}
			fish[0].otherfish = fish[1];
			fish[1].otherfish = fish[0];
			
		
		group = new Group();
		var.gamestage.addActor(group);
				
			tablegroup = new Group();
			var.gamestage.addActor(tablegroup);
		var.table = new CardTable(var, tablegroup);
		
		tutorialgroup = new Group();
		var.gamestage.addActor(tutorialgroup);
		tutorial = new TutorialClass(var, tutorialgroup);
		
		back = new BackGround(var, backgroup);

	}

		public void Logic() {
		boolean tableupdate = false;
		// -9992 means the check did not run this frame, which is also findPlayableCard's result
		// while cards move, so only -9991 sets gameover.
		int p = -9992;
		
		back.setVisible(true);
		
		for (int fi = 0; fi < numfish; fi++) {
				if (var.gamemode == SharedVariables.maingame && var.showfish) {
						fish[fi].update();
					}
					else {
						fish[fi].setVisible(false);
					}
				}
		
			if (!var.table.gamewon) {
				// Game over is judged only when the stash is empty and no undo is running; any
				// card left in the stash clears it.
				if ( (var.table.stash.index == 0) && (!var.table.inundo)) {
					p = findPlayableCard();
					if (p == -9991) {
						gameover = true;
					}
				}
				else {
					gameover = false;
				}
				
				var.table.update(true);
				tableupdate = true;
				
				if (!gameover) {	
					
					if (var.iapscreen.onscreen) {
						var.iapscreen.check();
					}
					
						if ( (var.table.stash.index == 0) && (p != -9992)) {
						}
						rewardshown = false;
					}
						else {
							
							if ((var.table.addcards.active) && (!var.lang.startreward)) {
								var.table.addcards.check();
							}
								else {
									
								// The reward offer is tried first; because it sets rewardshown,
								// the failed screen below only appears when no rewarded video is
								// ready.
								if (!var.lang.startreward) {
									//Reward button	
									if (!var.reward.onscreen
											&& var.gameservices.rewardReady()
											&& !rewardshown
											&& !failshown
											&& !videoclicked
											&& !var.leaving) {
									rewardshown = true;
									var.reward.setVisible(true);
									}

									if (!var.reward.onscreen
										&& !rewardshown
										&& !failshown
										&& !var.leaving) {
										failshown = true;
										var.failed.setVisible(true);
									}
								}
								else {
									//We are getting the amount of cards to show
									if ( (var.reward.onscreen) && (var.lang.stopreward) ) {
										// Once the reward result arrives both flags are cleared;
										// an earned reward deals two extra cards, otherwise the
										// failed screen replaces the offer.
										var.lang.startreward = false;
										var.lang.stopreward = false;
										
										if (var.lang.rewardearned) {
											var.table.addcards.start(2);
											var.reward.hideAll();
											
											var.shade.shade.setVisible(false);
											
											var.handleInput();
											var.lang.rewardearned = false;
										}
										else {
											var.reward.hideAll();
											var.failed.setVisible(true);
										}
									}
								}	
								}
								
								if (var.reward.onscreen) {
									var.reward.check();
								}
								if (var.failed.onscreen) {
									var.failed.check();
								}
													
							}
					}
			else {
				if (var.tutorialmode) {
						tutorialtimer += Gdx.graphics.getDeltaTime();
							// Each solved tutorial puzzle waits 1.75 seconds before moving on;
							// when puzzleid reaches 3, tutorial mode ends and the preferences are
							// saved.
							if (tutorialtimer > 1.75f) {
							tutorial.puzzleid++;
							if (tutorial.puzzleid == 3) {
								var.tutorialmode = false;
								var.prefs.flush();
							}
								tutorialtimer = 0;
								
								var.leaving = true;
								var.destinationmode = SharedVariables.maingame;
							
						}
				}
				else {
												
						if ( (var.table.gamewon) && (!var.table.addedbonus) ) {
							// addedbonus keeps the win bonus from being added again on later
							// frames.
							var.table.addedbonus = true;
							var.table.stash.bonusPoints();
						}
					if (!var.leaving) {
						var.table.score.update();
								
								// Setting tableupdate keeps the native-ad branch below from
								// updating the table a second time in the same frame.
								if ( (var.table.wildcardactive) || (var.table.deck.isMoving())	) {
									var.table.update(false);
									tableupdate = true;
								}
					
						if ( (!var.gameoverscreen.active) && (!gameovershown) ) {
							var.gameoverscreen.start(var.table.totalscore);
						}
							else {
								var.gameoverscreen.update();
							}
					}
				}
			}
				//Update native ad here
			if (var.nativead.onscreen) {
				if (var.lang.nativeclicked) {
					var.nativead.setVisible(false);
					
				}
					else {
						var.nativead.check();
							if (!tableupdate) {
							var.table.update(false);
							}
					}
			}

			//Rate test
			if (var.rate.onscreen) {
				var.rate.check();
			}

			//Let's fade the bubble sound here
			if (var.bubblesound.fadeout) {
				var.bubblesound.fadeUpdate();
			}

			//One last check
			checkExit();

	}

		/**
		 * Returns the index of the first deck card isMatch accepts, else the first active,
		 * uncovered in-deck card with a negative value, else -9991. If any card seen during the
		 * scan is moving, it returns -9992 so Logic leaves gameover unchanged until the cards
		 * settle; for example, card 3 matches but card 1 is moving, giving -9992.
		 */
		private int findPlayableCard() {
			boolean moving = false;
			int ret = -9991;
						
			for (int t = 0; t < var.table.deck.activecards; t++) {
				if (var.table.deck.card[t].isMoving()) { moving = true; }
				if (var.table.isMatch(var.table.deck.card[t])) {
					ret = t;
					t = var.table.deck.activecards;
					}
				}
			
			if (ret == -9991) {
				for (int t = 0; t < var.table.deck.activecards; t++) {
					if ( (var.table.deck.card[t].value < 0) && (var.table.deck.card[t].indeck) && (var.table.deck.card[t].active)
							&& (!var.table.isCovered(var.table.deck.card[t])) ) {
								ret = t;
								t = var.table.deck.activecards;
					}
				}
			}
			if (moving) { ret = -9992; }
			
			return ret;
		}
		
		private void checkExit() {
			if (var.backbutton) {
				// The flag is consumed so one press triggers one exit.
				var.backbutton = false;
				
				var.leaving = true;
				var.destinationmode = SharedVariables.mainmenu;
				var.BasicGame.tutorial.backedout = true;
				var.handleInterstitial();
			}
		}
		
		public void HideAll() {			
			back.setVisible(false);
			var.table.setVisible(false);
			var.gameoverscreen.hideAll();
			gameover = false;
			var.shownative = false;
			var.reward.hideAll();
			var.failed.hideAll();
			rewardshown = false;
			failshown = false;
			videoclicked = false;
			gameovershown = false;
			var.iapscreen.setVisible(false);
			var.shade.shade.setVisible(false);
			for (int fi = 0; fi < numfish; fi++) {
				fish[fi].setVisible(false);
			}
			
			tutorial.setVisible(false);
			var.rate.setVisible(false);
			var.file.stopAllSound();
		}

}
