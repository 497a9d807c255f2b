/*
 * Picks which configured interstitial ad provider to use and drives a self-hosted house
 * interstitial. Provider settings for this app's package come first from the bundled JSON master
 * file and later from MasterFileManager. These settings create or update
 * InterstitialProviderManager instances, which are sorted by priority. requestInterstitial tries
 * providers in sorted order, skips non-positive priorities and falls through on error, and
 * showInterstitial then shows through the provider reached last. For the house ad, the manager
 * keeps this app's entry from the house file and rotates through its active ads with a counter in
 * SharedPreferences. It downloads the chosen image on a background thread and builds a
 * HouseInterstitialWindow, which showHouseInterstitial adds to the stage.
 */
package com.symenia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class InterstitialManager implements InterstitialInterface {
	/**
	 * Bundled asset read in the constructor, so providers exist before any remote master file
	 * arrives.
	 */
	String LOCAL_MASTER_FILE = "ad/banner_interstitial_master_file.json";
	/**
	 * Preferences key for the index of the next house ad entry to load.
	 */
	String LOCAL_CURR_INDEX = "CURR_INDEX";

	/**
	 * Maps each provider enum to the class instantiated by reflection in setProviders. A provider
	 * name that valueOf rejects, or that has no entry here, throws inside setProviders; the error
	 * is printed and that provider is skipped.
	 */
	Map<AdProvidersEnum, String> providerClassesMap = new HashMap<AdProvidersEnum, String>() {
		{
			put(AdProvidersEnum.admob,
					"com.symenia.ad.AdmobInterstitialProviderManager");
			put(AdProvidersEnum.appodeal,
					"com.symenia.ad.AppodealInterstitialProviderManager");
		}
	};

	/**
	 * Lower priority values sort first. On equal priority a random number in [0, lhs.probability +
	 * rhs.probability] is drawn, and lhs goes first if it is at most lhs.probability. Example: 0.3
	 * against 0.7 puts lhs first about 30 percent of the time, so the order of equal-priority
	 * providers varies from sort to sort.
	 */
	Comparator<InterstitialProviderManager> interstitialProviderManagerComparator = new Comparator<InterstitialProviderManager>() {
		@Override
		public int compare(InterstitialProviderManager lhs,
				InterstitialProviderManager rhs) {
			int result;
			if (lhs.priority < rhs.priority) {
				result = -1;
			} else if (lhs.priority > rhs.priority) {
				result = 1;
			} else {
				// equal priority: pick order at random, weighted by probability
				float rand = MathUtils.random(lhs.probability + rhs.probability);
				if (rand <= lhs.probability) {
					result = -1;
				} else {
					result = 1;
				}
			}
			return result;
		}
	};

	/**
	 * Raw provider settings for this app, paired with the manager instances built from them.
	 */
	Array<MasterFileGO.AdProviderGO> adProviders;
	Array<InterstitialProviderManager> adProviderManagers;

	Activity activity;
	MasterFileManager masterFileManager;

	String providerName;
	/**
	 * Index of the provider being tried or last loaded; showInterstitial reads it.
	 */
	int selectedManagerIndex;
	InterstitialRequestListener interstitialRequestListener;
	
	/**
	 * Set when a house request arrives before the house file. The house file callback then replays
	 * the request with the saved stage.
	 */
	boolean houseInterstitialRequested;
	/**
	 * Set when show is asked before the window exists; the download callback then adds the window
	 * as soon as it is built.
	 */
	boolean showHouseInterstitialRequested;
	Stage stage;

	HouseInterstitialWindow houseInterstitialWindow;

	HouseFileGO.AppParamsGO houseAdParams;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEdit;

	public InterstitialManager(final Activity activity,
			final MasterFileManager masterFileManager) {
		this.activity = activity;
		this.masterFileManager = masterFileManager;
		this.adProviders = new Array<MasterFileGO.AdProviderGO>();
		this.adProviderManagers = new Array<InterstitialProviderManager>();

		prefs = activity.getSharedPreferences(activity.getPackageName()
				+ ".house_interstitial_params", Context.MODE_PRIVATE);
		prefsEdit = this.prefs.edit();

		Json json = new Json();
		try {
			// If reading the bundled file fails, the IOException is only printed and the provider
			// lists stay empty until a remote master file arrives.
			MasterFileGO masterFile = json.fromJson(MasterFileGO.class,
					activity.getAssets().open(LOCAL_MASTER_FILE));
			setProviders(masterFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		masterFileManager
				.getInterstitialMasterFileListener(new MasterFileManager.MasterFileListener() {
					@Override
					public void masterFileObtained(
							final MasterFileGO masterFile) {
						setProviders(masterFile);
					}
				});
		masterFileManager
				.getInterstitialHouseFileListener(new MasterFileManager.HouseFileListener() {
					@Override
					public void houseFileObtained(final HouseFileGO houseFile) {
						// Selects the entry whose app matches this package; if several match, the
						// last one wins. Inactive ads are removed from the end backwards, so
						// removals do not shift indices that are still to be visited.
						for (int i = 0; i < houseFile.interstitial.size; i++) {
							if (houseFile.interstitial.get(i).app
									.equals(activity.getPackageName())) {
								houseAdParams = houseFile.interstitial.get(i);
								for (int j = houseAdParams.androidParams.size - 1; j >= 0; j--) {
									if (!houseAdParams.androidParams.get(j).active)
										houseAdParams.androidParams
												.removeIndex(j);
								}

								if (houseInterstitialRequested) {
									requestHouseInterstitial(stage);
								}
							}
						}
					}
				});
	}

	@Override
	public void init() {

	}

	/**
	 * The last config whose app matches the package wins. If none matches, adProviders keeps its
	 * previous value.
	 */
	private void setProviders(MasterFileGO masterFile) {
		for (int i = 0; i < masterFile.interstitial.size; i++) {
			if (masterFile.interstitial.get(i).app.equals(activity
					.getPackageName())) {
				adProviders = masterFile.interstitial.get(i).providers;
			}
		}

		// Only the first call with an empty list creates managers. Later calls update priority and
		// probability of existing managers matched by provider name, and never add or drop
		// managers.
		if (adProviderManagers.size == 0) {
			for (int i = adProviders.size - 1; i >= 0; i--) {
				try {
					// newInstance needs a public no-argument constructor; any failure happens
					// before add, so no half-set manager enters the list.
					adProviderManagers
							.add((InterstitialProviderManager) Class
									.forName(
											providerClassesMap
													.get(AdProvidersEnum
															.valueOf(adProviders
																	.get(i).provider)))
									.newInstance());
					adProviderManagers.get(adProviderManagers.size - 1).priority = adProviders
							.get(i).priority;
					adProviderManagers.get(adProviderManagers.size - 1).providerName = adProviders
							.get(i).provider;
					adProviderManagers.get(adProviderManagers.size - 1).probability = adProviders
							.get(i).probability;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			for (int i = 0; i < adProviderManagers.size; i++) {
				for (int j = 0; j < adProviders.size; j++) {
					if (adProviderManagers.get(i).providerName
							.equals(adProviders.get(j).provider)) {
						adProviderManagers.get(i).priority = adProviders.get(j).priority;
						adProviderManagers.get(i).probability = adProviders
								.get(j).probability;
					}
				}
			}
		}

		// Sorting ascending puts any non-positive priorities before the positive ones, which
		// requestInterstitial relies on.
		adProviderManagers.sort(interstitialProviderManagerComparator);
	}

	@Override
	public void requestInterstitial(final InterstitialRequestListener listener) {
		this.interstitialRequestListener = listener;

		if (adProviderManagers.size == 0) {
			listener.error();
		} else {
			selectedManagerIndex = 0;
			int priority;
			priority = adProviderManagers.get(selectedManagerIndex).priority;
			// When no manager has a positive priority, the method returns without calling either
			// loaded or error on the listener.
			if (priority <= 0) {
				boolean hasValid = false;
				for (int i = 0; i < adProviderManagers.size; i++) {
					if (adProviderManagers.get(i).priority > 0) {
						hasValid = true;
					}
				}
				if (!hasValid) {
					return;
				}
			}
			// The loop moves to the first positive priority. Example: sorted priorities [0, 1, 2]
			// step the index from 0 to 1.
			while (priority <= 0) {
				selectedManagerIndex++;
				priority = adProviderManagers.get(selectedManagerIndex).priority;
			}
			providerName = adProviderManagers.get(selectedManagerIndex).providerName;
			adProviderManagers.get(selectedManagerIndex).requestInterstitial(
					new InterstitialRequestListener() {
						@Override
						public void interstitialLoaded() {
							interstitialRequestListener.interstitialLoaded();
						}

						@Override
						public void error() {
							// On error the next index is tried, reusing this same listener so the
							// chain continues. Indices after a positive priority are all positive
							// because of the sort. Running past the end resets the index to 0 and
							// reports error once.
							selectedManagerIndex++;
							if (selectedManagerIndex > adProviderManagers.size - 1) {
								selectedManagerIndex = 0;
								interstitialRequestListener.error();
							} else {
								providerName = adProviderManagers
										.get(selectedManagerIndex).providerName;
								adProviderManagers
										.get(selectedManagerIndex)
										.requestInterstitial(this);
							}
						}
					});
		}
	}

	@Override
	public void showInterstitial(final InterstitialListener listener) {
		// Shows through the provider from the last request, then re-sorts so equal-priority
		// providers may swap order before the next request.
		adProviderManagers.get(selectedManagerIndex).showInterstitial(listener);
		adProviderManagers.sort(interstitialProviderManagerComparator);
	}

	@Override
	public void getInterstitialInterval(
			InterstitialIntervalListener listener) {
		masterFileManager.getInterstitialInterval(listener);
	}

	/**
	 * Lifecycle calls reach only the managers that exist when they are made.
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

	public void onStop() {
		for (int i = 0; i < adProviderManagers.size; i++) {
			adProviderManagers.get(i).onStop();
		}
	}

	public void onDestroy() {
		for (int i = 0; i < adProviderManagers.size; i++) {
			adProviderManagers.get(i).onDestroy();
		}
	}

	/**
	 * The back press stops at the first provider that reports it handled it.
	 */
	public boolean onBackPressed() {
		boolean handled = false;
		for (int i = 0; i < adProviderManagers.size; i++) {
			handled = adProviderManagers.get(i).onBackPressed();
			if (handled)
				break;
		}
		return handled;
	}

	@Override
	public void requestHouseInterstitial(final Stage stage) {
		if (houseAdParams != null) {
			// A background thread does the rotation and starts the image download. Without house
			// params the request is stored and replayed later.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (houseAdParams.androidParams.size > 0) {
						// Example: with 3 ads and a stored index of 3, the index wraps to 0. After
						// the download starts, index + 1 is stored for the next request.
						int currIndex = prefs.getInt(LOCAL_CURR_INDEX, 0);
						if (currIndex >= houseAdParams.androidParams.size) {
							currIndex = 0;
						}
						if (houseAdParams.androidParams.get(currIndex).active) {
							final String linkUrl = houseAdParams.androidParams
									.get(currIndex).adLinkUrl;

							// Once a window exists, later requests neither rebuild it nor advance
							// the stored index.
							if (houseInterstitialWindow == null) {
								String imageUrl;
								// The low-density image is used when the backbuffer is at most 480
								// pixels wide.
								if (Gdx.graphics.getWidth() <= 480) {
									imageUrl = houseAdParams.androidParams.get(
											currIndex).adImageUrlLd;
								} else {
									imageUrl = houseAdParams.androidParams.get(
											currIndex).adImageUrlHd;
								}
								new WebTexture(imageUrl,
										new WebTextureListener() {
											@Override
											public void webTextureLoaded(
													Texture texture,
													int originalWidth,
													int originalHeight) {
												texture.setFilter(
														Texture.TextureFilter.Linear,
														Texture.TextureFilter.Linear);
												// The region covers only originalWidth by
												// originalHeight from the texture's origin.
												final TextureRegion imageRegion = new TextureRegion(
														texture, 0, 0,
														originalWidth,
														originalHeight);

												// House image
												Skin skin = new Skin();

												Window.WindowStyle windowStyle = new Window.WindowStyle();
												NinePatch bgPatch = new NinePatch(
														new TextureRegion(
																new Texture(
																		Gdx.files
																				.internal("ad/frame.png"))),
														16, 16, 16, 16);
												bgPatch.getTexture()
														.setFilter(
																Texture.TextureFilter.Linear,
																Texture.TextureFilter.Linear);
												BitmapFont font = new BitmapFont();
												windowStyle.background = new NinePatchDrawable(
														bgPatch);
												windowStyle.titleFont = font;
												windowStyle.titleFontColor = Color.WHITE;
												skin.add("default", windowStyle,
														Window.WindowStyle.class);

												Button.ButtonStyle closeButtonStyle = new Button.ButtonStyle();
												Texture closeButtonTexture = new Texture(
														Gdx.files
																.internal("ad/close_btn.png"));
												closeButtonTexture.setFilter(
														Texture.TextureFilter.Linear,
														Texture.TextureFilter.Linear);
												closeButtonStyle.up = new TextureRegionDrawable(
														new TextureRegion(
																closeButtonTexture));
												closeButtonStyle.down = closeButtonStyle.up;
												skin.add("close",
														closeButtonStyle,
														Button.ButtonStyle.class);

												// The window is sized from the stage passed to this
												// request.
												houseInterstitialWindow = new HouseInterstitialWindow(
														"", skin, imageRegion,
														stage.getWidth(),
														stage.getHeight());

												houseInterstitialWindow.image
														.addListener(new ClickListener() {
															@Override
															public void clicked(
																	InputEvent event,
																	float x,
																	float y) {
																// Clicking the image opens the ad link and starts
																// the exit animation.
																Gdx.net
																		.openURI(linkUrl);
																houseInterstitialWindow
																		.end();
															}
														});

												if (showHouseInterstitialRequested) {
													// postRunnable hands the stage changes to the
													// application's render thread. Adding the close
													// button after the window draws it on top.
													Gdx.app.postRunnable(new Runnable() {
														@Override
														public void run() {
															stage.addActor(houseInterstitialWindow);
															stage.addActor(houseInterstitialWindow.closeButton);
															houseInterstitialWindow
																	.init();
														}
													});
												}
											}
										});
								prefsEdit.putInt(LOCAL_CURR_INDEX,
										currIndex + 1);
								// commit writes the index synchronously on this background thread.
								prefsEdit.commit();
							}
						}
					}
				}
			}).start();
		} else {
			houseInterstitialRequested = true;
			this.stage = stage;
		}
	}

	@Override
	public void showHouseInterstitial(final Stage stage) {
		// Both actors must be added before init, which restarts the entry animation.
		if (houseInterstitialWindow != null) {
			stage.addActor(houseInterstitialWindow);
			stage.addActor(houseInterstitialWindow.closeButton);
			houseInterstitialWindow.init();
		} else {
			showHouseInterstitialRequested = true;
		}
	}
	
	@Override
	public void cancelShowHouseInterstitial() {
		showHouseInterstitialRequested = false;
	}
	
	@Override
	public boolean isHouseInterstitialLoaded(Stage stage) {
		// Checks by identity whether the window is on the stage root. This is true only while it
		// is shown, not merely after it has downloaded.
		return stage.getActors().contains(houseInterstitialWindow, true);
	}
	
	@Override
	public void closeHouseInterstitial() {
		if (houseInterstitialWindow != null) {
			// Starts the exit animation, whose end removes the window and button from the stage.
			houseInterstitialWindow.end();
		}
	}
}
