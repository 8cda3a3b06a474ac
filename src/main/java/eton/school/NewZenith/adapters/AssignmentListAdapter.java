/*
 * Adapts a list of AssignmentDto objects to ListView rows that show each assignment's file name,
 * subject and upload date. Row views are recycled through a ViewHolder cached in the view's tag,
 * and the row background alternates with position.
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

public class AssignmentListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference and read again on every getCount and getView call.
	 */
	List<AssignmentDto> assignmentList;
	private LayoutInflater layoutInflater;

	public AssignmentListAdapter(Context context,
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

		// The position doubles as the row id, so an id belongs to a slot rather than to an
		// assignment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A null convertView means no recycled row is available. The row is inflated with
		// attachToRoot false, since the ListView adds it itself, and its three text views are
		// looked up once and cached in the tag. A recycled row reuses the cached holder.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.custom_list_assignment, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.textViewFile = convertView.findViewById(R.id.textViewFileCustomAss);
			viewHolder.textViewSubject = convertView.findViewById(R.id.textViewSubjectCustomAss);
			viewHolder.textViewDate = convertView.findViewById(R.id.textViewDateCustomAss);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AssignmentDto tempDto = assignmentList.get(position);

		viewHolder.textViewFile.setText(tempDto.getFile());
		viewHolder.textViewSubject.setText(tempDto.getSubject());
		viewHolder.textViewDate.setText(tempDto.getUploadDate());


		// Positions 0, 2 and 4 get list_row_effect_odd, and 1, 3 and 5 get list_row_effect_even.
		// The background is set on every bind because a recycled row still carries the one from
		// its old position.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
		} else if (position % 2 == 1) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_even);
		}

		return convertView;
	}

	private static class ViewHolder {
		CustomTextView textViewFile, textViewSubject, textViewDate;
	}

}
