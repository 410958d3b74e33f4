/*
 * Drives the fade between screens and is polled once per frame by the caller. LogicIn fades in a
 * black cover and splash icon, loads the level's texture atlases through its own AssetManager, and
 * then waits for the frame rate to settle; LogicOut fades the cover away. Each finished phase sets
 * var.leaving to true for the caller. On each phase, the first call (active false) starts it and
 * later calls advance it, while loading and aiwait mark which stage of LogicIn is running.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/*
Contains the update methods for loading and unloading resources during level progression.
 */
public class Transition {
    /**
     * transtime is the fade length in seconds, and aidelay caps the settle wait at one second.
     */
    public static final float transtime = 0.2f,aidelay = 1.0f;
    /**
     * The settle wait can end once the run of consecutive good frames exceeds numgoodframes, that
     * is, after six.
     */
    public static final int numgoodframes = 5, fpslimit = 50;
    public Color fadecolor,splashbarcolor;
    private SharedVariables var;
    private Group group;
    private Image progressbar,icon,dark;
    private float progress,aidelaytimer;
    private boolean active,loading = false,aiwait = false;
    /**
     * maxfps keeps the best capped fps across all transitions, since each wait resets only
     * goodframes and the timer.
     */
    private int maxfps = 0, goodframes = 0;
    public AssetManager assets;
    /**
     * Must run before LogicIn or LogicOut. The cover fills the screen and the splash icon is
     * centred; both stay hidden until a transition starts.
     */
    public void Init(SharedVariables lvar)
    {
        var = lvar;
        active = false;
        group = new Group();
        var.transitionstage.addActor(group);
        fadecolor = new Color(0.03137255f,0.03137255f,0.03137255f,1.0f);
        dark = new Image(var.file.gameatlas.findRegion("black"));
        dark.setWidth(var.width);
        dark.setHeight(var.height);
        dark.setX(0);
        dark.setY(0);
        dark.setZIndex(0);
        dark.setVisible(false);
        group.addActor(dark);
        icon = new Image(var.file.splashregion);
        group.addActor(icon);
        icon.setVisible(false);
        icon.setX(var.width/2 - icon.getWidth()/2);
        icon.setY(var.height/2 - icon.getHeight()/2);
        assets = new AssetManager();
    }

    /**
     * The first call starts the fade-in. Later calls wait for it, finish loading, unload spare
     * backgrounds and then run the settle wait until var.leaving is set.
     */
    public void LogicIn()
    { if(!active) {
        //Fading in loading screen
        if(var.levelnumber > var.numpuzzles)
        {var.levelnumber = var.numpuzzles-1;}
        // Clearing aiwait makes a new transition begin at the load stage, and prefs are saved
        // before anything is queued.
        aiwait = false;
        var.savePrefs(false);
        active = true;
        dark.setColor(1f,1f,1f,0f);
        dark.setVisible(true);
        dark.addAction(Actions.fadeIn(transtime, Interpolation.sineIn));
        // Only a main-game destination loads atlases; other destinations go straight to the unload
        // and settle stages. The background set is levelnumber modulo numbackgrounds, and each
        // atlas is queued only if it is not already loaded.
        if(var.destinationmode==SharedVariables.maingame) {
            icon.setVisible(true);
            icon.setColor(1f,1f,1f,0f);
            icon.addAction(Actions.sequence(Actions.delay(transtime/2),Actions.fadeIn(transtime / 2, Interpolation.sineIn)));
            //Initially load normal chest/cards for initial loading screen
            if(!assets.isLoaded("data/chests/pack"))
            {assets.load("data/chests/pack",TextureAtlas.class);}
            if(!assets.isLoaded("data/cards/pack"))
            {assets.load("data/cards/pack",TextureAtlas.class);}
            if(!assets.isLoaded("data/backgrounds/"+var.levelnumber%BackGround.numbackgrounds+"/pack"))
            {assets.load("data/backgrounds/"+var.levelnumber%BackGround.numbackgrounds+"/pack",TextureAtlas.class);}
            var.table.transitionWilds();
            loading = true;
        }
        else
        {loading = false;}
    }
    else
    {
        if(loading) {
            // Loading waits until the cover has fully faded in. After that, assets.update()
            // advances the queue on each call and returns true once everything is loaded.
            if(dark.getActions().size==0) {
                if (assets.update()) {
                    dark.setColor(1,1,1,1);
                    loading = false;
                    // The level background atlas is replaced on every load, while the chest and
                    // card atlases are taken only if not already set.
                    var.file.levelatlas = assets.get("data/backgrounds/" + var.levelnumber % BackGround.numbackgrounds + "/pack", TextureAtlas.class);
                    var.BasicGame.back.resetBackGround();
                    if(var.gameoverscreen.chestatlas==null) {
                        var.gameoverscreen.chestatlas = assets.get("data/chests/pack",TextureAtlas.class);
                    }
                    if(var.file.cardatlas==null){
                        var.file.cardatlas = assets.get("data/cards/pack", TextureAtlas.class);
                    }
                    var.table.setUpWilds();
                } else {
                    //Loading progress bar
                    progress = assets.getProgress();
                    if (progressbar != null) {
                        progressbar.remove();
                    }
                    // The bar is rebuilt every frame at progress times the icon width, for example
                    // 0.4 of a 300-wide icon gives 120, and it sits two bar heights below the
                    // icon.
                    progressbar = new Image(var.file.splashbarregion);
                    progressbar.setWidth(progress * icon.getWidth());
                    progressbar.setColor(splashbarcolor);
                    progressbar.setX(var.width / 2 - icon.getWidth() / 2);
                    progressbar.setY(var.height / 2 - icon.getHeight() / 2 - progressbar.getHeight() * 2);
                    group.addActor(progressbar);
                    dark.setZIndex(0);
                    icon.setZIndex(5);
                    icon.setVisible(true);
                    progressbar.setZIndex(10);
                }
            }
        }

        //Removes the other backgrounds to free up memory
        if(dark.getActions().size==0 && !loading && !aiwait) {
            // aiwait makes this block run once per transition. Every loaded background except the
            // current level's is unloaded, then the timer and the good-frame count restart.
            aiwait = true;
            for(int u=0;u<BackGround.numbackgrounds;u++)
            {
                if(assets.isLoaded("data/backgrounds/"+u+"/pack")&& var.levelnumber%BackGround.numbackgrounds!=u)
                {assets.unload("data/backgrounds/"+u+"/pack");}
            }
            if(var.destinationmode==SharedVariables.maingame) {var.table.reset();}
            aidelaytimer = 0.0f;
            goodframes = 0;
        }
    }

        // The good-frame threshold is maxfps below 33, otherwise 95% of it; e.g. 40 gives 38.
        // maxfps is the best measured fps so far. Measured fps is capped at fpslimit (50). A slow
        // frame restarts the count.
        if(aiwait) {
            //Wait until enough good frames pass or the delay runs out.
            maxfps = Math.max(maxfps, Math.min(Gdx.graphics.getFramesPerSecond(),fpslimit));

            float myfps;
            if (maxfps < 33) {
                myfps = maxfps;
            } else {
                myfps = maxfps * 0.95f;
            }
            // maxfps already includes this frame's rate, so a frame can only count as good when
            // maxfps is 33 or more; below that, only the timer or a main-menu destination ends the
            // wait.
            int framerate = Math.min(Gdx.graphics.getFramesPerSecond(),fpslimit);
            if(framerate>myfps)
            {goodframes++;}
            else{
                goodframes = 0;
            }
            aidelaytimer += Gdx.graphics.getDeltaTime();
            // A main-menu destination ends the wait on its first pass. Finishing hides the icon
            // and bar, leaves the cover opaque for LogicOut, and signals the caller through
            // leaving.
            if(aidelaytimer>aidelay || goodframes>numgoodframes || var.destinationmode==SharedVariables.mainmenu) {
                icon.setVisible(false);
                if (progressbar != null) {
                    progressbar.setVisible(false);
                }
                active = false;
                var.leaving = true;
                aiwait = false;
            }
        }

    }
    /**
     * Nothing advances while an ad is showing. The first call fades the opaque cover out over
     * transtime and, for the main game, moves the table on screen; later calls hide the cover and
     * set leaving once the fade ends.
     */
    public void LogicOut()
    {
        if(!var.lang.showingad) {
            if(!active)
            {
                active = true;
                dark.setVisible(true);
                dark.setColor(1,1,1,1);
                dark.addAction(Actions.fadeOut(transtime));
                var.shownative = false;
                if(var.destinationmode==SharedVariables.maingame) {
                    var.table.moveOnToScreen();
                }
            }
            else
            {if(dark.getActions().size==0)
            {dark.setVisible(false);
                active = false;
                var.leaving = true;
            }}
        }
        // For a main-game destination the ad timers are zeroed on every call, whether or not an ad
        // is showing.
        if(var.destinationmode==SharedVariables.maingame)
        {
            //Reset ad timers here
            var.interstitialtimer = 0.0f;
            var.nativetimer = 0.0f;
            var.rewardtimer = 0.0f;
        }
    }
    /**
     * Disposes every atlas the manager loaded, plus the two splash regions.
     */
    public void cleanup() {
        assets.dispose();
        var.file.splashregion.dispose();
        var.file.splashbarregion.dispose();
    }
}
