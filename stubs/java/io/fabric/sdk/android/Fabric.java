// Stand-in for the Fabric kit loader: starts no kits.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    /**
     * Ignores the kits, while Fabric would initialize each one.
     */
    public static void with(Context context, Object... kits) {
    }
}
