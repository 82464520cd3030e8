/*
 * Handles the reply to the contract file upload of the business step, and hides the progress
 * dialog in every outcome. On a true "success", the server's "fileName" is kept while
 * contractFileSet is true, and the flag is then cleared. On a refusal or a timeout, the chosen
 * contract path and its label are emptied. The reply's "message" is shown as a short toast.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.widget.Toast;

import app.common.AppUtils;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractFileUploadCallback implements Callback<String> {
    public final BusinessInfoFragment owner;

    public ContractFileUploadCallback(BusinessInfoFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        BusinessInfoFragment.dismissProgressDialog(owner);
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "1530: " + response.body());
        try {
            // A null body becomes an empty string, which JSONObject rejects with a JSONException,
            // so no toast appears and the error is only logged.
            JSONObject jsonContent = new JSONObject(response.body() == null ? "" : response.body());
            Toast toast;
            if (jsonContent.has("success") && jsonContent.getBoolean("success")) {
                // With contractFileSet false, neither branch changes any field; only the toast is
                // shown.
                if (owner.contractFileSet) {
                    owner.contractFileName = jsonContent.getString("fileName");
                    owner.contractFileSet = false;
                }
                toast = Toast.makeText(owner.app, "" + jsonContent.getString("message"), Toast.LENGTH_SHORT);
            } else {
                if (owner.contractFileSet) {
                    owner.tvSelectContractFile.setText("");
                    owner.contractFilePath = "";
                }
                toast = Toast.makeText(owner.app, "" + jsonContent.getString("message"), Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(BusinessInfoFragment.getLogTag(), e.toString());
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        BusinessInfoFragment.dismissProgressDialog(owner);
        t.printStackTrace();
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "error: " + t.toString());
        // Only a timeout clears the selection and shows a toast; any other failure is only logged.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(owner.app, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
            if (owner.contractFileSet) {
                owner.tvSelectContractFile.setText("");
                owner.contractFilePath = "";
            }
        }
    }
}
