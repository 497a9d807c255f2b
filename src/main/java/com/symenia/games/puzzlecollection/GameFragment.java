/*
 * Hosts a libGDX game inside an Android fragment and wires platform services into it. onCreateView
 * stores the host activity, starts a license check, builds the analytics, purchase, game-services,
 * callback, share and ad managers, and starts attribution. It then hands those managers to a
 * PuzzleCollectionGame whose view is wrapped in a RelativeLayout. The lifecycle overrides forward
 * pause, resume, destroy and activity results to the managers behind null checks, because the
 * managers are only assigned in onCreateView. Activity launches go through a static helper that
 * drops null intents and passes each intent to BrandSafetyUtils.detectAdClick before starting it.
 */
package com.symenia.games.puzzlecollection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import ads.bridge.IvoryRewardedAds;
import ads.bridge.RewardedAds;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.Gdx;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;
import com.symenia.ad.BannerManager;
import com.symenia.ad.InterstitialManager;
import com.symenia.ad.MasterFileManager;
import com.symenia.games.email.AndroidCallBackManager;
import com.symenia.games.gameservices.GooglePlayGameServicesManager;
import com.symenia.games.share.ShareManager;
import com.symenia.iap.GooglePlayIAPManager;
import com.symenia.tracker.GoogleAnalyticsTrackerManager;

import java.util.Locale;
import java.util.Map;

import w7.LicensingCallback;
import w7.LicensingServiceHelper;

public class GameFragment extends AndroidFragmentApplication {
    private static final String TAG = "AndroidLauncher";
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private LicensingServiceHelper licensingServiceHelper;
    /**
     * Set in onCreateView from getActivity(). getContext returns it and every manager is built
     * with it, so it is null until that call.
     */
    private FragmentActivity activity;

    View view;
    /**
     * getLayout returns this root, whose only child added here is the game view.
     */
    RelativeLayout layout;

    BannerManager bannerManager;
    InterstitialManager interstitialManager;
    RewardedAds rewardVideoInterface;
    MasterFileManager masterFileManager;
    GooglePlayIAPManager iapManager;
    GooglePlayGameServicesManager gameServicesManager;
    GoogleAnalyticsTrackerManager trackerManager;
    AndroidCallBackManager androidCallBackManager;
    ShareManager shareManager;

    /**
     * Returns the stored activity instead of the fragment's own context lookup, so the result is
     * null before onCreateView has run.
     */
    @Override
    public Context getContext() {
        return activity;
    }

    public RelativeLayout getLayout() {
        return layout;
    }


    /**
     * The backend sees the result first. Game services and IAP both receive it only when the game
     * services manager exists, which holds once onCreateView has run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (gameServicesManager != null) {
            gameServicesManager.onActivityResult(requestCode, resultCode, data);
            iapManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Focus moves to the activity's content view, first normally and then in touch mode, before
     * back is sent to the game as a key-down.
     */
    public void onBackPressed() {
        activity.findViewById(android.R.id.content).requestFocus();
        activity.findViewById(android.R.id.content).requestFocusFromTouch();
        // The back key is forwarded only when libGDX's input and its processor both exist;
        // otherwise back does nothing here.
        if (Gdx.input != null && Gdx.input.getInputProcessor() != null) {
            Gdx.input.getInputProcessor().keyDown(KeyEvent.KEYCODE_BACK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity must be stored first because checkLicense and every constructor below read
        // it.
        activity = getActivity();
        checkLicense();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Immersive mode lets the game view hide the system bars.
        config.useImmersiveMode = true;


        trackerManager = new GoogleAnalyticsTrackerManager(activity);
        iapManager = new GooglePlayIAPManager(activity);
        gameServicesManager = new GooglePlayGameServicesManager(activity);

        androidCallBackManager = new AndroidCallBackManager(activity);
        shareManager = new ShareManager(activity);

        // Both ad managers read the master file: the bundled one now, then the downloaded one.
        masterFileManager = new MasterFileManager(activity);
        bannerManager = new BannerManager(activity, masterFileManager);
        interstitialManager = new InterstitialManager(activity, masterFileManager);
        rewardVideoInterface = new IvoryRewardedAds();
        bannerManager.onCreate();
        interstitialManager.onCreate();
        masterFileManager.obtainMasterFile();

        initializeAppsFlyer();

        // Keeps the display awake while this activity's window is shown.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // gameServicesManager is passed twice, filling two separate constructor parameters.
        // initializeForView returns the libGDX view that renders the game.
        view = initializeForView(new PuzzleCollectionGame(bannerManager,
                interstitialManager,
                iapManager,
                gameServicesManager,
                trackerManager,
                shareManager,
                gameServicesManager,
                androidCallBackManager,
                Locale.getDefault(),
                rewardVideoInterface),
                config);

        // Wrapping the game view makes the RelativeLayout the root returned to the fragment,
        // reachable through getLayout.
        layout = new RelativeLayout(activity);
        layout.addView(view);

        return layout;

    }

    @Override
    public void onDestroy() {
        // IAP, game services and ads are released before the backend's own onDestroy, and the
        // licensing helper only after it.
        if (iapManager != null)
            iapManager.destroy();
        if (gameServicesManager != null)
            gameServicesManager.onDestroy();
        // interstitialManager is covered by the bannerManager check because both are assigned
        // together in onCreateView. The same pattern recurs in onPause and onResume.
        if (bannerManager != null) {
            bannerManager.onDestroy();
            interstitialManager.onDestroy();
        }
        super.onDestroy();

        if (licensingServiceHelper != null)
            licensingServiceHelper.destroy();
    }

    @Override
    public void onPause() {
        // The backend pauses first, then game services and ads.
        super.onPause();
        if (gameServicesManager != null)
            gameServicesManager.onPause();
        if (bannerManager != null) {
            bannerManager.onPause();
            interstitialManager.onPause();
        }

    }

    @Override
    public void onResume() {
        // The backend resumes first, then game services and ads.
        super.onResume();
        if (gameServicesManager != null)
            gameServicesManager.onResume();
        if (bannerManager != null) {
            bannerManager.onResume();
            interstitialManager.onResume();
        }
    }

    /**
     * Passed with the activity to LicensingServiceHelper when the check starts.
     */
    private static final String PUBLIC_KEY = "YOUR_LICENSE_PUBLIC_KEY";

    /**
     * The helper is kept in a field so that onDestroy can release it and the callback can launch
     * resolutions through it. Its callback is attached right after construction.
     */
    private void checkLicense() {
        (licensingServiceHelper = new LicensingServiceHelper(activity, PUBLIC_KEY)).setCallback(new LicenseCallbackImpl());
    }

    /**
     * Handles license results: errors are logged under TAG, warnings are ignored, and a required
     * resolution is launched before the activity is finished.
     */
    class LicenseCallbackImpl implements LicensingCallback {
        @Override
        public void onError(String message) {
            Log.e(TAG, "Application error: " + message);
        }

        @Override
        public void onWarning(String message) {

        }

        @Override
        public void onResolutionRequired(PendingIntent intent) {
            // If launching the resolution throws SendIntentException, the exception is logged and
            // the activity is still finished.
            try {
                if (licensingServiceHelper != null)
                    licensingServiceHelper.launchResolution(intent);
                activity.finish();
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            activity.finish();
        }
    }


    /**
     * Every startActivity on this fragment is routed through the static helper, with the stored
     * activity as the context.
     */
    @Override
    public void startActivity(Intent intent) {
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(getContext(), intent);
    }

    /**
     * A null intent returns silently. Otherwise the call is logged, the intent goes to
     * detectAdClick with the libGDX package name, and it is then started from the given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;

        BrandSafetyUtils.detectAdClick(intent, "com.badlogic.gdx");
        context.startActivity(intent);
    }


    /**
     * Registers a conversion listener and starts tracking for the activity. It is called once from
     * onCreateView, after the ad managers are set up.
     */
    private void initializeAppsFlyer() {
        final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(final Map<String, Object> conversionData) {
                // A null map ends the callback at once; the same guard appears in
                // onAppOpenAttribution.
                if (conversionData == null) return;

                for (final String attrName : conversionData.keySet())
                    new StringBuilder().append("attribute: ").append(attrName).append(" = ")
                            .append(conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(final String errorMessage) {new StringBuilder().append("error getting conversion data: ").append(errorMessage);
            }

            @Override
            public void onAppOpenAttribution(final Map<String, String> attributionData) {
                if (attributionData == null) return;

                for (final String attrName : attributionData.keySet())
                    new StringBuilder().append("attribute: ").append(attrName).append(" = ")
                            .append(attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                new StringBuilder().append("error onAttributionFailure : ").append(errorMessage);
            }
        };


        // Both calls use the shared AppsFlyerLib instance. init registers the dev key and listener
        // before startTracking begins for the activity.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, activity);
        AppsFlyerLib.getInstance().startTracking(activity);
    }
}
