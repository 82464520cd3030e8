/*
 * Volley listener for MyShopFragment's category request. A reply whose logout flag is present and
 * false carries an encrypted category array, which is decrypted with the app's derived key, parsed
 * into fragment.categories and announced by a view-update broadcast. Any other reply logs the user
 * out and restarts at WelcomePageActivity. JSON errors also send the broadcast, so the views
 * refresh.
 */
package app.merchant.ui;

import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResponseListener implements com.android.volley.Response.Listener<String> {

    private final MyShopFragment fragment;

    public CategoryResponseListener(MyShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(MyShopFragment.getLogTag(), response);
        // loading is cleared before parsing, so every path, including a JSON error, ends the
        // loading state.
        fragment.loading = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing logout key is treated like true and leads to logout.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                String catEncryptedData = jsonObject.getString("category");
                String catDecryptedData = fragment.app.decryptWithDerivedKey(catEncryptedData);
                AppUtils.logDebug(MyShopFragment.getLogTag(), "AfterDec:: " + catDecryptedData);
                JSONArray jsonArray = new JSONArray(catDecryptedData);
                fragment.categories = MerchantJsonParser.parseCategories(jsonArray);
                // loaded is set only after parsing succeeds; the error path leaves it unchanged.
                fragment.loaded = true;
                if (fragment.getActivity() != null)
                {
                    fragment.getActivity().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyShopReceiver"));
                }
            } else {
                fragment.app.logout(MyShopFragment.getLogTag());
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                    Intent intent = new Intent(fragment.app, WelcomePageActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops the existing task, so the back
                    // button cannot return to the signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    fragment.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            AppUtils.logDebug(MyShopFragment.getLogTag(), e.getMessage());
            e.printStackTrace();
            if (fragment.getActivity() != null) {
                fragment.getActivity().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyShopReceiver"));
            }
        }
    }
}
