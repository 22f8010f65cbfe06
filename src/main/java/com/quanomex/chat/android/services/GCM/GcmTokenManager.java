package com.quanomex.chat.android.services.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.quanomex.chat.android.R;
import com.quanomex.chat.android.services.ServiceManager;
import com.quanomex.chat.android.services.SessionInfo;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

// Retrieves the GCM token, stores it and sends it to the server
public class GcmTokenManager extends IntentService {

    static final String TAG = "GcmTokenManager";

    public GcmTokenManager() {
        super("GcmTokenManager");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        getToken();
    }

    /**
     * Runs on the IntentService worker thread, so the blocking getToken call is allowed here.
     */
    private void getToken() {
        try {

            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.w(TAG, "Got a token length= " + token.length());

            // Stored before sending, because SendTokenToServer reads the token from SessionInfo.
            // A token refresh can come before the app's start, so the session is loaded here too.
            SessionInfo.getInstance().init(getApplicationContext());
            SessionInfo.getInstance().setDeviceToken(token);

            // gcmService is null until ServiceManager.init has run; init starts this service
            // again, and the stored token is sent then.
            if (ServiceManager.getInstance().gcmService != null)
                ServiceManager.getInstance().gcmService.sendTokenToServer();

        } catch (IOException e) {
            // On failure the token is neither stored nor sent.
            Log.w(TAG, "Failed to complete token refresh", e);

        }
    }
}
