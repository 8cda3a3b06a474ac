/*
 * Adapts AssignmentDto objects to download rows that show the record number, the file name and the
 * upload date. It uses a different layout from AssignmentListAdapter and shows the number in place
 * of the subject. Row views are recycled through a ViewHolder kept in the tag, and backgrounds
 * alternate with position.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.AssignmentDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class DownloadAdapter extends BaseAdapter {

	private Context context;
	List<AssignmentDto> assignmentList;
	private LayoutInflater layoutInflater;

	public DownloadAdapter(Context context,
			List<AssignmentDto> assignmentList) {
		this.context = context;
		this.assignmentList = assignmentList;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return assignmentList.size();
	}

	@Override
	public Object getItem(int position) {

		return assignmentList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position is used as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Inflation and the three findViewById lookups happen only for a fresh row; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.custom_list_downloads, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.textViewNumber = convertView
					.findViewById(R.id.textViewNumberCustom);
			viewHolder.textViewFile = convertView
					.findViewById(R.id.textViewFileCustom);
			viewHolder.textViewDate = convertView
					.findViewById(R.id.textViewDateCustom);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AssignmentDto tempDto = assignmentList.get(position);

		// The DTO's number is shown with a dot appended, so 3 displays as "3.", independent of the
		// row's position.
		viewHolder.textViewNumber.setText(Integer.toString(tempDto.getNumber())
				+ ".");
		viewHolder.textViewFile.setText(tempDto.getFile());
		viewHolder.textViewDate.setText(tempDto.getUploadDate());

		// Even positions, starting at 0, get list_row_effect_odd and odd positions get
		// list_row_effect_even. The background is set on every bind so recycled rows match their
		// new position.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
		} else if (position % 2 == 1) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_even);
		}

		return convertView;
	}

	private static class ViewHolder {
		CustomTextView textViewNumber, textViewFile, textViewDate;
	}

}
