/*
 * Loads and shows a full-screen interstitial through the Google Mobile Ads SDK. onCreate builds
 * the ad, its listener and one reusable request, so it must run before the other methods.
 * requestInterstitial starts a load and reports its outcome once to the request listener.
 * showInterstitial shows the ad only when one is loaded, then reports closing or leaving the app
 * once to the show listener. Loads and shows are both posted to the UI thread.
 */
package com.symenia.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.symenia.games.puzzlecollection.R;

public class AdmobInterstitialProviderManager extends InterstitialProviderManager {
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Activity activity;
    /**
     * Each listener is cleared after its first callback, so one request or one show gets at most
     * one notification.
     */
    InterstitialListener interstitialListener;
    InterstitialRequestListener interstitialRequestListener;

    @Override
    public void onCreate(Activity p_activity) {
        activity = p_activity;
        providerName = AdProvidersEnum.admob.name();
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (interstitialListener != null) {
                    interstitialListener.interstitialClosed();
                    interstitialListener = null;
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the application is reported as a click and clears the listener, so the
                // close that may follow is not reported.
                super.onAdLeftApplication();
                if (interstitialListener != null) {
                    interstitialListener.interstitialClicked();
                    interstitialListener = null;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A load that finishes with no pending request listener, for example after the
                // callback already fired, is ignored.
                if (interstitialRequestListener != null) {
                    interstitialRequestListener.interstitialLoaded();
                    interstitialRequestListener = null;
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (interstitialRequestListener != null) {
                    interstitialRequestListener.error();
                    interstitialRequestListener = null;
                }
            }
        });
        adRequest = new AdRequest.Builder().
                addTestDevice("2D35B7E0211F51D5F0ED78F63DF107B5").
                addTestDevice("42CC2D1BB0D3CD529A8C034489765526").
                addTestDevice("7F221300C942D18463EFFBCE79629CDF").
                addTestDevice("B7D57B0F54401E7FD84037949ED32CB8").
                addTestDevice("3D5D6F1DD5F4CA482530F6394B7A77F2").
                addTestDevice("7E6234514D69254C3AB2E9CEF47E6127").
                addTestDevice("225F2283C4F89600E36A0F2598886295")
                .build();
    }

    @Override
    public void requestInterstitial(InterstitialRequestListener p_interstitialRequestListener) {
        // Replaces any pending request listener, so only the latest caller hears the result.
        interstitialRequestListener = p_interstitialRequestListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    public void showInterstitial(final InterstitialListener p_interstitialListener) {
        interstitialListener = p_interstitialListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When nothing is loaded, no ad is shown and the listener stays set without being
                // called.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }
}
