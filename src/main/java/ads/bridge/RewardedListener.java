/*
 * Outcome callbacks for a rewarded ad: rewarded, not rewarded, or unavailable.
 */
package ads.bridge;

public interface RewardedListener {

  void onNotRewarded();

  void onUnavailable();

  void onRewarded();

}
