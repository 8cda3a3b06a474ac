/*
 * Fills each row of a video list with a title and a thumbnail, taking every value from the list
 * passed to the constructor. Rows are inflated once and then reused through a holder kept in the
 * view's tag. Thumbnails load through Picasso only while the network is up.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import eton.school.NewZenith.DTOs.VideoDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.utils.AppUtills;

import java.util.List;

/* Custom adapter for videos list*/
public class VideoListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Count, items and rows are all read from this list by position, so the list and the rows stay
     * in step only while it is unchanged.
     */
    List<VideoDto> videoList;
    AppUtills connection;

    public VideoListAdapter(Context context, List<VideoDto> videoList) {

        this.context = context;
        this.videoList=videoList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        connection=new AppUtills(context);
    }
    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the row position, so ids are stable only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a holder stored as the tag; a reused row gets its holder back from
        // the tag.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.custom_video_list, parent, false);
            holder = new ViewHolder();
            holder.textViewTitle = convertView.findViewById(R.id.videoTitle);
            holder.imageView=convertView.findViewById(R.id.thumbnailVideo);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        holder.textViewTitle.setText(videoList.get(position).getTitle());
        // When offline, the loading drawable is set directly and Picasso is not called.
        if(!AppUtills.isNetworkAvailable(context)){
            holder.imageView.setImageResource(R.drawable.loading);
        }
        else {
            Picasso.with(context).load(videoList.get(position).getThumbnail()).placeholder(R.drawable.loading).into(holder.imageView);
        }
        // The background is set on every call so a recycled row does not keep the stripe of its
        // old position: positions 0, 2, 4 get list_row_effect_odd and 1, 3 get
        // list_row_effect_even.
        if(position%2==0)
            convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
        else if (position%2==1)
            convertView.setBackgroundResource(R.drawable.list_row_effect_even);

        return convertView;
    }
    private static class ViewHolder {
        CustomTextView textViewTitle;
        ImageView imageView;
    }
}
