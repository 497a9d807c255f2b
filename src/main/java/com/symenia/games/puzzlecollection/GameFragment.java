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

import b8.GameServicesManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.util.Locale;
import java.util.Map;

import m.AdHost;

import ob.DynamicLinkManager;
import ob.DynamicLinkManagerImpl;
import ob.TrackerManager;

import x7.BannerManager;
import x7.InterstitialManager;
import x7.IvoryBannerProviderManager;
import x7.IvoryInterstitialProviderManager;
import x7.IvoryMrecProviderManager;
import x7.RewardVideoInterface;
import x7.RewardVideoProvider;

import kb.ShareHelper;
import kb.ShareManager;

import lb.IapManager;

import mb.RemoteConfigImpl;
import mb.RemoteConfigInterface;

import w7.LicensingCallback;
import w7.LicensingServiceHelper;

import y7.AndroidCallBackManager;

import c9.ClientFactory;
import c9.ClientImpl;

/**
 * Hosts the libGDX game inside a fragment. Every service manager is created in onCreateView, so
 * these fields stay null until the view exists, which is why the lifecycle callbacks check them
 * for null.
 */
public class GameFragment extends AndroidFragmentApplication {
    private static final String TAG = "AndroidLauncher";
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private LicensingServiceHelper licensingServiceHelper;
    private FragmentActivity activity;

    View view;
    RelativeLayout layout;

    BannerManager bannerManager;
    IvoryBannerProviderManager ivoryBannerProviderManager;
    InterstitialManager interstitialManager;
    RewardVideoInterface rewardVideoInterface;
    IapManager iapManager;
    GameServicesManager gameServicesManager;
    TrackerManager trackerManager;
    AndroidCallBackManager androidCallBackManager;
    DynamicLinkManager dynamicLinkManager;
    ShareManager shareManager;
    BannerManager mrecManager;
    RemoteConfigInterface remoteConfigInterface;
    IvoryMrecProviderManager ivoryMrecProviderManager;
    IvoryInterstitialProviderManager ivoryInterstitialProviderManager;

    @Override
    public Context getContext() {
        // Returns the activity captured in onCreateView, so this is null before that method has
        // run.
        return activity;
    }

    public RelativeLayout getLayout() {
        return layout;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive while the manager is still null, so they are only forwarded once
        // onCreateView has created it.
        if (gameServicesManager != null) {
            gameServicesManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        // Both calls move focus to the root content view, the second also in touch mode, before
        // the back key is forwarded.
        activity.findViewById(android.R.id.content).requestFocus();
        activity.findViewById(android.R.id.content).requestFocusFromTouch();
        // The back key is forwarded only when an ad host and its controller both exist; otherwise
        // back does nothing here.
        if (AdHost.current != null && AdHost.current.getController() != null) {
            AdHost.current.getController().onBackKey(KeyEvent.KEYCODE_BACK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set first, because checkLicense and every manager below take this activity.
        activity = getActivity();
        checkLicense();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.t = true;


        trackerManager = new TrackerManager(activity);
        iapManager = new IapManager(activity, trackerManager);
        gameServicesManager = new GameServicesManager(activity);

        ivoryBannerProviderManager = new IvoryBannerProviderManager(activity);
        ivoryMrecProviderManager = new IvoryMrecProviderManager(activity);
        ivoryInterstitialProviderManager = new IvoryInterstitialProviderManager();

        androidCallBackManager = new AndroidCallBackManager(activity);
        shareManager = new ShareManager(activity);

        bannerManager = new IvoryBannerProviderManager(activity);
        interstitialManager = new IvoryInterstitialProviderManager();
        rewardVideoInterface = new RewardVideoProvider();
        mrecManager = new IvoryMrecProviderManager(activity);
        dynamicLinkManager = new DynamicLinkManagerImpl(activity);
        remoteConfigInterface = new RemoteConfigImpl();

        // Each client the game requests through this factory is a new ClientImpl.
        ClientFactory clientFactory = ClientImpl::new;
        ShareHelper shareHelper = new ShareHelper(activity, iapManager);

        initializeAppsFlyer();

        // Keeps the display on while the game runs.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // gameServicesManager fills two constructor parameters with the same instance.
        view = initializeForView(new PuzzleCollectionGame(bannerManager,
                interstitialManager,
                mrecManager,
                rewardVideoInterface,
                iapManager,
                gameServicesManager,
                trackerManager,
                androidCallBackManager,
                dynamicLinkManager,
                shareManager,
                gameServicesManager,
                shareHelper,
                clientFactory,
                remoteConfigInterface,
                Locale.getDefault(),
                "3.3.0.RC-Android-Free(206)",
                false),
                config);

        // The game view is wrapped in a RelativeLayout, and getLayout returns this wrapper rather
        // than the bare game view.
        layout = new RelativeLayout(activity);
        layout.addView(view);

        return layout;

    }

    @Override
    public void onDestroy() {
        // IAP and game services are released before the backend's own onDestroy, and the licensing
        // helper only after it.
        if (iapManager != null)
            iapManager.release();
        if (gameServicesManager != null)
            gameServicesManager.release();
        super.onDestroy();

        if (licensingServiceHelper != null)
            licensingServiceHelper.destroy();
    }

    @Override
    public void onPause() {
        // The backend pauses first, then game services.
        super.onPause();
        if (gameServicesManager != null)
            gameServicesManager.pause();

    }

    @Override
    public void onResume() {
        // The backend resumes first, then game services and IAP.
        super.onResume();
        if (gameServicesManager != null)
            gameServicesManager.resume();
        if (iapManager != null)
            iapManager.resume();
    }

    private static final String PUBLIC_KEY = "YOUR_LICENSE_PUBLIC_KEY";

    /**
     * The helper is assigned to the field before setCallback runs, so the callback can already
     * reach it through licensingServiceHelper.
     */
    private void checkLicense() {
        (licensingServiceHelper = new LicensingServiceHelper(activity, PUBLIC_KEY)).setCallback(new LicenseCallbackImpl());
    }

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
            // The activity finishes whether or not the resolution intent could be sent.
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


    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call on this fragment goes through the static helper, using the
        // activity captured in onCreateView as the context.
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(getContext(), intent);
    }

    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored rather than passed on.
        if (intent == null) return;

        // The intent goes through detectAdClick before it is started.
        BrandSafetyUtils.detectAdClick(intent, "com.badlogic.gdx");
        context.startActivity(intent);
    }


    private void initializeAppsFlyer() {
        final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(final Map<String, Object> conversionData) {
                // Null attribution data is ignored.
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


        // The listener is registered by init before startTracking begins for this activity.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, activity);
        AppsFlyerLib.getInstance().startTracking(activity);
    }
}
