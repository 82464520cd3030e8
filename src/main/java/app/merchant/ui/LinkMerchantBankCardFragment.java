/*
 * Shows one linked account as a card with its masked number, bank name and logo, expiry, and
 * balance with its last update time. newInstance puts the account and card type into the
 * arguments, onCreate reads them, and onCreateView fills the views from them. A balance refresh
 * starts in onActivityResult with a PIN, which requestBalanceUpdate encrypts and posts; the
 * request callbacks then reach private state through the static get, set and call wrappers. Two
 * broadcast receivers are registered in onAttach and unregistered in onDetach, so those two
 * methods must stay paired.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.LinkedBankAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AuthPrefs;
import app.common.AppUtils;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.merchant.callbacks2.BankAccountCallback;
import app.network.ApiUrls;
import app.network.NetworkManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkMerchantBankCardFragment extends Fragment {

    /**
     * Locale.US keeps the digits fixed whatever the device locale; the pattern gives a two-digit
     * month, a spaced slash and a four-digit year.
     */
    public static final SimpleDateFormat expiryFormat = new SimpleDateFormat("MM / yyyy", Locale.US);
    public static final String logTag = LinkMerchantBankCardFragment.class.getSimpleName();
    /**
     * One Calendar is shared by every instance of this fragment, and showExpiryDate sets its time
     * before each format.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private BankAccountCallback listener;
    /**
     * Both receivers hold this fragment and are registered in onAttach for the
     * newAccountCardChanged and updateCardContent actions.
     */
    private BroadcastReceiver cardContentReceiver = new CardUpdateReceiver(this);
    private BroadcastReceiver newAccountReceiver = new BankInfoReceiver(this);

    public TextView bankFullNameView;
    public TextView accountNumberView;
    public TextView expiryDateView;
    private ImageView refreshButton;

    /**
     * Read from the "type" argument; type 2 decides whether expiryMillis is saved and restored
     * across recreation.
     */
    private int cardType;
    /**
     * Expiry in epoch milliseconds, set from outside through setExpiryMillis; a value of 0 is
     * treated as unset on restore.
     */
    private long expiryMillis;
    public ImageView bankLogo;
    private CardView cardView;

    private LinkedBankAccount account;
    private LinearLayout balanceLayout;
    private TextView balanceView;
    private TextView lastUpdatedView;
    private AuthPrefs session;
    public MyApp app;
    public TextView expiryLabelView;
    private ProgressDialog progressDialog;

    /**
     * The "bank_account" and "type" keys must match the ones onCreate reads back.
     */
    public static LinkMerchantBankCardFragment newInstance(LinkedBankAccount account, int type) {
        LinkMerchantBankCardFragment fragment = new LinkMerchantBankCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("bank_account", account);
        args.putInt("type", type);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This and the static members below give code holding a fragment reference access to private
     * fields and methods; each setter returns the value it wrote.
     */
    public static long setExpiryMillis(LinkMerchantBankCardFragment fragment, long expiryMillis) {
        fragment.expiryMillis = expiryMillis;
        return expiryMillis;
    }

    public static LinkedBankAccount getAccount(LinkMerchantBankCardFragment fragment) {
        return fragment.account;
    }

    public static LinkedBankAccount setAccount(LinkMerchantBankCardFragment fragment, LinkedBankAccount account) {
        fragment.account = account;
        return account;
    }

    public static void callHideExpiryForCardType(LinkMerchantBankCardFragment fragment, int type) {
        fragment.hideExpiryForCardType(type);
    }

    public static void callSetBankFullName(LinkMerchantBankCardFragment fragment, String name) {
        fragment.setBankFullName(name);
    }

    public static int getCardType(LinkMerchantBankCardFragment fragment) {
        return fragment.cardType;
    }

    public static void callShowExpiryDate(LinkMerchantBankCardFragment fragment, long timestamp) {
        fragment.showExpiryDate(timestamp);
    }

    public static void callUpdateBalance(LinkMerchantBankCardFragment fragment, LinkedBankAccount account) {
        fragment.updateBalance(account);
    }

    public static long getExpiryMillis(LinkMerchantBankCardFragment fragment) {
        return fragment.expiryMillis;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static void callHideProgress(LinkMerchantBankCardFragment fragment) {
        fragment.hideProgress();
    }

    /**
     * Only type 4 hides the expiry, and INVISIBLE keeps the space so the card layout does not
     * shift. Other types leave visibility unchanged, so whichever of this and showExpiryDate runs
     * last decides the final state.
     */
    private void hideExpiryForCardType(int type) {
        if (type == 4) {
            expiryDateView.setVisibility(View.INVISIBLE);
            expiryLabelView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes epoch milliseconds, formats them through the shared calendar and expiryFormat, and
     * always makes the date and its label visible, undoing an earlier hide.
     */
    private void showExpiryDate(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        expiryDateView.setText(expiryFormat.format(calendar.getTime()));
        expiryLabelView.setVisibility(View.VISIBLE);
        expiryDateView.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards to the callback found in onAttach; nothing happens without one or after onDetach
     * has cleared it.
     */
    public void notifyAccountChanged(LinkedBankAccount account) {
        if (listener != null) listener.onAccountLoaded(account);
    }

    /**
     * Puts userid, merchantPhoneNo and pin into a JSON object, encrypts its text with the app
     * session key, and passes only the wrapper holding "data" to the request.
     */
    private void requestBalanceUpdate(String accessCode) {
        showProgress("Updating your Balance");
        JSONObject dataJsonObject = new JSONObject();
        JSONObject encryptedData = new JSONObject();
        try {
            dataJsonObject.put("userid", session.getUserId());
            dataJsonObject.put("merchantPhoneNo", account.getMpaisaNumber());
            dataJsonObject.put("merchantPhoneNo", account.getAccountNumber());
            dataJsonObject.put("pin", accessCode);

            String encrypt = app.encryptWithSessionKey(dataJsonObject.toString());
            encryptedData.put("data", encrypt);

            AppUtils.logDebug(logTag, encrypt);
            // the PIN is left out of the logged clear data
            JSONObject logData = new JSONObject(dataJsonObject.toString());
            logData.remove("pin");
            AppUtils.logDebug(logTag, "Clear Data: " + logData.toString());
        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        if (account.getAccountType() == 3) {
            try {
                dataJsonObject.put("pin", accessCode);
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }

        String langCode = AppUtils.getLanguageCode(getActivity());
        // Runs before getNewKeyRsa and getSessionToken are read, keeping this order for the values
        // passed to the request below.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), getActivity(), session.getSessionKey());
        String newKeyRsa = session.getNewKeyRsa();
        String sessionToken = session.getSessionToken();

        // Replies go to BankDetailsCallback and failures to CardErrorListener, and both hold this
        // fragment.
        com.android.volley.toolbox.StringRequest requestNew = RequestFactory.newMerchantUploadRequest(ApiUrls.balanceInqueryUrl,
                new BankDetailsCallback(this), new CardErrorListener(this), encryptedData.toString(), langCode, newKeyRsa, sessionToken);

        NetworkManager.getInstance().getRequestQueue().add(requestNew);
    }

    /**
     * For types 2, 3 and 4, one leading zero is dropped and the digits are grouped by 3. For other
     * types, each character from index 3 up to the last two becomes X before grouping by 4; for
     * example, a 16-character number keeps its first 3 and last 2 characters with 11 Xs between
     * them.
     */
    private String maskAccountNumber(String number) {
        char[] maskedArr = number.toCharArray();
        if (account.getAccountType() != 2 && account.getAccountType() != 3 && account.getAccountType() != 4) {
            for (int i = 3; i < maskedArr.length - 2; ++i) {
                maskedArr[i] = 'X';
            }
            return AppUtils.groupWithDashesBy4(new String(maskedArr));
        } else {
            if (number.substring(0, 1).equals("0")) {
                number = number.substring(1);
            }
            return AppUtils.groupWithDashesBy3(number);
        }
    }

    /**
     * Replaces the held account, then shows the balance and the relative update time. updatedAt is
     * in seconds, so multiplying by 1000 gives milliseconds, for example 1700000000 becomes
     * 1700000000000. It also saves the balance to the session as text and sets the host activity
     * result to RESULT_OK.
     */
    private void updateBalance(LinkedBankAccount account) {
        AppUtils.logDebug(logTag, "Balance: " + account.getBalance());
        this.account = account;
        balanceView.setText(formatBalance());
        AppUtils.logDebug(logTag, "Updated UpdateDated: " + this.account.getUpdatedAt() * 1000L);
        lastUpdatedView.setText(AppUtils.getRelativeTimeOrJustNow(this.account.getUpdatedAt() * 1000L));

        session.setBalanceUser(account.getBalance() + "");
        getActivity().setResult(Activity.RESULT_OK);
    }

    private void setBankFullName(String name) {
        bankFullNameView.setText(name);
    }

    public CardView getCardView() {
        return cardView;
    }

    /**
     * A new dialog is created only when none is showing; while one shows, the call does nothing
     * and its message stays as it was.
     */
    private void showProgress(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already closed.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A balance of -1.0 shows as 0. A currency named Dollar in any letter case gives USD, and any
     * other name gives AFN; for example, 250.0 in dollar gives "250.0 USD".
     */
    private String formatBalance() {
        return String.format("%s %s", account.getBalance() != -1.0 ? String.valueOf(account.getBalance()) : "0",
                account.getCurrency().getName().equalsIgnoreCase("Dollar")
                        ? "USD"
                        : "AFN");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 13366 with RESULT_OK and a "pin" extra starts the balance request; any
        // other result is ignored.
        if (requestCode == 13366) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("pin")) {
                    AppUtils.logDebug(logTag, "onActivityResult after requestCode");
                    AppUtils.logDebug(logTag, resultCode + "ResultCode");
                    requestBalanceUpdate(data.getStringExtra("pin"));
                }

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment takes precedence over the host context; if neither implements
        // BankAccountCallback, listener stays null.
        listener = getParentFragment() instanceof BankAccountCallback
                ? (BankAccountCallback) getParentFragment() :
                getContext() instanceof BankAccountCallback ?
                        (BankAccountCallback) getContext() :
                        null;
        context.registerReceiver(newAccountReceiver, new IntentFilter("af.hesab.app.merchant.newAccountCardChanged"));
        context.registerReceiver(cardContentReceiver, new IntentFilter("af.hesab.app.merchant.updateCardContent"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If either key is absent, account stays null or cardType becomes 0; with no account,
            // onCreateView hides the refresh button.
            account = getArguments().getParcelable("bank_account");
            cardType = getArguments().getInt("type");
            AppUtils.logDebug(logTag, "CardType: " + cardType);
        }

        session = AuthPrefs.getInstance(getContext());
        app = MyApp.getAppInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_settings_card_view, container, false);

        cardView = view.findViewById(R.id.cardView);
        // The maximum elevation is eight times the current value, so an elevation of 4 gives 32.
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8);

        refreshButton = view.findViewById(R.id.ivRefreshBalance);
        bankLogo = view.findViewById(R.id.ivBankLogo);
        bankFullNameView = view.findViewById(R.id.tvBankFullName);
        accountNumberView = view.findViewById(R.id.tvAccountNum);
        expiryDateView = view.findViewById(R.id.tvExpiryDate);
        balanceView = view.findViewById(R.id.tvBalance);
        lastUpdatedView = view.findViewById(R.id.tvLastDate);
        balanceLayout = view.findViewById(R.id.llBalanceInquery);
        expiryLabelView = view.findViewById(R.id.tvExpiryDateLabel);

        if (account != null) {

            balanceLayout.setVisibility(View.VISIBLE);

            // Bank code 30 shows the Mpaisa number instead of the account number, and both are
            // turned into strings before masking.
            String num = account.getAccountNumber() + "";
            if (account.getBank().getCode() == 30) {
                num = "" + account.getMpaisaNumber();
            }
            num = maskAccountNumber(num);

            accountNumberView.setText(num);

            if (account.getAccountType() != 30 || account.getAccountType() == 1 || account.getAccountType() == 2 || account.getAccountType() == 3 || account.getAccountType() == 4) {
                balanceLayout.setVisibility(View.VISIBLE);
            }

            setBankFullName(account.getBank().getName());
            // The expiry is shown first and hidden afterwards for type 4 and bank code 30; running
            // the show later would leave it visible.
            showExpiryDate(account.getExpiryDate());
            AppUtils.setBankLogo(bankLogo, account.getBank().getCode());
            hideExpiryForCardType(account.getAccountType());
            // This replaces account and sets the activity result each time the view is created.
            updateBalance(account);

            lastUpdatedView.setText(AppUtils.getRelativeTimeOrJustNow(account.getUpdatedAt() * 1000L));

            if (account.getBank().getCode() == 30) {
                expiryDateView.setVisibility(View.INVISIBLE);
                expiryLabelView.setVisibility(View.INVISIBLE);
            }
        }

        // Only type 2 restores a saved expiry, and only a positive value is displayed.
        if (savedInstanceState != null && cardType == 2) {
            expiryMillis = savedInstanceState.getLong("expiry_date");
            if (expiryMillis > 0)
                showExpiryDate(expiryMillis);
        }

        // Without an account the button is removed from the layout, but its click listener is
        // still attached.
        if (account == null)
            refreshButton.setVisibility(View.GONE);

        refreshButton.setOnClickListener(new MPaisaPasswordClickListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // these calls stay paired with the registrations in onAttach.
        getActivity().unregisterReceiver(newAccountReceiver);
        getActivity().unregisterReceiver(cardContentReceiver);
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle stateBundle) {
        super.onSaveInstanceState(stateBundle);
        // Mirrors the restore in onCreateView: only type 2 saves, under the key expiry_date.
        if (cardType == 2)
            stateBundle.putLong("expiry_date", expiryMillis);
    }
}
