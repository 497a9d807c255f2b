/*
 * Bridges rewarded video ads to the Ivory SDK. Setting a listener stores it and posts a show
 * attempt to the main looper. That attempt reports onUnavailable when neither rewarded_1 nor
 * rewarded_2 is loaded; otherwise it registers one-time rewarded and not-rewarded listeners and
 * emits show_rv. Loading posts a load_rv event.
 */
package ads.bridge;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import com.torverel.ivorysdk.core.Ivory_Java;

public class IvoryRewardedAds implements RewardedAds {

  private RewardedListener listener;
  /**
   * Held as a field so the same Runnable instance is posted each time setListener runs.
   */
  private final Runnable showRunnable = this::showRewarded;
  private final Handler handler = new Handler(Looper.getMainLooper());

  private void postEvent(String eventName) {
    handler.post(() ->
      emitEvent(eventName)
    );
  }
  private static void emitEvent(String eventName) {
    Ivory_Java.Instance.Events.Emit(eventName);
  }

  private static void logEvent(String event, String data) {
    new StringBuilder()
        .append(event)
        .append(" - ")
        .append(data);
  }

  private void showRewarded() {
    var ivory = Ivory_Java.Instance;

    // Either placement being loaded is enough to attempt a show.
    if (!ivory.Ads.IsRewardedVideoLoaded("rewarded_1") && !ivory.Ads.IsRewardedVideoLoaded("rewarded_2")) {
      listener.onUnavailable();
    } else {
      // Both outcome listeners are registered before show_rv is emitted, so a result cannot arrive
      // first.
      // Only the first outcome of this show is delivered; the other listener is ignored when it later fires.
      final AtomicBoolean handled = new AtomicBoolean(false);
      ivory.Events.AddOneTimeListener(Ivory_Java.SystemEvents.ADS_REWARDED_VIDEO_Rewarded, (e, d) -> {
        if (handled.compareAndSet(false, true)) {
          onRewardGranted(e, d);
        }
      });
      ivory.Events.AddOneTimeListener(Ivory_Java.SystemEvents.ADS_REWARDED_VIDEO_NotRewarded, (e, d) -> {
        if (handled.compareAndSet(false, true)) {
          onRewardNotGranted(e, d);
        }
      });
      ivory.Events.Emit("show_rv", IvoryRewardedAds::logEvent);
    }
  }

  private void onRewardNotGranted(String event, String data) {
    new StringBuilder()
        .append("Event called: ")
        .append(event)
        .append(", data: ")
        .append(data);
    // The listener may have been replaced, even by null, before the SDK reports the outcome.
    if (listener != null) {
      listener.onNotRewarded();
    }
  }

  private void onRewardGranted(String event, String data) {
    new StringBuilder()
        .append("Event called: ")
        .append(event)
        .append(", data: ")
        .append(data);
    if (listener != null) {
      listener.onRewarded();
    }
  }

  @Override
  public void load() {
    postEvent("load_rv");
  }

  @Override
  public void setListener(RewardedListener listener) {
    this.listener = listener;
    // Each call posts a fresh show attempt, so setting a listener also tries to show an ad.
    handler.post(showRunnable);
  }

  @Override
  public void init() {}
}
