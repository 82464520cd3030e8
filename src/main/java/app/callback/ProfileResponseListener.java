/*
 * Handles the server's profile reply by decrypting its info payload, then shows the profile
 * picture and full name in the given views. It falls back to the default avatar and the stored
 * phone number when these are missing. A qrNumber on the outer reply is saved to the session as
 * text.
 */
package app.callback;

import af.hesab.app.merchant.application.MyApp;

import android.widget.TextView;

import app.common.AppUtils;
import app.common.ImageDownloadTask;
import app.network.ApiUrls;

import com.facebook.drawee.view.SimpleDraweeView;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the avatar and name views from a profile response; on a JSONException the error is printed
 * and the default avatar and the phone number are shown.
 */
public class ProfileResponseListener implements Response.Listener<String> {
    public ProfileResponseListener(MyApp application, SimpleDraweeView av,
                                   TextView name) {
        this.app = application;
        this.avatar = av;
        this.nameView = name;
    }

    @Override public void onResponse(String response) {
        AppUtils.logDebug(MyApp.getLogTag(), response);
        try {
            JSONObject enc = new JSONObject(response);
            // The outer JSON carries the encrypted profile under info. Decryption goes through
            // MyApp.getInstance(), not the stored app reference, and its result must be a JSON
            // object string.
            String data = enc.getString("info");
            String decrypted = MyApp.getInstance().decryptWithDerivedKey(data);
            AppUtils.logDebug(MyApp.getLogTag(), "AfterDec:: " + decrypted);
            JSONObject infoObj = new JSONObject(decrypted);

            String imageUrl = infoObj.getString("profileImage");
            // A missing name or lastName throws JSONException, which the catch block turns into
            // the phone-number fallback.
            String fullName = (infoObj.getString("name") + " " + infoObj
                    .getString("lastName"));
            if (enc.has("qrNumber")) {
                app.sessionManager
                        .setQrMerchant(enc.getInt("qrNumber") + "");
            }
            // check if profile image valid
            if (imageUrl != null && !imageUrl.trim().equals("")
                    && !imageUrl.trim().equalsIgnoreCase("null")) {
                // Android's org.json getString returns a JSON null as the text "null", so that
                // text counts as empty. The trimmed path is converted to its thumbnail form and
                // passed to a new ImageDownloadTask kept on app. The avatar then loads the uploads
                // base URL followed by that path.
                imageUrl = AppUtils.toThumbnailP(imageUrl.trim());
                // download image
                app.userProfile =
                                new ImageDownloadTask(app);
                app.userProfile
                        .execute(imageUrl);
                this.avatar
                        .setImageURI(ApiUrls.uploadsBaseUrl + imageUrl);
            } else {
                // use default avatar
                app.setDefaultAvatar(this.avatar);
            }

            // check if name valid
            if (fullName == null || fullName.trim().equals("")
                    || fullName.trim()
                    .equals("null")) {
                this.nameView
                        .setText(app.sessionManager
                                .getUserPhone());
            } else {
                this.nameView.setText(fullName);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            app.setDefaultAvatar(this.avatar);
            this.nameView.setText(app.sessionManager.getUserPhone());
        }
    }

    public final MyApp app;
    public final TextView nameView;
    public final SimpleDraweeView avatar;
}
