/*
 * Background task that fetches one image from ApiUrls.uploadsBaseUrl plus the given relative path.
 * It decodes the image with BitmapFactory and passes the bitmap to the app's savePngToFile under
 * that same path. The String result is always empty, and the pre and post hooks only call super.
 */
package app.common;

import af.hesab.app.merchant.application.MyApp;

import app.network.ApiUrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<String, Integer, String> {
    public Context context;
    public MyApp app;

    public ImageDownloadTask(Context context) {
        this.context = context;
        app = MyApp.getAppInstance();
    }

    public final String downloadImage(String url) throws IOException {
        String strUrl = ApiUrls.uploadsBaseUrl + url;
        URL imageurl = new URL(strUrl);
        HttpURLConnection conn = (HttpURLConnection) imageurl.openConnection();
        // The stream is closed before the connection is disconnected, even when decoding or saving
        // throws.
        try {
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            try {
                // BitmapFactory returns null for data it cannot decode, and that null is passed on
                // to savePngToFile.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                app.savePngToFile(bitmap, url);
            } finally {
                is.close();
            }
        } finally {
            conn.disconnect();
        }
        return "";
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... urls) {
        String response = "";
        try {

            String url = urls[0];
            // Only the first argument is used. A null or empty path skips the request, and an
            // IOException is printed and yields "".
            if (url != null && !url.equalsIgnoreCase("")) {
                return downloadImage(url);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void onPostExecute(String logoBytes) {
        super.onPostExecute(logoBytes);
    }


}
