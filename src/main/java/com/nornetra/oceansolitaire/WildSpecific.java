/*
 * Runs a wild effect in which a spinning sprite arcs in from off screen, passes over the wild card
 * and leaves, in two equal move phases. When the sprite touches the flagged wild card, the card is
 * scored if it is playable. start flags only the triggering card, picks an entry point opposite
 * the card and queues the moves on an invisible carrier image. update, each frame, copies that
 * image's position and rotation onto the animation and a small collision square. It ends the run
 * once the image's actions are done or the image is past the exit edge, and a second hidden image
 * only times the sound.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class WildSpecific {
    public boolean active;

    public TextureAtlas atlas;

    private Card wcard;
    private AnimatedImage anim;
    private Image image;
    private int x, y;
    /**
     * Horizontal exit point; update uses only its sign, and whether it lies past the right edge,
     * to spot the exit.
     */
    private int dx;
    private int sizex, sizey;
    /**
     * Duration of each of the two move phases.
     */
    private float movetime;

    private static final int wildid = 6;

    public boolean loaded = false;
    public boolean used = false;

    private SharedVariables var;
    /**
     * Decides in start whether the second phase turns back vertically or carries on.
     */
    private Random rand;
    private BubbleEffect bubbles;
    public Image soundimage;

    private int scorepercard;

    public Polygon polygon; //Overall collision shape

    //=============================================================================================
    // Constructor
    //=============================================================================================
    public WildSpecific(SharedVariables mvar) {
        var = mvar;
        rand = new Random();
        bubbles=new BubbleEffect(var,var.table.movegroup);
        soundimage=new Image(var.file.gameatlas.findRegion("white"));
        var.table.wildgroup.addActor(soundimage);
        soundimage.setColor(1,1,1,0);
        soundimage.setVisible(false);
    }

    //=============================================================================================
    // Load
    //=============================================================================================
    public void load() {
        var.transition.assets.load("data/wild/" + Math.abs(wildid) + "/pack", TextureAtlas.class);
        loaded = true;
    }

    //=============================================================================================
    // Unload
    //=============================================================================================
    public void unload() {
        var.transition.assets.unload("data/wild/" + Math.abs(wildid) + "/pack");
        loaded = false;
    }

    //=============================================================================================
    // Setup
    //=============================================================================================
    public void setUp() {
        atlas = var.transition.assets.get("data/wild/" + Math.abs(wildid) + "/pack", TextureAtlas.class);

        if (image != null) {
            image.remove();
        }
        image = new Image(var.file.gameatlas.findRegion("white"));
        var.table.wildgroup.addActor(image);
        image.setWidth(var.table.oh);
        image.setHeight(var.table.oh);
        image.setVisible(false);
        image.setColor(1, 1, 1, 0);

        if (anim != null) {
            anim.remove();
        }
        anim = new AnimatedImage(var.table.wildgroup,atlas, "wild" + wildid, 1f/20f);
        anim.setVisible(false);
    }

    //=============================================================================================
    // Start
    //=============================================================================================
    public void start(Card mwcard, float delay) {
        var.table.infotext.fadeOut(1);
        wcard=mwcard;
        x=wcard.getX();
        y=wcard.getY();
        sizex=var.table.ow/2;
        sizey=var.table.ow/2;
        bubbles.start(sizex*2,sizey*2,1);
        active=true;
        image.setVisible(true);
        anim.setVisible(true);
        anim.reset(false);
        scorepercard=var.table.scorepercard;
        polygon=new Polygon(new float[]{0,0,sizex,0,sizex,sizey,0,sizey});
        polygon.setOrigin(sizex/2,sizey/2);
        //Mark this card as in the wild
        mwcard.inwild[wildid]=true;
        //Choose a side
        int sx,sy,mx1,my1,rot,ry;
        // A card right of centre makes the sprite enter beyond the left edge and head right. mx1
        // is the distance from the entry x to the card's x, so the first phase ends exactly over
        // the card.
        if (x+var.table.ow/2>var.width/2) {
            sx=(int)-image.getWidth();
            dx=(int)(var.width+image.getWidth());
            mx1=(int)(x+image.getWidth());
        }
        else {
            sx=(int)(var.width+image.getWidth());
            dx=(int)-image.getWidth();
            mx1=(int)-(var.width-x+image.getWidth());
        }

        // The same holds vertically: the carrier image is square, so my1 also brings it to the
        // card's y. At 1920x1080 with the card at 1500,700 and a 200 image, entry is -200,-200,
        // mx1 is 1700, my1 is 900, and the first phase stops at 1500,700.
        if (y+var.table.oh/2>var.height/2) {
            sy=(int)-image.getHeight();
            my1=(int)(image.getWidth()+y);
        }
        else {
            sy=(int)(var.height+image.getHeight());
            my1=-(sy-y);
        }
        polygon.setPosition(sx,sy);
        ry=my1;
        // ry equal to my1 keeps the sprite moving the same way vertically in the second phase; its
        // negative brings it back toward the entry edge.
        if (rand.nextInt(2)==1) { ry=-(ry); } //For a curved path
        rot=(dx<0) ? 90:-90;    //Rotate 90 degs going left, -90 degs going right
        // Each phase lasts the aspect ratio times 1.5 seconds: about 2.7 seconds at 1920x1080.
        movetime = (float)var.width/var.height*1.5f;
        image.setX(sx);
        image.setY(sy);
        image.setRotation(0);
        image.clearActions();
        image.setOrigin(image.getWidth() / 2f, image.getHeight() / 2f);
        // Both phases move linearly in x while y eases with circleOut and then circleIn, which
        // bends the path. The delay keeps the sprite at its entry point.
        image.addAction(Actions.sequence(Actions.delay(delay),
            Actions.parallel(Actions.moveBy(mx1,0,movetime),Actions.moveBy(0,my1,movetime, Interpolation.circleOut),Actions.rotateBy(rot,movetime)),
            Actions.parallel(Actions.moveBy(mx1,0,movetime),Actions.moveBy(0,ry,movetime, Interpolation.circleIn),Actions.rotateBy(rot,movetime))
        ));
        // The sound plays half a second before the middle of the first phase.
        soundimage.addAction(Actions.sequence(Actions.delay(movetime/2+delay-.5f),Actions.run(new Runnable() { public void run() { var.file.playSound("wild16"); } })));
        anim.setX(var.width*2);
        anim.setY(var.height*2);
    }

    //=============================================================================================
    // Update
    //=============================================================================================
    public void update() {
        //Update collision polygon position
        polygon.setPosition(image.getX()+(image.getWidth()-sizex)/2,image.getY()+(image.getHeight()-sizey)/2);
        // Rotates about the centre set in start.
        polygon.setRotation(image.getRotation());

        //Update animation
        anim.setX((int)image.getX());
        anim.setY((int)image.getY());
        anim.setRotation((int)image.getRotation());
        anim.animate();

        // Clearing the actions once the sprite is fully past the exit edge makes the check below
        // end the run.
        if (dx<0 && image.getX()+image.getWidth()<0) { image.clearActions(); }
        if (dx>var.width && image.getX()>var.width) { image.clearActions(); }
        //Is the animation still playing?
        if (image.getActions().size!=0) {
            var.bubblesound.update();
            bubbles.update((int)image.getX()+sizex/2,(int)image.getY()+sizey/2);
            for (int w = 0; w < var.table.deck.activecards; w++) {
                // start flags only the wild card itself.
                if (var.table.deck.card[w].inwild[wildid] && Intersector.overlapConvexPolygons(var.table.deck.card[w].polygon, polygon)) {
                    if (var.table.isPlayable( var.table.deck.card[w],var.table.deck.card[w].flipped)) {
                        var.table.deck.card[w].moveOffScreen();
                        var.table.addToScore(scorepercard);
                        var.table.deck.card[w].doScore(scorepercard);
                        if (var.table.deck.card[w].value < 0) { var.table.handleWild(w); } //Special cards with animations
                        var.table.undo.reset();
                        if (var.table.deck.card[w].layouty == 0) {
                            var.table.score.checkOverCard();
                        }
                    }
                    // Cleared on first contact, whether the card was playable or not.
                    var.table.deck.card[w].inwild[wildid] = false;
                }
            }
        }
        else {
            hide();
            var.bubblesound.fadeOut(SharedVariables.wildbubblefade);
        }
    }

    //=============================================================================================
    // Hide
    //=============================================================================================
    public void hide() {
        active = false;
        if (image != null) {
            image.setVisible(false);
            image.clear();
            // Cancels the sound if it has not played yet.
            soundimage.clear();
            anim.setVisible(false);
        }
    }
}
