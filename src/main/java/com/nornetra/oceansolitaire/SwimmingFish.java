package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Random;

//------------------------------------------
public class SwimmingFish {
	private static final int xspacer = 6;
	private static final int maxanims = 4;
	private static final float animspeed = 4;
	/**
	 * This is also the anchor count per path. makePaths and its 8-point spline assume six.
	 */
	public static final int maxfish = 6;// only 6-max can show at any one time
	public AnimatedImage[] fish = new AnimatedImage[maxfish];
	private int[] globalx = new int[maxfish];
	private float timer;
	private float movetime;
	public Vector2[] order = new Vector2[maxfish];
	private Vector2[] globaloffset = new Vector2[maxfish];
	private int lastfish=-1;
	private int activefish=maxfish;
	private SharedVariables shared;
	private Group group;
	public int resolution;
	private static final int maxpaths = 10;
	/**
	 * pos[path][sample] holds the spline x and y in x and y, and in z the tangent angle in degrees
	 * from Vector2.angle().
	 */
	private Vector3[][] pos; 
	private int maxx;
	private CatmullRomSpline<Vector2> myCatmull;
	private int pathindex;
	private Random rand;
	private static final int yjump = 160;// by how much can Y jump to produce obstacles
	public SwimmingFish otherfish;
	public float timeroffset;
	public int fishtype;
	//------------------------------------------
	//------------------------------------------
	public SwimmingFish(SharedVariables shared_, Group myparent) {
		shared = shared_;
		group = new Group();
		myparent.addActor(group);

		//------------------------------------------------------------
		// create a path made up of 5 random points along the Y axis and
		// total of 6 points for each path - hence 6 fish per school

		resolution = shared.width*2;

		int i=0;
		for (i=0; i<maxfish; i++) {
			order[i] = new Vector2();
		}
		for (i=0; i<maxfish; i++) {
			globaloffset[i] = new Vector2();
		}

		// each path will be in individual number 
		int x,y;
		pos = new Vector3[maxpaths][resolution];
		for (x=0; x<resolution; x++) for (y=0; y<maxpaths; y++) {
			pos[y][x] = new Vector3();
		}
		// Anchor spacing in samples. For example, width 800 gives resolution 1600 and an anchor
		// every 266 samples.
		maxx = resolution/maxfish;// division to find the next X
		//------------------------------------------------------------

		for (int j=0; j<maxfish; j++) {
			fish[j] = new AnimatedImage(group, shared.file.gameatlas, "fish0", 1.0f/animspeed);
		}
		rand = new Random(System.currentTimeMillis());
		makePaths();
		setVisible(false);
	}
	//------------------------------------------
	public void init(long initseed) {
		rand = new Random(initseed);
		makePaths();
		setVisible(false);
	}
	//------------------------------------------
	private void makePaths() {
		for (int o=0;o<maxpaths;o++) {
			int currentx=0;
			// Paths start between 5% and 15% of the screen height. Each anchor then climbs by
			// 0-159, so anchor heights never decrease.
			int currenty= rand.nextInt((int)(shared.height*0.10f)) + (int)(shared.height*0.05f);
			int i=0;
			while (currentx<resolution && i<maxfish) {
				currenty += rand.nextInt(yjump);// by how much can Y jump to produce obstacles
				currentx = maxx*i;// must be in the right order for CatMull anchor points to form the spline
				order[i].x = currentx;
				order[i].y = currenty;
				i++;
			} 

			// A non-continuous Catmull-Rom spline needs an extra control point at each end.
			// Repeating the first and last anchors makes the curve begin and end on them.
			Vector2[] points = new Vector2[8];
			points[0] = new Vector2(order[0].x,order[0].y);// duplicate first points (remember that we are using 8 points as well)
			points[1] = new Vector2(order[0].x,order[0].y);
			for (i=0; i<4; i++) {// plot 4 points from order[]
				points[2+i] = new Vector2(order[1+i].x,order[1+i].y);
			}
			points[6] = new Vector2(order[maxfish-1].x,order[maxfish-1].y);// also duplicate the last ones
			points[7] = new Vector2(order[maxfish-1].x,order[maxfish-1].y);
			myCatmull = new CatmullRomSpline<Vector2>(points, false);

			Vector2 out = new Vector2(0,0);
			float u = 0;
			for (i=0; i<resolution; i++) {
				myCatmull.derivativeAt(out, u);
				// u runs from 0 up to just under 1, one step per sample.
				u = i/(float) resolution;
				myCatmull.valueAt(out, u);
				Vector2 v = new Vector2(out);
				pos[o][i].x = v.x;
				pos[o][i].y = v.y;
				myCatmull.derivativeAt(out, u);
				pos[o][i].z = out.angle();
			}
		}
	}
	//------------------------------------------
	public void start(float m) {// m = 0..1 offset
		boolean goodschool=false;
		int fw=0;
		while (goodschool == false) {
			activefish = maxfish;
			int i;
			movetime = 45.0f;
			// Only 5 or 6 fish are shown, but all six are still positioned.
			activefish = maxfish-rand.nextInt(2);// randomize # of fishies between 5-6
			timer = movetime*m;
			fishtype = rand.nextInt(maxanims);
			// otherfish must be set. The type must differ from this school's last one and from the
			// other school's current one; with four types and at most two excluded, a free type
			// always exists.
			while (fishtype==lastfish || fishtype==otherfish.fishtype) {
				fishtype = rand.nextInt(maxanims);
			}
			lastfish = fishtype;
			pathindex = rand.nextInt(maxpaths);
			for (i=0; i<maxfish; i++) {
				fish[i].changeAnim(shared.file.gameatlas, "fish"+fishtype, 1.0f/animspeed);// [0-3]
				// Each fish's animation is offset by 0.25 s.
				fish[i].setAnimIndex((1/animspeed)*i);// phaseshift them
				fw = fish[i].getWidth();
				int fh = fish[i].getHeight();
				float scf = rand.nextInt(40)/100.0f;
				// Scale ranges from 0.6 to 0.99.
				fish[i].setScale(0.6f+scf,0.6f+scf);
				globalx[i]=0;
				if (i==0) {// the 1st fish follows the pure path
					globaloffset[i].x = 0;// x=0 always 1st
					globaloffset[i].y = 0;
					fish[i].polygon = new Polygon(new float[] {0,0,fw,0,fw,fh,0,fh});
					fish[i].polygon.setPosition(globaloffset[i].x,globaloffset[i].y);				
				} else {// the rest follow the leader (0)
					// Follower i goes 0.25*i to 1.24*i fish widths further along the path. The
					// width/resolution factor of 0.5 converts pixels to samples.
					float xstagger = (rand.nextInt(100)+25)*i/100.0f;
					globaloffset[i].x = (globaloffset[0].x+fw*xstagger)*shared.width/resolution;
					int yp,addto;
					// Even fish fan upward and odd fish downward, one pixel at a time from the
					// previous fish, until this fish's unscaled box overlaps no earlier one.
					if (i%2==0) addto=1; else addto=-1; 
					boolean doloop=true;
					int yoff=0;
					while (doloop) {
						doloop=false;
						yp=yoff;
						globaloffset[i].y = globaloffset[i-1].y + yp;// fan out the Y if possible
						fish[i].polygon = new Polygon(new float[] {0,0,fw,0,fw,fh,0,fh});
						fish[i].polygon.setPosition(globaloffset[i].x,globaloffset[i].y);	
						for (int k=0; k<i; k++) {
							if (Intersector.overlapConvexPolygons(fish[i].polygon, fish[k].polygon)) {
								doloop=true;
							}
						}
						yoff+=addto;
					}
					// The squeeze comes after the overlap test, so final boxes may overlap. The
					// next follower starts from this squeezed value.
					globaloffset[i].y *= 0.725f;// squeeze the y a little bit more
				}
			}

			goodschool=true;
			for (i=0; i<maxfish; i++) {
				int ii = (int)globaloffset[i].x;
				// The school is rejected if any fish would start already on screen (path x beyond
				// width/4) or lower than fw/10. fw is the last fish's width.
				if (shared.width - pos[pathindex][ii].x + shared.width/4 < shared.width) {
					goodschool=false;
				}
				if (pos[pathindex][ii].y + globaloffset[i].y < fw/10) {
					goodschool=false;// also take into account globaloffsets[].y
				}
				if (goodschool==false) {
					break;
				}
			}
		}
		timeroffset=0;
	}
	//------------------------------------------
	public void reset(float m) {
		timeroffset = m;
		for (int i=0; i<maxfish; i++) {
			fish[i].setVisible(false);
		}
		globalx[0]=0;
		start(m);
	}
	//------------------------------------------
	public void update() {
		int i=0;
		boolean restart=false;	
		timer += Gdx.graphics.getDeltaTime();
		// A negative timer delays the school's start.
		if (timer<0) return;

		for (i=0; i<maxfish; i++) {
			// Progress fraction times resolution, plus the offset. For example, 22.5 s of 45 with
			// resolution 1600 puts the leader at sample 800.
			globalx[i] = (int)(timer/movetime*resolution + globaloffset[i].x);
		}

		group.setVisible(true);

		for (i=0; i<maxfish; i++) {
			// The bounds check stops fish with larger offsets from indexing past the path. Any
			// fish finishing ends the whole run.
			if ( timer < movetime && globalx[i] < resolution ) {
				fish[i].animate();
				// Screen x is mirrored, so fish swim right to left, entering from 1.25 widths. The
				// rotation is negated to match.
				fish[i].setX(shared.width - pos[pathindex][globalx[i]].x + shared.width/4);
				fish[i].setY(0+pos[pathindex][globalx[i]].y + globaloffset[i].y);
				fish[i].setRotation(-pos[pathindex][globalx[i]].z);
			} else {
				// end of swimming!
				restart=true;
			}
		}
		for (i=0; i<maxfish; i++) {
			fish[i].setVisible(i<=activefish-1);
		}

		if (restart) {
			// Restart waits while the other school is in the first 35% of its run (15.75 s of 45),
			// so the two runs stay staggered.
			if (otherfish.timer<0 || otherfish.timer>movetime*0.35f) {
				start(0);// restart
			}
		} 
	}
	// ------------------------------------------
	public void setVisible(boolean b) {
		group.setVisible(b);
	}
	// ------------------------------------------
}
