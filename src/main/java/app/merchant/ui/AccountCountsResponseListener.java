/*
 * Parses a Volley string response holding message and notification counts, marks the owning
 * MoreFragment as loaded and passes both counts to MoreFragment.sendCounts. A malformed body is
 * only logged, so loaded keeps its previous value.
 */
package app.merchant.ui;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;

import com.android.volley.Response;

class AccountCountsResponseListener implements Response.Listener<String> {
    private final MoreFragment fragment;

    AccountCountsResponseListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(MoreFragment.TAG, response);
        try {
            JSONObject json = new JSONObject(response);
            int notifCount = 0;
            // A missing or null key counts as zero, so a body of {} still sends 0 and 0.
            int msgCount = AppUtils.hasNonNull(json, "msgNo") ? json.getInt("msgNo") : 0;
            if (AppUtils.hasNonNull(json, "notifNo")) {
                notifCount = json.getInt("notifNo");
            }
            this.fragment.loaded = true;
            MoreFragment.sendCounts(this.fragment, msgCount, notifCount);
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(MoreFragment.TAG, e.getMessage());
        }
    }
}
