/*
 * Opens a new HttpConnection for each request, built from the method and the BaseServerCall that
 * supplies URL, parameters and body. The post and get helpers return the connection's reply
 * string, while send calls start on the connection and returns nothing.
 */
package com.quanomex.chat.android.services.Communication;

import com.quanomex.chat.android.Utils.Defs;

//Http connection
public class HttpSession {

    public String sendPost(BaseServerCall req, boolean encode) {
        HttpConnection conn = new HttpConnection(Defs.SENDING_METHOD_POST, req);
        conn.setEncoded(encode);
        return conn.sendRequest();
    }

    public String sendPostBytes(BaseServerCall req, byte b[]) {
        HttpConnection conn = new HttpConnection(Defs.SENDING_METHOD_POST, req);
        return conn.sendPostBytes(b);
    }

    public String sendGet(BaseServerCall req) {
        HttpConnection conn = new HttpConnection(Defs.SENDING_METHOD_GET, req);
        return conn.sendRequest();
    }

    public void send(BaseServerCall req, String method) {
        HttpConnection conn = new HttpConnection(method, req);
        conn.start();
    }
}
