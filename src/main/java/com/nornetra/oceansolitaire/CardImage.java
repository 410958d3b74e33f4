/*
 * Builds one card face as a Group of three Images from the card atlas: a front chosen by level
 * number modulo CardTable.maxcardfronts, a suit icon, and a number or rank image. Wild cards,
 * whose string contains "wild", get a number image named by the whole string and centered on the
 * front, plus a "white" image in place of the suit. front is created before addSuit and addNumber
 * because both read its size.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardImage
{
  private SharedVariables var;
  private String cstring;
  
  public Image front;
  public Image suit;
  public Image number;
  
  public Group group;

  public CardImage( SharedVariables my_sv, String tstring, Group parent )
  {
    var = my_sv;
    cstring = tstring;
    
    group = new Group();
    parent.addActor( group );

    // build the card
    if( !cstring.contains("wild") )
    {
      front = new Image( var.file.cardatlas.findRegion("front"+(var.levelnumber%CardTable.maxcardfronts)) );
      group.addActor(front);
      front.setX(0);
      front.setY(0);
      
      addSuit();
      addNumber();
    }
    else
    {
      // its a wild card!
      front = new Image( var.file.cardatlas.findRegion("front"+(var.levelnumber%CardTable.maxcardfronts)) );
      group.addActor(front);
      front.setX(0);
      front.setY(0);
      
      addNumber();
      suit = new Image( var.file.cardatlas.findRegion("white") );
    }
    
    front.setZIndex( 0 );
    suit.setZIndex( 5 );
    number.setZIndex( 10 );
  }
  
  private void addNumber()
  {
    if( !cstring.contains("wild") )
    {
  
      boolean black = false;
      if( cstring.contains("clubs") || cstring.contains("spades") ) black = true;
      
      // get the number
      String numberstring = new String();
      // Copies the string up to its first '_' as the rank name, so the string must contain '_';
      // e.g. "queen_spades" becomes "queen_black".
      for( int l=0; cstring.charAt(l) != '_'; l++ )
      {
        numberstring += cstring.charAt(l);
        
      }
      if( black )numberstring += "_black";
      else numberstring += "_red"; 
      
      number = new Image( var.file.cardatlas.findRegion(numberstring) );
      group.addActor(number);
      number.setX( number.getWidth()*0.125f );
      if( numberstring.contains("ace") || numberstring.contains("king") || numberstring.contains("queen") || numberstring.contains("jack") )
      {
        // Ace and picture ranks sit 8% of their own height lower than the other numbers, which
        // touch the top edge.
        number.setY( front.getHeight() - number.getHeight()*1.08f );
      }
      else
      {
        number.setY( front.getHeight() - number.getHeight() );
      }
    }
    else
    {
      // it is a wild card
      number = new Image( var.file.cardatlas.findRegion(cstring) );
      group.addActor(number);
      // Centers the wild image on the front: a 100-wide front and a 60-wide image give x 20.
      number.setX( front.getX() + (front.getWidth() - number.getWidth())/2 );
      number.setY( front.getY() + (front.getHeight() - number.getHeight())/2 );
    }
  }
  
  private void addSuit()
  {
    String suitstring;
    // Any string without clubs, spades or hearts falls through to diamonds.
    if( cstring.contains("clubs") ) suitstring = "clubs";
    else if( cstring.contains("spades") ) suitstring = "spades";
    else if( cstring.contains("hearts") ) suitstring = "hearts";
    else suitstring = "diamonds";
    
    suit = new Image( var.file.cardatlas.findRegion(suitstring) );
    group.addActor(suit);
    // Places the suit in the bottom-right corner, inset an eighth of its own width from the right
    // edge and from the bottom.
    suit.setX( front.getWidth() - suit.getWidth()*1.125f );
    suit.setY( suit.getWidth()*0.125f );
  }
  
  public float getWidth()
  {
    return front.getWidth();
  }
  public float getHeight()
  {
    return front.getHeight();
  }
  
  public void setVisible( boolean seeme )
  {
    front.setVisible( seeme );
    suit.setVisible( seeme );
    number.setVisible( seeme );
  }
  
  public void remove()
  {
    group.setVisible( false );
    
    front.remove();
    suit.remove();
    number.remove();
    group.remove();
  }
  
  public void addToGroup( Group newGroup )
  {
    newGroup.addActor(group);
    // addActor appends, so re-adding the images leaves suit drawn above number, unlike the
    // constructor's z order.
    group.addActor( front );
    group.addActor( number );
    group.addActor( suit );
  }
}
