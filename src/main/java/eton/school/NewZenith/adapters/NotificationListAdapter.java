/*
 * Lists notifications with their title, content, date and time, and labels each row seen or unseen
 * from its status string. getView reuses rows through a ViewHolder and sets the background and
 * label again on each bind.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.NotificationDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class NotificationListAdapter extends BaseAdapter {

    private Context context;
    List<NotificationDto> notificationList;

    private LayoutInflater layoutInflater;
    /**
     * Only scratch space for the row being bound; each getView call overwrites it.
     */
    private String status;


    public NotificationListAdapter(Context context, List<NotificationDto> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.custom_list_notification, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewTitle = convertView.findViewById(R.id.textViewCustomNotTitle);
            viewHolder.textViewDesc = convertView.findViewById(R.id.textViewCustomNotDesc);
            viewHolder.textViewDate = convertView.findViewById(R.id.textViewCustomNotDate);
            viewHolder.textViewTime = convertView.findViewById(R.id.textViewCustomNotTime);
            viewHolder.textViewSeen = convertView.findViewById(R.id.textViewCustomNotSeen);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NotificationDto tempDto = notificationList.get(position);
        viewHolder.textViewTitle.setText(tempDto.getTitle());
        viewHolder.textViewDesc.setText(tempDto.getContent());
        viewHolder.textViewDate.setText(tempDto.getDate());
        viewHolder.textViewTime.setText(tempDto.getTime());
        status=tempDto.getStatus();

        // The status yes labels the row unseen and gives it the even-row color, while no labels it
        // seen with the odd-row color. Any other value sets neither, so a reused row keeps the
        // label and background of the notification it showed before.
        if (status.equals("yes")) {
            convertView.setBackgroundResource(R.color.color_list_even);
            viewHolder.textViewSeen.setText("unseen");
        } else if (status.equals("no")) {
            convertView.setBackgroundResource(R.color.color_list_odd);
            viewHolder.textViewSeen.setText("seen");
        }
        return convertView;
    }

    /**
     * Holds the five text views so they are looked up once per inflated row.
     */
    private static class ViewHolder {
        CustomTextView textViewDate, textViewTitle, textViewDesc, textViewTime,textViewSeen;

    }


}
