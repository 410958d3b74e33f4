/*
 * One grid cell's state; reset marks it unused with level set to blank (-1).
 */
package com.nornetra.oceansolitaire;

public class GridData
{
	public static final int blank=-1;
	public boolean used;
	public int level;
	
	public void reset()
	{
		used=false;
		level=blank;
	}
}
