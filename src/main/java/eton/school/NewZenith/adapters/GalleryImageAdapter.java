/*
 * Fills a grid with gallery items, each cell showing a title and an image fetched from its URL
 * with Picasso. Before each image load, the adapter asks its AppUtills helper whether a network is
 * available. Cells that are bound while offline show the local loading drawable instead. Cells are
 * inflated once and keep their image and text views in a ViewHolder tag for recycling.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import eton.school.NewZenith.DTOs.GalleryDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.utils.AppUtills;

import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {
	
	private List<GalleryDto> galleryDtoList;
	private Context context;
	private LayoutInflater layoutInflater;
	private AppUtills connection;
	
	private static class ViewHolder {
		
		ImageView imageView;
		CustomTextView textViewName;
		
	}
	
	public GalleryImageAdapter ( Context context, List<GalleryDto> galleryDtoList) {
		
		this.context = context;
		this.galleryDtoList = galleryDtoList;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The helper is built once here and queried on every getView call.
		connection = new AppUtills(context);
	}

	@Override
	public int getCount() {
		return galleryDtoList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return galleryDtoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if(convertView == null) {
			
			// The cell is inflated without attaching it, because the grid adds the cell itself.
			convertView = layoutInflater.inflate(R.layout.custom_grid_gallery, parent, false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.textViewName = convertView.findViewById(R.id.textViewGridGallery);
			viewHolder.imageView = convertView.findViewById(R.id.imageViewGridGallery);
			
			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The title is set before the network check, so it shows whether or not the image loads.
		viewHolder.textViewName.setText(galleryDtoList.get(position).getTitle());
		
		// The check runs for each cell, so cells bound after the network returns load their image
		// normally.
		if (!connection.isNetworkAvailable(context)) {
			
			viewHolder.imageView.setImageResource(R.drawable.loading);
			
		} else {
		
			// Picasso shows the loading drawable until the download finishes, then sets the image
			// into the holder's view.
			Picasso.with(context).load(galleryDtoList.get(position).getImageUrl())
								 .placeholder(R.drawable.loading)
								 .into(viewHolder.imageView);
		}
		
		return convertView;
	}

}
