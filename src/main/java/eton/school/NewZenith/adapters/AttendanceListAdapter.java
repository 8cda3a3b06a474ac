/*
 * Adapts AttendanceDto records to ListView rows that show a running number, a date and a status
 * word. The status word is derived from a one-letter code in each record. Row views are recycled
 * through a ViewHolder kept in the row tag, and backgrounds alternate between even and odd
 * positions.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.AttendanceDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class AttendanceListAdapter extends BaseAdapter {

	private Context context;
	private List<AttendanceDto> attendanceList;
	private LayoutInflater layoutInflater;

	public AttendanceListAdapter(Context context,
			List<AttendanceDto> attendanceList) {
		this.context = context;
		this.attendanceList = attendanceList;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return attendanceList.size();
	}

	@Override
	public Object getItem(int position) {

		return attendanceList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Inflates and caches the three text views only for a fresh row; a recycled row gets them
		// back from its tag.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.custom_list_attendance, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.textViewRowAttendanceListNumber = convertView
					.findViewById(R.id.textViewNumberAttendance);

			viewHolder.textViewRowAttendanceListDate = convertView
					.findViewById(R.id.textViewDateAttendance);

			viewHolder.textViewRowAttendanceListStatus = convertView
					.findViewById(R.id.textViewStatusAttendance);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Stores the row's current position on the status view. It is refreshed on every bind
		// because a recycled view moves to a different position.
		viewHolder.textViewRowAttendanceListStatus.setTag(position);

		AttendanceDto tempDto = attendanceList.get(position);

		// Shows the record's own number rather than the list position, with a trailing dot, so 7
		// becomes "7.".
		viewHolder.textViewRowAttendanceListNumber.setText(Integer
				.toString(tempDto.getNumber()) + ".");
		viewHolder.textViewRowAttendanceListDate.setText(tempDto.getDate());

		String status = tempDto.getStatus();

		// Maps "a", "p" and "l" to Absent, Present and Late. The comparison is case sensitive, and
		// any other code sets no text on the status view.
		if (status.equals("a")) {
			viewHolder.textViewRowAttendanceListStatus.setText("Absent");
		} else if (status.equals("p")) {
			viewHolder.textViewRowAttendanceListStatus.setText("Present");
		} else if (status.equals("l")) {
			viewHolder.textViewRowAttendanceListStatus.setText("Late");
		}

		// Even positions, starting at 0, use list_row_effect_odd and odd positions use
		// list_row_effect_even; the background is reset on each bind.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
		} else if (position % 2 == 1) {
			convertView.setBackgroundResource(R.drawable.list_row_effect_even);
		}

		return convertView;
	}

	private static class ViewHolder {
		CustomTextView textViewRowAttendanceListNumber,
				textViewRowAttendanceListDate, textViewRowAttendanceListStatus;

	}

}
