/*
 * Builds and runs the settings popup. It has a full-screen shade, a centred panel with sound and
 * music sliders and their 0%/100% labels, a swimming-fish checkbox, a close button, and two text
 * links. The constructor places every element at fractions of the centred background. check()
 * copies slider values into the shared volumes and music tracks, toggles showfish, opens the links
 * and dims muted slider icons; back or close hides the panel. setVisible switches every element
 * together and plays an elastic pop-in only on the change from hidden to shown.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SettingsClass{

	public boolean onscreen=false;
	/**
	 * Text and shadow colours shared by all six ShadowLabels.
	 */
	private Color fontcolor, shadecolor;
	/**
	 * shadegroup is added to the stage first, so the shade draws behind the panel.
	 */
	private Group group,shadegroup;
	private Image background,shade;
	private SharedVariables shared;
	private ShadowLabel policy;
	private ShadowLabel moregames;
	private ShadowLabel smin,smax,mmin,mmax;
	public SliderClass sound, music;
	public CheckBoxClass swimming;
	private TouchImage xout;

	public SettingsClass(SharedVariables sharedVars, Stage stage) {
		shared=sharedVars;

		shadegroup=new Group();
		stage.addActor(shadegroup);

		group=new Group();
		stage.addActor(group);

		shade=new Image(shared.file.gameatlas.findRegion("shade"));
		shadegroup.addActor(shade);

		// The shade is a square with a side of twice the larger screen dimension, e.g. 1280x720
		// gives 2560x2560.
		if(shared.width>shared.height){
			shade.setWidth(shared.width*2);
			shade.setHeight(shared.width*2);
		}else{
			shade.setWidth(shared.height*2);
			shade.setHeight(shared.height*2);
		}

		background=new Image(shared.file.gameatlas.findRegion("settingsbg"));
		background.setX((shared.width-background.getWidth())/2);
		background.setY((shared.height-background.getHeight())/2);
		group.addActor(background);

		sound = new SliderClass(shared,group,shared.file.gameatlas.findRegion("soundvolume"));
		sound.setX((int)(background.getX()+(background.getWidth()-sound.getWidth())/2));
		sound.setVolume(shared.file.soundvolume);
		// Rows sit at fixed fractions of the background height: sound 74.5%, music 54.5%, checkbox
		// 36.25%, policy 12.5%.
		sound.setY((int)(background.getY()+background.getHeight()*0.7450f));

		music = new SliderClass(shared,group,shared.file.gameatlas.findRegion("musicvolume"));
		music.setX((int)(background.getX()+(background.getWidth()-music.getWidth())/2));
		music.setVolume(shared.file.musicvolume);
		music.setY((int)(background.getY()+background.getHeight()*0.5450f));

		// The checkbox is 95% of the slider width and is centred using that same width.
		swimming=new CheckBoxClass(shared,group,shared.lang.swimmingfish,(int)(sound.getWidth()*0.95f));
		swimming.setX((int)(background.getX()+(background.getWidth()-sound.getWidth()*0.95f)/2));
		swimming.setY((int)(background.getY()+background.getHeight()*0.3625f));
		swimming.swap(shared.showfish);

		xout = new TouchImage(shared.file.gameatlas.findRegion("txout"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);
		// The close button is offset from the top-right corner by a third of its size, so two
		// thirds of it overhang the panel.
		xout.setX((int)(background.getX()+background.getWidth())-xout.getWidth()/3);
		xout.setY((int)(background.getY()+background.getHeight())-xout.getHeight()/3);

		fontcolor=new Color(0.9019608f,0.7137255f,0.4745098f,1.0f);
		shadecolor=new Color(0.53333336f,0.21960784f,0.105882354f,1.0f);

		policy = new ShadowLabel(shared.lang.policy,shared.file.buttonfontatlas,group);

		// The policy label is scaled for these language codes before it is positioned.
		if(shared.lang.lang.equals("es")
				||shared.lang.lang.equals("pt")
				||shared.lang.lang.equals("de")
				||shared.lang.lang.equals("cz")
				||shared.lang.lang.equals("fr")
				||shared.lang.lang.equals("ru")){
					policy.setScale(0.8f,0.8f);
				}

				if(shared.lang.lang.equals("it")||shared.lang.lang.equals("fi")
						||shared.lang.lang.equals("es-es")
						){
					policy.setScale(0.9f,0.9f);
				}

				policy.setColor(fontcolor.r,fontcolor.g,fontcolor.b,fontcolor.a);
				policy.setShadowColor(shadecolor.r,shadecolor.g,shadecolor.b,shadecolor.a);
				policy.setUpTouch(shared.file.gameatlas.findRegion("white"),group,shared.cursor);
				policy.setX((int)(background.getX()+(background.getWidth()-policy.getWidth())/2));
				policy.setY((background.getY()+background.getHeight()*0.1250f));
				policy.setVisible(true);

				moregames = new ShadowLabel(shared.lang.moregames,shared.file.buttonfontatlas,group);
				moregames.setColor(fontcolor.r,fontcolor.g,fontcolor.b,fontcolor.a);
				moregames.setShadowColor(shadecolor.r,shadecolor.g,shadecolor.b,shadecolor.a);
				moregames.setUpTouch(shared.file.gameatlas.findRegion("white"),group,shared.cursor);
				moregames.setX((int)(background.getX()+(background.getWidth()-moregames.getWidth())/2));
				// The more-games link sits 1.5125 policy-label heights above the policy link.
				moregames.setY(policy.getY()+policy.getHeight()*1.5125f);
				moregames.setVisible(true);

				float minmaxscale=0.8f;

				mmin = new ShadowLabel("0%",shared.file.smallscorefontatlas,group);

				// Both insets come from mmin's height before it is scaled. They are shared by all
				// four percentage labels: a quarter of that height in from the slider ends, and
				// 2.5% of it down from the bar top.
				float adjustx=mmin.getHeight()*0.25f;
				float adjusty=-mmin.getHeight()*0.025f;

				mmin.setScale(minmaxscale,minmaxscale);
				mmin.setColor(fontcolor.r,fontcolor.g,fontcolor.b,fontcolor.a);
				mmin.setShadowColor(shadecolor.r,shadecolor.g,shadecolor.b,shadecolor.a);
				mmin.setUpTouch(shared.file.gameatlas.findRegion("white"),group,shared.cursor);
				mmin.setX(music.leftgetX()+adjustx);
				mmin.setY(music.barTop()+adjusty);
				mmin.setVisible(true);

				mmax = new ShadowLabel("100%",shared.file.smallscorefontatlas,group);
				mmax.setScale(minmaxscale,minmaxscale);
				mmax.setColor(fontcolor.r,fontcolor.g,fontcolor.b,fontcolor.a);
				mmax.setShadowColor(shadecolor.r,shadecolor.g,shadecolor.b,shadecolor.a);
				mmax.setUpTouch(shared.file.gameatlas.findRegion("white"),group,shared.cursor);
				// The 100% labels are right-aligned to the slider's maximum X minus the same
				// inset.
				mmax.setX(music.getMaxX()-mmax.getWidth()-adjustx);
				mmax.setY(music.barTop()+adjusty);
				mmax.setVisible(true);

				smin = new ShadowLabel("0%",shared.file.smallscorefontatlas,group);
				smin.setScale(minmaxscale,minmaxscale);
				smin.setColor(fontcolor.r,fontcolor.g,fontcolor.b,fontcolor.a);
				smin.setShadowColor(shadecolor.r,shadecolor.g,shadecolor.b,shadecolor.a);
				smin.setUpTouch(shared.file.gameatlas.findRegion("white"),group,shared.cursor);
				smin.setX(sound.leftgetX()+adjustx);
				smin.setY(sound.barTop()+adjusty);
				smin.setVisible(true);

				smax = new ShadowLabel("100%",shared.file.smallscorefontatlas,group);
				smax.setScale(minmaxscale,minmaxscale);
				smax.setColor(fontcolor.r,fontcolor.g,fontcolor.b,fontcolor.a);
				smax.setShadowColor(shadecolor.r,shadecolor.g,shadecolor.b,shadecolor.a);
				smax.setUpTouch(shared.file.gameatlas.findRegion("white"),group,shared.cursor);
				smax.setX(sound.getMaxX()-smax.getWidth()-adjustx);
				smax.setY(sound.barTop()+adjusty);
				smax.setVisible(true);

				shade.setZIndex(0);
				background.setZIndex(5);
				xout.setZIndex(10);
				moregames.setZIndex(15);
				policy.setZIndex(15);
				smin.setZIndex(15);
				smax.setZIndex(15);
				mmin.setZIndex(15);
				mmax.setZIndex(15);
				// The sliders are raised above every label.
				music.setZIndex(150);
				sound.setZIndex(150);

				// Starts hidden; onscreen stays false, so the first setVisible(true) plays the
				// pop-in.
				setVisible(false);
	}

	public boolean check(){
		boolean touched=false;
		// Grey tint applied to a slider icon whose volume is zero.
		float dim=0.6f;

		// The back flag is cleared even when only the close button was pressed.
		if(shared.backbutton||xout.touched()){
			shared.file.playSound("xout");
			shared.backbutton=false;
			setVisible(false);
		}

		if(sound.check()){
			touched=true;
			if(shared.file.soundvolume!=sound.v){
				shared.file.soundvolume=sound.v;
			}
		}

		if(music.check()){
			touched=true;
			if(shared.file.musicvolume!=music.v){
				// When music goes from zero to non-zero, the current track is restarted. Its
				// volume is still the old zero at that point; the loop below then applies the new
				// level.
				if(shared.file.musicvolume==0&&music.v!=0){
					shared.gametrack[shared.trackindex].setVolume(shared.file.musicvolume);
					shared.gametrack[shared.trackindex].play();
				}

				shared.file.musicvolume=music.v;

				// Every track gets the new volume, not just the one playing.
				for(int t=0;t<SharedFiles.maxtracks;t++){
					shared.gametrack[t].setVolume(shared.file.musicvolume);
				}

				// Dragging music to zero pauses the current track rather than only muting it.
				if(music.v==0){
					shared.gametrack[shared.trackindex].pause();
				}
			}
		}

		// The checkbox flips showfish, updates its own display and plays a sound that depends on
		// the new state.
		if(swimming.touched()){
			shared.showfish=!shared.showfish;
			swimming.swap(shared.showfish);

			if(shared.showfish)shared.file.playSound("wildup");
			else shared.file.playSound("wilddown");
		}

		// Opens the language's site in the browser and reports the screen name to game services.
		if(moregames.touched()){
			touched=true;
			Gdx.net.openURI(shared.lang.url);
			shared.gameservices.setScreenName("Web Site");
		}

		if(policy.touched()){
			touched=true;
			Gdx.net.openURI("http://www.games.example/privacy/");
			shared.gameservices.setScreenName("Privacy Policy");
		}

		// Icon tints are set again on each call, so they always match the current slider values.
		if(music.v==0){
			music.icon.setColor(dim,dim,dim,1);
		}else{
			music.icon.setColor(1,1,1,1);

		}

		if(sound.v==0){
			sound.icon.setColor(dim,dim,dim,1);
		}else{
			sound.icon.setColor(1,1,1,1);

		}

		// True only when a slider or a link was handled; closing and the checkbox do not set it.
		return touched;
	}

	public void setVisible(boolean seeme){
		// The pop-in runs only on the change from hidden to shown: it scales from
		// popupscaleinitial up to 1 around the screen centre.
		if(!onscreen&&seeme){
			shared.file.playSound("popup");
			group.clearActions();
			group.setOrigin(shared.width/2,shared.height/2);
			group.setScale(SharedVariables.popupscaleinitial,SharedVariables.popupscaleinitial);
			group.addAction(Actions.scaleTo(1,1,SharedVariables.popuptime,Interpolation.elasticOut));
		}

		shade.setVisible(seeme);

		background.setVisible(seeme);
		music.setVisible(seeme);
		sound.setVisible(seeme);

		xout.setVisible(seeme);
		smin.setVisible(seeme);
		smax.setVisible(seeme);
		mmin.setVisible(seeme);
		mmax.setVisible(seeme);
		policy.setVisible(seeme);
		moregames.setVisible(seeme);

		swimming.setVisible(seeme);

		// Updated last, so the check at the top of this method sees the previous state.
		onscreen=seeme;
	}

}
