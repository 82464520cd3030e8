/*
 * Backs a spinner with an OwnerShip list held by the adapter, reporting its size as the count, its
 * elements as items, and each owner type as the row id. Both the closed row and the dropdown show
 * toString() in the platform simple_spinner_item view; setOwnerShips replaces the list and
 * redraws.
 */
package app.adapters;

import af.hesab.app.merchant.model.OwnerShip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class OwnerShipAdapter extends ArrayAdapter {


    public Context context;
    public ArrayList<OwnerShip> ownerShips;

    public OwnerShipAdapter(Context context, int resourceId, ArrayList<OwnerShip> ownerShips) {

        // Only the layout id reaches the superclass, so its item store stays empty.
        super(context, resourceId);
        this.context = context;
        this.ownerShips = ownerShips;
    }

    /**
     * A null list here makes the next getCount throw NullPointerException.
     */
    public void setOwnerShips(ArrayList<OwnerShip> ownerShips) {
        this.ownerShips = ownerShips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ownerShips.size();
    }


    @Override
    public OwnerShip getItem(int position) {
        return ownerShips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The spinner's getSelectedItemId thus yields the owner type; equal types give equal ids.
        return ownerShips.get(position).getOwnerType();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String ownerShip = ownerShips.get(position).toString();
        TextView itemTextView = currentView.findViewById(android.R.id.text1);
        // Padding is in pixels and is set on each call, so a recycled row looks the same as a new
        // one.
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(ownerShip);

        return currentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String ownerShip = ownerShips.get(position).toString();

        TextView itemTextView = (TextView) currentView.findViewById(android.R.id.text1);
        itemTextView.setPadding(16, 8, 16, 8);
        itemTextView.setText(ownerShip);
        return currentView;
    }
}
