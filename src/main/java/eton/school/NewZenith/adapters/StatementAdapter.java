/*
 * Adapts a list of statement records into list rows that each show six text values: serial number,
 * transaction date, transaction type, invoice amount, amount received and balance. The constructor
 * keeps the list by reference, and getCount, getItem and getView all read from it, so its size and
 * order decide the rows. getView inflates a row only when the list view offers no recycled one,
 * caches the text views in a ViewHolder stored as the view's tag, then binds the data and
 * alternates the row background.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.StatementDtos;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class StatementAdapter extends BaseAdapter {
    private Context context;
    private List<StatementDtos> statementDtoses;
    private LayoutInflater layoutInflater;

    public StatementAdapter(Context context, List<StatementDtos> statementDtoses){
        this.context = context;
        this.statementDtoses = statementDtoses;
        // The inflater is fetched once here and reused for every new row that getView builds.
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return statementDtoses.size();
    }

    @Override
    public Object getItem(int position) {
        return statementDtoses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so an item's id changes when entries are inserted or removed
        // before it.
        return position;
    }

    private static class ViewHolder{
        CustomTextView sn, transcationDate, transcationType, invoceAmount, amountRecived, balance;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.custom_statement_adapter, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.sn = convertView.findViewById(R.id.sNm);
            viewHolder.transcationDate = convertView.findViewById(R.id.transcationDate);
            viewHolder.transcationType = convertView.findViewById(R.id.transcationType);
            viewHolder.invoceAmount= convertView.findViewById(R.id.invoiceAmount);
            viewHolder.amountRecived = convertView.findViewById(R.id.amountRecived);
            viewHolder.balance = convertView.findViewById(R.id.balance);


            // Keeping the holder as the tag lets a recycled row skip the six findViewById lookups
            // in the else branch.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        StatementDtos tempDto = statementDtoses.get(position);
        viewHolder.sn.setText(tempDto.getsNum());
        viewHolder.transcationDate.setText(tempDto.getTranscationDate());
        viewHolder.transcationType.setText(tempDto.getTransactionType());
        viewHolder.invoceAmount.setText(tempDto.getInvoiceAmount());
        viewHolder.amountRecived.setText(tempDto.getAmountRecived());
        viewHolder.balance.setText(tempDto.getBalance());

        // Positions start at zero, so position 0 (the first row on screen) gets the "odd" drawable
        // and position 1 the "even" one. Setting it on every bind also replaces whatever
        // background a recycled row last had.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
        } else if (position % 2 == 1) {
            convertView.setBackgroundResource(R.drawable.list_row_effect_even);
        }





        return convertView;
    }
}
