package com.torverel.ivorysdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Ivory ad SDK's entry point (which no registry serves): the members its
 * rewarded-video bridge (ads.bridge.IvoryRewardedAds) calls. A plain ad network: as the SDK
 * loads its first rewarded video by itself once it starts, one is ready from the start; "show_rv"
 * plays a loaded one, which the viewer watches to the end, so it is reported rewarded and
 * unloaded, and the "load_rv" event loads the next; events come on the main thread as the SDK
 * sends them.
 */
public class Ivory_Java {
	public static final Ivory_Java Instance = new Ivory_Java();

	public final AdsModule Ads = new AdsModule();
	public final EventsModule Events = new EventsModule();

	public static class SystemEvents {
		public static final String ADS_REWARDED_VIDEO_Rewarded = "ads_rewarded_video_rewarded";
		public static final String ADS_REWARDED_VIDEO_NotRewarded = "ads_rewarded_video_not_rewarded";
	}

	public interface EventListener {
		void invoke (String event, String data);
	}

	public class AdsModule {
		boolean rewardedVideoLoaded = true;

		/** The network's one rewarded video fills whichever placement asks. */
		public boolean IsRewardedVideoLoaded (String placement) {
			return rewardedVideoLoaded;
		}
	}

	public class EventsModule {
		final Handler main = new Handler(Looper.getMainLooper());
		final Map<String, List<EventListener>> oneTimeListeners = new HashMap<String, List<EventListener>>();

		public void Emit (String event) {
			Emit(event, null);
		}

		public void Emit (final String event, final EventListener listener) {
			main.post(new Runnable() {
				@Override
				public void run () {
					if (event.equals("load_rv")) {
						Ads.rewardedVideoLoaded = true;
					} else if (event.equals("show_rv") && Ads.rewardedVideoLoaded) {
						Ads.rewardedVideoLoaded = false;
						send(SystemEvents.ADS_REWARDED_VIDEO_Rewarded, "");
					}
					if (listener != null) listener.invoke(event, "");
				}
			});
		}

		public void AddOneTimeListener (String event, EventListener listener) {
			List<EventListener> listeners = oneTimeListeners.get(event);
			if (listeners == null) oneTimeListeners.put(event, listeners = new ArrayList<EventListener>());
			listeners.add(listener);
		}

		void send (String event, String data) {
			List<EventListener> listeners = oneTimeListeners.remove(event);
			if (listeners != null) for (EventListener listener : listeners)
				listener.invoke(event, data);
		}
	}
}
