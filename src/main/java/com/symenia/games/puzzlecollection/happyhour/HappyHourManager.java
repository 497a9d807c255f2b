/*
 * Tracks two timed offers as countdowns in seconds: a one-hour welcome discount and a three-hour
 * happy hour. Their start times are saved through SaveDataManager, so after a restart init
 * rebuilds each remaining time from the saved start and the current clock. update then counts both
 * down by delta and turns each off when it reaches zero. Marking the welcome discount purchased in
 * saved data stops init from turning it back on.
 */
package com.symenia.games.puzzlecollection.happyhour;

import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

public class HappyHourManager{

	SaveDataManager saveDataManager;

	float welcomeDiscountCounter, happyHourCounter;
	boolean welcomeDiscountActive, happyHourActive;
	
	public HappyHourManager(SaveDataManager saveDataManager){
		this.saveDataManager = saveDataManager;
		init();
	}
	
	public void init() {
		long currTime = System.currentTimeMillis();
		
		long welcomeDiscountTime = saveDataManager.getWelcomeDiscountTime();
		long happyHourTime = saveDataManager.getHappyHourTime();
		
		// Active only if the saved start is in the past, at most 3,600,000 ms ago, and the
		// discount was not purchased. For example, a start 15 minutes ago gives a difference of
		// 900,000 ms, so the counter becomes 3600 - 900 = 2700 seconds.
		if(currTime > welcomeDiscountTime && currTime - welcomeDiscountTime <= 1000 * 60 * 60 && !saveDataManager.getWelcomeDiscountPurchased()){
			welcomeDiscountActive = true;
			welcomeDiscountCounter = 60 * 60 - (currTime - welcomeDiscountTime) / 1000f;
		}
		// Same check over a three-hour window of 10,800,000 ms, but no purchased flag is kept for
		// happy hour.
		if(currTime > happyHourTime && currTime - happyHourTime <= 1000 * 60 * 60 * 3){
			happyHourActive = true;
			happyHourCounter = 60 * 60 * 3 - (currTime - happyHourTime) / 1000f;
		}
	}
	
	public boolean isWelcomeDiscountActive(){
		return welcomeDiscountActive;
	}

	public boolean isHappyHourActive(){
		return happyHourActive;
	}

	public void activateWelcomeDiscount(){
		welcomeDiscountActive = true;
		welcomeDiscountCounter = 60 * 60;
		// Saving the start time lets init resume the countdown on the next launch.
		saveDataManager.setWelcomeDiscountTime(System.currentTimeMillis());
	}

	public void activateHappyHour(){
		happyHourActive = true;
		happyHourCounter = 60 * 60 * 3;
		saveDataManager.setHappyHourTime(System.currentTimeMillis());
	}
	
	public void disableWelcomeDiscount(){
		welcomeDiscountActive = false;
		saveDataManager.setWelcomeDiscountPurchased(true);
	}

	public void disableHappyHour(){
		// Clears only the in-memory flag; the saved start time is kept, so an init call within
		// three hours of that start turns it back on.
		happyHourActive = false;
	}
	
	/**
	 * Delta must be in seconds to match the counters, which init derives by dividing milliseconds
	 * by 1000.
	 */
	public void update(float delta){
		if(welcomeDiscountActive){
			welcomeDiscountCounter -= delta;
			if(welcomeDiscountCounter <= 0){
				welcomeDiscountActive = false;
			}
		}
		if(happyHourActive){
			happyHourCounter -= delta;
			if(happyHourCounter <= 0){
				happyHourActive = false;
			}
		}
	}
	
	public float getWelcomeDiscountCounter(){
		return welcomeDiscountCounter;
	}
	
	public float getHappyHourCounter(){
		return happyHourCounter;
	}
}
