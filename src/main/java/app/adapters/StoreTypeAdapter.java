/*
 * Adapts a list of StoreType objects for a spinner-style widget, labelling rows with each object's
 * toString() text and using the store type id as the row id. setItems replaces the list and tells
 * the widget to redraw.
 */
package app.adapters;

import af.hesab.app.merchant.model.StoreType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Extends the raw ArrayAdapter, which is why getItem can narrow its return type to StoreType while
 * the superclass declares Object.
 */
public class StoreTypeAdapter extends ArrayAdapter
{
    public StoreTypeAdapter(Context context, int textViewResourceId, ArrayList<StoreType> items)
    {
        // Only the context and row layout reach the superclass. The count and all lookups come
        // from items, which must not be null.
        super(context, textViewResourceId);
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<StoreType> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override public int getCount()
    {
        return items.size();
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if(v == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String item = items.get(position).toString();

        TextView view = ((TextView) v.findViewById(android.R.id.text1));
        view.setPadding(16, 8, 16, 8);
        view.setText(item);
        return v;
    }

    @Override public StoreType getItem(int position)
    {
        return items.get(position);
    }

    /**
     * The id comes from the object, not from the position, so the same store type keeps its id
     * when the list is reordered.
     */
    @Override public long getItemId(int position)
    {
        return items.get(position).getStoreTypeId();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if(v == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String item = items.get(position).toString();

        TextView view = ((TextView) v.findViewById(android.R.id.text1));
        view.setPadding(16, 8, 16, 8);
        view.setText(item);
        return v;
    }

    public Context                  context;
    public ArrayList<StoreType>     items;
}
