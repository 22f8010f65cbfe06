/*
 * Singleton that keeps the session id and device token in memory and stores them in the
 * "MyPreferences" SharedPreferences file. init must run before any setter or save, because it
 * creates the editor they write through. Before init the getters return null.
 */
package com.quanomex.chat.android.services;

import android.content.Context;
import android.content.SharedPreferences;

//Contains the session information to be used
public class SessionInfo {

    private static SessionInfo instance;
    public boolean initialized;
    private String  sid;
    private String  deviceToken;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private SessionInfo() { }

    public static SessionInfo getInstance(){
        if(instance == null){
            instance = new SessionInfo();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first call loads; keys that are missing read as empty strings, which hasSid and
        // hasDeviceToken treat as absent.
        if (!initialized) {
            preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            editor = preferences.edit();
            sid = preferences.getString("sid", "");
            deviceToken = preferences.getString("deviceToken", "");
            initialized = true;
        }
    }

    /**
     * Stores empty strings, so after logout hasSid and hasDeviceToken both return false, including
     * after the next start.
     */
    public void logOut() {
        sid = "";
        deviceToken = "";
        save();
    }

    //set functions
    public void setUserSid(String s) {
        sid = s;
        editor.putString("sid", sid);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public void setDeviceToken(String s) {
        deviceToken = s;
        editor.putString("deviceToken", deviceToken);
        editor.commit();
    }

    //save and read
    public void save(){
        editor.putString("sid", sid);
        editor.putString("deviceToken", deviceToken);
        editor.commit();
    }

    /**
     * False for null, which is the value before init, and for the empty string.
     */
    public boolean hasSid() {
        return (sid != null && sid.length() > 0);
    }

    public boolean hasDeviceToken() {
        return (deviceToken != null && deviceToken.length() > 0);
    }

    public String getSid() {
        return sid;
    }

    public String getDeviceToken() {
        return deviceToken;
    }


}
