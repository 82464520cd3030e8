package app.merchant.ui;

import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the delete-category reply of {@link MyShopFragment}. On success the removal is
 * broadcast with operation 2 and the category's position, which the fragment's
 * CategoryChangeReceiver applies to the list; the server's message is shown either way.
 */
public class ShopItemResponseListener implements com.android.volley.Response.Listener<String> {
    public final MyShopFragment fragment;
    public final int position;

    public ShopItemResponseListener(MyShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onResponse(String response) {
        MyShopFragment.hideProgress(fragment);
        AppUtils.logDebug(MyShopFragment.getLogTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or true "logout" logs the user out, as for the category list.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    if (fragment.getActivity() != null) {
                        Intent intent = new Intent("af.hesab.app.merchant.updateViewsMyShopReceiver");
                        intent.putExtra("operation", 2);
                        intent.putExtra("position", position);
                        fragment.getActivity().sendBroadcast(intent);
                    }
                }
                if (jsonObject.has("message")) {
                    Toast.makeText(fragment.app, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else {
                fragment.app.logout(MyShopFragment.getLogTag());
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                    Intent intent = new Intent(fragment.app, WelcomePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    fragment.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            AppUtils.logDebug(MyShopFragment.getLogTag(), e.getMessage());
            e.printStackTrace();
        }
    }
}
