/*
 * Adapts DailyRoutineDto entries to ListView rows showing the subject, the teacher and a time. Row
 * views are recycled through a ViewHolder cached in the row tag, and backgrounds alternate with
 * position.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.DailyRoutineDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class DailyRoutineAdapter extends BaseAdapter {

	private Context context;
	List<DailyRoutineDto> listDailyRoutine;
	private LayoutInflater layoutInflater;

	public DailyRoutineAdapter(Context context,
			List<DailyRoutineDto> listDailyRoutine) {
		this.context = context;
		this.listDailyRoutine = listDailyRoutine;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return listDailyRoutine.size();
	}

	@Override
	public Object getItem(int position) {

		return listDailyRoutine.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position serves as the row id, so ids follow slots, not routine entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row is inflated without attaching it to the parent and its three views are
		// cached. A recycled row's holder comes back from getTag.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.custom_daily_routine,
					parent, false);
			viewHolder = new ViewHolder();

			viewHolder.textViewSubject = convertView
					.findViewById(R.id.textViewSubjectDailyRoutine);

			viewHolder.textViewTeacher = convertView
					.findViewById(R.id.textViewTeacherDailyRoutine);

			viewHolder.textViewDuration = convertView
					.findViewById(R.id.textViewDurationDailyRoutine);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DailyRoutineDto tempDto = listDailyRoutine.get(position);

		viewHolder.textViewSubject.setText(tempDto.getSubject());
		viewHolder.textViewTeacher.setText(tempDto.getTeacher());
		// The view named for duration receives the entry's start time; nothing else from the DTO
		// is shown in it.
		viewHolder.textViewDuration.setText(tempDto.getStartTime());

		// Position 2 gives 2 % 2 == 0 and so list_row_effect_odd, while position 3 gets
		// list_row_effect_even. The background is reset each time because rows are reused.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
		} else if (position % 2 == 1) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_even);
		}

		return convertView;
	}

	private static class ViewHolder {
		CustomTextView textViewSubject, textViewTeacher, textViewDuration;
	}

}
