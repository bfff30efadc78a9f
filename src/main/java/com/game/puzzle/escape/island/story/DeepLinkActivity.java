/*
 * Base activity that, on creation, reports to real-time analytics how it was launched, then asks
 * Firebase Dynamic Links whether the launching intent carries a link. The intent's string form is
 * split on the package name. Each piece that names an intent action is tagged normal when it also
 * names the launcher category, and deeplink otherwise. The Firebase lookup is asynchronous: its
 * success listener reports the link together with the client's login id, and its failure listener
 * reports the exception text. Both listeners are bound to this activity, so they are removed if it
 * stops before the lookup ends.
 */
package com.game.puzzle.escape.island.story;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fw.basemodules.util.ClientInfo;
import com.fw.basemodules.util.StringCodec;
import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().toString())) {
            // Splitting on the package name plus the file separator cuts the intent description
            // wherever that prefix appears. Every resulting piece that mentions an intent action
            // is reported, so one launch can send more than one event.
            final String[] split = getIntent().toString().split(getPackageName() + File.separator);
            for (String s : split) {
                if (s.contains("android.intent.action")) {
                    if (s.contains("android.intent.category.LAUNCHER")) {
                        AnalyticsHelper.sendRealTimeEvents("fdl", "normal", s);
                    } else {
                        AnalyticsHelper.sendRealTimeEvents("fdl", "deeplink", s);
                    }
                }
            }
        }
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // Firebase gives null link data when the app was opened without a dynamic
                        // link, and in that case nothing is sent.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        if (deepLink != null && !TextUtils.isEmpty(deepLink.toString())) {
                            AnalyticsHelper.sendRealTimeEvents("fdl", deepLink.toString(), String.valueOf(ClientInfo.getInstance(DeepLinkActivity.this).getLoginId()));
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Falls back to the word unknown when the exception text is empty, so the
                        // event always carries a value.
                        if (!TextUtils.isEmpty(e.toString())) {
                            AnalyticsHelper.sendRealTimeEvents("fdl", "exception", e.toString());
                        } else {
                            AnalyticsHelper.sendRealTimeEvents("fdl", "exception", "unknown");
                        }
                    }
                });
    }

    /**
     * Builds a three-field JSON string holding the login id, the given link and the fixed number
     * 4, with field names decoded by StringCodec at run time. A JSONException is only printed, so
     * the string can then hold fewer fields.
     */
    private static String formatJson(Context context, String deepLink) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringCodec.decode("aW5zdGFsbA==", "utf8"), ClientInfo.getInstance(context).getLoginId());
            jsonObject.put(StringCodec.decode("bGluaw==", "utf8"), deepLink);
            jsonObject.put(StringCodec.decode("dHlwZQ==", "utf8"), 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
