// Stand-in for the analytics SDK's tracker (obfuscated name kept): writes each event to the log.
package e.a.a;

import android.util.Log;

public class p {
    private final j client;

    p(j client) {
        this.client = client;
    }

    /** Sends a category/action/label event. */
    public void a(String category, String action, String label, boolean realTime) {
        Log.i(j.TAG, "event category=" + category + " action=" + action + " label=" + label
                + " realtime=" + realTime + " groups=" + client.userGroupsText());
    }

    /** Sends a screen view. */
    public void a(String viewName) {
        Log.i(j.TAG, "view name=" + viewName + " realtime=false groups=" + client.userGroupsText());
    }

    /** Sends a basic event such as reach or login. */
    public void b(String eventType) {
        Log.i(j.TAG, "basic type=" + eventType + " realtime=false groups=" + client.userGroupsText());
    }
}
