/*
 * Feeds a list of ReportType objects to a spinner-style widget: the closed view and each drop-down
 * row both show the item's type name in the platform's simple spinner row. The row id is the type
 * id. The adapter reads only its own items list, which setItems can swap while notifying the
 * widget.
 */
package app.adapters;

import af.hesab.app.merchant.model.ReportType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ReportTypeAdapter extends ArrayAdapter<ReportType>
{
    /**
     * The list is not passed to the superclass, so ArrayAdapter's own list stays empty. getCount,
     * getItem and getItemId are overridden to read items instead, so items must be non-null before
     * the widget asks for a count.
     */
    public ReportTypeAdapter(Context context, int textViewResourceId, ArrayList<ReportType> items)
    {
        super(context, textViewResourceId);
        this.context = context;
        this.items = items;
    }

    public ArrayList<ReportType> getItems()
    {
        return items;
    }

    public void setItems(ArrayList<ReportType> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override public int getCount()
    {
        return items.size();
    }

    /**
     * A recycled convertView is reused and only relabelled. Padding is set in pixels on every
     * call, so reused rows and newly inflated rows look the same.
     */
    @Override public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if(v == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String item = items.get(position).getTypeName();

        TextView view = ((TextView) v.findViewById(android.R.id.text1));
        view.setPadding(16, 8, 16, 8);
        view.setText(item);
        return v;
    }

    @Override public ReportType getItem(int position)
    {
        return items.get(position);
    }

    @Override public long getItemId(int position)
    {
        return items.get(position).getTypeId();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if(v == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String category = items.get(position).getTypeName();

        TextView view = ((TextView) v.findViewById(android.R.id.text1));
        view.setPadding(16, 8, 16, 8);
        view.setText(category);
        return v;
    }

    public Context                  context;
    public ArrayList<ReportType>    items;
}
