/*
 * Feeds a ListView-style widget with one row per exam entry, showing its subject, date and time.
 * The constructor keeps the list it is given as is, so getCount and getView read whatever that
 * list holds when they are called. getView builds a row once and stores its three text views in a
 * holder on the row's tag. When the row is recycled, getView reads the holder back instead of
 * searching the views again.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.ExamDetailDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class ExamListAdapter extends BaseAdapter {
	
	List<ExamDetailDto> examList;
	private Context context;
	private LayoutInflater layoutInflater;
	
	/**
	 * Holds the row's text views so that a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		
		CustomTextView textViewRowExamDay;
		CustomTextView textViewRowExamSubject;
		CustomTextView textViewRowExamTime;
		
	}
	
	public ExamListAdapter (Context context, List<ExamDetailDto> examList) {
		
		this.context = context;
		this.examList = examList;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return examList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return examList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if(convertView == null) {
			
			// Passing parent with false takes the parent's layout parameters without attaching the
			// row, because the list adds the row itself.
			convertView = layoutInflater.inflate(R.layout.custom_exam_routine, parent, false);
			
			viewHolder= new ViewHolder();
			
			viewHolder.textViewRowExamSubject = convertView.findViewById(R.id.textViewCustomExamSubject);
			viewHolder.textViewRowExamDay = convertView.findViewById(R.id.textViewCustomExamDay);
			viewHolder.textViewRowExamTime = convertView.findViewById(R.id.textViewCustomExamTime);
			
			convertView.setTag(viewHolder);
			
		} else {
			
			// Every recycled row came from the branch above, so its tag is a ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		
		ExamDetailDto tempDto = examList.get(position);
		
		viewHolder.textViewRowExamSubject.setText(tempDto.getSubject());
		
		// The exam's date goes into the view named for the day.
		viewHolder.textViewRowExamDay.setText(tempDto.getDate());
		
		viewHolder.textViewRowExamTime.setText(tempDto.getTime());
		// Rows alternate backgrounds: positions 0, 2 and 4 use list_row_effect_odd, and 1, 3 and 5
		// use list_row_effect_even.
		if(position%2==0){  
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
			}else if(position%2==1){
				convertView.setBackgroundResource(R.drawable.list_row_effect_even);
			}
		
		return convertView;
	}

}
