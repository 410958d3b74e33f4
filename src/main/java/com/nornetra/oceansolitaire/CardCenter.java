/*
 * Keeps the stack of cards played onto the center pile and the touch pad laid over it.
 * setStarterCard empties the stack and places one card at slot 0, addCard pushes cards dealt from
 * elsewhere, and prepForAddCards collapses the stack back to a single copy of its top card.
 * touched() turns the pad's press state into the top card's down or up face. setVisible shows only
 * the top two cards plus cards still in flight or carrying a moving score.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;

// this class displays the current active card being worked on
public class CardCenter
{
  public static final int maxcards = 52;
  public static final int hearts = 0; 
  public static final int spades = 1; 
  public static final int diamonds = 2; 
  public static final int clubs = 3;
  
  private Card[] card = new Card[maxcards];
  public int index = 0;
  public int value;
  
  private SharedVariables var;
  
  private Group group;
  private Group touchgroup;
  
  private TouchPad touch;
  
  public int cx;
  public int cy;
  public int centertop;
  
  public CardCenter( SharedVariables my_sv, Group grp )
  {
    var = my_sv;
    group = new Group();
    grp.addActor( group );
    touchgroup = new Group();
    grp.addActor( touchgroup );
    
    // setup our card
    for( int c=0; c<maxcards; c++ ) card[c] = null;
    
    // center of the center
    cx = var.width/2 - var.table.ow/2;
    // The pile sits one sixteenth of a card height above the bottom, e.g. oh 160 gives cy 10 and
    // centertop 170.
    cy = (int)(var.table.oh*0.0625f);
    centertop = cy + var.table.oh;
    
    // setup touch pad
    touch = new TouchPad( var.file.gameatlas.findRegion("white"), touchgroup, var.cursor, var.table.ow, var.table.oh );
    touch.setX( cx );
    touch.setY( cy );
    
    setVisible( false );
  }
  
  public void setStarterCard( int c )
  {
    // always clear old cards
    for( int s=0; s<maxcards; s++ )
    {
      if( card[s] != null )
      {
        card[s].setVisible(false);
        card[s].remove();
        card[s] = null;
      }
    }
    index = 0;
    
    // grab latest card
    if( card[index] == null ) card[index] = new Card( var );
    // For c from 0 to 51, c%13 is the value and c/13 the suit, so c 27 gives value 1 with suit 2,
    // diamonds.
    card[index].make( c%13, c/13, var.table.makeCard( c ), group, true, CardTable.centercard );
    
    card[index].setX( cx, true );
    card[index].setY( cy, true );
    card[index].setRotation( 0 );
    value = card[index].value;
  }
  
  public void addCard( Card newcard )
  {
    // Index moves up before the store, so slot 0 keeps the starter and the new card becomes the
    // active one.
    index++;
    card[index] = newcard;
    card[index].moveToGroup( group );
    
    // turn off touch
    card[index].dotouch = false;
  }
  
  public void prepForAddCards()
  {
    if( index != 0 )
    {
      // snap out the oldest card
      card[0].setVisible(false);
      card[0].setVisibleDeep(false);
      card[0].remove();
      card[0] = null;
      
      // add new card
      card[0] = new Card( var );
      // The copy is built from card[index] before the loop below clears slots 1 and up, so the top
      // card's value, suit and face survive the collapse.
      card[0].make( card[index].value, card[index].suit, card[index].tstring, group, true, CardTable.centercard );
      card[0].setX( cx, true );
      card[0].setY( cy, true );
      card[0].setVisible(true);
      
      // kill other cards
      for( int p=1; p<maxcards; p++ )
      {
        if( card[p] != null )
        {
          card[p].setVisible(false);
          card[p].setVisibleDeep(false);
          card[p].remove();
          card[p] = null;
        }
      }
      index = 0;
    }
  }
  
  public Card getActiveCard(){ return card[index]; }
  
  // remove top card from stack
  public void remove()
  {
    card[index] = null;
    index--;
  }
  
  public boolean touching()
  {
    return touch.touching();
  }
  
  public boolean touched()
  {
    // clear last touch
    boolean mytouch = touch.touched();
    
    // While the pad is held the top card shows its pressed face; on release, when touched()
    // reported a touch, it shows its up face.
    if( touch.touching() )
    {
      card[index].showDown();
    }
    else if( mytouch )
    {
      card[index].showUp();
    }
    return mytouch;
  }
  
  public void setVisible( boolean seeme )
  {
    boolean movingscore = false;
    
    // only make visible the top two cards, cards in flight and moving scores
    for( int v=0; v<index+2; v++ )
    {
      if( card[v] != null )
      {
        if( card[v].type == 2 && card[v].scorelabel != null )
        {
          // movingscore is set by a type-2 card whose score label still has actions, and is
          // cleared only by a card that is not type 2 with a label.
          if( card[v].scorelabel.getActions() != 0 ) movingscore = true;
        }
        else
        {
          movingscore = false;
        }
        
        // Because && binds tighter than ||, a card with a moving score is shown even when seeme is
        // false.
        if( (v == (index-1) || v == index || card[v].todeck || card[v].tostash) && seeme || movingscore )
        {
          card[v].setZIndex(v);
          card[v].setVisible(true);
        } 
        else
        {
          card[v].setVisible(false);
        }
      }
    }
    touch.setVisible( seeme );
  }
  
  public void reset()
  {
    if( card[0] != null ) card[0].remove();
    card[0] = null;
    touch.touched();
  }
  
}
