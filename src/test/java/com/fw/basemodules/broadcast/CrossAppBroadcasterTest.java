/*
 * Installs fake packages that have a receiver for the com.wuu.ae action. It then checks which
 * packages CrossAppBroadcaster sends to and which extras each broadcast carries.
 */
package com.fw.basemodules.broadcast;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.fw.basemodules.util.BatteryInfo;
import com.game.puzzle.escape.island.story.AppTestBase;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CrossAppBroadcasterTest extends AppTestBase {
    private void install(String pkg, int flags) {
        // Flags below 0 skip the PackageInfo and register only the receiver; the test uses this
        // for the app's own package.
        if (flags >= 0) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.flags = flags;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // The receiver class here is pkg + ".R", yet the assertions expect the component
        // com.fw.basemodules.wuu.BeAER, so the sender names its target class itself.
        ComponentName receiver = new ComponentName(pkg, pkg + ".R");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter("com.wuu.ae"));
    }

    @Test
    public void broadcastsOnlyToOtherNonSystemApps() {
        install("com.other", 0);
        install("com.sys", ApplicationInfo.FLAG_SYSTEM);
        // The app itself and the system package must both be skipped.
        install(app.getPackageName(), -1);
        CrossAppBroadcaster.getInstance(app).broadcastToOthers(5);
        // A package that isn't installed is expected to get no broadcast.
        CrossAppBroadcaster.getInstance(app).sendToPackage("com.missing");
        CrossAppBroadcaster.getInstance(app).sendToPackage("com.other");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Two broadcasts in all: one from broadcastToOthers to com.other, then one from
        // sendToPackage("com.other").
        assertEquals(2, sent.size());
        String tag = BatteryInfo.getDeviceTag(app);
        for (int i = 0; i < 2; i++) {
            assertEquals("com.other/com.fw.basemodules.wuu.BeAER", sent.get(i).getComponent().flattenToString());
            assertEquals("com.wuu.ae", sent.get(i).getAction());
            // sdu is the device tag plus a suffix: "_5" from broadcastToOthers(5), "_3" from
            // sendToPackage.
            assertEquals(tag + (i == 0 ? "_5" : "_3"), sent.get(i).getStringExtra("sdu"));
            // Only the sendToPackage broadcast carries debug set to true.
            assertEquals(i == 1, sent.get(i).getBooleanExtra("debug", false));
        }
    }
}
