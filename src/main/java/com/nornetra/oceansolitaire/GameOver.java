/*
 * Runs the end-of-level panel. It drops a score panel onto the stage, drains the level score into
 * a shrinking bar while filling up to three stars, and saves the star result and unlocks. When all
 * three stars are earned, the player picks one of three chests, and a random prize is granted and
 * shown. start(points) resets every per-run value and must run before update(); the caller runs
 * update() each frame, and it steps a phase counter from the bar fill, through the star animation,
 * chest reveal, chest pick and prize display, to idle phases where only the buttons bounce. The
 * next, restart and home buttons are read every frame and set the shared destination and leaving
 * flag, and hideAll() tears the panel down.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class GameOver
{
	private SharedVariables vars;
	
	public TouchImage home;
	/**
	 * Gap between the panel background and the button row, a quarter of the home button's height;
	 * getHeight() adds it into the panel height used to place the background.
	 */
	private int bspacer;
	public TouchImage reset;
	public TouchImage next;
	
	public TextureAtlas chestatlas;
	
	/**
	 * Four stage layers added in this order, so bubbles draw under the panel, the prize-won
	 * display over it, and the info text over everything.
	 */
	private Group group,textgroup,bubblegroup,prizewongroup;
	
	private Image background;
	private Image star[] = new Image[numstars];
	private Image nostar[] = new Image[numstars];
	private Image prizewonimage[] = new Image[3];
	private Image button[] = new Image[3];
	private ShadowLabel label[] = new ShadowLabel[3];
	private Image questionmark[] = new Image[3];
	private Image noprize[] = new Image[3];
	private AnimatedImage prize[] = new AnimatedImage[3];
	/**
	 * Fraction of the score bar still shown, from 1 at start down to 0; once it reaches 0
	 * barFillPhase stops rebuilding the bar.
	 */
	private float starw,starh, scorebarlen = 0;
	private Image scorebackground,scorebar,scorestarfish;
	private int scorebarx,scorebary,barwidth,barheight,prizey;
	private ShadowLabel scorelabel;
	
	/**
	 * stars first holds score/totalscore*3 clamped to 1..3 and is then replaced by the sum of
	 * starsize; starspeed is the stars filled per second during the bar fill; starsize holds each
	 * slot's fill from 0 to 1.
	 */
	private float stars,starspeed,starsize[] = new float[numstars];
	private float time;
	public boolean active = false;
	/**
	 * score is the level's points; newscore counts down from it to 0 during the bar fill.
	 */
	private int score,newscore;
	/**
	 * Seconds for the question-mark pop; chests and no-prize icons wait this long before they
	 * appear.
	 */
	private float qtime = 0.50f;
	/**
	 * Hit areas the size of a star, laid over the three chests for the pick.
	 */
	private TouchPad touch[] = new TouchPad[3];
	
	private Image ray[] = new Image[numrays];
	/**
	 * Index of the chest that wobbled last; 4 matches no chest, so the first wobble may pick any
	 * of the three.
	 */
	public int lastchest = 4;
	
	private Random rand;
	/**
	 * prizewon is the code returned by pickPrizeWon, which update() treats as a token when below
	 * 10; treasurepicked is the chosen chest index.
	 */
	private int prizewon,treasurepicked;
	private boolean treasurewon = false;
	private MultiStrokeLabel infotext,collectinfo;
	/**
	 * bubbletimer limits bubble updates to the first 1.25 s; diff is the score drained per second,
	 * score/speed, so the count reaches zero in about speed seconds.
	 */
	private float bubbletimer = 0, diff;
	private BubbleEffect bubbles;
	private FadeSoundClass barfillsound;
	private boolean fillsound = false;
	public TokenBar tokenbar;
	private boolean buttonbounced = false;
	public MoreGames moregames;
	
	/**
	 * phase selects the step update() runs; oldstars is the saved star count for this level before
	 * this run, or -1 if it was never completed.
	 */
	private int phase,oldstars;
	
	private static final int numrays = 2, numstars = 3;
	/**
	 * Nominal seconds for both the score drain and the star fill.
	 */
	public static final float speed = 2.5f;
	/**
	 * forcewin, when non-zero, is the wild card forced as this level's prize because this run
	 * first reached an unlock level; pickPrizeWon applies it only on levels that are multiples of
	 * ten. wildeffectindex alternates which wild effect doWildEffects starts.
	 */
	private int forcewin,wildeffectindex = 0;
	private String prizesound;
	/**
	 * endlevel is true on the last puzzle; showleader is true when this run posted leaderboard
	 * points, so the info text is faded before the stars animate.
	 */
	private boolean endlevel = false, showleader = false;
	/**
	 * -1 means the collect hint timer is off; any other value is the seconds since the hint
	 * scrolled on.
	 */
	private float collecttimer = -1;
	/**
	 * Number of fully earned stars, the value saved per level.
	 */
	private int intstars = 0;
	private static final float qscale = 0.65f;
	
	public GameOver(final SharedVariables setvars,Stage stage)
	{
		vars = setvars;
		
		bubblegroup = new Group();
		stage.addActor(bubblegroup);
		
		group = new Group();
		stage.addActor(group);
		
		prizewongroup = new Group();
		stage.addActor(prizewongroup);
		
		textgroup = new Group();
		stage.addActor(textgroup);
		
		
		// home is built before the background because getHeight(), used to place the background,
		// reads its height and bspacer.
		home = new TouchImage(vars.file.gameatlas.findRegion("home"),vars.file.gameatlas.findRegion("white"),group,vars.cursor);
		bspacer = home.getHeight()/4;
		reset = new TouchImage(vars.file.gameatlas.findRegion("restart"),vars.file.gameatlas.findRegion("white"),group,vars.cursor);
		next = new TouchImage(vars.file.gameatlas.findRegion("next"),vars.file.gameatlas.findRegion("white"),group,vars.cursor);
		
		background = new Image(vars.file.gameatlas.findRegion("gameoverbg"));
		group.addActor(background);
		background.setVisible(true);
		// Centres the background horizontally; the int cast snaps it to whole pixels.
		background.setX((int)(vars.width-background.getWidth())/2);
		  
		// Puts the top of the whole panel (background, spacer and buttons) half its height above
		// screen centre, then places the background 1.125 of its own height below that, leaving an
		// eighth of its height free above it.
		background.setY((int)((vars.height/2+getHeight()/2)-(background.getHeight()*1.125f)));
		
		for(int s=0;s<3;++s)
		{
			star[s] = new Image(vars.file.gameatlas.findRegion("gameoverstar"));
			group.addActor(star[s]);
			star[s].setVisible(true);
			nostar[s] = new Image(vars.file.gameatlas.findRegion("gameovernostar"));
			group.addActor(nostar[s]);
			nostar[s].setVisible(true);
			// start() centres each pad on a chest whenever chests are built.
			touch[s] = new TouchPad(vars.file.gameatlas.findRegion("white"),group,vars.cursor,(int)star[s].getWidth(),(int)star[s].getHeight());
			touch[s].setVisible(true);			
		}
		
		// Full star size, kept because star images get replaced by cropped copies whose widths
		// shrink.
		starh = (int)star[0].getHeight();
		starw = (int)star[0].getWidth();
		
		// The middle empty star is centred at 53% of the background width, a tenth of the
		// background height below its top; the side ones sit 1.25 star widths to either side,
		// truncated to whole pixels.
		nostar[1].setX((background.getX()+background.getWidth()*0.53f)-(nostar[1].getWidth()/2));
		nostar[1].setY(background.getY()+background.getHeight()-nostar[1].getHeight()-background.getHeight()*0.1f);
		float spacer = nostar[0].getWidth()*1.25f;spacer = (int)spacer;
		nostar[0].setX(nostar[1].getX()-spacer);
		nostar[2].setX(nostar[1].getX()+spacer);
		nostar[0].setY(nostar[1].getY());
		nostar[2].setY(nostar[1].getY());
		
		// Filled stars are centred inside the empty star slots so both outlines line up.
		for(int s=0;s<numstars;++s)
		{
			star[s].setX(nostar[s].getX()+(nostar[s].getWidth()-starw)/2);
			star[s].setY(nostar[s].getY()+(nostar[s].getHeight()-starh)/2);
		}
		
		scorebackground = new Image(vars.file.gameatlas.findRegion("gameoverscore"));
		group.addActor(scorebackground);
		scorebackground.setVisible(true);
		scorebar = new Image(vars.file.gameatlas.findRegion("gameoverscorebar"));
		group.addActor(scorebar);
		scorebar.setVisible(true);
		scorestarfish = new Image(vars.file.gameatlas.findRegion("gameoverstarfish"));
		group.addActor(scorestarfish);
		scorestarfish.setVisible(true);
		// The score frame is shifted right by 45% of the starfish width, and the starfish hangs
		// half its width past the frame's left edge, so the two together sit near the background's
		// centre.
		scorebackground.setX((background.getX()+background.getWidth()/2)-scorebackground.getWidth()/2+scorestarfish.getWidth()*0.45f);
		scorestarfish.setX(scorebackground.getX()-scorestarfish.getWidth()*0.5f);		
		scorebar.setX((scorebackground.getX()+scorebackground.getWidth()/2)-scorebar.getWidth()*0.49f);
		scorebackground.setY(nostar[0].getY()-scorebackground.getHeight()*1.275f);
		scorebar.setY(scorebackground.getY()+(scorebackground.getHeight()-scorebar.getHeight())/2);
		// The bar's position and full size are saved because barFillPhase replaces the bar image
		// with cropped copies every frame.
		scorebarx = (int)scorebar.getX();
		scorebary = (int)scorebar.getY();
		barwidth = (int)scorebar.getWidth();
		barheight = (int)scorebar.getHeight();
		scorestarfish.setY(scorebackground.getY()-(scorestarfish.getHeight()-scorebackground.getHeight())/2);
		scorelabel = new ShadowLabel("0",vars.file.buttonfontatlas,group);
		scorelabel.setOffSetX(4f);
		scorelabel.setColor(6f/255f,49f/255f,100f/255f,0.85f);
		scorelabel.setShadowColor(1,1,1,0.5f);
		scorelabel.setVisible(true);
		
		// Vertical centre line for question marks, chests and no-prize icons, at 42.5% of the
		// background height.
		prizey = (int)(background.getY()+background.getHeight()*0.425f);
		
		// Question marks start shown and no-prize icons hidden; both are scaled about their
		// centres.
		for(int s=0;s<3;++s)
		{
			questionmark[s] = new Image(vars.file.gameatlas.findRegion("questionmark"));
			group.addActor(questionmark[s]);
			questionmark[s].setOrigin(questionmark[s].getWidth()/2,questionmark[s].getHeight()/2);
			questionmark[s].setScale(qscale,qscale);
			questionmark[s].setX(star[s].getX()+(star[s].getWidth()-questionmark[s].getWidth())/2);
			questionmark[s].setY(prizey-questionmark[s].getHeight()*0.55f);
			questionmark[s].setVisible(true);
			questionmark[s].setOrigin(questionmark[s].getWidth()/2,questionmark[s].getHeight()/2);
			
			noprize[s] = new Image(vars.file.gameatlas.findRegion("noprize"));
			group.addActor(noprize[s]);
			noprize[s].setOrigin(questionmark[s].getWidth()/2,questionmark[s].getHeight()/2);
			noprize[s].setScale(0.65f,0.65f);
			noprize[s].setX(star[s].getX()+(star[s].getWidth()-noprize[s].getWidth())/2);
			noprize[s].setY(prizey-noprize[s].getHeight()*0.55f);
			noprize[s].setVisible(false);
			noprize[s].setOrigin(noprize[s].getWidth()/2,noprize[s].getHeight()/2);
		}
		
		
		
		// The buttons sit at 15%, 45% and 76% across the background, along its bottom edge.
		home.setX((int)(background.getX()+background.getWidth()*0.150f));
		home.setY((int)(background.getY()+background.getHeight()*0.013f));
		home.setVisible(true);
		reset.setX((int)(background.getX()+background.getWidth()*0.450f));
		reset.setY((int)(background.getY()-background.getHeight()*0.010f));		
		reset.setVisible(true);
		next.setX((int)(background.getX()+background.getWidth()*0.760f));
		next.setY((int)(background.getY()+background.getHeight()*0.010f));
		next.setVisible(true);
		
		// Rays stay hidden until animateRays shows them behind a won prize.
		for(int s=0;s<numrays;++s)
		{
			ray[s] = new Image(vars.file.gameatlas.findRegion("rays"));
			group.addActor(ray[s]);
			ray[s].setVisible(false);
			ray[s].setOrigin(ray[s].getWidth()/2,ray[s].getHeight()/2);
		}
		
		// The panel starts one screen height up, off screen; start() animates it down.
		group.setX(0);
		group.setY(vars.height);
		
		rand = new Random(System.currentTimeMillis());		
				
		// Both info labels use the table's text style, with per-language position offsets.
		infotext = new MultiStrokeLabel("0",vars.file.buttonfontatlas,textgroup,(int)(vars.width*0.90f));
		
		infotext.setAdjustX(CardTable.infotextadjustx);
		if(vars.lang.lang.equals("kr"))infotext.setAdjustX(0.070f);
		infotext.setAdjustY(CardTable.infotextadjusty);
		if(vars.lang.lang.equals("cz")||vars.lang.lang.equals("pl"))infotext.setAdjustY(-0.080f);
		if(vars.lang.lang.equals("kr"))infotext.setAdjustY(-0.090f);
		infotext.setScale(CardTable.infotextscale,CardTable.infotextscale);
		infotext.setVisible(false);		
		infotext.setColor(CardTable.infotextcolor.r,CardTable.infotextcolor.g,CardTable.infotextcolor.b,CardTable.infotextcolor.a);
		infotext.setStrokeColor(CardTable.infotextstroke.r,CardTable.infotextstroke.g,CardTable.infotextstroke.b,CardTable.infotextstroke.a);
		
		collectinfo = new MultiStrokeLabel(vars.lang.collect3,vars.file.buttonfontatlas,textgroup,(int)(vars.width*0.90f));
		
		collectinfo.setAdjustX(CardTable.infotextadjustx);
		if(vars.lang.lang.equals("kr"))collectinfo.setAdjustX(0.070f);
		collectinfo.setAdjustY(CardTable.infotextadjusty);
		if(vars.lang.lang.equals("cz")||vars.lang.lang.equals("pl"))collectinfo.setAdjustY(-0.080f);
		if(vars.lang.lang.equals("kr"))collectinfo.setAdjustY(-0.090f);
		collectinfo.setScale(CardTable.infotextscale,CardTable.infotextscale);
		infotext.setVisible(false);		
		collectinfo.setColor(CardTable.infotextcolor.r,CardTable.infotextcolor.g,CardTable.infotextcolor.b,CardTable.infotextcolor.a);
		collectinfo.setStrokeColor(CardTable.infotextstroke.r,CardTable.infotextstroke.g,CardTable.infotextstroke.b,CardTable.infotextstroke.a);
		
		
		
		// Three counter badges with '+n' labels live in prizewongroup, so they scale and fade
		// together with the prize icons.
		for(int r=0;r<3;++r)
		{
			button[r] = new Image(vars.file.gameatlas.findRegion("wildcount"));		
			prizewongroup.addActor(button[r]);		
			
			label[r] = new ShadowLabel("+1",vars.file.buttonfontatlas,prizewongroup);		
			label[r].setColor(0.7490196078431373f,0.25882352941176473f,0.08627450980392157f,1);
			label[r].setShadowColor(1,1,1,1);
			label[r].setOffSetX(4f);
		}
		
		bubbles = new BubbleEffect(vars,bubblegroup);
		bubbles.setVisible(false);
		bubblegroup.setX(0);
		bubblegroup.setY(vars.height);
		
		barfillsound = new FadeSoundClass(vars,"starbar");
				
		// Layering is set, then the panel is hidden until start().
		setZIndex();
		hideAll();		
	}
	
	/**
	 * Full panel height: background, spacer and button row.
	 */
	private int getHeight()
	{			
		return (int)(background.getHeight()+bspacer+home.getHeight());
	}
	
	/**
	 * Right-aligns the count inside the score frame with a margin of 10% of the frame width and
	 * centres it vertically; some languages use a different vertical factor.
	 */
	private void updateScoreLabel(int myscore)
	{
		scorelabel.setText(""+myscore,vars.file.buttonfontatlas,group);	
		scorelabel.setColor(CardTable.infotextcolor.r,CardTable.infotextcolor.g,CardTable.infotextcolor.b,CardTable.infotextcolor.a);
		scorelabel.setShadowColor(CardTable.infotextstroke.r,CardTable.infotextstroke.g,CardTable.infotextstroke.b,CardTable.infotextstroke.a);
		
		scorelabel.setX(scorebackground.getX()+scorebackground.getWidth()-scorelabel.getWidth()-scorebackground.getWidth()*0.1f);
		scorelabel.setY(scorebackground.getY()+((scorebackground.getHeight()/2)-scorelabel.getHeight()*0.65f));
		if(vars.lang.lang.equals("cz")||vars.lang.lang.equals("kr")||vars.lang.lang.equals("pl"))scorelabel.setY(scorebackground.getY()+((scorebackground.getHeight()/2)-scorelabel.getHeight()*0.495f));	
		if(vars.lang.lang.equals("vn")||vars.lang.lang.equals("ru"))scorelabel.setY(scorebackground.getY()+((scorebackground.getHeight()/2)-scorelabel.getHeight()*0.455f));
		scorelabel.setVisible(true);
	}
	
	/**
	 * Resets all per-run state for the level just finished. vars.levelnumber is still its
	 * zero-based index here; the last line advances it, so update() and pickPrizeWon see the
	 * one-based number of this level.
	 */
	public void start(int points)
	{
		// The touched() results are discarded; each button is read once before the panel opens.
		home.touched();
		reset.touched();
		next.touched();
		// Whether this level's treasure was already taken, stored under w-<level number>, the same
		// key pickPrizeWon writes.
		treasurewon = vars.prefs.getBoolean("w-"+(vars.levelnumber+1),false);
		endlevel = false;
		
		// On every fifth level, wild effects that are not running are hidden; wildeffectindex
		// starts at 1 when the wild card effect is already running, so doWildEffects starts the
		// other one next.
		if((vars.levelnumber+1)%5==0)
		{
			wildeffectindex = 0; 
			if(!vars.wildwildcard.active)vars.wildwildcard.hide();
			else wildeffectindex = 1;
			
			if(!vars.wildrightleft.active)vars.wildrightleft.hide();
		}
		
		// On the final puzzle there is no next level, so the next button is hidden.
		if(vars.levelnumber+1==vars.numpuzzles)endlevel = true;
		
		next.setVisible(!endlevel);
		
		collecttimer = -1;
		active = true;
		phase = 0;
		vars.BasicGame.gameovershown = true;
		vars.shade.shade.setVisible(true);
		vars.shade.shadegroup.setVisible(true);
		vars.shade.shadegroup.clearActions();
		Gdx.input.setInputProcessor(vars.adsiapstage);
		score = points;
		newscore = score;
		
		// Score drained per second: 500 points with speed 2.5 gives 200.
		diff = (score/(speed));
		
		scorebarlen = 1.0f;
		updateScoreLabel(score);
		// Example: 700 of a total 1000 points gives 2.1 stars; values below 1 are raised to 1 and
		// values above 3 are capped at 3.
		stars = (float)score/vars.table.shuffle.totalscore;
		stars = stars*3;
		if(stars>3)stars = 3;
		if(stars<1)stars = 1;
		// Fill rate rounded up to two decimals, so filling `stars` takes about speed seconds; 3
		// stars fill at about 1.2 per second.
		starspeed = (stars/speed)*100f;		
		starspeed = (float) Math.ceil(starspeed);
		starspeed /= 100f;
		
		// Rays and prize icons from a previous run are hidden.
		for(int sz=0;sz<numrays;++sz)
		{
			if(ray[sz]!=null)ray[sz].setVisible(false);		
		}
		
		for(int r=0;r<3;++r)
		{		
			if(prizewonimage[r]!=null)prizewonimage[r].setVisible(false);			
		}
	
		// Per-slot fill: slots below floor(stars) are full, slots above are empty, and the slot
		// equal to floor(stars) gets the remainder; a partial fill above 0.66 is cut to 0.66. For
		// 2.8 this gives 1, 1, 0.66 (total 2.66); for 3 it gives 1, 1, 1.
		float newstars = 0;
		int sz;
		for(sz=0;sz<3;++sz)
		{	
			noprize[sz].setVisible(false);
			if(prize[sz]!=null)prize[sz].setVisible(false);
			star[sz].clearActions();
			star[sz].setScale(1.0f,1.0f);
			star[sz].setRotation(0);
			setStar(sz,0);
			if(Math.floor(stars)>sz)starsize[sz] = 1;
			else if(Math.floor(stars)<sz) starsize[sz] = 0;
			else starsize[sz] = stars-sz;
			
			if(starsize[sz]<1.0f && starsize[sz]>0.66f) starsize[sz] = 0.66f;
			newstars += starsize[sz];
		}
		
		// stars becomes that sum, so it equals 3 only when all three slots are full, which the
		// later stars==3 tests rely on.
		stars = newstars;
		intstars = 0;
		for(sz=0;sz<numstars;++sz)
		{
			if(starsize[sz]==1.0f) intstars++;
		}
		
		group.setVisible(true);
		bubblegroup.setVisible(true);
		group.setX(0);		
        group.clearActions();
        group.setY(vars.height);
		// Drops the panel and bubbles from above over 1.5 s; barFillPhase waits for this drop to
		// end.
		group.addAction(Actions.moveTo(0,0,1.5f,Interpolation.bounceOut));
		bubblegroup.setX(0);		
		bubblegroup.setY(vars.height);
		bubblegroup.clearActions();
		bubblegroup.addAction(Actions.sequence(Actions.moveTo(0,0,1.5f,Interpolation.bounceOut)));
		vars.file.playSound("gameover");
			
		forcewin = 0;
				
		// Saved best for this level, -1 if never completed; it is read before the new result is
		// saved, so phase 1 can tell whether three stars and the treasure were already had.
		String lvstring = "lv-"+(vars.levelnumber+1);
		oldstars = vars.prefs.getInteger(lvstring,-1);
		showleader = false;
		
		// First completion adds leaderboard points by decade of the level index: 0 to 9 give 50,
		// 10 to 19 give 100, and index 23 gives (2+1)*50 = 150.
		if(oldstars==-1)
		{
			int lpoints = ((vars.levelnumber/10)+1)*50;					
			vars.leaderboardscore = vars.leaderboardscore + lpoints;
			
			// Achievements and the score are sent only when signed in; the info text shows the
			// points, preceded on the final puzzle by the all-puzzles text and a '|' separator.
			if(vars.gameservices.getSignedInGPGS())			
			{				
				vars.gameservices.incrementAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER_1",1);
				vars.gameservices.incrementAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER_2",1);
				vars.gameservices.incrementAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER_3",1);			
				
				String lstring = new String();
				if(endlevel) lstring = vars.lang.allpuzzles+"|";
				lstring = lstring+"+"+lpoints+ " "+vars.lang.leaderboardpoints;
				infotext.rollOn(lstring,vars);
				
				vars.gameservices.submitScoreGPGS(vars.leaderboardscore);
				showleader = true;
			}			
		}
		
		// Only an improved full-star count is saved. maxlevel advances only when a new index is
		// passed, and reaching one of the unlock levels then forces a specific wild card as the
		// prize.
		if(intstars>oldstars)
		{
			if(vars.levelnumber>vars.maxlevel)
			{
				vars.maxlevel = vars.levelnumber;
				
				if(vars.maxlevel==CardWild.levelrequired[1]) forcewin = CardWild.wildorder[3];				
				if(vars.maxlevel==CardWild.levelrequired[2]) forcewin = CardWild.wildorder[4];				
				if(vars.maxlevel==CardWild.levelrequired[2]+10) forcewin = CardWild.wildorder[5];				
				if(vars.maxlevel==CardWild.levelrequired[2]+20) forcewin = CardWild.wildorder[6];				
			}
						
			vars.prefs.putInteger(lvstring,intstars);
			vars.savePrefs(false);
			vars.prefs.flush();
		}
		
		// The last digit of the level number picks the treasure: 0 a large chest, 5 a small chest,
		// anything else a shell.
		int leftover = (vars.levelnumber+1)%10;		
		String qstring = "questionmark";
		
		// If this level already had three stars and its treasure was taken, an opened treasure
		// image from chestatlas replaces the question marks.
		if(oldstars==3 && treasurewon)
		{
			if(leftover==0)qstring = new String("largechestopen");
			else if(leftover==5)qstring = new String("smallchestopen");
				 else qstring = new String("shellopen");
		}
		
		// Question marks are rebuilt each run because their region may change; the old actors are
		// removed from the group first.
		for(sz=0;sz<3;++sz)
		{			
			if(questionmark[sz]!=null)
			{
				questionmark[sz].setVisible(false);
				questionmark[sz].remove();
			}
			
			if(!qstring.equals("questionmark")) questionmark[sz] = new Image(chestatlas.findRegion(qstring));
			else questionmark[sz] = new Image(vars.file.gameatlas.findRegion(qstring));
			
			group.addActor(questionmark[sz]);
			questionmark[sz].setOrigin(questionmark[sz].getWidth()/2,questionmark[sz].getHeight()/2);
			questionmark[sz].setScale(qscale,qscale);
			questionmark[sz].setX(nostar[sz].getX()+(nostar[sz].getWidth()-questionmark[sz].getWidth())/2);
			questionmark[sz].setY(prizey-questionmark[sz].getHeight()*0.55f);
			questionmark[sz].setVisible(true);
			questionmark[sz].setOrigin(questionmark[sz].getWidth()/2,questionmark[sz].getHeight()/2);
		}
		
		// Only the middle opened treasure is shown.
		if(oldstars==3 && treasurewon)
		{
			questionmark[0].setVisible(false);
			questionmark[2].setVisible(false);
		}
		
		// Chests are built only when a fresh three-star result can win a treasure; the chest sound
		// matches the treasure type.
		if(!(oldstars==3&&treasurewon))
		{		
			if(stars==3)
			{
				String prizestring = "shell";
				prizesound = "shell";
				if(leftover==0)
				{
					prizestring = new String("largechest");
					prizesound = "chest";
				}
					
				if(leftover==5)
				{
					prizestring = new String("smallchest");
					prizesound = "chest";
				}
					
				
				for(sz=0;sz<3;sz++)
				{	
					if(prize[sz]!=null)
					{
						prize[sz].actor.clearActions();
						prize[sz].setVisible(false);
						prize[sz].remove();
					}
					// Each chest is a fresh non-looping animation; its pad is centred on it and
					// read once so it starts clear.
					prize[sz] = new AnimatedImage(group,chestatlas,prizestring,0.08347246f);
					prize[sz].loop = false;					
					prize[sz].setMoveImage(vars);
					prize[sz].reset(false);
					prize[sz].loop = false;					
					prize[sz].setVisible(false);					
									
					prize[sz].setX((int)(nostar[sz].getX()+(nostar[sz].getWidth()-prize[sz].getWidth())/2));
					prize[sz].setY(prizey-prize[sz].getHeight()/2);
					prize[sz].setOrigin(prize[sz].getWidth()/2,prize[sz].getHeight()/2);
					touch[sz].setX(prize[sz].getX()+prize[sz].getWidth()/2-touch[sz].getWidth()/2);
					touch[sz].setY(prize[sz].getY()+prize[sz].getHeight()/2-touch[sz].getHeight()/2);
					touch[sz].touched();	
				}
			}
		}
		
		bubbles.setVisible(false);
		bubbles.start((int)(background.getWidth()*1.0f),(int)(background.getHeight()*0.7f),2);
		bubbletimer = 0;
		
		// Clears button state and any scale left from earlier bounces.
		home.touched();
	    home.clearActions();
	    home.setScale(1,1);
		reset.touched();
	    reset.clearActions();
	    reset.setScale(1,1);
	    next.touched();
	    next.clearActions();
	    next.setScale(1,1);
	    setZIndex();
	    // From here on levelnumber is the one-based number of the level just played.
	    vars.levelnumber++;
	}
	
	
	/**
	 * Per-frame driver. Phase 0 fills the bar; 1 animates the earned stars, or ends early if the
	 * treasure was already taken; 2 waits for the star animations; 3 shows chests or no-prize
	 * icons; 4 waits for a pick; 5 moves the picked chest to the centre; 6 waits and reveals the
	 * prize; 7 hands a token to the token bar; 8 idles. In phase 999 only the buttons bounce.
	 * Button checks, timers and effects run after the switch in every phase.
	 */
	public void update()
	{
		buttonbounced = false;
		
		switch(phase)
		{
			case 0:
				barFillPhase();
				break;
			case 1:
				if(oldstars==3 && treasurewon)
				{
					if(endlevel&&!moregames.onscreen)moregames.start(5.5f);
					infotext.rollOn(vars.lang.alreadyopened,vars);
					doButtonBounce();					
					phase = 999;
				}
				else
				{	countStarPhase();
				}
				break;
			case 2:
				{
					// Waits until no star still has actions queued by countStarPhase.
					boolean nextstep = true;				
					for(int sz=0;sz<3;++sz)
					{			 
						if(star[sz].getActions().size!=0) nextstep = false;
					}								
					
					if(nextstep)phase++;
				}
				break;
				
			case 3:
				// stars is the summed fill, so anything short of three full stars ends in the
				// no-prize path and phase 999.
				if(stars!=3)
				{
					infotext.rollOn(vars.lang.threestarsneeded,vars);					
					showNoPrize();					
				}
				else
				{
					infotext.rollOn(vars.lang.selecttreasure,vars);					
					showPrize();
				}
				break;
			case 4:
				{
					boolean gottouched = false;				
					// Each pad is polled; if several report a touch in the same frame, the last
					// wins the pick, and pickPrizeWon runs once per touched pad.
					for(int sz=0;sz<3;++sz)
					{			 
						if(touch[sz].touched())
						{
							infotext.fadeOut(0.5f);
							gottouched = true;						
							treasurepicked = sz;
							prizewon = pickPrizeWon();
						}
					}
					// Chest sounds stop once a pick is made; until then bounceChests keeps
					// wobbling one chest at a time.
					if(gottouched){vars.file.stopSound("shell");vars.file.stopSound("chest");phase++;}					
					else bounceChests(gottouched);
				}	
				break;				
			case 5:		
				// The unpicked chests fade. The picked one moves from its current actor state to
				// the prize point (53% across, 60.5% up) while turning upright; the rays and prize
				// icon use the same point.
				for(int sz=0;sz<3;sz++)
				{	
					prize[sz].moveimage.clearActions();
					
					if(sz!=treasurepicked)
					{
						prize[sz].actor.addAction(Actions.fadeOut(0.5f));	
					}
					else
					{
						prize[sz].setMoveImageFromActor();	
						prize[sz].moveimage.addAction(Actions.parallel(Actions.rotateTo(0,0.5f),Actions.moveTo((background.getX()+background.getWidth()*0.53f)-prize[sz].getWidth()/2,background.getY()+background.getHeight()*0.605f-prize[sz].getHeight()/2,0.50f,Interpolation.bounceOut)));
			
					}
				}
				if(endlevel&&!moregames.onscreen)moregames.start(2.25f);
				phase++;				
				break;
			case 6:
				{
					boolean chestmove = false;				
					animatePrize();				
					for(int sz=0;sz<3;++sz)
					{			 
						// Waits until no chest is still moving.
						if(prize[sz].moveimage.getActions().size!=0)chestmove = true;						
					}
					if(!chestmove)
					{ 
						if(forcewin!=0)infotext.rollOn(vars.lang.newwildcardunlocked,vars);
						phase++;
						animateRays();					
						showPrizeWon();
						// Codes below 10 are tokens, so the token bar is started. On level 1 a
						// collect hint also scrolls on, and collecttimer fades it four seconds
						// later.
						if(prizewon<10)
						{	
							tokenbar.start(prizewon);						
							if(vars.levelnumber==1)
							{	collectinfo.setText(vars.lang.collect3,vars.file.buttonfontatlas,textgroup,(int)(vars.width*0.85f));
								collectinfo.setColor(0.7882352941176471f,1,0.9686274509803922f,1);
								collectinfo.setStrokeColor(1f/255f,38f/255f,42f/255f,1);
								collectinfo.setVisible(true);
								collectinfo.setAdjustX(CardTable.infotextadjustx);
								if(vars.lang.lang.equals("kr"))collectinfo.setAdjustX(0.070f);
								collectinfo.setAdjustY(CardTable.infotextadjusty);
								if(vars.lang.lang.equals("cz")||vars.lang.lang.equals("pl"))collectinfo.setAdjustY(-0.080f);
								if(vars.lang.lang.equals("kr"))collectinfo.setAdjustY(-0.090f);
								// The hint starts one screen width to the right, at the x that
								// centres it once scrolled on, and two button heights above the
								// home button's bottom.
								collectinfo.setX(vars.width+(vars.width-collectinfo.getWidth())/2);
								collectinfo.setY(home.getY()+home.getHeight()+home.getHeight());
								collectinfo.scrollOn(vars,true);
								collecttimer = 0;
							}
						}				
					}
				
					setZIndex();
				}
				break;
			case 7:			
				animatePrize();
				if(prizewon<10)
				{	
					// The token is handed over only after the prize group's grow-and-bounce ends,
					// using the first icon's position and the group's scale.
					if(prizewongroup.getActions().size==0)
					{
						tokenbar.moveToken(prizewonimage[0].getX(),prizewonimage[0].getY(),prizewongroup.getScaleX());	
						phase++;
					}				
				}
				else
				{
					doButtonBounce();
				}
				setZIndex();				
				break;
			case 8:
				if(prizewon<10)tokenbar.checkAddCard();
				doButtonBounce();
				animatePrize();
				setZIndex();
				break;
			case 999:
				doButtonBounce();	
				break;
		}
		
		// Counts the collect hint's time on screen and fades it out after 4 s.
		if(collecttimer!=-1)
		{
			collecttimer+=Gdx.graphics.getDeltaTime();
			
			if(collecttimer>4)
			{
				collecttimer = -1;
				collectinfo.fadeOut(0.5f);
			}
		}
		
		if(moregames.onscreen)moregames.check();		
		
		// Next goes to the next level while one remains, otherwise to the main menu; the leaving
		// flag blocks repeat presses.
		if(next.touched()&&!vars.leaving)
		{
			vars.file.playSound("button");
			vars.leaving = true;
			
			if(vars.levelnumber<vars.numpuzzles)vars.destinationmode = SharedVariables.maingame;
			else vars.destinationmode = SharedVariables.mainmenu;
			vars.handleInGameAd();
			
			hideAll();
		}
	
		if(reset.touched())
		{
			// Undoes the advance made in start() so the same level is replayed.
			vars.levelnumber--;
			vars.file.playSound("button");
			vars.leaving = true;
			vars.destinationmode = SharedVariables.maingame;
			vars.handleInGameAd();
			
			hideAll();
		}
		
		if(home.touched()||vars.backbutton)
		{
			if(vars.backbutton)vars.backbutton = false;
			vars.file.playSound("button");
			
			// The interstitial is skipped when a video was clicked.
			if(!vars.BasicGame.videoclicked)
			{
				 vars.handleInterstitial();
				 if(vars.nativead.onscreen)hideAll();
			}
						
			vars.leaving = true;	
			vars.destinationmode = SharedVariables.mainmenu;
			// After the last puzzle the index is pulled back to numpuzzles-1 so it stays a valid
			// level.
			if(vars.levelnumber==vars.numpuzzles)vars.levelnumber--;
		}
		
		bubbletimer+=Gdx.graphics.getDeltaTime();
		
		// Bubbles are fed only during the first 1.25 s after start().
		if(bubbletimer<1.25f) bubbles.update((int)(background.getX()+background.getWidth()/2),(int)(background.getY()+background.getHeight()*0.7f));
		
		if(barfillsound.fadeout)
		{
			barfillsound.update();
		}
		
		// On every fifth level this keeps trying to start a wild effect; doWildEffects starts one
		// only when none is running.
		if(vars.levelnumber%5==0) doWildEffects();
	}
	
	/**
	 * Starts one wild effect on a random active card of the deck, but only when both effects are
	 * loaded and none of the four is running. It then flips wildeffectindex between 0 and 1 so the
	 * two effects alternate.
	 */
	private void doWildEffects()
	{
		
		if(vars.wildwildcard.loaded&&vars.wildrightleft.loaded&&!vars.wildupdown.active&&!vars.wilddownup.active&&!vars.wildwildcard.active&&!vars.wildrightleft.active)
		{
			Card tcard = vars.table.deck.card[vars.truerandom.nextInt(vars.table.deck.activecards)];	
			vars.table.wildcardactive = true;
			
			switch(wildeffectindex)
			{
				case 0:					
					vars.wildwildcard.start(tcard,0.0f);
					break;
				case 1:					
					vars.wildrightleft.start(tcard,0.0f);				
					break;
				default:
					break;
			}
			
			wildeffectindex++;
			if(wildeffectindex>1)wildeffectindex = 0;
		}
	}
	
	/**
	 * Chooses and grants the treasure, with levelnumber as the one-based level. n grows with the
	 * unlock levels: 2 before levelrequired[1]+1, then 3, rising to 4, 5 and 6 at levelrequired[2]
	 * plus 1, 11 and 21. Up to levelrequired[0] the base prize is 4; after that it is
	 * |wildorder[t]|-10 for a random t below n, made positive.
	 */
	private int pickPrizeWon()
	{	
		Random wrand = new Random(System.currentTimeMillis());
		int prval = 0;		
				
		int n = 1;
		
		if(vars.levelnumber<=CardWild.levelrequired[0])prval = -4;		
		else
		{		
			if(vars.levelnumber<CardWild.levelrequired[1]+1)n=2;
			else
			{	n=3;
				if(vars.levelnumber>=CardWild.levelrequired[2]+1)n=4;
				if(vars.levelnumber>=CardWild.levelrequired[2]+10+1)n=5;
				if(vars.levelnumber>=CardWild.levelrequired[2]+20+1)n=6;
			}
					
			int t = wrand.nextInt(n);
			prval = (Math.abs(CardWild.wildorder[t])-10);			
		}		
		
		prval= Math.abs(prval);
		n++;	
		
		// On the final puzzle the shown prize is wildorder[4], and each of the wild cards at
		// wildorder[4], [5] and [6] gains 9.
		if(endlevel)		
		{
			prval = Math.abs(CardWild.wildorder[4]);				
			for(int r=0;r<3;r++)
			{
				vars.table.wildcount[Math.abs(CardWild.wildorder[r+4])] = vars.table.wildcount[Math.abs(CardWild.wildorder[r+4])]+9;		
				vars.table.wild.updateCount(CardWild.wildorder[r+4], false);
			}		
		}
		else
		{
			// On fifth levels that are not tenths, n is cut by 4 when above 4, and the wild card
			// |wildorder[t]| for a random t below n gains one. On tenth levels the choice is among
			// n entries unless forcewin overrides it.
			if(vars.levelnumber%5==0 && vars.levelnumber%10!=0)	
			{
				if(n>4)n-=4;	
				int t = wrand.nextInt(n);			
				prval = Math.abs(CardWild.wildorder[t]);
				vars.table.wildcount[prval]++;
				vars.table.wild.updateCount(-prval, false);
			}
			if(vars.levelnumber%10==0)
			{
				int t = wrand.nextInt(n);			
				prval = Math.abs(CardWild.wildorder[t]);
				if(forcewin!=0)prval = Math.abs(forcewin);
				vars.table.wildcount[prval]++;
				vars.table.wild.updateCount(-prval, false);
			}
		}
		treasurewon = true;
		
		if(vars.gameservices.getSignedInGPGS())		
		{
			if(vars.levelnumber%5==0) vars.gameservices.incrementAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER_4",1);
			else vars.gameservices.incrementAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER_5",1);		
		}
			
		// Saved under w-<level number>, the key start() reads, so a later three-star replay shows
		// the opened treasure.
		vars.prefs.putBoolean("w-"+vars.levelnumber,treasurewon);
		vars.prefs.flush();
		
		return prval;
	}
	
	/**
	 * Wobbles one chest at a time while the player chooses, and waits while any chest's fade-in
	 * from showPrize still runs. Each actor is kept in step with its moveimage. When no moveimage
	 * is busy, a new wobble is queued on a random chest other than lastchest: a 0.75 s pause, the
	 * chest sound, then three 0.185 s steps of scale and a 25 degree tilt one way, then the other,
	 * then back.
	 */
	private void bounceChests(boolean stop)
	{
		boolean skipbounce = false;
		
		for(int b=0;b<3;b++)
		{
			if(prize[b].actor.getActions().size!=0)skipbounce = true;
		}
		
		if(!skipbounce)
		{
			if(!stop)
			{		
				boolean action = false;
				
				for(int b=0;b<3;b++)
				{
					if(prize[b].moveimage.getActions().size!=0)
					{
						action = true;
						prize[b].updateFromMoveImage();
					}
					else prize[b].setMoveImageFromActor();
				}
				
				if(!action)
				{	
					float movetime = 0.185f;
					int rotation = 25;				
					int c = rand.nextInt(3);			
					// Re-rolls until the chest differs from the last one; lastchest 4 never
					// matches, so the first roll always stands.
					while(c==lastchest) {c = rand.nextInt(3);}
					
					lastchest = c;
					
					// nextInt(10) above 4 covers 5 to 9, so the tilt direction flips on half the
					// outcomes.
					if(rand.nextInt(10)>4) rotation = -rotation;
										
					prize[c].setVisible(true);
					prize[c].moveimage.setScale(1.0f,1.0f);
					
					prize[c].moveimage.addAction(Actions.sequence(						
								Actions.delay(0.75f),
								Actions.run(new Runnable() 
								{
									@Override
									public void run() 
									{										
										vars.file.playSound(prizesound);		 										
									}									
								}),
								Actions.parallel(Actions.scaleTo(1.125f,1.125f,movetime,Interpolation.bounceOut),Actions.rotateTo(rotation,movetime)),
								Actions.parallel(Actions.scaleTo(0.95f,0.95f,movetime,Interpolation.bounceOut),Actions.rotateTo(-rotation,movetime)),
								Actions.parallel(Actions.scaleTo(1.0f,1.0f,movetime,Interpolation.bounceOut),Actions.rotateTo(0,movetime))
							 ));
				
					prize[c].updateFromMoveImage();
				}				
			}
			else
			{
				for(int b=0;b<3;b++)
				{
					prize[b].updateFromMoveImage();
				}
			}
		}
	}
	
	/**
	 * Queues an endless bounce on each button background, starting after 3, 4.25 and 5.5 s so the
	 * buttons take turns. Each 3.75 s cycle plays a sound, grows to 1.25 over 1 s, shrinks back in
	 * 0.25 s and rests 2.5 s. It runs only when no button reports actions, and buttonbounced stops
	 * a second call in the same frame because update() clears it each frame.
	 */
	private void doButtonBounce()
	{	
		if(home.getActions()==0 && reset.getActions()==0 && next.getActions()==0 && !buttonbounced)
		{		
			home.background.addAction(Actions.sequence(
					Actions.delay(3f),				
					Actions.forever(
					Actions.sequence(
					Actions.run(new Runnable() 
					{
						@Override
						public void run() 
						{							
							vars.file.playSound("buttonbounce");										
						}									
					}),
					Actions.scaleTo(1.25f,1.25f,1.0f,Interpolation.elasticOut),
					Actions.scaleTo(1.0f,1.0f,0.25f),
					Actions.delay(2.5f)
					))
					));
			
			reset.background.addAction(Actions.sequence(
					Actions.delay(4.25f),				
					Actions.forever(
					Actions.sequence(
					Actions.run(new Runnable() 
					{
						@Override
						public void run() 
						{							
							vars.file.playSound("buttonbounce");										
						}									
					}),
					Actions.scaleTo(1.25f,1.25f,1.0f,Interpolation.elasticOut),
					Actions.scaleTo(1.0f,1.0f,0.25f),
					Actions.delay(2.5f)
					))
					));
			
			next.background.addAction(Actions.sequence(
					Actions.delay(5.5f),				
					Actions.forever(
					Actions.sequence(
					Actions.run(new Runnable() 
					{
						@Override
						public void run() 
						{							
							vars.file.playSound("buttonbounce");										
						}									
					}),
					Actions.scaleTo(1.25f,1.25f,1.0f,Interpolation.elasticOut),
					Actions.scaleTo(1.0f,1.0f,0.25f),
					Actions.delay(2.5f)
					))
					));
			
			buttonbounced = true;			
		}
	}
	
	/**
	 * Builds the prize icons in prizewongroup at the prize point. The final puzzle shows three
	 * wild cards labelled +9, with wildorder[4] in the centre and the others 1.5 icon widths to
	 * either side. A code above 10 shows one wild card labelled +1; any other code shows a token
	 * icon without a badge. The group then fades in about the first icon's centre, growing from
	 * 0.25 to 2 in 0.75 s and bouncing back to 1 in 0.5 s.
	 */
	private void showPrizeWon()
	{
		for(int r=0;r<3;++r)
		{
			if(prizewonimage[r]!=null){prizewonimage[r].clear();prizewonimage[r].setVisible(false);prizewonimage[r].remove();}			
		}
			
		if(endlevel)
		{
			for(int r=0;r<3;r++)
			{
				prizewon = Math.abs(CardWild.wildorder[4]);				
				prizewonimage[r] = new Image(vars.file.gameatlas.findRegion((Math.abs(CardWild.wildorder[r+4]))+"_wild"));				
				button[r].setVisible(true);				
				label[r].setText("+9",vars.file.buttonfontatlas,prizewongroup);
				label[r].setColor(0.7490196078431373f,0.25882352941176473f,0.08627450980392157f,1);
				label[r].setShadowColor(1,1,1,1);				
				label[r].setVisible(true);
			}		
		}
		else if(prizewon > 10)
		{
			prizewonimage[0] = new Image(vars.file.gameatlas.findRegion(prizewon+"_wild"));			
			button[0].setVisible(true);
			label[0].setText("+1",vars.file.buttonfontatlas,prizewongroup);
			label[0].setColor(0.7490196078431373f,0.25882352941176473f,0.08627450980392157f,1);
			label[0].setShadowColor(1,1,1,1);
			label[0].setVisible(true);
		}
		else
		{			
			prizewonimage[0] = new Image(vars.file.gameatlas.findRegion(prizewon+"_token"));
			button[0].setVisible(false);
			label[0].setVisible(false);
		}
		
		prizewongroup.addActor(prizewonimage[0]);
		prizewonimage[0].setVisible(true);	
		prizewonimage[0].setX(background.getX()+background.getWidth()*0.53f-prizewonimage[0].getWidth()/2);
		prizewonimage[0].setY(background.getY()+(background.getHeight()*0.605f-prizewonimage[0].getHeight()/2));	
		
		if(endlevel)
		{		
			prizewongroup.addActor(prizewonimage[1]);
			prizewonimage[1].setVisible(true);
			prizewonimage[1].setX(prizewonimage[0].getX()-prizewonimage[0].getWidth()*1.5f);
			prizewonimage[1].setY(prizewonimage[0].getY());	
			
			prizewongroup.addActor(prizewonimage[2]);
			prizewonimage[2].setVisible(true);
			prizewonimage[2].setX(prizewonimage[0].getX()+prizewonimage[0].getWidth()*1.5f);
			prizewonimage[2].setY(prizewonimage[0].getY());	
		}
		
		for(int r=0;r<3;++r)
		{
			if(prizewonimage[r]!=null)
			{
				// Each badge sits behind its icon, shifted down and left by an eighth of the badge
				// height, and its label is centred on it with per-language vertical tweaks.
				button[r].setX(prizewonimage[r].getX()-button[r].getHeight()*0.125f);
				button[r].setY(prizewonimage[r].getY()-button[r].getHeight()*0.125f);
				
				label[r].setX((button[r].getX()+(button[r].getWidth()-label[r].getWidth())/2)-label[r].getWidth()*0.02f);
				label[r].setY((button[r].getY()+(button[r].getHeight()-label[r].getHeight())/2)-label[r].getHeight()*0.150f);
				if(vars.lang.lang.equals("cz")||vars.lang.lang.equals("kr")) label[r].setY(button[r].getY()+(button[r].getHeight()-label[r].getHeight())/2-label[r].getHeight()*0.020f);
				if(vars.lang.lang.equals("vn")||vars.lang.lang.equals("ru")) label[r].setY(button[r].getY()+(button[r].getHeight()-label[r].getHeight())/2+label[r].getHeight()*0.020f);
			}
			else
			{
				button[r].setVisible(false);
				label[r].setVisible(false);
			}
		}
		
		prizewongroup.setOrigin(prizewonimage[0].getX()+prizewonimage[0].getWidth()/2, prizewonimage[0].getY()+prizewonimage[0].getHeight()/2);
		prizewongroup.setColor(1,1,1,0);
		prizewongroup.setScale(0.25f,0.25f);
		prizewongroup.clearActions();
		prizewongroup.addAction(Actions.parallel(Actions.fadeIn(0.50f),Actions.sequence(Actions.scaleTo(2.0f,2.0f,0.75f),Actions.scaleTo(1.0f,1.0f,0.5f,Interpolation.bounceOut))));
		vars.file.playSound("shellopen");		
	}
	
	/**
	 * Two ray images centred on the prize point fade in and grow to 1.7 in 0.5 s, then spin
	 * forever in opposite directions at 180 degrees per 8 s.
	 */
	private void animateRays()
	{
		for(int r=0;r<numrays;++r)
		{
			ray[r].clearActions();
			ray[r].setColor(1,1,1,0);
			ray[r].setScale(0.25f,0.25f);
			ray[r].setVisible(true);
			ray[r].setX((background.getX()+background.getWidth()*0.53f)-ray[r].getWidth()/2);
			ray[r].setY((background.getY()+background.getHeight()*0.605f)-ray[r].getHeight()/2); 
		}
		ray[0].addAction(Actions.parallel(Actions.fadeIn(0.5f),Actions.scaleTo(1.7f,1.7f,0.5f),Actions.forever(Actions.rotateBy(180,8))));
		ray[1].addAction(Actions.parallel(Actions.fadeIn(0.5f),Actions.scaleTo(1.7f,1.7f,0.5f),Actions.forever(Actions.rotateBy(-180,8))));
	}
	
	/**
	 * Advances the picked chest's frame animation until its time is done, then copies the
	 * moveimage transform onto it; update() calls it every frame from phase 6 on.
	 */
	private void animatePrize()
	{		
		if(!prize[treasurepicked].checkTimeDone())prize[treasurepicked].animate();
		prize[treasurepicked].updateFromMoveImage();		
	}
	
	/**
	 * Each question mark bounces up to 0.85 over qtime, then shrinks to 0.5 while fading out over
	 * qtime/2.
	 */
	private void doQuestionMarks()
	{
		for(int s=0;s<3;++s)
		{
			
			questionmark[s].addAction(Actions.sequence(Actions.scaleTo(0.85f,0.85f,qtime,Interpolation.bounceOut),Actions.parallel(Actions.scaleTo(0.50f,0.50f,qtime/2),Actions.fadeOut(qtime/2))));
		}
	}
	
	/**
	 * No-prize icons appear once the question marks have popped: after qtime they fade in and
	 * bounce to 1.5, then settle at 1.25. The run then ends in phase 999.
	 */
	private void showNoPrize()
	{
		doQuestionMarks();
	
		for(int s=0;s<3;++s)
		{						
			noprize[s].setColor(1,1,1,0);
			noprize[s].setScale(0.0f,0.0f);			
			noprize[s].setVisible(true);			
			noprize[s].addAction(Actions.sequence(Actions.delay(qtime),Actions.parallel(Actions.fadeIn(qtime/2),Actions.scaleTo(1.5f,1.5f,qtime/2,Interpolation.bounceOut)),Actions.scaleTo(1.25f,1.25f,qtime/4)));
		}
				
		doButtonBounce();		
		vars.file.playSound("questionmarkgood");
		phase = 999;
	}
	
	/**
	 * Runs the same reveal for the chests, which settle at scale 1. lastchest is reset so the
	 * first wobble may pick any chest, the pads are read once so they start clear, and the phase
	 * moves on to the pick.
	 */
	private void showPrize()
	{
		lastchest = 4;
		doQuestionMarks();
		
		for(int s=0;s<3;++s)
		{	
			touch[s].touched();		
			prize[s].actor.setColor(1,1,1,0);
			prize[s].setScale(0.0f,0.0f);
			prize[s].setRotation(0);			
			prize[s].setVisible(true);			
			prize[s].actor.addAction(Actions.sequence(Actions.delay(qtime),Actions.parallel(Actions.fadeIn(qtime/2),Actions.scaleTo(1.5f,1.5f,qtime/2,Interpolation.bounceOut)),Actions.scaleTo(1.0f,1.0f,qtime/4)));
		}
		
		vars.file.playSound("questionmarkgood");
		phase++;
	}
	
	/**
	 * Animates each full star, 0.25 s apart: grow to 2.25 while turning to 72 degrees, shrink to
	 * 0.5 turning to -54, then bounce back to 1 and upright. A quieter star sound plays 0.125 s
	 * after each one starts. Partial stars stay as filled. Phase 2 then waits for these actions.
	 */
	private void countStarPhase()
	{
		float fxtime = 1.0f;
		float delay = 0;
		
		for(int sz=0;sz<numstars;++sz)
		{	
			star[sz].setOrigin(star[sz].getWidth()/2,star[sz].getHeight()/2);
			
			if(starsize[sz]==1)
			{
				vars.file.playSound("stars.wav"); 	
				star[sz].addAction(
						Actions.parallel(
						Actions.sequence(Actions.delay(0.125f+delay),Actions.run(new Runnable() 
						{
							@Override
							public void run() 
							{							
								vars.file.playSound("stars",vars.file.soundvolume*0.75f);
							}									
						})),	
						Actions.sequence(
					Actions.delay(delay),						
					Actions.parallel(Actions.scaleTo(2.25f,2.25f,0.45f*fxtime,Interpolation.pow5Out),Actions.rotateTo(72,0.45f*fxtime)),
					Actions.parallel(Actions.scaleTo(0.5f,0.5f,0.4f*fxtime),Actions.rotateTo(-54,0.4f*fxtime)),
					Actions.parallel(Actions.scaleTo(1.0f,1.0f,0.275f*fxtime,Interpolation.bounceOut),Actions.rotateTo(0,0.275f*fxtime))
						)
					));
			
				delay+=0.25f;
			}
		}			
		
		// The leaderboard or all-puzzles message is faded before the stars play.
		if(endlevel||showleader)infotext.fadeOut(1.0f); 
		phase++;
	}
	
	
	/**
	 * Runs each frame of phase 0. While the panel is still dropping, time is held at 0; once it
	 * lands, progress = time*starspeed fills the stars and the score counts down each frame.
	 */
	private void barFillPhase()
	{
		boolean filledbar = false;
		
		if(group.getActions().size==0)
		{
			time+=Gdx.graphics.getDeltaTime();
			
			float progress = time*starspeed;
			
			// Example with stars 2.1 and progress 1.5: slot 0 is full, slot 1 is at 0.5, and slot
			// 2 gets -0.5, which setStar treats as empty. The stars stop updating once progress
			// passes stars.
			if(progress<stars||progress==stars)
			{
				filledbar = true;				
				for(int s=0;s<numstars;++s)
				{			 
					if(progress==s+1||progress>s+1)
					{						
						setStar(s,1);
					}
					else
					{
						setStar(s,(progress-s));
					}				
				}								
			}
			
			if(newscore>0)
			{		
				// The ceil makes each frame drain at least one point, so small scores still reach
				// zero.
				newscore-=(int) Math.ceil(diff*Gdx.graphics.getDeltaTime());
				if(newscore<0)newscore = 0;				
			}
			else newscore = 0;			
						
			updateScoreLabel(newscore);
		}
		else time=0;
		
		if(scorebarlen>0)
		{			
			// Bar width follows the remaining fraction: with barwidth 200 and 150 of 600 points
			// left, it is cropped to 50 px from the region's left edge.
			scorebarlen=(float)newscore/score;
			if(scorebarlen<0)scorebarlen = 0;
			scorebar.setX(scorebarx);
			int myw = (int) (barwidth*scorebarlen);
			
			// rebuild the bar image cropped to the remaining score fraction
			TextureRegion myRegion = vars.file.gameatlas.findRegion("gameoverscorebar");	    
		    TextureRegion myRegion2 = new TextureRegion(myRegion.getTexture(),myRegion.getRegionX(),myRegion.getRegionY(),myw,barheight);
		    scorebar.remove();
		    scorebar = new Image(myRegion2);
		    group.addActor(scorebar);
		    scorebar.setX(scorebarx);
			scorebar.setY(scorebary);
		}
				
		setZIndex();
		
		// The fill sound starts once, after the panel has landed.
		if(!fillsound)
		{
			if(group.getActions().size==0)
			{
				barfillsound.play();
				fillsound = true;
			}
		}
		// The phase ends once the score is drained and progress has passed stars; fillsound is
		// cleared for the next run.
		if(newscore==0&&!filledbar)
		{
			barfillsound.fadeOut(0.25f);
			phase++;
			fillsound = false;
		}
	}
	
	/**
	 * Shows star n filled to perc, clamped to 0..1. Zero hides it; a partial value replaces the
	 * image with the star region cropped to ceil(starw*perc) px from its left, e.g. 66 px of a 100
	 * px star for 0.66; a full value keeps the current image. Recentring uses the saved full size,
	 * so a cropped star keeps the left edge of a full one.
	 */
	private void setStar(int n,float perc)
	{
		if(perc<0)perc = 0;
		
		if(perc==0)
		{
			star[n].setVisible(false);
		}
		else
		{
			if(perc>1)perc = 1;
			if(perc!=1)
			{
				// partially filled star: crop the star texture horizontally
				TextureRegion myRegion = vars.file.gameatlas.findRegion("gameoverstar");	    
				float myfill = (float) Math.ceil(starw*perc);				
				TextureRegion myRegion2 = new TextureRegion(myRegion.getTexture(),myRegion.getRegionX(),myRegion.getRegionY(),(int)myfill,(int)starh);
				star[n].remove();
				star[n] = new Image(myRegion2);
				group.addActor(star[n]);
				star[n].setVisible(true);
			}
		}
		
		star[n].setX(nostar[n].getX()+(nostar[n].getWidth()-starw)/2);
		star[n].setY(nostar[n].getY()+(nostar[n].getHeight()-starh)/2);
	}
	
	/**
	 * Restacks the group's children, and is called again after stars, the bar or prizes are
	 * recreated, since new actors are added on top. scene2d moves an actor given an index past the
	 * last child to the top, so with high values the call order decides stacking, and the buttons
	 * and then the touch pads end up topmost. prizewonimage, button and label belong to
	 * prizewongroup, so their indices order only that group.
	 */
	private void setZIndex()
	{	
		background.setZIndex(0);
		scorebackground.setZIndex(1);
		scorebar.setZIndex(2);
		scorestarfish.setZIndex(3);
		int s;
		
		for(s=0;s<numstars;++s)
		{
			nostar[s].setZIndex(5);
		}
		
		for(s=0;s<3;++s)
		{
			noprize[s].setZIndex(30);
		}
		
		for(s=0;s<3;++s)
		{
			if(prize[s]!=null)prize[s].setZIndex(40);
		}
		
		for(s=0;s<3;++s)
		{
			questionmark[s].setZIndex(50);
		}
		
		scorelabel.setZIndex(52);
		
		for(s=0;s<numstars;++s)
		{
			star[s].setZIndex(55);
		}
		
		for(s=0;s<numrays;++s)
		{
			ray[s].setZIndex(60+s*2);
		}
		
		int r;
		
		for(r=0;r<3;++r)
		{
			if(prizewonimage[r]!=null)prizewonimage[r].setZIndex(5+r);
		}
		
		for(r=0;r<3;++r)
		{
			button[r].setZIndex(10+r);
		}
		
		for(r=0;r<3;++r)
		{
			label[r].setZIndex(20+r);
		}
		
		home.setZIndex(90);
		reset.setZIndex(90);
		next.setZIndex(90);
		
		for(s=0;s<3;++s)
		{
			touch[s].setZIndex(100);
		}
	}
	
	/**
	 * Hides the panel and everything it started, stops the fill sound and the endless button and
	 * ray actions, and hides both wild effects. The constructor calls it, and so do the next and
	 * restart presses.
	 */
	public void hideAll()
	{
		active = false;		
		group.setVisible(false);
		if(tokenbar!=null)tokenbar.hideAll();
		if(moregames!=null)moregames.hideAll();
		infotext.setVisible(false);
		collectinfo.setVisible(false);
		int r;
		for(r=0;r<3;++r)
		{
			button[r].setVisible(false);
			if(prizewonimage[r]!=null)prizewonimage[r].setVisible(false);		
			label[r].setVisible(false);
		}
			
		bubbles.setVisible(false);
		
		fillsound = false;
		barfillsound.stop();
		
		home.clearActions();
	    reset.clearActions();
	    next.clearActions();
		
		for(r=0;r<numrays;++r)
		{
			ray[r].clearActions();
		}
		if(vars.wildwildcard!=null)vars.wildwildcard.hide();
		if(vars.wildrightleft!=null)vars.wildrightleft.hide();
	}
}
