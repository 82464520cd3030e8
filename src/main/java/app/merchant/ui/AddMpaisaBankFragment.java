/*
 * Collects a phone number, a pin and an agent code for a new account, checks them, and builds the
 * JSON request body. newInstance stores the chosen Bank and its list position as arguments, and
 * onCreate reads them back along with the app instance and the session. onViewCreated connects the
 * fields to MpaisaAccountNumberWatcher, PinLengthWatcher and AddMpaisaAccountClickListener. Those
 * helpers reach the fragment through the static accessors at the end. Results go to the host
 * activity only if it implements JsonCallback, and the listener is cleared on detach.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Bank;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.merchant.callbacks2.JsonCallback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMpaisaBankFragment extends Fragment {
    private static final String ARG_PARAM1 = "bank";
    private static final String ARG_PARAM2 = "bankPosition";
    public static final String TAG = "x";
    public JsonCallback listener;
    public MyApp app;
    public AuthPrefs session;

    public Bank bank;
    public int bankPosition;
    public Button addButton;
    public EditText phoneField, pinField, agentCodeField;

    public AddMpaisaBankFragment() {
    }

    public static AddMpaisaBankFragment newInstance(Bank bank, int position) {
        AddMpaisaBankFragment fragment = new AddMpaisaBankFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, bank);
        args.putInt(ARG_PARAM2, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the request with fixed values: type "2", accountType "4", an empty holderName,
     * defaultAccount 0 and DetectIsBank 0. The ids are sent as strings, so a bankId of 7 becomes
     * "7". session is set in onCreate, so this is only usable after that. Returns null if any put
     * throws.
     */
    public final JSONObject buildAccountJson(String accountNumber, long bankId, long currency, String pin, String agentCode) {
        JSONObject accountJson = new JSONObject();
        try {
            // Adding "" turns the user id into a string, so the request carries it as text.
            accountJson.put("userid", session.getUserId() + "");
            accountJson.put("type", "2");
            accountJson.put("merchantPhoneNo", accountNumber);
            accountJson.put("holderName", "");
            accountJson.put("pin", pin);
            accountJson.put("accountType", "4");
            accountJson.put("defaultAccount", 0);
            accountJson.put("bankId", "" + bankId);
            accountJson.put("currencyId", "" + currency);
            accountJson.put("agentCode", agentCode);
            accountJson.put("DetectIsBank", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            accountJson = null;
        }
        return accountJson;
    }

    /**
     * If no host listener is attached, the account is dropped without any message.
     */
    public void notifyAccountCreated(JSONObject account) {
        if (listener != null) {
            listener.onJsonResult(account);
        }
    }

    /**
     * Runs the checks in a fixed order, shows only the first error, and returns false. The order
     * is: a bank is selected (position is not -1), the number is not empty, the number converts to
     * a local phone number, the raw input has at least 10 characters, the pin has exactly 4
     * characters, and the agent code is a positive integer. For example, a valid number with pin
     * "123" fails at the pin check even if the agent code is bad too.
     */
    public final boolean validateInput(int bankPosition, String accountNumber, String pin, String agentCode) {
        Toast errorToast;
        if (bankPosition == -1) {
            errorToast = Toast.makeText(MyApp.getAppInstance(), R.string.please_select_a_bank_toast, Toast.LENGTH_SHORT);
        } else if (accountNumber.isEmpty()) {
            errorToast = Toast.makeText(MyApp.getAppInstance(), R.string.enter_your_phone_number_text, Toast.LENGTH_SHORT);
        } else if (AppUtils.toLocalPhoneNumber(AppUtils.extractPhoneDigits(accountNumber)).isEmpty()) {
            errorToast = Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT);
        } else {

            // This length check uses the raw input, not the converted local number.
            if (accountNumber.length() < 10) {
                errorToast = Toast.makeText(MyApp.getAppInstance(), R.string.enter_a_valid_phone_mpaisa, Toast.LENGTH_SHORT);
            } else if (pin.isEmpty() || pin.length() != 4) {
                errorToast = Toast.makeText(MyApp.getAppInstance(), R.string.enter_a_valid_pin, Toast.LENGTH_SHORT);
            } else if (agentCode.isEmpty() || !AppUtils.isPositiveInt(agentCode)) {
                errorToast = Toast.makeText(MyApp.getAppInstance(), R.string.enter_a_agentcode, Toast.LENGTH_SHORT);
            } else {
                return true;
            }
        }
        // Every branch that reaches here has set errorToast; valid input returns true earlier.
        errorToast.show();
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement JsonCallback is accepted; it just never receives results.
        if (context instanceof JsonCallback) {
            listener = (JsonCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bank stays null and bankPosition stays 0, and 0 passes the -1 check.
        if (getArguments() != null) {
            bank = getArguments().getParcelable(ARG_PARAM1);
            bankPosition = getArguments().getInt(ARG_PARAM2);
        }
        app = MyApp.getAppInstance();
        // onCreate runs after onAttach, so getContext returns the host context here.
        session = AuthPrefs.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_mpaisa_bank_account, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so notifyAccountCreated stops sending results once the fragment has left
        // its host.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addButton = (Button) view.findViewById(R.id.btnAddAccount);
        phoneField = (EditText) view.findViewById(R.id.etMPaisaPhoneNum);
        pinField = (EditText) view.findViewById(R.id.etMpaisaPin);
        agentCodeField = (EditText) view.findViewById(R.id.etAgentCode);
        // The watchers and the click listener are created with the view, so they exist only while
        // it does.
        phoneField.addTextChangedListener(new MpaisaAccountNumberWatcher(this));
        pinField.addTextChangedListener(new PinLengthWatcher(this));
        addButton.setOnClickListener(new AddMpaisaAccountClickListener(this));
    }

    /**
     * These static wrappers let the separate listener classes reach the fragment's fields and
     * methods.
     */
    public static JSONObject createRequest(AddMpaisaBankFragment fragment, String accountNumber, long bankId, long currency, String pin, String agentCode) {
        return fragment.buildAccountJson(accountNumber, bankId, currency, pin, agentCode);
    }

    public static MyApp getApp(AddMpaisaBankFragment fragment) {
        return fragment.app;
    }

    public static EditText getPhoneField(AddMpaisaBankFragment fragment) {
        return fragment.phoneField;
    }

    public static EditText getPinField(AddMpaisaBankFragment fragment) {
        return fragment.pinField;
    }

    public static boolean validateInput(AddMpaisaBankFragment fragment, int bankPosition, String accountNumber, String pin, String agentCode) {
        return fragment.validateInput(bankPosition, accountNumber, pin, agentCode);
    }

    public static String getLogTag() {
        return AddMpaisaBankFragment.TAG;
    }

    public static int getBankPosition(AddMpaisaBankFragment fragment) {
        return fragment.bankPosition;
    }

    public static EditText getAgentCodeField(AddMpaisaBankFragment fragment) {
        return fragment.agentCodeField;
    }

    public static Bank getBank(AddMpaisaBankFragment fragment) {
        return fragment.bank;
    }
}
