/*
 * Plain data shape of the house ad JSON: per-app banner and interstitial entries, each with
 * platform-specific image URLs, a link and an active flag.
 */
package com.symenia.ad;

import com.badlogic.gdx.utils.Array;

public class HouseFileGO {
    public Array<AppParamsGO> banner;
    public Array<AppParamsGO> interstitial;

    public static class AppParamsGO {
        public String app;
        public Array<HouseParamsGO> androidParams;
        public Array<HouseParamsGO> iosParams;
    }

    public static class HouseParamsGO {
        public String adImageUrlHd;
        public String adImageUrlLd;
        public String adLinkUrl;
        public boolean active;
    }

}
