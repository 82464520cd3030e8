/*
 * Handles the result of a file upload from MerchantFilesFragment. The fragment's five upload flags
 * (profile, nid, licence, electricity, article) mark which file is in flight. A server success
 * clears one flag. A server refusal or a socket timeout resets the preview and stored path of
 * every flagged file, so the file must be picked again. Non-200 replies are read as a MessageModel
 * and their message is toasted.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.widget.Toast;

import app.common.AppUtils;
import app.common.MessageModel;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadCallback implements retrofit2.Callback<String> {
    private final MerchantFilesFragment fragment;

    public FileUploadCallback(MerchantFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        fragment.dismissProgress();//dismiss progress

        AppUtils.logDebug(MerchantFilesFragment.TAG, "ErrorBody: " + response.errorBody());
        AppUtils.logDebug(MerchantFilesFragment.TAG, "Response.code: " + response.code());
        AppUtils.logDebug(MerchantFilesFragment.TAG, "Response.message: " + response.message());
        AppUtils.logDebug(MerchantFilesFragment.TAG, "Response.body: " + response.body());

        // Only exactly 200 takes the JSON path; any other code, including other 2xx codes, goes to
        // the error-body branch.
        if (response.code() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response.body());
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    // Flags are checked in a fixed order and only the first set flag is cleared.
                    // E.g. with both nidUploaded and licenceUploaded true, only nidUploaded
                    // becomes false, and the licence flag survives into the next response.
                    if (fragment.profileUploaded) {
                        fragment.profileUploaded = false;//reset the flag
                    } else if (fragment.nidUploaded) {
                        fragment.nidUploaded = false;//reset the flag
                    } else if (fragment.licenceUploaded) {
                        fragment.licenceUploaded = false;//reset the flag
                    } else if (fragment.electricityUploaded) {
                        fragment.electricityUploaded = false;//reset the flag
                    } else if (fragment.articleUploaded) {
                        fragment.articleUploaded = false;//reset the flag
                    }

                    // The message comes from the server reply; a missing "message" key throws and
                    // is only logged.
                    Toast.makeText(fragment.app, "" + jsonObject.getString("message"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike the success branch, each flagged file is reset independently and the
                    // flags themselves stay set.
                    if (fragment.profileUploaded) {
                        // Resource id 0 clears the image, and the empty path marks that no profile
                        // file is chosen.
                        fragment.profileImageView.setImageResource(0);
                        fragment.profileFilePath = "";
                    }

                    if (fragment.nidUploaded) {
                        fragment.nidFileName.setText("No file selected");
                        fragment.nidFilePath = "";
                    }

                    if (fragment.licenceUploaded) {
                        fragment.licenceFileName.setText("No file selected");
                        fragment.licenceFilePath = "";
                    }

                    if (fragment.electricityUploaded) {
                        fragment.electricityFileName.setText("No file selected");
                        fragment.electricityFilePath = "";
                    }

                    if (fragment.articleUploaded) {
                        fragment.articleFileName.setText("No file selected");
                        fragment.articleFilePath = "";
                    }

                    Toast.makeText(fragment.app, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(MerchantFilesFragment.TAG, e.toString());
            }
        } else {
            fragment.dismissProgress();//dismiss progress
            try {
                // Error bodies are expected in the MessageModel shape. Their message is toasted
                // for LONG, using the application context obtained from AccountKit.
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                MessageModel mError = new MessageModel();

                try {
                    // errorBody().string() reads the body stream once. An IOException there skips
                    // the toast silently. Any other failure, such as a null error body or
                    // malformed JSON, is caught by the outer handler.
                    mError = gson.fromJson(response.errorBody().string(), MessageModel.class);
                    Toast.makeText(com.facebook.accountkit.AccountKit.getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug(MerchantFilesFragment.TAG, "33");
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<String> call, Throwable t) {
        fragment.dismissProgress();//dismiss progress
        t.printStackTrace();
        AppUtils.logDebug(MerchantFilesFragment.TAG, "Error: " + t.toString());
        // Only a timeout resets the picked files; other failures just log and leave previews,
        // paths and flags as they were.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(fragment.app, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();

            if (fragment.profileUploaded) {
                fragment.profileImageView.setImageResource(0);
                fragment.profileFilePath = "";
            }

            if (fragment.nidUploaded) {
                fragment.nidFileName.setText("No file selected");
                fragment.nidFilePath = "";
            }

            if (fragment.licenceUploaded) {
                fragment.licenceFileName.setText("No file selected");
                fragment.licenceFilePath = "";
            }

            if (fragment.electricityUploaded) {
                fragment.electricityFileName.setText("No file selected");
                fragment.electricityFilePath = "";
            }

            if (fragment.articleUploaded) {
                fragment.articleFileName.setText("No file selected");
                fragment.articleFilePath = "";
            }
        }
    }
}
