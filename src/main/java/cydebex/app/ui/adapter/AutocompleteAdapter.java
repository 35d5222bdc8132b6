/*
 * Supplies the drop-down rows of an auto-complete field from a list of strings, one plain text row
 * per entry. Its filter ignores the typed text and hands back the list it was built with, so the
 * drop-down always shows every entry.
 */
package cydebex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down adapter of the picker components. Its filter keeps every name in the list's order, so a
 * drop-down position is always the index into the components' parallel name and id lists.
 */
public class AutocompleteAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<String> mDatas;

    /**
     * Keeps the caller's list itself, so later changes to it appear after the next
     * notifyDataSetChanged.
     */
    public AutocompleteAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, the same index the parallel lists use.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused when one is given. The platform one-line drop-down layout
            // has a TextView as its root, and the cast below relies on that.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(mDatas.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = mDatas;
                results.count = mDatas.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results are not read here, because the adapter keeps showing mDatas, so
                // publishing only needs a redraw.
                notifyDataSetChanged();
            }
        };
    }
}
