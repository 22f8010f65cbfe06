/*
 * Starts GcmTokenManager whenever the instance ID token is refreshed, and that service then
 * fetches, stores and sends the new token.
 */
package com.quanomex.chat.android.services.GCM;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

//Listener for google cloud messaging
public class GCMInstanceListener extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent i = new Intent(this, GcmTokenManager.class);
        startService(i);
    }
}
