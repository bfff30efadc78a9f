// Stand-in for the support library's MultiDex installer: does nothing, as on API 21+ where the platform loads all dex files.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
