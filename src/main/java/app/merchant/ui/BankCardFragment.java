/*
 * Shows one linked bank account as a card, or a blank card with an optional message and an add
 * button when no account was supplied. Each factory stores either the account or the message in
 * the arguments, onCreate reads them back, and onCreateView picks the layout by whether an account
 * exists. While resumed and holding an account, the fragment listens for two broadcast actions
 * through CardReceiver. Chosen accounts go to a parent fragment or host that implements
 * BankAccountCallback.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.merchant.callbacks2.BankAccountCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BankCardFragment extends Fragment {
    public ImageView bankLogo;
    public ImageView refreshButton;
    public TextView bankNameText;
    public TextView accountNumText;
    public TextView balanceText;
    public TextView expiryText;
    public TextView lastDateText;
    public CardView cardView;
    public String msg = "";
    public LinkedBankAccount bankAccount;
    public ProgressDialog progressDialog;
    public AuthPrefs prefs;
    public BankAccountCallback listener;
    public MyApp app;
    /**
     * Built with this fragment. It is registered in onResume and unregistered in onPause, both
     * only when an account is present, so the two calls stay paired.
     */
    public BroadcastReceiver balanceReceiver = new CardReceiver(this);

    /**
     * Static accessor for helper classes; it returns null for a blank card, which has no account.
     */
    public static LinkedBankAccount getBankAccount(BankCardFragment fragment) {
        return fragment.bankAccount;
    }

    public static String formatBalance(BankCardFragment fragment) {
        return fragment.formatBalance();
    }

    /**
     * For type 2 or 3 a second line is appended: the enterprise string for subtype 2, the
     * individual string for subtype 3, or nothing otherwise. Example: type 2, subtype 2 and name
     * "Bank" give "Bank", a newline, then the enterprise text. Type 1 shows the name alone.
     */
    public final void showBankName(int type, int subtype, String defValue) {
        String subType = "";
        if (subtype == 2) {
            subType = getActivity().getString(R.string.mpaisa_enterprise);
        }

        if (subtype == 3) {
            subType = getActivity().getString(R.string.mpaisa_individual);
        }

        if (type == 2 || type == 3) {
            bankNameText.setText(String.format("%s\n%s", defValue, subType));
        } else {
            bankNameText.setText(defValue);
        }
    }

    /**
     * Card factory: with this account stored, onCreateView inflates the full card layout.
     */
    public static BankCardFragment newInstance(LinkedBankAccount bankAccount) {
        BankCardFragment fragment = new BankCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("bank_account", bankAccount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Blank-card factory: no account is stored, so onCreateView inflates the add-account layout
     * and shows msg when it has non-blank text.
     */
    public static BankCardFragment newInstance(String msg) {
        BankCardFragment fragment = new BankCardFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports the account to the callback chosen in onAttach, when one is set.
     */
    public void selectBankAccount(LinkedBankAccount bankAccount) {
        if (listener != null) {
            listener.onAccountLoaded(bankAccount);
        }
    }

    public CardView getCardView() {
        return cardView;
    }

    /**
     * Gives "<balance> <currency>". The currency is USD when its name equals "Dollar" ignoring
     * case, otherwise AFN, and a balance of -1 shows as "0". Example: name "DOLLAR" with balance
     * -1 gives "0 USD". The account must be non-null.
     */
    public final String formatBalance() {
        String currency = "";

        if (bankAccount.getCurrency().getName().equalsIgnoreCase("Dollar")) {
            currency = "USD";
        } else {
            currency = "AFN";
        }

        String balance;
        if(bankAccount.getBalance() == -1){
            balance = "0";
        }else{
            balance = String.valueOf(bankAccount.getBalance());
        }

        return String.format("%s %s", balance, currency);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for request 13366 with RESULT_OK and an Intent carrying all three extras:
        // password, loginid and pinEnterprise. The login id and PIN are read only for account type
        // 2.
        if (requestCode == 13366 && resultCode == Activity.RESULT_OK && data!= null && data.hasExtra("password") && data.hasExtra("loginid")&& data.hasExtra("pinEnterprise")) {
            AppUtils.logDebug("CardFragment", "onActivityResult after requestCode");
            AppUtils.logDebug("CardFragment", resultCode + "ResultCode");
            String password =data.getStringExtra("password");
            String loginId = "";
            String pin = "";
            if (bankAccount.getAccountType() == 2) {
                loginId =data.getStringExtra("loginid");
                pin =data.getStringExtra("pinEnterprise");
            }
            bankAccount.getAccountType();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment takes precedence over the host context. If neither implements the
        // callback, listener stays null and selectBankAccount does nothing.
        if (getParentFragment() instanceof BankAccountCallback) {
            listener = (BankAccountCallback) getParentFragment();
        } else if (getContext() instanceof  BankAccountCallback) {
            listener = (BankAccountCallback) getContext();
        } else {
            listener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either key may be absent. Without bank_account the field stays null and the blank card
        // is shown, and without msg it keeps its empty default.
        if (getArguments() != null) {

            if (getArguments().containsKey("bank_account")) {
                bankAccount = getArguments().getParcelable("bank_account");
            }

            if (getArguments().containsKey("msg")) {
                msg = getArguments().getString("msg");
            }
        }

        app = MyApp.getAppInstance();
        prefs = AuthPrefs.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (bankAccount != null) {
            rootView = inflater.inflate(R.layout.fragment_card_view, container, false);
            bankLogo = (ImageView) rootView.findViewById(R.id.ivBankLogo);
            refreshButton = (ImageView) rootView.findViewById(R.id.ivRefreshBalance);
            bankNameText = (TextView) rootView.findViewById(R.id.tvBankFullName);
            accountNumText = (TextView) rootView.findViewById(R.id.tvAccountNum);
            balanceText = (TextView) rootView.findViewById(R.id.tvBalance);
            expiryText = (TextView) rootView.findViewById(R.id.tvExpiryDate);
            lastDateText = (TextView) rootView.findViewById(R.id.tvLastDate);

            // The number needs at least three characters or substring throws. Example:
            // "1234567890" splits into "1234567" and last3 "890".
            String acc = "" + bankAccount.getAccountNumber();
            String last3 = acc.substring(acc.length() - 3);
            acc = acc.substring(0, (acc.length() - 3));
            char ch[] = acc.toCharArray();

            String maskedNumber = acc;
            // Types 2 and 3 show the whole number grouped by three. Other types turn every
            // character before the last three into X and group by four. Example: "1234567890" of
            // type 1 becomes "XXXXXXX890" before grouping.
            if((bankAccount.getAccountType()==2)||(bankAccount.getAccountType()==3))
            {
                maskedNumber=AppUtils.groupWithDashesBy3(maskedNumber + last3);
            }else
            {
                // mask all but the last three digits
                for (int j = 0; j < ch.length; j++) {
                    ch[j] = 'X';
                }
                maskedNumber = new String(ch);
                maskedNumber = AppUtils.groupWithDashesBy4(maskedNumber + last3);

            }

            accountNumText.setText(maskedNumber);
            // getAccountType() feeds both type and subtype, so 2 and 3 get the second label line.
            showBankName(bankAccount.getAccountType(), bankAccount.getAccountType(), bankAccount.getBank().getName());
            // Types 2 and 3 hide the expiry. Others format getExpiryDate as epoch milliseconds in
            // MM/dd/yyyy with Locale.US, so the digits and field order ignore the device locale.
            if((bankAccount.getAccountType()==2)||(bankAccount.getAccountType()==3))
            {
                expiryText.setVisibility(View.GONE);
            }else
            {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(bankAccount.getExpiryDate());
                String myFormat = "MM/dd/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                expiryText.setText(sdf.format(cal.getTime()));
                expiryText.setVisibility(View.VISIBLE);

            }

            balanceText.setText(formatBalance());
            AppUtils.setBankLogo(bankLogo, bankAccount.getBank().getCode());
            // The stored update time is multiplied by 1000L in long arithmetic before it is logged
            // and turned into relative text.
            AppUtils.logDebug("CardFragment", "UpdatedDated: "+bankAccount.getUpdatedAt()*1000L);
            lastDateText.setText(AppUtils.getRelativeTimeOrJustNow(bankAccount.getUpdatedAt()*1000L));

            refreshButton.setOnClickListener(new PaisaPasswordClickListener(this));


        } else {
            rootView = inflater.inflate(R.layout.fragment_card_view_blank, container, false);
            ImageButton addButton = (ImageButton) rootView.findViewById(R.id.ibAddBankAccount);
            TextView msgView = (TextView) rootView.findViewById(R.id.tvMessage);

            // A blank or whitespace-only message leaves msgView with the visibility set in the
            // layout.
            if (msg != null && !msg.trim().isEmpty()) {
                msgView.setVisibility(View.VISIBLE);
                msgView.setText(msg);
            }

            addButton.setOnClickListener(new AddAccountClickListener(this));
        }

        // Both layouts must contain R.id.cardView, because it is looked up after either branch.
        // The maximum elevation becomes eight times the resting one; for example, 2 gives 16.
        cardView = (CardView) rootView.findViewById(R.id.cardView);
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        progressDialog = null;
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the condition in onResume. Unregistering a receiver that was never registered
        // throws IllegalArgumentException, so the two checks must match.
        if (bankAccount != null) {
            getActivity().unregisterReceiver(balanceReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (bankAccount != null) {
            // One receiver handles both the card-content action and the balance-inquiry update
            // action.
            String filter = "af.hesab.app.displayCardContent";
            IntentFilter loadAccountFilter = new IntentFilter(filter);
            loadAccountFilter.addAction("af.hesab.app.merchant.updateBalanceInquery");
            getActivity().registerReceiver(balanceReceiver, loadAccountFilter);
        }
    }
}
