/*
 * Sends one HTTP request for a BaseServerCall, using the call's URL, the method given at
 * construction and, when the call has JSON, that JSON as the body. Started as a thread through
 * run, the reply is thrown away. Called directly through sendRequest or sendPostBytes, the caller
 * blocks and gets the reply text. setEncoded must come before sendRequest, which reads the flag
 * once. The connection is closed in the finally block whether the request succeeds or fails.
 */
package com.quanomex.chat.android.services.Communication;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

//Sends one request to the server and reads its reply
public class HttpConnection extends Thread {

    /**
     * The HTTP verb given to setRequestMethod. An unknown verb throws ProtocolException, an
     * IOException, so sendPostBytes returns null.
     */
    private String method;
    private BaseServerCall req;
    /**
     * False by default, so the JSON goes as its plain text.
     */
    private boolean encoded = false;

    public HttpConnection(String method, BaseServerCall req) {
        this.method = method;
        this.req = req;
    }

    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    /**
     * Started by HttpSession.send, which does not wait for the reply.
     */
    @Override
    public void run() {
        // The reply returned by sendRequest is dropped here.
        sendRequest();
    }

    /**
     * The JSON body, when set, is sent as text, URL-encoded when setEncoded(true) was called.
     */
    public String sendRequest() {
        byte[] body = null;
        try {
            if (req.getJson() != null) {
                String text = req.getJson().toString();
                // When encoded is set, the text is URL-encoded first: {"a":"b c"} becomes
                // %7B%22a%22%3A%22b+c%22%7D.
                body = (encoded ? URLEncoder.encode(text, "UTF-8") : text).getBytes("UTF-8");
            }
        } catch (IOException e) {
            // On an encoding failure body stays null, and the request still goes out with no body.
            Log.e("HttpConnection", "Error encoding body " + e.getLocalizedMessage());
        }
        return sendPostBytes(body);
    }

    /**
     * Returns the reply's body, or null when the request fails.
     */
    public String sendPostBytes(byte b[]) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();
            connection.setRequestMethod(method);
            // With no body no output stream is opened, so a request without JSON goes out bare.
            if (b != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(b);
                out.close();
            }
            // getInputStream throws for an error status such as 404, so that reply ends in the
            // catch block and returns null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                reply.write(buffer, 0, n);
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (IOException e) {
            Log.e("HttpConnection", "Request failed " + e.getLocalizedMessage());
            return null;
        } finally {
            // connection is null only when building the URL or opening it threw.
            if (connection != null)
                connection.disconnect();
        }
    }
}
