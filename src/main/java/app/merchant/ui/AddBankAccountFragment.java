/*
 * Collects a bank card account from the merchant: number, holder name, merchant ID, CVV2, currency
 * and expiry date, for the bank and currency list handed in through newInstance. onAttach
 * registers a receiver for the expiry-date action on the application context and takes the host as
 * a JsonCallback when it implements one; onDetach undoes both. A tap on the expiry field opens
 * ExpiryDatePickerFragment seeded with expiryCalendar, which onSaveInstanceState and onViewCreated
 * carry across re-creation. validateInputs checks the form and buildAccountJson builds the request
 * body, taking the expiry string from the static expiryDate shared by all instances, not from
 * expiryCalendar.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Bank;
import af.hesab.app.merchant.model.Currency;
import af.hesab.app.merchant.model.ParcelableDate;

import app.adapters.CurrencyAdapter;
import app.common.AuthPrefs;
import app.merchant.callbacks2.JsonCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankAccountFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "q";

    /**
     * Set in onCreate from the "bank" argument; stays null when the fragment was created without
     * arguments.
     */
    public Bank bank;

    public AddBankAccountFragment() {
        //do nothing
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Stores bank, bankPosition and currencies in the arguments bundle under the keys onCreate
     * reads back; the framework keeps arguments when it re-creates the fragment, which it does not
     * do for constructor parameters.
     */
    public static AddBankAccountFragment newInstance(Bank bank, int bankPosition,
                                                     ArrayList<Currency> currencies) {

        AddBankAccountFragment fragment = new AddBankAccountFragment();
        Bundle args = new Bundle();
        args.putParcelable("bank", bank);
        args.putParcelableArrayList("currencies", currencies);
        args.putInt("bankPosition", bankPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This static pass-through and those below read or call the matching instance member of the
     * given fragment unchanged; setExpiryCalendar and setExpiryDate return their argument so a
     * caller can use the value inline.
     */
    public static Calendar getExpiryCalendar(AddBankAccountFragment fragment) {
        return fragment.expiryCalendar;
    }

    public static Calendar setExpiryCalendar(AddBankAccountFragment fragment, Calendar calendar) {
        fragment.expiryCalendar = calendar;
        return calendar;
    }

    public static JSONObject buildAccountJson(AddBankAccountFragment fragment, String accountNumber,
                                              String holderName, String merchantCode, String cvv2,
                                              long bankId, long currencyId, long accountTypeId) {
        return fragment.buildAccountJson(accountNumber, holderName, merchantCode, cvv2,
                bankId, currencyId, accountTypeId);
    }

    public static boolean validateInputs(AddBankAccountFragment fragment, String accountNumber,
                                         String holderName, String merchantId, String cvv2,
                                         long bankId, long currencyId) {
        return fragment.validateInputs(accountNumber, holderName, merchantId, cvv2, bankId, currencyId);
    }

    public static int getBankPosition(AddBankAccountFragment fragment) {
        return fragment.bankPosition;
    }

    public static Bank getBank(AddBankAccountFragment fragment) {
        return fragment.bank;
    }

    public static EditText getExpiryDateField(AddBankAccountFragment fragment) {
        return fragment.expiryDateField;
    }

    public static MyApp getApp(AddBankAccountFragment fragment) {
        return fragment.app;
    }

    public static EditText getAccountNumberField(AddBankAccountFragment fragment) {
        return fragment.accountNumberField;
    }

    public static EditText getHolderNameField(AddBankAccountFragment fragment) {
        return fragment.holderNameField;
    }

    public static EditText getMerchantIdField(AddBankAccountFragment fragment) {
        return fragment.merchantIdField;
    }

    public static EditText getCvv2Field(AddBankAccountFragment fragment) {
        return fragment.cvv2Field;
    }

    public static Spinner getCurrencySpinner(AddBankAccountFragment fragment) {
        return fragment.currencySpinner;
    }

    /**
     * Replaced in onCreate by the "currencies" argument; this list is what the spinner adapter in
     * onViewCreated shows.
     */
    public ArrayList<Currency> currencies = new ArrayList<>();

    public Spinner currencySpinner;

    public EditText accountNumberField;

    public EditText holderNameField;

    public EditText cvv2Field;

    public EditText merchantIdField;

    public EditText expiryDateField;

    /**
     * Stays null until a date is restored in onViewCreated or assigned through setExpiryCalendar;
     * validateInputs returns true only when it is non-null.
     */
    public Calendar expiryCalendar;

    /**
     * Static, so one value is shared by every instance and outlives any single fragment; it is
     * what buildAccountJson sends as "expiryDate", and it changes only through setExpiryDate.
     */
    public static String expiryDate = "";

    public MyApp app;
    public AuthPrefs authPrefs;
    public JsonCallback listener;

    /**
     * Created with the fragment, registered in onAttach and unregistered in onDetach; the two must
     * stay paired, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public BroadcastReceiver expiryDateReceiver = new AddBankAccountExpiryDateReceiver(this);

    public int bankPosition;


    /**
     * Numeric ids are sent as strings by appending "", e.g. bankId 7 becomes "7", while
     * defaultAccount and DetectIsBank go as the numbers 0 and 1 and accountType is always the
     * string "5". Returns null if a put throws JSONException, so callers must check for null.
     */
    public final JSONObject buildAccountJson(String accountNumber, String holderName,
                                             String merchantCode, String cvv2, long bankId,
                                             long currencyId, long accountTypeId) {

        JSONObject jsonAccount = new JSONObject();
        try {
            // Needs authPrefs, which onCreate assigns, so this must not run before onCreate.
            jsonAccount.put("userid", authPrefs.getUserId() + "");
            jsonAccount.put("accountNumber", accountNumber);
            jsonAccount.put("holderName", holderName);
            jsonAccount.put("merchantCode", merchantCode);
            jsonAccount.put("cvv2", cvv2);

            jsonAccount.put("expiryDate", expiryDate);

            jsonAccount.put("accountType", "5");
            jsonAccount.put("defaultAccount", 0);
            jsonAccount.put("bankId", bankId + "");
            jsonAccount.put("currencyId", currencyId + "");
            jsonAccount.put("DetectIsBank", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonAccount;
    }

    /**
     * Results reach the host only while it is attached and implements JsonCallback; otherwise they
     * are dropped silently.
     */
    public void notifyResult(JSONObject result) {
        if (listener != null) {
            listener.onJsonResult(result);
        }
    }


    /**
     * Checks run in a fixed order, and only the first failing one shows its toast before false is
     * returned; -1 for bankId or currencyId means nothing is selected. The toasts use the
     * application instance as context, so they need no attached activity.
     */
    public final boolean validateInputs(String accountNumber, String holderName, String merchantId,
                                        String cvv2, long bankId, long currencyId) {
        if (bankId == -1) {
            Toast.makeText(MyApp.getAppInstance(), R.string.please_select_a_bank_toast, Toast.LENGTH_SHORT).show();

        } else if (accountNumber.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_account_number_toast, Toast.LENGTH_SHORT).show();

        } else if (accountNumber.length() < 12) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_valid_account_number, Toast.LENGTH_SHORT).show();

        } else if (holderName.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_holder_name, Toast.LENGTH_SHORT).show();

        } else if (merchantId.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_merchant_id, Toast.LENGTH_SHORT).show();

        } else if (cvv2.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_card_cvv, Toast.LENGTH_SHORT).show();

        } else if (currencyId == -1) {
            Toast.makeText(MyApp.getAppInstance(), R.string.select_country_type_toast, Toast.LENGTH_SHORT).show();

        } else if (hasExpiryDate()) {
            return true;
        }

        return false;
    }

    public final boolean hasExpiryDate() {
        return expiryCalendar != null;
    }

    public static String setExpiryDate(String expiryDate) {
        AddBankAccountFragment.expiryDate = expiryDate;
        return expiryDate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on the application context, not the activity, so onDetach must unregister
        // from that same instance.
        MyApp.getAppInstance().registerReceiver(expiryDateReceiver,
                new IntentFilter("af.hesab.app.merchant.expiry_date_changed"));
        if (context instanceof JsonCallback) {
            listener = (JsonCallback) context;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the expiry field routes clicks here; any other id falls through without action.
        switch (v.getId()) {
            case R.id.etExpDate:
                Calendar calendar = null;
                if (expiryCalendar != null) {
                    calendar = expiryCalendar;
                }
                ParcelableDate parcelableDate = null;
                // Passes the current expiry to the picker so it reopens on that date;
                // Calendar.MONTH is zero-based, so March goes in as 2. With no date yet, the
                // picker gets null.
                if (calendar != null) {
                    parcelableDate = new ParcelableDate(
                            calendar.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.YEAR));
                }
                ExpiryDatePickerFragment fragment = ExpiryDatePickerFragment.newInstance(parcelableDate);
                fragment.show(getChildFragmentManager(), "datePicker");
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bank stays null, currencies stays the empty list and bankPosition
        // stays 0.
        if (getArguments() != null) {
            bank = getArguments().getParcelable("bank");
            currencies = getArguments().getParcelableArrayList("currencies");
            bankPosition = getArguments().getInt("bankPosition");
        }

        app = MyApp.getAppInstance();
        authPrefs = AuthPrefs.getInstance(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_azizi_bank_account, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        MyApp.getAppInstance().unregisterReceiver(expiryDateReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the expiry as day, zero-based month and year under "expiryDateCalendar"; null is
        // stored when no date was chosen, and onViewCreated then skips restoring it. The static
        // expiryDate is not held by the instance, so it needs no saving here.
        Calendar calendar = null;
        if (expiryCalendar != null)
            calendar = expiryCalendar;

        ParcelableDate date = null;
        if (calendar != null) {
            date = new ParcelableDate(calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }

        outState.putParcelable("expiryDateCalendar", date);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button addBankAccountButton = view.findViewById(R.id.btnAddAccount);
        currencySpinner = view.findViewById(R.id.spCurrencies);
        accountNumberField = view.findViewById(R.id.etAccountNum);
        holderNameField = view.findViewById(R.id.etHolderName);
        merchantIdField = view.findViewById(R.id.etMerchantID);
        cvv2Field = view.findViewById(R.id.etcvv2);
        expiryDateField = view.findViewById(R.id.etExpDate);

        CurrencyAdapter currencyAdapter = new CurrencyAdapter(getContext(),
                android.R.layout.simple_spinner_item, currencies);
        currencySpinner.setAdapter(currencyAdapter);
        // Submission is handled by CardSubmitListener, which receives this fragment.
        addBankAccountButton.setOnClickListener(new CardSubmitListener(this));

        //calendar input, set date to previous


        if (savedInstanceState != null) {
            ParcelableDate parcelableDate = savedInstanceState.getParcelable("expiryDateCalendar");
            if (parcelableDate != null) {
                // A fresh Calendar holds the current time and set replaces only year, month and
                // day, so the restored expiry keeps the time of day at which it was restored.
                expiryCalendar = Calendar.getInstance();
                expiryCalendar.set(parcelableDate.getYear(), parcelableDate.getMonth(),
                        parcelableDate.getDay());
            }
        }

        accountNumberField.addTextChangedListener(new AccountNumberWatcher(this));

        // Clicks on the expiry field arrive in onClick, which opens the date picker.
        expiryDateField.setOnClickListener(this);

    }


}
