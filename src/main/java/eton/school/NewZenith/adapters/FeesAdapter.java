/*
 * Shows a numbered list of fees, each row with its number, title and amount. It reuses the
 * attendance row layout: the number, date and status views of custom_list_attendance hold the
 * fee's number, title and amount. Rows are inflated once, keep their views in a ViewHolder tag,
 * and alternate two backgrounds by position.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.FeesDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class FeesAdapter extends BaseAdapter {
	
	List<FeesDto> feesList;
	private Context context;
	private LayoutInflater layoutInflater;
	
	/**
	 * The views are found once per inflated row and read back from the tag when the row is
	 * recycled.
	 */
	private static class ViewHolder {
		
		CustomTextView textViewNumber;
		CustomTextView textViewTitle;
		CustomTextView textViewAmount;
		
	}
	
	public FeesAdapter (Context context, List<FeesDto> feesList) {
		
		this.context = context;
		this.feesList = feesList;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return feesList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return feesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if(convertView == null) {
			
			// The row is inflated without attaching it, because the list adds the row itself.
			convertView = layoutInflater.inflate(R.layout.custom_list_attendance, parent, false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.textViewNumber = convertView.findViewById(R.id.textViewNumberAttendance);
			viewHolder.textViewTitle = convertView.findViewById(R.id.textViewDateAttendance);
			viewHolder.textViewAmount = convertView.findViewById(R.id.textViewStatusAttendance);
			
			convertView.setTag(viewHolder);	
			
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		FeesDto tempDto = feesList.get(position);
		
		// The int number gets a trailing dot, so 3 shows as "3.".
		viewHolder.textViewNumber.setText(Integer.toString(tempDto.getNumber())+".");
		viewHolder.textViewTitle.setText(tempDto.getFeeTitle());
		viewHolder.textViewAmount.setText(tempDto.getFeeAmount());
		// Position 0 uses list_row_effect_odd, position 1 uses list_row_effect_even, and the two
		// alternate from there.
		if(position%2==0){  
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
			}else if(position%2==1){
				convertView.setBackgroundResource(R.drawable.list_row_effect_even);
			}
		
		return convertView;
	}

}
