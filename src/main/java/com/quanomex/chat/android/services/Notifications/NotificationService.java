/*
 * Posts a system notification for an incoming message; tapping it reopens MainActivity with a
 * small JSON payload built from that message. sendNotification builds the intent and its
 * PendingIntent. getFromJabber copies the space, topic and app fields and adds type toast.
 */
package com.quanomex.chat.android.services.Notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.quanomex.chat.android.R;
import com.quanomex.chat.android.UI.MainActivity;
import com.quanomex.chat.android.Utils.Defs;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService {

    private Context context;
    private NotificationManager notificationManager;
    /**
     * Static and never changed here, so every notify uses id 0 and replaces the previous
     * notification.
     */
    private static int notificationId = 0;
    private static  int intentId = 0;

    public NotificationService(Context context) {
        this.context = context;
    }

    public void sendNotification(JSONObject msgFromJabber, String msgToDisplay) {

        // Null or empty display text posts nothing.
        if (msgToDisplay == null || msgToDisplay.length() == 0)
            return;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mainActivity = new Intent(context, MainActivity.class);
        // Brings an existing MainActivity to the front instead of stacking a new instance.
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        mainActivity.putExtra(Defs.EXTRA_JABBER_MSG, getFromJabber(msgFromJabber));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap delivers the latest message's payload.
        PendingIntent contentIntent = PendingIntent.getActivity(context,0, mainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle("Espresso")
                        .setSmallIcon(R.drawable.notification)
                        .setContentText(msgToDisplay)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(contentIntent);

        notificationManager.notify(notificationId, mBuilder.build());
    }

    private String getFromJabber(JSONObject msgFromJabber) {

        JSONObject msgToSend = new JSONObject();

        try {
            // getString throws if a key is missing; fields added before that stay, so the result
            // may be partial and lack type.
            msgToSend.put("space", msgFromJabber.getString("space"));
            msgToSend.put("topic", msgFromJabber.getString("topic"));
            msgToSend.put("app", msgFromJabber.getString("app"));
            msgToSend.put("type", "toast");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msgToSend.toString();
    }
}
