/*
 * Names the ad providers; BannerManager maps each constant to a manager class.
 */
package com.symenia.ad;

public enum AdProvidersEnum {
    admob, appodeal;
}
