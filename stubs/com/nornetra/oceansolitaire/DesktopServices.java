/*
 * Answers the game's service calls on the desktop: sign-in is a flag, the best submitted score and
 * achievement steps are kept in memory and printed, cloud data is read from and written to one
 * file, and videos grant their reward at once. The ready and availability checks answer true,
 * while billing and hasPurchased answer false, and haveFocus follows setWindowShown.
 */
package com.nornetra.oceansolitaire;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

//*************************************************************
//* STAND-IN for Google Play Games (sign-in, leaderboard,
//* achievements, cloud save), Play billing and the ad networks,
//* which a desktop build cannot reach. Billing always answers
//* unpaid; ads show nothing and end at once; cloud saves go to
//* a local file. Focus follows the desktop window: none while
//* it is minimized.
//*************************************************************
public class DesktopServices implements ActionResolver, IActivityRequestHandler, INativeRequestHandler {

	private GameLang lang;
	private File cloudfile;
	private boolean signedin = false;
	private boolean windowshown = true;
	private long bestscore = 0;
	private Map<String, Integer> achievements = new LinkedHashMap<String, Integer>();

	public DesktopServices(GameLang templang, File tempcloudfile) {
		lang = templang;
		cloudfile = tempcloudfile;
	}
	//------------------------------------------
	@Override
	public void showVideo(float video_reward) {
		System.out.println("Video: played to the end");
		lang.rewardearned = true;
		lang.stopreward = true;
	}
	//------------------------------------------
	@Override
	public void saveGame(String game_data) {
		try {
			cloudfile.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(cloudfile.toPath(), game_data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.out.println("Cloud save failed: " + e.getMessage());
		}
	}
	//------------------------------------------
	@Override
	public boolean isPlusAvailable() {
		return true;
	}
	//------------------------------------------
	@Override
	public void buyItem(int myid, int iteam_number) {
		System.out.println("Billing is not available: item " + myid + "/" + iteam_number + " not bought");
	}
	//------------------------------------------
	@Override
	public void loadCloudData() {
		lang.loadingcloud = true;
		if (loadGamedata() != null) lang.cloudloaded = true;
		else lang.gotclouddata = true;
		lang.loadingcloud = false;
	}
	//------------------------------------------
	@Override
	public String loadGamedata() {
		try {
			return cloudfile.exists() ? new String(Files.readAllBytes(cloudfile.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			return null;
		}
	}
	//------------------------------------------
	@Override
	public void loginGPGS() {
		signedin = true;
		System.out.println("Signed in");
	}
	//------------------------------------------
	@Override
	public void logoutGPGS() {
		signedin = false;
		System.out.println("Signed out");
	}
	//------------------------------------------
	@Override
	public void getLeaderboardGPGS() {
		System.out.println("Leaderboard: " + bestscore);
	}
	//------------------------------------------
	@Override
	public void getAchievementsGPGS() {
		System.out.println("Achievements: " + achievements);
	}
	//------------------------------------------
	@Override
	public void submitScoreGPGS(long score) {
		bestscore = Math.max(bestscore, score);
	}
	//------------------------------------------
	@Override
	public boolean getSignedInGPGS() {
		return signedin;
	}
	//------------------------------------------
	@Override
	public void unlockAchievementGPGS(String achievementId) {
		achievements.put(achievementId, Math.max(1, achievements.getOrDefault(achievementId, 0)));
	}
	//------------------------------------------
	@Override
	public void incrementAchievementGPGS(String achievementId, int steps) {
		achievements.merge(achievementId, steps, Integer::sum);
	}
	//------------------------------------------
	@Override
	public boolean isBillingAvailable() {
		return false;
	}
	//------------------------------------------
	@Override
	public boolean hasPurchased(int myid, int iteam_number) {
		return false;
	}
	//------------------------------------------
	@Override
	public boolean interStitialReady() {
		return true;
	}
	//------------------------------------------
	@Override
	public boolean nativeReady() {
		return true;
	}
	//------------------------------------------
	@Override
	public void setScreenName(String lang_name) {
		System.out.println("Screen: " + lang_name);
	}
	//------------------------------------------
	@Override
	public boolean rewardReady() {
		return true;
	}
	//------------------------------------------
	@Override
	public boolean haveFocus() {
		return windowshown;
	}
	//------------------------------------------
	public void setWindowShown(boolean shown) {
		windowshown = shown;
	}
	//------------------------------------------
	@Override
	public void showAds(boolean show) {
		if (show) System.out.println("Interstitial: shown and closed");
		lang.showingad = false;
	}
	//------------------------------------------
	@Override
	public void showNative(boolean show) {
		System.out.println("Native ad: " + (show ? "shown" : "hidden"));
	}
}
