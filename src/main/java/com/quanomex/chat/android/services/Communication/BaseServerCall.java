/*
 * Base for one server request: a subclass sets url, fills parameters or json, sends through
 * HttpSession and reads the reply back through parse into result, status and error. The fields
 * persist between sends on the same object, so init clears the request side before reuse. The sid
 * from SessionInfo is added by setSid, which only some send paths call.
 */
package com.quanomex.chat.android.services.Communication;

import com.quanomex.chat.android.services.SessionInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//Base class from which to make http calls and parse the information
public abstract class BaseServerCall {
    /**
     * Query parameters, placed in the URL by getUrl only while json is null.
     */
    protected HashMap<String, String> parameters = new HashMap<>();
    protected JSONObject result;
    protected JSONObject json;
    protected String url;
    protected String error;
    protected boolean status;

    public String getUrl() {
        String url = OTBUrl.BASE_SERVER_URL + this.url;

        // With a JSON body the parameters are left out of the URL, so the sid then travels only
        // inside json.
        if (json == null && parameters.size() > 0) {
            url = url + addGetParametersToUrl();
        }
        return url;
    }

    protected String addGetParametersToUrl() {
        // For parameters {a=1, b=2} this builds "?a=1&b=2&", and the last character is cut, giving
        // "?a=1&b=2"; pair order follows HashMap iteration and values are appended as they are.
        String s = "?";
        for (String key : parameters.keySet()) {
            s = s + key + "=" + parameters.get(key) + "&";
        }
        return s.substring(0, s.length() - 1);
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * The sid goes into both parameters and json, so it is present whichever way getUrl and
     * HttpConnection send the request.
     */
    public void setSid() {
        parameters.put("sid", SessionInfo.getInstance().getSid());

        if (json != null) {
            try {
                json.put("sid", SessionInfo.getInstance().getSid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or unparsable input gives an empty result, and unparsable input is logged. error is set
     * only when status is false.
     */
    public void parse(String jsonString) {
        // Empty unless the reply parses, so no earlier reply is kept.
        result = new JSONObject();
        if (jsonString!= null) {
            try {
                result = new JSONObject(jsonString);
                status = result.getBoolean("status");
                if (!status) {
                    error = result.getString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void setError();

    public String sendBytesToServer(byte b[]) {
        HttpSession session = new HttpSession();
        return session.sendPostBytes(this, b);
    }

    /**
     * Sets the sid, then hands off to HttpSession.send, which returns nothing, so no reply is
     * parsed into result here.
     */
    public void sendToServer(String method) {
        setSid();

        HttpSession session = new HttpSession();

        session.send(this, method);
    }

    /**
     * Does not call setSid, so the sid is sent only if the caller put it in json; the reply goes
     * through parse, so an unreadable reply returns "{}".
     */
    public String sendToServer(JSONObject json, boolean encode) {
        this.json = json;

        HttpSession session = new HttpSession();

        String res = session.sendPost(this, encode);
        parse(res);

        return result.toString();
    }

    /**
     * Same as the String version but returns the parsed object, which parse never leaves null.
     */
    public JSONObject getSendToServerResult(JSONObject json, boolean encode) {
        this.json = json;

        HttpSession session = new HttpSession();
        String res = session.sendPost(this, encode);
        parse(res);

        return result;
    }

    /**
     * Returns the raw reply without parsing, so result, status and error keep their earlier
     * values.
     */
    public String sendPostToServer(boolean encode) {
        HttpSession session = new HttpSession();
        return session.sendPost(this, encode);
    }

    public String sendGetToServer()
    {
        setSid();

        HttpSession session = new HttpSession();

        return session.sendGet(this);
    }

    /**
     * Returns null when "key" is missing or not readable as a string.
     */
    public String getKeyFromJson(JSONObject json) {
        String key = null;

        try {
            key = json.getString("key");
        } catch (JSONException je) {
        }
        return key;
    }

    public JSONObject createEvent(String eventType, String space, String topic, String chat) {
        JSONObject json = new JSONObject();

        try {
            json.put("type", "data");
            json.put("event", eventType);
            json.put("space", space);
            json.put("topic", topic);
            json.put("chat", chat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * result, status and error are not reset here; only the request side is cleared.
     */
    public void init() {
        // init vars between calls
        parameters =  new HashMap<>();
        json = null;
    }
}
