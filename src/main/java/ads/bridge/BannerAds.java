/*
 * Operations on a banner-style ad slot: init, disable, show, visibility toggle.
 */
package ads.bridge;

public interface BannerAds {

  void disable();

  void setBannerVisible(boolean visible);

  void showBanner(AdCallback callback);

  void init();
}
