/*
 * Starts GcmTokenManager when constructed and later sends the stored device token through
 * SendTokenToServer. If a session id exists but no token has been stored yet, it starts the token
 * manager again.
 */
package com.quanomex.chat.android.services.GCM;

import android.content.Context;
import android.content.Intent;

import com.quanomex.chat.android.services.SessionInfo;

//Class that will be in charge of sending the device token to the server
public class GCMService extends Thread {

    private Context context;

    public GCMService(Context context) {

        this.context = context;

        startTokenManager();
    }

    private void startTokenManager() {

        Intent intent = new Intent(context, GcmTokenManager.class);
        context.startService(intent);
    }

    /**
     * Does nothing without a session id, so the token is only sent for a signed-in session.
     */
    public void sendTokenToServer() {
        if (SessionInfo.getInstance().hasSid()) {
            if (SessionInfo.getInstance().hasDeviceToken()) {
                new SendTokenToServer().sendTokenToServer();
            }
            else
                startTokenManager();
        }
    }
}
