/*
 * Supplies Area objects to a spinner from a list the adapter holds, showing each one's toString()
 * in the platform simple_spinner_item layout for both the closed and dropdown rows. getItemId is
 * not overridden, so ArrayAdapter's default id, the position, applies; callers that need the
 * area's code use getAreaCode instead.
 */
package app.adapters;

import af.hesab.app.merchant.model.Area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AreaAdapter extends ArrayAdapter {


    public Context context;
    public ArrayList<Area> areas;

    public AreaAdapter(Context context, int resourceId, ArrayList<Area> areas) {

        // The base adapter gets no objects; getCount and getItem below read the areas field.
        super(context, resourceId);
        this.context = context;
        this.areas = areas;
    }

    /**
     * Looks up by position, so the position must be within 0 to getCount() - 1, or get throws
     * IndexOutOfBoundsException.
     */
    public String getAreaCode(int position) {
        return areas.get(position).getCode();
    }

    /**
     * Replaces the list reference and asks the spinner to redraw from it.
     */
    public void setAreas(ArrayList<Area> areas) {
        this.areas = areas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areas.size();
    }


    @Override
    public Area getItem(int position) {
        return areas.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String area = areas.get(position).toString();
        TextView itemTextView = currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(area);

        return currentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String area = areas.get(position).toString();

        TextView itemTextView = (TextView) currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(area);
        return currentView;
    }
}
