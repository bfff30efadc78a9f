// Stand-in for the ad SDK's response object: the placement an ad was loaded or shown for.
package com.fw.basemodules.ad.core.response;

public class AdResponse {
    private final int placement;

    public AdResponse(int placement) {
        this.placement = placement;
    }

    public int getPlacement() {
        return placement;
    }
}
