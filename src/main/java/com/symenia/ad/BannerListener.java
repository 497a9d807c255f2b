/*
 * Callback for one banner attempt: it receives the banner's width and height on load, or a
 * failure.
 */
package com.symenia.ad;

public interface BannerListener {
    public void bannerLoaded(int screenWidth, int screenHeight);

    public void bannerFailedToLoad();
}
