/*
 * Shows one linked bank account as a page. newInstance packs the account and its pager numbers
 * into arguments, and onCreate unpacks them. onViewCreated binds the views and wires the
 * change-default and delete buttons to click listeners. Those listeners read position and counts
 * through the static getters and call requestChangeDefault or requestDelete, which forward to the
 * host context when it implements AccountActionListener. The listener is held only between
 * onAttach and onDetach, so requests outside that window are dropped.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.model.LinkedBankAccount;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.common.AppUtils;

public class BankAccountPageFragment extends Fragment {

    public static final String logTag = "Mb";
    private LinkedBankAccount account;
    /**
     * -1 marks a value not read from arguments; the click listeners act on nothing when
     * pagerBankCount is -1 or 0.
     */
    private int position = -1;
    private int pagerCount = -1;
    private int pagerBankCount = -1;
    /**
     * Set only when the host context implements the interface; otherwise it stays null and both
     * request methods do nothing.
     */
    private AccountActionListener listener;
    private TextView bankNameView;
    private TextView accountNumberView;
    private TextView currencyView;
    private Button changeDefaultButton;
    private Button deleteButton;
    private CheckBox defaultCheckBox;

    public static int getPosition(BankAccountPageFragment fragment) {
        return fragment.position;
    }

    /**
     * Values travel through the arguments Bundle rather than fields, so they survive the framework
     * recreating the fragment.
     */
    public static BankAccountPageFragment newInstance(LinkedBankAccount account, int position, int pagerCount, int pagerBankCount) {
        BankAccountPageFragment fragment = new BankAccountPageFragment();
        Bundle args = new Bundle();
        args.putParcelable("bankAccount", account);
        args.putInt("position", position);
        args.putInt("pagerCount", pagerCount);
        args.putInt("pagerBankCount", pagerBankCount);
        fragment.setArguments(args);

        return fragment;
    }

    public static int getPagerCount(BankAccountPageFragment fragment) {
        return fragment.pagerCount;
    }

    public static int getPagerBankCount(BankAccountPageFragment fragment) {
        return fragment.pagerBankCount;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static LinkedBankAccount getAccount(BankAccountPageFragment fragment) {
        return fragment.account;
    }

    /**
     * Picks a localized banner for type 2 or 3; any other type leaves the banner empty.
     */
    private void setBankNameText(int accountType, int type, String bankName) {
        String banner = "";
        if (type == 2) {
            banner = getString(R.string.mpaisa_enterprise);
        }

        if (type == 3) {
            banner = getString(R.string.mpaisa_individual);
        }
        // Example: accountType 3 with name Bank shows Bank, a space, then the individual banner;
        // accountType 1 shows Bank alone.
        bankNameView.setText((accountType == 2 || accountType == 3) ? String.format("%s %s", bankName, banner) : bankName);
    }

    private void bindAccount(LinkedBankAccount bankAccount) {
        // Types 2 and 3 group the number in fours with dashes and other types in threes;
        // concatenation with "" turns the number into a String first.
        String accountNumber = bankAccount.getAccountType() == 2 || bankAccount.getAccountType() == 3 ?
                AppUtils.groupWithDashesBy4("" + bankAccount.getAccountNumber()) :
                AppUtils.groupWithDashesBy3("" + bankAccount.getAccountNumber());

        setBankNameText(bankAccount.getAccountType(), bankAccount.getAccountType(), bankAccount.getBank().getName());
        accountNumberView.setText(accountNumber);
        // Types 2 and 3 show the fixed afghani label instead of the account's own currency.
        if (bankAccount.getAccountType() == 2 || bankAccount.getAccountType() == 3) {
            currencyView.setText(R.string.cur_afghani);
        } else {
            currencyView.setText(bankAccount.getCurrency().getName());
        }
        defaultCheckBox.setChecked(bankAccount.isDefaultAccount());
    }

    public void requestChangeDefault(LinkedBankAccount account) {
        if (listener != null) {
            listener.onSetDefaultAccount(account);
        }
    }

    public void requestDelete(LinkedBankAccount account) {
        if (listener != null) {
            listener.onDeleteAccount(account);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AccountActionListener) {
            listener = (AccountActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fragment built by newInstance has arguments; without them the counts keep their
        // -1 defaults and account stays null.
        if (getArguments() != null) {
            account = getArguments().getParcelable("bankAccount");
            position = getArguments().getInt("position");
            pagerBankCount = getArguments().getInt("pagerBankCount");
            pagerCount = getArguments().getInt("pagerCount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_bank, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops requests from reaching a host the fragment has left.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bankNameView = view.findViewById(R.id.tvBankName);
        accountNumberView = view.findViewById(R.id.tvAccountNum);
        currencyView = view.findViewById(R.id.tvCurrency);
        changeDefaultButton = view.findViewById(R.id.btnChangeDA);
        defaultCheckBox = view.findViewById(R.id.cbDefaultAccount);
        deleteButton = view.findViewById(R.id.btnDeleteAccount);

        // Binding comes after the lookups because bindAccount writes to four of the views found
        // above.
        bindAccount(account);

        changeDefaultButton.setOnClickListener(new ChangeAccountClickListener(this));

        deleteButton.setOnClickListener(new DeleteAccountClickListener(this));
    }

    public interface AccountActionListener {
        void onSetDefaultAccount(LinkedBankAccount account);

        void onDeleteAccount(LinkedBankAccount account);
    }
}
