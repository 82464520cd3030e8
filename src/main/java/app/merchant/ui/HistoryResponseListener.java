/*
 * Takes one page of transaction history from the server, decrypts it with the app's derived key
 * and appends it to the activities fragment's lists. A response without logout set to false logs
 * the user out and restarts at the welcome screen. On success, allTransactions receives the whole
 * page, while visibleTransactions gets the part that matches filterType. Both success and a JSON
 * failure end with the refresh broadcast.
 */
package app.merchant.ui;

import app.common.AppUtils;
import app.json.MerchantJsonParser;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.MTH;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the transaction history response of the activities screen.
 */
public class HistoryResponseListener implements Response.Listener<String>
{
    public final ActivitiesFragment historyFragment;

    public HistoryResponseListener(ActivitiesFragment historyFragment) { this.historyFragment = historyFragment; }

    @Override
    public void onResponse(String response)
    {
        AppUtils.logDebug(ActivitiesFragment.TAG, response);
        //closing progress bar
        historyFragment.requestInProgress = false;
        // The paging state is reset and the load-more spinner hidden before parsing, so they are
        // cleared even if the JSON fails.
        historyFragment.currentPage = 0;
        if (historyFragment.loadMoreProgress.getVisibility() == View.VISIBLE) {
            historyFragment.loadMoreProgress.setVisibility(View.GONE);
        }
        JSONObject mainResponse;
        try
        {
            mainResponse = new JSONObject(response);
            // anything other than an explicit "logout": false ends the session
            if (mainResponse.has("logout") && !mainResponse.getBoolean("logout"))
            {

                // sharedDate is static, so the last transaction date is shared by every
                // ActivitiesFragment instance.
                ActivitiesFragment.sharedDate = mainResponse.getString("transactionDate");
                AppUtils.logDebug(ActivitiesFragment.TAG, "TRANSACTIONDATE:: " + ActivitiesFragment.sharedDate);
                String histories = mainResponse.getString("histories");

                AppUtils.logDebug(ActivitiesFragment.TAG, "histories:: " + histories);
                // histories arrives as an encrypted string; only its decrypted text is a JSON
                // array of entries.
                String decrypted = historyFragment.myApp.decryptWithDerivedKey(histories);
                AppUtils.logDebug(ActivitiesFragment.TAG, "AfterDec:: " + decrypted);
                JSONArray jsnArray;
                jsnArray = new JSONArray(decrypted);
                AppUtils.logDebug(ActivitiesFragment.TAG, "TRANSACTIONDATE:: Size: " + MerchantJsonParser.parseMths(jsnArray).size());
                // parseMths is called again for each use below, parsing the same array each time.
                historyFragment.allTransactions.addAll(MerchantJsonParser.parseMths(jsnArray));
                // In the two filtered branches this is the only adapter notify, and it runs before
                // visibleTransactions is extended.
                historyFragment.adapter.notifyDataSetChanged();
                Log.d("SizeActivities", historyFragment.allTransactions.size() + "");
                // 3: cash back filter
                if (historyFragment.filterType == 3)
                {
                    AppUtils.logDebug(ActivitiesFragment.TAG, "Type CashBack");
                    // For example, a page of five entries adds five to allTransactions, and if
                    // filterCashBack keeps two of them, only those two are added here.
                    historyFragment.visibleTransactions.addAll(historyFragment.filterCashBack(MerchantJsonParser.parseMths(jsnArray)));
                }
                // 2: sales filter
                else if (historyFragment.filterType == 2)
                {
                    AppUtils.logDebug(ActivitiesFragment.TAG, "Type Sales");
                    historyFragment.visibleTransactions.addAll(historyFragment.filterSales(MerchantJsonParser.parseMths(jsnArray)));
                }
                else
                {
                    AppUtils.logDebug(ActivitiesFragment.TAG, "Type All");
                    ArrayList<MTH> newlyAdded = MerchantJsonParser.parseMths(jsnArray);
                    // groupByDay receives the new entries before they are added to the visible
                    // list.
                    historyFragment.groupByDay(newlyAdded);
                    // After a tap on All, visibleTransactions is allTransactions itself, which
                    // already has the page.
                    if (historyFragment.visibleTransactions != historyFragment.allTransactions)
                        historyFragment.visibleTransactions.addAll(newlyAdded);
                    historyFragment.adapter.notifyDataSetChanged();
                }
                Calendar cal = Calendar.getInstance();
                // Prints the current time in milliseconds to standard output; cal is not used
                // elsewhere.
                System.out.println("Current time => " + cal.getTimeInMillis());

                historyFragment.hasPendingUpdate = true;
                MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));

            }
            else
            {
                historyFragment.myApp.logout(ActivitiesFragment.TAG);
                Intent i = new Intent(historyFragment.myApp, WelcomePageActivity.class);
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK removes the existing task so back cannot return to the signed-out
                // screens.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                historyFragment.myApp.startActivity(i);
            }

        }
        catch (JSONException e)
        {
            AppUtils.logDebug(ActivitiesFragment.TAG, e.getMessage());
            e.printStackTrace();

            // The refresh is still broadcast when parsing fails, but hasPendingUpdate is not set.
            MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
        }
    }
}
