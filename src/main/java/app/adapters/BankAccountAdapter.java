/*
 * Backs a spinner of linked bank accounts held in the adapter's own list. Each row, closed or
 * dropped down, shows only the account number in the platform simple_spinner_item view, while the
 * id reported for a row is the account's id. No setter exists here, so the list can only be
 * replaced by building a new adapter.
 */
package app.adapters;

import af.hesab.app.merchant.model.LinkedBankAccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BankAccountAdapter extends ArrayAdapter<LinkedBankAccount> {


    public Context context;
    public ArrayList<LinkedBankAccount> bankAccounts;

    public BankAccountAdapter(Context context, int resourceId, ArrayList<LinkedBankAccount> bankAccounts) {

        // Typed to LinkedBankAccount but given no objects, so ArrayAdapter's own list stays empty
        // and the overrides below carry the data.
        super(context, resourceId);
        this.context = context;
        this.bankAccounts = bankAccounts;
    }

    @Override
    public int getCount() {
        return bankAccounts.size();
    }


    @Override
    public LinkedBankAccount getItem(int position) {
        return bankAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // getSelectedItemId on the spinner therefore returns the account id, not the selected
        // position.
        return bankAccounts.get(position).getAccountId();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String accountNumber = bankAccounts.get(position).getAccountNumber();
        TextView itemTextView = currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(accountNumber);

        return currentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView itemTextView = (TextView) currentView.findViewById(android.R.id.text1);

        // A position outside the list throws IndexOutOfBoundsException from get.
        LinkedBankAccount bankAccount = bankAccounts.get(position);

        // Padding is in pixels and is reapplied on every call, since convertView may be a recycled
        // row.
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(bankAccount.getAccountNumber());
        return currentView;
    }
}
