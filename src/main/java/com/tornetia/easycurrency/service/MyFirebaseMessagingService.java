/*
 * Turns incoming Firebase messages into system notifications. onMessageReceived goes on only when
 * a message has both a notification payload and a non-empty data map. showNotification then reads
 * the push target from the data's "target" key. It drops the message if push is disabled, or if
 * the target is RATE_APP and the launch-count preference is negative. Otherwise it posts a
 * notification whose tap opens MainActivity with the target in its extras. Any exception on that
 * path is caught and passed to a_2.b rather than leaving the callback.
 */
package com.tornetia.easycurrency.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.tornetia.easycurrency.R;
import com.tornetia.easycurrency.activity.MainActivity;
import com.tornetia.easycurrency.utils.PushTargets;
import com.tornetia.easycurrency.utils.AppUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import d.a.a_2;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null message is ignored without any further work.
        if (remoteMessage != null) {
            a_2.a("From: %s", remoteMessage.getFrom());
            // Check if message contains a notification payload.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Map<String, String> data = remoteMessage.getData();

            if (null != notification) {
                a_2.a("Notification: title=%s, body=%s", notification.getTitle(), notification.getBody());
            }

            // Check if message contains a data payload. A message without a notification payload
            // has no text to show, and is left out.
            if (null != notification && null != data && data.size() > 0) {
                a_2.a("Data: %s", data.toString());
                // The catch covers everything in showNotification: parsing the target, building
                // the notification and posting it.
                try {
                    showNotification(notification, data);
                } catch (Exception ex) {
                    a_2.b(ex, "onMessageReceived");
                }
            }
        }
    }

    private void showNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        String title = notification.getTitle();
        String body = notification.getBody();

        // Get target then perform actions
        PushTargets.Target target;
        // A missing "target" key falls back to MAIN. A present key is parsed by Target.fromString,
        // which decides what an unknown string becomes.
        if (data.containsKey("target")) {
            target = PushTargets.Target.fromString(data.get("target"));
        } else {
            target = PushTargets.Target.MAIN;
        }

        // Check if user disabled push notifications
        if (!AppUtils.isPushEnabled(this)) {
            a_2.d("showNotification - Push Notifications disabled");
            return;
        }

        // Check if we need to respect user choices
        switch (target) {
            // Only RATE_APP has a suppression rule. A "PREF_LAUNCHES_KEY" value below zero
            // (default 0 when unset) stops the notification, so a stored -1 suppresses it and 0 or
            // 5 let it through. Other targets fall out of the switch unchanged.
            case RATE_APP:
                if (AppUtils.getIntPref(this, "PREF_LAUNCHES_KEY", 0) < 0) {
                    a_2.d("showNotification - user already rated the app");
                    return;
                }
        }

        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        // The target is passed as its toString() form under the same "target" key it was read
        // from.
        bundle.putString("target", target.toString());
        intent.putExtras(bundle);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK replaces
        // whatever task MainActivity already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, matching the auto-cancelled
        // notification. The notification's own id as request code gives each notification its own
        // PendingIntent and target.
        int notificationId = new Random().nextInt();
        // Any int, negative included, is accepted both as request code and as notification id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notif)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setColor(ContextCompat.getColor(this, R.color.ec_currency_1))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
