// Stand-in for the ad SDK's load result: the placement a pooled ad was loaded for.
package com.fw.basemodules.ad.core.model;

public class AdResult {
    private final int placement;

    public AdResult(int placement) {
        this.placement = placement;
    }

    public int getPlacement() {
        return placement;
    }
}
