/*
 * Keeps one cached instance over a private preferences file. The login id, install version and
 * device id are stored there, and the install time is read from the package manager on each call.
 */
package com.fw.basemodules.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * This install's identity: the login id the server gave, the first version and a device id made
 * once.
 */
public class ClientInfo {
    private static ClientInfo instance;
    private final Context context;
    private final SharedPreferences prefs;

    private ClientInfo(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("client_info", Context.MODE_PRIVATE);
    }

    public static synchronized ClientInfo getInstance(Context context) {
        // The instance is rebuilt when a call passes a context whose application context is not
        // the one already held.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ClientInfo(context);
        }
        return instance;
    }

    /**
     * 0 before the login has returned an id.
     */
    public long getLoginId() {
        return prefs.getLong("login_id", 0);
    }

    public void setLoginId(long loginId) {
        prefs.edit().putLong("login_id", loginId).apply();
    }

    public int getInstallVersion() {
        // The version is written on the first call and never updated, so it stays the version that
        // first ran this code, not the current one.
        if (!prefs.contains("install_version")) {
            PackageInfo info = getPackageInfo();
            // A missing package stores 0, which is then kept like a real version.
            prefs.edit().putInt("install_version", info == null ? 0 : info.versionCode).apply();
        }
        return prefs.getInt("install_version", 0);
    }

    public long getInstallTime() {
        PackageInfo info = getPackageInfo();
        // The value is read from the package manager on every call; a missing package gives 0.
        return info == null ? 0 : info.firstInstallTime;
    }

    /**
     * Synchronized so that two threads cannot each create and store a different id on first use.
     */
    public synchronized String getDeviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background but updates the in-memory preferences at once, so the
            // next read returns this id.
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
