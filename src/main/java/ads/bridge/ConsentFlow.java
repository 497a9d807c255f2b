/*
 * Starts a consent process with a completion callback and exposes privacy screens.
 */
package ads.bridge;

public  interface ConsentFlow {

  void startConsent(ConsentCallback callback);

  void showPrivacyCenter();

  void showPrivacyPolicy();

  String getPrivacyCenterText();

  interface ConsentCallback {
    void onComplete();
  }
}
