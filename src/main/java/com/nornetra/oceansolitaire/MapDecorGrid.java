/*
 * Turns the level buttons and placed map dots into a 44 by 32 grid of blocked cells, then hands
 * out the largest free rectangles for decoration. createGrid must run first: it builds the
 * collision polygons, sets the grid origin and cell size, and fills the grid by testing one
 * cell-sized polygon against the level and dot shapes. Each findLargest call returns the biggest
 * open area with sides at most 2:1, converted to screen pixels. It then marks that area plus a
 * one-cell border as taken, so repeated calls return separate areas.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;

public class MapDecorGrid {
	  private boolean debug=false; //for debug
	   private LevelScreen levelscreen;
	   private static final int maxx=44;
	   private static final int maxy=32;
	    private int startx, starty; 
	    private float pixw, pixh,
	    totalw, totalh;
	    /**
	     * True marks a blocked cell, indexed [x][y], with y increasing from starty.
	     */
	    private boolean[][] grid=new boolean[maxx][maxy];
	   /**
	    * poly is the single cell-sized probe moved across the grid; levels and dots hold the
	    * world-space outlines it is tested against, with null for dots that have no parent.
	    */
	   public  Polygon poly,
	   			     levels[]=new Polygon[LevelScreen.maxlevels],		  	
	   			     dots[]=new Polygon[MapClass.numdots];   
	   
	    public SharedVariables var;


	    public 	MapDecorGrid(SharedVariables mvar, LevelScreen mlevel) 
	    {
	     var=mvar;  
	     levelscreen=mlevel;
	    }			
	   
	    //Called from LevelScreen to set up grid
		public void createGrid()
		{
		    float temp[];
	
			//Copy positions from levelscreen for figuring out state
			for (int i=0;i<LevelScreen.maxlevels;i++)
			{
			   // Rectangle corners in local space starting at the origin, so setPosition places
			   // the outline at the level's bottom-left corner.
			   temp=new float[8];
			   temp[0]=0;temp[1]=0;
			   temp[2]=levelscreen.level[i].getWidth();temp[3]=0;
			   temp[4]=levelscreen.level[i].getWidth();temp[5]=levelscreen.level[i].getHeight();
			   temp[6]=0;temp[7]=levelscreen.level[i].getHeight();

			   levels[i]=new Polygon(temp);
			   levels[i].setPosition(levelscreen.level[i].getX(),levelscreen.level[i].getY());

			}
			for (int i=0;i<MapClass.numdots;i++)
			{
			   // Only dots attached to a parent get an outline; rotation is copied so the overlap
			   // test follows the dot's tilt.
			   if (levelscreen.map.dot[i].hasParent())
			 {
			  temp=new float[8];
			  temp[0]=0;temp[1]=0;
			  temp[2]=levelscreen.map.dot[i].getWidth();temp[3]=0;
			  temp[4]=levelscreen.map.dot[i].getWidth();temp[5]=levelscreen.map.dot[i].getHeight();
			  temp[6]=0;temp[7]=levelscreen.map.dot[i].getHeight();
		      dots[i]=new Polygon(temp);
		      dots[i].setPosition(levelscreen.map.dot[i].getX(),levelscreen.map.dot[i].getY());
			  dots[i].setRotation(levelscreen.map.dot[i].getRotation());
			 }
			 else
				 dots[i]=null;
			}
			//copy total dimensions of my grid into convenience variables
			startx=levelscreen.mapx-levelscreen.level[0].getWidth()/2;
			starty=levelscreen.mapy-levelscreen.level[0].getHeight()/2;
			// Width is twice back[0]'s width less twice the gap between its x and startx, leaving
			// a margin on each side; height uses back[0]'s height once with the same two-sided
			// trim.
			totalw=levelscreen.back[0].getWidth()*2;
			totalw-=(startx-levelscreen.back[0].getX())*2;
			totalh=levelscreen.back[0].getHeight();
			totalh-=(starty-levelscreen.back[0].getY())*2;

	
			// Cell size in pixels; cell (x,y) starts at startx+pixw*x, starty+pixh*y.
			pixw=totalw/maxx;
			pixh=totalh/maxy;
			//Create base polygon for testing against levels
		    poly=new Polygon (new float[]{0,0,pixw,0,pixw,pixh,0,pixh});
		 		
			//establish boolean values for whether screen
			//position is clear
			//test all levels against the pixel grid
			int i;
			for (int x=0;x<maxx;x++)
			  for (int y=0;y<maxy;y++)
			  {
			     // A cell starts free; each loop stops as soon as the cell is found blocked.
			     grid[x][y]=false;
			     poly.setPosition((startx+pixw*x),(starty+pixh*y));
			     for (i=0;i<LevelScreen.maxlevels&&grid[x][y]==false;i++)
			     {
			    	 grid[x][y]=Intersector.overlapConvexPolygons(poly,levels[i]);
			     }
					int j=0; 
				     for (j=0;j<MapClass.numdots&&grid[x][y]==false&&dots[j]!=null;j++)
				  {
				    	 grid[x][y]=Intersector.overlapConvexPolygons(poly,dots[j]);
				  }
			   }
		}
		/**
		 * Debug-only text dump, highest row first, '#' for blocked and '-' for free.
		 */
		private void printGrid()
		{
		   if (debug)
		   {
				for (int y=maxy-1;y>-1;y--)
			  {
			  for (int x=0;x<maxx;x++)
			  {
			     if (grid[x][y]==false)
			        System.out.print("-");
			     else
			       System.out.print("#");
			  }
			  System.out.println();
			  }
			System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		  }
		}
		/**
		 * Tries every cell as the lower corner of a rectangle; if nothing qualifies, wg keeps zero
		 * width and height.
		 */
		public MapDecorCoords findLargest()
		{
		    MapDecorCoords wg=new MapDecorCoords();
		   for (int x=0;x<maxx;x++)
			  for (int y=0;y<maxy;y++)
			  {
				 int h=y;
				 //Check for open field going down
				 boolean looking=true;
				 // h ends at the first blocked cell at or above y in column x, or at maxy.
				 while (looking)
				 {
				  if (h<maxy)
				  {
				  if (grid[x][h]==false)
				     h++;
				  else
				     looking=false;
				  }
				  else
					 looking=false;
				 }
				 //find the open height, only consider
				 //runs longer than 10 cells
				 int os=h-y; //open space vertically
				 // os>10 already excludes zero; e.g. a column free from y=5 to 19 gives h=20 and
				 // os=15.
				 if (os!=0&&os>10)
				 {
					 // Try each height z from 8 up to the full run, measuring how far a z-tall
					 // strip stays clear to the right.
					 for (int z=8;z<os+1;z++)
					 {
						 int w=x;
						 looking=true;
						 while (looking)
						 {
						  if (w<maxx)
						  {
						  if (grid[w][y]==false)
						  {
							  //Test upward for a blocked cell
							  int t=0;
							  boolean goup=true;
							  // Column w qualifies only when all z cells from y up are free; y+t
							  // stays below maxy because z never exceeds os.
							  while (t<z&&goup)
							  {
								  if (grid[w][y+t]==true)
									  goup=false;
								  else
								    t++;
							  }
							  if (t<z)
							      looking=false;
							  else
							     w++;
						  }
						    
						  else
						     looking=false;
						  }
						  else
							 looking=false;
						 }
						 // Clamp so neither side exceeds twice the other: with z=12 and a 30-cell
						 // run, p becomes 24 and q stays 12, area 288; with z=20 and p=5, q drops
						 // to 10, area 50.
						 int p=w-(x);//open space horizontally
						 //Fit correct to ratio
						 if (p>z*2)
							 p=z*2;
						 int q=z;
						 if (q>p*2)
							 q=p*2;
						 // >= lets a later candidate of equal area replace an earlier one.
						 if (p!=0&&p*q>=wg.gridsize)
						 {
						 //thats the biggest so far, put it on tab
					      wg.gridx=x;
					      wg.gridy=y;
					      wg.gridw=p;
					      wg.gridh=q;
					      wg.gridsize=p*q;
						 }
					 }
				 }
		  }
				//Convert numbers into screen coordinates 
		    wg.screenx=(int)(startx+wg.gridx*pixw);
		    wg.screeny=(int)(starty+wg.gridy*pixh);
		    wg.screenw=(int)(wg.gridw*pixw);
		    wg.screenh=(int)(wg.gridh*pixh);
			//mark this area (with a border) as used in the grid so we remember it
		    int bx=wg.gridx,
		    		by=wg.gridy,
		    		bw=wg.gridw;
		    // The marked block grows one cell left and down when not at the grid edge, and right
		    // and up when room remains; e.g. gridx=3, gridw=10 marks columns 2 to 13.
		    if (bx!=0)
		    {
		     bx--;
		     bw++;
		    }
		    if (bx+bw<maxx-1)
		      bw++;
		    int bh=wg.gridh;
		    if (by!=0)
		    {
		      by--;
		      bh++;
		    }
		    if (by+bh<maxy-1)
		      bh++;
		    // Marked cells count as blocked for later findLargest calls on the same grid.
		    for (int a=0;a<bw;a++)
		      for (int b=0;b<bh;b++)
		      {
		        grid[bx+a][by+b]=true;
		      }
		    printGrid();
		    return wg;
     }

    /**
     * When debug is on, outlines the level, dot and probe polygons; the probe sits at the last
     * cell createGrid tested.
     */
    public void drawDebug(ShapeRenderer shapeRenderer)
    {	
	   if (debug==true)
	   {
			for (int i=0;i<LevelScreen.maxlevels;i++)
				shapeRenderer.polygon(levels[i].getTransformedVertices());

		    for (int i=0;i<MapClass.numdots;i++)
			   if (dots[i]!=null)
			      shapeRenderer.polygon(dots[i].getTransformedVertices());

			shapeRenderer.polygon(poly.getTransformedVertices());
	   }

   }

}
