// Stand-in for the ad SDK's cache entry: a loaded ad with the eCPM it was loaded at.
package com.fw.basemodules.ad.core.model;

public class AdItem {
    public Ad ad;
    public float ecpm;
}
