/*
 * Builds a pressable button from two images in a private child group: a visible background and a
 * fully transparent overlay of the same size that receives the hits. A press arrives in one of two
 * ways. The overlay's scene2d listener can set touchd and touchu, or the shared GameCursor is
 * polled when the caller asks touched() or touching() each frame. A press darkens the background
 * to colorfx and shrinks it to scalex/scaley around its centre, and release restores white and
 * scale 1. touched() reports a completed down-up pair once and then clears it, so it is meant to
 * be polled rather than read as a flag.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/*
This class holds basic data and methods for a screen touch button.
Simple touch detection, scaling and color effects are created with fixed settings.
 */
public class TouchImage {
    /**
     * When set, cursor hit tests use the cursor's double-group check with this group instead of a
     * plain test on the overlay; it is null by default.
     */
    public Group doublegroup;
    public Image touch;
    public Image background;
    /**
     * touchd and touchu record a down and an up from the overlay listener, and touched() consumes
     * them as a pair. dotouch gates both input paths, and the two effect flags switch the colour
     * and scale parts of the pressed look.
     */
    public boolean touchd = false, touchu = false,docoloreffect = true, doscaleeffect = true,dotouch = true;
    /**
     * Grey level that setDark() gives the background, with alpha kept at 1.
     */
    public float dark = 0.5f;
    /**
     * Centre of the background at construction, used as the pivot for the press scale; it is not
     * recomputed when changeImage swaps the picture.
     */
    public float orix,oriy;
    private GameCursor cursor;
    private Group group;
    private TextureRegion toucht;
    /**
     * True while the pressed look is shown, so cursor polling applies showDown only once and
     * undoes it only if it was applied.
     */
    private boolean showingdown;
    /**
     * Target scale and grey level for the pressed look; both constructors set 0.95 and 0.8.
     */
    private float scalex, scaley,colorfx;


    /**
     * Both parts start hidden, so the caller must call setVisible(true). The overlay is tinted
     * 0,0,0,0 so it draws nothing, and it is sized to the background so the hit area matches the
     * drawn image.
     */
    public TouchImage(TextureRegion actort, TextureRegion mtoucht, Group mgroup, GameCursor mcursor){
        cursor = mcursor;
        toucht = mtoucht;
        group = new Group();
        mgroup.addActor(group);
        background = new Image(actort);
        background.setVisible(false);
        orix = background.getWidth()/2;
        oriy = background.getHeight()/2;
        background.setOrigin(orix,oriy);
        group.addActor(background);
        touch = new Image(toucht);
        touch.setVisible(false);
        touch.setWidth(background.getWidth());
        touch.setHeight(background.getHeight());
        touch.setColor(0,0,0,0);
        touch.setOrigin(orix,oriy);
        group.addActor(touch);
        SetupTouch();
        setEffectScale(0.95f,0.95f);
        setColorEffect(0.8f);
        showingdown = false;
        doublegroup = null;
    }

    /**
     * Same as the other constructor, except the background is forced to w by h before the pivot
     * and overlay size are taken from it; for example, 200 by 100 gives a pivot at 100,50.
     */
    public TouchImage(TextureRegion actort, TextureRegion mtoucht, Group mgroup, GameCursor mcursor,int w,int h){
        cursor = mcursor;
        toucht = mtoucht;
        group = new Group();
        mgroup.addActor(group);
        background = new Image(actort);
        background.setWidth(w);
        background.setHeight(h);
        background.setVisible(false);
        orix = background.getWidth()/2;
        oriy = background.getHeight()/2;
        background.setOrigin(orix,oriy);
        group.addActor(background);
        touch = new Image(toucht);
        touch.setVisible(false);
        touch.setWidth(background.getWidth());
        touch.setHeight(background.getHeight());
        touch.setColor(0,0,0,0);
        touch.setOrigin(orix, oriy);
        group.addActor(touch);
        SetupTouch();
        setEffectScale(0.95f,0.95f);
        setColorEffect(0.8f);
        showingdown = false;
        doublegroup = null;
    }

    public void setDark(){background.setColor(dark, dark, dark, 1f);}

    public void resetColor(){background.setColor(1f, 1f, 1f, 1f);}

    /**
     * Runs as an action on the background, so clearActions() or a completed touched() before the
     * delay ends cancels it, leaving touch and colour as they were.
     */
    public void delayReset(float ddelay)
    {background.addAction(Actions.sequence(Actions.delay(ddelay),Actions.run(new Runnable() {@Override public void run() {changeTouch(true);resetColor();}})));}

    /**
     * The new image starts hidden and is not resized. It takes the old one's place, under the hit
     * overlay. The press effect still scales it around the orix/oriy stored at construction.
     */
    public void changeImage(TextureRegion actort) { // Changes the image on the Touch Image
        if (background != null) {
            background.remove();
        }
        background = new Image(actort);
        background.setVisible(false);
        background.setPosition(touch.getX(), touch.getY());
        group.addActorBefore(touch, background);
    }

    public void clearActions() { background.clearActions();}

    public void clear(){
        background.clear();
        touch.clear();
    }

    public int getActions() {
        return background.getActions().size;}

    public void updateRotationFromActor()
    {touch.setRotation(background.getRotation());}

    /**
     * Disabling also restores the unpressed look and drops any half-recorded press, so a press
     * begun before disabling cannot complete later.
     */
    public void changeTouch(boolean tme)
    {
        dotouch = tme;
        if(!dotouch)
        {
            showUp();
            touchd = false;
            touchu = false;
        }
    }

    public void SetupTouch()
    {
        touch.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // Returning true below makes scene2d route the matching touchUp to this listener;
                // the pressed look is shown only if no up is already pending.
                if(dotouch) {
                    touchd = true;
                    if (!touchu) {
                        showDown();
                    }
                }
                else
                {
                    touchd = false;
                    touchu = false;
                }
                return true;
            }
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                // An up without a prior down is recorded but leaves the look unchanged; touched()
                // still waits for both flags.
                if(dotouch) {
                    touchu = true;
                    if (touchd)
                        showUp();
                }
                else
                {
                    touchd = false;
                    touchu = false;
                }
            }
            });
    }

    /**
     * Restores only the parts whose effect flags are on, so with doscaleeffect off a scale set
     * elsewhere is left alone.
     */
    private void showUp() {
        showingdown = false;
        if(docoloreffect){background.setColor(1f, 1f, 1f, 1f);}
        if (doscaleeffect) {
            background.setOrigin(orix,oriy);
            background.setScale(1.0f, 1.0f);
        }
    }

    private void showDown() {
        showingdown = true;
        if(docoloreffect){background.setColor(colorfx, colorfx, colorfx, 1f);}
        if (doscaleeffect) {
            background.setOrigin(orix,oriy);
            background.setScale(scalex, scaley);
        }
    }

    /**
     * The overlay goes two places above the background so it stays on top and keeps receiving
     * hits; these indices apply inside this button's own group, and only the group's index applies
     * in the parent.
     */
    public void setZIndex(int zindex) {
        group.setZIndex(zindex);
        background.setZIndex(zindex);
        touch.setZIndex(zindex+2);}

    public void setVisible(boolean seeme)
    {
        background.setVisible(seeme);
        touch.setVisible(seeme);
    }
    public void setScale(float x, float y)
    {
        background.setScale(x,y);
        touch.setScale(x, y);
    }
    public void setX(int x)
    {
        background.setX(x);
        touch.setX(x);
    }
    public void setY(int y)
    {
        background.setY(y);
        touch.setY(y);
    }
    public int getWidth()
    {return (int)background.getWidth();}
    public int getHeight()
    {return (int)background.getHeight();}

    /**
     * True while a listener down is pending, otherwise true only if the cursor is held down over
     * the overlay. Unlike touched(), it changes no state.
     */
    public boolean touching()
    {
        boolean istouching = false;
        if (!touchd) {
            istouching = checkCursorDown();
        }
        else{
            istouching = true;
        }
        return istouching;
    }

    private boolean checkCursorDown(){
        boolean istouching = false;
        if(cursor != null)
        {
            if(cursor.touchd) {
                boolean havetouch = false;
                if(doublegroup == null) {havetouch = cursor.isOver(touch);}
                else{havetouch = cursor.isOverDoubleGroup(touch,doublegroup);}
                if(havetouch) {
                    if (cursor.touchd) {
                        istouching = true;
                    }
                }
            }
        }
        return istouching;
    }

    /**
     * Each true result is returned once. On the listener path both flags are cleared, all
     * background actions are cancelled and the scale is reset, which stops any scaleCycle, fade or
     * delayReset in progress. Otherwise the cursor is polled, but only while the overlay is
     * visible and touch is enabled.
     */
    public boolean touched()
    {
        boolean istouched = false;
        if(touchd && touchu) {
            istouched = true;
            touchd = false;
            touchu = false;
            background.clearActions();
            background.setScale(1.0f, 1.0f);
        }
        else{
            if(touch.isVisible() && dotouch) {
                istouched = checkCursor();
            }
        }
        return istouched;
    }
    public void setColor(float r,float g,float b,float a)
    {background.setColor(r, g, b, a);}

    /**
     * A repeat of 0 runs the shrink-then-restore pair once, and any other count wraps the pair in
     * a repeat of that many passes. Scaling pivots on the current background centre rather than on
     * orix/oriy.
     */
    public void scaleCycle(float sx,float sy,float t,float sx2,float sy2,float t2,int repeat)
    {
        background.setOrigin(background.getWidth() / 2, background.getHeight() / 2);
        background.setOrigin(background.getWidth() / 2,background.getHeight() / 2);
        if(repeat==0) {background.addAction(Actions.sequence(
                Actions.scaleTo(sx, sy, t),
                Actions.scaleTo(sx2, sy2, t2)));}
        else{background.addAction(
                Actions.repeat(repeat,
                        Actions.sequence(
                                Actions.scaleTo(sx, sy, t),
                                Actions.scaleTo(sx2, sy2, t2))));}
    }

    public void setEffectScale(float sx,float sy)
    {
        scalex = sx;
        scaley = sy;
    }

    public void setColorEffect(float sc)
    {colorfx = sc;}

    public int getX()
    {return (int)background.getX();}
    public int getY()
    {return (int)background.getY();}

    /**
     * A cursor down over the hit area shows the pressed look. Down plus up there counts as a
     * click, and moving off restores the look. On a click both cursor flags are cleared, so
     * buttons polled later in the same frame do not also consume that release.
     */
    private boolean checkCursor()
    {
        boolean istouched = false;
        if(cursor != null)
        {
            if(cursor.touchd)
            {
                boolean havetouch = false;
                if(doublegroup == null) {havetouch = cursor.isOver(touch);}
                else{havetouch = cursor.isOverDoubleGroup(touch,doublegroup);}
                if(havetouch) {
                    if (cursor.touchu) {
                        istouched = true;
                        showUp();
                        cursor.touchu = false;
                        cursor.touchd = false;
                    } else {
                        if (!showingdown) {
                            showDown();
                        }
                    }
                }
                else
                {
                    if(showingdown && touch.isVisible())
                    {showUp();}
                }
            }
        }
        return istouched;
    }
    public void fadeIn(float ftime) {
        background.addAction(Actions.fadeIn(ftime));
    }
    public void fadeOut(float ftime) {
        background.addAction(Actions.fadeOut(ftime));
    }

    /**
     * clear() strips all actions and listeners from both images before they leave the group, so
     * the overlay stops setting the touch flags.
     */
    public void remove()
    {
        clear();
        background.remove();
        touch.remove();
    }

    /**
     * Ignored while the group is still animating, so repeated calls do not stack. The scale goes
     * from 0.9 to 1.1 over 2.2 s, then back to 0.9 over 1.1 s, ending at 0.9, and it pivots on the
     * background centre in group coordinates.
     */
    public void popUpEffect() {
        if (group.getActions().size == 0) {
            group.setScale(0.9f, 0.9f);
            group.setOrigin(background.getX() + (background.getWidth() / 2), background.getY() + (background.getHeight() / 2));
            group.addAction(Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f, 2.2f, Interpolation.elasticOut),
                    Actions.scaleTo(0.9f, 0.9f, 1.1f, Interpolation.swingIn)));
        }
    }
}
