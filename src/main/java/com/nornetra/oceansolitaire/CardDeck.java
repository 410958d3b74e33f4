package com.nornetra.oceansolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;

// this class holds the cards and the layer groups that order them by zindex

public class CardDeck
{
  public static final int maxcards = 52;
  public static final int hearts = 0; 
  public static final int spades = 1; 
  public static final int diamonds = 2; 
  public static final int clubs = 3;
  
  public Card[] card = new Card[maxcards];
  public int activecards = maxcards;
  
  /**
   * Indexed [x][y][z]: 9 columns, 5 rows, 4 depths.
   */
  public Group[][][] layer = new Group[TableLayout.tx][TableLayout.ty][TableLayout.tz];
  
  private SharedVariables var;
  private Group group;
  
  public CardDeck( SharedVariables my_sv, Group grp )
  {
    var = my_sv;
    group = grp;
    
    //*CREATE THE INDIVIDUAL LAYER*  
    // z layers
    for( int l = 0; l < TableLayout.tz; l++ )
    {
      // y layers
      for( int m = TableLayout.ty-1; m > -1; m-- )
      {
        // x layers
        for( int p = 0; p < TableLayout.tx; p++ )
        {
          layer[p][m][l] = new Group();
          
          group.addActor( layer[p][m][l] );

          // 45 is 9 columns times 5 rows, so every deeper level draws above all of the one below.
          // For p=2, m=1, l=1 this gives 45+9+2 = 56.
          layer[p][m][l].setZIndex( l*45 + m*9 + p );
        }
      }
    }
    
    // setup our cards
    for( int c=0; c<maxcards; c++ ) card[c] = new Card( var );
    
    // make sure they are hidden until needed
    setVisible(false);
  }
  
  public void resetZIndex()
  {
    // z layers
    for( int z = 0; z < var.table.layout.mz; z++ )
    {
      // y layers
      for( int y = var.table.layout.my; y > -1; y-- )
      {
        // x layers
        for( int x = 0; x < var.table.layout.mx; x++ )
        {
          if( !var.table.layout.data[x][y][z].blank )
          {
            // Rows are counted down from my, so lower rows draw above higher ones. With my=4, x=3,
            // y=1, z=0 this gives 27+3 = 30. Blank positions keep their old z index.
            layer[x][y][z].setZIndex( z*45 + (var.table.layout.my - y)*9 + x );
          }
        }
      }
    }
  }
  
  // check if any cards are moving around
  public boolean isMoving()
  {
    boolean moving = false;
    
    for( int m=0; m<activecards; m++ )
    {
      // Only active cards count.
      if( card[m].active && card[m].isMoving() ) moving = true;
    }
    return moving;
  }
  
  public void setVisible( boolean seeme )
  {
    for( int v=0; v<activecards; v++ )
    {
      card[v].setVisible( seeme );
    }
  }
  
  public boolean touched()
  {
    boolean res = false;
    // Every card is polled, without stopping at the first hit.
    for( int ws=0; ws<activecards; ws++ )
    {
      if( card[ws].touched() ) res = true;
    }
    return res;
  }
  
  public void reset()
  {
    for( int r=0; r<maxcards; r++ )
    {
      if( card[r] != null ) card[r].remove();
      card[r] = null;
    }
  }
  
}
