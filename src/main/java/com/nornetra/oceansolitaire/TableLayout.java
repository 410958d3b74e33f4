package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Grid of cells for one puzzle, indexed [column][row][layer], filled by parse() from a level
 * string. Each card is a {…} entry; an X marks a blank cell.
 */
public class TableLayout { 
	// Constants
	public static final int tx = 9;
	public static final int ty = 5;
	public static final int tz = 4;
	private static final boolean debug = false;
	
	// Data 
	public LayoutData data[][][];
	public int mx,my,mz;
	public int totalcards;

	// Strings
	private String filetext;
	public String puzzle;

	// Pointer to the game's shared variables
	private SharedVariables vars;
	
	// Spacer
	public int xspacer;
	public int yspacer;
	
	public TableLayout (SharedVariables sharedVars) {
		data = new LayoutData[tx][ty][tz];		
		
		totalcards = 0;
		
		vars = sharedVars;
		
		// Initialize our data
		for (int tmpx = 0; tmpx < tx; tmpx++)
			for (int tmpy = 0; tmpy < ty; tmpy++)
				for (int tmpz = 0; tmpz < tz; tmpz++)
					data[tmpx][tmpy][tmpz] = new LayoutData ();
		
		// The default layout
		puzzle = "W8|W8|{V}{V}{V}{V}|{V}{V}{V}{V}|^{V}{V}{V}{V}|{V}{V}{V}{V}|^{V}{V}{V}{V}|{V}{V}{V}{V}|";
		
		FileHandle file = Gdx.files.internal("data/data/data.txt." + vars.lang.dataset);
		filetext = file.readString();
		
		// Counts every 'W' in the whole file. This assumes each level line holds exactly two, one
		// for each spacer field, as in "W8|W8|…".
		vars.numpuzzles = filetext.length() - filetext.replace("W","").length();
		vars.numpuzzles /= 2; /* Each puzzle holds two W spacer entries */
	}
	
	// This function loads a puzzle based on the value in vars.levelnumber
	public void load() {
		// Reset our layout
		reset();		
		
		// Default spacers from the table width
		xspacer = vars.table.ow / 12;
		yspacer = xspacer;
		
		// Parse our puzzle data file, which is seperated by linefeeds for each level.
		// This code loops until it reaches the requested levels line.
		int findex = 0;
		int loadnum = vars.levelnumber;
		int f = 0;
		boolean eof = false;
		// Each pass skips one line and the breaks after it. This leaves findex at the start of the
		// line after level loadnum, where level 0 is the first line.
		while (f <= loadnum && eof == false) {
			// Scanning for a break with charAt means the file must end with a line break or a 0
			// char. Otherwise the last line runs past the end.
			while (filetext.charAt(findex) != '\n' && filetext.charAt(findex) != '\r' && filetext.charAt(findex) != 0)
				findex++;  // Skips to next newline
			while (findex < filetext.length() - 1 && (filetext.charAt(findex) == '\n' || filetext.charAt(findex) == '\r' || filetext.charAt(findex) == 0))
				findex++;  // Skips any newline characters
			f++;
			if (findex > filetext.length() - 1)
				eof = true;
		}
		
		// We are at the correct level, capture the level data by looping backwards till we find the first newline char.
		// Then we will capture all characters until we hit a newline; this captures the one level.
		String text = new String();
		// Step back over the breaks, then back to the start of the wanted line.
		findex--;
		while (filetext.charAt(findex) == '\n' || filetext.charAt(findex) == '\r' || filetext.charAt(findex) == 0)
			findex--;
		while (findex != 0 && filetext.charAt(findex) != '\n' && filetext.charAt(findex) != '\r' && filetext.charAt(findex) != 0)
			findex--;
		// At index 0 the first character already belongs to the line. Anywhere else findex sits on
		// the break before it.
		if (findex != 0)
			findex++;
		while (filetext.charAt(findex) != '\n' && filetext.charAt(findex) != '\r' && filetext.charAt(findex) != 0) {
			text = text + filetext.charAt(findex);
			findex++;
		}
		puzzle = new String (text);

		// Setup our tutorial puzzle
		if (vars.tutorialmode == true) {
			if (vars.BasicGame.tutorial.puzzleid == 0)
				puzzle = "W8|W8|{VX=-50;}X{VX=50;}|^{VF}X{VF}|";
			if (vars.BasicGame.tutorial.puzzleid == 1)
				puzzle = "W8|W8|X{VF}{VF}|{V}XX{V}|^X|{VFX=+50}{VFX=50}{VFX=50}|";
			if (vars.BasicGame.tutorial.puzzleid == 2)
				puzzle = "W8|W8|X|XXX{VX=-50;Y=-50;}{VX=50;}|^{VF}{VFY=-50;}{VFY=-50;}{VFY=-50;}{VFY=-50;}{VFY=-50;}|{VF}|^X|XXX{VFY=-50}|";
		}

		parse (puzzle);	
		// Integer division can round a spacer to 0, e.g. W8 with ow = 10 gives 10 * 8 / 100 = 0. A
		// minimum of 1 is enforced.
		if (xspacer == 0) xspacer = 1;
		if (yspacer == 0) yspacer = 1;
	}
	
	/**
	 * Layout format: two spacer fields, a letter then a percent. W takes that percent of table.ow
	 * and any other letter takes it of oh, so W8 with ow = 600 gives 48. After that come cells: X
	 * is blank, {…} is a card, | ends a row and ^ starts the next layer. Rows hold at most tx
	 * cells, layers at most ty rows, and there are at most tz layers.
	 */
	private void parse (String layout) {
		int x = 0;
		int y = 0;
		int z = 0;
		totalcards = 0;
		
		mx = 0;
		my = 0;
		mz = 0;
		
		// Capture board spacers
		int pos = 0;
		String xText = new String();
		while (layout.charAt(pos) != '|')
			xText = xText + layout.charAt(pos++);
		String spacerNum = xText.substring(1);
		if (xText.contains("W"))
			xspacer = vars.table.ow * Integer.parseInt(spacerNum) / 100;
		else
			xspacer = vars.table.oh * Integer.parseInt(spacerNum) / 100;
		pos++;

		String yText = new String();
		while (layout.charAt(pos) != '|')
			yText = yText + layout.charAt(pos++);
		spacerNum = yText.substring(1);
		if (yText.contains("W"))
			yspacer = vars.table.ow * Integer.parseInt(spacerNum) / 100;
		else
			yspacer = vars.table.oh * Integer.parseInt(spacerNum) / 100;
		pos++;

		String text = new String();
	
		// Loop through the puzzle until we reach the end of the string
		int end = layout.length();
		int i = pos;
		
		// Each pass consumes at most one of X, {…}, | and ^ in that order. Every token is at least
		// one char, so end - pos passes reach the end.
		for (int l = pos; l < end; l++) {
			if (i != end && layout.charAt(i) == 'X') {
				data[x][y][z].setBlank(true);
				x++;
				i++;
			}				
			
			// If we hit a { in the string, we have a card.  Parse the info.
			if (i != end && layout.charAt(i) == '{') {
				String entry2 = new String();
				i++;  // skip the {
				while (layout.charAt(i) != '}') {
					entry2 = entry2 + layout.charAt(i);
					i++;
				}
				entry2 = entry2.toUpperCase(); // Insure we compare with uppercase
				
				data[x][y][z].setBlank(false);
				data[x][y][z].setHorizontal(entry2.contains("H"));
				data[x][y][z].setFlipped(entry2.contains("F"));
				// findValue returns percent times the table size, so /100 gives pixels. X=-50 with
				// ow = 600 gives -300.
				data[x][y][z].setXOff(findValue (entry2, 'X') / 100);
				data[x][y][z].setYOff(findValue (entry2, 'Y') / 100);
				data[x][y][z].setRotation(findValue (entry2, 'R'));
				x++;
				i++;
				
				totalcards++;
			}

			if (i != end && layout.charAt(i) == '|') {
				i++;
				// my ends as the row count of the tallest layer and mx as the widest row. The
				// default puzzle gives mx = 4, my = 2.
				if (x > mx)
					mx = x;
				x = 0;
				y++;
				if (y > my)
					my = y;
			}
			
			if (i != end && layout.charAt(i) == '^') {
				i++;
				if (x > mx) mx = x;
				x = 0;
				if (y > my) my = y;
				y = 0;
				z++;
			}
		}
		
		// mz is the index of the last layer, not a count. Two '^' in the default puzzle give mz =
		// 2, i.e. three layers.
		mz = z;
	}

	/**
	 * Returns 0 when axis is absent. The '=' is optional and the value ends at ';', '}' or the end
	 * of spec. The first occurrence of axis is used.
	 */
	public int findValue (String spec, char axis) {
		int val = 0;
		int f = 0;
		
		if (spec.contains("" + axis) == true) {
			while (spec.charAt(f) != axis) f++;  // Skip to axis character
			f++;  // Skip axis character
			if (spec.charAt(f) == '=')
				f++;
			String digits = new String();
			while (f < spec.length() && spec.charAt(f) != ';' && spec.charAt(f) != '}') {  // Copy individual digits
				digits = digits + spec.charAt(f);
				f++;
			}
			
			// Special X and Y stuff here
			if (axis == 'X' || axis == 'Y') {
				// Assume normal value is read by default
				boolean found = false;
				
				// An 'I' value offsets by half the height/width difference
				if (axis == 'X' && found == false && digits.contains("I")) {
					// 'I' gives half the height/width difference, times 100 like the other forms.
					// With oh = 1000 and ow = 600 this is 200 pixels for X and -200 for Y.
					val = (((vars.table.oh - vars.table.ow) / 2)) * 100;
					found = true;
				}
				if (axis == 'Y' && found == false && digits.contains("I")) {
					val = -(((vars.table.oh - vars.table.ow) / 2)) * 100;
					found = true;
				}
				
				// An 'O' value scales by the opposite dimension
				if (axis == 'X' && digits.contains("O")) {
					// 'O' must be the first char of the value, since only one leading char is
					// dropped. This branch overrides an 'I' result.
					digits = digits.substring(1);
					val = Integer.parseInt(digits) * vars.table.oh;
					found = true;
				}
				if (axis == 'Y' && digits.contains("O")) {
					digits = digits.substring(1);
					val = Integer.parseInt(digits) * vars.table.ow;
					found = true;
				}
				
				// Standard X and Y stuff here
				if (found == false) {
					if (axis == 'X') val = Integer.parseInt (digits) * vars.table.ow;
					if (axis == 'Y') val = Integer.parseInt (digits) * vars.table.oh;
				}					
			} else {
				val = Integer.parseInt (digits);
			}
		}
		
		return val;
	}
	
	public void reset() {
		for (int tmpx = 0; tmpx < tx; tmpx++) {
			for (int tmpy = 0; tmpy < ty; tmpy++) {
				for (int tmpz = 0; tmpz < tz; tmpz++) {
					data[tmpx][tmpy][tmpz].reset();
				}
			}
		}
	}
}
