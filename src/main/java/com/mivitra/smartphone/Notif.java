/*
 * Puts the calling service into the foreground with a notification that shows the app name as its
 * title and the given text.
 */
package com.mivitra.smartphone;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.os.Build;

public class Notif {
    @SuppressLint("NewApi")
    public static void setNoNotif(Service service, String text) {
        Notification notify = null;
        Notification.Builder builder = null;
        // Both branches set the same title and text and use notification id 333, so every call
        // replaces the one foreground notification instead of adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "mivitra_app";
                // On API 26 and later, the builder needs a channel id; "mivitra_app" is used as
                // given.
                builder = new Notification.Builder(service, id);
                builder.setContentTitle(service.getString(R.string.app_name))
                        .setContentText(text)
                        .setAutoCancel(true);
                notify = builder.build();
                service.startForeground(333, notify);
        }else {
            // Before API 26 there are no channels, so the priority is set on the builder here.
            builder = new Notification.Builder(service);
            builder.setContentTitle(service.getString(R.string.app_name))
                    .setContentText(text)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true);
            notify = builder.build();
            service.startForeground(333, notify);

        }
    }

}
