/*
 * Turns game progress into a pipe-delimited "key:value" string and merges such a string back into
 * SharedVariables and preferences. setVars must be called before either direction runs. On merge,
 * numbers and per-level scores are raised only when the incoming value is larger, some flags can
 * only be cleared and the rating flags can only be set. Per-level entries "lv-N" and "w-N" are
 * walked from level 1 up to the first missing one. After merging, preferences are saved and any
 * open token page, wild counters or menu level screens are refreshed.
 */
package com.nornetra.oceansolitaire;

public class SaveVars{

	/**
	 * Holds the string last built or loaded; every lookup through getValue parses this field.
	 */
	private String gstring;
	private SharedVariables shared;

	public void setVars(SharedVariables input){
		shared=input;
	}

	public void fromGString(String input){
		if(input!=null){
			boolean updatemenu=false;
			// Must be stored before any get* call below, since they all read gstring.
			gstring=new String(input);

			// A missing or non-numeric key reads as -1, so it cannot raise a value that is already
			// -1 or more.
			if(getLong("leaderboardscore")>shared.leaderboardscore){
				shared.leaderboardscore=getLong("leaderboardscore");
			}

			// A missing key reads as false here as well, so an absent entry also clears these
			// flags.
			if(!getBoolean("firsttimenoads")){
				shared.firsttimenoads=false;
			}

			if(!getBoolean("firstad")){
				shared.firstad=false;
			}

			if(!getBoolean("showfish")){
				shared.showfish=false;
			}

			if(!getBoolean("tutorialmode")){
				shared.tutorialmode=false;
			}

			if(getInteger("levelnumber")>shared.levelnumber){
				shared.levelnumber=getInteger("levelnumber");
				updatemenu=true;
			}

			if(getInteger("maxlevel")>shared.maxlevel){
				shared.maxlevel=getInteger("maxlevel");
			}

			// Each of the 20 wild and token slots is merged on its own, keeping the larger count.
			for(int w=0;w<20;w++){
				if(getInteger("wildcount"+w)>shared.table.wildcount[w]){
					shared.table.wildcount[w]=getInteger("wildcount"+w);
				}

				if(getInteger("tokencount"+w)>shared.table.tokencount[w]){
					shared.table.tokencount[w]=getInteger("tokencount"+w);
				}
			}

			if(getInteger("sessions")>shared.sessions){
				shared.sessions=getInteger("sessions");
			}

			// The rating flags can only be turned on by a merge, never off.
			if(getBoolean("rate30")){
				shared.rate30=true;
			}

			if(getBoolean("rated")){
				shared.rated=true;
			}

			if(getBoolean("rate50")){
				shared.rate50=true;
			}

			if(!getBoolean("showads")){
				shared.showads=false;
			}

			boolean lastlevel=true;

			// Stops at the first level whose "lv-N" is missing or not all digits. Example: lv-1
			// and lv-2 present and lv-3 absent reads levels 1 to 3, then stops.
			for(int leveli=1; lastlevel;leveli++){
				int lv=getInteger("lv-"+leveli);

				if(lv!=-1){
					if(lv>shared.prefs.getInteger("lv-"+leveli,-1)){
						updatemenu=true;
						shared.prefs.putInteger("lv-"+leveli,lv);
					}

					if(getBoolean("w-"+leveli)){
						updatemenu=true;
						shared.prefs.putBoolean("w-"+leveli,true);
					}
				}else{
					lastlevel=false;
				}
			}

			shared.savePrefs(false);

			if(shared.tokenpage.onscreen){
				shared.tokenpage.update();
				shared.tokenpage.setVisible(true);
			}

			if(shared.gamemode==SharedVariables.maingame){
				for(int w=0;w<20;w++){
					// Refreshes every wild counter, with arguments running from -13 down to -32.
					shared.table.wild.updateCount(-(w+13),false);
				}
			}

			// The menu is rebuilt only when the level number or a stored level entry changed
			// during this merge.
			if(shared.gamemode==SharedVariables.mainmenu&&updatemenu){
				shared.GameMenu.changeArrows();

				for(int w=0;w<Menu.levelscreens;w++){
					shared.GameMenu.levelscreen[w].setLevels(shared.levelnumber);
				}
			}
		}
	}

	public String toGString(){
		// The leading pipe means every key, the first included, is preceded by "|", which getValue
		// relies on.
		gstring=new String("|");

		addData("leaderboardscore",""+shared.leaderboardscore);
		addData("firsttimenoads",""+shared.firsttimenoads);
		addData("firstad",""+shared.firstad);
		addData("showfish",""+shared.showfish);
		addData("tutorialmode",""+shared.tutorialmode);
		addData("levelnumber",""+shared.levelnumber);
		addData("maxlevel",""+shared.maxlevel);

		for(int w=0;w<20;w++){
			addData("wildcount"+w,""+shared.table.wildcount[w]);
			addData("tokencount"+w,""+shared.table.tokencount[w]);
		}

		addData("sessions",""+shared.sessions);
		addData("rate30",""+shared.rate30);
		addData("rated",""+shared.rated);
		addData("rate50",""+shared.rate50);
		addData("showads",""+shared.showads);

		boolean lastlevel=true;

		for(int leveli=1; lastlevel;leveli++){
			int lv=shared.prefs.getInteger("lv-"+leveli,-1);

			if(lv!=-1){
				addData("lv-"+leveli,""+lv);
				addData("w-"+leveli,""+shared.prefs.getBoolean("w-"+leveli,false));
			}else{
				lastlevel=false;
			}
		}

		return gstring;
	}

	private void addData(String key,String value){
		// Booleans become "true" or "false" through string concatenation; a value containing "|"
		// would split its entry.
		gstring=gstring+key+":"+value+"|";
	}

	private boolean getBoolean(String key){
		if(getValue(key).equals("true")){
			return true;
		}else{
			return false;
		}
	}

	private int getInteger(String key){
		String val=getValue(key);

		// Only plain ASCII digits are accepted, so a minus sign makes a value read as -1.
		if(validNumber(val,false)){
			return Integer.valueOf(val);
		}else{
			return -1;
		}
	}

	private long getLong(String key){
		String val=getValue(key);

		if(validNumber(val,false)){
			return Long.valueOf(val);
		}else{
			return -1;
		}
	}

	/**
	 * Returns true when every character is a digit, also allowing '.' when havedecimal is set; an
	 * empty string returns true.
	 */
	public boolean validNumber(String val,boolean havedecimal){
		boolean goodnumber=true;

		for(int i=0;i<val.length()&&goodnumber;i++){
			if(!(val.charAt(i)>=48&&val.charAt(i)<=57)){
				if(havedecimal&&val.charAt(i)=='.'){
					// do nothing
				}else{
					goodnumber=false;
				}
			}
		}

		return goodnumber;
	}

	private String getValue(String mkey){
		// The surrounding "|" and ":" keep "w-1" from matching inside "|w-10:".
		String key=new String("|"+mkey+":");
		int i=gstring.indexOf(key);
		String value;

		if(i!=-1){
			value=new String();

			// Copies characters up to the next pipe or the end of the string.
			for(int pos=i+key.length();pos<gstring.length()&&gstring.charAt(pos)!='|';pos++)
				value=value+gstring.charAt(pos);
		}else{
			// A missing key yields "-1", which reads as -1 for numbers and false for booleans.
			value="-1";
		}

		return value;
	}

	public void printData(){
		System.out.println(gstring);
	}

}
