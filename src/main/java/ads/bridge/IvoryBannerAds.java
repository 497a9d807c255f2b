package ads.bridge;

import android.app.Activity;

import com.torverel.ivorysdk.core.Ivory_Java;

public class IvoryBannerAds implements BannerAds {

  private final Activity activity;

  public IvoryBannerAds(Activity activity) {

    this.activity = activity;
  }

  /**
   * Emits the specified event in a UI thread,
   * by using the object's <code>activity</code> inside an {@link Activity#runOnUiThread} call.
   * @param eventName Name of the event to emit.
   */
  private void emitOnUi(String eventName) {
    // Events are emitted on this activity's UI thread rather than the caller's thread.
    activity.runOnUiThread(
        () -> emitEvent(eventName)
    );
  }

  /**
   * Emits the specified event using {@link com.torverel.ivorysdk.core.Ivory_Java Ivory_Java}.
   * @param eventName Name of the event to emit.
   */
  private static void emitEvent(String eventName) {
    Ivory_Java.Instance.Events.Emit(eventName);
  }


  @Override
  public void disable() {

    // This is the SDK-wide Ads.Disable call, not a banner-specific one.
    Ivory_Java.Instance.Ads.Disable();
  }

  @Override
  public void setBannerVisible(boolean visible) {

    if (visible) {
      emitOnUi("show_banner");
    } else {
      emitOnUi("hide_banner");
    }
  }

  @Override
  public void showBanner(AdCallback callback) {

    // The callback is not used; this emits the same event as setBannerVisible(true).
    emitOnUi("show_banner");
  }


  @Override
  public void init() {

    Ivory_Java.Instance.Ads.Initialize();
  }
}
