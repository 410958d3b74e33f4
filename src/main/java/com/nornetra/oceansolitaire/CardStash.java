/*
 * Shows the stash of set-aside cards at its own spot on the table, with a count badge, an "empty"
 * image, a bonus score label and a timed bubble effect with sound. The constructor only sets
 * position and colors. init() must run before touched, setVisible, updateCount or bonusPoints,
 * since they use the pad, badge and labels it creates. addCard pushes a new face-up card, and
 * fixGroup parks resting cards in the stash group. touched() checks the top card and otherwise
 * passes the touch on to the center pile.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

// this class displays the stash of set aside cards and its count
public class CardStash
{
  public static final int maxcards = 52;
  
  public static final int hearts = 0; 
  public static final int spades = 1; 
  public static final int diamonds = 2; 
  public static final int clubs = 3;
  
  /**
   * timeroff marks the bubble timer as stopped. Once started, the timer cycles from 0 to maxtimer,
   * and bubbles run only between mintimer and maxtimer, e.g. they run at 6.2 seconds and are quiet
   * at 3.
   */
  public static final float timeroff = 99f;
  public static final float mintimer = 5f;
  public static final float maxtimer = 7f;
  public float timer = timeroff;
  
  public Card[] card = new Card[maxcards];
  /**
   * index counts the cards stored, so the top card is at index-1; activecards is the highest count
   * reached and bounds the loops over card.
   */
  public int index = 0;
  public int activecards;
  
  public StrokeScoreLabel scorelabel;
  
  private ShadowLabel label;
  private Image button;
  private TouchPad touch;
  
  private Image empty;
  
  private SharedVariables var;
  
  public Group group;
  
  public int cx;
  public int cy;
  
  private Color labelcolor;
  private Color shadecolor;
  
  private BubbleEffect bubbles;
  private BubbleSoundFX bubblesound;
  
  public CardStash( SharedVariables my_sv, Group grp )
  {
    var = my_sv;
    group = new Group();
    grp.addActor( group );
    
    // stash xy
    cx = var.table.center.cy;
    // Both coordinates take the center pile's cy, so cx equals cy, and the code below also uses cx
    // for vertical offsets.
    cy = var.table.center.cy;
    
    // setup our cards
    for( int c=0; c<maxcards; c++ ) card[c] = null;
    
    // the label
    labelcolor = new Color( 11f/255f, 42f/255f, 125f/255f, 1f );
    shadecolor = new Color( 1f, 1f, 1f, 1f );
    
    index = 0;
  }
  
  public void bonusPoints()
  {
    if( index != 0 )
    {
      // Each stashed card is worth 100 points, e.g. 3 cards add 300.
      var.table.addToScore( index*100 );
      scorelabel.clearActions();
      scorelabel.setText( index*100, var.file.buttonfontatlas, var.betweengroup );
      scorelabel.setVisible(true);
      scorelabel.setAdjustX( 0.05f );
      scorelabel.setAdjustY( -0.05f );
      scorelabel.setColor( 1f,1f,1f,1f );
      scorelabel.setStrokeColor( 0f,0f,0f,0.85f );
      empty.setZIndex(5);
      scorelabel.setZIndex(10);
      scorelabel.setX( cx + (var.table.ow - scorelabel.getWidth())/2 );
      scorelabel.setY( cx + var.table.oh - scorelabel.getHeight() );
      // The label starts at the top of the stash area; the target y given here is one card height
      // above that.
      scorelabel.moveFadeScale( (int)(cx + (var.table.ow - scorelabel.getWidth())/2), (int)(cx + (var.table.oh - scorelabel.getHeight()) + var.table.oh), 1.25f, 1f, 0.7f );
    }
  }
  
  public void init()
  {
    // setup touch pad
    touch = new TouchPad( var.file.gameatlas.findRegion("white"), var.table.touchgroup, var.cursor, var.table.ow + cx, var.table.oh + cx );
    // The pad spans ow+cx by oh+cx, reaching from the table origin to the stash's far corner, so
    // it is placed at 0,0.
    touch.setX( 0 );
    touch.setY( 0 );
    
    // the deckcount image
    button = new Image( var.file.gameatlas.findRegion("stashcount") );
    var.table.buttongroup.addActor(button);
    button.setX( cx - button.getWidth()*0.125f );
    button.setY( cy - button.getHeight()*0.125f );
      
    // the number
    label =  new ShadowLabel( "0", var.file.buttonfontatlas, var.table.buttongroup );
    
    label.setColor( labelcolor.r, labelcolor.g, labelcolor.b, labelcolor.a );
    label.setShadowColor( shadecolor.r, shadecolor.g, shadecolor.b, shadecolor.a );
    
    label.setX( button.getX() + (button.getWidth() - label.getWidth())/2 + label.getWidth()*0.05f );
    label.setY( button.getY() + (button.getHeight() - label.getHeight())/2 - label.getHeight()*0.15f );
    // Some languages need the count at a different vertical offset; these checks replace the
    // default y set above.
    if( var.lang.lang.equals("cz") || var.lang.lang.equals("kr") || var.lang.lang.equals("pl") )
    {
      label.setY( button.getY() + (button.getHeight() - label.getHeight())/2 - label.getHeight()*0.05f );
    }
    if( var.lang.lang.equals("vn") || var.lang.lang.equals("ru") )
    {
      label.setY( button.getY() + (button.getHeight() - label.getHeight())/2 + label.getHeight()*0.02f );
    }
    
    scorelabel = new StrokeScoreLabel( 0, var.file.buttonfontatlas, var.betweengroup );
    scorelabel.setVisible(false);
    
    button.setZIndex( 0 );
    label.setZIndex(5);
    
    label.setOffSetX( 4 );
    
    // the empty display
    empty = new Image( var.file.gameatlas.findRegion("empty") );
    var.betweengroup.addActor(empty);
    empty.setX( cx + (var.table.ow - empty.getWidth ())/2 );
    empty.setY( cx + (var.table.oh - empty.getHeight()   )/2 );
    
    // bubble effect
    bubbles = new BubbleEffect( var, var.betweengroup );
    bubbles.start( var.table.ow, var.table.oh, 1 );
    
    // the bubble sound
    bubblesound = new BubbleSoundFX( var, 0.4f );
    
    setVisible( false );
  }
  
  public void updateCount()
  {
    label.setText( ""+index, var.file.buttonfontatlas, var.table.buttongroup );
    
    label.setColor( labelcolor.r, labelcolor.g, labelcolor.b, labelcolor.a );
    label.setShadowColor( shadecolor.r, shadecolor.g, shadecolor.b, shadecolor.a );
    
    label.setX( button.getX() + (button.getWidth() - label.getWidth())/2 );
    label.setY( button.getY() + (button.getHeight() - label.getHeight())/2 - label.getHeight()*0.125f );
    if( var.lang.lang.equals("cz") || var.lang.lang.equals("kr") || var.lang.lang.equals("pl") )
    {
      label.setY( button.getY() + (button.getHeight() - label.getHeight())/2 - label.getHeight()*0.05f );
    }
    if( var.lang.lang.equals("vn") || var.lang.lang.equals("ru") )
    {
      label.setY( button.getY() + (button.getHeight() - label.getHeight())/2 + label.getHeight()*0.02f );
    }
    
    button.setZIndex( 0 );
    label.setZIndex(5);
    
    // Refreshing the count also clears the table's inundo flag.
    var.table.inundo = false;
  }
  
  public void addCard( int c )
  {
    // snap out the oldest card
    if( card[index] != null )
    {
      // A card left in the slot being filled is hidden and detached before the new one replaces
      // it.
      card[index].setVisible(false);
      card[index].setVisibleDeep(false);
      card[index].remove();
    }
    
    // grab latest card and create top face
    card[index] = new Card( var );
    card[index].make( c%13, c/13, var.table.makeCard( c ), group, false, CardTable.stashcard );
    card[index].setX( cx, true );
    card[index].setY( cy, true );
    card[index].setRotation( 0 );
    card[index].instash = true;
    card[index].active = true;
    
    // increase the index of cards
    index++;
    // activecards only grows, so loops still visit slots above index after cards leave the stash.
    if( index > activecards ) activecards = index;
    
    fixGroup();
  }
  
  private void handleBubbles()
  {
    // handle bubbles
    if( timer != timeroff )
    {
      // The timer advances by frame time only when touched() runs, which is its sole caller here.
      timer += Gdx.graphics.getDeltaTime();
      if( timer > maxtimer ) timer = 0f;
      
      if( timer > mintimer && timer < maxtimer )
      {
        bubbles.update( cx + var.table.ow/2, cy + var.table.oh/2 );
        bubblesound.update();
      }
      else
      {
        bubblesound.stop();
      }
    }
  }
  
  public boolean touching()
  {
    return touch.touching();
  }
  
  public boolean touched()
  {
    handleBubbles();
    
    if( touch.touching() )
    {
      // The top card is at index-1; with an empty stash, i stays 0.
      int i = index;
      if( i != 0 )i--;
      if( card[i] != null ) card[i].showDown();
    }
    
    boolean istouched = touch.touched();
    
    if( istouched )
    {
      // touch the last card
      int i = index;
      if( i != 0 )i--;
      if( card[i] != null )
      {
        card[i].showUp();
        // A touch counts only if the top card is resting in the stash: not moving, not heading to
        // the center or stash, and active.
        if( !card[i].instash ) istouched = false;
        else if( card[i].isMoving() || card[i].tocenter || card[i].tostash || !card[i].active ) istouched = false;
      }
    }
    
    // is anything on the center card
    if( !istouched && index != 0 )
    {
      // While the stash holds cards, a touch on the center pile is reported as a stash touch.
      istouched = var.table.center.touched();
    }
    
    return istouched;
  }
  
  public Card getActiveCard()
  {
    int i = index;
    if( i != 0 ) i--;
    if( i < 0 ) i = 0;
    return card[i];
  }
  
  public void fixGroup()
  {
    // move all the resting cards to the stash group
    for( int v=0; v<activecards; v++ )
    {
      if( card[v] != null && !card[v].isMoving() )
      {
        card[v].moveToGroup( group );
      }
    }
  }
  
  public void setVisible( boolean seeme )
  {
    int i = index;
    if( i != 0 ) i--;
    
    group.setZIndex(1);
    
    //  handle the visibility of cards
    for( int v=0; v<activecards; v++ )
    {
      if( card[v] != null && card[v].active )
      {
        // Cards in the stash, moving, or heading to it are shown when seeme is true, stacked by
        // slot order; hiding the stash hides them all.
        if( (card[v].instash || card[v].isMoving() || card[v].tostash) && seeme )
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
    // set stash button
    touch.setVisible( seeme );
    touch.setZIndex(53);
    
    button.setVisible( seeme );
    label.setVisible( seeme );
    empty.setVisible( seeme );
    if( !seeme )
    {
      // Hiding also stops the bonus label mid-animation and hides the bubbles; showing leaves them
      // as they are.
      scorelabel.clearActions();
      scorelabel.setVisible(false);
      bubbles.setVisible( false );
    }
  }
  
  public void reset()
  {
    for( int r=0; r<maxcards; r++ )
    {
      if( card[r] != null ) card[r].remove();
      card[r] = null;
    }
    // Reading touched() discards any touch left pending on the pad.
    touch.touched();  
  }
  
}
