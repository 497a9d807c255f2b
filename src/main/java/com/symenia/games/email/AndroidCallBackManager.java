package com.symenia.games.email;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an e-mail app with a new message. EmailManager passes the subject first, then the
 * recipient.
 */
public class AndroidCallBackManager implements EmailInterface
{
	Activity activity;

	public AndroidCallBackManager(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void sendEmail(String subject, String recipient)
	{
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recipient));
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		activity.startActivity(Intent.createChooser(email, subject));
	}
}
