/*
 * Hosts the game inside an Android FragmentActivity. Creating the view starts billing, builds the
 * platform services (billing, Play Games, ads, notifications, support actions, level loading and
 * consent) and passes them to a new HueGame; the method returns what w produces from that game and
 * a configuration. The lifecycle callbacks then act on those same objects: resume restores
 * purchases, activity results go to PlayGamesService, and destroy closes, resets and releases
 * them. BillingCallback logs billing errors and finishes the host activity when a pending intent
 * arrives.
 */
package app.game;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import ads.bridge.BannerAds;
import ads.bridge.ConsentFlow;
import ads.bridge.ConsentManager;
import ads.bridge.InterstitialAds;
import ads.bridge.IvoryBannerAds;
import ads.bridge.IvoryInterstitialAds;
import ads.bridge.IvoryMrecAds;
import ads.bridge.IvoryRewardedAds;
import ads.bridge.RewardedAds;

import app.playgames.PlayGamesService;

import billing.BillingManager;

import g2.h_2;
import g2.j_2;

import iap.BillingHelper;
import iap.BillingListener;

import insets.ScreenInsets;
import insets.ScreenInsetsFactory;

import l2.i_2;

import levels.DefaultLevelLoader;
import levels.LevelLoader;

import notifications.AndroidNotifier;

import services.AdService;
import services.AndroidAdService;
import services.PurchaseEvents;

import support.AndroidSupportActions;

import java.util.Locale;

public class GameActivity extends i_2 {
    private BillingHelper billingHelper;
    private FragmentActivity fragmentActivity;
    /**
     * Despite its name, this field holds the PlayGamesService. HueGame receives it twice, as both
     * its game-services argument and its cloud-save argument.
     */
    PlayGamesService adsManager;
    AdService adManager;
    BillingManager gameController;
    PurchaseEvents gameState;
    AndroidSupportActions musicPlayer;
    AndroidNotifier notifier;
    BannerAds primaryStore;
    BannerAds secondaryStore;
    LevelLoader levelLoader;
    private ConsentFlow gameSettings;
    InterstitialAds preferences;
    RewardedAds statsTracker;
    IvoryBannerAds loader;
    IvoryMrecAds soundPlayer;
    IvoryInterstitialAds cache;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This must run before initBilling and every constructor below, because they all take
        // fragmentActivity. The cast throws if the context is some other kind of object.
        fragmentActivity = (FragmentActivity) getContext();
        initBilling();

        l2.b_2 configuration = new l2.b_2();
        configuration.t = true;

        // gameState is created first because BillingManager's constructor takes it.
        gameState = new PurchaseEvents(fragmentActivity);
        gameController = new BillingManager(fragmentActivity,gameState);
        adsManager = new PlayGamesService(fragmentActivity);

        loader = new IvoryBannerAds(fragmentActivity);
        soundPlayer = new IvoryMrecAds(fragmentActivity);
        cache = new IvoryInterstitialAds();

        musicPlayer = new AndroidSupportActions(fragmentActivity);
        notifier = new AndroidNotifier(fragmentActivity);
        primaryStore = new IvoryBannerAds(fragmentActivity);
        preferences = new IvoryInterstitialAds();
        statsTracker = new IvoryRewardedAds();
        secondaryStore = new IvoryMrecAds(fragmentActivity);
        adManager = new AndroidAdService(fragmentActivity);
        levelLoader = new DefaultLevelLoader();

        ScreenInsetsFactory sessionFactory = ScreenInsets::new;
        // The activity keeps its own references to the objects it passes in, so its lifecycle
        // methods act on the same instances the game uses. gameSettings is assigned inline from
        // the ConsentManager argument.
        return w(new HueGame(primaryStore, preferences, secondaryStore, statsTracker, gameController, adsManager, gameState, musicPlayer, adManager, notifier, adsManager, sessionFactory, levelLoader, gameSettings = new ConsentManager(), Locale.getDefault(), "3.6.0(217)", false), configuration);
    }

    @Override
    public void onDestroy(){
        // The null checks cover a destroy that happens without onCreateView, in which case these
        // fields were never assigned.
        super.onDestroy();
        if(gameController != null)
            gameController.close();
        if(adsManager != null)
            adsManager.reset();
        if(billingHelper != null)
            billingHelper.release();
    }

    @Override
    public void onResume(){
        super.onResume();
        if (this.gameController != null) {
            // restorePurchases is called on every resume, not only the first one after creation.
            this.gameController.restorePurchases();
        }
    }

    /**
     * The helper is kept in billingHelper so that BillingCallback can launch pending intents with
     * it and onDestroy can release it.
     */
    private void initBilling(){
        (billingHelper = new BillingHelper(fragmentActivity,"YOUR_BASE64_ENCODED_PUBLIC_KEY")).
                start(new BillingCallback());
    }
    /**
     * Focuses the root content view in both normal and touch mode. It then forwards the key
     * through A only when h_2.d and its c() are both non-null; otherwise it returns after
     * focusing.
     */
    public void requestContentFocus() {
        fragmentActivity.findViewById(android.R.id.content).requestFocus();
        fragmentActivity.findViewById(android.R.id.content).requestFocusFromTouch();

        j_2 app = h_2.d;
        if (app == null || app.c() == null) return;

        // hands key code 4 to the current input handler
        app.c().A(4);
    }

    /**
     * This is an inner class rather than a static one so it can reach the enclosing billingHelper
     * and fragmentActivity. Warnings are dropped.
     */
    class BillingCallback implements BillingListener {

        @Override
        public void onWarning(String message) {}

        @Override
        public void onError(String message) {
            Log.e("AndroidLauncher","Application error: "+message);
        }

        @Override
        public void onPendingIntent(PendingIntent pendingIntent) {
            // The host activity is finished in every case: when the launch succeeds, when it
            // throws SendIntentException, and when it is skipped because billingHelper is null.
            try {
                if(billingHelper != null)
                    billingHelper.launchPendingIntent(pendingIntent);
                fragmentActivity.finish();
            } catch (IntentSender.SendIntentException e) {
                Log.e("AndroidLauncher",e.getMessage(),e);
            }
            fragmentActivity.finish();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code, after the base class has handled
        // it.
        if(adsManager != null)
            adsManager.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void startActivity(Intent intent){
        // The intent is started through the host context from getContext() rather than through the
        // inherited implementation.
        this.getContext().startActivity(intent);
    }
}
