/*
 * Looks the string resource up by name on each get() call, so nothing is cached between calls.
 */
package com.fw.basemodules;

import android.content.Context;

/**
 * The game server's base URL, from the app's "server_url" string setting.
 */
public class ServerConfig {
    private final String serverUrl;

    private ServerConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static ServerConfig get(Context context) {
        // getIdentifier gives 0 when no such string exists, and getString then throws instead of
        // returning a URL.
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        return new ServerConfig(context.getString(id));
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
