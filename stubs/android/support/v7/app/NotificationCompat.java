/*
 * Stand-in for appcompat-v7's android.support.v7.app.NotificationCompat: its Builder hands on to
 * the framework's android.app.Notification.Builder (target SDK 22: no notification channels).
 */
package android.support.v7.app;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {

    /**
     * Wraps the framework builder; the library Builder extends the support-v4
     * NotificationCompat.Builder instead.
     */
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setContent(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
