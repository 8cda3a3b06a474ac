/*
 * Lists library books with their title, assigned date and status. Each row is inflated once and
 * its three views are kept in a ViewHolder tag. On each bind, the status string decides whether
 * the status view is coloured and filled. Rows alternate two backgrounds by position.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.LibraryDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class LibraryListAdapter extends BaseAdapter {
	
	List<LibraryDto> libraryList;
	private Context context;
	private LayoutInflater layoutInflater;
	
	private static class ViewHolder {
		
		CustomTextView textViewRowLibraryListBook;
		CustomTextView textViewRowLibraryListAssDate;
		CustomTextView textViewRowLibraryListStatus;
		
	}
	/**
	 * Keeps the context because getView needs its resources for the status colour.
	 */
	public LibraryListAdapter(Context context, List<LibraryDto> libraryList) {
		
		this.context = context;
		this.libraryList = libraryList;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		
		return libraryList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return libraryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if (convertView == null) {
			
			// The row is inflated without attaching it; the list adds the row itself.
			convertView = layoutInflater.inflate(R.layout.custom_list_library, parent, false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.textViewRowLibraryListBook = convertView.findViewById(R.id.textViewBookTitle);
			viewHolder.textViewRowLibraryListAssDate = convertView.findViewById(R.id.textViewAssignedDate);
			viewHolder.textViewRowLibraryListStatus = convertView.findViewById(R.id.textViewStatus);

			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		
		// getStatus must return non-null here, because both tests call equals on it.
		LibraryDto tempDto = libraryList.get(position);		
		viewHolder.textViewRowLibraryListBook.setText(tempDto.getTitle());
		viewHolder.textViewRowLibraryListAssDate.setText(tempDto.getAssDate());
		// "Holding" is the only status that sets a text colour, taken from the green resource. The
		// match is exact and case-sensitive.
		if(tempDto.getStatus().equals("Holding")) {
			viewHolder.textViewRowLibraryListStatus.setTextColor(context.getResources().getColor(R.color.green));
			viewHolder.textViewRowLibraryListStatus.setText(tempDto.getStatus());
		} else if (tempDto.getStatus().equals("Returned")) {
			viewHolder.textViewRowLibraryListStatus.setText(tempDto.getStatus());
		}
		// Alternating backgrounds: row 0 uses list_row_effect_odd, row 1 uses
		// list_row_effect_even, and row 2 uses the odd drawable again.
		if(position%2==0){  
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
			}else if(position%2==1){
				convertView.setBackgroundResource(R.drawable.list_row_effect_even);
			}
		
		return convertView;
	}

}
