/*
 * Platform hook that shares a text message together with a URL.
 */
package com.symenia.games.share;

public interface ShareInterface {

	public void shareUrl(String text, String url);
	
}
