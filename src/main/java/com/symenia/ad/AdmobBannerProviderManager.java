/*
 * Shows a smart-size banner from the Google Mobile Ads SDK, pinned to the bottom of the activity's
 * content. onCreate must run first, because it stores the activity that every other method uses.
 * The first showBanner builds the view and its request on the UI thread, and every call then posts
 * a new load. Load results go to the most recent listener, and the chosen visibility is applied
 * once an ad has loaded. Lifecycle calls pass through to the view once it exists.
 */
package com.symenia.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.symenia.games.puzzlecollection.R;

public class AdmobBannerProviderManager extends BannerProviderManager {

    /**
     * Null until the runnable posted by init has run on the UI thread; the lifecycle methods below
     * check for that.
     */
    AdView adView;
    AdRequest adRequest;
    Activity activity;
    String bannerId;
    BannerListener bannerListener;
    /**
     * adLoaded and visible are written on the UI thread. The visible flag only takes effect once
     * an ad has loaded.
     */
    // Starts visible, so the first loaded ad shows unless setBannerVisible changed it earlier.
    boolean adLoaded, visible = true, initiated;

    /**
     * Views must be created on the UI thread, so the view setup is posted to it. showBanner marks
     * initiated before posting, so the setup is posted only once.
     */
    private void init() {
        bannerId = activity.getResources().getString(R.string.admob_banner_id);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView = new AdView(activity);
                // One request is built here and reused for every loadAd call that showBanner
                // posts.
                adRequest = new AdRequest.Builder().
                        addTestDevice("2D35B7E0211F51D5F0ED78F63DF107B5").
                        addTestDevice("42CC2D1BB0D3CD529A8C034489765526").
                        addTestDevice("7F221300C942D18463EFFBCE79629CDF").
                        addTestDevice("B7D57B0F54401E7FD84037949ED32CB8").
                        addTestDevice("3D5D6F1DD5F4CA482530F6394B7A77F2").
                        addTestDevice("7E6234514D69254C3AB2E9CEF47E6127").
                        addTestDevice("225F2283C4F89600E36A0F2598886295")
                        .build();
                // SMART_BANNER lets the SDK size the banner to the screen width.
                AdSize adSize = AdSize.SMART_BANNER;
                adView.setAdSize(adSize);
                adView.setAdUnitId(bannerId);
                adView.setBackgroundColor(0x00000000); //transparent
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure only notifies the listener; adLoaded and the view's visibility
                        // stay as they were, so a later load can still show the banner.
                        super.onAdFailedToLoad(errorCode);
                        if (bannerListener != null) {
                            bannerListener.bannerFailedToLoad();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (bannerListener != null) {
                            // The size is read from the view as laid out at this moment, in
                            // pixels, before the visibility change below is applied.
                            bannerListener.bannerLoaded(adView.getWidth(), adView.getHeight());
                        }
                        // Set on the UI thread, so setBannerVisible sees it in its own posted
                        // runnable.
                        adLoaded = true;
                        if (visible) {
                            adView.setVisibility(View.VISIBLE);
                        } else {
                            adView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                adViewParams.gravity = Gravity.BOTTOM;
                // addContentView adds the banner alongside the existing layout rather than
                // replacing it; WRAP_CONTENT with bottom gravity keeps it at its own size at the
                // bottom edge.
                activity.addContentView(adView, adViewParams);
            }
        });
    }

    @Override
    public void showBanner(final BannerListener p_bannerListener) {
        // Replaced on every call, so callbacks from an earlier load that finish late reach the
        // newest listener.
        bannerListener = p_bannerListener;
        if (!initiated) {
            initiated = true;
            init();
        }
        // Posted after init's runnable. Off the UI thread both are queued in that order, and on it
        // init's runnable has already run, so adView and adRequest exist here; each call starts a
        // fresh load.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.loadAd(adRequest);
            }
        });
    }


    @Override
    public void setBannerVisible(final boolean p_visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                visible = p_visible;
                // Before the first load adView may still be null. The adLoaded check keeps it
                // untouched, and onAdLoaded applies the stored flag later.
                if (adLoaded) {
                    if (visible) {
                        adView.setVisibility(View.VISIBLE);
                    } else {
                        adView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Activity p_activity) {
        // Must run before showBanner or setBannerVisible, because both use activity.
        activity = p_activity;
        providerName = AdProvidersEnum.admob.name();
    }

    @Override
    public void onPause() {
        // adView exists only after showBanner's setup has run on the UI thread, so before that
        // pause, resume and destroy do nothing.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
