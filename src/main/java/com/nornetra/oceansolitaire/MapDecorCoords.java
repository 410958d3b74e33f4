/*
 * Plain holder for one rectangle in grid cells and pixels, with its area.
 */
package com.nornetra.oceansolitaire;

public class MapDecorCoords {
	public int gridx, gridy, gridw=0, gridh=0;
	public int screenx, screeny, screenw=0, screenh=0;
	public int gridsize;
	public 	MapDecorCoords() 
	{
	}			

}
