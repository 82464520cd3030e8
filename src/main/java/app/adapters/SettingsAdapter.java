/*
 * Shows a list of strings in a RecyclerView. onCreateViewHolder inflates item_setting_list and
 * caches its tvSettingText view in a holder, and onBindViewHolder writes the string at the bound
 * position into that view.
 */
package app.adapters;

import af.hesab.app.merchant.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {

    public final LayoutInflater inflater;
    public Context context;
    public ArrayList<String> items = new ArrayList<>();

    /**
     * The inflater is built once from the context; the empty initial list is replaced by the
     * caller's list, which is kept by reference.
     */
    public SettingsAdapter(Context context, ArrayList<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_setting_list, parent, false);
        SettingViewHolder viewHolder = new SettingViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        String item = items.get(position);
        SettingViewHolder.getText(holder).setText(item);

    }

    @Override
    public int getItemCount() {
        // A null items list makes this throw NullPointerException.
        return items.size();
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public SettingViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tvSettingText);

        }

        /**
         * Static accessor for the cached text view, used by onBindViewHolder.
         */
        public static TextView getText(SettingViewHolder holder) {
            return holder.text;
        }
    }
}
