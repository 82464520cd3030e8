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

/**
 * Handles the image uploads of the business step (licence, electricity bill, article of
 * association); every outcome dismisses the progress dialog first. The pending flags tell which
 * document was sent: on success the first one set, in the order licence, electricity, article,
 * takes the server file name (licenceFileName, electricityBillFileName, articleFileName) and is
 * cleared; a rejected or timed-out upload clears every pending selection so the user picks it
 * again.
 */
public class UploadCallback implements Callback<String> {
    public final BusinessInfoFragment owner;

    public UploadCallback(BusinessInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        BusinessInfoFragment.dismissProgressDialog(owner);
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "upload: " + response.body());
        if (response.body() == null) {
            clearPendingSelections();
            return;
        }
        try {
            JSONObject jsonContent = new JSONObject(response.body());
            if (jsonContent.has("success") && jsonContent.getBoolean("success")) {
                if (owner.licenceFileSet) {
                    owner.licenceFileName = jsonContent.getString("fileName");
                    owner.licenceFileSet = false;
                } else if (owner.electricityFileSet) {
                    owner.electricityBillFileName = jsonContent.getString("fileName");
                    owner.electricityFileSet = false;
                } else if (owner.articleFileSet) {
                    owner.articleFileName = jsonContent.getString("fileName");
                    owner.articleFileSet = false;
                }
            } else {
                clearPendingSelections();
            }
            Toast.makeText(owner.app, "" + jsonContent.getString("message"), Toast.LENGTH_SHORT).show();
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
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(owner.app, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
            clearPendingSelections();
        }
    }

    public final void clearPendingSelections() {
        if (owner.licenceFileSet) {
            owner.tvLicenceFileName.setText("");
            owner.licenceFilePath = "";
        }
        if (owner.electricityFileSet) {
            owner.tvElectricityBill.setText("");
            owner.electricityFilePath = "";
        }
        if (owner.articleFileSet) {
            owner.tvArticleOfAssociation.setText("");
            owner.articleFilePath = "";
        }
    }
}
