/*
 * Picks which banner provider to show and serves house ads on a libGDX stage. Provider entries for
 * this app's package come from a bundled JSON file at construction, and again whenever
 * MasterFileManager delivers a master file. Each entry becomes a provider manager created by
 * reflection, and the list is kept sorted by ascending priority with random tie-breaks. showBanner
 * starts at the first positive priority and falls through to later managers on failure. House ad
 * entries arrive through a separate callback; the image is downloaded on a worker thread, the
 * rotation index is kept in SharedPreferences, and the image is attached to the stage when asked.
 * Lifecycle calls are forwarded to every manager.
 */
package com.symenia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class BannerManager implements BannerInterface {
    Activity activity;
    MasterFileManager masterFileManager;
    /**
     * Providers from the master-file entry whose app equals this package name; setProviders
     * replaces the whole list.
     */
    Array<MasterFileGO.AdProviderGO> adProviders;
    Array<BannerProviderManager> adProviderManagers;
    /**
     * Index into adProviderManagers of the manager being tried or shown. setBannerVisible uses it,
     * so it must follow that manager whenever the list is re-sorted.
     */
    int selectedManagerIndex;
    BannerListener bannerListener;
    String providerName;


    /**
     * Maps each enum constant to the class name that setProviders instantiates; each class needs a
     * public no-argument constructor for newInstance.
     */
    Map<AdProvidersEnum, String> providerClassesMap = new HashMap<AdProvidersEnum, String>() {{
        put(AdProvidersEnum.admob, "com.symenia.ad.AdmobBannerProviderManager");
        put(AdProvidersEnum.appodeal, "com.symenia.ad.AppodealBannerProviderManager");
    }};

    Comparator<BannerProviderManager> bannerProviderManagerComparator = new Comparator<BannerProviderManager>() {
        @Override
        public int compare(BannerProviderManager lhs, BannerProviderManager rhs) {
            // Sorts ascending by priority, so priority 0 or below lands before any positive one.
            // Equal priorities are settled by a random draw from 0 to the sum of both
            // probabilities, and lhs goes first when the draw is at most lhs.probability. With 3
            // and 1, lhs leads unless the draw lands above 3.
            if (lhs.priority < rhs.priority) {
                return -1;
            } else if (lhs.priority > rhs.priority) {
                return 1;
            } else {
                float rand = MathUtils.random(lhs.probability + rhs.probability);
                if (rand <= lhs.probability) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }
    };

    /**
     * Asset path of the bundled master file, read at construction before any remote copy arrives.
     */
    String LOCAL_MASTER_FILE = "ad/banner_interstitial_master_file.json";
    SharedPreferences.Editor prefsEdit;
    SharedPreferences prefs;
    /**
     * Preference key for the index of the next house ad to try; being in SharedPreferences, it
     * outlives this object.
     */
    String LOCAL_CURR_INDEX = "CURR_INDEX";
    HouseFileGO.AppParamsGO houseAdParams;
    Image houseAdImage;
    BannerListener houseBannerListener;
    Stage stage;
    /**
     * bannerRequested and stage remember a house ad request made before houseAdParams existed.
     * showBannerRequested asks the download callback to attach the image once it is ready.
     */
    boolean bannerRequested, showBannerRequested;

    public BannerManager(final Activity activity, MasterFileManager masterFileManager) {
        this.activity = activity;
        this.masterFileManager = masterFileManager;
        adProviders = new Array<MasterFileGO.AdProviderGO>();
        adProviderManagers = new Array<BannerProviderManager>();
        prefs = activity.getSharedPreferences(activity.getPackageName() + ".house_banner_params", Context.MODE_PRIVATE);
        prefsEdit = prefs.edit();

        Json json = new Json();
        try {
            MasterFileGO masterFile = json.fromJson(MasterFileGO.class, activity.getAssets().open(LOCAL_MASTER_FILE));
            setProviders(masterFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Later master files refresh the providers through the same path as the bundled one.
        masterFileManager.getBannerMasterFileListener(new MasterFileManager.MasterFileListener() {
            @Override
            public void masterFileObtained(MasterFileGO masterFile) {
                setProviders(masterFile);
            }
        });
        masterFileManager.getBannerHouseFileListener(new MasterFileManager.HouseFileListener() {
            @Override
            public void houseFileObtained(HouseFileGO houseFile) {
                if (houseFile != null) {
                    // The last entry whose app equals the package name wins, because the loop does
                    // not stop at a match.
                    for (int i = 0; i < houseFile.banner.size; i++) {
                        if (houseFile.banner.get(i).app.equals(activity.getPackageName())) {
                            houseAdParams = houseFile.banner.get(i);
                            // Walks backwards so removeIndex does not shift entries not yet
                            // visited; afterwards only active ads remain.
                            for (int j = houseAdParams.androidParams.size - 1; j >= 0; j--) {
                                if (!houseAdParams.androidParams.get(j).active) {
                                    houseAdParams.androidParams.removeIndex(j);
                                }
                            }
                            // Replays a house ad request that arrived before this file, using the
                            // stage saved at that time.
                            if (bannerRequested) {
                                requestHouseAd(BannerManager.this.stage);
                            }
                        }
                    }
                }
            }
        });
    }

    private void setProviders(MasterFileGO masterFile) {
        // Without a matching entry, adProviders keeps its previous list and the steps below reuse
        // it.
        for (int i = 0; i < masterFile.banner.size; i++) {
            if (masterFile.banner.get(i).app.equals(activity.getPackageName())) {
                adProviders = masterFile.banner.get(i).providers;
            }
        }
        //if previous managers are empty
        if (adProviderManagers.size == 0) {
            // Managers are built only when none exist. A provider string that is not an enum
            // constant, or a class that fails to load, throws here and is skipped, so there can be
            // fewer managers than entries.
            for (int i = adProviders.size - 1; i >= 0; i--) {
                try {
                    adProviderManagers.add((BannerProviderManager) Class.forName(providerClassesMap.get(AdProvidersEnum.valueOf((adProviders.get(i).provider)))).newInstance());
                    adProviderManagers.get(adProviderManagers.size - 1).priority = adProviders.get(i).priority;
                    adProviderManagers.get(adProviderManagers.size - 1).providerName = adProviders.get(i).provider;
                    adProviderManagers.get(adProviderManagers.size - 1).probability = adProviders.get(i).probability;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {//refresh priorities
            // Refresh path: only priority and probability change, for managers whose name matches
            // an entry. Providers new in this file are not added, and managers missing from it
            // keep their old values.
            for (int i = 0; i < adProviderManagers.size; i++) {
                for (int j = 0; j < adProviders.size; j++) {
                    if (adProviderManagers.get(i).providerName.equals(adProviders.get(j).provider)) {
                        adProviderManagers.get(i).priority = adProviders.get(j).priority;
                        adProviderManagers.get(i).probability = adProviders.get(j).probability;
                    }
                }
            }
        }
        // Sorting again rerolls ties, so providers with equal priority can swap order on each
        // update.
        adProviderManagers.sort(bannerProviderManagerComparator);
    }

    @Override
    public void init() {

    }

    @Override
    public void showBanner(final BannerListener p_bannerListener) {
        bannerListener = p_bannerListener;
        // With no managers the listener hears a failure at once.
        if (adProviderManagers.size == 0) {
            p_bannerListener.bannerFailedToLoad();
        } else {
            selectedManagerIndex = 0;
            int priority = adProviderManagers.get(selectedManagerIndex).priority;
            // Priority 0 or below marks a disabled provider. If the first is 0 or below and none is
            // positive, this returns without notifying the listener.
            if (priority <= 0) {
                boolean isValid = false;
                for (int i = 0; i < adProviderManagers.size; i++) {
                    if (adProviderManagers.get(i).priority > 0) {
                        isValid = true;
                    }
                }
                if (!isValid) {
                    return;
                }
            }
            // This loop ends because a positive priority was found above. Example: sorted
            // priorities [0, 2, 5] select index 1.
            while (priority <= 0) {
                selectedManagerIndex++;
                priority = adProviderManagers.get(selectedManagerIndex).priority;
            }
            providerName = adProviderManagers.get(selectedManagerIndex).providerName;
            adProviderManagers.get(selectedManagerIndex).showBanner(new BannerListener() {
                @Override
                public void bannerLoaded(int screenWidth, int screenHeight) {
                    bannerListener.bannerLoaded(screenWidth, screenHeight);
                    // After a success the list is re-sorted so ties are rerolled for the next
                    // showBanner. The index is then found again by identity, so setBannerVisible
                    // still reaches the manager on screen.
                    BannerProviderManager shownManager = adProviderManagers.get(selectedManagerIndex);
                    adProviderManagers.sort(bannerProviderManagerComparator);
                    selectedManagerIndex = adProviderManagers.indexOf(shownManager, true);
                }

                @Override
                public void bannerFailedToLoad() {
                    // Falls through in sorted order. Managers with priority 0 or below sort before
                    // the first positive one, so every later index is positive. Past the end the
                    // index resets to 0 and the caller hears a single failure. Example: starting
                    // at index 1 of three, a failure tries 2, then reports.
                    selectedManagerIndex++;
                    if (selectedManagerIndex > adProviderManagers.size - 1) {
                        selectedManagerIndex = 0;
                        bannerListener.bannerFailedToLoad();
                    } else {
                        providerName = adProviderManagers.get(selectedManagerIndex).providerName;
                        // Passes this same listener on, so the chain continues through each later
                        // manager.
                        adProviderManagers.get(selectedManagerIndex).showBanner(this);
                    }
                }
            });
        }
    }

    @Override
    public void hideBanner() {

    }

    @Override
    public void setBannerVisible(boolean p_visible) {
        // Guards against an empty list or an index past its end, for example before any managers
        // exist.
        if (adProviderManagers.size > 0 && adProviderManagers.size > selectedManagerIndex && adProviderManagers.get(selectedManagerIndex) != null) {
            adProviderManagers.get(selectedManagerIndex).setBannerVisible(p_visible);
        }
    }


    @Override
    public void requestHouseAd(final Stage stage) {
        // The download and the preference writes run on a new thread, off the caller's thread.
        if (houseAdParams != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (houseAdParams.androidParams.size > 0) {
                        // Wraps to 0 when the stored index runs past the list; with 3 ads, a
                        // stored 3 restarts at the first.
                        int currIndex = prefs.getInt(LOCAL_CURR_INDEX, 0);
                        if (currIndex >= houseAdParams.androidParams.size) {
                            currIndex = 0;
                        }
                        if (houseAdParams.androidParams.get(currIndex).active) {
                            final String linkUrl = houseAdParams.androidParams.get(currIndex).adLinkUrl;
                            // Only one image is loaded per BannerManager. Once houseAdImage is
                            // set, later requests neither load again nor advance the index.
                            if (houseAdImage == null) {
                                String adImageUrl;
                                // Screens 480 pixels wide or narrower get the low-resolution image
                                // URL.
                                if (Gdx.graphics.getWidth() <= 480) {
                                    adImageUrl = houseAdParams.androidParams.get(currIndex).adImageUrlLd;
                                } else {
                                    adImageUrl = houseAdParams.androidParams.get(currIndex).adImageUrlHd;
                                }

                                new WebTexture(adImageUrl, new WebTextureListener() {
                                    @Override
                                    public void webTextureLoaded(Texture webTexture, int originalWidth, int originalHeight) {
                                        webTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                        TextureRegion textureRegion = new TextureRegion(webTexture, 0, 0, originalWidth, originalHeight);
                                        houseAdImage = new Image(textureRegion);
                                        // Scaled to 100 stage units high, keeping the aspect
                                        // ratio: a 600x120 region becomes 500x100. It is then
                                        // centred horizontally at the bottom of the stage.
                                        houseAdImage.setHeight(100);
                                        houseAdImage.setWidth(houseAdImage.getHeight() * textureRegion.getRegionWidth() / textureRegion.getRegionHeight());
                                        houseAdImage.setPosition(stage.getWidth() * 0.5f - houseAdImage.getWidth() * 0.5f, 0);
                                        houseAdImage.addListener(new ClickListener() {
                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {
                                                Gdx.net.openURI(linkUrl);
                                            }
                                        });
                                        if (showBannerRequested) {
                                            // Stage changes go through postRunnable so they run on
                                            // the rendering thread; houseBannerListener is the
                                            // listener given to showHouseAd.
                                            Gdx.app.postRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    stage.addActor(houseAdImage);
                                                    houseBannerListener.bannerLoaded((int) houseAdImage.getWidth(), (int) houseAdImage.getHeight());
                                                }
                                            });
                                        }
                                    }
                                });
                                // next request rotates to the following house ad
                                prefsEdit.putInt(LOCAL_CURR_INDEX, currIndex + 1);
                                // commit writes synchronously, which this worker thread can
                                // afford. The index advances as soon as the download starts,
                                // whatever its outcome.
                                prefsEdit.commit();
                            }
                        }
                    }
                }
            }).start();
        } else {
            // Remembered so the house file callback can replay this request with this stage.
            bannerRequested = true;
            BannerManager.this.stage = stage;
        }
    }

    @Override
    public void showHouseAd(Stage stage, BannerListener bannerListener) {
        // When the image is not ready, the listener is kept, and the download callback later
        // attaches the image and calls it.
        houseBannerListener = bannerListener;
        if (houseAdImage != null) {
            // Re-centred because this stage may differ in width from the one used when the image
            // loaded.
            houseAdImage.setPosition(stage.getWidth() * 0.5f - houseAdImage.getWidth() * 0.5f, 0);
            stage.addActor(houseAdImage);
            bannerListener.bannerLoaded((int) houseAdImage.getWidth(), (int) houseAdImage.getHeight());
        } else {
            showBannerRequested = true;
        }
    }


    @Override
    public void hideHouseAd(Stage stage) {
        // Clearing the flag stops a download still in flight from attaching the image later.
        showBannerRequested = false;
        if (houseAdImage != null && houseAdImage.getParent() != null) {
            houseAdImage.getParent().removeActor(houseAdImage);
        }
    }

    /**
     * Must run before showBanner so each manager has its activity. It reaches only the managers
     * that exist at this moment.
     */
    public void onCreate() {
        for (int i = 0; i < adProviderManagers.size; i++) {
            adProviderManagers.get(i).onCreate(activity);
        }
    }

    public void onStart() {
        for (int i = 0; i < adProviderManagers.size; i++) {
            adProviderManagers.get(i).onStart();
        }
    }

    public void onResume() {

        for (int i = 0; i < adProviderManagers.size; i++) {
            adProviderManagers.get(i).onResume();
        }
    }

    public void onPause() {
        for (int i = 0; i < adProviderManagers.size; i++) {
            adProviderManagers.get(i).onPause();
        }
    }

    public void onDestroy() {
        for (int i = 0; i < adProviderManagers.size; i++) {
            adProviderManagers.get(i).onDestroy();
        }
    }
}
