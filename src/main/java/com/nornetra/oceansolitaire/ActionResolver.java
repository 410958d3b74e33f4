/*
 * Declares the platform services the game relies on, such as rewarded video, saving and loading
 * game data, purchases and billing, Google Play Games sign-in, leaderboards and achievements, ad
 * readiness checks, screen names and window focus.
 */
package com.nornetra.oceansolitaire;

public interface ActionResolver {
	void showVideo(float video_reward);
	void saveGame(String game_data);
	boolean isPlusAvailable();
	void buyItem(int myid, int iteam_number);
	void loadCloudData();
	String loadGamedata();
	void loginGPGS();
	void logoutGPGS();
	void getLeaderboardGPGS();
	void getAchievementsGPGS();
	void submitScoreGPGS(long score);
	boolean getSignedInGPGS();
	void unlockAchievementGPGS(String achievementId);
	void incrementAchievementGPGS(String achievementId, int steps);
	boolean isBillingAvailable();
	public boolean hasPurchased(final int myid, final int iteam_number);
	public boolean interStitialReady();
	public boolean nativeReady();
	public void setScreenName(String screen_name);
	public boolean rewardReady();
	boolean haveFocus();
}
