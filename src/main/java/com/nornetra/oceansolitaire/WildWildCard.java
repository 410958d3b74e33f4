/*
 * Runs a wild effect in which an animated sprite follows a curve from off-screen, across the
 * chosen card, to off-screen on the other side. An invisible white image carries the curve
 * position, and the AnimatedImage, the collision polygon and the bubbles are copied from it each
 * frame. start builds a Catmull-Rom spline through the entry point, the card and the exit point,
 * and schedules three sound cues. update advances the spline parameter at a speed tied to screen
 * aspect. The first time the polygon overlaps the card, update scores the card if it is playable,
 * and the effect ends after the image leaves the screen or the parameter reaches 1.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildWildCard {
	static private final int wildid = 8;
	private int sizex, sizey;
	public TextureAtlas atlas;
	private Image image;
	private AnimatedImage anim;
	public Polygon polygon;
	private int scorepercard;
	public boolean active;
	private CatmullRomSpline<Vector2> myCatmull;
	private float current = 0;
	private int dx, dy;
	private Card wcard;
	private BubbleEffect bubbles;
	private int x, y;
	private SharedVariables var;
	public boolean loaded = false;
	public boolean used = false;
	public Image soundimage;

	private boolean inmiddle;

	public WildWildCard(SharedVariables mvar) {
		var = mvar;

		bubbles = new BubbleEffect(var, var.table.movegroup);
		soundimage = new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(soundimage);
		soundimage.setColor(1f, 1f, 1f, 0f);
		soundimage.setVisible(false);
	}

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
		if (image != null)
			image.remove();
		// The white image is transparent and only carries position, scale and rotation, sized as a
		// card lying on its side.
		image = new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(image);
		image.setWidth(var.table.oh);
		image.setHeight(var.table.ow);
		image.setVisible(false);
		image.setColor(1,1,1,0);
		
		if (anim != null)
			anim.remove();
		// Rebuilt on each setUp from the freshly loaded atlas at 30 frames per second.
		anim = new AnimatedImage(var.table.wildgroup, atlas, "wild"
				+ wildid, 1f / 30f);
		anim.setVisible(false);
	}

	public void start(Card mwcard, float delay) {
		// inmiddle is reset here because update's off-screen exit is only checked after the image
		// has reached the middle.
		inmiddle = false;
		var.table.infotext.fadeOut(1f);
		wcard = mwcard;
		x = wcard.getX();
		y = wcard.getY();
		sizex = var.table.oh / 2;
		sizey = var.table.ow / 2;
		bubbles.start(0, sizey * 2, 1);
		active = true;
		image.setVisible(true);
		anim.setVisible(true);
		anim.reset(false);
		scorepercard = var.table.scorepercard;
		polygon = new Polygon(new float[] { 0, 0, sizex, 0, sizex,
				sizey, 0, sizey });
		polygon.setOrigin(sizex / 2, sizey / 2);
		mwcard.inwild[wildid] = true;
		int sx, sy;
		// For a card in the right half, the path enters from the left at minus the image width.
		// The exit x is then twice the card x plus the width, so with width 150 and card x 500 it
		// runs from -150 to 1150. A card in the left half mirrors this, entering past the right
		// edge.
		if (x + var.table.ow / 2 > var.width / 2) {
			sx = (int) -image.getWidth();
			dx = -(sx - wcard.getX()) + wcard.getX();
		} else {
			sx = (int) (var.width + image.getWidth());
			dx = -(sx - wcard.getX());
		}
		// The path enters and leaves one image height above the card when the card is in the upper
		// half, otherwise one image height below.
		if (y + var.table.oh / 2 > var.height / 2)
			sy = (int) (wcard.getY() - image.getHeight());
		else
			sy = (int) (wcard.getY() + image.getHeight());
		dy = sy;
		polygon.setPosition(sx, sy);
		// The image is flipped horizontally when it enters from the left, so it faces its
		// direction of travel.
		if (sx > var.width)
			image.setScale(1, 1);
		else
			image.setScale(-1, 1);
		image.setX(sx);
		image.setY(sy);
		image.setRotation(0);
		image.clearActions();
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setVisible(true);

		// The end points are repeated so the spline, which uses the outer points only as control
		// points, still begins at the entry and finishes at the exit.
		Vector2[] dataSet = { new Vector2(sx, sy), new Vector2(sx, sy),
				new Vector2(wcard.getX(), wcard.getY()), new Vector2(dx, dy),
				new Vector2(dx, dy), };
		myCatmull = new CatmullRomSpline<Vector2>(dataSet, false);
		current = 0;

		// The total delay becomes four times the aspect-adjusted delay minus 0.3; with delay 0.5
		// and a 16:9 screen, 0.733 grows to about 2.63 s.
		delay = delay
				+ 0.3f
				* (((float) var.width / var.height) - 1);
		float tdelay = (delay - 0.1f) * 3;
		delay += tdelay;

		// Three sound cues 1.2 s apart; hide clears these actions so any remaining cues are
		// dropped.
		soundimage.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						var.file.playSound("wild18");
					}
				}),
				Actions.delay(1.2f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						var.file.playSound("wild18");
					}
				}),
				Actions.delay(1.2f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						var.file.playSound("wild18");
					}
				})
				));
		// The animation is parked well off-screen until update first moves it onto the path.
		anim.setX(var.width * 2);
		anim.setY(var.height * 2);
	}

	public void update() {
		polygon.setPosition(image.getX() + (image.getWidth() - sizex) / 2f,
				image.getY() + (image.getHeight() - sizey) / 2f);
		polygon.setRotation(image.getRotation());

		// The spline advances more slowly on wider screens, for example about 0.16 per second at
		// 16:9.
		float speed = (0.285f / ((float) var.width / var.height));

		Vector2 out = new Vector2();

		// Once the image has passed the exit-side edge, forcing current to 1 ends the effect on
		// this frame.
		if (dx < 0 && image.getX() + image.getWidth() < 0f)
			current = 1f;

		if (dx > var.width && image.getX() > var.width)
			current = 1f;

		current += Gdx.graphics.getDeltaTime() * speed;
		boolean offscreen = false;
		if (inmiddle) {
			if (image.getX() + image.getWidth() < 0 || image.getX() > var.width)
				offscreen = true;
		} else {
			// The image begins off-screen, so leaving the screen only counts after it has been
			// inside the middle six-eighths of the width.
			if (image.getX() > var.width / 8
					&& image.getX() < (var.width / 8) * 7)
				inmiddle = true;
		}

		if ((current < 1) && (offscreen == false)) {
			myCatmull.valueAt(out, current);
			image.setX(out.x);
			image.setY(out.y);
			anim.setX((int) image.getX());
			anim.setY((int) image.getY());
			anim.animate();
			anim.setScale(image.getScaleX(), image.getScaleY());
			// Only the first overlap matters: the flag is cleared afterwards whether or not the
			// card was playable.
			if (wcard.inwild[wildid]) {
				if (Intersector.overlapConvexPolygons(wcard.polygon, polygon)) {
					if (var.table.isPlayable(wcard,wcard.flipped)) {
						wcard.moveToCenter();
						var.table.addToScore(scorepercard);
						wcard.doScore(scorepercard);
						var.table.undo.reset();
						// A card in layout row 0 additionally triggers the score's over-card
						// check.
						if (wcard.layouty == 0)
							var.table.score.checkOverCard();
					}
					wcard.inwild[wildid] = false;
				}
			}
			bubbles.update((int) image.getX() + sizex / 2, (int) image.getY() + sizey / 2);
			var.bubblesound.update();
		} else {
			hide();
			var.bubblesound.fadeOut(SharedVariables.wildbubblefade);
		}
	}

	public void hide() {
		active = false;
		if (image != null) {
			image.setVisible(false);
			image.clear();
			soundimage.clear();
			anim.setVisible(false);
		}
	}
}
