/*
 * Builds and drives a rate-the-game popup on a scene2d stage: a shortened panel, a message label,
 * five filled stars over empty star slots, and two touch buttons. The constructor lays everything
 * out relative to the panel and then hides it. setVisible shows or hides every piece and only does
 * its fade and input work when visibility actually changes. check is meant to be polled while the
 * popup is shown: it starts the button bounce loops once and handles decline, back and rate, each
 * of which sends the game back to main mode.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RateClass {
    private static final int numstars = 5;
    private static final float starsize = 0.7f;
    /**
     * Integer gap between the panel and the button row, a quarter of the decline button height,
     * counted in getHeight.
     */
    private int bspacer;
    private Group group;
    private Image[] star = new Image[numstars];
    private Image[] nostar = new Image[numstars];
    /**
     * Last value passed to setVisible; the fade-in and teardown steps run only when a request
     * differs from it.
     */
    public boolean onscreen = false;
    private SharedVariables var;
    private Image background;
    public TouchImage decline;
    public TouchImage show;
    /**
     * Added to the stage before group, so it draws beneath the popup; here it is only faded along
     * with it.
     */
    private Group shadegroup;
    private MultiShadowLabel label;

    public RateClass(SharedVariables mvar, Stage mstage) {
        this.var = mvar;
        this.shadegroup = new Group();
        mstage.addActor(this.shadegroup);
        this.group = new Group();
        mstage.addActor(this.group);
        this.background = new Image(this.var.file.gameatlas.findRegion("gameoverbg"));
        this.group.addActor(this.background);
        this.background.setHeight(this.background.getHeight() * 0.75f);
        this.decline = new TouchImage(this.var.file.gameatlas.findRegion("no"), this.var.file.gameatlas.findRegion("white"), this.group, this.var.cursor);
        this.bspacer = this.decline.getHeight() / 4;
        this.show = new TouchImage(this.var.file.gameatlas.findRegion("yes"), this.var.file.gameatlas.findRegion("white"), this.group, this.var.cursor);
        // Centres the whole popup (panel, gap and buttons) vertically and puts the panel at its
        // top: with screen 800, total 400 and panel 300, Y = 200 + 400 - 300 = 300.
        this.background.setY(((this.var.height - getHeight()) / 2) + getHeight() + (this.background.getHeight() * (-1)));
        this.background.setX((this.var.width - this.background.getWidth()) / 2.0f);
        this.decline.setX((int) (this.background.getX() + (this.decline.getWidth() * 2.125f)));
        // Buttons hang below the panel bottom, decline by a quarter of its height and show by half
        // the decline height.
        this.decline.setY((int) (this.background.getY() - (this.decline.getHeight() / 4)));
        this.show.setX((int) (((int) this.background.getX() + this.background.getWidth()) - (this.show.getWidth() * 2)));
        this.show.setY((int) (this.background.getY() - (this.decline.getHeight() / 2)));
        // Created with a placeholder, then re-set to the rate text wrapped to 75% of the panel
        // width.
        this.label = new MultiShadowLabel("?", this.var.file.buttonfontatlas, this.group, (int) (this.background.getWidth() * 0.75f));
        this.label.setText(this.var.lang.rate, this.var.file.buttonfontatlas, this.group, (int) (this.background.getWidth() * 0.75f));
        for (int s = 0; s < numstars; s++) {
            this.star[s] = new Image(this.var.file.gameatlas.findRegion("gameoverstar"));
            this.group.addActor(this.star[s]);
            this.star[s].setWidth(this.star[s].getWidth() * starsize);
            this.star[s].setHeight(this.star[s].getHeight() * starsize);
            // Centre origin lets the filled stars scale about their middle.
            this.star[s].setOrigin(this.star[s].getWidth() / 2.0f, this.star[s].getHeight() / 2.0f);
            this.nostar[s] = new Image(this.var.file.gameatlas.findRegion("gameovernostar"));
            this.group.addActor(this.nostar[s]);
            this.nostar[s].setWidth(this.nostar[s].getWidth() * starsize);
            this.nostar[s].setHeight(this.nostar[s].getHeight() * starsize);
        }
        for (int s = 0; s < numstars; s++) {
            this.nostar[s].setY((this.background.getY() + (this.background.getHeight() * 0.875f)) - this.nostar[s].getHeight());
        }
        // The middle slot is centred at 53% of the panel width; the others step outward by 1.03
        // widths, leaving a 3% gap.
        this.nostar[2].setX((this.background.getX() + (this.background.getWidth() * 0.53f)) - (this.nostar[1].getWidth() / 2.0f));
        this.nostar[3].setX(this.nostar[2].getX() + (this.nostar[3].getWidth() * 1.03f));
        this.nostar[4].setX(this.nostar[3].getX() + (this.nostar[4].getWidth() * 1.03f));
        this.nostar[1].setX(this.nostar[2].getX() - (this.nostar[1].getWidth() * 1.03f));
        this.nostar[0].setX(this.nostar[1].getX() - (this.nostar[0].getWidth() * 1.03f));
        for (int s = 0; s < numstars; s++) {
            // Filled stars are centred over their slots, since the two images may differ in size.
            this.star[s].setX(this.nostar[s].getX() + ((this.nostar[s].getWidth() - this.star[s].getWidth()) / 2.0f));
            this.star[s].setY(this.nostar[s].getY() + ((this.nostar[s].getHeight() - this.star[s].getHeight()) / 2.0f));
        }
        this.label.setX(this.nostar[0].getX());
        this.label.setColor(0.9019608f, 0.7137255f, 0.4745098f, 1.0f);
        this.label.setShadowColor(0.53333336f, 0.21960784f, 0.105882354f, 1.0f);
        this.background.setZIndex(0);
        this.label.setZIndex(20);
        // Half the distance from the star row's bottom down to 10% of panel height above the panel
        // bottom; short labels (under 3 lines) are raised by a third of a line, longer ones
        // lowered.
        float lyoff = this.nostar[0].getY() - (this.background.getY() + ((this.background.getHeight() * 0.2f) / 2.0f));
        lyoff /= 2.0f;
        if (this.label.getLines() < 3) {
            this.label.setY(this.background.getY() + lyoff + this.label.getHeight() + (this.label.getLineHeight() / 3));
        } else {
            this.label.setY(this.background.getY() + lyoff + this.label.getHeight() - (this.label.getLineHeight() / 3));
        }
        // Draw order is set again after the label is placed: background, slots at 5 to 9, stars at
        // 50 to 54, label on top at 100.
        this.background.setZIndex(0);
        for (int s = 0; s < numstars; s++) {
            this.nostar[s].setZIndex(s + 5);
        }
        for (int s = 0; s < numstars; s++) {
            this.star[s].setZIndex(s + 50);
        }
        this.label.setZIndex(100);
        setVisible(false);
    }

    /**
     * Total popup height truncated to int: panel plus gap plus button height.
     */
    private int getHeight() {
        return (int) (this.background.getHeight() + this.bspacer + this.decline.getHeight());
    }

    public boolean check() {
        boolean touched = false;
        // Starts the bounce loops only when the decline button reports no actions;
        // setVisible(false) clears them, so a later showing starts them again. Each loop plays a
        // sound, scales up over 1s, back over 0.25s, then waits 2.5s; the rate button starts 1.75s
        // later so the two alternate.
        if (this.decline.getActions() == 0) {
            this.decline.background.addAction(Actions.sequence(Actions.delay(0.0f), Actions.forever(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    RateClass.this.var.file.playSound("buttonbounce");
                }
            }), Actions.scaleTo(1.25f, 1.25f, 1.0f, Interpolation.elasticOut), Actions.scaleTo(1.0f, 1.0f, 0.25f), Actions.delay(2.5f)))));
            this.show.background.addAction(Actions.sequence(Actions.delay(1.75f), Actions.forever(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    RateClass.this.var.file.playSound("buttonbounce");
                }
            }), Actions.scaleTo(1.25f, 1.25f, 1.0f, Interpolation.elasticOut), Actions.scaleTo(1.0f, 1.0f, 0.25f), Actions.delay(2.5f)))));
        }
        // The back flag is cleared here so it is handled only once; decline and back both close
        // the popup and head to main game.
        if (this.decline.touched() || this.var.backbutton) {
            if (this.var.backbutton) {
                this.var.backbutton = false;
            }
            this.var.file.playSound("button");
            setVisible(false);
            this.var.leaving = true;
            this.var.destinationmode = SharedVariables.maingame;
        }
        // Marks the game rated and opens the store page before leaving the same way as decline.
        if (this.show.touched()) {
            this.var.rated = true;
            Gdx.net.openURI(this.var.lang.gameurl);
            this.var.leaving = true;
            this.var.destinationmode = SharedVariables.maingame;
            setVisible(false);
        }
        return touched;
    }

    public void setVisible(boolean seeme) {
        this.decline.setVisible(seeme);
        this.show.setVisible(seeme);
        this.background.setVisible(seeme);
        this.label.setVisible(seeme);
        for (int s = 0; s < numstars; s++) {
            this.star[s].setVisible(seeme);
            this.nostar[s].setVisible(seeme);
        }
        // Only on a hidden-to-shown change: alpha starts at zero and fades in over 0.35s, and
        // input goes to the ads stage.
        if (seeme && !this.onscreen) {
            this.group.setColor(1.0f, 1.0f, 1.0f, 0.0f);
            this.group.addAction(Actions.fadeIn(0.35f));
            this.shadegroup.setColor(1.0f, 1.0f, 1.0f, 0.0f);
            this.shadegroup.addAction(Actions.fadeIn(0.35f));
            Gdx.input.setInputProcessor(this.var.adsiapstage);
        }
        // Only on a shown-to-hidden change: stops the bounce loops, forces full alpha in case the
        // fade was cut short, returns input through handleInput and zeroes both ad timers.
        if (!seeme && this.onscreen) {
            this.show.clearActions();
            this.decline.clearActions();
            this.group.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            this.shadegroup.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            this.var.handleInput();
            this.var.rewardtimer = 0.0f;
            this.var.nativetimer = 0.0f;
        }
        this.onscreen = seeme;
    }
}
