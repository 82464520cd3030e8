/*
 * Retrofit callback for a document upload from MerchantFilesFragment, driven by the fragment's
 * five uploaded flags (contract, NID, licence, electricity, article) that mark which file was
 * sent. Both callbacks first dismiss the progress indicator. A timeout, or a 200 reply without
 * success true, resets each flagged file's label and path so the user must pick it again. A
 * successful reply clears a flag instead. Other status codes show the server's message from the
 * error body.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.widget.Toast;

import app.common.AppUtils;
import app.common.MessageModel;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PdfResponseCallback implements Callback<String> {
    private final MerchantFilesFragment fragment;

    PdfResponseCallback(MerchantFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        fragment.dismissProgress();
        throwable.printStackTrace();
        AppUtils.logDebug(MerchantFilesFragment.TAG, "error: " + throwable.toString());
        // Only a timeout resets selections; any other failure is logged and leaves the chosen
        // files in place.
        if (throwable instanceof SocketTimeoutException) {
            Toast.makeText(fragment.app, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
            // Each flag is checked separately, so if several flags are set, all of their
            // selections are cleared.
            if (fragment.contractUploaded) {
                fragment.contractFileName.setText("No file selected");
                fragment.contractFilePath = "";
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

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        fragment.dismissProgress();
        AppUtils.logDebug(MerchantFilesFragment.TAG, "ErrorBody->PDF: " + response.errorBody());
        AppUtils.logDebug(MerchantFilesFragment.TAG, "Response.code->PDF: " + response.code());
        AppUtils.logDebug(MerchantFilesFragment.TAG, "Response.message->PDF: " + response.message());
        AppUtils.logDebug(MerchantFilesFragment.TAG, "Response.body->PDF: " + response.body());
        // Only status 200 parses the body; other codes go to the error-body branch below.
        if (response.code() == 200) {
            try {
                JSONObject json = new JSONObject(response.body());
                // A missing success key counts as failure, the same as success false.
                if (json.has("success") && json.getBoolean("success")) {
                    // Only the first set flag in this order is cleared, so with contract and NID
                    // both set, one success leaves NID flagged.
                    if (fragment.contractUploaded) {
                        fragment.contractUploaded = Boolean.valueOf(false);
                    } else if (fragment.nidUploaded) {
                        fragment.nidUploaded = Boolean.valueOf(false);
                    } else if (fragment.licenceUploaded) {
                        fragment.licenceUploaded = Boolean.valueOf(false);
                    } else if (fragment.electricityUploaded) {
                        fragment.electricityUploaded = Boolean.valueOf(false);
                    } else if (fragment.articleUploaded) {
                        fragment.articleUploaded = Boolean.valueOf(false);
                    }
                    // The early return keeps the file selection, unlike the rejection path below.
                    Toast.makeText(fragment.app, "" + json.getString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejected upload: every flagged selection is cleared and the server's message is
                // shown.
                if (fragment.contractUploaded) {
                    fragment.contractFileName.setText("No file selected");
                    fragment.contractFilePath = "";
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
                Toast.makeText(fragment.app, "" + json.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(MerchantFilesFragment.TAG, e.toString());
            }
        } else {
            fragment.dismissProgress();
            try {
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                new MessageModel();
                try {
                    // Gson maps the error body text onto MessageModel, and its message is shown
                    // with the AccountKit application context.
                    MessageModel messageModel = gson.fromJson(response.errorBody().string(), MessageModel.class);
                    Toast.makeText(com.facebook.accountkit.AccountKit.getApplicationContext(), messageModel.getMessage(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    // an unreadable error body is ignored
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug(MerchantFilesFragment.TAG, "33");
            }
        }
    }
}
