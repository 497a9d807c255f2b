/*
 * Sends a message to a given email address through a single method.
 */
package com.symenia.games.email;

public interface EmailInterface
{
	public void sendEmail(String emailAddress, String emailMessage);
}
