/*
 * Runs a screen where a merchant cashes in money for a customer. It requests the merchant's bank
 * account list, shows one swipeable card per page, checks the customer phone and amount, asks for
 * a PIN in a separate activity, and then posts the cash-in request. onCreate starts the account
 * load and builds a pager over the fragments list, whose first entry is a placeholder card.
 * onPageSelected tracks which account the visible card maps to. Both network calls encrypt a JSON
 * body with the session key and queue a Volley request whose callbacks receive this activity. The
 * steps must run in order: button tap, validation, PIN activity under request code 13366, then
 * submitCashIn from onActivityResult.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.merchant.callbacks.CardRatioLayoutListener;
import app.merchant.callbacks.CashInResponseCallback;
import app.merchant.callbacks.CashInNetworkCallback;
import app.merchant.callbacks.CashInSubmitResponseCallback;
import app.merchant.callbacks.CashInErrorCallback;
import app.merchant.callbacks.CashInLinkAccountClickListener;
import app.merchant.callbacks2.BankAccountCallback;
import app.merchant.callbacks2.CardViewAdapter;
import app.adapters.BankAccountAdapter;
import app.merchant.ui.BankCardFragment;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.RsaKeyEncryptor;
import app.common.AuthPrefs;
import app.common.AppUtils;
import app.common.CardPageListener;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CashInByMerchantActivityLikeHesabPay extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, BankAccountCallback {

    public static final String TAG = CashInByMerchantActivityLikeHesabPay.class.getSimpleName();

    public EditText amountInput, phoneInput;
    public Button cashInButton;
    public Double amount = 0.0;


    /**
     * Account behind the card on screen, set only by onPageSelected; null until the first page
     * change or when the shown page has no matching account.
     */
    public LinkedBankAccount selectedAccount;
    /**
     * Holds the selected account's type, not the pager position, and falls back to 0 when no
     * account is selected.
     */
    public int selectedIndex;


    public ProgressDialog progressDialog;

    public MyApp app;
    public BankAccountAdapter spinnerAdapter;


    public boolean isCashInInProgress = false;

    public boolean isPinRequested = false;

    public ConnectivityReceiver connectivityReceiver;


    /**
     * Accounts in pager order: entry i belongs to the card at position i, and pages past the end
     * of this list map to no account.
     */
    public ArrayList<LinkedBankAccount> accounts = new ArrayList<>();

    /**
     * Pages the pager shows; the adapter reads this list on every call and instantiateItem writes
     * restored instances back into it.
     */
    public ArrayList<BankCardFragment> fragments = new ArrayList<>();

    // Loading state fields
    public boolean isLoadingAccounts = false;
    /**
     * Within this class both flags change only through loadBankAccountsNow and the static setters;
     * while accountsLoaded is false, onCreate and each connectivity broadcast with a network can
     * trigger a load.
     */
    public boolean accountsLoaded = false;

    public AuthPrefs userSession;

    public ViewPager viewPager;

    public AccountPagerAdapter pagerAdapter;
    public CardPageListener pageTransformer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        // applyStoredLanguage is called before setContentView so that any locale it sets is in
        // effect when the layout's strings are inflated.
        setContentView(R.layout.activity_cash_in_by_merchant_like_hesab_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        app = MyApp.getAppInstance();
        userSession = AuthPrefs.getInstance(this);
        amountInput = (EditText) findViewById(R.id.etAmountUserWant);
        phoneInput = (EditText) findViewById(R.id.etNumberUser);
        cashInButton = (Button) findViewById(R.id.btnCashinMpaisa);
        viewPager = (ViewPager) findViewById(R.id.bankAccountViewpager);

        cashInButton.setOnClickListener(this);

        viewPager.getViewTreeObserver()
                .addOnGlobalLayoutListener(new CardRatioLayoutListener(this));
        connectivityReceiver = new CashInByMerchantActivityLikeHesabPay.ConnectivityReceiver();

        // accountsLoaded is false on a fresh instance, so creation starts a load;
        // loadBankAccountsNow ignores the call when a load is already running.
        if (!accountsLoaded) {
            loadBankAccountsNow();
        }


        spinnerAdapter = new BankAccountAdapter(this,
                R.layout.support_simple_spinner_dropdown_item, accounts);

        spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        // A single placeholder card is added before setupViewPager, so the pager starts with one
        // page even while accounts are still loading.
        BankCardFragment fragment = BankCardFragment
                .newInstance("Add M-Paisa individual account to use AirTime service.");

        fragments.add(fragment);

        // setupViewPager creates pageTransformer, so it has to run before setEnlarged below or
        // that call would hit null.
        setupViewPager();
        viewPager.addOnPageChangeListener(this);
        pageTransformer.setEnlarged(true);
    }


    // Replaces the stored account of the same type with the updated one
    @Override
    public void onAccountLoaded(LinkedBankAccount account) {
        AppUtils.logDebug(TAG, "Interface updating the BankAccount");
        // Matches by getAccountId using ==; the first match is replaced and the loop stops, and an
        // account with no match is dropped rather than appended.
        for(int i=0; i < accounts.size(); ++i) {
            if(accounts.get(i).getAccountId() == account.getAccountId()) {
                accounts.set(i, account);
                return;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // not used
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // not used
    }

    @Override
    public void onPageSelected(int position) {
        // Typing is cleared on each page change so an amount or phone entered for one card does
        // not carry over to the next.
        clearInputFields();
        // getAccountAt returns null for pages past the account list, such as the placeholder page
        // when no accounts exist.
        this.selectedAccount = pagerAdapter.getAccountAt(position);
        this.selectedIndex = selectedAccount != null ? selectedAccount.getAccountType() : 0;
    }


    /**
     * Reacts to connectivity broadcasts while the activity is started, retrying an unfinished
     * account load and mirroring the network state into the session.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isNetworkConnected = app.isNetworkConnected();

            // loadBankAccounts does nothing if a load is already running, so repeated broadcasts
            // start at most one request at a time.
            if(isNetworkConnected && !accountsLoaded) {
                loadBankAccounts(CashInByMerchantActivityLikeHesabPay.this);
            }
            // The session's connected flag is written only when it differs from the current
            // network state.
            if(userSession.isConnected() != isNetworkConnected){
                userSession.setConnected(isNetworkConnected);
            }
        }
    }

    public final void clearInputFields(){
        amountInput.setText("");
        phoneInput.setText("");
    }

    public final void loadBankAccountsNow() {
        // Guards against overlapping loads: the flag is set here and, within this class, cleared
        // only through setLoadingAccounts; onResume relies on it to re-show the dialog.
        if (!isLoadingAccounts) {
            isLoadingAccounts = true;
            showProgressDialog(getString(R.string.loading_bank_accounts));

            final JSONObject data = new JSONObject();
            final JSONObject dataToSend = new JSONObject();
            try {
                //create the json object

                data.put("userid", userSession.getUserId());
                // The user id is encrypted with the session key and wrapped as the "data" field,
                // so the body sent is an object with that single field.
                String encryptedData = app.encryptWithSessionKey(data.toString());
                dataToSend.put("data", encryptedData);
                AppUtils.logDebug(TAG, encryptedData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String localeString = AppUtils.getLanguageCode(CashInByMerchantActivityLikeHesabPay.this);
            // encryptAndStore runs before getNewKeyRsa and getSessionToken are read, so whatever
            // it stores in the session is what this request carries.
            new RsaKeyEncryptor().encryptAndStore(userSession.getNewKeyAes(),
                    CashInByMerchantActivityLikeHesabPay.this,
                    userSession.getSessionKey());
            String rsaKey = userSession.getNewKeyRsa();
            String sesionToken = userSession.getSessionToken();

            // Success goes to CashInResponseCallback and failure to CashInNetworkCallback, both
            // given this activity; the dialog shown above stays up until something hides it.
            StringRequest displayBankReq = RequestFactory
                    .newMerchantUploadRequest(
                            ApiUrls.displayBankUrl,
                            new CashInResponseCallback(this),
                            new CashInNetworkCallback(this),
                            dataToSend.toString(), localeString, rsaKey, sesionToken);

            NetworkManager.getInstance().getRequestQueue().add(displayBankReq);
        }
    }

    public final void submitCashIn(String phone, String amount, String agentPin) {
        // If the loading dialog is still showing, showProgressDialog keeps it and its message
        // instead of showing the cash-in one.
        showProgressDialog(getString(R.string.cashin_progress));

        final JSONObject data = new JSONObject();
        final JSONObject dataToSend = new JSONObject();
        try {
            //create the json object
            data.put("userid", userSession.getUserId());
            data.put("merchantId", userSession.getMerchantId());
            // The amount is sent as the typed string, not as a parsed number.
            data.put("amount", amount);
            data.put("customerMsisdn", phone);
            data.put("agentPin", agentPin);

            String encryptedData = app.encryptWithSessionKey(data.toString());
            dataToSend.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String localeString = AppUtils.getLanguageCode(CashInByMerchantActivityLikeHesabPay.this);
        // Same encryption and header steps as loadBankAccountsNow, in the same order, so the key
        // is stored before getNewKeyRsa is read.
        new RsaKeyEncryptor().encryptAndStore(userSession.getNewKeyAes(), CashInByMerchantActivityLikeHesabPay.this, userSession.getSessionKey());
        String rsaKey = userSession.getNewKeyRsa();
        String sesionToken = userSession.getSessionToken();

        StringRequest sendCashInReq = RequestFactory.newMerchantUploadRequest(
                        ApiUrls.cashInByMerchantUrl,
                        new CashInSubmitResponseCallback(this),
                        new CashInErrorCallback(this),
                        dataToSend.toString(), localeString, rsaKey, sesionToken);

        NetworkManager.getInstance().getRequestQueue().add(sendCashInReq);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnCashinMpaisa) {
            // With no account the user is offered the link-account dialog, and neither validation
            // nor the PIN step runs.
            if (accounts.isEmpty()) {
                showAddBankDialog();
                Toast.makeText(app, R.string.please_link_your_merchant_account, Toast.LENGTH_SHORT).show();
                return;
            }

            // The PIN screen gets the account of the page currently shown, or the first account
            // when no page has been selected yet or the shown page has no account.
            LinkedBankAccount acct = selectedAccount != null ? selectedAccount : accounts.get(0);
            String amount = amountInput.getText().toString();
            String phone = phoneInput.getText().toString();

            boolean valid = validateInputs(phone, amount);

            if (valid) {
                Intent passwordIntent = new Intent(CashInByMerchantActivityLikeHesabPay.this, MPaisaPasswordActivity.class);
                // The PIN screen gets the account type and, under "phone", the value of
                // getAccountNumber() + getAccountId().
                passwordIntent.putExtra("type", acct.getAccountType());
                passwordIntent.putExtra("phone", acct.getAccountNumber() + acct.getAccountId());
                // 13366 must match the check in onActivityResult, which submits only for this
                // request code.
                startActivityForResult(passwordIntent, 13366);
            }
        }
    }


    public final boolean validateInputs(String customerPhone, String amount) {
        // Phone is checked before amount and the first failure returns, so at most one error toast
        // shows per tap.
        if (!validatePhone(customerPhone))
            return false;
        if (!validateAmount(amount))
            return false;

        return true;
    }


    public final boolean validatePhone(String customerPhone){
        if (customerPhone.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_customer_phone_number_text, Toast.LENGTH_SHORT).show();
            return false;
        }

        // other numbers must convert to a local Afghan phone number
        else if(customerPhone != null
                && !customerPhone.startsWith("019")
                && !customerPhone.startsWith("19")) {
                String afghanistanLocalPhone = AppUtils.toLocalPhoneNumber(AppUtils.extractPhoneDigits(customerPhone));
            if(afghanistanLocalPhone.isEmpty()) {
                Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // success validation for phone no
        return true;
    }

    /**
     * Null, "", "0" and non-numeric input are rejected first; any value below 50 is rejected next, so "0.0" and
     * "49.99" fail while "50" passes.
     */
    public boolean validateAmount(String amt) {
        if(amt == null || amt.equals("") || amt.equals("0") || !AppUtils.isNumber(amt)){
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_sufficient_amouunt, Toast.LENGTH_SHORT).show();
            return false;
        } else if(Double.parseDouble(amt) < 50) {
            Toast.makeText(MyApp.getAppInstance(), R.string.amount_limit_msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public final void showProgressDialog(String message) {
        Log.d(TAG, "showProgressDialog: ");
        // A new dialog is created only when none is showing, so a second call while one is up
        // keeps the first message; after onStop nulls the field the next call builds a fresh one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(CashInByMerchantActivityLikeHesabPay.this);
            progressDialog.setMessage(message);
            // Not cancelable, so the back key cannot dismiss it while a request is running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public static void hideProgressDialogStatic(CashInByMerchantActivityLikeHesabPay main) {
        main.hideProgressDialog();
    }

    public final void hideProgressDialog() {
        Log.d(TAG, "hideProgressDialog: ");
        // Does nothing when no dialog exists or it is already hidden, so it can be called
        // repeatedly from any callback or lifecycle step.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so broadcasts arrive only while started; the
        // pair must stay balanced because unregistering a receiver that is not registered throws.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        // onPause runs before onStop and has already hidden the dialog, so dropping the reference
        // here leaves the next showProgressDialog to build a new one.
        progressDialog = null;
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // After handling Up the event still falls through to super, and the method returns
            // super's result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static pass-throughs that expose this instance's fields and methods to code holding a
     * reference to it; each setter returns the value it just stored.
     */
    public static ViewPager getViewPager(CashInByMerchantActivityLikeHesabPay main) { return main.viewPager; }
    public static ArrayList<LinkedBankAccount> setAccounts(CashInByMerchantActivityLikeHesabPay main, ArrayList<LinkedBankAccount> accs) {
        main.accounts = accs;
        return main.accounts;
    }
    public static boolean setLoadingAccounts(CashInByMerchantActivityLikeHesabPay main, boolean state) {
        main.isLoadingAccounts = state;
        return main.isLoadingAccounts;
    }

    public static ArrayList<BankCardFragment> setFragments(CashInByMerchantActivityLikeHesabPay main, ArrayList<BankCardFragment> fragments) {
        main.fragments = fragments;
        return main.fragments;
    }

    public static void clearInputs(CashInByMerchantActivityLikeHesabPay main) { main.clearInputFields(); }

    public static boolean setAccountsLoaded(CashInByMerchantActivityLikeHesabPay main, boolean state) {
        main.accountsLoaded = state;
        return main.accountsLoaded;
    }

    /**
     * Keeps loadBankAccountsNow's guard, so calling it during a running load has no effect.
     */
    public static void loadBankAccounts(CashInByMerchantActivityLikeHesabPay main) {
        main.loadBankAccountsNow();
    }

    public static AuthPrefs getUserSession(CashInByMerchantActivityLikeHesabPay main) { return main.userSession; }

    public static MyApp getApp(CashInByMerchantActivityLikeHesabPay main) { return main.app; }
    public static String getTag() { return TAG; }

    public static ArrayList<LinkedBankAccount> getAccounts(CashInByMerchantActivityLikeHesabPay main) { return main.accounts; }
    public static boolean isAccountsLoaded(CashInByMerchantActivityLikeHesabPay main) { return main.accountsLoaded; }
    public static ArrayList<BankCardFragment> getFragments(CashInByMerchantActivityLikeHesabPay main) { return main.fragments; }
    public static void setupViewPagerStatic(CashInByMerchantActivityLikeHesabPay main) { main.setupViewPager(); }
    public static CardPageListener getPageTransformer(CashInByMerchantActivityLikeHesabPay main) { return main.pageTransformer; }

    public final void showAddBankDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.add_bank_first);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog_add_bank);
        CardView cvAddBank = (CardView) dialog.findViewById(R.id.cvAddBank);

        cvAddBank.setOnClickListener(new CashInLinkAccountClickListener(
                CashInByMerchantActivityLikeHesabPay.this));

        // The dialog is built non-cancelable and then made cancelable before show, so it can be
        // dismissed; tapping the card hands control to CashInLinkAccountClickListener.
        dialog.setCancelable(true);
        dialog.show();
    }

    public final void setupViewPager() {
        // The scale passed in is dpToPx(1.0), the pixel size of one dp, which the adapter returns
        // from getScale.
        pagerAdapter = new AccountPagerAdapter(getSupportFragmentManager(),
                LinkMerchantAccountActivity.dpToPx(1.0, MyApp.getAppInstance()));
        viewPager.setAdapter(pagerAdapter);
        // pageTransformer is replaced on every call, so setEnlarged has to be applied after the
        // last setupViewPager.
        pageTransformer = new CardPageListener(viewPager, pagerAdapter);
        viewPager.setPageTransformer(false, pageTransformer);
        // Keeps one page on each side of the current one built, so neighbouring cards exist while
        // swiping.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Pager adapter that serves the activity's fragments list as pages and gives the page
     * transformer each page's card view and scale.
     */
    private class AccountPagerAdapter extends FragmentStatePagerAdapter
            implements CardViewAdapter {

        public float ratio;

        public AccountPagerAdapter(FragmentManager fm, float ratio) {
            super(fm);
            this.ratio = ratio;
        }

        @Override
        public float getScale() {
            return ratio;
        }

        @Override
        public CardView getCardView(int position) {
            // Reads through the static getter, so it sees the current fragments list even after
            // setFragments replaces it.
            return getFragments(CashInByMerchantActivityLikeHesabPay.this)
                    .get(position).getCardView();
        }

        public LinkedBankAccount getAccountAt(int position) {
            // position <= size - 1 means position < size; with an empty list the bound is -1 so
            // every page maps to null, and with two accounts and three pages page 2 returns null.
            if (position <= getAccounts(CashInByMerchantActivityLikeHesabPay.this).size() - 1) {
                return getAccounts(CashInByMerchantActivityLikeHesabPay.this).get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // Page count follows fragments, not accounts, so there can be more cards than
            // accounts.
            return getFragments(CashInByMerchantActivityLikeHesabPay.this).size();
        }

        @Override
        public Fragment getItem(int position) {
            return getFragments(CashInByMerchantActivityLikeHesabPay.this).get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter may return a fragment restored from saved state instead of
            // one from getItem; storing it back keeps getCardView pointing at the card on screen,
            // and every page must be a BankCardFragment or the cast fails.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            getFragments(CashInByMerchantActivityLikeHesabPay.this)
                    .set(position, (BankCardFragment) fragment);
            return fragment;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "RequestCode: %d, Result Code: %d", requestCode, resultCode));

        // Only a successful result for request code 13366 that carries a "pin" extra triggers the
        // submit; a cancelled result or a missing pin does nothing.
        if (requestCode == 13366 && resultCode == RESULT_OK && data != null && data.hasExtra("pin")) {
            AppUtils.logDebug(TAG, "onActivityResult after requestCode");
            AppUtils.logDebug(TAG, resultCode + "ResultCode");
            String pin = data.getStringExtra("pin");

            // The amount and phone are read again from the fields rather than carried through the
            // PIN screen, so they hold whatever the fields contain when the result arrives.
            String amount = amountInput.getText().toString();
            String customerPhone = phoneInput.getText().toString();

            submitCashIn(customerPhone, amount, pin);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog while the screen is not in front; onResume restores it if the account
        // load is still running.
        hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the loading dialog is restored here; a cash-in dialog hidden in onPause is not
        // shown again.
        if(isLoadingAccounts) {
            showProgressDialog(getString(R.string.loading_bank_accounts));
        }
    }
}
