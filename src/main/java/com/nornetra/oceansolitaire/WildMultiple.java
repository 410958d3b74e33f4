/*
 * Runs the wild effect in which a spinning sprite flies along a curved path from off screen,
 * through up to two randomly chosen playable cards and the triggering wild card, and then off the
 * far side. load queues the texture atlas, and setUp must run after it has loaded to build the
 * invisible carrier image and its animation. start flags the target cards and builds the spline,
 * and update, called each frame, moves the sprite and removes each flagged card its collision
 * square touches. update calls hide once the path is finished or the sprite has left the screen.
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

import java.util.Random;

public class WildMultiple {
    /**
     * True from start until hide, which update calls once the run is over.
     */
    public boolean active;

    public TextureAtlas atlas;

    private Card wcard;
    private AnimatedImage anim;
    private Image image;
    /**
     * Screen position of the wild card, read in start to choose the sides of the path.
     */
    private int x, y;
    /**
     * Exit point beyond the screen edge on the wild card's side; it is used for the spline's last
     * two control points.
     */
    private int dx, dy;
    /**
     * Side of the square collision shape, half a card width; also used to centre the polygon and
     * the bubbles on the sprite.
     */
    private int sizex, sizey;

    /**
     * Spline parameter from 0 to 1; update adds the frame time divided by 8, so a full pass takes
     * about eight seconds.
     */
    private float current = 0;
    private CatmullRomSpline<Vector2> myCatmull;

    /**
     * Slot in each card's inwild flags used by this effect, and the number in its asset path and
     * animation region name.
     */
    private static final int wildid = 7;
    /**
     * Most random cards the path visits besides the wild card.
     */
    private static final int extracards = 2;

    public boolean loaded = false;
    public boolean used = false;

    private SharedVariables var;
    private Random rand;
    private BubbleEffect bubbles;

    private int scorepercard;

    public Polygon polygon; //Overall collision shape

    //=============================================================================================
    // Constructor
    //=============================================================================================
    public WildMultiple(SharedVariables mvar) {
        var = mvar;
        rand = new Random();
        // Bubble particles go in the table's move group, not the wild group that holds the sprite.
        bubbles=new BubbleEffect(var,var.table.movegroup);
    }

    //=============================================================================================
    // Load
    //=============================================================================================
    public void load() {
        // Only queues the atlas; setUp's get expects this load to have finished.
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

        // setUp can run again, so the previous image and animation are removed from their parent
        // first instead of piling up in the wild group.
        if (image != null) {
            image.remove();
        }
        image = new Image(var.file.gameatlas.findRegion("white"));
        var.table.wildgroup.addActor(image);
        image.setWidth(var.table.oh);
        image.setHeight(var.table.oh);
        image.setVisible(false);
        // The carrier image is fully transparent: it only holds the position and rotation that
        // update copies to the animation.
        image.setColor(1, 1, 1, 0);

        if (anim != null) {
            anim.remove();
        }
        anim = new AnimatedImage(var.table.wildgroup, atlas, "wild" + wildid, 0.1f / 2.75f);
        anim.setVisible(false);
    }

    //=============================================================================================
    // Start
    //=============================================================================================
    public void start(Card mwcard, float delay) {
        // Reset so that the off-screen test in update waits until the sprite has first flown into
        // the middle of the screen.
        inmiddle = false;
        var.table.infotext.fadeOut(1);
        // Sized to the whole deck so it can hold every candidate index.
        int[] ocard=new int[CardDeck.maxcards];
        Card[] extras=new Card[extracards];
        int o=0,rv,eloop;
        eloop=extracards;
        wcard=mwcard;
        x=wcard.getX();
        y=wcard.getY();
        sizex=var.table.ow/2;
        sizey=var.table.ow/2;
        bubbles.start(sizex,sizey,1);
        active=true;
        image.setVisible(true);
        scorepercard=var.table.scorepercard;
        polygon=new Polygon(new float[]{0,0,sizex,0,sizex,sizey,0,sizey});
        polygon.setOrigin(sizex/2,sizey/2);
        //Get playable cards other than the wild
        o=0;
        // Collects the deck indices of cards that are playable now, leaving out the wild card
        // itself.
        for (int t=0;t<var.table.deck.activecards;t++) {
            if (var.table.isPlayable(var.table.deck.card[t],true) && var.table.deck.card[t]!=wcard) {
                ocard[o]=t;
                o++;
            }
        }

        // With fewer candidates than wanted, all of them are used; with none, eloop is 0 and the
        // loop below never calls nextInt(0), which would throw.
        if (o<eloop) { eloop=o; }
        for (int f=0;f<eloop;) {
            // rv ranges over all o candidates. Taken slots are set to -1 so no card is picked
            // twice.
            rv=rand.nextInt(o);
            if (ocard[rv]!=-1) {
                extras[f]=var.table.deck.card[ocard[rv]];
                // Flags the card so update tests it against the collision square.
                var.table.deck.card[ocard[rv]].inwild[wildid]=true;
                ocard[rv]=-1;
                f++;
            }
        }

        mwcard.inwild[wildid]=true;
        //Choose a side
        int sx,sy;
        // The path enters from the side opposite the wild card and leaves past its side. A card
        // right of centre gives a start just beyond the left edge and an exit beyond the right
        // edge. The vertical test below does the same, so the run crosses the screen diagonally.
        if (x+var.table.ow/2>var.width/2) {
            sx=(int)-image.getWidth();
            dx=(int)(var.width+image.getWidth());
        }
        else {
            sx=(int)(var.width+image.getWidth());
            dx=(int)-image.getWidth();
        }

        if (y+var.table.oh/2>var.height/2) {
            sy=(int)-image.getHeight();
            dy=(int)(var.height+image.getHeight());
        }
        else {
            sy=(int)(var.height+image.getHeight());
            dy=(int)-image.getHeight();
        }
        polygon.setPosition(sx,sy);
        image.setX(sx);
        image.setY(sy);
        image.setRotation(0);
        image.clearActions();
        image.setOrigin(image.getWidth() / 2f, image.getHeight() / 2f);
        image.setVisible(true);

        // In a non-continuous Catmull-Rom spline the first and last points only shape the ends, so
        // start and exit are doubled to make the curve begin and finish exactly there. With two
        // extras there are seven points and four spans: the sprite reaches the first extra at
        // t=0.25, the second at 0.5, the wild card at 0.75 and the exit at 1.
        Vector2[] dataSet=new Vector2[eloop+5];
        //start,start,extra cards...,wild card,end,end
        dataSet[0]=new Vector2(sx,sy);
        dataSet[1]=new Vector2(sx,sy);
        for (int di=0;di<eloop;di++) {
            dataSet[di+2]=new Vector2(extras[di].getX(),extras[di].getY());
        }
        dataSet[eloop+2]=new Vector2(wcard.getX(),wcard.getY());
        dataSet[eloop+3]=new Vector2(dx,dy);
        dataSet[eloop+4]=new Vector2(dx,dy);
        myCatmull=new CatmullRomSpline<Vector2>(dataSet,false);
        current=0;
        image.setRotation(0);
        // The delay only holds back the spin; movement along the spline is driven by update from
        // its first call.
        image.addAction(Actions.sequence(Actions.delay(delay),Actions.forever(Actions.rotateBy(360,1.5f))));
        // Parks the animation off screen until update first copies the image's position onto it.
        anim.setX(var.width*2);
        anim.setY(var.height*2);
    }

    /**
     * True once the sprite has been well inside the screen. Only then does leaving the screen end
     * the run, because the path starts off screen.
     */
    private boolean inmiddle;

    //=============================================================================================
    // Update
    //=============================================================================================
    public void update() {
        //Update collision polygon position
        polygon.setPosition(image.getX()+(image.getWidth()-sizex)/2,image.getY()+(image.getHeight()-sizey)/2);
        // Rotates about the origin set in start, the square's centre, so the square spins with the
        // sprite and stays centred on it.
        polygon.setRotation(image.getRotation());

        //Update animation
        anim.setX((int)image.getX());
        anim.setY((int)image.getY());
        anim.setRotation((int)image.getRotation());
        anim.animate();

        // A speed of 1/8 per second; a long frame moves the sprite further along the curve.
        float speed=1f/8f;
        Vector2 out=new Vector2();
        current+=Gdx.graphics.getDeltaTime()*speed;
        boolean offscreen=false;
        if (inmiddle) {
            if (image.getX()+image.getWidth()<0 || image.getX()>var.width || image.getY()>var.height || image.getY()+image.getHeight()<0) {
                offscreen = true;
            }
        }
        else {
            // The middle region leaves out a sixteenth of the width and a thirty-second of the
            // height at each edge, testing only the image's lower-left corner. At 1920 wide, x
            // must lie between 120 and 1800.
            if (image.getX()>var.width/16 && image.getX()<(var.width/16)*15 && image.getY()>var.height/32 && image.getY()<(var.height/32)*31) {
                inmiddle=true;
            }
        }
        // The run goes on until current reaches 1 or the sprite has left the screen after being in
        // the middle.
        if (current<1 && offscreen==false) {
            var.bubblesound.update();
            Card mc;
            myCatmull.valueAt(out,current);
            image.setX(out.x);
            image.setY(out.y);
            bubbles.update((int)image.getX()+sizex/2,(int)image.getY()+sizey/2);
            for (int w = 0; w < var.table.deck.activecards; w++) {
                mc = var.table.deck.card[w];
                if (mc.inwild[wildid]) {
                    // Each flagged card is tested until it first overlaps the square.
                    if (Intersector.overlapConvexPolygons(mc.polygon, polygon)) {
                        if (var.table.isPlayable(mc,mc.flipped)) {
                            var.file.playSound("wild17");
                            mc.moveOffScreen();
                            var.table.addToScore(scorepercard);
                            mc.doScore(scorepercard);
                            if (mc.value < 0) {var.table.handleWild(w); } //Special cards with animations
                            var.table.undo.reset();
                            if (mc.layouty == 0) {
                                var.table.score.checkOverCard();
                            }

                        }
                        // Cleared whether or not the card was playable, so each card gets one
                        // chance.
                        mc.inwild[wildid] = false;
                    }
                }
            }
        }
        else {
            hide();
            var.bubblesound.fadeOut(SharedVariables.wildbubblefade);
            // Also stops the endless spin started in start.
            image.clearActions();
        }
    }

    //=============================================================================================
    // Hide
    //=============================================================================================
    public void hide() {
        active = false;
        // image is null until setUp has run; clear removes its actions and listeners.
        if (image != null) {
            image.setVisible(false);
            image.clear();
            anim.setVisible(false);
        }
    }
}
