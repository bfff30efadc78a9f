/*
 * Plain holder for one NotificationConfig; its public field can be replaced after construction.
 */
package com.fw.basemodules.ad.notification.event;

import com.fw.basemodules.ad.notification.config.NotificationConfig;

public class NotificationConfigEvent {
    public NotificationConfig notificationConfig;

    public NotificationConfigEvent(NotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }
}
