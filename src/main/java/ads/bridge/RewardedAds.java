/*
 * Rewarded-ad lifecycle: initialize, load, and register a listener for outcomes.
 */
package ads.bridge;

public interface RewardedAds {

  void load();

  void setListener(RewardedListener listener);

  void init();
}
