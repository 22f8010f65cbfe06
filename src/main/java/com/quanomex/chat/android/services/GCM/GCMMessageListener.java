/*
 * Turns incoming GCM messages into notifications. It reads the message text and a JSON "jabber"
 * payload from the bundle and notifies only when the app is not visible, the payload is not marked
 * silent and the text is not empty. The payload is tagged with "app" set to "closed" or
 * "background" depending on whether ServiceManager.init has run, and any failure is logged and the
 * message dropped.
 */
package com.quanomex.chat.android.services.GCM;

import android.os.Bundle;
import android.util.Log;

import com.quanomex.chat.android.services.Notifications.NotificationService;
import com.quanomex.chat.android.services.ServiceManager;
import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONException;
import org.json.JSONObject;

//Service to receive messages
public class GCMMessageListener  extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            Log.e("Received GCM message", data.toString());

            // A missing "message" or "jabber" key throws NullPointerException here, which the
            // catch below logs, so nothing is shown.
            String body = data.getSerializable("message").toString();
            String jabber = data.getSerializable("jabber").toString();

            JSONObject json = new JSONObject(jabber);

            // if it's a silent message silent == true
            boolean silent = isSilentNotification(json);

            if (!ServiceManager.getInstance().getVisibility() && !silent && body.length() != 0) {
                // Before init, ServiceManager.notificationService is still null, so a new
                // NotificationService is built on the application context.
                if (!ServiceManager.getInstance().isInitDone()) {
                      // App has been closed, so open it as a whole from this notification
                    json.put("app", "closed");
                    NotificationService ns = new NotificationService(getApplicationContext());
                    ns.sendNotification(json, body);
                }
                else {
                    // app has no visibility
                    json.put("app", "background");
                    ServiceManager.getInstance().notificationService.sendNotification(json,body);
                }
            }
        } catch (Exception e) {
            Log.e("GCMMessageListener", "Error parsing message " + e.getLocalizedMessage());
        }
    }

    /**
     * True only when "silent" is present and reads as true; a value that cannot be read as a
     * boolean is logged and counts as not silent.
     */
    private boolean isSilentNotification (JSONObject json) {
        try {
            if (json.has("silent")) {
                if (json.getBoolean("silent")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
