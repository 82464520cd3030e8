/*
 * Presents District objects in a spinner from a list the adapter holds, writing each one's
 * toString() into the platform simple_spinner_item text view for the closed row and the dropdown
 * alike. getItemId is not overridden, so ArrayAdapter's default applies and a row's id is its
 * position; getDistrictCode gives the district's code for a position.
 */
package app.adapters;

import af.hesab.app.merchant.model.District;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DistrictAdapter extends ArrayAdapter {


    public Context context;
    public ArrayList<District> districts;

    public DistrictAdapter(Context context, int resourceId, ArrayList<District> districts) {

        // No items go to the superclass; getCount and getItem read the districts field.
        super(context, resourceId);
        this.context = context;
        this.districts = districts;
    }

    /**
     * Valid positions run from 0 to getCount() - 1; others throw IndexOutOfBoundsException.
     */
    public String getDistrictCode(int position) {
        return districts.get(position).getCode();
    }

    /**
     * Stores the new list by reference and makes the spinner ask for its count and rows again.
     */
    public void setDistricts(ArrayList<District> districts) {
        this.districts = districts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return districts.size();
    }


    @Override
    public District getItem(int position) {
        return districts.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String district = districts.get(position).toString();
        TextView itemTextView = currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(district);

        return currentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String district = districts.get(position).toString();

        // Padding is in pixels and is set each time because convertView may be a reused row.
        TextView itemTextView = (TextView) currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(district);
        return currentView;
    }
}
