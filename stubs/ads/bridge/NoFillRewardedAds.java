package ads.bridge;

/**
 * Stand-in for the rewarded-video ad unit of the ad network (whose SDK no registry serves), for
 * platforms that have none (the desktop start). It answers as the network does when it has no ad
 * to show: every show attempt reports the video as unavailable.
 */
public class NoFillRewardedAds implements RewardedAds {

	@Override
	public void load () {
	}

	@Override
	public void setListener (RewardedListener listener) {
		listener.onUnavailable();
	}

	@Override
	public void init () {
	}
}
