/*
 * Drives an MREC ad slot through the BannerAds contract by emitting show_mrec and hide_mrec events
 * on the Ivory SDK event bus, each posted to the main looper. Disabling and initialization do
 * nothing here.
 */
package ads.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.torverel.ivorysdk.core.Ivory_Java;

public class IvoryMrecAds implements BannerAds {

  private Activity activity;
  private Handler handler;

  public IvoryMrecAds(Activity activity) {
    this.activity = activity;
    this.handler = new Handler(Looper.getMainLooper());
  }

  private void emitOnUi(String eventName) {
    handler.post(() ->
      emitEvent(eventName)
    );
  }

  private static void emitEvent(String eventName) {
    Ivory_Java.Instance.Events.Emit(eventName);
  }

  @Override
  public void disable() {}

  @Override
  public void setBannerVisible(boolean visible) {
    if (visible) {
      emitOnUi("show_mrec");
    } else {
      emitOnUi("hide_mrec");
    }
  }

  @Override
  public void showBanner(AdCallback callback) {
    emitOnUi("show_mrec");
  }

  @Override
  public void init() {}
}
