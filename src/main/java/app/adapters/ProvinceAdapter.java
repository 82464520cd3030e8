/*
 * Fills a spinner from a Province list the adapter holds. Count, item and id come from that list,
 * with the province id as each row's id, and both views show toString() in the platform
 * simple_spinner_item text view. setProvinces swaps the list and triggers a redraw.
 */
package app.adapters;

import af.hesab.app.merchant.model.Province;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ProvinceAdapter extends ArrayAdapter {


    public Context context;
    public ArrayList<Province> provinces;

    public ProvinceAdapter(Context context, int resourceId, ArrayList<Province> provinces) {

        // No objects go to ArrayAdapter, so reads bypass its internal list and use the provinces
        // field.
        super(context, resourceId);
        this.context = context;
        this.provinces = provinces;
    }

    /**
     * The list is kept by reference, so later edits to it are picked up on the next redraw.
     */
    public void setProvinces(ArrayList<Province> provinces) {
        this.provinces = provinces;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return provinces.size();
    }


    @Override
    public Province getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions 0 to getCount() - 1 are valid; the result lets a spinner's getSelectedItemId
        // return the province id.
        return provinces.get(position).getProvinceId();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String province = provinces.get(position).toString();
        TextView itemTextView = currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(province);

        return currentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;
        // convertView, when given, is reused; its padding and text are overwritten below.
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String province = provinces.get(position).toString();

        TextView itemTextView = (TextView) currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(province);
        return currentView;
    }
}
