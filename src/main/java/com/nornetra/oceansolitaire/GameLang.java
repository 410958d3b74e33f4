/*
 * Holds localized text and shared game settings as public fields, including ad timing, the
 * purchase offer table and cloud-save and reward flags; it has no logic.
 */
package com.nornetra.oceansolitaire;

public class GameLang 
{
    public String alreadyopened, disconnectgp, connectgp, policy, newwildcardunlocked,
    leaderboardpoints, viewvideo, rewarded, reward, moregames, allpuzzles, solvepuzzle, rate,
    nowildundo, wildmultiple, wildspecific, wildwildcard, wildupdown, wildrightleft, noundo, towinatreasure, selecttreasure,
    playmoregames, failed, game, lang, tounlock, select5, select5cards,
    threestarsneeded, collect3, collectstarfish, swimmingfish;
    public int recthl, rectwl, standard;
    public static final int tutnum=10;
    /**
     * Sized by tutnum, so tutorial texts are indexed 0 to 9.
     */
    public String[] tutorial=new String[tutnum];
    public boolean nativeclicked, showingad=false;
    public int interstitialdelaysecs=25, maxinterstitials=7, nativedelaysecs=25, replacenative=5;
    public String url="http://www.studio.example", gameurl="https://play.google.com/store/apps/details?id=com.nornetra.oceansolitiare";
    /**
     * Rows are indexed by wild card number minus 13 and columns by offer, matching IAPClass, which
     * reads all three columns of one row.
     */
    public BuyApp[][] iap=new BuyApp[7][3];
    public boolean disablenatives=false, disableinterstitials=false, focus=true, cloudloaded, loadingcloud, gotclouddata,
    startreward=false, stopreward=false, rewardsound=true, rewardearned=false;
    public int dataset, rewardsolves=1;
}
