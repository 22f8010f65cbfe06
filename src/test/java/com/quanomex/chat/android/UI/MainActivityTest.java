/*
 * Runs MainActivity under Robolectric against AppRun's local server and checks it by the text in
 * its one TextView. The tests cover startup: the session is loaded, the services are built and
 * visibility follows resume and pause. They also cover the jabber extra shown on create and on a
 * new intent, image downloads being cached or failing, and the session lasting through restarts
 * made with restart(). Text reaches the view through a Handler on the main looper, so each test
 * idles or waits on that looper before reading it.
 */
package com.quanomex.chat.android.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanomex.chat.android.AppRun;
import com.quanomex.chat.android.Utils.Defs;
import com.quanomex.chat.android.services.Communication.OTBUrl;
import com.quanomex.chat.android.services.GCM.GcmTokenManager;
import com.quanomex.chat.android.services.ServiceManager;
import com.quanomex.chat.android.services.SessionInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

public class MainActivityTest extends AppRun {

    /**
     * setContentView puts the activity's TextView in as the only child of the android.R.id.content
     * frame.
     */
    private String shown(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void startLoadsSessionStartsServicesAndTracksVisibility() throws Exception {
        // SessionInfo reads its sid from this preference file and key, as the assertion below
        // shows.
        app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putString("sid", "sid1").commit();
        // setup() runs create, start and resume, so onResume has already set visibility true when
        // the test checks it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("sid1", SessionInfo.getInstance().getSid());
        ServiceManager manager = ServiceManager.getInstance();
        assertTrue(manager.isInitDone());
        assertSame(app, manager.context);
        assertNotNull(manager.fileService);
        assertNotNull(manager.gcmService);
        assertNotNull(manager.notificationService);
        // ServiceManager.init starts the token manager service.
        assertEquals(GcmTokenManager.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(manager.getVisibility());

        manager.sendMessageToUI(Defs.UI_SEND_NOTIFICATION, "from a service");
        // sendMessageToUI only posts to the handler, so the text changes only after the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from a service", shown(controller.get()));

        // pause runs onPause, which clears visibility.
        controller.pause();
        assertFalse(manager.getVisibility());
    }

    @Test
    public void jabberMessageOfTheStartingIntentShows() throws Exception {
        // The extra is shown exactly as given.
        String first = "{\"space\":\"s1\",\"topic\":\"t1\",\"app\":\"closed\",\"type\":\"toast\"}";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(Defs.EXTRA_JABBER_MSG, first)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, shown(controller.get()));

        String second = "{\"space\":\"s2\",\"topic\":\"t2\",\"app\":\"background\",\"type\":\"toast\"}";
        // The activity is paused first, as it would be in the background, and a notification tap
        // then reaches onNewIntent.
        controller.pause().newIntent(new Intent(app, MainActivity.class).putExtra(Defs.EXTRA_JABBER_MSG, second));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, shown(controller.get()));
    }

    @Test
    public void imageIsDownloadedOnceAndStoredAsJpeg() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG is served as the image. The stored file starting with 0xFF 0xD8, the JPEG
        // start-of-image marker, shows it was re-encoded even though its name ends in .png.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        reply = png.toByteArray();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = OTBUrl.BASE_SERVER_URL + "images/a1";

        ServiceManager.getInstance().fileService.storeFile("{\"url\":\"" + url + "\",\"guid\":\"g1\"}");
        waitFor(() -> shown(activity).contains("g1"));
        // The file is named from the URL's last segment, a1, plus .png, inside the app's private
        // imageDir.
        File file = new File(app.getDir("imageDir", Context.MODE_PRIVATE), "a1.png");
        JSONObject local = new JSONObject(shown(activity));
        assertEquals("g1", local.getString("guid"));
        assertEquals("file://" + file.getAbsolutePath(), local.getString("localfile"));
        byte[] stored = Files.readAllBytes(file.toPath());
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
        assertEquals(1, requests.size());

        // Same URL with a new guid: the answer comes while the request count stays at 1, so the
        // stored file is reused.
        ServiceManager.getInstance().fileService.storeFile("{\"url\":\"" + url + "\",\"guid\":\"g2\"}");
        waitFor(() -> shown(activity).contains("g2"));
        assertEquals(1, requests.size());

        // A null reply makes the server answer 404. The new URL ends in a12, so it is not cached,
        // the download fails and the text is cleared.
        reply = null;
        ServiceManager.getInstance().fileService.storeFile("{\"url\":\"" + url + "2\",\"guid\":\"g3\"}");
        waitFor(() -> shown(activity).isEmpty());
        assertEquals("", shown(activity));
    }

    @Test
    public void sessionSurvivesARestartUntilLogOut() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // restart() drops the singletons, so the values read after the next setup can only come
        // from preferences.
        SessionInfo.getInstance().setUserSid("sid1");
        SessionInfo.getInstance().setDeviceToken("token1");

        restart();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("sid1", SessionInfo.getInstance().getSid());
        assertEquals("token1", SessionInfo.getInstance().getDeviceToken());
        // logOut clears both values, and the check after the next restart shows they stay cleared
        // in storage.
        SessionInfo.getInstance().logOut();

        restart();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(SessionInfo.getInstance().hasSid());
        assertFalse(SessionInfo.getInstance().hasDeviceToken());
    }
}
