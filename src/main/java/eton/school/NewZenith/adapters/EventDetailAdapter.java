/*
 * Adapts EventDetailDto entries to ListView rows showing each event's title and time. Row views
 * are recycled through a ViewHolder cached in the row tag. Unlike the other list adapters, it sets
 * no alternating background, so rows keep whatever background the layout gives them.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.EventDetailDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class EventDetailAdapter extends BaseAdapter {

	private Context context;
	List<EventDetailDto> eventDetailList;
	private LayoutInflater layoutInflater;

	public EventDetailAdapter(Context context,
			List<EventDetailDto> eventDetailList) {
		this.context = context;
		this.eventDetailList = eventDetailList;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return eventDetailList.size();
	}

	@Override
	public Object getItem(int position) {

		return eventDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are the list positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A fresh row is inflated and its two text views cached in the tag; a recycled row takes
		// its holder back with getTag.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.custom_event_detail_list,
					parent, false);
			viewHolder = new ViewHolder();

			viewHolder.textViewTitle = convertView
					.findViewById(R.id.textViewEventTitle);

			viewHolder.textViewTime = convertView
					.findViewById(R.id.textViewEventTime);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		EventDetailDto tempDto = eventDetailList.get(position);

		// Both text views are overwritten on every bind, so a reused row never shows the previous
		// event's title or time.
		viewHolder.textViewTitle.setText(tempDto.getTitle());
		viewHolder.textViewTime.setText(tempDto.getTime());

		return convertView;
	}

	private static class ViewHolder {
		CustomTextView textViewTitle, textViewTime;
	}

}
