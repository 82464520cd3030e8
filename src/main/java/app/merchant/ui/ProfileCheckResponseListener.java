/*
 * Volley success callback for MoreFragment's profile check. It marks the data loaded and copies an
 * optional boolean success field into the fragment's account-linked flag and the session. It then
 * sets profileLoaded and broadcasts the profile-completion action, which ProfileCheckReceiver
 * turns into a refresh of the completion views.
 */
package app.merchant.ui;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;

public class ProfileCheckResponseListener implements com.android.volley.Response.Listener<String> {
    public final MoreFragment owner;

    public ProfileCheckResponseListener(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String result) {
        try {
            AppUtils.logDebug(MoreFragment.TAG, result);
            JSONObject object = new JSONObject(result);
            // The data is flagged loaded as soon as the body parses, before success is read.
            MoreFragment.setDataLoaded(this.owner, true);
            // Without a success field, the previous linked state in the fragment and the session
            // is kept.
            if (object.has("success")) {
                MoreFragment.setMpaisaAccountsLoaded(this.owner, object.getBoolean("success"));
                this.owner.session.setMerchantAccountLinked(MoreFragment.isMpaisaAccountsLoaded(this.owner));
            }
            this.owner.profileLoaded = true;
            Intent intent = new Intent("af.hesab.app.merchant.requestCheckProfileCompletion");
            // A detached fragment has no activity, so the broadcast is skipped.
            if (this.owner.getActivity() != null) {
                this.owner.getActivity().sendBroadcast(intent);
            }
        } catch (JSONException e) {
            // A parse failure leaves profileLoaded unchanged and sends no broadcast.
            e.printStackTrace();
            AppUtils.logDebug(MoreFragment.TAG, e.getMessage());
        }
    }
}
