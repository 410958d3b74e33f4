/*
 * Runs a wild effect that sweeps one screen-wide vertical column of the layout from the top edge
 * down. Call load to queue the atlas, setUp once the asset manager has loaded it, start to launch
 * the sweep, and then update every frame while active is true. start marks each in-deck card that
 * overlaps the column through the flag arrays indexed by wildid. update removes and scores each
 * marked card as the falling image passes it, and ends the effect once the image is mostly below
 * the screen.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildUpDown {
	/**
	 * Seconds after start during which the bubble effect keeps following the image.
	 */
	static private final float bubbletime = 1.65f;
	/**
	 * Index into each card's inwild and hardwild arrays, and part of both the atlas folder and the
	 * region name.
	 */
	private int wildid = 3;
	private int sizex, sizey;
	public TextureAtlas atlas;
	private Image image;
	public Polygon polygon;
	private int scorepercard;
	public boolean active;
	private BubbleEffect bubbles;
	private float time = 0;
	private SharedVariables var;
	public boolean loaded = false;
	public boolean used = false;
	public Image soundimage;

	public WildUpDown(SharedVariables mvar) {
		var = mvar;

		bubbles = new BubbleEffect(var, var.table.movegroup);

		soundimage = new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(soundimage);
		soundimage.setColor(1f, 1f, 1f, 0f);
		soundimage.setVisible(false);
	}

	/**
	 * Only queues the atlas; setUp reads it back with get, so the asset manager must finish
	 * loading before setUp runs.
	 */
	public void load() {
		var.transition.assets.load("data/wild/" + Math.abs(wildid) + "/pack",
				TextureAtlas.class);
		loaded = true;
	}

	public void unload() {
		var.transition.assets.unload("data/wild/" + Math.abs(wildid) + "/pack");
		loaded = false;
	}

	public void setUp() {
		atlas = var.transition.assets.get(
				"data/wild/" + Math.abs(wildid) + "/pack", TextureAtlas.class);

		// Removing the previous image keeps repeated setUp calls from leaving stale actors in
		// wildgroup.
		if (image != null)
			image.remove();
		image = new Image(atlas.findRegion("wild" + wildid));
		var.table.wildgroup.addActor(image);
		image.setVisible(false);
	}

	@SuppressWarnings("deprecation")
	public void start(Card wcard, float delay) {
		var.table.infotext.fadeOut(1f);
		int rot;
		int size = var.table.ow;
		sizex = var.table.ow / 2;
		sizey = var.table.oh / 2;
		active = true;
		image.setVisible(true);
		scorepercard = var.table.scorepercard;
		bubbles.start(sizex * 2, sizey * 2, 1);
		time = 0;
		// Column one card wide and the full screen tall; for a card at x 300 with ow 100 it spans
		// x 300 to 400.
		polygon = new Polygon(new float[] { 0, 0, size, 0, size,
				var.height, 0, var.height });
		polygon.setPosition(wcard.getX(), 0);

		// Marks every in-deck card touching the column, so update can clear it when the image
		// reaches it.
		for (int p = 0; p < var.table.deck.activecards; p++)
			if (var.table.deck.card[p].indeck
					&& Intersector.overlapConvexPolygons(
							var.table.deck.card[p].polygon, polygon)) {
				var.table.deck.card[p].inwild[wildid] = true;

				// hardwild additionally needs the wild card to lie above the other card, to be
				// wild-playable with it, and to overlap it directly.
				if (wcard.layoutz > var.table.deck.card[p].layoutz)
					if (var.table.isWildPlayable(wcard, var.table.deck.card[p])
							&& wcard != var.table.deck.card[p])
						if (Intersector.overlapConvexPolygons(
								var.table.deck.card[p].polygon, wcard.polygon)) {
							var.table.deck.card[p].hardwild[wildid] = true;
						}
			}

		// Centres the image over the column and starts it at the top edge of the screen.
		image.setX(wcard.getX() - (image.getWidth() - var.table.ow) / 2);
		image.setY(var.height);
		image.clearActions();
		image.setRotation(0);
		// The rotation direction is chosen by which half of the screen holds the card's centre.
		if (wcard.getX() + size / 2 > var.width / 2) {
			rot = -90;
			size = -size * 12;
		} else {
			rot = 90;
			size = size * 12;
		}

		var.file.playSound("wild13");

		image.setOrigin(image.getWidth() / 2, 0);
		// After the delay the image falls below the screen in 2.25 s and turns a quarter turn from
		// 0.75 s to 1.5 s into the fall.
		image.addAction(Actions.sequence(Actions.delay(delay), Actions.parallel(
				Actions.moveTo(image.getX(), -image.getHeight(), 2.25f,
						Interpolation.pow2Out), Actions.sequence(
						Actions.delay(0.75f),

						Actions.parallel(Actions.rotateBy(rot, 0.75f))))));
	}


	public void update() {
		int v = getValue();
		// The sweep lasts until the image's y drops below minus half its height.
		if (v > -image.getHeight() / 2) {
			var.bubblesound.update();
			time += Gdx.graphics.getDeltaTime();
			if (time < bubbletime)
				bubbles.update((int) image.getX() + sizex / 2, (int) image.getY() + sizey / 2);

			for (int w = 0; w < var.table.deck.activecards; w++)
				if (var.table.deck.card[w].inwild[wildid]) {
					// A marked card is handled once the image's bottom edge has fallen below that
					// card's y.
					if (var.table.deck.card[w].getY() > v) {
						if (var.table.isPlayable(var.table.deck.card[w],var.table.deck.card[w].flipped)) {
							var.table.deck.card[w].moveOffScreen();
							var.table.addToScore(scorepercard);
							var.table.deck.card[w].doScore(scorepercard);
							if (var.table.deck.card[w].value < 0)
								var.table.handleWild(w);
							var.table.undo.reset();
						}
						// The flag is cleared even when the card is not playable, so each card is
						// checked only once per sweep.
						var.table.deck.card[w].inwild[wildid] = false;
					}
				}
		} else {
			hide();
			var.bubblesound.fadeOut(SharedVariables.wildbubblefade);
		}
	}

	private int getValue() {

		return (int) image.getY();
	}

	/**
	 * Clearing the actions of both images stops any pending motion or scheduled callbacks.
	 */
	public void hide() {
		active = false;
		if (image != null) {
			image.setVisible(false);
			image.clear();
			soundimage.clear();
		}
	}

}
