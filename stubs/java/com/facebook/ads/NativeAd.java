// Stand-in for the Facebook Audience Network native ad: plain creative fields, empty until set.
package com.facebook.ads;

import android.content.Context;

public class NativeAd {
    private final String placementId;
    private String adCallToAction = "";
    private String adLinkUrl = "";

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    /**
     * Setters exist only in this stub; in the SDK these fields come from the loaded ad.
     */
    public void setAdCallToAction(String adCallToAction) {
        this.adCallToAction = adCallToAction;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }
}
