/*
 * A horizontal slider built from four scene2d Images in one Group: an icon, a green bar filled up
 * to the value, a red bar covering the rest, and a knob. check() maps a touch to a value v from 0
 * to 1 and passes it to setVolume(). setVolume() rebuilds both bars as cropped texture regions and
 * then reapplies the stored x, y and z, so the new Images take the old positions.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SliderClass {

    private SharedVariables var;

    private TextureRegion leftregion;
    private TextureRegion rightregion;

    private TextureRegion partialleft;
    private TextureRegion partialright;

    private Image left;
    private Image right;
    public Image icon;
    private Image slider;

    private int x;
    private int y;
    private int z;

    private int sw,sh,sx;

    public float v;

    private Group group;

    public SliderClass(SharedVariables mvar, Group mgroup, TextureRegion tex) {
        var = mvar;
        group = mgroup;

        leftregion = var.file.gameatlas.findRegion("slidegreen");
        rightregion = var.file.gameatlas.findRegion("slidered");

        left = new Image(leftregion);
        group.addActor(left);
        sw = (int)left.getWidth();
        sh = (int)left.getHeight();
        // sx is a margin a quarter of the bar width on each side where a touch still counts; for
        // sw 200 the zone runs from 50 px left of the bar to 50 px past its end.
        sx = sw/4;

        right = new Image(rightregion);
        group.addActor(right);

        slider = new Image(var.file.gameatlas.findRegion("slidebutton"));
        group.addActor(slider);

        icon = new Image(tex);
        group.addActor(icon);
    }

    public boolean check() {
        boolean slidetouched = false;
        boolean inside = true;

        if (Gdx.input.isTouched() ) {
            // modify touching if it's on top of the slider
            Vector2 coords = var.menustage.screenToStageCoordinates(new Vector2(Gdx.input.getX(),Gdx.input.getY()));

            if (coords.x < left.getX() - sx || coords.x > left.getX() + sw + sx) inside = false;
            // The vertical touch zone reaches half a knob height above and below the knob.
            if (coords.y < slider.getY() - slider.getHeight()*0.5f || coords.y > slider.getY() + slider.getHeight() + slider.getHeight()*0.5f) inside = false;

            if (inside) {
                // Clamping before dividing keeps slide within 0..sw; for a bar at x 100 with sw
                // 200, a touch at 150 gives v 0.25.
                if (coords.x<left.getX()) coords.x = left.getX();
                if (coords.x>left.getX()+sw) coords.x = left.getX()+sw;
                float slide = coords.x-left.getX();
                slide /= sw;
                v = slide;
                // Snapping near the ends lets a finger reach exactly 0 or 1.
                if (v<0.02f) v=0;
                else if (v>0.98f)v=1;
                setVolume(v);
                slidetouched = true;
            }

        }

        return slidetouched;
    }

    public void setX(int mx) {
        x = mx;

        icon.setX(x);

        // The bar starts 1.7 icon widths right of the icon's x.
        left.setX(icon.getX() + icon.getWidth() * 1.7f);
        slider.setX(left.getX() + sw * v - slider.getWidth()/2);

        if (v != 0)
            right.setX(left.getX() + left.getWidth());
        else
            right.setX(left.getX());


    }

    public void setVolume(float mv) {
        v = mv;

        slider.setX(left.getX() + sw * v - slider.getWidth()/2);

        // The old bars leave the group before their replacements are added, so no stale bars
        // remain.
        left.remove();
        right.remove();

        // Green keeps the first sw*v pixels and red the last sw*(1-v), so they meet at the knob;
        // with v 0.25 and sw 200 green is 50 wide and red 150, starting 50 px into its region.
        int myw = (int)(sw * v);
        partialleft = new TextureRegion(leftregion.getTexture(),leftregion.getRegionX(), leftregion.getRegionY(), myw, sh);
        left = new Image(partialleft);
        group.addActor(left);

        myw = (int)(sw * (1-v));
        partialright = new TextureRegion(rightregion.getTexture(),rightregion.getRegionX()+sw-myw, rightregion.getRegionY(), myw, sh);
        right = new Image(partialright);
        group.addActor(right);

        // The fresh Images need position and z reapplied.
        setX(x);
        setY(y);
        setZIndex(z);
    }

    public void setY(int my) {
        y = my;

        left.setY(y);
        right.setY(y);

        // Centers the knob vertically on the bar.
        slider.setY(left.getY() - (slider.getHeight()-sh)/2);

        icon.setY(y + sh/2 - icon.getHeight()/2);
    }

    public int getWidth() {
        // Covers the icon offset, the bar and a quarter of the knob overhanging the end.
        return (int)(sw + icon.getWidth() * 1.7f + slider.getWidth()/4);
    }

    public void setZIndex(int mz) {
        z = mz;
        left.setZIndex(z);
        right.setZIndex(z);
        icon.setZIndex(z);
        // The knob sits 10 above the bars and icon.
        slider.setZIndex(z+10);
    }

    public void setVisible(boolean seeme) {
        group.setVisible(seeme);
    }

    public float getMaxX() {
        return left.getX() + sw;
    }

    public float barTop() {
        return left.getY() + sh;
    }

    public float leftgetX() {
        return left.getX();
    }
}
