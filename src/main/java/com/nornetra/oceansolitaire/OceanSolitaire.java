/*
 * libGDX entry point for the game. The constructor builds the MasterClass and its shared
 * variables, and create sets up a splash stage on a camera 1200 units high. render is a
 * three-state machine: start loading, draw a progress bar until loading ends and then set up the
 * game, and finally drive ad visibility and draw the game unless it is paused. Focus loss, pause
 * and resume all route through setPaused and setResume.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class OceanSolitaire implements ApplicationListener {
	public static final String LOG = OceanSolitaire.class.getSimpleName();
	private IActivityRequestHandler myRequestHandler;
	private INativeRequestHandler   bannerRequestHandler;
	boolean showingbanner=false;
	MasterClass MainLoop;
	int deviceID,inSplash;
	long starttime,pausetime;
	Image splashactor, splashbaractor;
	Stage splashStage;
	float progress,sw,sh;
	int SW,SH;
	Color splashbackgroundcolor,splashbarcolor;
	OrthographicCamera camera;
	ScalingViewport viewport;
	boolean splashLoaded = false;
	private FPSLogger fpslogger =new FPSLogger();

	public OceanSolitaire(ActionResolver actionresolver, IActivityRequestHandler handler,
			INativeRequestHandler bhandler,GameLang lang,int mydevice) {
		myRequestHandler = handler;
		bannerRequestHandler=bhandler;
		deviceID=mydevice;

		splashbackgroundcolor=new Color(8f/255f,8f/255f,8f/255f,1f);
		splashbarcolor=new Color(124f/255f,169f/255f,67f/255f,1f);

		MainLoop = new MasterClass();
		MainLoop.setUpShared(mydevice);
		MainLoop.var.paused=false;
		MainLoop.var.lang=lang;
		MainLoop.var.gameservices = actionresolver;
	}
	@Override
	public void create() {
		inSplash=0;
		// The width keeps the screen's aspect ratio using integer arithmetic; for example,
		// 1920x1080 gives 2304000 / 1080 = 2133.
		sw = (Gdx.graphics.getWidth() * 1200) / Gdx.graphics.getHeight();
		sh = (1200);
		SW=(int)sw;
		SH=(int)sh;
		camera = new OrthographicCamera(SW, SH);
		// Centering the camera on half the size puts (0,0) at the lower-left corner.
		camera.position.set(SW/2, SH/2, 0); // origin in lower left corner, y up
		splashStage = new Stage();
		splashStage.getViewport().setCamera(camera);

		MainLoop.file.loadSplash();
		splashactor = new Image(MainLoop.file.splashregion);
		splashactor.setOrigin(0, 0);
		splashactor.setVisible(true);
		splashactor.setX((SW / 2)-(splashactor.getWidth()/2));
		splashactor.setY((SH / 2)-(splashactor.getHeight()/2));
		splashStage.addActor(splashactor);
	}

	@Override
	public void dispose() {
		if (MainLoop != null) MainLoop.CleanUp();
	}

	@Override
	public void render() {
		checkFocus();
		switch (inSplash) {
		// Case 0 has no break, so the first progress frame is drawn in the same call.
		case 0:
			MainLoop.Init();  // make sure this is called only once
			MainLoop.file.loadFiles();
			inSplash++;
		case 1:
			progress=MainLoop.file.checkProgress();
			// Only a progress above 1 ends loading, and the bar is clamped to full width at that
			// point.
			if(progress>1f) {
				inSplash++;
				progress=1;
			}
			if(MainLoop.var.gameservices.isPlusAvailable()) {
				if(!MainLoop.var.gameservices.getSignedInGPGS()) MainLoop.var.gameservices.loginGPGS();					
			}

			// The bar image is rebuilt each frame with its width in proportion to progress; for
			// example, 0.5 on a 400-wide splash gives 200.
			if(splashbaractor!=null) splashbaractor.remove();
			splashbaractor = new Image(MainLoop.file.splashbarregion);
			splashbaractor.setWidth(progress*splashactor.getWidth());
			splashbaractor.setVisible(true);
			splashbaractor.setColor(splashbarcolor);
			splashbaractor.setX((SW / 2)-(splashactor.getWidth()/2));
			splashbaractor.setY((SH / 2)-(splashactor.getHeight()/2)-(splashbaractor.getHeight()*2f));
			splashStage.addActor(splashbaractor);
			Gdx.gl.glClearColor(splashbackgroundcolor.r, splashbackgroundcolor.g, splashbackgroundcolor.b, splashbackgroundcolor.a);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			splashStage.act(Gdx.graphics.getDeltaTime());
			splashStage.draw();
			// Runs on the frame where loading finishes, and only then, because later frames take
			// case 2.
			if(inSplash==2) {
				MainLoop.setupClasses();
				MainLoop.loadData();
				MainLoop.GameTransition.fadecolor=splashbackgroundcolor;
				MainLoop.GameTransition.splashbarcolor=splashbarcolor;
			}
			break;
		case 2:
			if(MainLoop.showmyad) {
				myRequestHandler.showAds(true);
				MainLoop.showmyad=false;
			}
			// The native request is sent only when the flag changes, not on every frame.
			if(MainLoop.var.shownative!=showingbanner) {
				showingbanner=MainLoop.var.shownative;
				bannerRequestHandler.showNative(showingbanner);
			}
			if(!MainLoop.var.paused) MainLoop.Draw();
			break;
		}
	}
	private void checkFocus() {
		boolean myfocus;
		// Device 0 asks the game services for focus, and other devices read lang.focus. Losing
		// focus pauses the game and regaining it resumes.
		if(MainLoop.var.build.mydevice==0) myfocus=MainLoop.var.gameservices.haveFocus();
		else							   myfocus=MainLoop.var.lang.focus;
		if(!myfocus && !MainLoop.var.paused) setPaused();
		if(myfocus && MainLoop.var.paused) setResume();
	}
	@Override
	public void resize(int width, int height) {	}
	@Override
	public void pause() {
		if (MainLoop != null) setPaused();	
	}
	/**
	 * pausetime is updated on every call, but saving preferences, stopping sound and the music,
	 * and closing an onscreen native panel happen only on the first pause.
	 */
	private void setPaused() {
		pausetime=System.currentTimeMillis();
		if(MainLoop!=null && MainLoop.var!=null) {
			if(!MainLoop.var.paused) {
				MainLoop.var.savePrefs(true);
				MainLoop.file.stopAllSound();
				if(MainLoop.var.gametrack[MainLoop.var.trackindex]!=null) MainLoop.var.gametrack[MainLoop.var.trackindex].pause();
				if(MainLoop.var.nativead!=null) {
					if(MainLoop.var.nativead.onscreen) {
						MainLoop.var.nativead.setVisible(false);
					}
				}
			}
			MainLoop.var.paused=true;
		}
	}
	@Override
	public void resume() {
		setResume();
	}
	/**
	 * Restores the current track's volume from the file settings before playing it again.
	 */
	public void setResume() {
		if(MainLoop!=null && MainLoop.var!=null) {
			MainLoop.var.paused=false;
			if(MainLoop.var.gametrack[MainLoop.var.trackindex]!=null) {
				MainLoop.var.gametrack[MainLoop.var.trackindex].setVolume(MainLoop.var.file.musicvolume);
				MainLoop.var.gametrack[MainLoop.var.trackindex].play();
			}
		}
	}
}
