// Stand-in for the MoPub banner view: an empty view.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

/**
 * Extends plain View and loads no ads, while MoPub's banner view is a FrameLayout.
 */
public class MoPubView extends View {

    public MoPubView(Context context) {
        super(context);
    }
}
