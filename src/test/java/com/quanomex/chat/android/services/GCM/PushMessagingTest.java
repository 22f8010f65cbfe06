/*
 * Tests the push path end to end. GcmTokenManager fetches a token, stores it and registers it with
 * the server, GCMMessageListener turns a push into a notification, and GCMInstanceListener starts
 * the token manager. Services run through Robolectric controllers, notifications are read from the
 * shadow NotificationManager, and server requests from AppRun's queue. startServices follows
 * MainActivity's order, SessionInfo before ServiceManager.
 */
package com.quanomex.chat.android.services.GCM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quanomex.chat.android.AppRun;
import com.quanomex.chat.android.UI.MainActivity;
import com.quanomex.chat.android.Utils.Defs;
import com.quanomex.chat.android.services.ServiceManager;
import com.quanomex.chat.android.services.SessionInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PushMessagingTest extends AppRun {

    private void startServices() {
        SessionInfo.getInstance().init(app);
        ServiceManager.getInstance().init(app, new Handler(Looper.getMainLooper()));
    }

    /**
     * handleIntent runs the service's work on the test thread, so the token is stored when it
     * returns. The upload is awaited through the request queue.
     */
    private void runTokenManager() {
        Robolectric.buildIntentService(GcmTokenManager.class, new Intent(app, GcmTokenManager.class))
                .create().handleIntent();
    }

    /**
     * The listener hands the intent's extras to onMessageReceived. The returned list holds every
     * notification posted so far in the test, not just this delivery's.
     */
    private List<Notification> deliver(String message, String jabber) {
        Intent push = new Intent(app, GCMMessageListener.class)
                .putExtra("from", "100000000001").putExtra("message", message).putExtra("jabber", jabber);
        Robolectric.buildService(GCMMessageListener.class, push).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private JSONObject opened(Notification notification) throws Exception {
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return new JSONObject(intent.getStringExtra(Defs.EXTRA_JABBER_MSG));
    }

    @Test
    public void tokenIsStoredAndSentOnlyWithASid() throws Exception {
        // Even before the services start, the token reaches preferences under deviceToken.
        runTokenManager(); // a token refresh before the app's start
        assertNotEquals("", app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("deviceToken", ""));
        startServices();
        SessionInfo.getInstance().setUserSid("sid1");
        // With a sid set, this run posts the token to updateDeviceId.py along with the platform
        // and the sid.
        runTokenManager();

        String token = SessionInfo.getInstance().getDeviceToken();
        assertTrue(SessionInfo.getInstance().hasDeviceToken());
        assertEquals(token, app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("deviceToken", ""));
        String[] request = requests.poll(10, TimeUnit.SECONDS);
        assertEquals("POST", request[0]);
        assertEquals("/scripts/updateDeviceId.py", request[1]);
        JSONObject body = new JSONObject(request[2]);
        assertEquals(token, body.getString("deviceId"));
        assertEquals("android", body.getString("platform"));
        assertEquals("sid1", body.getString("sid"));

        // After logOut the token is kept but nothing is sent, so the 500 ms poll returns null.
        SessionInfo.getInstance().logOut();
        runTokenManager();
        assertEquals(token, SessionInfo.getInstance().getDeviceToken());
        assertNull(requests.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void tokenRefreshStartsTokenManager() {
        // onTokenRefresh answers by starting GcmTokenManager.
        Robolectric.buildService(GCMInstanceListener.class).create().startCommand(0, 1);
        assertEquals(GcmTokenManager.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushMessageBecomesNotificationThatOpensTheApp() throws Exception {
        // Before the services start, the title is fixed and the text is the message. The jabber
        // JSON gains app "closed" and type "toast".
        Notification notification = deliver("hello", "{\"space\":\"s1\",\"topic\":\"t1\"}").get(0);
        assertEquals("Espresso", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        JSONObject jabber = opened(notification);
        assertEquals("s1", jabber.getString("space"));
        assertEquals("t1", jabber.getString("topic"));
        assertEquals("closed", jabber.getString("app"));
        assertEquals("toast", jabber.getString("type"));

        // Once the services start, the app counts as background. One notification after two
        // deliveries shows the second took the first's place.
        startServices();
        List<Notification> shown = deliver("again", "{\"space\":\"s2\",\"topic\":\"t2\"}");
        assertEquals(1, shown.size());
        assertEquals("again", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("background", opened(shown.get(0)).getString("app"));
    }

    @Test
    public void noNotificationWhenVisibleSilentOrEmpty() {
        // The list starts empty and counts every posting, so each isEmpty shows nothing was
        // posted: not while visible, not for silent, not for an empty message.
        ServiceManager.getInstance().setVisibility(true);
        assertTrue(deliver("hello", "{\"space\":\"s1\",\"topic\":\"t1\"}").isEmpty());
        ServiceManager.getInstance().setVisibility(false);
        assertTrue(deliver("hello", "{\"space\":\"s1\",\"topic\":\"t1\",\"silent\":true}").isEmpty());
        assertTrue(deliver("", "{\"space\":\"s1\",\"topic\":\"t1\"}").isEmpty());
    }
}
