/*
 * Shows an interstitial by emitting show_interstitial on the Ivory SDK event bus; the emit is
 * posted to the main looper, so it runs later on the UI thread.
 */
package ads.bridge;

import android.os.Handler;
import android.os.Looper;

import com.torverel.ivorysdk.core.Ivory_Java;

public class IvoryInterstitialAds implements InterstitialAds {

  private Handler handler = new Handler(Looper.getMainLooper());

  private void postEvent(String eventName) {
    handler.post(() ->
      emitEvent(eventName)
    );
  }

  private static void emitEvent(String eventName) {
    Ivory_Java.Instance.Events.Emit(eventName);
  }

  @Override
  public void showInterstitial() {
    postEvent("show_interstitial");
  }

}
