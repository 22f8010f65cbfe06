/*
 * Downloads an image named in a JSON request into the app's private image directory and reports
 * its local file URI back to the UI, reusing a non-empty copy if one exists. storeFile parses the
 * url and guid and starts a DownloadFile task. The task's background step fetches, decodes and
 * re-encodes the image. Its post-execute step then passes the resulting JSON string to
 * ServiceManager.sendMessageToUI.
 */
package com.quanomex.chat.android.services.Media;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quanomex.chat.android.Utils.Defs;
import com.quanomex.chat.android.services.ServiceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FileService {

    private Context context;

    public  FileService (Context context) {
        this.context = context;
    }

    /**
     * The request must carry string fields url and guid; if a field is missing or the JSON is
     * malformed, the error is printed and no download starts.
     */
    public void storeFile(String clientParams) {

        try {
            JSONObject parameters = new JSONObject(clientParams);
            String serverUrl = parameters.getString("url");
            String guid = parameters.getString("guid");
            new DownloadFile().execute(serverUrl, guid);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private String getFileName (String serverUrl) {
        // Keeps everything after the last slash, so a URL ending in /files/abc123 gives abc123;
        // with no slash, lastIndexOf is -1 and the whole URL is kept.
        String fileId = serverUrl.substring(serverUrl.lastIndexOf("/") + 1, serverUrl.length());
        String fileName = fileId + ".png";

        return fileName;
    }

    public class DownloadFile extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            String json;

            try {

                JSONObject result = new JSONObject();
                // With fewer than two params the UI receives an empty object, {}.
                if (params.length < 2) {
                    json = result.toString();
                } else {
                    String serverUrl = params[0];
                    String imageGuid = params[1];

                    result.put("guid", imageGuid);

                    ContextWrapper cw = new ContextWrapper(context);
                    File directory = cw.getDir(Defs.IMAGE_DIRECTORY, Context.MODE_PRIVATE);

                    String fileName = getFileName(serverUrl);
                    File localFile = new File(directory, fileName);
                    // An existing non-empty file is reused without any network call; a zero-length
                    // file is fetched again.
                    if (!localFile.exists() || localFile.length() == 0) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        Bitmap myBitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        connection.disconnect();
                        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outstream);
                        byte[] byteArray = outstream.toByteArray();
                        FileOutputStream stream = new FileOutputStream(localFile);
                        stream.write(byteArray);
                        stream.close();
                    }

                    String localFileName = "file://" + localFile.getAbsolutePath();
                    result.put("localfile", localFileName);
                    json = result.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
                json = "";
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {

            ServiceManager.getInstance().sendMessageToUI(Defs.UI_SEND_LOCAL_URL, json);
        }
   }
}
