// Stand-in for the ad SDK's load and show listener.
package com.fw.basemodules.ad.core.listener;

import com.fw.basemodules.ad.core.model.AdResult;
import com.fw.basemodules.ad.core.response.AdResponse;

import org.json.JSONObject;

public interface AdListener {
    void onRequest();

    void onRewarded();

    void onClosed();

    void onClicked(AdResponse response);

    void onLoaded(AdResponse response);

    void onShown(AdResponse response);

    void onEvent(AdResponse response, int type, JSONObject data);

    void onResult(AdResult result);

    void onFailed(int error);

    void onError(int error, String type, String msg);
}
