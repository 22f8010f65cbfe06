/*
 * Shared constants: the HTTP method names that HttpSession and SendTokenToServer pass to
 * HttpConnection, integer command and request codes, intent extra keys, the texts for sharing an
 * invitation, and an image directory name.
 */
package com.quanomex.chat.android.Utils;

//Defines are written here
public class Defs {

    /**
     * HttpSession uses the GET and POST values itself, and BaseServerCall.sendToServer passes any
     * of these through as the method.
     */
    public static final String SENDING_METHOD_GET = "GET";
    public static final String SENDING_METHOD_POST = "POST";
    public static final String SENDING_METHOD_PUT = "PUT";

    public static final int UI_SEND_NOTIFICATION = 22;
    public static final int UI_SEND_LOCAL_URL = 33;

    public static final String EXTRA_JABBER_MSG = "Jabber message";
    public static final String USER_SID = "user sid";

    public static final int REQUEST_OPEN_GALLERY = 200;
    public static final int REQUEST_IMAGE_CAPTURE = 100;


    public static final String SHARE_TITLE_TEXT = "Join me on Espresso Messenger";
    public static final String SHARE_BODY_TEXT = "Hey,\n" +
            "\n" +
            "I made a Space for us on Espresso Messenger.\n" +
            "\n" +
            "It's called ";

    public static final String IMAGE_DIRECTORY = "imageDir";
}
