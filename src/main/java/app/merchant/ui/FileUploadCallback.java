package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.widget.Toast;

import app.common.AppUtils;
import app.common.MessageModel;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to a merchant document upload. The fragment's uploaded flags mark which
 * document was being sent.
 */
public class FileUploadCallback implements m.d_2<String> {
    private final MerchantFilesFragment fragment;

    public FileUploadCallback(MerchantFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(m.b_2<String> call, m.u<String> response) {
        // Dismissed at the start, so every path closes the progress.
        fragment.callDismissProgress();//dismiss progress

        AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "ErrorBody: " + response.c());
        AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "Response.code: " + response.b());
        AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "Response.message: " + response.d());
        AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "Response.body: " + (String) response.a());

        // Only HTTP 200 is read as a JSON body. Any other status is read from the error body.
        if (response.b() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response.a());
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    // Only the first flag found set is cleared, in the order profile, NID,
                    // licence, electricity, article. Any later flags stay set.
                    if (fragment.isProfileUploaded()) {
                        fragment.setProfileUploaded(false);//reset the flag
                    } else if (fragment.isNidUploaded()) {
                        fragment.setNidUploaded(false);//reset the flag
                    } else if (fragment.isLicenceUploaded()) {
                        fragment.setLicenceUploaded(false);//reset the flag
                    } else if (fragment.isElectricityUploaded()) {
                        fragment.setElectricityUploaded(false);//reset the flag
                    } else if (fragment.isArticleUploaded()) {
                        fragment.setArticleUploaded(false);//reset the flag
                    }

                    Toast.makeText(fragment.getApp(), "" + jsonObject.getString("message"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // On a reported failure, every flagged selection is cleared and its path
                    // emptied. The flags themselves stay set.
                    if (fragment.isProfileUploaded()) {
                        fragment.getProfileImageView().setImageResource(0);
                        fragment.setProfilePath("");
                    }

                    if (fragment.isNidUploaded()) {
                        fragment.getNidFileName().setText("No file selected");
                        fragment.setNidPath("");
                    }

                    if (fragment.isLicenceUploaded()) {
                        fragment.getLicenceFileName().setText("No file selected");
                        fragment.setLicencePath("");
                    }

                    if (fragment.isElectricityUploaded()) {
                        fragment.getElectricityFileName().setText("No file selected");
                        fragment.setElectricityPath("");
                    }

                    if (fragment.isArticleUploaded()) {
                        fragment.getArticleFileName().setText("No file selected");
                        fragment.setArticlePath("");
                    }

                    Toast.makeText(fragment.getApp(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(MerchantFilesFragment.getLogTag(), e.toString());
            }
        } else {
            fragment.callDismissProgress();//dismiss progress
            try {
                g.f.c.q gson = new g.f.c.r().a();
                MessageModel mError = new MessageModel();

                try {
                    // The error body is parsed into a MessageModel and its message shown. A read
                    // failure shows nothing, and any other exception is only logged.
                    mError = gson.a(response.c().e(), MessageModel.class);
                    Toast.makeText(g.c.a.a.c_2.f(), mError.getMessage(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "33");
            }
        }
    }

    @Override
    public void a(m.b_2<String> call, Throwable t) {
        fragment.callDismissProgress();//dismiss progress
        t.printStackTrace();
        AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "Error: " + t.toString());
        // Only a timeout clears the flagged selections and shows a toast. Other failures are only
        // logged, and no flag is changed.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(fragment.getApp(), R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();

            if (fragment.isProfileUploaded()) {
                fragment.getProfileImageView().setImageResource(0);
                fragment.setProfilePath("");
            }

            if (fragment.isNidUploaded()) {
                fragment.getNidFileName().setText("No file selected");
                fragment.setNidPath("");
            }

            if (fragment.isLicenceUploaded()) {
                fragment.getLicenceFileName().setText("No file selected");
                fragment.setLicencePath("");
            }

            if (fragment.isElectricityUploaded()) {
                fragment.getElectricityFileName().setText("No file selected");
                fragment.setElectricityPath("");
            }

            if (fragment.isArticleUploaded()) {
                fragment.getArticleFileName().setText("No file selected");
                fragment.setArticlePath("");
            }
        }
    }
}
