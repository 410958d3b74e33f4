/*
 * Provides an invisible rectangular hit area with no press effect, added straight into the
 * caller's group. Input takes the same two paths as the button class: a scene2d listener sets
 * touchd and touchu, and touched() or touching() fall back to polling the shared GameCursor.
 * touched() reports a down-up pair once and clears it, so it is meant to be polled each frame.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TouchPad {
    public boolean dotouch = true;
    /**
     * Hold a listener down and up until touched() consumes them as a pair; dotouch gates both
     * input paths.
     */
    public boolean touchd = false, touchu = false;
    public Image touch;
    public Group doublegroup;
    private Group group;
    private GameCursor cursor;
    private TextureRegion toucht;
    /**
     * The pad starts hidden and fully transparent at w by h. Every new image needs SetupTouch to
     * get a listener, as reSize shows.
     */
    public TouchPad(TextureRegion mtoucht, Group mgroup, GameCursor mcursor,int w,int h){
        toucht = mtoucht;
        cursor = mcursor;
        group = mgroup;
        touch = new Image(toucht);
        touch.setVisible(false);
        touch.setWidth(w);
        touch.setHeight(h);
        touch.setColor(0,0,0,0);
        group.addActor(touch);
        SetupTouch();
        doublegroup = null;
    }
//This makes a new touchpad image with the new size, in the old one's place and visibility
    public void reSize(int w,int h) {
        // old is kept only to copy its visibility and position; clear() first strips its listener
        // so it stops setting the flags. Any pending touchd/touchu survive the swap.
        Image old = touch;
        touch.clear();
        touch.remove();
        touch = null;
        touch = new Image(toucht);
        touch.setVisible(old.isVisible());
        touch.setPosition(old.getX(), old.getY());
        touch.setWidth(w);
        touch.setHeight(h);
        touch.setColor(0,0,0,0);
        group.addActor(touch);
        SetupTouch();
    }


    /**
     * Disabling drops any half-recorded press so it cannot complete after touch is enabled again.
     */
    public void changeTouch(boolean tme)
    {
        dotouch = tme;
        if(!dotouch)
        {
            touchd = false;
            touchu = false;
        }
    }

    public void SetupTouch()
    {
        touch.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                if(dotouch) {touchd = true;}
                else
                {
                    touchd = false;
                    touchu = false;
                }
                return true;
            }
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                if(dotouch) {touchu = true;}
                else
                {
                    touchd = false;
                    touchu = false;
                }            }
        });
    }

    /**
     * Two above the given index within the caller's group, the same overlay offset the button
     * class uses.
     */
    public void setZIndex(int zindex) {touch.setZIndex(zindex+2);}

    public void setVisible(boolean seeme)
    {
        touch.setVisible(seeme);
    }
    public void setX(int x)
    {
        touch.setX(x);
    }
    public void setY(int y)
    {
        touch.setY(y);
    }
    public int getWidth()
    {return (int)touch.getWidth();}
    public int getHeight()
    {return (int)touch.getHeight();}

    /**
     * True while a listener down is pending, otherwise only while the cursor is held over the pad;
     * no state changes.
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
     * A listener pair is consumed and cleared; failing that, the cursor is polled only while the
     * pad is visible and enabled.
     */
    public boolean touched()
    {
        boolean istouched = false;
        if(touchd && touchu) {
            istouched = true;
            touchd = false;
            touchu = false;
        }
        else{
            if(touch.isVisible() && dotouch) {
                istouched = checkCursor();
            }
        }
        return istouched;
    }

    public int getX()
    {return (int)touch.getX();}
    public int getY()
    {return (int)touch.getY();}

    /**
     * A click needs the cursor down, over the pad and released in the same poll. Both cursor flags
     * are then cleared so the release is consumed only here.
     */
    private boolean checkCursor() {
        boolean istouched = false;
        if(cursor != null)
        {
            if(cursor.touchd) {
                boolean havetouch = false;
                if(doublegroup == null) {havetouch = cursor.isOver(touch);}
                else{havetouch = cursor.isOverDoubleGroup(touch,doublegroup);}

                if(havetouch) {
                    if (cursor.touchu) {
                        istouched = true;
                        cursor.touchu = false;
                        cursor.touchd = false;
                    }
                }
            }
        }
        return istouched;
    }

}
