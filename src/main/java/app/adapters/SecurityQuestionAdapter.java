/*
 * Shows SecurityQuestion objects in a spinner-style widget, labelling the selected view and each
 * drop-down row with the question text. The question's id is used as the row id. Every count, item
 * and id lookup goes to the items list held here.
 */
package app.adapters;

import af.hesab.app.merchant.model.SecurityQuestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SecurityQuestionAdapter extends ArrayAdapter<SecurityQuestion>
{
    /**
     * The superclass gets no list, so its own list stays empty and these overrides are the only
     * source of rows. There is no setter, so callers who change items must call
     * notifyDataSetChanged themselves.
     */
    public SecurityQuestionAdapter(Context context, int textViewResourceId, ArrayList<SecurityQuestion> items)
    {
        super(context, textViewResourceId);
        this.context = context;
        this.items = items;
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

        String item = items.get(position).getQuestion();

        TextView view = ((TextView) v.findViewById(android.R.id.text1));
        view.setPadding(16, 8, 16, 8);
        view.setText(item);
        return v;
    }

    @Override public SecurityQuestion getItem(int position)
    {
        return items.get(position);
    }

    @Override public long getItemId(int position)
    {
        return items.get(position).getId();
    }

    /**
     * Uses the same layout, padding and label as the drop-down row, so the closed spinner looks
     * like the chosen entry.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if(v == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        SecurityQuestion item = items.get(position);

        TextView view = ((TextView) v.findViewById(android.R.id.text1));
        view.setPadding(16, 8, 16, 8);
        view.setText(item.getQuestion());
        return v;
    }

    public Context                          context;
    public ArrayList<SecurityQuestion>      items;
}
