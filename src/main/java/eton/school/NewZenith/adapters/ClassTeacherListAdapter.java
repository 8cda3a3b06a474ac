/*
 * Adapts a list of ConverstaionDto entries to single-line ListView rows that show the teacher
 * name, with alternating row backgrounds. Row views are recycled through a ViewHolder held in the
 * row tag.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.ConverstaionDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.utils.AppUtills;

import java.util.List;

public class ClassTeacherListAdapter extends BaseAdapter {

	private Context context;
	List<ConverstaionDto> teacherList;
	private LayoutInflater layoutInflater;
	private AppUtills connection;

	public ClassTeacherListAdapter(Context context,
			List<ConverstaionDto> teacherList) {
		this.context = context;
		this.teacherList = teacherList;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		connection = new AppUtills(context);
	}

	@Override
	public int getCount() {

		return teacherList.size();
	}

	@Override
	public Object getItem(int position) {

		return teacherList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are simply list positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Only a fresh row is inflated and has its name view looked up; a recycled row takes the
		// cached holder from its tag.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.custom_teacher_conv,
					parent, false);
			viewHolder = new ViewHolder();

			viewHolder.textViewTeacherName = convertView
					.findViewById(R.id.teacherName);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each row shows only getTeacherName from its entry.
		viewHolder.textViewTeacherName.setText(teacherList.get(position)
				.getTeacherName());

		// Position 0 gets list_row_effect_odd and position 1 gets list_row_effect_even. The
		// background is reapplied on every bind, so a recycled row never keeps a stale one.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
		} else if (position % 2 == 1) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_even);
		}

		return convertView;
	}

	private static class ViewHolder {
		private CustomTextView textViewTeacherName;
	}

}
