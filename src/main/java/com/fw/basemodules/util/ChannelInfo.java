/*
 * Every getInstance call creates a new object, and getSource reads the manifest channel again each
 * time through ChannelUtils, keeping its "default" fallback.
 */
package com.fw.basemodules.util;

import android.content.Context;

import com.fw.basemodules.channel.ChannelUtils;

public class ChannelInfo {
    private final Context context;

    private ChannelInfo(Context context) {
        this.context = context;
    }

    public static ChannelInfo getInstance(Context context) {
        return new ChannelInfo(context);
    }

    public String getSource() {
        return ChannelUtils.getChannel(context);
    }
}
