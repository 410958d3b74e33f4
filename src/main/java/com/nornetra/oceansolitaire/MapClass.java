package com.nornetra.oceansolitaire;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

/**
 * Builds a map of ten level circles on an 8x6 cell grid, joined by a path of dots, retrying seeds
 * until a layout passes every check.
 */
public class MapClass {

	public static final int maxx = 8;
	public static final int maxy = 6;
	public static final int maxdecor = 5;
	public static final int maxdecorshown = 4;
	/**
	 * Quadrants are 2x2 cells: 4 by 3 = 12 quadrants, of which the ten levels use ten; cell x is
	 * rx*2+gx.
	 */
	private static final int qx = maxx/2;
	private static final int qy = maxy/2;
	private int mlevel;
	private CatmullRomSpline<Vector2> myCatmull;
	private Random rand;
	private boolean[][] quadrant;
	private GridData[][] grid;
	public Vector2[] order;
	private static final int divider = 2;
	/**
	 * 150 dots; a path needing more fails the v < 1 check.
	 */
	public static final int numdots = 75*divider;
	private int dotdist = 62;
	public Image[] dot;

		private MapDecor[][] decor;
		private int[] show;
		private int[] open;

	//Classes
		private SharedVariables var;
		private Group group;
		private LevelScreen level;
		
		public MapClass(SharedVariables mvar, Group mgroup, LevelScreen mlevel) {
			quadrant = new boolean[qx][qy];
			grid = new GridData[maxx][maxy];
			order = new Vector2[LevelScreen.maxlevels];
			dot = new Image[numdots];
			decor = new MapDecor[maxdecor][2];
			show = new int[maxdecorshown];
			open = new int[LevelScreen.maxlevels];
			
			var = mvar;
			group = mgroup;
			level = mlevel;

			for (int rx = 0; rx < maxx; rx++) {
				for (int ry = 0; ry < maxy; ry++) {
					grid[rx][ry] = new GridData();
				}
			}
			for (int o = 0; o < LevelScreen.maxlevels; o++) {
				order[o] = new Vector2();
			}

			for (int d = 0; d < numdots; d++) {
				dot[d] = new Image(var.file.gameatlas.findRegion("mapdot"));
				group.addActor(dot[d]);
			}

			for (int d = 0; d < maxdecor; d++) {
				for (int ds = 0; ds < 2; ds++) {
					decor[d][ds] = new MapDecor(d, ds, group, var);
				}
			}


			// Must come after the grid cells are created, since reset() calls into each one.
			reset();
			
		}

	/**
	 * Needs rand, which is only created in createNewMap, so a map must be generated first.
	 */
	public void doDecor() {
		for (int d = 0; d < maxdecor; d++) {
			for (int ds = 0; ds < 2; ds++) {
				decor[d][ds].setVisible(false);
			}
		}

		//First decide which decor to show
		for (int d = 0; d < maxdecorshown; d++) {
			// maxdecor+1 is never returned by nextInt(maxdecor), so unfilled slots never count as
			// taken.
			show[d] = maxdecor+1;
		}

		for (int d = 0; d < maxdecorshown; d++) {
			boolean found = false;
			// Ends only because maxdecorshown (4) is below maxdecor (5); raising it past maxdecor
			// would loop forever.
			while (!found) {
				int r = rand.nextInt(maxdecor);
				found = true;	//Assume we are good

				//Check to see if it's already used
				for (int e = 0; e < maxdecorshown; e++) {
					if (show[e] == r) { found = false; }
				}

				if (found) { show[d] = r; }
			}
		}

		//Now actually place the decor
		MapDecorCoords dec;
		int smallcount = 0;
		for (int d = 0; d < maxdecorshown; d++) {
			// Once one area under gridsize 60 has been used, the remaining iterations place
			// nothing.
			if (smallcount < 1) {
				dec = level.mapdecorgrid.findLargest();

				int sub;
				// Wide areas use subtype 0, tall or square ones subtype 1.
				if (dec.screenw > dec.screenh) {
					sub = 0;
				}
				else {
					sub = 1;
				}

				decor[show[d]][sub].place(dec);

				if ((dec.gridw > 4) && (dec.gridh > 4) && (smallcount < 1)) {
					decor[show[d]][sub].setVisible(true);
				}
				else {
					decor[show[d]][sub].setVisible(false);
				}

				if (dec.gridsize < 60)
					smallcount++;
			}
		}
	}
	
	/**
	 * Example: levelnum 37 gives mlevel 30, loads open flags for levels 31 to 40 (-1 when unset)
	 * and tries seeds 4000, 4001 and so on.
	 */
	public void createNew(int levelnum) {
		mlevel = (levelnum)/10;
		mlevel = mlevel*10;

		//Get the open doors
		if (var.prefs != null) {
			for (int l = 0; l < LevelScreen.maxlevels; l++) {
				open[l] = var.prefs.getInteger("lv-" + (mlevel+l+1), -1);
			}
		}
		int rnum = 1000 + ( ((levelnum)/10) * 1000);
		// Unbounded; each group of ten levels always gets the same map because the seeds are
		// fixed.
		while (!createNewMap(rnum)){
			rnum++;
		}		
	}
	
	/**
	 * Returns true only if every check passes; level circles and dots are moved even on failure.
	 */
	public boolean createNewMap(int rnum) {
		int cx, cy;
		int gx, gy;
		int loop, ci, ce;
		float distance, newd;
		int last = 0;
		
		boolean failure = false;
		
		rand = new Random(rnum);
		
		//Clear the quadrants and grid
		reset();
		
		//Pick a quadrant for our first dot
		int rx = 0;
		int ry = 0;
				
		//Mark that quadrant used
		quadrant[rx][ry] = true;
		
		//Pick a cell within that quadrant
		gx = rand.nextInt(qx - 2);
		gy = 0;

		//Mark that grid cell used
		grid[(rx*2)+gx][(ry*2)+gy].used = true;
		grid[(rx*2)+gx][(ry*2)+gy].level = 0;
		cx = (rx*2)+gx;
		cy = (ry*2)+gy;
		ci = 0;
		order[ci].x = cx;
		order[ci].y = cy;				
		ci++;
		
		//Go to the next quadrant
		rx = rand.nextInt(qx);
		// The last level is in the top quadrant row with gy 1, so its cell y is always 5.
		ry = qy - 1;
		
		//Mark that quadrant used
		quadrant[rx][ry] = true;
				
		//Pick a cell within that quadrant
		gx = rand.nextInt(qx - 2);
		gy = qy - 2;

		//Mark that grid cell used
		grid[(rx*2)+gx][(ry*2)+gy].used = true;
		grid[(rx*2)+gx][(ry*2)+gy].level = 9;
		ce = 9;
		order[ce].x = (rx*2)+gx;
		order[ce].y = (ry*2)+gy;
		ce--;
				
		//Go to the next quadrant
		rx = rand.nextInt(qx);
		ry = rand.nextInt(qy);
		// Eight more quadrants out of the ten still free, so the search below always ends.
		for (int r = 2; r < 10; r++) {
			//This line loops until we find an unused quadrant
			while (quadrant[rx][ry]) {
				rx = rand.nextInt(qx);
				ry = rand.nextInt(qy);
			}
			//Mark that quadrant used								
			quadrant[rx][ry] = true;			
			
			//Pick a cell within that quadrant
			gx = rand.nextInt(2);
			gy = rand.nextInt(2);
			
			//Change the grid cell to give it more room
			if ( ( ((rx*2)+gx)-1 > 0) && (gx < 2) )
				if (grid[((rx*2)+gx)-1][((ry*2)+gy)].used)
					gx++;
			
			//Change the grid cell to give it more room
			if ( ( ((rx*2)+gx)+1 < maxx) && (gx > 0) )
				if (grid[((rx*2)+gx)+1][((ry*2)+gy)].used)
					gx--;
			
			//Change the grid cell to give it more room
			if ( ( ((ry*2)+gy)-1 > 0) && (gy < qy-1) )
				if (grid[((rx*2)+gx)][((ry*2)+gy)-1].used)
					gy++;
			
			//Change the grid cell to give it more room
			if ( ( ((ry*2)+gy)+1 < maxy) && (gy > 0) )
				if (grid[((rx*2)+gx)][((ry*2)+gy)+1].used)
					gy--;
			
			//Mark that grid cell used
			grid[((rx*2)+gx)][((ry*2)+gy)].used = true;
		}
		
		//Time to put the cells in their correct order
		//First use all our "starting points" and find the closest cell to each
		Vector2 s = new Vector2();
		Vector2 d = new Vector2();
		// Greedy ordering from both ends: each pass gives the unassigned cell nearest the last
		// start-side level the next number up (1 to 4) and the cell nearest the last end-side
		// level the next number down (8 to 5).
		for (loop = 1; loop < 5; loop++) {
			s.x = order[ci-1].x;
			s.y = order[ci-1].y;
			
			//Look through everything
			distance = maxx*6;
			for (int dx = 0; dx < maxx; dx++) {
				for (int dy = 0; dy < maxy; dy++) {
					//Only find the unfound cells!!
					if (grid[dx][dy].used && (grid[dx][dy].level == -1)) {
						d.x = dx;
						d.y = dy;
						newd = s.dst(d);
						if (newd < distance) {
							distance = newd;
							cx = dx;
							cy = dy;
						}
					}
				}
			}
			//RECORD THE STARTING END FIRST!!
			order[ci].x = cx;
			order[ci].y = cy;
			grid[cx][cy].used = true;
			grid[cx][cy].level = ci;
			ci++;
			
			s.x = order[ce+1].x;
			s.y = order[ce+1].y;
			//Look through everything
			distance = maxx*6;
			for (int dx = 0; dx < maxx; dx++) {
				for (int dy = 0; dy < maxy; dy++) {
					//Only find the unfound cells!!
					if (grid[dx][dy].used && (grid[dx][dy].level == -1)) {
						d.x = dx;
						d.y = dy;
						newd = s.dst(d);
						if (newd < distance) {
							distance = newd;
							cx = dx;
							cy = dy;
						}
					}
				}
			}
			//RECORD THE STARTING END FIRST!!
			order[ce].x = cx;
			order[ce].y = cy;
			grid[cx][cy].used = true;
			grid[cx][cy].level = ce;
			ce--;			
		}
		
		//Are all the dots ok at this point?
		if (!failure) {		
			//Move the cells to their proper locations
			for (int l = 0; l < LevelScreen.maxlevels; l++) {
				level.level[l].setX((int)(order[l].x*level.cellx)+level.mapx-(level.level[l].getWidth()/2));
				level.level[l].setY((int)(order[l].y*level.celly)+level.mapy-(level.level[l].getHeight()/2));
			}
			
			//Make sure no level circles are too close
			for (loop = 0; loop < LevelScreen.maxlevels; loop++) {
				Vector2 prev = new Vector2(level.level[loop].getX(), level.level[loop].getY());
				for (int ln = 0; ln < LevelScreen.maxlevels; ln++) {
					if (loop != ln) {
						Vector2 curr = new Vector2(level.level[ln].getX(), level.level[ln].getY());
						// Any two circles closer than 1.5 circle widths fail the layout; setting
						// loop and ln to maxlevels exits both loops.
						if (Math.abs(prev.dst(curr)) < level.level[0].getWidth()*1.5f) {
							failure = true;
							loop = LevelScreen.maxlevels;
							ln = LevelScreen.maxlevels;
						}
					}
				}
			}
		}
		
	if (!failure) {	
		//Now make a catmull spline out of the order to additionally avoid overlapping paths
		Vector2[] dataSet = new Vector2[12];
		dataSet[0] = new Vector2(order[0].x, order[0].y);
		dataSet[1] = new Vector2(order[0].x, order[0].y);
		for (int di = 0; di < 8; di++) {
			dataSet[2+di] = new Vector2(order[di+1].x, order[di+1].y);
		}
		dataSet[10] = new Vector2(order[9].x, order[9].y);
		dataSet[11] = new Vector2(order[9].x, order[9].y);
		myCatmull = new CatmullRomSpline<Vector2>(dataSet, false);
		
		// Fresh dots each attempt; they join the group only once placed, so a parent later marks a
		// dot on the path.
		for (loop = 0; loop < numdots; loop++) {
			dot[loop].remove();
			dot[loop] = new Image(var.file.gameatlas.findRegion("mapdot"));
			dot[loop].setVisible(true);
		}
		
		Vector2 out = new Vector2(0f, 0f);
		Vector2 prev = new Vector2();
		Vector2 curr = new Vector2();
		float v = 0f;
		float angle;
		boolean exitloop = false;
		for (loop = 0; loop < numdots; loop++) {
			myCatmull.derivativeAt(out, v);
			if (v == 0f) {
				v += 1f/dotdist;
			}
			else {
				// Dividing by the curve's speed keeps dots roughly evenly spaced along the path
				// rather than evenly spaced in v.
				v += (1f/dotdist)/(out.len()/2f);
			}
			myCatmull.valueAt(out, v);
			Vector2 loc = new Vector2(out);
			if (v <= 1f) {
				group.addActor(dot[loop]);
				dot[loop].setVisible(true);
				dot[loop].setX(level.mapx+(out.x*level.cellx));
				dot[loop].setY(level.mapy+(out.y*level.celly));
	
				myCatmull.derivativeAt(out, v);
				angle = out.angle();
				last = loop;
				
				//Is the distance from dot to dot too big?
				if (loop != 0) {
					prev = new Vector2(dot[loop-1].getX(),dot[loop-1].getY());
					curr = new Vector2(dot[loop].getX(),dot[loop].getY());
					// A gap over three dot widths between neighbours fails the layout.
					if (Math.abs(prev.dst(curr)) > dot[loop].getWidth()*3) {
						failure = true;
					}
				}

				dot[loop].setRotation(angle);
				
				//Check left and right of screen
				if (dot[loop].getX() > level.mapx+level.getWidth()-dot[loop].getWidth()) { failure = true; }
				if (dot[loop].getX() < level.mapx+dot[loop].getWidth()) { failure = true; }
			}
			
			if (loc == order[9]) {
				exitloop = true;
			}
			
			if ((v > 1f) || exitloop || failure) { loop = numdots; }
				
			if (failure) {
				break;
			}
		}
		
		// The dots ran out before the curve ended, so the path is too long.
		if (v < 1f) {
			failure = true;
		}
		
		//Is there an overlap yet?
		if (!failure) {
			for (loop = 0; loop < 9; loop++) {
				for (int ln = 0; ln < 9; ln++) {
					// Neighbouring legs share an end point and would always touch, so only
					// non-adjacent legs are tested.
					if ( (ln != loop) && (ln != loop+1) && (ln != loop-1) ) {
						if (Intersector.intersectSegments(order[loop],order[loop+1],order[ln],order[ln+1],null)) {
							failure = true;
							loop = 10;
							ln = 10;
						}
					}
				}
			}
		}
		
		if (!failure) {
			int l1 = 0;
			int l2 = 0;
			
			while ((dot[l1].getParent() != null) && !failure) {
				Polygon r1 = new Polygon(new float[]{
								0, 0,
								dot[l1].getWidth(), 0,
								dot[l1].getWidth(), dot[l1].getHeight(),
								0, dot[l1].getHeight()});

				r1.setPosition(dot[l1].getX(), dot[l1].getY());
				r1.setOrigin(dot[l1].getWidth()/2, dot[l1].getHeight()/2);
				r1.setRotation(dot[l1].getRotation());
				
				while ((dot[l2].getParent() != null) && !failure) {
					//Check everything not close to l1
					if (Math.abs(l1-l2 )>2) {
						Polygon r2 = new Polygon(new float[]{
										0, 0,
										dot[l2].getWidth(), 0,
										dot[l2].getWidth(), dot[l2].getHeight(),
										0, dot[l2].getHeight()});

						r2.setPosition(dot[l2].getX(), dot[l2].getY());
						r2.setOrigin(dot[l2].getWidth()/2, dot[l2].getHeight()/2);
						r2.setRotation(dot[l2].getRotation());
						
						if (Intersector.overlapConvexPolygons(r1, r2)) {
							failure = true;
						}
					}
					l2++;
				}
				l2 = 0;
				l1++;
			}
		}

		//Is the level high enough for the distance from level 10 to the dot to be short enough?
		if (!failure) {
			prev = new Vector2(level.level[9].getX(),level.level[9].getY());
			curr = new Vector2(dot[last].getX(),dot[last].getY());
			// The last dot must end within one circle width of the tenth level.
			if (Math.abs(prev.dst(curr)) > level.level[0].getWidth()) {
				failure = true;
			}
		}

			if (!failure) {
					//Draw whichever dots are needed
					int lv = 1;
					int pc = 0;
					boolean dotsdone = false;

					if (var.prefs != null) {
						// Path dots from the first unopened level onward are swapped for the
						// closed image; with none open past the first, all are.
						if (open[lv] == -1) { dotsdone = true; }	//If the next level isn't open yet every dot stays locked
							else {
							while ((lv < 10) && (open[lv] > -1)) {
									lv++;
								}
							}
						// When all ten are open, lv stays at the last circle.
						if (lv == 10) { lv--; }
					}

					if (!dotsdone) {
					//First find the dot just after the level circle

						prev = new Vector2(level.level[lv].getX()+level.level[lv].getWidth()/2, level.level[lv].getY()+level.level[lv].getHeight()/2);
						curr = new Vector2(dot[pc].getX(), dot[pc].getY());
						if (pc < numdots) {
							// pc becomes the first dot within two dot widths of that level's
							// circle centre.
							while ((!dotsdone) && (prev.dst(curr) > dot[pc].getWidth()*2)) {
								pc++;
								if (pc < numdots) {
									curr = new Vector2(dot[pc].getX(), dot[pc].getY());
								} else { dotsdone = true; }
							}
						}
					} else { pc = 0; }

				//Display the LOCKED level marker
				if (pc < numdots) {
					for (int dd = pc; dd < numdots; dd++) {
						if (dot[dd].hasParent()) {
							float drx = dot[dd].getX();
							float dry = dot[dd].getY();
							float dra = dot[dd].getRotation();
							dot[dd].remove();
							dot[dd] = new Image(var.file.gameatlas.findRegion("mapdotclosed"));
							dot[dd].setX(drx);
							dot[dd].setY(dry);
							dot[dd].setRotation(dra);
							group.addActor(dot[dd]);
							dot[dd].setVisible(true);
						}
					}
				}
			}
	}
			
		if (!failure)
			return true;
		
		return false;
	}
	
	public void reset() {
		//Clear the quadrants and grid
		for (int rx = 0; rx < qx; rx++) {
			for (int ry = 0; ry < qy; ry++) {
				quadrant[rx][ry] = false;
			}
		}
		for (int rx = 0; rx < maxx; rx++) {
			for (int ry = 0; ry < maxy; ry++) {
				grid[rx][ry].reset();
			}
		}

		
	}
	
	public void setVisible(boolean seeme) {
	
	}
	
}
