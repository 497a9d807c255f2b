package com.symenia.games.gameservices;

/**
 * Told how a game-services sign-in went.
 */
public interface GameServicesLoginInterface
{
	public void connected();
	public void connectionFailed();
	public void connectionSuspended();
	public void achievementsDataObtained();
}
