/*
 * Lists message receivers, showing each as a numbered row with a name followed by a second value
 * in parentheses. Rows are inflated once, keep their two text views in a ViewHolder tag, and
 * alternate two backgrounds by position. getCount and getView read the list the constructor was
 * given at the time they are called.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.ReceiverListDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.utils.AppUtills;

import java.util.List;

public class GuardianClassAdapter extends BaseAdapter {
	
	List<ReceiverListDto> receiverList;
	private Context context;
	private LayoutInflater layoutInflater;
	private AppUtills connection;
	
		/**
		 * Caches the number and name views of custom_list_guardian for recycled rows.
		 */
		private static class ViewHolder {
		
		private CustomTextView textViewNumber;
		private CustomTextView textViewName;
		
	}
		
	public GuardianClassAdapter (Context context, List<ReceiverListDto> receiverList) {
		
		this.context = context;
		this.receiverList = receiverList;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		connection = new AppUtills(context);
	}
	
	@Override
	public int getCount() {
		return receiverList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return receiverList.get(position);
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
			convertView = layoutInflater.inflate(R.layout.custom_list_guardian, parent, false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.textViewNumber = convertView.findViewById(R.id.textViewNumber);
			viewHolder.textViewName = convertView.findViewById(R.id.textViewGuardianName);
			
			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();	
		}
		
		// Builds "name ( value ) " from getName and getImageUrl, with single spaces inside the
		// parentheses and one trailing space.
		viewHolder.textViewName.setText(receiverList.get(position).getName()+
										" ( "+receiverList.get(position).getImageUrl()+" ) ");
		// The row number is whatever getCheck returns, followed by a dot, rather than the
		// position.
		viewHolder.textViewNumber.setText(receiverList.get(position).getCheck()+".");
		
		// Even positions get list_row_effect_odd and odd positions get list_row_effect_even.
		if(position%2==0){  
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
			}else if(position%2==1){
				convertView.setBackgroundResource(R.drawable.list_row_effect_even);
			}
		
		return convertView;
	}

}
