package com.quanomex.chat.android.services;

import android.content.Context;
import android.content.SharedPreferences;

//Contains the session information to be used
public class SessionInfo {

    private static SessionInfo userDefaults;
    public boolean initialized;
    private String  ssId;
    private String  deviceToken;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private static void SessionInfo(){
    }

    public static SessionInfo getInstance(){
        if(userDefaults == null){
            userDefaults = new SessionInfo();
        }
        return userDefaults;
    }

    /**
     * Loads sid and device token only once, and missing keys read as an empty string. Must run
     * before any setter or save, since they use editor.
     */
    public void init(Context context) {
        String UTILS = "MyPreferences";

        if (!initialized) {
            preferences = context.getSharedPreferences(UTILS, 0);
            editor = preferences.edit();
            ssId = preferences.getString("sid", "");
            deviceToken = preferences.getString("deviceToken", "");
            initialized = true;
        }
    }

    /**
     * Stores the empty strings, so hasSid and hasDeviceToken return false afterwards.
     */
    public void logOut() {
        ssId = "";
        deviceToken = "";
        save();
    }

    //set functions
    public void setUserSid(String s) {
        // Written to preferences right away, since commit writes synchronously.
        ssId = s;
        editor.putString("sid", ssId);
        editor.commit();
    }

    public void setDeviceToken(String s) {
        deviceToken = s;
        editor.putString("deviceToken", deviceToken);
        editor.commit();
    }

    //save and read
    public void save(){
        editor.putString("sid", ssId);
        editor.putString("deviceToken", deviceToken);
        editor.commit();
    }

    /**
     * An empty string counts as no sid, which matches the default used when nothing is stored.
     */
    public boolean hasSid() {
        return (ssId != null && ssId.length() > 0);
    }

    public boolean hasDeviceToken() {
        return (deviceToken != null && deviceToken.length() > 0);
    }

    public String getSid() {
        return ssId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }


}
