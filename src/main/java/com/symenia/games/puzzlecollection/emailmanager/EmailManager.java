/*
 * Sends a support email with a fixed subject and recipient through an injected email interface.
 */
package com.symenia.games.puzzlecollection.emailmanager;

import com.symenia.games.email.EmailInterface;

public class EmailManager {
	private static final String emailRecipient = "support@help-desk.example";
	private static final String emailSubject = "Puzzlerama Support";

	private EmailInterface emailInterface;

	public EmailManager(EmailInterface p_emailInterface){
		emailInterface = p_emailInterface;
	}

	public void sendEmail() {
		// A null interface makes the call do nothing instead of throwing.
		if(emailInterface != null){
			emailInterface.sendEmail(emailSubject, emailRecipient);
		}
	}
}
