/*
 * Shows a two-by-five grid of face-down cards over a split backdrop and lets the player tap n of
 * them to draw random unused cards into the stash. start(n) builds or refreshes the grid and works
 * out which of the 52 card slots are free; check() is then polled to handle taps, cancelling and
 * the final fade-out. The two methods share the usedcard, touched, picked and topick state, so
 * check() only behaves correctly after start() has run. Idle cards are wiggled in pairs to draw
 * attention until the picks are done.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class AddCardsClass {
	public static final int cardsperdeck=52;
	public static final int maxx=5;
	public static final int maxy=2;
	private Random rand;
	private Image[] back = new Image[2];
	private TouchImage card[][] = new TouchImage[maxx][maxy];
	private boolean touched[][] = new boolean[maxx][maxy];
	private SharedVariables var;
	private Group group;
	private Group backgroup;
	public boolean active=false;
	private boolean[] usedcard=new boolean[cardsperdeck];
	private boolean fadeout=false;
	private Image[] shade=new Image[2];
	private int picked;
	private int topick;

	public AddCardsClass(SharedVariables mvar,Group mgroup) {
		var=mvar;
		// Adds backgroup first and then group, so everything in group draws above backgroup within
		// the parent.
		backgroup=new Group();
		mgroup.addActor(backgroup);
		group=new Group();
		mgroup.addActor(group);
		for(int s=0;s<2;s++)
		{
			shade[s]=new Image(var.file.gameatlas.findRegion("addcardsshade"));
			group.addActor(shade[s]);
			shade[s].setWidth(var.width);
			shade[s].setX(0);
			shade[s].setVisible(false);
		}
		back[0]=new Image(var.file.gameatlas.findRegion("addcardsleft"));
		group.addActor(back[0]);
		back[1]=new Image(var.file.gameatlas.findRegion("addcardsright"));
		group.addActor(back[1]);
		// back[0] ends at the screen's centre line and back[1] starts there, so the two halves
		// meet in the middle.
		back[0].setX((var.width/2)-back[0].getWidth());
		int yo=var.table.center.cy+var.table.oh;
		// Centres the backdrop vertically in the space between the top of the centre pile and the
		// screen top; for example, with height 1920 and yo 1000, the centre lands at 1460.
		back[0].setY(yo+((var.height-yo)/2-back[0].getHeight()/2));
		back[1].setX(back[0].getX()+back[0].getWidth());
		back[1].setY(back[0].getY());
		shade[0].setY(back[0].getY()+back[0].getHeight()/2-shade[0].getHeight());
		shade[1].setY(shade[0].getY()+shade[0].getHeight());
		// The second shade is flipped vertically about its own centre, so the pair forms a
		// mirrored band around the backdrop's midline.
		shade[1].setOrigin(shade[1].getWidth()/2, shade[1].getHeight()/2);
		shade[1].setScale(1.0f, -1.0f);
		rand = new Random();
		// Hides everything until start() is called; setVisible skips the cards here because they
		// do not exist yet.
		setVisible(false);
	}
	public void start(int n)
	{
		fadeout=false;
		// The Korean text omits the space between the count and the word for cards.
		if(var.lang.lang.equals("kr"))
			var.table.infotext.rollOn(var.lang.select5+" "+n+var.lang.select5cards,var);
		else
			var.table.infotext.rollOn(var.lang.select5+" "+n+" "+var.lang.select5cards,var);
		// The card images are built only on the first call, and later calls reuse them.
		if(card[0][0]==null)
		{
			int startx=(int) back[0].getX();
			int starty=(int) back[0].getY();
				for(int sy=0;sy<maxy;sy++)
					for(int sx=0;sx<maxx;sx++){ 
						card[sx][sy]=new TouchImage(var.file.cardatlas.findRegion("back"+1),var.file.gameatlas.findRegion("white"),group,var.cursor);
						int sizex=(int) (back[0].getWidth()-((card[sx][sy].getWidth()*maxx+(var.table.ow*0.09f)*(maxx-1))/2));
						card[sx][sy].setX((int) (startx+var.table.ow*sx*1.09f)+sizex);
						int sizey=(int) (back[0].getHeight()-(card[sx][sy].getHeight()*maxy+(var.table.ow*0.1f)*(maxy-1)))/2;
						card[sx][sy].setY((int) (starty+(sy*(var.table.oh+var.table.ow*0.1f)))+sizey);
						card[sx][sy].setVisible(true);
					}
		}
		active=true;
		for(int sy=0;sy<maxy;sy++)
			for(int sx=0;sx<maxx;sx++){
				card[sx][sy].changeImage(var.file.cardatlas.findRegion("back"+(var.levelnumber%CardTable.maxcardbacks)));
			}
		// Recomputes positions with a small inset of 1.7% of the width and 4% of the height, so
		// later rounds use the inset layout rather than the first-build one.
		int startx=(int) (back[0].getX()+back[0].getWidth()*0.017f);
		int starty=(int) (back[0].getY()+back[0].getHeight()*0.04f);
		for(int sy=0;sy<maxy;sy++)
			for(int sx=0;sx<maxx;sx++){ 
				int sizex=(int) (back[0].getWidth()-((card[sx][sy].getWidth()*maxx+(var.table.ow*0.09f)*(maxx-1))/2));
				card[sx][sy].setX((int) (startx+var.table.ow*sx*1.09f)+sizex);
				int sizey=(int) (back[0].getHeight()-(card[sx][sy].getHeight()*maxy+(var.table.ow*0.1f)*(maxy-1)))/2;
				card[sx][sy].setY((int) (starty+(sy*(var.table.oh+var.table.ow*0.1f)))+sizey);
				card[sx][sy].background.setOrigin(card[sx][sy].getWidth()/2, card[sx][sy].getHeight()/2);
				card[sx][sy].setZIndex(10);
			}
		// usedcard is indexed as value+suit*13 (0 to 51); true means the card cannot be drawn.
		for(int m=0;m<cardsperdeck;m++){ 
			usedcard[m]=false;
		}
		// Deck entries with value -1 are skipped, because they would produce an invalid index.
		for(int d=0;d<var.table.deck.activecards;d++)
		{
			if(var.table.deck.card[d].value>-1)
				usedcard[var.table.deck.card[d].value+(var.table.deck.card[d].suit*13)]=true;
		}
		for(int d=0;d<var.table.stash.activecards;d++)
		{
			usedcard[var.table.stash.card[d].value+(var.table.stash.card[d].suit*13)]=true;
		}
		// Ensures at least n cards stay drawable. For example, if 3 are open and n is 5, two
		// random used slots are freed.
		if(openCount()<n)
		{
			for(int c=0;c<var.table.center.index-2;c++)
				usedcard[c]=false;
			int count=openCount();
			if(count<n)
			{
				for(int l=0;l<n-count;l++)
				{
					int rd=rand.nextInt(cardsperdeck);
					// Terminates because a free slot was only needed while fewer than n were open,
					// so used slots remain.
					while(!usedcard[rd])
						rd=rand.nextInt(cardsperdeck);
					usedcard[rd]=false;
				}
			}
		}
		for(int sy=0;sy<maxy;sy++)
			for(int sx=0;sx<maxx;sx++)
			{
				touched[sx][sy]=false;
				card[sx][sy].changeTouch(true);
				card[sx][sy].background.setRotation(0);
				card[sx][sy].background.setColor(1, 1, 1, 1);
				// Polls each card's touch once, so a stale touch cannot count as a pick when
				// check() runs.
				card[sx][sy].touched();
			}
		pickTwoToShake();
		picked=0;
		topick=n;
		group.setColor(1, 1, 1,1);
		setVisible(true);
	}
	public int openCount()
	{
		int opencount=0;
		for(int m=0;m<cardsperdeck;m++){ 
			if(!usedcard[m])
				opencount++;
		}
		return (opencount);
	}	
	public void pickTwoToShake()
	{
		boolean unused=false;
		for(int u=0;u<maxx;u++)
			if(!touched[u][1])
				unused=true;
		if(unused){
		int t=rand.nextInt(maxx);
		// Loops until it hits an untouched column; the unused test above guarantees that one
		// exists.
		while(touched[t][1])
		{
			t=rand.nextInt(maxx);
		}
		shake(t,1,0.25f);
		}
		unused=false;
		for(int u=0;u<maxx;u++)
			if(!touched[u][0])
				unused=true;
		if(unused){
			int t=rand.nextInt(maxx);
			while(touched[t][0])
			{
				t=rand.nextInt(maxx);
			}
			shake(t,0,0.25f);
		}
	}
	public void shake(int mx,int my,final float delay)
	{
		float rottime=0.125f;
		float rotation=0;
		// After the delay, plays the sound and then rocks the card +45, -45, +45 and back to 0 at
		// 0.125 s per step, which takes 0.5 s in total.
		card[mx][my].background.addAction(Actions.sequence(Actions.delay(delay),Actions.run(new Runnable() {
			@Override
			public void run() {
				var.file.playSound("cardshake");				
			}}),Actions.sequence(Actions.rotateTo(rotation+45,rottime),Actions.rotateTo(rotation-45,rottime),Actions.rotateTo(rotation+45,rottime),Actions.rotateTo(rotation,rottime))));
	}
	public void check() {
		boolean actions=false;
		// While picks remain, each tap on an untouched card draws one random free card into the
		// stash.
		if(picked!=topick)
		{
			for(int sy=0;sy<maxy;sy++)
				for(int sx=0;sx<maxx;sx++){ 
					card[sx][sy].updateRotationFromActor();
					if(card[sx][sy].touched()&& !touched[sx][sy])
					{
						var.file.playSound("stash");
						var.table.undo.reset();
						if(!fadeout)
						{
							var.table.infotext.fadeOut(1);
							fadeout=true;	
						}
						picked++;
						// Only the first pick of a 5-card round takes one plus-five wild from
						// wildcount[19].
						if(picked==1&&topick==5)
						{
							var.table.wildcount[Math.abs(CardTable.wildplusfive)]--;
							var.table.wild.updateCount(CardTable.wildplusfive,false);
							var.table.wild.setVisible(true);
						}
						touched[sx][sy]=true;
						card[sx][sy].changeTouch(false);
						card[sx][sy].setVisible(false);
						var.table.center.prepForAddCards();
						int newc=rand.nextInt(cardsperdeck);
						// This search ends only if a free slot exists, which is why start()
						// guarantees at least n open slots.
						while(usedcard[newc])
							newc=rand.nextInt(cardsperdeck);
						usedcard[newc]=true;
						var.table.stash.addCard(newc);
						int myindex=0;
						// Uses the newest stash card, clamped to index 0, and starts it at the
						// tapped card's position so it visibly flies to the stash.
						if(var.table.stash.index!=0)
						{
							myindex=var.table.stash.index-1;	
							if(myindex<0)
								myindex=0;
						}
						var.table.stash.card[myindex].setX(card[sx][sy].getX(),true);
						var.table.stash.card[myindex].setY(card[sx][sy].getY(),true);
						var.table.stash.card[myindex].setVisible(true);
						var.table.stash.card[myindex].flipped=false;
						var.table.stash.card[myindex].moveToStashFromAddCards();
						var.table.stash.card[myindex].tocenter=false;	
						var.table.stash.card[myindex].tostash=true;
						var.table.stash.card[myindex].instash=true;
						if(picked==topick)
							group.addAction(Actions.sequence(Actions.fadeOut(0.5625f),Actions.visible(false)));
					}
					// Tracks whether any untouched card is still wiggling; when none is, a new
					// pair is shaken, so the grid keeps moving.
					if(card[sx][sy].background.getActions().size!=0&&!touched[sx][sy])
						actions=true;
				}
			if(!actions)
				pickTwoToShake();
			// Tapping elsewhere or pressing back before the first pick closes the grid; because
			// the wild is only consumed on the first pick, cancelling then costs nothing.
			if((var.table.stash.touched()||var.table.center.touched()||var.table.wild.touched()||var.table.deck.touched()||var.backbutton)&&picked==0)
			{
				if(!var.BasicGame.gameover)
				{
					var.table.infotext.fadeOut(1);
					var.backbutton=false;
					active=false;
					setVisible(false);
					var.table.wild.resetCardSize();
				}else
					var.backbutton=false;
			}
			// Once picking has begun, the back press is swallowed so the round cannot be
			// abandoned.
			if(picked!=0&&var.backbutton)
					var.backbutton=false;
		}else
		{
			// When all picks are made, the fade-out action runs first; the grid is hidden and
			// deactivated only once the group has no actions left.
			if(group.getActions().size==0)
			{
				setVisible(false);
				active=false;
				var.table.undo.reset();
				var.table.wild.resetCardSize();				
			}
		}
	}
	public void setVisible(boolean seeme) {
		group.setVisible(seeme);
		for(int s=0;s<2;s++)
			shade[s].setVisible(seeme);
		back[0].setVisible(seeme);
		back[1].setVisible(seeme);
		// Cards exist only after the first start(), so this guard avoids null access.
		if(card[0][0]!=null)
			for(int sy=0;sy<maxy;sy++)
					for(int sx=0;sx<maxx;sx++)
						card[sx][sy].setVisible(seeme);
	}
}
