/*
 * Drives a menu-style grid from two parallel arrays: image resource ids and their labels at the
 * same index. getView sets each cell's label and icon from its position. It also picks a
 * background drawable from a fixed table of positions 0 to 12. Cells are inflated once and reuse
 * their views through a ViewHolder tag.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

public class GridAdapter extends BaseAdapter {
	
	/**
	 * Drawable resource ids. The names array must be at least as long, because getView reads both
	 * arrays with the same position.
	 */
	private int images[];
	private String names[];
	private Context context;
	private LayoutInflater layoutInflater;
	
	private static class ViewHolder {
		
		ImageView imageView;
		CustomTextView textViewName;
		
	}
	
	public GridAdapter (Context context, int images[], String names[]) {
		
		this.context = context;
		this.images = images;
		this.names = names;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		
		// An empty images array still reports one cell.
		return images.length!=0? images.length:1;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the drawable id for the position, boxed as an Integer.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if(convertView == null) {
			
			// The cell is inflated without attaching it; the grid adds the cell itself.
			convertView = layoutInflater.inflate(R.layout.custom_grid, parent, false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.textViewName = convertView.findViewById(R.id.textViewGrid);
			viewHolder.imageView = convertView.findViewById(R.id.imageViewGrid);
			
			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.textViewName.setText(names[position]);
		viewHolder.imageView.setImageResource(images[position]);
		
		// Backgrounds cycle through a few drawables by position, and several repeat. For example,
		// positions 0 and 9 both use custom_notification_payment, and positions 1 and 8 both use
		// custom_calendar_library.
		if(position == 0) {
			
			convertView.setBackgroundResource(R.drawable.custom_notification_payment);
			
		} else if (position == 1) {
			
			convertView.setBackgroundResource(R.drawable.custom_calendar_library);
			
		} else if (position == 2) {
			
			convertView.setBackgroundResource(R.drawable.custom_routine_message);
			
		} else if (position == 3) {
			
			convertView.setBackgroundResource(R.drawable.custom_vehicle);
			
		} else if (position == 4) {
			
			convertView.setBackgroundResource(R.drawable.custom_exam);
			
		} else if (position == 5) {
			
			convertView.setBackgroundResource(R.drawable.custom_assignment);
			
		} else if (position == 6) {
			
			convertView.setBackgroundResource(R.drawable.custom_attendance);
			
		} else if (position == 7) {
			
			convertView.setBackgroundResource(R.drawable.custom_result);
			
		} else if (position == 8) {
			
			convertView.setBackgroundResource(R.drawable.custom_calendar_library);
			
		} else if (position == 9) {
			
			convertView.setBackgroundResource(R.drawable.custom_notification_payment);
			
		} else if (position == 10) {
			
			convertView.setBackgroundResource(R.drawable.custom_routine_message);
			
		} else if (position == 11) {
			
			convertView.setBackgroundResource(R.drawable.custom_assignment);
			
		} else if (position == 12) {
			
			// Positions above 12 set no background, so such a cell keeps whatever background its
			// view already had.
			convertView.setBackgroundResource(R.drawable.custom_exam);
			
		}
		
		return convertView;
	}

}
