/*
 * Handles the cash-in submit reply of the merchant cash-in screen: {logout, success, message}.
 * Loading and the progress dialog end before parsing. On success a message, if present, appears in
 * a non-cancelable success dialog, and the input fields are cleared either way. A failure shows
 * its message as a toast, and a missing or true logout ends the session and reopens the welcome
 * page.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.CashInByMerchantActivityLikeHesabPay;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CashInSubmitResponseCallback implements com.android.volley.Response.Listener<String> {

    private final CashInByMerchantActivityLikeHesabPay activity;

    public CashInSubmitResponseCallback(CashInByMerchantActivityLikeHesabPay a){

        activity = a;

    }

    @Override
    public void onResponse(String response) {

        activity.isLoadingAccounts = false;
        activity.hideProgressDialog();

        AppUtils.logDebug(CashInByMerchantActivityLikeHesabPay.getTag(), response);

        try{

            JSONObject jsonResponse = new JSONObject(response);

            if(jsonResponse.has("logout") && !jsonResponse.getBoolean("logout")){

                if(jsonResponse.has("success") && jsonResponse.getBoolean("success")){

                    if(jsonResponse.has("message")){

                        //Show Success

                        String[] defMessage = jsonResponse.getString("message").split(",");
                        // Only the first two comma-separated parts are shown, on two lines. For
                        // example "Done,Ref 12,extra" becomes "Done \nRef 12" and drops "extra",
                        // while a message with no comma is shown whole.
                        String message = defMessage.length > 1 ? defMessage[0]+" \n"+defMessage[1] : defMessage[0];


                        cn.pedant.SweetAlert.SweetAlertDialog sDialog = new cn.pedant.SweetAlert.SweetAlertDialog(activity, 2);
                                sDialog.setTitleText(activity.getString(R.string.success_msg));
                                sDialog.setContentText(message);
                                // Not cancelable, so only the confirm button closes the dialog.
                                sDialog.setCancelable(false);
                                sDialog.show();

                                // The lookup follows show(), which inflates the dialog's layout;
                                // the confirm button is then recolored to the app's primary color.
                                View btn = sDialog.findViewById(R.id.confirm_button);
                                btn.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.colorPrimary));

                    }

                    //Make EditText Empty:
                    activity.clearInputFields();

                } else if(jsonResponse.has("message")){

                    // A failure without a message shows nothing and keeps the inputs as entered.
                    Toast.makeText(activity.app, jsonResponse.getString("message"), Toast.LENGTH_LONG).show();

                }

            }else{

                activity.app.logout(CashInByMerchantActivityLikeHesabPay.getTag());
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                // NEW_TASK with CLEAR_TASK clears the back stack behind the welcome page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();

            }

        }catch(JSONException jex){
            // Parse errors are only logged, and the inputs are left untouched.
            jex.printStackTrace();
            AppUtils.logDebug(CashInByMerchantActivityLikeHesabPay.getTag(), jex.getMessage());
        }
    }
}
