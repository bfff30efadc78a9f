// Stand-in for the analytics SDK's client (obfuscated name kept): setup, user groups and its tracker.
package e.a.a;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;

public class j {
    static final String TAG = "Analytics";

    private final p tracker;
    private volatile JSONArray userGroups;
    private volatile boolean debug;

    private j() {
        this.tracker = new p(this);
    }

    /**
     * Creates a client; the ids and the extra argument are not used.
     */
    public static j a(Context context, String appId, String appKey, Object extra) {
        return new j();
    }

    /** The tracker that sends this client's events. */
    public p c() {
        return tracker;
    }

    /** Sets debug mode. */
    public void a(boolean debug) {
        this.debug = debug;
    }

    /** Sets the user groups attached to later events; null clears them. */
    public void a(JSONArray userGroups) {
        this.userGroups = userGroups;
    }

    /** Starts the client. */
    public void d() {
        Log.i(TAG, "start");
    }

    String userGroupsText() {
        JSONArray groups = userGroups;
        return groups == null ? "null" : groups.toString();
    }
}
