package com.symenia.games.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text through Android's share sheet. The game passes the message (which holds the link)
 * and the sheet's title.
 */
public class ShareManager implements ShareInterface {
	Activity activity;

	public ShareManager(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void shareUrl(String text, String title) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(share, title));
	}
}
