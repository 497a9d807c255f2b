/*
 * Passes consent and privacy calls straight to a ConsentFlow; pause opens the privacy center and
 * resume opens the privacy policy.
 */
package ads;

import ads.bridge.ConsentFlow;

public class ViewBridge {
    private final ConsentFlow target;

    public ViewBridge(ConsentFlow target) {
        this.target = target;
    }

    public void startConsent(ConsentFlow.ConsentCallback callback) {
        target.startConsent(callback);
    }

    public String getTitle() {
        return target.getPrivacyCenterText();
    }

    public void pause() {
        target.showPrivacyCenter();
    }

    public void resume() {
        target.showPrivacyPolicy();
    }
}
