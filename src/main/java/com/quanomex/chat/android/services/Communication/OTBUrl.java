/*
 * Server address constants; BaseServerCall.getUrl puts BASE_SERVER_URL in front of each call's
 * relative script path.
 */
package com.quanomex.chat.android.services.Communication;

//Server addresses and script paths
public class OTBUrl {
    public static final String BASE_SERVER_ADDRESS = "203.0.113.10";
    /**
     * Not final, so it can be changed at run time; getUrl reads it on every call.
     */
    public static String BASE_SERVER_URL = "https://chat-service.example/";

    public static final String DOMAIN = "vendor.example";

    public static String kUrlCheckData = "scripts/checkData.py";

    // --- scripts ---
    public static final String kUrlUpdateToken = "scripts/updateDeviceId.py";
}
