package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.widget.Toast;

import app.common.AppUtils;
import app.common.MessageModel;

import java.io.IOException;
import java.net.SocketTimeoutException;

import m.Call;
import m.Callback;
import m.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PdfResponseCallback implements Callback<String> {
    private final MerchantFilesFragment fragment;

    PdfResponseCallback(MerchantFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        MerchantFilesFragment.callDismissProgress(fragment);
        throwable.printStackTrace();
        AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "error: " + throwable.toString());
        if (throwable instanceof SocketTimeoutException) {
            Toast.makeText(MerchantFilesFragment.getApp(fragment), R.string.internet_problem_time_out, 0).show();
            if (MerchantFilesFragment.isContractUploaded(fragment)) {
                MerchantFilesFragment.getContractFileName(fragment).setText("No file selected");
                MerchantFilesFragment.setContractPath(fragment, "");
            }
            if (MerchantFilesFragment.isNidUploaded(fragment)) {
                MerchantFilesFragment.getNidFileName(fragment).setText("No file selected");
                MerchantFilesFragment.setNidPath(fragment, "");
            }
            if (MerchantFilesFragment.isLicenceUploaded(fragment)) {
                MerchantFilesFragment.getLicenceFileName(fragment).setText("No file selected");
                MerchantFilesFragment.setLicencePath(fragment, "");
            }
            if (MerchantFilesFragment.isElectricityUploaded(fragment)) {
                MerchantFilesFragment.getElectricityFileName(fragment).setText("No file selected");
                MerchantFilesFragment.setElectricityPath(fragment, "");
            }
            if (MerchantFilesFragment.isArticleUploaded(fragment)) {
                MerchantFilesFragment.getArticleFileName(fragment).setText("No file selected");
                MerchantFilesFragment.setArticlePath(fragment, "");
            }
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        MerchantFilesFragment.callDismissProgress(fragment);
        AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "ErrorBody->PDF: " + response.errorBody());
        AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "Response.code->PDF: " + response.code());
        AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "Response.message->PDF: " + response.message());
        AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "Response.body->PDF: " + response.body());
        if (response.code() == 200) {
            try {
                JSONObject json = new JSONObject(response.body());
                if (json.has("success") && json.getBoolean("success")) {
                    if (MerchantFilesFragment.isContractUploaded(fragment)) {
                        MerchantFilesFragment.setContractUploaded(fragment, Boolean.valueOf(false));
                    } else if (MerchantFilesFragment.isNidUploaded(fragment)) {
                        MerchantFilesFragment.setNidUploaded(fragment, Boolean.valueOf(false));
                    } else if (MerchantFilesFragment.isLicenceUploaded(fragment)) {
                        MerchantFilesFragment.setLicenceUploaded(fragment, Boolean.valueOf(false));
                    } else if (MerchantFilesFragment.isElectricityUploaded(fragment)) {
                        MerchantFilesFragment.setElectricityUploaded(fragment, Boolean.valueOf(false));
                    } else if (MerchantFilesFragment.isArticleUploaded(fragment)) {
                        MerchantFilesFragment.setArticleUploaded(fragment, Boolean.valueOf(false));
                    }
                    Toast.makeText(MerchantFilesFragment.getApp(fragment), "" + json.getString("message"), 0).show();
                    return;
                }
                if (MerchantFilesFragment.isContractUploaded(fragment)) {
                    MerchantFilesFragment.getContractFileName(fragment).setText("No file selected");
                    MerchantFilesFragment.setContractPath(fragment, "");
                }
                if (MerchantFilesFragment.isNidUploaded(fragment)) {
                    MerchantFilesFragment.getNidFileName(fragment).setText("No file selected");
                    MerchantFilesFragment.setNidPath(fragment, "");
                }
                if (MerchantFilesFragment.isLicenceUploaded(fragment)) {
                    MerchantFilesFragment.getLicenceFileName(fragment).setText("No file selected");
                    MerchantFilesFragment.setLicencePath(fragment, "");
                }
                if (MerchantFilesFragment.isElectricityUploaded(fragment)) {
                    MerchantFilesFragment.getElectricityFileName(fragment).setText("No file selected");
                    MerchantFilesFragment.setElectricityPath(fragment, "");
                }
                if (MerchantFilesFragment.isArticleUploaded(fragment)) {
                    MerchantFilesFragment.getArticleFileName(fragment).setText("No file selected");
                    MerchantFilesFragment.setArticlePath(fragment, "");
                }
                Toast.makeText(MerchantFilesFragment.getApp(fragment), "" + json.getString("message"), 0).show();
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(MerchantFilesFragment.getLogTag(), e.toString());
            }
        } else {
            MerchantFilesFragment.callDismissProgress(fragment);
            try {
                g.f.c.Gson gson = new g.f.c.GsonBuilder().create();
                new MessageModel();
                try {
                    MessageModel messageModel = gson.fromJson(response.errorBody().string(), MessageModel.class);
                    Toast.makeText(g.c.a.a.c_2.f(), messageModel.getMessage(), 1).show();
                } catch (IOException e) {
                    // an unreadable error body is ignored
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug(MerchantFilesFragment.getLogTag(), "33");
            }
        }
    }
}
