/*
 * Adapts DueDto entries to ListView rows with four columns: month, amount, amount received and
 * status. Row views are recycled through a ViewHolder cached in the row tag, and backgrounds
 * alternate between even and odd positions.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.DueDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class DueAdapter extends BaseAdapter {

	private Context context;
	List<DueDto> dueList;
	private LayoutInflater layoutInflater;

	public DueAdapter(Context context, List<DueDto> dueList) {
		this.context = context;
		this.dueList = dueList;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return dueList.size();
	}

	@Override
	public Object getItem(int position) {

		return dueList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are list positions, so they describe where a row sits, not which due it shows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Only when no recycled row is offered is the layout inflated and each of the four views
		// looked up; otherwise the cached holder is read from the tag.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.custom_list_dues, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.textViewMonth = convertView
					.findViewById(R.id.customDueMonth);
			viewHolder.textViewAmount = convertView
					.findViewById(R.id.customDueAmount);
			viewHolder.textViewReceived = convertView
					.findViewById(R.id.customDueRecived);
			viewHolder.textViewStatus = convertView
					.findViewById(R.id.customDueStatus);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each field is fetched with its own dueList.get(position) call, and the values are shown
		// exactly as the DTO returns them, with no formatting here.
		viewHolder.textViewMonth.setText(dueList.get(position).getMonth());
		viewHolder.textViewAmount.setText(dueList.get(position).getAmount());
		viewHolder.textViewReceived.setText(dueList.get(position).getReceived());
		viewHolder.textViewStatus.setText(dueList.get(position).getStatus());

		// For example, position 0 uses list_row_effect_odd and position 1 uses
		// list_row_effect_even. Setting the background on every bind keeps reused rows consistent.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
		} else if (position % 2 == 1) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_even);
		}

		return convertView;
	}

	private static class ViewHolder {
		CustomTextView textViewMonth, textViewAmount, textViewReceived,

		textViewStatus;

	}

}
