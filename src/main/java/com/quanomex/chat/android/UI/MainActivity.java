package com.quanomex.chat.android.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.quanomex.chat.android.Utils.Defs;
import com.quanomex.chat.android.services.ServiceManager;
import com.quanomex.chat.android.services.SessionInfo;

//Start of the app: loads the session, starts the services and shows what they send to the UI
public class MainActivity extends Activity {

    private TextView text;

    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Defs.UI_SEND_NOTIFICATION and Defs.UI_SEND_LOCAL_URL both carry text in msg.obj
            text.setText((String) msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        setContentView(text);

        // SessionInfo first: GcmTokenManager, started by ServiceManager.init, saves into it.
        SessionInfo.getInstance().init(getApplicationContext());
        ServiceManager.getInstance().init(getApplicationContext(), uiHandler);
        sendJabberMessage(getIntent());
    }

    /**
     * A notification's tap brings the running activity to the front with a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sendJabberMessage(intent);
    }

    private void sendJabberMessage(Intent intent) {
        String jabber = intent.getStringExtra(Defs.EXTRA_JABBER_MSG);
        if (jabber != null)
            ServiceManager.getInstance().sendMessageToUI(Defs.UI_SEND_NOTIFICATION, jabber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServiceManager.getInstance().setVisibility(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ServiceManager.getInstance().setVisibility(false);
    }
}
