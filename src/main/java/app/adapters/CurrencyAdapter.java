/*
 * Lists Currency objects in a spinner from the adapter's own list, showing getName() rather than
 * toString() in both the closed row and the dropdown. Each row is built from the platform
 * simple_spinner_item layout. A row's id is the currency's code, and setCurrencies swaps the list
 * and redraws.
 */
package app.adapters;

import af.hesab.app.merchant.model.Currency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CurrencyAdapter extends ArrayAdapter<Currency> {

    public Context context;
    public ArrayList<Currency> currencies;

    public CurrencyAdapter(Context context,int resourceId, ArrayList<Currency> currencies) {

        // The base adapter is given only the layout id and no items, so the overrides below are
        // the only data source.
        super(context,resourceId);
        this.context = context;
        this.currencies = currencies;
    }

    /**
     * The list is held by reference, not copied; a null list makes the next getCount throw
     * NullPointerException.
     */
    public void setCurrencies(ArrayList<Currency> currencies){
        this.currencies=currencies;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return currencies.size();
    }


    @Override
    public Currency getItem(int position) {
        return currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A spinner's getSelectedItemId therefore returns the currency code.
        return currencies.get(position).getCode();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; only its padding and text are overwritten.
        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String currencyName =currencies.get(position).getName();
        TextView itemTextView = (TextView) currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16,8,16,8);
        itemTextView.setText(currencyName);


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

        Currency currency = currencies.get(position);

        String currencyName = currency.getName();
        // Padding values are pixels, set on each call because the row may be recycled.
        itemTextView.setPadding(16,8,16,8);
        itemTextView.setText(currencyName);

        return currentView;
    }
}
