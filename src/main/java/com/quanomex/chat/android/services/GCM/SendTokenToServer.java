/*
 * Posts the stored device token and the platform name as a JSON body to the token update script.
 */
package com.quanomex.chat.android.services.GCM;

import com.quanomex.chat.android.Utils.Defs;
import com.quanomex.chat.android.services.Communication.BaseServerCall;
import com.quanomex.chat.android.services.Communication.OTBUrl;
import com.quanomex.chat.android.services.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

//Sends the device ID to the server
public class SendTokenToServer extends BaseServerCall {

    public SendTokenToServer() {
        url = OTBUrl.kUrlUpdateToken;
    }

    public void sendTokenToServer() {
        // Clears parameters and json left over from an earlier send on this object.
        super.init();

        try {
            json = new JSONObject();
            String device = SessionInfo.getInstance().getDeviceToken();

            json.put("deviceId", device);
            json.put("platform", "android");

        } catch (JSONException je) {
            je.printStackTrace();
        }

        // sendToServer calls setSid first, and since json is set by now, the sid is written into
        // the body next to deviceId.
        super.sendToServer(Defs.SENDING_METHOD_POST);
    }

    public void setError() {

    }
}
