/*
 * Shows strings in a RecyclerView. Each holder inflates item_support_list once and keeps its
 * tvSupportText view, and binding sets that view's text to the string at the holder's position.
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

public class SupportAdapter extends RecyclerView.Adapter<SupportAdapter.SupportViewHolder> {

    public final LayoutInflater inflater;
    public Context context;
    public ArrayList<String> items = new ArrayList<>();

    /**
     * Builds the inflater once from the context; the caller's list replaces the field's empty
     * initial list and is kept by reference.
     */
    public SupportAdapter(Context context, ArrayList<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public SupportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_support_list, parent, false);
        SupportViewHolder viewHolder = new SupportViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SupportViewHolder holder, int position) {
        String item = items.get(position);
        // Holders are reused across positions, so the text is overwritten on each bind.
        SupportViewHolder.getText(holder).setText(item);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SupportViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public SupportViewHolder(View itemView) {
            super(itemView);
            // The lookup runs once per holder, not on each bind.
            text = (TextView) itemView.findViewById(R.id.tvSupportText);

        }

        public static TextView getText(SupportViewHolder holder) {
            return holder.text;
        }
    }
}
