package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Top-level driver. It owns the menu, game and transition, and each Draw call runs one frame.
 * var.gamemode selects the handler: 0 menu, 1 game, 2 transition in, 3 transition out.
 */
public class MasterClass
{
		private boolean debug=false;  //for debug
	     public   Menu GameMenu;
	     public   MainGame BasicGame;
		 public   Transition GameTransition;
	     public   SharedVariables var;
		 public   SharedFiles file;
	     private ShapeRenderer shapeRenderer;
	     public boolean showmyad;

	     public 	MasterClass() 
	     {
	     
	    }			

		/**
		 * Must run before Init, setupClasses, loadData and CleanUp, since they all use var or
		 * file. var and file hold each other so either can reach the other.
		 */
		public void setUpShared(int mydevice)
		{
	    //Instantiate Shared Variables Class
	     var=new SharedVariables(mydevice);
	    //pass my this handler reference to variables
	    //so they can access the public methods
	     var.master=this;

	    //Instantiate Shared File Class
	     file=new SharedFiles();
		//connect files and vars
	     var.file=file;
	     file.var=var;
		}

		public void Init()
		{
			//Initialize
	    	showmyad=false;
			var.adcount=0;
		    var.gamemode=SharedVariables.mainmenu;
			var.destinationmode=SharedVariables.mainmenu;
			var.backbutton=false;
		    var.setupKeys(); 
		   	var.setMenuInput();
			
		    //set up android button interceptor (only used once)
		    Gdx.input.setCatchBackKey(true);
		    
		   // Runs before the cameras are built, because they are sized from var.width and
		   // var.height.
		   var.screenSetUp();

		   // camera serves the game and score stages, and topcamera serves the rest. Centering
		   // each on half the size puts world 0,0 at the bottom-left.
		   if (var.screenresize)
		   {
		      //set proportional screen resizing for game and other stages
	     	  var.camera=new OrthographicCamera(var.width, var.height);
	  		  var.camera.position.set(var.width / 2, var.height / 2, 0);
	  		  var.gamestage.getViewport().setCamera(var.camera);
	  		  var.ingamescorestage.getViewport().setCamera(var.camera);
		      // separate camera for background, ads, in-app purchase, menu and transition stages
	  		  var.topcamera=new OrthographicCamera(var.width, var.height);
	  		  var.topcamera.position.set(var.width / 2, var.height / 2, 0);
	  		  var.backstage.getViewport().setCamera(var.topcamera);
	  		  var.adsiapstage.getViewport().setCamera(var.topcamera);
	  		  var.menustage.getViewport().setCamera(var.topcamera);
 		 	  var.transitionstage.getViewport().setCamera(var.topcamera);
		   }	
	    	 //Make shaper renderer for debug
		     if (debug)
		     	 shapeRenderer = new ShapeRenderer();
		}
		
		/**
		 * Game, then menu, then transition. Each var reference is set right after its object is
		 * built.
		 */
		public void setupClasses()
		{
		 //Instantiate my Single Player Game Stage (this only happens once)
		 BasicGame=new MainGame(var);
		 var.BasicGame=BasicGame;
		
		 //Attach game screen to menu system and do its setup operations
		 GameMenu=new Menu(var);
		 var.GameMenu=GameMenu;
		 var.GameMenu.Init();  
		 var.continueSetupCommon();
		
		 //Make my cursor layer
		 var.cursorlayer=new Group();
		 // The cursor layer goes on the game stage after the menu setup, so it is drawn above
		 // actors added before it.
		 var.gamestage.addActor(var.cursorlayer);
		 var.cursor.setImage(file.gameatlas.findRegion("cursor"),var.cursorlayer);
		 // Speed scales with screen height. For example, 800 pixels tall gives 520.
		 var.cursor.setSpeed(var.height*0.65f);   

		 //Make my transition class
		 GameTransition=new Transition();
		 GameTransition.Init(var);	
		 var.transition=GameTransition;
		}

		public void loadData()
		{
		    var.loadPrefs(); 
		    var.checkLoadData();
		}
		/**
		 * Each due ingamead flag yields one interstitial: the flag is cleared and adcount is
		 * raised. Nothing here resets showmyad, so showingad is cleared only until the first ad.
		 */
		public void showAd()
		{
		    //Show an interstitial when one is due
		    //and ads are not suppressed for first time players
		    if (var.ingamead&&  !var.firsttimenoads)
		    {
		        showmyad=true;
		        var.gameservices.setScreenName("InterStitial");
		        var.lang.showingad=true;
				var.adcount++;
				var.ingamead=false;
		    }
			if (!showmyad)
				var.lang.showingad=false;

		}

		private void changeScreenName()
		{
			if (var.gamemode==SharedVariables.mainmenu)
		       var.gameservices.setScreenName("Main Menu");
			if (var.gamemode==SharedVariables.maingame)
			   var.gameservices.setScreenName("Game "+(var.levelnumber+1));
		   var.firstscreen=false;
		}

		public void Draw()
		{
		    // One delta feeds the ad timers and every stage act, so they all advance together.
		    float timepassed=Gdx.graphics.getDeltaTime();
		    var.interstitialtimer+=timepassed;
		    var.rewardtimer+=timepassed;
			var.nativetimer+=timepassed;

		   if (var.firstscreen)
			   changeScreenName();

			var.checkPurchases();  
			//deal with music playing
			//if track not playing
			if (!var.gametrack[var.trackindex].isPlaying())
				if (var.file.musicvolume>0&& var.settingsloaded&&  !var.paused&&var.lang.focus)
				{
					//switch track
					var.trackindex++;
					if (var.trackindex==SharedFiles.maxtracks)
						var.trackindex=0;
					//set volume for all tracks
					for (int tr=0;tr<SharedFiles.maxtracks;tr++)
						var.gametrack[tr].setVolume(var.file.musicvolume);
					//play next track
					var.gametrack[var.trackindex].play();
				}

			 //Call relevent handler
			 switch (var.gamemode)
			 {
			   // Logic runs before the stages act and draw, so this frame already shows its
			   // changes.
			   case 0:
				   GameMenu.Logic();
				   break;
			   case 1:
				   BasicGame.Logic();
				   break;
			   case 2:
				   GameTransition.LogicIn();
				   break;
			   case 3:
				   GameTransition.LogicOut();
				   break;
			 }

		    //Draw backgrounds and such
		    if (var.camera!=null)
			 {
		    // camera is null when screenresize is false, and then neither camera is updated.
		    var.camera.update();
			var.topcamera.update();
			 }
			 Gdx.gl.glClearColor(0, 0, 0, 1);
			 Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			
             
			 // Draw order sets layering: background, game, score, menu, overlays, debug lines,
			 // then transitions on top.
			 var.backstage.act(timepassed);
		     var.backstage.draw();
			 //Draw Game Screen
			 var.gamestage.act(timepassed);
			 var.gamestage.draw();
		     //Draw the In Game Settings Area
			 var.ingamescorestage.act(timepassed);
			 var.ingamescorestage.draw();

		    if (var.GameMenu.visible)
			{
			     //Draw Menus
		         var.menustage.act(timepassed);
		         var.menustage.draw();
			}

		    // The overlay stage acts and draws only while one of its screens is up.
		    if (var.reward.onscreen||var.failed.onscreen
					||var.nativead.onscreen||var.gameoverscreen.active
		    		   ||var.iapscreen.onscreen||
					var.rate.onscreen||var.iapeffect.onscreen)
		    {
		     var.adsiapstage.act(timepassed);
		     var.adsiapstage.draw();
		    }

		    //Do debug outlines
		   if (debug)
		   {
			   // The game camera is used even for the map grid outlines.
			   shapeRenderer.setProjectionMatrix(var.camera.combined);
			   shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			   shapeRenderer.setColor(Color.RED);

		       //debug showing game collision objects.
			   if (var.gamemode==SharedVariables.maingame)
			   {
			      for (int ly=0;ly<var.table.deck.activecards;ly++)
					  if (var.table.deck.card[ly].active)
					  {
				          shapeRenderer.polygon(var.table.deck.card[ly].polygon.getTransformedVertices());
				      }
				   //Draw the rest of the wild cards
			      if (var.wildleftright.active)
			         shapeRenderer.polygon(var.wildleftright.polygon.getTransformedVertices());
			      if (var.wilddownup.active)
			         shapeRenderer.polygon(var.wilddownup.polygon.getTransformedVertices());
			      if (var.wildexpand.active)
			         shapeRenderer.polygon(var.wildexpand.polygon.getTransformedVertices());
			      if (var.wildupdown.active)
			         shapeRenderer.polygon(var.wildupdown.polygon.getTransformedVertices());
			      if (var.wildrightleft.active)
			         shapeRenderer.polygon(var.wildrightleft.polygon.getTransformedVertices());
			      if (var.wildspecific.active)
			         shapeRenderer.polygon(var.wildspecific.polygon.getTransformedVertices());
			      if (var.wildmultiple.active)
			         shapeRenderer.polygon(var.wildmultiple.polygon.getTransformedVertices());
			  }

			  if (var.gamemode==SharedVariables.mainmenu)
			  {
				 //debug to show map grid
				  GameMenu.levelscreen[GameMenu.activescreen].mapdecorgrid.drawDebug(shapeRenderer);
			  }

			 shapeRenderer.end();
	
	 	    }
	
		    //Draw screen transitions
		    var.transitionstage.act(timepassed);
		    var.transitionstage.draw();
		  
		    //Only change modes if leaving function has been called
			  //Wait until the native ad screen is closed
			  if (var.leaving)
				  if (!var.nativead.onscreen)
					  ChangeGameMode();
				  else if (var.ingamead)
					   showAd();
					 
		
		} //end draw

		  //Change game mode
		  private void ChangeGameMode()
		  {
		    //Load cloud data if signed in and not loaded yet
			  if (! var.lang.gotclouddata&&  !var.lang.loadingcloud)
			  {
			     if (var.gameservices.getSignedInGPGS())
				 {
  					 var.gameservices.loadCloudData();
				 }
			  }

		     //Do intermediate actions
			 //depending on where we coming from
			 switch (var.gamemode)
		  {
		    // A mode change takes three calls, each made while leaving is set. From 0 or 1 it goes
		    // to 2 and records the source. From 2 it hides the source, may show an ad, prepares
		    // the destination and goes to 3. From 3 it enters destinationmode.
		    case 0:
		       var.gamemode=SharedVariables.transitionin;//play transition
			   var.sourcemode=SharedVariables.mainmenu;//from menu
		       break;
		    case 1:
		       //from game
		       var.gamemode=SharedVariables.transitionin;//play transition
		       var.sourcemode=SharedVariables.maingame;//from game
		       break;

		    case 2:
		       var.gamemode=SharedVariables.transitionout;//stop transition play
			  if (var.sourcemode==SharedVariables.mainmenu)
				  GameMenu.HideAll();
			  if (var.sourcemode==SharedVariables.maingame)
				  BasicGame.HideAll();
			  //Show ad if appropriate
			  showAd();
				
		       // The destination gets its input and one Logic pass before mode 3 hands over to it.
		       if (var.destinationmode==SharedVariables.mainmenu)
			   {
				   //Switch to menu input
				   var.setMenuInput();
				   GameMenu.prepareLevelScreens();
				   GameMenu.Logic(); 
			   }
		       if (var.destinationmode==SharedVariables.maingame)
			   {
				   //Switch to game input
				   var.setGameInput();
				   BasicGame.Logic();
			   }
		       break;

		    case 3:
				  var.gamemode=var.destinationmode;//game mode
		       break;
		    default:
		       break;

		  }

		   //Change Screen Name
		   changeScreenName();
 		   // Cleared on every path. Draw calls this only when leaving is set and no native ad is
 		   // on screen, so a step waits for that ad to close.
 		   var.leaving=false;  //set this to false in any case
		} //End change game mode

		/**
		 * GameTransition is null-checked because setupClasses may not have run. var and file must
		 * already exist.
		 */
		public void CleanUp()
		{
		    //Obliterate all stages for game closing
		    var.backstage.dispose();
		    var.menustage.dispose();
		    var.gamestage.dispose();
		    var.ingamescorestage.dispose();
		    var.adsiapstage.dispose();
		    var.transitionstage.dispose();
		    if (GameTransition!=null)
				GameTransition.cleanup();
		    file.cleanUp();
		}

}
