/*
 * Adapts a list of previous dues to a list view. Each row is the platform's single text-line
 * layout showing that due's getDue text, and each item's id is its position.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eton.school.NewZenith.DTOs.PreviousDue;

import java.util.List;

/**
 * Lists the dues of earlier months, one line each.
 */
public class PreviousDueAdapter extends BaseAdapter {

    /**
     * The list is held, not copied, so changes to it show only after the list view is told to
     * refresh.
     */
    private List<PreviousDue> previousDues;
    private LayoutInflater layoutInflater;

    public PreviousDueAdapter(Context context, List<PreviousDue> previousDues) {
        this.previousDues = previousDues;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return previousDues.size();
    }

    @Override
    public Object getItem(int position) {
        return previousDues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows are only refilled. The root of simple_list_item_1 is itself a TextView,
        // which is why the cast below works.
        if (convertView == null) {
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(previousDues.get(position).getDue());
        return convertView;
    }
}
