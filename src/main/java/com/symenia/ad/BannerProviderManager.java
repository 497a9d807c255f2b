package com.symenia.ad;

import android.app.Activity;

/**
 * One banner ad network. BannerManager creates each by reflection from its class name, sets its
 * priority, probability and name from the master file, and passes the activity lifecycle on.
 */
public abstract class BannerProviderManager {
    public int priority;
    public float probability;
    public String providerName;

    public abstract void showBanner(BannerListener p_bannerListener);

    public abstract void setBannerVisible(boolean p_visible);

    public void onCreate(Activity p_activity) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
