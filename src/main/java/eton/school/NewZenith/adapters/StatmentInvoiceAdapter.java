/*
 * Adapts a list of invoice entries into list rows of three text views: serial number, title and
 * amount. The constructor keeps the list by reference, and it is the only source for the row
 * count, the items and the bound text. A row is inflated only when no recycled view is supplied,
 * and a ViewHolder stored in the view's tag caches the lookups for reuse.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eton.school.NewZenith.DTOs.StatmentInvoiceDtos;
import eton.school.NewZenith.R;

import java.util.List;

public class StatmentInvoiceAdapter extends BaseAdapter {
    private Context context;
    private List<StatmentInvoiceDtos> statementInoviceDtoses;
    private LayoutInflater layoutInflater;

    public StatmentInvoiceAdapter(Context context, List<StatmentInvoiceDtos> statementInoviceDtoses) {
        this.context = context;
        this.statementInoviceDtoses = statementInoviceDtoses;
        // The inflater is obtained once and shared by every row this adapter creates.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return statementInoviceDtoses.size();
    }

    @Override
    public Object getItem(int position) {
        return statementInoviceDtoses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView sn, title, amount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.custome_statment_invoice, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.sn = convertView.findViewById(R.id.sNm);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.amount = convertView.findViewById(R.id.amnt);


            // The holder is stored on the view so the recycled branch below can reuse the three
            // views already found.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        StatmentInvoiceDtos tempDto = statementInoviceDtoses.get(position);
        viewHolder.sn.setText(tempDto.getSn());
        viewHolder.title.setText(tempDto.getTitle());
        viewHolder.amount.setText(tempDto.getAmount());


        // Positions are zero-based: indexes 0, 2 and 4 take list_row_effect_odd and 1, 3 and 5
        // take list_row_effect_even, which matches odd and even row numbers counted from one.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
        } else if (position % 2 == 1) {
            convertView.setBackgroundResource(R.drawable.list_row_effect_even);
        }

        return convertView;
    }
}
