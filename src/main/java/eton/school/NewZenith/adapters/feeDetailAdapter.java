/*
 * Shows fee lines in a list, one row per entry, with a serial, a title and an amount. Each row is
 * inflated once and its three text views are cached in a holder kept in the view's tag. Rows are
 * striped by position parity.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eton.school.NewZenith.DTOs.feeDetailDtos;
import eton.school.NewZenith.R;

import java.util.List;

public class feeDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<feeDetailDtos> feeDetailDtoses;

    /**
     * The list is held as given and read by position on every call, so it must not change while
     * the list view shows it.
     */
    public feeDetailAdapter(Context context, List<feeDetailDtos> feeDetailDtoses) {

        this.context = context;
        this.feeDetailDtoses = feeDetailDtoses;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return feeDetailDtoses.size();
    }

    @Override
    public Object getItem(int position) {
        return feeDetailDtoses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled view, a row is inflated and its text views are looked up once;
        // otherwise the cached holder is reused.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.fee_print_custome, parent, false);
            holder = new ViewHolder();
            holder.sn = convertView.findViewById(R.id.sn);
            holder.title = convertView.findViewById(R.id.title);
            holder.amnt = convertView.findViewById(R.id.amt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three fields are rewritten on every call, so a reused row never shows values from
        // its earlier position.
        final feeDetailDtos tempDto = feeDetailDtoses.get(position);
        holder.sn.setText(tempDto.getSn());
        holder.title.setText(tempDto.getTitle());
        holder.amnt.setText(tempDto.getAmount());
        // Even positions (0, 2, …) get list_row_effect_odd and odd ones get list_row_effect_even,
        // set every time because rows are recycled.
        if(position%2==0)
            convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
        else if (position%2==1)
            convertView.setBackgroundResource(R.drawable.list_row_effect_even);

        return convertView;
    }

    private static class ViewHolder {
        TextView sn;
        TextView title;
        TextView amnt;
    }
}
