package ads.bridge;

import android.os.Handler;
import android.os.Looper;

import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.ivorysdk.core.PlatformHelper;

public class ConsentManager implements ConsentFlow {

  /**
   * Bound to the main looper, so every posted task below runs on the UI thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Executes a callback on the main thread using a posted Runnable.
   * The message reported by the consent process is not passed on.
   *
   * @param callback The ConsentCallback to be executed when the runnable runs.
   * @param message The message reported by the consent process.
   */
  private void invokeCallback(ConsentCallback callback, String message) {
    handler.post(callback::onComplete); // Posts the task to run on main thread
  }

  /**
   * Starts the consent process via PlatformHelper.
   * The callback is invoked on the main thread once the process completes.
   * @param callback The ConsentCallback to be notified when the consent process completes.
   */
  private void startConsentProcess(ConsentCallback callback) {
    PlatformHelper.Instance.StartConsentProcess(
        message -> invokeCallback(callback, message)
    );
  }

  @Override
  public void startConsent(ConsentCallback callback) {
    // The start is posted too, so the SDK call and the completion callback both run on the main
    // thread, whichever thread calls startConsent.
    handler.post(() ->
      startConsentProcess(callback)
    );
  }

  @Override
  public void showPrivacyCenter() {
    // The privacy calls go straight to the SDK on the caller's thread, unlike startConsent.
    Ivory_Java.ConsentHelper.ShowPrivacyCenter();
  }

  @Override
  public void showPrivacyPolicy() {
    Ivory_Java.ConsentHelper.ShowPrivacyPolicyWebView();
  }

  @Override
  public String getPrivacyCenterText() {
    return Ivory_Java.ConsentHelper.GetPrivacyCenterText();
  }
}
