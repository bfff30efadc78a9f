/*
 * Callback the host app sets on the module config to receive named reports.
 */
package com.fw.basemodules.analytics;

import android.os.Bundle;

public interface ReportListener {
    void onReport(String name, Bundle params);
}
