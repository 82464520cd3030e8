/*
 * Shows a merchant's transaction history in a RecyclerView with All, Sales and Cash-back tabs,
 * along with a day-grouped sales line chart and the user's photo, name and balance.
 * fetchTransactions queues an encrypted request on the shared Volley queue and hands the reply to
 * listener objects that hold this fragment. groupByDay inserts a dated total row before each day's
 * items and fills graphLabels and graphValues, which drawSalesChart plots. allTransactions holds
 * the loaded rows, and visibleTransactions is what the adapter shows: on the All tab it is the
 * same list object, while the other tabs replace it with a filtered copy. Broadcast receivers are
 * registered and unregistered in lifecycle pairs (attach/detach, resume/pause, resume/stop) so
 * other screens can trigger reloads and view updates.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.MTH;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.DividerItemDecoration;
import app.common.RecyclerItemTouchListener;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks2.BooleanCallback;
import app.merchant.parcel.Sample;
import app.network.ApiUrls;
import app.network.NetworkManager;

/**
 * Acts as the click handler for the tabs and basket labels and as the pull-to-refresh handler, so
 * onCreateView passes this same instance as the listener for all of them.
 */
public class ActivitiesFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "m";
    /**
     * Static, so one value is shared by every instance of this fragment in the process.
     */
    public static String sharedDate = "";
    public AuthPrefs userSession;
    public MyApp myApp;
    public LineChart salesChart;
    public ProgressBar loadMoreProgress;
    public ActivitiesAdapter adapter;
    /**
     * lastClickedPosition is -1 when no row is selected. onRefresh sets it back to -1 because
     * positions from the old list no longer apply after a reload.
     */
    public int refreshCount, lastCount, lastClickedPosition = -1, currentPage, pageIndex = 0;
    public BooleanCallback networkListener;
    public TextView showAllButton, showSalesButton, showCashBackButton;
    public FrameLayout refreshContainer;
    public RecyclerView activitiesList;
    public SwipeRefreshLayout refreshLayout;
    public View noItemLayout, noItemFailedLayout, noItemExistsLayout;
    public TextView noItemFailedText;
    public TextView noItemExistsText, basketCountText, basketTitleText;
    public TextView userNameText, balanceText;
    public ImageView refreshImage, noItemImage;
    public ProgressBar progressBar;
    public LinearLayoutManager layoutManager;
    public SimpleDraweeView userPhoto;
    /**
     * Holds the loaded rows, including the day header rows that groupByDay inserts. Both tab
     * filters in onClick build their lists from this one.
     */
    public ArrayList<MTH> allTransactions = new ArrayList<>();
    /**
     * The adapter's data source. getItemCount, getItem and binding all read this field at call
     * time, so any reassignment must be followed by a notify call, as onClick does.
     */
    public ArrayList<MTH> visibleTransactions = new ArrayList<>();
    public ArrayList<MTH> pendingTransactions = new ArrayList<>();
    /**
     * Set at the start of fetchTransactions, before the request is queued.
     */
    public boolean requestInProgress = false;
    public boolean hasPendingUpdate = false;
    public boolean hasCashBackData = false;
    public boolean hasSalesData = false;
    public boolean loading = false;
    /**
     * Registered on the application object in onResume and unregistered in onPause.
     */
    public BroadcastReceiver userInfoReceiver = new UserInfoRefreshReceiver(this);
    public String graphLabel = "";
    /**
     * Reset to 1 by onRefresh. Binding the last row writes graphDay + 1 into graphLabel, so with
     * the value 1 the label shows 2.
     */
    public int graphDay = 1;
    public ArrayList<String> graphLabels = new ArrayList<>();
    public ArrayList<Double> graphValues = new ArrayList<>();

    public String[] categoryNames = new String[] {"Laptops", "Computers", "Vegetables", "Electronics", "Fruits",
            "Mobiles", "PCs"};
    public Boolean dataLoaded = false;
    public int filterType;    //1=all, 2=sales, 3=cash back
    /**
     * Registered on the activity in onAttach and unregistered in onDetach.
     */
    public BroadcastReceiver connectivityReceiver = new ListRefreshReceiver(this);
    /**
     * Registered on the application object in onResume and unregistered in onStop, so it keeps
     * receiving while the fragment is paused but still started.
     */
    public BroadcastReceiver transactionChangeReceiver = new SuccessReloadReceiver(this);
    /**
     * Registered in onAttach for the same update-views action that fetchTransactions and onCreate
     * broadcast, and unregistered in onDetach.
     */
    public BroadcastReceiver activitiesUpdateReceiver = new ActivitiesUpdateReceiver(this);
    public boolean initialized;

    //constructor method of the class
    public ActivitiesFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with no arguments. Because there is no saved state, onCreate then sets
     * filterType to 1.
     */
    public static ActivitiesFragment newInstance() {
        return new ActivitiesFragment();
    }

    /**
     * Maps a channel code to a string resource by checking each code in turn. Channels 1 and 26
     * share a title, channel 3 picks between two titles depending on whether priority is 30, and
     * any channel not listed yields an empty string. Because it calls getString, the fragment must
     * be attached to a context.
     */
    public final String getTransactionTitle(int channel, int priority) {

        if (channel == 1) {
            return getString(R.string.topup_sales);
        } else if (channel == 26) {
            return getString(R.string.topup_sales);
        } else if (channel == 3) {
            if (priority == 30)
                return getString(R.string.direct_pay_with_hesab);
            else
                return getString(R.string.direct_pay_azizi_bank);
        } else if (channel == 24) {
            return getString(R.string.bill_payment);
        } else if (channel == 71) {
            return getString(R.string.direct_pay_azizi_bank);
        } else if (channel == 28) {
            return getString(R.string.tag_bill_payment);
        } else if (channel == 32) {
            return getString(R.string.oqaab_bill_payment);
        } else if (channel == 18) {
            return getString(R.string.cash_in_by_merchant_for_transaction_type);
        } else if (channel == 22) {
            return getString(R.string.non_mpaisa_cashout);
        } else if (channel == 19) {
            return getString(R.string.merchant_transfer);
        } else if (channel == 20) {
            return getString(R.string.mpaisa_cashout);
        } else if (channel == 5) {
            return getString(R.string.transaction_failed);
        }

        return "";
    }

    /**
     * Builds a new list of the rows whose channel is 1, keeping their order and leaving the input
     * untouched. An empty input gives an empty list.
     */
    public final ArrayList<MTH> filterCashBack(ArrayList<MTH> list) {
        ArrayList<MTH> cashBackOnly = new ArrayList<>();

        for (MTH item : list) {
            if (item.getChannel() == 1)
                cashBackOnly.add(item);
        }

        return cashBackOnly;
    }

    //refresh the list by reloading the transactions from the first page
    @Override
    public void onRefresh() {

        // Shows the spinner right away, because the reload started below runs asynchronously.
        refreshLayout.setRefreshing(true);

        Log.d("line", " : 852");

        // Empties the chart series so that groupByDay, which only appends to them, starts fresh
        // after the reload instead of adding to the old days.
        if (graphLabels != null) graphLabels.clear();
        if (graphValues != null) graphValues.clear();


        // clearItems empties visibleTransactions, and allTransactions is emptied too (on the All tab
        // it is the same list), since every page reloaded is added to it again.
        adapter.clearItems();
        allTransactions.clear();


        // Puts the chart label state back to its initial values, so drawSalesChart falls back to
        // the default label until a row is bound again.
        graphDay = 1;
        graphLabel = "";

        Log.d(TAG, "Call From Line 985");
        lastClickedPosition = -1;
        // Passing "0" makes fetchTransactions leave out the transactionDate parameter.
        fetchTransactions("0");
    }

    /**
     * Looks up the fragment's view fields in the inflated layout and gives the list a vertical
     * LinearLayoutManager and the default item animator. onCreateView calls it before touching any
     * of these fields, which are null until this runs.
     */
    public final void bindViews(View view) {

        basketCountText = view.findViewById(R.id.tvNumItemsInBasket);
        basketTitleText = view.findViewById(R.id.tvNumItemsInBasketTitle);
        showAllButton = view.findViewById(R.id.btnShowAll);
        showSalesButton = view.findViewById(R.id.btnShowSales);
        showCashBackButton = view.findViewById(R.id.btnShowCashBack);
        refreshLayout = view.findViewById(R.id.swipe);
        refreshContainer = view.findViewById(R.id.parentForRefresh);
        activitiesList = view.findViewById(R.id.rvActivities);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        activitiesList.setLayoutManager(layoutManager);
        activitiesList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        noItemLayout = view.findViewById(R.id.layoutNoItem);
        noItemFailedLayout = view.findViewById(R.id.llNoItemFailed);
        noItemFailedText = view.findViewById(R.id.tvNoItemFailed);
        noItemExistsText = view.findViewById(R.id.tvNoItemExists);
        refreshImage = view.findViewById(R.id.ivRefreshItems);
        noItemImage = view.findViewById(R.id.ivNoItemExists);
        progressBar = view.findViewById(R.id.progressItems);
        loadMoreProgress = view.findViewById(R.id.loadMoreProgressItems);
        noItemExistsLayout = view.findViewById(R.id.llNoItemExists);

        userPhoto = view.findViewById(R.id.ivPhotoUser);
        userNameText = view.findViewById(R.id.idNameUser);
        balanceText = view.findViewById(R.id.idBalanceUser);
        salesChart = view.findViewById(R.id.linechart);


    }


//    /SET OPERATOR LOGO ON CASHBACK ITEM
    public final void setBankLogo(ImageView view, int operator) {
        // Sets a drawable for operator codes 1 to 5 as returned by detectOperatorType. A code of
        // -2, or any other value, leaves the ImageView's current image in place.
        switch (operator) {
            case 1:
                view.setImageResource(R.drawable.roshan);
                break;
            case 2:
                view.setImageResource(R.drawable.mtn);
                break;
            case 3:
                view.setImageResource(R.drawable.etisalat);
                break;
            case 4:
                view.setImageResource(R.drawable.salam);
                break;
            case 5:
                view.setImageResource(R.drawable.awcc);
                break;
        }
    }

//    /DRAW SALES PERFORMANCE CHART



    public final void drawSalesChart(ArrayList<String> dates, ArrayList<Double> prices) {

        // Entries use the list index as their x position, so dates and prices must be
        // index-aligned. groupByDay fills graphLabels and graphValues together to keep them that
        // way.
        Log.d("Data", "First Element in dates" + dates.size());
        ArrayList<Entry> yVals = toEntries(prices);
        ArrayList<String> xVals = copyStrings(dates);
        com.github.mikephil.charting.data.LineDataSet set1;
        // graphLabel is only set while the last row is bound. Until then the default label from
        // resources is used.
        if (!graphLabel.isEmpty() && graphLabel != "")
            set1 = new com.github.mikephil.charting.data.LineDataSet(yVals, graphLabel);
        else
            set1 = new com.github.mikephil.charting.data.LineDataSet(yVals, getString(R.string.sales_graph1));

        // These calls only style the data set: dashed black line, small filled circles, a filled
        // area under the line and 9-point value text.
        set1.setFillAlpha(110);
        set1.enableDashedLine(10f, 5f, 0f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setColor(Color.BLACK);
        set1.setCircleColor(Color.BLACK);
        set1.setLineWidth(0.3f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);

        ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        // LineData takes the x labels together with the data sets. invalidate then redraws the
        // chart with the new data.
        com.github.mikephil.charting.data.LineData data = new com.github.mikephil.charting.data.LineData(xVals, dataSets);
        salesChart.setData(data);

        salesChart.invalidate(); // refresh


    }

    /**
     * Forwards the connectivity flag to the hosting context when onAttach found that it implements
     * BooleanCallback. Otherwise it only logs.
     */
    public void onNetworkChanged(boolean isConnected) {
        if (networkListener != null) {
            AppUtils.logDebug(TAG, "networkConnectionListener is listening");
            networkListener.onFlagChanged(isConnected);

        } else {
            AppUtils.logDebug(TAG, "networkConnectionListener is notListening");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is taken from getContext(), which is the host passed in here. onDetach
        // clears it so a detached host is not called.
        if (context instanceof BooleanCallback) {
            networkListener = (BooleanCallback) getContext();
        }

        // The two receivers registered here must stay matched with the unregister calls in
        // onDetach, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(activitiesUpdateReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDetach() {
        networkListener = null;
        getActivity().unregisterReceiver(activitiesUpdateReceiver);
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the user-info registration in onResume.
        myApp.unregisterReceiver(userInfoReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the photo, name and balance from the app and the session on every resume. It
        // depends on myApp and userSession set in onCreate and on the views bound in onCreateView.
        myApp.loadProfileImage(userPhoto, userNameText);
        balanceText.setText(userSession.getBalanceUser() + " AFN");
        // The user-info receiver pairs with onPause, while the transaction-change receiver pairs
        // with onStop.
        myApp.registerReceiver(userInfoReceiver, new IntentFilter("af.hesab.app.merchant.updateUserNewInfo"));
        myApp.registerReceiver(transactionChangeReceiver, new IntentFilter("af.hesab.app.merchant.changeOnTransactionsBroadcastReceiver"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the transaction-change registration in onResume.
        myApp.unregisterReceiver(transactionChangeReceiver);
    }

    /**
     * Compares year and day of year in each calendar's own time zone. For example, 23:59 and 00:01
     * of the next day give false even though they are two minutes apart, while two times on the
     * same date give true.
     */
    public final boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        return calendar2.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR) &&
                calendar2.get(Calendar.DAY_OF_YEAR) == calendar1.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bridge writes the fragment's saved state into the bundle, and onCreate restores it with
        // Bridge.restoreInstanceState.
        com.livefront.bridge.Bridge.saveInstanceState(this, outState);
    }

    /**
     * Builds a new list of the rows whose channel is 2, keeping their order and leaving the input
     * untouched.
     */
    public final ArrayList<MTH> filterSales(ArrayList<MTH> list) {
        ArrayList<MTH> sales = new ArrayList<>();

        for (MTH item : list) {
            if (item.getChannel() == 2) {
                sales.add(item);
            }
        }

        return sales;
    }

    @Override
    public void onClick(View view) {

        // A tab click replaces visibleTransactions and notifies the adapter. The filterType check
        // skips all of this when the tapped tab is already selected.
        ArrayList<MTH> transactions;

        switch (view.getId()) {


            case R.id.tvNumItemsInBasket:
            case R.id.tvNumItemsInBasketTitle:

                startActivity(new Intent(getContext(), BasketActivity.class));

                break;
            case R.id.btnShowAll:

                if (filterType != 1) {
                    filterType = 1;
                    updateTabColors();
                    // Assigns the same list object, so on this tab any adapter removal also
                    // removes the row from allTransactions.
                    visibleTransactions = allTransactions;
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.btnShowSales:

                if (filterType != 2) {
                    filterType = 2;
                    updateTabColors();
                    // This is a new filtered list, so rows added to allTransactions later show up
                    // here only after another tab is chosen and then this one again.
                    transactions = filterSales(allTransactions);
                    visibleTransactions = transactions;
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.btnShowCashBack:

                if (filterType != 3) {
                    filterType = 3;
                    updateTabColors();
                    transactions = filterCashBack(allTransactions);
                    visibleTransactions = transactions;
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * Sets the positive-sign icon only for channels 3, 22, 20, 10 and 71. For any other channel
     * the ImageView keeps the image it already had.
     */
    public final void showPositiveSign(ImageView imageView, int channel) {
        switch (channel) {

            case 3:
            case 22:
            case 20:
            case 10:
            case 71:
                imageView.setImageResource(R.drawable.ic_positive_sign);
                break;

        }
    }

    /**
     * CHANGES THE TEXT COLOR OF THE TABS
     */
    public final void updateTabColors() {

        // Highlights the tab that matches filterType and colors the other two white. A filterType
        // outside 1 to 3 changes nothing.
        switch (filterType) {

            case 1:

                showAllButton.setTextColor(getResources().getColor(R.color.text_color_blue));
                showSalesButton.setTextColor(getResources().getColor(R.color.white));
                showCashBackButton.setTextColor(getResources().getColor(R.color.white));

                break;
            case 2:

                showAllButton.setTextColor(getResources().getColor(R.color.white));
                showSalesButton.setTextColor(getResources().getColor(R.color.text_color_blue));
                showCashBackButton.setTextColor(getResources().getColor(R.color.white));

                break;
            case 3:

                showAllButton.setTextColor(getResources().getColor(R.color.white));
                showSalesButton.setTextColor(getResources().getColor(R.color.white));
                showCashBackButton.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
        }
    }


//    /REQUEST FOR TRANSACTIONS

    /**
     * REQUESTS THE MERCHANT'S TRANSACTIONS FROM THE SERVER
     *
     * @param date the transaction date to fetch from, or "0" for no date
     */
    public final void fetchTransactions(String date) {
        // Marks a request as running before anything is built or sent.
        requestInProgress = true;

        // Broadcasts the update-views action, which the activitiesUpdateReceiver registered in
        // onAttach also receives.
        MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));

        JSONObject params = new JSONObject();
        JSONObject postData = new JSONObject();
        String data;
        try {
            // merchantId is sent as a string here, while fetchSalesSummary sends the raw value.
            params.put("userid", this.userSession.getUserId());
            params.put("merchantId", "" + this.userSession.getMerchantId());
            if (!date.equals("0")) {
                params.put("transactionDate", "" + date);
            }

            // The parameters are encrypted with the session key and sent as {"data": ...}. If a
            // JSONException is caught, postData may lack that field and is still sent.
            data = myApp.encryptWithSessionKey(params.toString());
            postData.put("data", data);

            AppUtils.logDebug(TAG, data);
            AppUtils.logDebug(TAG, ("Data: " + params.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String language = AppUtils.getLanguageCode(getActivity());


        // encryptAndStore runs before the RSA key and the session token are read from userSession.
        // Both values are then passed to the request along with the language code.
        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        encryptor.encryptAndStore(this.userSession.getNewKeyAes(), getActivity(), this.userSession.getSessionKey());

        String encryptedAes = this.userSession.getNewKeyRsa();
        String encryptedSession = this.userSession.getSessionToken();

        // Volley runs the request asynchronously and this method returns at once. The reply goes
        // to HistoryResponseListener and failures go to HistoryErrorListener, each of which holds
        // this fragment.
        com.android.volley.toolbox.StringRequest request = RequestFactory.newMerchantUploadRequest(
                ApiUrls.MERCHANT_ACTIVITY_URL,
                new HistoryResponseListener(this),

                new HistoryErrorListener(this),
                postData.toString(),
                language,
                encryptedAes,
                encryptedSession);
        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Takes the two characters that sit six and five places from the end and replaces every
     * occurrence of that pair with ***. For example, "1234567890" gives the pair "56" and returns
     * "1234***7890". A string shorter than six characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public final String maskPhone(String phone) {
        String part = phone.substring(phone.length() - 6, phone.length() - 4);
        return phone.replace(part, "***");
    }

    /**
     * Normalizes the number through AppUtils, then maps its leading two digits to an operator
     * code: 70 or 71 give 5, 78 or 73 give 3, 77 or 76 give 2, 74 gives 4, and 72, 79 or 19 give
     * 1. A null, empty or unmatched number gives -2. For example, the local number 791234567
     * starts with "79" and returns 1.
     */
    public final int detectOperatorType(String phoneNumber) {

        String localNumber = AppUtils.toLocalPhoneNumberLenient(AppUtils.extractPhoneDigits(phoneNumber));

        Log.d("phone", localNumber + "");
        // The null check comes first in the ||, so equalsIgnoreCase is never called on null.
        if (localNumber == null || localNumber.equalsIgnoreCase(""))
            return -2;//No known operator
        if (localNumber.startsWith("70")
                || localNumber.startsWith("71")) {
            return 5;//AWCC
        }
        if (localNumber.startsWith("78")
                || localNumber.startsWith("73")) {
            return 3; //Etisalat
        }

        if (localNumber.startsWith("77")
                || localNumber.startsWith("76")) {
            return 2; //MTN
        }

        if (localNumber.startsWith("74")) {
            return 4; //Salaam

        } else if (localNumber.startsWith("72")
                || localNumber.startsWith("79")
                || localNumber.startsWith("19")) {
            return 1;//Roshan
        }
        return -2;//No known operator
    }

    /**
     * Returns a new list with the same elements in the same order, so the chart does not share the
     * caller's list. The strings themselves are shared, not copied.
     */
    public final ArrayList<String> copyStrings(ArrayList<String> list) {
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            xVals.add(list.get(i));
        }
        return xVals;
    }

    /**
     * Inserts a header row before the first item of each day in list, collects a total per day for
     * the chart, and returns the same list it was given. Only consecutive items are compared, so a
     * day that appears in two separate runs gets two headers and two chart points.
     */
    public final ArrayList<MTH> groupByDay(ArrayList<MTH> list) {

        ArrayList<Sample> samples = new ArrayList<>();
        long tempDateMillis = 0;

        String format = "MMM dd, yyyy";

        //Display Date with month Name
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);

        // sample always refers to the last Sample added to samples, so the setRatio call in the
        // same-day branch updates the stored total in place.
        Sample sample = new Sample();

        //Loop through Sales
        for (int i = 0; i < list.size(); i++) {

            Calendar salesCalendar = Calendar.getInstance();

            // Timestamps are in seconds, so they are multiplied by 1000 for Calendar, with a long
            // multiplier to avoid int overflow.
            salesCalendar.setTimeInMillis(list.get(i).getTimestamp() * 1000L);

            Calendar tempCalendar = Calendar.getInstance();

            tempCalendar.setTimeInMillis(tempDateMillis);

            // A tempDateMillis of 0 means no day has been seen yet, so the first item opens the
            // first sample.
            if (tempDateMillis == 0) {

                tempDateMillis = salesCalendar.getTimeInMillis();
                // A new day's total starts with the item's fee, or with 0.0 when the item's state
                // is 0.
                if (list.get(i).getState() != 0)
                    sample = new Sample(i, tempDateMillis, list.get(i).getFee());
                else
                    sample = new Sample(i, tempDateMillis, 0.0);
                samples.add(sample); //first entry

            } else if (!isSameDay(salesCalendar, tempCalendar)) {

                //sale item is on a different day than the last sale item

                tempDateMillis = salesCalendar.getTimeInMillis();
                if (list.get(i).getState() != 0)
                    sample = new Sample(i, tempDateMillis, list.get(i).getFee());
                else
                    sample = new Sample(i, tempDateMillis, 0.0);
                samples.add(sample);

            } else {
                //if the sale item is on the same day as the last sale item
                //increase the ratio
                Log.d("TypeTrans", allTransactions.get(i).getChannel() + "");
                // A same-day item adds its fee to the running total when the row at index i of
                // allTransactions has state 1. Otherwise the total is left unchanged.
                if (allTransactions.get(i).getState() == 1)
                    sample.setRatio(sample.getRatio() + list.get(i).getFee());
                else
                    sample.setRatio(sample.getRatio());
            }
        }

        //put a day header before the first item of each day in the list
        for (int i = 0; i < samples.size(); i++) {

            Calendar calShow = Calendar.getInstance();
            calShow.setTimeInMillis(samples.get(i).getTimestamp());
            Log.d("Date", samples.get(i).getTimestamp() + "");

            // Each header inserted shifts the later items by one, so the header for sample i goes
            // at its start index plus i. For example, days A,A,B,B,B give samples starting at 0
            // and 2. The first header goes at 0 and the second at 2 + 1 = 3, giving H,A,A,H,B,B,B.
            if (i == 0)
                list.add(0, new MTH(1, sdf.format(calShow.getTime()), samples.get(i).getRatio()));
            else
                list.add(samples.get(i).getCount() + i, new MTH(1, sdf.format(calShow.getTime()), samples.get(i).getRatio()));
        }

        //chart data for at most 7 days
        if (samples.size() > 7) {
            for (int i = 0; i < 7; i++) {
                graphLabels.add(AppUtils.getDayOfMonth(samples.get(i).getTimestamp()));
                graphValues.add(samples.get(i).getRatio());
            }
        } else {
            for (int i = 0; i < samples.size(); i++) {
                graphLabels.add(AppUtils.getDayOfMonth(samples.get(i).getTimestamp()));
                graphValues.add(samples.get(i).getRatio());

            }
        }


        return list;
    }

    /**
     * Each price becomes an Entry holding its float value and its list index as the x position.
     * For example, [120.0, 80.5] gives entries (120.0, 0) and (80.5, 1).
     */
    public final ArrayList<Entry> toEntries(ArrayList<Double> prices) {
        ArrayList<Entry> entries = new ArrayList<>();

        for (int i = 0; i < prices.size(); i++) {
            entries.add(new Entry(prices.get(i).floatValue(), i));
        }
        return entries;
    }

    /**
     * Requests the profile check with the user and merchant ids. The response goes to
     * ProfileCompletionListener and failures go to ProfileCompletionErrorResponseListener.
     */
    public final void fetchSalesSummary() {


        JSONObject params = new JSONObject();
        JSONObject postData = new JSONObject();
        String data = "";
        try {
            params.put("userid", this.userSession.getUserId());
            params.put("merchantId", this.userSession.getMerchantId());

            // Uses the same session-key encryption and {"data": ...} wrapping as
            // fetchTransactions. This request sends no date and does not set requestInProgress.
            data = myApp.encryptWithSessionKey(params.toString());
            postData.put("data", data);

            AppUtils.logDebug(TAG, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String language = AppUtils.getLanguageCode(getActivity());

        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        encryptor.encryptAndStore(this.userSession.getNewKeyAes(), getActivity(), this.userSession.getSessionKey());

        String encryptedAes = this.userSession.getNewKeyRsa();
        String encryptedSession = this.userSession.getSessionToken();

        // Queued on the same Volley queue, and this method returns before any reply arrives.
        com.android.volley.toolbox.StringRequest request = RequestFactory.newMerchantUploadRequest(
                ApiUrls.CHECK_PROFILE_URL,
                new ProfileCompletionListener(ActivitiesFragment.this),
                new ProfileCompletionErrorResponseListener(ActivitiesFragment.this),
                postData.toString(),

                language,
                encryptedAes,
                encryptedSession);

        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 848 with RESULT_OK, the summary, photo, name and balance are all
        // reloaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 848) {

            fetchSalesSummary();
            myApp.loadProfileImage(userPhoto, userNameText);
            balanceText.setText(userSession.getBalanceUser() + " AFN");
        }

        // Runs for request code 848 whatever the result code is.
        if (requestCode == 848) {

            fetchSalesSummary();
        }
    }


//  <----------------------------------------------------Lifecycle---------------------------------------------->

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userSession and myApp are set here, before onCreateView and onResume use them.
        userSession = AuthPrefs.getInstance(getContext());
        myApp = MyApp.getAppInstance();
        initialized = true;

        // On recreation Bridge restores the saved state and the update-views action is broadcast.
        // A fresh fragment instead starts on the All tab.
        if (savedInstanceState != null) {
            com.livefront.bridge.Bridge.restoreInstanceState(this, savedInstanceState);

            MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));

        } else {
            filterType = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        // Must run first, because every view field used below is assigned in bindViews.
        bindViews(view);

        // Formats the basket count with the English locale so the digits are always Latin.
        basketCountText.setText(String.format(Locale.ENGLISH, "%d",
                myApp.getBasketItemCount()));

        //**********SalesChartGraph Set Up
        salesChart.getLegend();

        //Data Description
        salesChart.setDescription("");

        // The adapter reads visibleTransactions directly, so it takes no list when constructed.
        adapter = new ActivitiesAdapter(getContext());
        activitiesList.setAdapter(adapter);

        showAllButton.setOnClickListener(this);
        showSalesButton.setOnClickListener(this);
        showCashBackButton.setOnClickListener(this);

        basketCountText.setOnClickListener(this);
        basketTitleText.setOnClickListener(this);

        // Colors the tabs for the current filterType, which onCreate either set to 1 or restored.
        updateTabColors();

        if (savedInstanceState == null) {

            if (allTransactions.size() < 1) {
                Log.d("line", " : 315");
            } else {
                allTransactions = allTransactions;
            }

        }

        //Empty Layout Click Listener
        noItemFailedLayout.setOnClickListener(new EmptyListClickListener(this));

        //Pull down to refresh
        refreshLayout.setOnRefreshListener(this);

        //Add the touch event listener to the recycler view
        activitiesList.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), activitiesList, new ActivityItemClickListener(this)));
        activitiesList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        Log.d("Data", salesChart.getX() + salesChart.getY() + salesChart.getScaleX() + salesChart.getScaleY() + "");
        salesChart.setVerticalScrollBarEnabled(false);

        //Add a scroll listener, to do pagination
        activitiesList.addOnScrollListener(new PaginationScrollListener(this));

        // The returned view becomes the fragment's root, and its bound fields stay valid for
        // onResume and the click handlers.
        return view;
    }

//<-- --------------------------------------------------LIST ACTIVITIES HISTORY ADAPTER-------------------------------------------------->

    /**
     * Provide views to RecyclerView with data from ArrayList
     */
    class ActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public LayoutInflater inflater;
        public Context context;

        public ActivitiesAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Returns the total number of items in the data set hold by the adapter.
         *
         * @return The total number of items in this adapter.
         */
        @Override
        public int getItemCount() {
            // Reads the field each time it is called, so it reflects whichever list onClick last
            // assigned.
            return visibleTransactions.size();
        }

        //returns an item on specific position
        public MTH getItem(int position) {
            // An out-of-range position throws IndexOutOfBoundsException from the list.
            return visibleTransactions.get(position);
        }

        //deletes an child
        public final void removeItem(MTH item) {
            // Finds the first element equal to item. An item that is not in the list is ignored;
            // otherwise it is removed and the RecyclerView is told which position went away.
            int position = visibleTransactions.indexOf(item);
            if (position > -1) {
                visibleTransactions.remove(position);
                notifyItemRemoved(position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            AppUtils.logDebug(TAG, "Type: " + visibleTransactions.get(position).getChannel());
            // Rows whose getCode() is 1 map to type 200 and get a header holder. Any other row
            // uses its channel number as the view type.
            return visibleTransactions.get(position).getCode() == 1 ? 200 :
                    visibleTransactions.get(position).getChannel();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Types not matched below, such as channels 3 or 71, fall through to the cash-back
            // layout, so onBindViewHolder fills those rows as cash-back rows.
            if (viewType == 1) {

                return new CashBackViewHolder(inflater.inflate(R.layout.layout_list_item_activity_cash_back, parent, false));

            } else if (viewType == 200) {

                return new HeaderViewHolder(inflater.inflate(R.layout.header_layout, parent, false));

            } else if (viewType == 999) {

                return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));

            } else if (viewType == 2) {

                return new SalesViewHolder(inflater.inflate(R.layout.layout_list_item_activity_sales, parent, false));
            }

            return new CashBackViewHolder(inflater.inflate(R.layout.layout_list_item_activity_cash_back, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            // Binding is chosen by holder class rather than by view type, so each branch below
            // runs only for its own holder.
            final MTH item = visibleTransactions.get(position);

            if (viewHolder instanceof CashBackViewHolder) {
                CashBackViewHolder holder = (CashBackViewHolder) viewHolder;

                holder.customerNameText.setText(visibleTransactions.get(position).getReference());
                holder.typeText.setText(getTransactionTitle(visibleTransactions.get(position).getChannel(), visibleTransactions.get(position).getPriority()));
                holder.priceText.setText(String.format(Locale.ENGLISH, "AFN %s",
                        item.getFee()));
                // The operator is detected from the receipt value. When that gives -2, setBankLogo
                // leaves the logo image as it was.
                setBankLogo(holder.bankLogo, detectOperatorType(item.getReceipt()));
                // Channel 71 rows hide both the logo and the direction icon.
                if(visibleTransactions.get(position).getChannel() == 71)
                {
                    holder.bankLogo.setVisibility(View.GONE);
                    holder.directionIcon.setVisibility(View.GONE);
                }
                showPositiveSign(holder.categoryImage, visibleTransactions.get(position).getChannel());
                holder.dateText.setText("" + AppUtils.getRelativeTimeOrToday(item.getTimestamp() * 1000L));

                // Binding the last position writes the chart label from graphDay, so a
                // drawSalesChart call made afterwards uses it instead of the default label.
                if (position == getItemCount() - 1) {
                    graphLabel = getString(R.string.sales_graph2) + " " + (graphDay + 1) + " " + getString(R.string.day);
                }

                // State 0 shows the cancel text. INVISIBLE rather than GONE keeps the row's layout
                // the same size.
                if (item.getState() == 0) {
                    holder.cancelText.setVisibility(View.VISIBLE);
                } else {
                    holder.cancelText.setVisibility(View.INVISIBLE);
                }
            }

            if (viewHolder instanceof SalesViewHolder) {
                SalesViewHolder salesViewHolder = (SalesViewHolder) viewHolder;

                String customerName = visibleTransactions.get(position).getReference();
                // Without a reference name, the masked description is shown, so the description
                // must then have at least six characters for maskPhone.
                if (customerName == null || customerName.isEmpty()) {
                    customerName = maskPhone(visibleTransactions.get(position).getDescription());
                }

                salesViewHolder.customerNameText.setText(customerName);
                // The item count shown is the row's status value.
                salesViewHolder.itemCountText.setText(String.format(Locale.ENGLISH, "%d", visibleTransactions.get(position).getStatus()));
                salesViewHolder.priceText.setText(String.format(Locale.ENGLISH, "AFN %s", item.getFee()));
                salesViewHolder.dateText.setText("" + AppUtils.getRelativeTimeOrToday(item.getTimestamp() * 1000L));
                // Channel 4 shows the cancel text as it is, while channel 5 first replaces it with
                // the failed text.
                if (visibleTransactions.get(position).getChannel() == 4)
                    salesViewHolder.cancelText.setVisibility(View.VISIBLE);
                else if (visibleTransactions.get(position).getChannel() == 5) {
                    salesViewHolder.cancelText.setText(R.string.transaction_failed);
                    salesViewHolder.cancelText.setVisibility(View.VISIBLE);
                }

                // Priority 26 and priority 30 each set their own bank logo drawable. Other
                // priorities keep the logo the holder already had.
                if (visibleTransactions.get(position).getPriority() == 26)
                    salesViewHolder.bankLogo.setImageResource(R.drawable.azizi_afg);

                if (visibleTransactions.get(position).getPriority() == 30)
                    salesViewHolder.bankLogo.setImageResource(R.drawable.mpaisa);

                // Same label update as for cash-back rows, so the last row of any type sets it.
                if (position == getItemCount() - 1) {
                    graphLabel = getString(R.string.sales_graph2) + " " + (graphDay + 1) + " " + getString(R.string.day);
                }
            }

            if (viewHolder instanceof HeaderViewHolder) {
                HeaderViewHolder header = (HeaderViewHolder) viewHolder;
                // A header row shows the day text and the day total that groupByDay stored when it
                // built the row.
                header.dayText.setText(visibleTransactions.get(position).getTitle());
                header.totalText.setText(visibleTransactions.get(position).getAmount()
                        + " AFN");
                if (position == getItemCount() - 1) {
                    graphLabel = getString(R.string.sales_graph2) + " " + (graphDay + 1) + " " + getString(R.string.day);
                }
            }

            if (viewHolder instanceof LoadingViewHolder) {

            }
        }

        /**
         * Removes row 0 until the list is empty, sending one removal notice per row through
         * removeItem.
         */
        public void clearItems() {
            while (this.getItemCount() > 0) {
                removeItem(getItem(0));
            }
        }

        /**
         * Holder for view type 999, which only carries a progress bar.
         */
        class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView
                        .findViewById(R.id.progressBar);
            }
        }

        /**
         * Header row showing a day and its total
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView dayText, totalText;
            public LinearLayout rootLayout;

            /**
             * Looks up the day and total views once so that binding does not repeat findViewById.
             */
            public HeaderViewHolder(View view) {
                super(view);
                dayText = view.findViewById(R.id.tvDay);
                totalText = view.findViewById(R.id.tvTotalSell);
                rootLayout = view.findViewById(R.id.rootViewOfcashBack);
            }
        }

        /**
         * PROVIDES A REFERENCE TO THE VIEWS OF A CASH BACK ITEM
         */
        class CashBackViewHolder extends RecyclerView.ViewHolder {

            public TextView priceText, customerNameText, typeText, dateText, cancelText;
            public ImageView categoryImage, bankLogo, directionIcon;
            public LinearLayout rootLayout;

            /**
             * Looks up each row view once so that binding does not repeat findViewById.
             * directionIcon is only hidden for channel 71 rows.
             */
            public CashBackViewHolder(View itemView) {
                super(itemView);

                priceText = itemView.findViewById(R.id.tvTotalItemPrice);
                customerNameText = itemView.findViewById(R.id.tvCustomerName);
                bankLogo = itemView.findViewById(R.id.ivBankLogo);
                directionIcon = itemView.findViewById(R.id.ivTransactionDirection);
                typeText = itemView.findViewById(R.id.tvTransactionType);
                categoryImage = itemView.findViewById(R.id.ivCategoryImage);
                dateText = itemView.findViewById(R.id.tvDateItem);
                cancelText = itemView.findViewById(R.id.tvcancelTransaction);
                rootLayout = itemView.findViewById(R.id.rootViewOfcashBack);
            }
        }

        /**
         * PROVIDES A REFERENCE TO THE VIEWS OF A SALES ITEM
         */
        class SalesViewHolder extends RecyclerView.ViewHolder {

            public TextView customerNameText, itemCountText, priceText, dateText, cancelText;
            public ImageView bankLogo;
            public LinearLayout rootLayout;

            /**
             * Looks up each sales row view once so that binding does not repeat findViewById.
             */
            public SalesViewHolder(View view) {
                super(view);
                customerNameText = view.findViewById(R.id.tvCustomerName);
                itemCountText = view.findViewById(R.id.tvNumItems);
                priceText = view.findViewById(R.id.tvTotalItemPrice);
                dateText = view.findViewById(R.id.tvDateItem);
                cancelText = view.findViewById(R.id.tvcancelTransaction);
                bankLogo = view.findViewById(R.id.ivBankLogo);
                rootLayout = view.findViewById(R.id.rootViewOfcashBack);
            }
        }
    }
}
