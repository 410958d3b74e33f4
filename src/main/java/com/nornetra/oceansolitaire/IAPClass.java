/*
 * Builds and runs a purchase popup offering three priced quantities of one wild card over a
 * dimming shade. The constructor assembles the hidden popup; setCard chooses the card, its
 * required level and the price row; setVisible shows or hides it with a pop-in animation while
 * switching input to the ads/purchase stage. While shown, check is polled: it forwards item
 * touches to var.gameservices.buyItem, closes on back or the close button, and keeps the three
 * items pulsing in turn.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class IAPClass
{
    private SharedVariables var;
    private Group group, shadegroup;
    private Image background, shade;
    public Image card;
    public boolean onscreen=false;
    private IAPItem[] iap= new IAPItem[maxiaps];
    private TouchImage xout;
    public int levelneeded;
    private int cardnum;
    public static final int maxiaps=3;
    
    public IAPClass(SharedVariables mvar, Stage mstage)
    {
    	var=mvar;
    	
        shadegroup=new Group();
        mstage.addActor(shadegroup);
        
    	group=new Group();
    	mstage.addActor(group);
    	
        shade=new Image(var.file.gameatlas.findRegion("shade"));
        shadegroup.addActor(shade);
        // The shade is a square of twice the larger screen side.
        if (var.width>var.height)
        {
        	shade.setWidth(var.width*2);
        	shade.setHeight(var.width*2);
        }
        else
        {
        	shade.setWidth(var.height*2);
        	shade.setHeight(var.height*2);
        }
        
        background=new Image(var.file.gameatlas.findRegion("iapbg"));
        group.addActor(background);
        background.setX(var.width/2-background.getWidth()/2);
        background.setY(var.height/2-background.getHeight()/2);

        card=new Image(var.file.gameatlas.findRegion("13_wild"));
        group.addActor(card);
        card.setOrigin(card.getWidth()/2, card.getHeight()/2);
        card.setX(background.getX()+background.getWidth()*0.8f-card.getWidth());
        card.setY(background.getY()+background.getHeight()/2-card.getHeight()*0.39f);
        card.setVisible(true);
        
        xout=new TouchImage(var.file.gameatlas.findRegion("xout"), var.file.gameatlas.findRegion("white"), group, var.cursor);
        xout.setVisible(true);
        
        for (int i=0; i<maxiaps; i++)
        {
        	iap[i]=new IAPItem(var, group);
        }
        
        group.setOrigin(background.getX()+background.getWidth()/2, background.getY()+background.getHeight()/2);
        
        // Draw order from back: shade, background, close button, card, then the three items.
        shade.setZIndex(0);
        background.setZIndex(5);
        xout.setZIndex(10);
        card.setZIndex(20);
    	for (int i=0; i<maxiaps; i++)
    	{
    		iap[i].setZIndex(i+50);
    	}
        
        // setLocation runs again after setValues because item positions depend on item heights,
        // which can change once texts are set.
        setLocation();
        setValues(0);
        setLocation();
        group.setVisible(false);
        shadegroup.setVisible(false);
    }
    
    public void setValues(int v)
    {
    	int iapmaxw=0, n;

    	for (n=0; n<maxiaps; n++)
        {
    		// Row v of var.lang.iap supplies price and quantity for each offer; a positive
    		// percentage is shown as a bonus such as +20%, otherwise a single space.
    		if (var.lang.iap[v][n].percentage>0)
    		{
    			iap[n].setValues(var.lang.iap[v][n].price, var.lang.iap[v][n].quantity, "+"+var.lang.iap[v][n].percentage+"%", n);
    		}
    		else
    		{
    			iap[n].setValues(var.lang.iap[v][n].price, var.lang.iap[v][n].quantity, " ", n);
    		}
    		if (iapmaxw<iap[n].getWidth()) iapmaxw=iap[n].getWidth();
        }
    }
    
    public void setCard(int c)
    {
    	int lv, wid=0;
    	
        // Finds c's position in CardWild.wildorder; if c is absent, wid stays 0 and the lowest
        // required level is used.
        for (lv=0; lv<CardWild.wildorder.length; lv++)
		{
			if (CardWild.wildorder[lv]==c)
			{
				wid=lv;
				break;
			}
		}
        // Positions 0 to 2 share the first level and 3 uses the second, while 4, 5 and 6 add 0, 10
        // and 20 to the third; any later position leaves levelneeded unchanged.
        if (wid<3)
        {
        	levelneeded=CardWild.levelrequired[0];
        }
        else if (wid<4)
        {
        	levelneeded=CardWild.levelrequired[1];
        }
        else
        {
        	if (wid==4) levelneeded=CardWild.levelrequired[2];
            if (wid==5) levelneeded=CardWild.levelrequired[2]+10;
            if (wid==6) levelneeded=CardWild.levelrequired[2]+20;
        }
        
        if (card!=null)
        {
        	card.clear();
            card.setVisible(false);
            card.remove();
        }
        card=new Image(var.file.gameatlas.findRegion(Math.abs(c)+"_wild"));
        group.addActor(card);
        card.setOrigin(card.getWidth()/2, card.getHeight()/2);
        card.setX(background.getX()+background.getWidth()*0.8f-card.getWidth());
        card.setY(background.getY()+background.getHeight()/2-card.getHeight()*0.39f);
        card.setVisible(true);
        // Card numbers 13 to 19, of either sign, map to price rows 0 to 6, the rows available in
        // var.lang.iap.
        cardnum=Math.abs(c)-13;
        setValues(cardnum);
    }
    
    public void setLocation()
    {
    	for (int i=0; i<maxiaps; i++)
    	{
    		iap[i].setBgWidth((int) background.getWidth());
    		iap[i].setX((int) background.getX());
    		// Items stack downward from 79% of the background height in steps of 1.59 item
    		// heights, so item 0 sits 1.59 heights below that line; the kr code uses steps of 1.75
    		// and the cz and pl codes 1.54.
    		iap[i].setY((int) (background.getY()+background.getHeight()*0.79f-iap[i].getHeight()*1.59f*(i+1)));
			if (var.lang.lang.equals("kr")) iap[i].setY((int) (background.getY()+background.getHeight()*0.79f-iap[i].getHeight()*1.75f*(i+1)));
			if (var.lang.lang.equals("cz") || var.lang.lang.equals("pl")) iap[i].setY((int) (background.getY()+background.getHeight()*0.79f-iap[i].getHeight()*1.54f*(i+1)));
    	}
    	// The close button overlaps the background's top-right corner by 40% of its own size.
    	xout.setX((int) (background.getX()+background.getWidth()-xout.getWidth()/2.5f));
    	xout.setY((int) (background.getY()+background.getHeight()-xout.getHeight()/2.5f));
    }
    
    public void check()
    {
    	float delay=0.5f;
    	
    	for (int i=0; i<maxiaps; i++)
    	{
    		iap[i].setVisible(true);
    		if (iap[i].touched())
    		{
    			var.gameservices.buyItem(cardnum, i);
    		}
    	}
    	if (var.backbutton || xout.touched())
    	{
    		var.file.playSound("xout");
    		var.backbutton=false;
    		setVisible(false);
    		var.file.playSound("boxes");
    	}
    	
        // Item 2 has the longest delay, so once its actions are empty all three pulses have
        // finished and the cycle restarts: each item, 0.5 s apart, shrinks to 75% over 0.5 s,
        // plays a sound and springs back over 1.5 s.
        if (iap[maxiaps-1].group.getActions().size==0)
        {
            iap[0].group.setScale(1, 1);
            iap[0].group.addAction(Actions.sequence(Actions.delay(1*delay), Actions.scaleTo(0.75f, 0.75f,0.5f),
            Actions.run(new Runnable()
            {
                @Override
                public void run ()
                {
                    var.file.playSound("iap");
                }
            }),
            Actions.scaleTo(1, 1,1.5f, Interpolation.elasticOut)));

            iap[1].group.setScale(1, 1);
            iap[1].group.addAction(Actions.sequence(Actions.delay(2*delay), Actions.scaleTo(0.75f, 0.75f,0.5f),
            Actions.run(new Runnable()
            {
                @Override
                public void run ()
                {
                    var.file.playSound("iap");
                }
            }),
            Actions.scaleTo(1, 1,1.5f, Interpolation.elasticOut)));

            iap[2].group.setScale(1, 1);
            iap[2].group.addAction(Actions.sequence(Actions.delay(3*delay), Actions.scaleTo(0.75f, 0.75f,0.5f),
            Actions.run(new Runnable()
            {
                @Override
                public void run ()
                {
                    var.file.playSound("iap");
                }
            }),
            Actions.scaleTo(1, 1,1.5f, Interpolation.elasticOut)));
        }
    }
    
    public void setVisible(boolean seeme)
    {
        // The show and hide branches run only on a change of state, so repeated calls do not
        // replay the popup animation or reassign input.
        if (seeme && !onscreen)
        {
        	var.file.playSound("popup");

            //fade the shade in
            shadegroup.setColor(1,1,1,0);
            shadegroup.addAction(Actions.fadeIn(0.5f));
            
            group.setColor(1, 1, 1, 1);
            group.clearActions();
            group.setOrigin(var.width/2, var.height/2);
            group.setScale(SharedVariables.popupscaleinitial, SharedVariables.popupscaleinitial);
            group.addAction(Actions.scaleTo(1, 1, SharedVariables.popuptime, Interpolation.elasticOut));
    		// While shown, input goes to var.adsiapstage; hiding hands it back through
    		// var.handleInput.
    		Gdx.input.setInputProcessor(var.adsiapstage);
        }
        if (!seeme && onscreen)
        {
    		var.handleInput();
        }
        for (int i=0; i<maxiaps; i++)
        {
        	iap[i].setVisible(seeme);
        }
        group.setVisible(seeme);
    	background.setVisible(seeme);
    	shade.setVisible(seeme);
        shadegroup.setVisible(seeme);
        onscreen=seeme;
    }

}
