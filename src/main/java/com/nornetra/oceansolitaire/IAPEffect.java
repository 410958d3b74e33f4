/*
 * Plays the reward animation after a purchase: a wild card flies in from the right while spinning,
 * grows and settles, then swings off to the left. Behind it run a dimming shade, two
 * counter-rotating ray images and a rising "+quantity" label. start sets up and launches
 * everything as scene2d actions timed by fxon, fxwait and fxoff; checkDone reports when the card's
 * actions have ended, after which hideAll hides the pieces.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class IAPEffect
{
    private SharedVariables var;
    private Group group, shadegroup;
    private Image shade, card;
    public boolean onscreen=false;
    private StrokeLabel label;
    /**
     * Phase lengths in seconds for the fly-in, the hold and the fly-out; the shade and rays derive
     * their timing from them.
     */
    private float fxon=1.75f, fxwait=2.5f, fxoff=1.0f;
    private static final int numrays=2;
    private Image[] ray=new Image[numrays];

    public IAPEffect(SharedVariables mvar, Stage mstage)
    {
    	var=mvar;

        shadegroup=new Group();
        mstage.addActor(shadegroup);
        
    	group=new Group();
    	mstage.addActor(group);
    	
        shade=new Image(var.file.gameatlas.findRegion("shade"));
        shadegroup.addActor(shade);
        shade.setWidth(var.width);
        shade.setHeight(var.height);
        shade.setX(0);
        shade.setY(0);
        shade.setVisible(false);
        
        for (int s=0; s<numrays; s++)
        {
            ray[s]=new Image(var.file.gameatlas.findRegion("rays"));
            group.addActor(ray[s]);
            ray[s].setVisible(false);
            ray[s].setOrigin(ray[s].getWidth()/2, ray[s].getHeight()/2);
        }
        
        label=new StrokeLabel("0", var.file.buttonfontatlas, group);
        label.setVisible(false);
    }
    
    /**
     * w selects the price row and o the offer within it, whose quantity becomes the label text;
     * ypos is the card's resting y.
     */
    public void start(int w, int o, int ypos)
    {
        label.setText("+"+var.lang.iap[w][o].quantity, var.file.buttonfontatlas, group);
        label.setScale(2.0f, 2.0f);
        label.setAdjustX(0.084375f); 
        if (var.lang.lang.equals("kr")) label.setAdjustX(0.070f);
        label.setAdjustY(-0.097875f); 
        if (var.lang.lang.equals("cz") || var.lang.lang.equals("pl")) label.setAdjustY(-0.08f);
        if (var.lang.lang.equals("kr")) label.setAdjustY(-0.09f);
        
        label.setX(var.width/2-label.getWidth()/2);
        label.setY(ypos);
        
        label.setColor(CardTable.infotextcolor.r,  CardTable.infotextcolor.g,  CardTable.infotextcolor.b,  CardTable.infotextcolor.a);
        label.setStrokeColor(CardTable.infotextstroke.r,  CardTable.infotextstroke.g,  CardTable.infotextstroke.b,  CardTable.infotextstroke.a);
        
        label.setVisible(false);
        
        onscreen=true;
        shade.setVisible(true);
        shade.setColor(1,1,1,0);

    	if (card!=null)
    	{
    		card.clearActions();
        	card.setVisible(false);
        	card.remove();
    	}
    	// The two Math.abs terms add as ints before the string is joined, giving card number
    	// |w|+13, so w=2 loads 15_wild, the reverse of IAPClass's cardnum.
    	String mstr=Math.abs(w)+Math.abs(-13)+"_wild";
        card=new Image(var.file.gameatlas.findRegion(mstr));
        group.addActor(card);
        card.setVisible(true);
        card.setColor(1, 1, 1, 0);
        card.setX(var.width);
        card.setY(var.height-var.table.oh);
        card.setRotation(0);
        
        // The origin stays at the corner while flying in, so the spin turns around that corner; it
        // moves to the centre on arrival so the scale-up grows evenly.
        card.setOrigin(0, 0);
        // With default timings the card arrives at 1.75 s, reaches 1.2x by 3.625 s and holds until
        // 4.25 s, then leaves; its fade ends at 5.25 s and its rotate-back at 6.0 s, which is when
        // checkDone turns true.
        card.addAction(Actions.parallel(
    		Actions.sequence(
			Actions.delay(0.5f),
			Actions.run(new Runnable()
			{
				@Override
	            public void run ()
	            {
					var.file.playSound("stars");
	            }
			})),
			Actions.sequence(
				Actions.parallel(Actions.fadeIn(fxon/4), 
				Actions.moveTo(var.width/2-var.table.ow/2, ypos, fxon),
				Actions.rotateTo(360, fxon)), 
			Actions.run(new Runnable()
	        {
	            @Override
	            public void run ()
	            {
	            	moveLabel();
	            	card.setOrigin(card.getWidth()/2, card.getHeight()/2);
	            }
	        }),
            Actions.scaleTo(1.2f, 1.2f,fxwait/4*3, Interpolation.elasticOut),
            Actions.delay(fxwait/4),
			Actions.parallel(
			Actions.run(new Runnable()
			{
				@Override
	            public void run ()
	            {
					var.file.playSound("swingin");
	            }
			}),
            Actions.scaleTo(0.9f, 0.9f,fxoff/2), Actions.moveTo(-var.table.ow, var.height-var.table.oh, fxoff, Interpolation.sineIn), Actions.rotateTo(0, fxon),
            	Actions.sequence(Actions.delay(fxoff/2), Actions.fadeOut(fxoff/2))))));
  
        // The shade fades in over fxon/4 and then waits fxon*3/4+fxwait+fxoff/2, so its fade-out
        // starts at 4.75 s and ends at 5.25 s together with the card's.
        shade.addAction(Actions.sequence(Actions.fadeIn(fxon/4), 
        	Actions.delay(fxon/4*3+fxwait+fxoff/2), 
        	Actions.fadeOut(fxoff/2)));
        
        for (int s=0; s<numrays; s++)
        {
            ray[s].setScale(0.5f, 0.5f);
            ray[s].setColor(1,1,1,0);
            ray[s].setVisible(true);
            ray[s].setX(var.width/2-ray[s].getWidth()/2);
            // Rays are centred at the screen's horizontal middle and at ypos plus half of
            // var.table.oh.
            ray[s].setY(var.table.oh/2+ypos-ray[s].getHeight()/2);
        }

        // Rays start fxwait/17 (about 0.15 s) before the card lands, grow to 1.25x while fading
        // in, turn 55 degrees in opposite directions over fxwait, and begin fading 2 s after they
        // appear.
        ray[0].addAction(Actions.sequence(Actions.delay(fxon-fxwait/17),
        	Actions.parallel(
        		Actions.fadeIn(fxwait/4),
        		Actions.scaleTo(1.25f, 1.25f, fxwait/4),
        		Actions.parallel(Actions.sequence(Actions.delay(fxwait*0.8f), 
        			Actions.parallel(Actions.fadeOut(fxwait/3), Actions.scaleTo(0.95f, 0.95f, fxwait/2))),
        			Actions.rotateBy(22*fxwait, fxwait+0)
        		)
        	)));

        ray[1].addAction(Actions.sequence(Actions.delay(fxon-fxwait/17),
        	Actions.parallel(
        		Actions.fadeIn(fxwait/4),
        		Actions.scaleTo(1.25f, 1.25f, fxwait/4),
        		Actions.parallel(Actions.sequence(Actions.delay(fxwait*0.8f), 
        			Actions.parallel(Actions.fadeOut(fxwait/3), Actions.scaleTo(0.95f, 0.95f, fxwait/2))),
        			Actions.rotateBy(-22*fxwait, fxwait+0)
        		)
        	)));

        for (int s=0; s<numrays; s++)
        {
        	ray[s].setZIndex(s);
        }
        
        label.setZIndex(5);
        card.setZIndex(10);
    }
    
    private void moveLabel()
    {
    	label.setVisible(true);
    	// Called once the card has arrived; it reveals the label and moves it toward the screen
    	// top over fxwait.
    	label.moveFadeScale((int) (var.width/2-label.getWidth()/2), var.height-var.table.oh/2, fxwait, 2, 0.6f);
    }
    
    public boolean checkDone()
    {
    	// Only valid after start has created the card.
    	return card.getActions().size==0;
    }
    
    public void hideAll()
    {
        onscreen=false;
        shade.setVisible(false);
        card.setVisible(false);
        label.setVisible(false);
        for (int s=0; s<numrays; s++)
        {
            ray[s].setVisible(false);
        }
    }
}
