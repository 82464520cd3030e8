/*
 * Feeds a spinner from its own AppType list instead of ArrayAdapter's internal store. Count, item
 * and id are read from that list, and both the closed row and the dropdown row show the item's
 * toString() in the platform simple_spinner_item text view.
 */
package app.adapters;

import af.hesab.app.merchant.model.AppType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AppTypeAdapter extends ArrayAdapter {


    public Context context;
    public ArrayList<AppType> appTypes;

    /**
     * No objects reach the superclass, so its list stays empty and every read goes through the
     * overrides below.
     */
    public AppTypeAdapter(Context context, int resourceId, ArrayList<AppType> appTypes) {

        super(context, resourceId);
        this.context = context;
        this.appTypes = appTypes;
    }

    /**
     * Keeps the list by reference; notifyDataSetChanged makes the spinner query getCount and the
     * row views again.
     */
    public void setAppTypes(ArrayList<AppType> appTypes) {
        this.appTypes = appTypes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appTypes.size();
    }


    @Override
    public AppType getItem(int position) {
        return appTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's type becomes its id, so a spinner's selected item id is that type, not the
        // position; equal types give equal ids.
        return appTypes.get(position).getType();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String appType = appTypes.get(position).toString();
        TextView itemTextView = currentView.findViewById(android.R.id.text1);
        // Padding is in pixels and is set on each call, whether the view is new or recycled.
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(appType);

        return currentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String appType = appTypes.get(position).toString();

        TextView itemTextView = (TextView) currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(appType);
        return currentView;
    }
}
