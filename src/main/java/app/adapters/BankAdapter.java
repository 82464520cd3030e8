/*
 * Shows Bank objects in a spinner from a list the adapter keeps, with the bank's toString() as the
 * row text in both the closed view and the dropdown. A row's id is the bank's code. getBanks
 * returns the same list reference that getItem reads, so changes made through it reach the spinner
 * once notifyDataSetChanged runs.
 */
package app.adapters;

import af.hesab.app.merchant.model.Bank;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BankAdapter extends ArrayAdapter<Bank> {

    /**
     * Log tag for the debug line written each time a row is drawn.
     */
    public static final String TAG = "e";

    public Context context;
    public ArrayList<Bank> banks;

    public BankAdapter(Context context, int resourceId, ArrayList<Bank> banks) {

        super(context, resourceId);
        this.context = context;
        this.banks = banks;
    }

    public ArrayList<Bank> getBanks() {
        return banks;
    }

    /**
     * Swaps the reference and triggers a redraw, which calls getCount and the row views again.
     */
    public void setBanks(ArrayList<Bank> banks) {
        this.banks = banks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banks.size();
    }


    @Override
    public Bank getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Equal codes give equal ids; the spinner's selected item id is this code.
        return banks.get(position).getCode();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView itemTextView = (TextView) currentView.findViewById(android.R.id.text1);

        String bankName = banks.get(position).toString();
        // Written on every call, so scrolling the dropdown logs one line per row shown.
        Log.d(TAG, String.format("BankName: %s", bankName));

        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(bankName);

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

        String bankName = banks.get(position).toString();
        Log.d(TAG, String.format("BankName: %s", bankName));

        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(bankName);
        return currentView;
    }
}
