package cysalin.tvremote.sanyo.activities;

import adholders.AdHolder;

/** Stand-in for the app-open ad holder of Google Mobile Ads: no ad is loaded, so it stays null. */
public class AppOpenAdsClass {
    public static AdHolder currentAd;
}
