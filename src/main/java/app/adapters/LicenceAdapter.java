/*
 * Drives a spinner from a Licence list the adapter owns, not from ArrayAdapter's store. Count and
 * items come from that list, the row id is the licence's type, and both the closed and dropdown
 * rows show toString() in the platform simple_spinner_item view.
 */
package app.adapters;

import af.hesab.app.merchant.model.Licence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LicenceAdapter extends ArrayAdapter {


    public Context context;
    public ArrayList<Licence> licences;

    public LicenceAdapter(Context context, int resourceId, ArrayList<Licence> licences) {

        // The superclass receives no objects, so its own list stays empty and the overrides carry
        // the data.
        super(context, resourceId);
        this.context = context;
        this.licences = licences;
    }

    /**
     * The reference is kept, then notifyDataSetChanged makes the spinner re-read the count and
     * rows.
     */
    public void setLicences(ArrayList<Licence> licences) {
        this.licences = licences;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return licences.size();
    }


    @Override
    public Licence getItem(int position) {
        return licences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Two licences of the same type share an id; a spinner's selected item id is this type,
        // not the position.
        return licences.get(position).getType();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String licence = licences.get(position).toString();
        TextView itemTextView = currentView.findViewById(android.R.id.text1);
        // Padding is in pixels and is reset on every call, since a recycled view may arrive as
        // convertView.
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(licence);

        return currentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String licence = licences.get(position).toString();

        TextView itemTextView = (TextView) currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(licence);
        return currentView;
    }
}
