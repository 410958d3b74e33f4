/*
 * Runs an interactive tutorial as a step counter that each call to update() checks. At each step
 * it either waits for a condition (intro finished, deck stopped, a given card, the stash or undo
 * touched, a wild card done) or points a bouncing arrow and shows new text, then moves `step` on.
 * Two labels alternate so one fades out while `setText` scrolls in the next string from
 * `shared.lang.tutorial`, indexed by `textid`. `shuffle()` loads the preset cards, center and
 * stash for `puzzleid` into the shared table; `puzzleid` is set from outside, and steps 11 and 16
 * wait for it to change. `reset()` restarts only when `backedout` is set.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TutorialClass {
	private static final int numarrows = 1;
	/**
	 * Sizes `puzzles`, `center` and `stash`; the constructor fills rows 0 to 2.
	 */
	private static final int numtutpuzzles = 4;

	/**
	 * Two labels take turns and `currentlabel` selects the one on screen, so the old text can fade
	 * while the new one scrolls in.
	 */
	private MultiStrokeLabel label[] = new MultiStrokeLabel[2];
	/**
	 * First index 0 is the strip along the bottom edge of the shade and 1 is the strip along its
	 * top; second index 0 is the left half and 1 is the right half.
	 */
	private Image line[][] = new Image[2][2];
	private Group labelgroup[] = new Group[2];
	/**
	 * `step` is the state for `update()`, `textid` is the next tutorial string to show, and `maxh`
	 * is the tallest measured tutorial text.
	 */
	private int labelwidth, maxh, textid, step, currentlabel = 0;
	public int puzzleid;
	/**
	 * Each row lists card values in the order `shuffle()` visits non-blank layout slots; unset
	 * entries stay 0.
	 */
	private int puzzles[][] = new int[numtutpuzzles][52];
	private int center[] = new int[numtutpuzzles];
	private int stash[] = new int[numtutpuzzles];
	private Image arrow[] = new Image[numarrows];
	public boolean backedout = false;
	private Image shade;
	private Group group;

	private SharedVariables shared;

	/**
	 * Builds every actor inside a new child group of `maingroup`; labels are parked at x = width,
	 * just off the right edge.
	 */
	public TutorialClass(SharedVariables tempshared, Group maingroup) {
		shared = tempshared;
		step = -1;

		group = new Group();
		maingroup.addActor(group);

		labelgroup[0] = new Group();
		group.addActor(labelgroup[0]);
		labelgroup[1] = new Group();
		group.addActor(labelgroup[1]);

		// Labels wrap at 95% of the screen width, for example 760 on an 800-wide screen.
		labelwidth = (int) (shared.width * .95f);
		label[0] = new MultiStrokeLabel("0", shared.file.buttonfontatlas, labelgroup[0], labelwidth);
		label[0].setX(shared.width);
		label[1] = new MultiStrokeLabel("0", shared.file.buttonfontatlas, labelgroup[1], labelwidth);
		label[1].setX(shared.width);
		// Must run before the shade is sized, since the shade height comes from `maxh`.
		getMaxHeight();

		shade = new Image(shared.file.gameatlas.findRegion("tutorialshade"));
		shade.setWidth(shared.width);
		// The shade fits the tallest text plus half a line, and its top sits at 90% of the screen
		// height.
		shade.setHeight(maxh + label[0].getLineHeight() / 2);
		group.addActor(shade);

		shade.setX(0);
		shade.setY(shared.height * .9f - shade.getHeight());

		line[0][0] = new Image(shared.file.gameatlas.findRegion("tlbleft"));
		line[0][1] = new Image(shared.file.gameatlas.findRegion("tlbright"));
		line[1][0] = new Image(shared.file.gameatlas.findRegion("tltleft"));
		line[1][1] = new Image(shared.file.gameatlas.findRegion("tltright"));

		for (int l = 0; l < 2; l++) {
			for (int k = 0; k < 2; k++) {
				line[l][k].setWidth(shared.width / 2);
				group.addActor(line[l][k]);
				line[l][k].setOrigin(line[l][k].getWidth() / 2, line[l][k].getHeight() / 2);
			}
		}

		// Every strip is half the screen wide, so the left halves end at the center and the right
		// halves start there; using `line[0][0]`'s width for the top-left strip gives the same
		// result.
		line[0][0].setX(shared.width / 2 - line[0][0].getWidth());
		line[1][0].setX(shared.width / 2 - line[0][0].getWidth());
		line[0][1].setX(shared.width / 2);
		line[1][1].setX(shared.width / 2);
		// Strips overlap the shade by 24% of their own height: with strips 40 high, the bottom
		// strip rises 9.6 into the shade and the top strip sits 9.6 below the shade top.
		line[0][0].setY(shade.getY() - line[0][0].getHeight() + line[0][0].getHeight() * .24f);
		line[0][1].setY(line[0][0].getY());
		line[1][0].setY(shade.getY() + shade.getHeight() - line[1][0].getHeight() * .24f);
		line[1][1].setY(line[1][0].getY());

		for (int arrowIndex = 0; arrowIndex < numarrows; arrowIndex++) {
			arrow[arrowIndex] = new Image(shared.file.gameatlas.findRegion("arrow"));
			group.addActor(arrow[arrowIndex]);
			arrow[arrowIndex].setOrigin(arrow[arrowIndex].getWidth() / 2, arrow[arrowIndex].getHeight() / 2);
			arrow[arrowIndex].setVisible(false);
			arrow[arrowIndex].setX(shared.width);
		}

		setZIndex();

		// Stays hidden until the first `update()` call shows it.
		setVisible(false);

		// Values of -1 or less are sent by `waitForCard` to `handleWild` rather than
		// `doDeckTouch`.
		puzzles[0][0] = 39;
		puzzles[0][1] = 15;
		puzzles[0][2] = 2;
		puzzles[0][3] = 3;

		puzzles[1][0] = 39;
		puzzles[1][1] = 15;
		puzzles[1][2] = 2;
		puzzles[1][3] = 29;
		puzzles[1][4] = 27;
		puzzles[1][5] = CardTable.wildexpand;
		puzzles[1][6] = 42;

		puzzles[2][0] = 27;
		puzzles[2][1] = 41;
		puzzles[2][2] = 42;
		puzzles[2][3] = CardTable.wildleftright;
		puzzles[2][4] = 12;
		puzzles[2][5] = 15;
		puzzles[2][6] = 28;
		puzzles[2][7] = 49;
		puzzles[2][8] = CardTable.wilddownup;
		puzzles[2][9] = 0;

		// `shuffle()` copies these into the table's center card and first stash card.
		center[0] = 14;
		center[1] = 14;
		center[2] = 1;

		stash[0] = 12;
		stash[1] = 12;
		stash[2] = 12;
	}

	private void stopArrow(int arrowIndex) {
		arrow[arrowIndex].clearActions();
		arrow[arrowIndex].setVisible(false);
	}

	/**
	 * Measures each tutorial string longer than 3 characters. If a string wraps to more
	 * lines than its '|' breaks give (pipecount + 1), the pipes become spaces and the string is
	 * written back into shared.lang.tutorial, so setText later shows the unbroken version.
	 */
	public void getMaxHeight() {
		// Keeps the largest height across all strings; the label is parked at twice the screen
		// width so measuring is not seen.
		maxh = 0;
		for (int m = 0; m < GameLang.tutnum; m++) {
			if (shared.lang.tutorial[m] != null && shared.lang.tutorial[m].length() > 3) {
				label[0].setText(shared.lang.tutorial[m], shared.file.buttonfontatlas, labelgroup[0], labelwidth);
				label[0].setX(shared.width * 2);
				if (label[0].getLines() > label[0].pipecount + 1) {
					shared.lang.tutorial[m] = new String(shared.lang.tutorial[m].replace('|', ' '));

					label[0].setText(shared.lang.tutorial[m], shared.file.buttonfontatlas, labelgroup[0], labelwidth);
					label[0].setX(shared.width * 2);
				}
				if (label[0].getHeight() > maxh) {
					maxh = label[0].getHeight();
				}
			}
		}
	}

	/**
	 * Makes the tutorial visible, then handles the current step. Many steps advance only through
	 * `waitForCard`, `waitForUndo` or `isDeckMoving`, which increment `step` themselves.
	 */
	public void update() {
		setVisible(true);

		switch (step) {
		// The first call only shows the first string.
		case -1:
			setText();
			step++;
			break;
		case 0:
			// Waits until `shared.introfx` is false.
			if (!shared.introfx) {
				step++;
			}
			break;
		case 1:
			setArrowUnder(0, 2);
			step++;
			break;
		case 2:
			// A match has already moved `step` on inside `waitForCard`; here the arrow is only
			// stopped.
			if (waitForCard(2)) {
				stopArrow(0);
			}
			break;
		case 3:
			isDeckMoving();
			break;
		case 4:
			setArrowUnder(0, 3);
			step++;
			break;
		case 5:
			if (waitForCard(3)) {
				stopArrow(0);
			}
			break;
		case 6:
			isDeckMoving();
			break;
		case 7:
			setArrowUnder(0, 1);
			step++;
			break;
		case 8:
			// After card value 2 is taken, the arrow moves to the stash and the next string is
			// shown, while `step` is already 9.
			if (waitForCard(2)) {
				stopArrow(0);
				setStashArrow(0);
				setText();
				shared.table.stash.touched();
			}
			break;
		case 9:
			// The stash touch is carried out here directly, and the arrow moves to card 0.
			if (shared.table.stash.touched()) {
				shared.file.playSound("stash");
				shared.table.doStashTouch();
				stopArrow(0);
				setArrowUnder(0, 0);
				step++;
			}
			break;
		case 10:
			if (waitForCard(0)) {
				stopArrow(0);
			}
			break;
		case 11:
			// Waits for `puzzleid` to become 1 from outside. The current label is hidden first,
			// because `setText` would only fade it.
			if (puzzleid == 1) {
				label[currentlabel].setVisible(false);
				setText();
				step++;
			}
			break;
		case 12:
			// Step 13 then waits for `wildcardactive` to clear before the next string.
			waitForCard(CardTable.wildexpand);
			break;
		case 13:
			if (!shared.table.wildcardactive) {
				setText();
				setArrowOver(0, 2);
				step++;
			}
			break;
		case 14:
			// Taking card 2 advances to step 15 and moves the arrow over card 3.
			if (waitForCard(2)) {
				setArrowOver(0, 3);
			}
			break;
		case 15:
			if (waitForCard(3)) {
				stopArrow(0);
			}
			break;
		case 16:
			if (puzzleid == 2) {
				label[currentlabel].setVisible(false);
				setText();
				step++;
			}
			break;
		case 17:
			waitForCard(CardTable.wilddownup);
			break;
		case 18:
			if (!shared.table.wildcardactive) {
				setText();
				waitForCard(999);
				step++;
			}
			break;
		case 19:
			waitForCard(CardTable.wildleftright);
			break;
		case 20:
			if (!shared.table.wildcardactive) {
				setText();
				setArrowOver(0, 1);
				step++;
			}
			break;
		case 21:
			if (waitForCard(2)) {
				stopArrow(0);
				setUndoArrow(0);
				setText();
			}
			break;
		case 22:
			// The undo touch both consumes an undo and advances to step 23.
			if (waitForUndo()) {
				stopArrow(0);
				setText();
				setArrowOver(0, 9);
			}
			break;
		case 23:
			if (waitForCard(0)) {
				stopArrow(0);
				setArrowOver(0, 0);
				setText();
			}
			break;
		case 24:
			if (waitForCard(1)) {
				stopArrow(0);
				setArrowOver(0, 1);
			}
			break;
		case 25:
			// Once this matches, `step` becomes 26, which no case handles, so later calls only
			// keep the group visible.
			if (waitForCard(2)) {
				stopArrow(0);
			}
			break;
		}
	}

	/**
	 * Advances one step once the deck has stopped moving.
	 */
	private void isDeckMoving() {
		if (!shared.table.deck.isMoving()) {
			step++;
		}
	}

	/**
	 * Uses up one undo from the wild counts at index `Math.abs(CardTable.wildundo)`, refreshes its
	 * count and sets `doundo` for the table.
	 */
	private boolean waitForUndo() {
		boolean undodone = false;
		if (shared.table.wild.touch[0].touched()) {
			shared.file.playSound("undo");
			shared.table.wildcount[Math.abs(CardTable.wildundo)]--;
			shared.table.wild.updateCount(0, true);
			shared.table.doundo = true;
			step++;
			undodone = true;
		}
		return undodone;
	}

	private void setUndoArrow(int arrowIndex) {
		// Centers the arrow over a slot `ow` wide and places it `oh` plus an eighth of `ow` above
		// the slot; rotation 180 makes it point down.
		arrow[arrowIndex].setX(shared.table.wild.touch[0].getX() + (shared.table.ow - arrow[arrowIndex].getWidth()) / 2);
		arrow[arrowIndex].setY(shared.table.wild.touch[0].getY() + shared.table.oh + shared.table.ow * .125f);
		arrow[arrowIndex].setRotation(180);

		arrow[arrowIndex].setVisible(true);
		// Fades in over 0.75s, then loops: a 0.15s pause, a sound, a 0.5s move down by a third of
		// its height and back. An arrow 60 high bobs 20.
		arrow[arrowIndex].setColor(1, 1, 1, 0);
		arrow[arrowIndex].clearActions();
		arrow[arrowIndex].addAction(
				Actions.sequence(Actions.fadeIn(.75f),
						Actions.forever(Actions.sequence(Actions.delay(.15f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										shared.file.playSound("iap");
									}
								}),
								Actions.moveBy(0, -arrow[arrowIndex].getHeight() / 3, .5f, Interpolation.sine),
								Actions.moveBy(0, arrow[arrowIndex].getHeight() / 3, .5f, Interpolation.sine)))));
	}

	private void setStashArrow(int arrowIndex) {
		// Same placement and bounce as the undo arrow, using the stash position `cx`,`cy`.
		arrow[arrowIndex].setX(shared.table.stash.cx + (shared.table.ow - arrow[arrowIndex].getWidth()) / 2);
		arrow[arrowIndex].setY(shared.table.stash.cy + shared.table.oh + shared.table.ow * .125f);
		arrow[arrowIndex].setRotation(180);

		arrow[arrowIndex].setVisible(true);
		arrow[arrowIndex].setColor(1, 1, 1, 0);
		arrow[arrowIndex].clearActions();
		arrow[arrowIndex].addAction(
				Actions.sequence(Actions.fadeIn(.75f),
						Actions.forever(Actions.sequence(Actions.delay(.15f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										shared.file.playSound("iap");
									}
								}),
								Actions.moveBy(0, -arrow[arrowIndex].getHeight() / 3, .5f, Interpolation.sine),
								Actions.moveBy(0, arrow[arrowIndex].getHeight() / 3, .5f, Interpolation.sine)))));
	}

	/**
	 * Places the arrow below the card, at rotation 0, so it points up and bobs upward first.
	 */
	private void setArrowUnder(int arrowIndex, int cardIndex) {
		arrow[arrowIndex].setX(shared.table.deck.card[cardIndex].getX() + (shared.table.ow - arrow[arrowIndex].getWidth()) / 2);
		arrow[arrowIndex].setY(shared.table.deck.card[cardIndex].getY() - shared.table.ow * .125f - arrow[arrowIndex].getHeight());
		arrow[arrowIndex].setVisible(true);
		arrow[arrowIndex].setRotation(0);

		arrow[arrowIndex].setColor(1, 1, 1, 0);
		arrow[arrowIndex].clearActions();
		arrow[arrowIndex].addAction(
				Actions.sequence(Actions.fadeIn(.75f),
						Actions.forever(Actions.sequence(Actions.delay(.15f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										shared.file.playSound("iap");
									}
								}),
								Actions.moveBy(0, arrow[arrowIndex].getHeight() / 3, .5f, Interpolation.sine),
								Actions.moveBy(0, -arrow[arrowIndex].getHeight() / 3, .5f, Interpolation.sine)))));
	}

	private void setArrowOver(int arrowIndex, int cardIndex) {
		// Places the arrow above the card, at rotation 180, pointing down, and bobs downward
		// first.
		arrow[arrowIndex].setX(shared.table.deck.card[cardIndex].getX() + (shared.table.ow - arrow[arrowIndex].getWidth()) / 2);
		arrow[arrowIndex].setY(shared.table.deck.card[cardIndex].getY() + shared.table.ow * .125f + shared.table.oh);
		arrow[arrowIndex].setVisible(true);
		arrow[arrowIndex].setRotation(180);

		arrow[arrowIndex].setColor(1, 1, 1, 0);
		arrow[arrowIndex].clearActions();
		arrow[arrowIndex].addAction(
				Actions.sequence(Actions.fadeIn(.75f),
						Actions.forever(Actions.sequence(Actions.delay(.15f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										shared.file.playSound("iap");
									}
								}),
								Actions.moveBy(0, -arrow[arrowIndex].getHeight() / 3, .5f, Interpolation.sine),
								Actions.moveBy(0, arrow[arrowIndex].getHeight() / 3, .5f, Interpolation.sine)))));
	}

	/**
	 * Scans the active cards. Any touched card that is not moving gives feedback: the wanted value
	 * plays a sound, performs the move and advances `step`, and any other value plays the bad-card
	 * sound.
	 */
	private boolean waitForCard(int val) {
		boolean istouched = false;
		for (int t = 0; t < shared.table.deck.activecards; t++) {
			if (shared.table.deck.card[t].touched()) {
				if (!shared.table.deck.card[t].isMoving()) {
					if (shared.table.deck.card[t].value == val) {
						shared.file.playSound("card");
						if (shared.table.deck.card[t].value > -1) {
							shared.table.doDeckTouch(t);
						} else {
							shared.table.handleWild(t);
						}

						istouched = true;
						step++;
					} else
						shared.file.playSound("badcard");
				}
			}
		}
		return istouched;
	}

	public void setText() {
		// `right` is always true, so the label enters from the right.
		boolean right = true;
		String mtext = shared.lang.tutorial[textid];

		// Fades the showing label and flips to the other one for the new text.
		label[currentlabel].fadeOut(.5f);
		if (currentlabel == 0) {
			currentlabel = 1;
		} else {
			currentlabel = 0;
		}
		label[currentlabel].setText(mtext, shared.file.buttonfontatlas, labelgroup[currentlabel], labelwidth);

		// Both labels get the same offsets: defaults first, then overrides for the `kr`, `cz` and
		// `pl` language codes.
		label[0].setAdjustX(.0625f);
		if (shared.lang.lang.equals("kr")) {
			label[0].setAdjustX(.07f);
		}
		label[0].setAdjustY(-.0725f);
		if (shared.lang.lang.equals("cz") || shared.lang.lang.equals("pl"))
			label[0].setAdjustY(-.08f);
		if (shared.lang.lang.equals("kr"))
			label[0].setAdjustY(-.09f);

		label[1].setAdjustX(.0625f);
		if (shared.lang.lang.equals("kr")) {
			label[1].setAdjustX(.07f);
		}
		label[1].setAdjustY(-.0725f);
		if (shared.lang.lang.equals("cz") || shared.lang.lang.equals("pl"))
			label[1].setAdjustY(-.08f);
		if (shared.lang.lang.equals("kr"))
			label[1].setAdjustY(-.09f);

		if (right) {
			// Places the label one screen to the right and centered within it: width 800 and label
			// 700 give x = 850.
			label[currentlabel].setX(shared.width + (shared.width - label[currentlabel].getWidth()) / 2);
		} else {
			label[currentlabel].setX(-label[currentlabel].getWidth() - (shared.width - labelwidth));
		}
		// The text starts one and a quarter line heights below the top strip.
		label[currentlabel].setY(line[1][0].getY() - label[currentlabel].getLineHeight() * 1.25f);
		label[currentlabel].setColor(201f / 255f, 1f, 247f / 255f, 1);
		label[currentlabel].setStrokeColor(1f / 255f, 38f / 255f, 42f / 255f, 1f);
		label[currentlabel].setVisible(true);
		label[currentlabel].scrollOn(shared, right);

		setZIndex();
		// Each call uses the next string in order.
		textid++;
	}

	private void setZIndex() {
		// Keeps the shade behind the strips (z 0, 1, 1, 2), with the labels given higher indices.
		shade.setZIndex(0);
		for (int l = 0; l < 2; l++) {
			for (int k = 0; k < 2; k++) {
				line[l][k].setZIndex(l + k);
			}
		}

		label[0].setZIndex(50);
		label[1].setZIndex(75);
	}

	public void shuffle() {
		int cnum = 0;
		// Walks the layout by z, then y, then x, and empties every slot. The z and x loops include
		// `mz` and `mx` themselves.
		for (int lz = 0; lz < shared.table.layout.mz + 1; lz++) {
			for (int ly = 0; ly < shared.table.layout.my; ly++) {
				for (int lx = 0; lx < shared.table.layout.mx + 1; lx++) {
					shared.table.layout.data[lx][ly][lz].card = null;
					if (!shared.table.layout.data[lx][ly][lz].blank) {
						// Each non-blank slot takes the next value of the current puzzle, written
						// both into the deck card and into `shuffle.deckint`.
						shared.table.shuffle.deckint[cnum] = shared.table.deck.card[cnum].value = puzzles[puzzleid][cnum];
						cnum++;
					}
				}
			}
		}
		shared.table.shuffle.centerint = center[puzzleid];

		// Puzzle 1 starts with an empty stash; the others start with one stash card.
		if (puzzleid == 1) {
			shared.table.stash.activecards = 0;
		} else
			shared.table.stash.activecards = 1;

		shared.table.shuffle.stashint[0] = stash[puzzleid];
	}

	public void setVisible(boolean seeme) {
		group.setVisible(seeme);
		// Hiding also stops the arrow animations, so their sounds do not keep playing.
		if (!seeme) {
			for (int arrowIndex = 0; arrowIndex < numarrows; arrowIndex++) {
				arrow[arrowIndex].clearActions();
				arrow[arrowIndex].setVisible(false);
			}
		}
	}

	public void reset() {
		// Only resets after `backedout` was set, and clears that flag so the reset happens once.
		if (backedout == true) {
			step = -1;
			textid = 0;
			currentlabel = 0;
			puzzleid = 0;
			label[0].setVisible(false);
			label[1].setVisible(false);
			for (int arrowIndex = 0; arrowIndex < numarrows; arrowIndex++) {
				stopArrow(arrowIndex);
			}
			backedout = false;
			for (int arrowIndex = 0; arrowIndex < numarrows; arrowIndex++) {
				arrow[arrowIndex].clearActions();
				arrow[arrowIndex].setVisible(false);
			}
		}
	}

	public int getY() {
		// Returns the bottom strip's y, cut to an int.
		return (int) line[0][0].getY();
	}
}
