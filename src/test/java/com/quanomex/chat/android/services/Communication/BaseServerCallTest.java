/*
 * Checks BaseServerCall's send methods against AppRun's local server. An anonymous subclass sets
 * the script path into url and leaves setError empty. received() takes requests in arrival order
 * and waits up to ten seconds, so sends made on another thread can be awaited. The tests cover a
 * GET query carrying the sid, a JSON body sent plain or URL-encoded, status false copying msg into
 * error, raw bytes, and failures turned into "{}".
 */
package com.quanomex.chat.android.services.Communication;

import static org.junit.Assert.*;

import com.quanomex.chat.android.AppRun;
import com.quanomex.chat.android.services.SessionInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class BaseServerCallTest extends AppRun {

    /**
     * url holds a relative script path. The request paths checked below show it joined to the
     * server's base address.
     */
    private BaseServerCall call(String script) {
        return new BaseServerCall() {
            { url = script; }

            public void setError() {
            }
        };
    }

    private String[] received() throws InterruptedException {
        // poll returns null on timeout, so the next index access throws instead of hanging.
        return requests.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void getSendsSidAndParametersInTheQuery() throws Exception {
        SessionInfo.getInstance().init(app);
        SessionInfo.getInstance().setUserSid("sid1");
        BaseServerCall call = call("scripts/list.py");
        // Entries in this map end up in the query string next to the sid.
        call.getParameters().put("space", "s1");

        // The result is the raw reply text.
        assertEquals("{\"status\":true}", call.sendGetToServer());
        String[] request = received();
        assertEquals("GET", request[0]);
        assertTrue(request[1], request[1].startsWith("/scripts/list.py?"));
        // The sid comes from SessionInfo. The test checks only that each pair is present, not
        // their order.
        assertTrue(request[1], request[1].contains("sid=sid1"));
        assertTrue(request[1], request[1].contains("space=s1"));
    }

    @Test
    public void jsonBodyIsSentPlainOrEncodedAndStatusFalseSetsError() throws Exception {
        reply = "{\"status\":false,\"msg\":\"no such space\"}".getBytes(StandardCharsets.UTF_8);
        BaseServerCall call = call("scripts/event.py");
        call.getParameters().put("space", "s1");
        // The space and & in the arguments test whether the plain body stays exactly
        // json.toString().
        JSONObject json = call.createEvent("join", "s 1", "t&1", "hi");

        assertEquals("no such space", new JSONObject(call.sendToServer(json, false)).getString("msg"));
        // With status false, the reply's msg is copied into error and the reply is still returned.
        assertEquals("no such space", call.error);
        String[] request = received();
        assertEquals("POST", request[0]);
        assertEquals("/scripts/event.py", request[1]);
        assertEquals(json.toString(), request[2]);

        // Only the body is checked: with encoding on it equals the URL-encoded JSON text.
        call.getSendToServerResult(json, true);
        assertEquals(URLEncoder.encode(json.toString(), "UTF-8"), received()[2]);
    }

    @Test
    public void bytesAreDelivered() throws Exception {
        assertEquals("{\"status\":true}", call("scripts/upload.py").sendBytesToServer(new byte[] {'a', 'b'}));
        String[] request = received();
        assertEquals("POST", request[0]);
        assertEquals("ab", request[2]);
    }

    @Test
    public void noServerOrUnparsableReplyGivesEmptyResult() throws Exception {
        byte[] unparsable = "Internal Server Error".getBytes(StandardCharsets.UTF_8);
        reply = unparsable;
        BaseServerCall call = call("scripts/event.py");
        // A body that isn't JSON gives "{}". The good reply between two bad ones shows no failure
        // state carries over.
        assertEquals("{}", call.sendToServer(new JSONObject(), false));
        reply = "{\"status\":true}".getBytes(StandardCharsets.UTF_8);
        assertEquals("{\"status\":true}", call.sendToServer(new JSONObject(), false));
        reply = unparsable;
        assertEquals("{}", call.sendToServer(new JSONObject(), false));
        // Once the server has stopped, the connection fails and the result is also "{}".
        server.stop(0);
        assertEquals("{}", call("scripts/event.py").sendToServer(new JSONObject(), false));
    }
}
