/*
 * Hosts the merchant home screen: a four-page pager driven by a bottom navigation bar, a balance
 * header, and a snackbar that reports connectivity. On create it applies the stored language,
 * builds the views and pages, and shows the stored default balance. On start it registers its two
 * broadcast receivers, starts FCM registration when Google Play Services is usable, and requests
 * the linked bank accounts. Tapping the balance image either opens MPaisaPasswordActivity, whose
 * returned PIN drives an encrypted balance request, or shows AddBankDialogFragment. resolvingError
 * is shared by onStart, the Play Services error dialog, onActivityResult and the saved instance
 * state.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;
import af.hesab.app.merchant.services.FCMRegistrationService;
import af.hesab.app.merchant.view.NonSwipeAbleViewPager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.merchant.callbacks.MainActivityErrorListener;
import app.merchant.callbacks.MainActivityFlagRunnable;
import app.merchant.callbacks.MainActivityReceiver;
import app.merchant.callbacks.MainAccountsResponseListener;
import app.merchant.callbacks.MainBalanceResponseListener;
import app.merchant.callbacks.MainErrorListener;
import app.merchant.callbacks.MainNavigationItemListener;
import app.merchant.callbacks.MainNetworkReceiver;
import app.merchant.callbacks2.BooleanCallback;
import app.merchant.ui.ActivitiesFragment;
import app.merchant.ui.AddBankDialogFragment;
import app.merchant.ui.MoreFragment;
import app.merchant.ui.MyShopFragment;
import app.merchant.ui.ServicesFragment;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        BooleanCallback {
    public static final String TAG = "MainActivity";
    public MyApp app;
    public boolean processing;
    /**
     * True until the first back press on page 0; while it is false, the next back press on page 0
     * exits.
     */
    public boolean firstBackPressPending = true;
    /**
     * When true, a zero or negative default balance opens the balance dialog in its negative mode.
     */
    public boolean zeroBalanceWarned;
    public AuthPrefs session;
    public String userId;
    /**
     * Static, so the last selected page index is shared by every instance of this activity.
     */
    public static int selectedTab;
    /**
     * Built by onFlagChanged as the status prefix plus the connected or unavailable message; it is
     * empty when initViews creates the snackbar.
     */
    public String networkStatus = "";
    public LinkedBankAccount bankAccount;

    public RelativeLayout profileLayout;
    public ImageView balanceUserImage;
    public TextView balanceText;
    public Snackbar snackbar;

    /**
     * Both receivers are registered in onStart and unregistered in onStop, so they only fire while
     * the activity is visible.
     */
    public BroadcastReceiver connectivityReceiver = new MainNetworkReceiver(this);
    public BroadcastReceiver viewsNotificationReceiver = new MainActivityReceiver(this);

    public BottomNavigationView bottomNavigation;
    public CoordinatorLayout coordinatorContainer;
    public AppBarLayout appBarLayout;
    public NonSwipeAbleViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Bottom-bar taps go to this listener, while onPageSelected keeps the bar in step when the
     * pager page changes.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new MainNavigationItemListener(this);
    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * The snackbar text is refreshed on every call, but the toast and snackbar only appear when
     * the flag differs from the connection state stored in the session, which is then updated.
     */
    @Override
    public void onFlagChanged(final boolean updatedFlag) {
        String msg2 =  updatedFlag ? getString(R.string.connection) : getString(R.string.network_avilable);
        Log.d(TAG, "onReceive: " + msg2);
        networkStatus = getString(R.string.network_status) + msg2;
        snackbar.setText(networkStatus);
        if (session.isConnected() != updatedFlag) {
            session.setConnected(updatedFlag);
            Toast.makeText(app, msg2, Toast.LENGTH_SHORT).show();
            // A connected state flashes briefly, but a lost connection keeps the snackbar up until
            // the state changes again.
            if (updatedFlag) {
                snackbar.setDuration(Snackbar.LENGTH_SHORT);
            } else {
                snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
            }
            snackbar.show();
        }
    }

    /**
     * Records the page and syncs the bottom bar: page 0 maps to the services item, 1 to my shop, 2
     * to activity and 3 to more.
     */
    @Override
    public void onPageSelected(int position) {
        selectedTab = position;
        // The app bar with the balance header is visible only on page 0.
        if (position == 1 || position == 2 || position == 3) {
            appBarLayout.setVisibility(View.GONE);
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
        }
        MenuItem menuItem = null;
        switch (position) {
            case 0:
                menuItem = bottomNavigation.getMenu().findItem(R.id.iSevices);
                break;
            case 1:
                menuItem = bottomNavigation.getMenu().findItem(R.id.iMyShop);
                break;
            case 2:
                menuItem = bottomNavigation.getMenu().findItem(R.id.iActivity);
                break;
            case 3:
                menuItem = bottomNavigation.getMenu().findItem(R.id.iMore);
                break;
        }
        // An index outside 0 to 3 leaves the bar's checked item unchanged.
        if (menuItem != null) menuItem.setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only the balance image is handled; any other view id does nothing.
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.ivBalanceUser) {
            Log.d(TAG, "onClick: " + session.getMerchantUserBalanceDef());

            if (session.getMerchantUserBalanceDef() != null) {
                // When the default-account flag is 1, the balance comes from
                // MPaisaPasswordActivity and not from the stored value. Only account type 4 starts
                // that screen, which passes the type and default phone number and returns its PIN
                // to onActivityResult under request code 13366.
                if (session.getMerchantUserDefaultAccount() == 1) {

                    int accountType = Integer.parseInt(session.getMerchantUserAccountTypeDef());

                    if (accountType == 4) {
                        Intent intent = new Intent(this, MPaisaPasswordActivity.class);
                        intent.putExtra("type", Integer.parseInt(session.getMerchantUserAccountTypeDef()));
                        intent.putExtra("phone", session.getMerchantUserDefaultNum());
                        startActivityForResult(intent, 13366);
                    } else {
                        Toast.makeText(app, "Sorry It is not mPaisa account ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    double balance = Double.parseDouble(session.getMerchantUserBalanceDef());
                    // For example, a stored balance of "0.0" with zeroBalanceWarned set opens the
                    // negative dialog, while "0.0" with it unset opens the normal one.
                    if (balance <= 0 && zeroBalanceWarned) {
                        showBalanceDialog(true);
                    } else {
                        showBalanceDialog(false);
                    }
                }
            } else {
                showBalanceDialog(false);
            }
        }
    }

    /**
     * Shows AddBankDialogFragment, which gets this activity and the negative flag.
     */
    public final void showBalanceDialog(boolean negative) {
        FragmentManager fm = getSupportFragmentManager();
        AddBankDialogFragment bankDialogFragment = new AddBankDialogFragment(this, negative);
        bankDialogFragment.show(fm, "2131821287");
    }

    /**
     * Sends the PIN and the default merchant phone to the balance inquiry endpoint. The inner JSON
     * is encrypted with the session key and wrapped under "data". The reply goes to
     * MainBalanceResponseListener and failures to MainErrorListener. If the JSON build throws, the
     * stack trace is printed and the request is still sent, with whatever part of the body was
     * built.
     */
    public final void updateBalance(final String pin) {
        showProgress("Updating your Balance...");
        JSONObject jsonObjectHeader = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", session.getUserId());
            jsonObject.put("merchantPhoneNo", session.getMerchantUserDefaultNum());
            jsonObject.put("pin", pin);
            String requestObject = jsonObject.toString();
            String jsonUploadObject = app.encryptWithSessionKey(requestObject);
            jsonObjectHeader.put("data", jsonUploadObject);
            AppUtils.logDebug(TAG, jsonUploadObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String language = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor enc = new RsaKeyEncryptor();
        // This runs before the next line reads getNewKeyRsa, which becomes the key argument of the
        // request.
        enc.encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());

        String rsaKey = session.getNewKeyRsa();
        // Volley sends the request on the shared NetworkManager queue, so this method returns
        // before any reply.
        com.android.volley.toolbox.StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.balanceInqueryUrl,
                new MainBalanceResponseListener(this),
                new MainErrorListener(this),
                jsonObjectHeader.toString(),
                language, rsaKey, session.getSessionToken());
        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * The stored language is applied before setContentView, so the layout inflates with it.
     * Icepick and the resolving_error key restore state saved by onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        icepick.Icepick.restoreInstanceState(this, savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            resolvingError = savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
        }
        session = AuthPrefs.getInstance(this);
        userId = session.getUserId() + "";

        initViews();
        // initViews must have run, because it binds balanceText. The stored balance is parsed and
        // shown to one decimal in the default locale, for example 1234.56 becomes "1234.6 AFN".
        double balanceAmount = Double.parseDouble(session.getMerchantUserBalanceDef());
        String formatedBalance = String.format("%.1f", balanceAmount);
        balanceText.setText(formatedBalance + " " + "AFN");
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        viewPager.addOnPageChangeListener(this);

        app.getBasketItemCount();
    }

    public void resetResolvingError() {
        resolvingError = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The new AES key is also cleared in onPause and before a back-press exit.
        session.clearNewAesKey();
    }

    /**
     * Binds the views and creates the snackbar, then fills the page list before the adapter reads
     * it and hands the pager to the adapter.
     */
    public final void initViews() {
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigation.inflateMenu(R.menu.navigation);
        coordinatorContainer = findViewById(R.id.container);
        viewPager = findViewById(R.id.view_pager);
        profileLayout = findViewById(R.id.rvProfileLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        balanceUserImage = findViewById(R.id.ivBalanceUser);
        balanceText = (TextView) findViewById(R.id.tvBalanceUser);
        snackbar = Snackbar.make(coordinatorContainer, networkStatus, Snackbar.LENGTH_SHORT);

        initFragments();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 is above the four pages, so every page stays attached once created.
        viewPager.setOffscreenPageLimit(5);
        balanceUserImage.setOnClickListener(this);
    }

    /**
     * The order of these adds fixes the page indexes 0 to 3 that MainNavigationItemListener relies on. Calling this again
     * would append duplicate pages.
     */
    public final void initFragments() {
        ServicesFragment servicesFragment =  ServicesFragment.newInstance();
        MyShopFragment myShopFragment =  MyShopFragment.newInstance();
        ActivitiesFragment activitiesFragment = ActivitiesFragment.newInstance();
        MoreFragment moreFragment = MoreFragment.newInstance();


        fragments.add(servicesFragment);
        fragments.add(myShopFragment);
        fragments.add(activitiesFragment);
        fragments.add(moreFragment);
    }

    /**
     * The two request-code checks are independent. A PIN result under 13366 triggers
     * updateBalance, and the Play Services resolution result under REQUEST_RESOLVE_ERROR clears
     * resolvingError so onStart may check again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 13366 && resultCode == RESULT_OK && data != null && data.hasExtra("pin")) {
            AppUtils.logDebug(TAG, "onActivityResult after requestCode");
            AppUtils.logDebug(TAG, resultCode + "ResultCode");
            String pin = data.getStringExtra("pin");
            Log.d(TAG, "onActivityResult: pin received");
            updateBalance(pin);
        }

        if (requestCode == REQUEST_RESOLVE_ERROR) {
            resolvingError = false;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * From pages 1 to 3, back returns to page 0 instead of leaving. On page 0, the first press
     * only shows a toast and arms a second press.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(0);
        } else if (!firstBackPressPending) {
            session.clearNewAesKey();
            super.onBackPressed();
        } else {
            firstBackPressPending = false;
            Toast.makeText(this, R.string.back_to_exit, Toast.LENGTH_SHORT).show();
            // MainActivityFlagRunnable runs on the main thread 5000 ms after the first press.
            new Handler().postDelayed(new MainActivityFlagRunnable(this), 5000);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the same key that onCreate reads back.
        savedInstanceState.putBoolean(STATE_RESOLVING_ERROR, resolvingError);
        icepick.Icepick.saveInstanceState(this, savedInstanceState);

    }

    /**
     * Registration is done here each time the activity becomes visible, to pair with the
     * unregister calls in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(viewsNotificationReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsNotificationReceiver"));
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // While a resolution dialog is pending, the Play Services check is skipped, so another
        // dialog cannot be stacked on top of it.
        if (!resolvingError) {
            if (checkPlayServices()) {
                Intent mIntent = new Intent(this, FCMRegistrationService.class);
                startService(mIntent);
            }
        }
        // Runs on every start, but loadBankAccounts sends nothing while an earlier load is still
        // flagged.
        loadBankAccounts();
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A user-resolvable error sets
     * resolvingError and shows the error dialog; any other error shows a device-not-supported
     * toast. Both cases return false, so onStart skips FCM registration.
     */
    public boolean checkPlayServices() {
        com.google.android.gms.common.GoogleApiAvailability googleAPI = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                resolvingError = true;
                showErrorDialog(resultCode);

            } else {
                Toast.makeText(this, R.string.devic_not_supported, Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    public final void showErrorDialog(int errorCode) {
        FragmentManager fm = getSupportFragmentManager();
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(errorCode);
        errorDialogFragment.show(fm, "errordialog");
    }

    /**
     * Static so the system can recreate it. The error code travels in its arguments bundle, so the
     * code is still there after recreation.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        public static ErrorDialogFragment newInstance(int errorCode) {
            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_error", errorCode);
            errorDialogFragment.setArguments(bundle);
            return errorDialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int errorCode = this.getArguments().getInt("dialog_error");
            // Passes REQUEST_RESOLVE_ERROR so the resolution result comes back to the hosting
            // activity's onActivityResult.
            return com.google.android.gms.common.GoogleApiAvailability.getInstance()
                    .getErrorDialog(this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Dismissal clears resolvingError on the host. If the fragment is no longer attached,
            // getActivity is null and nothing is reset.
            MainActivity activity = (MainActivity) this.getActivity();
            if (activity != null) {
                activity.resetResolvingError();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(viewsNotificationReceiver);
        unregisterReceiver(connectivityReceiver);

    }
    @Override
    public void onPause() {
        super.onPause();
        session.clearNewAesKey();
    }

    /**
     * Broadcasts a refresh of the notification count and the basket count when the activity
     * returns from being stopped, and clears the bank-change-send-money flag if it is set.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart is Called");
        sendBroadcast(new Intent("af.hesab.app.merchant.RE_REQUEST_NOTI_MSG_COUNT_RECEIVER"));
        sendBroadcast(new Intent("af.hesab.app.merchant.updateNumberOfItemsInBasketReceiver"));
        Log.d(TAG, "onRestart is Called: " + session.isBankChangeSendMoney());
        if (session.isBankChangeSendMoney()) {
            Log.d(TAG, "onRestart is Called2: " + session.isBankChangeSendMoney());
            session.setBankChangeSendMoney(false);
        }

    }
    public final void hideProgressDialog() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public ProgressDialog progressDialog;

    /**
     * A new dialog is made only when none is showing, so a call while one is visible keeps the old
     * message.
     */
    public final void showProgress(String msg) {
        if (progressDialog == null || !progressDialog.isShowing()){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }
    /**
     * Set while a Play Services error dialog is pending. It is cleared by the dialog's dismissal,
     * by the resolution result, or through resetResolvingError.
     */
    public boolean resolvingError;
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    private static final String STATE_RESOLVING_ERROR = "resolving_error";

    /**
     * Guards loadBankAccounts against sending a second request while it is true.
     */
    public boolean bankAccountsLoading;


    /**
     * Sends the user id, encrypted with the session key and wrapped under "data", to the bank
     * account endpoint. The reply goes to MainAccountsResponseListener and errors go to
     * MainActivityErrorListener.
     */
    public final void loadBankAccounts() {
        Log.d(TAG, "Calling getMyBankAccounts");
        if (!bankAccountsLoading) {
            Log.d(TAG, "Calling getMyBankAccounts 2");
            // Set before the request is queued, so a repeated onStart in the meantime sends
            // nothing.
            bankAccountsLoading = true;
            JSONObject jsonObjectHeader = new JSONObject();
            JSONObject jsonObjectBody = new JSONObject();
            try {
                jsonObjectHeader.put("userid", session.getUserId());
                String jsonUploadObject = app.encryptWithSessionKey(jsonObjectHeader.toString());
                jsonObjectBody.put("data", jsonUploadObject);
                AppUtils.logDebug(TAG, jsonUploadObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String language = AppUtils.getLanguageCode(this);
            RsaKeyEncryptor enc = new RsaKeyEncryptor();
            enc.encryptAndStore(session.getNewKeyAes(),
                    getApplication(), session.getSessionKey());

            String rsaKey = session.getNewKeyRsa();
            com.android.volley.toolbox.StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.displayBankUrl,
                    new MainAccountsResponseListener(this),
                    new MainActivityErrorListener(this),
                    jsonObjectBody.toString(),
                    language, rsaKey, session.getSessionToken());
            NetworkManager.getInstance().getRequestQueue().add(request);
        }
    }
    /**
     * Pages come straight from the fragments list, so the page count and order are whatever
     * initFragments added.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }


    /**
     * The new-task and clear-task flags remove this activity's task, so back from
     * WelcomePageActivity cannot return here.
     */
    public final void openWelcomePageActivity() {
        Intent intent = new Intent(this, WelcomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
