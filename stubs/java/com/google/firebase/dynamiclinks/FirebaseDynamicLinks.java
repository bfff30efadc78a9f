// Stand-in for Firebase Dynamic Links: treats the intent's http(s) data URI as the link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /**
     * No data URI succeeds with null, an http or https URI succeeds with that link, and any other
     * URI fails.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Task.forResult(null);
        }
        String scheme = data.getScheme();
        // Any http or https URI counts as the link and is not resolved, while Firebase resolves
        // short dynamic links through its backend first.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return Task.forResult(new PendingDynamicLinkData(data));
        }
        return Task.forException(new Exception("Not a dynamic link: " + data));
    }
}
