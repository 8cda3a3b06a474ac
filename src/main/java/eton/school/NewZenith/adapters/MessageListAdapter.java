/*
 * Shows a conversation as chat rows, placing each message in the gray or the blue bubble according
 * to the signed-in user's role and the message's sender. It also draws both participants' avatars
 * on every row. The role and the user's own photo are read once from the login preferences in the
 * constructor, while the other participant's photo URL is passed in by the caller. Images are
 * fetched only when the network is available.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import eton.school.NewZenith.DTOs.MessageDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.utils.AppUtills;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context context;
    List<MessageDto> messageList;
    private LayoutInflater layoutInflater;
    private AppUtills connection;
    /**
     * All three values are fixed at construction, so a change in the stored login is only picked
     * up by a new adapter.
     */
    private String imageUrlReceiver,imageUrlSender,role;

    public MessageListAdapter(Context context, List<MessageDto> messageList, String imageReceiver) {
        this.context = context;
        this.messageList = messageList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        connection = new AppUtills(context);
        imageUrlReceiver=imageReceiver;
        SharedPreferences preferences=context.getSharedPreferences("login",Context.MODE_PRIVATE);
        // A missing entry yields the string 0, not an empty string, so only an empty stored URL
        // selects the bundled picture below.
        imageUrlSender=preferences.getString("photoUrl","0");
        role=preferences.getString("role","0");
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.custom_message_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageViewReceiver=convertView.findViewById(R.id.guardianImageViewMessageList);
            viewHolder.imageViewSender=convertView.findViewById(R.id.teacherImageViewMessageList);
            viewHolder.textViewGuardian=convertView.findViewById(R.id.textViewGuardian);
            viewHolder.textViewTeacher=convertView.findViewById(R.id.textViewTeacher);
            viewHolder.textViewMyTime=convertView.findViewById(R.id.textViewTime);
            viewHolder.textViewOtherTime=convertView.findViewById(R.id.textViewTimeOther);
            viewHolder.linearGray=convertView.findViewById(R.id.linearGray);
            viewHolder.linearBlue=convertView.findViewById(R.id.linearBlue);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String sender=messageList.get(position).getSender();
        // For a guardian, admin and superadmin messages go to the gray bubble, with the text in
        // textViewGuardian and the time in textViewMyTime. The guardian's own messages go to the
        // blue bubble, with the text in textViewTeacher and the time in textViewOtherTime.
        if(role.equals("guardian")) {
            if (sender.equals("admin") || sender.equals("superadmin")) {
                viewHolder.linearGray.setVisibility(View.VISIBLE);
                viewHolder.textViewMyTime.setVisibility(View.VISIBLE);
                viewHolder.textViewOtherTime.setVisibility(View.GONE);
                viewHolder.linearBlue.setVisibility(View.GONE);
                viewHolder.textViewGuardian.setText(messageList.get(position).getMessage());
                viewHolder.textViewMyTime.setText(messageList.get(position).getTime());
            } else if (sender.equals("guardian")) {
                viewHolder.textViewMyTime.setVisibility(View.GONE);
                viewHolder.linearBlue.setVisibility(View.VISIBLE);
                viewHolder.textViewOtherTime.setVisibility(View.VISIBLE);
                viewHolder.linearGray.setVisibility(View.GONE);
                viewHolder.textViewTeacher.setText(messageList.get(position).getMessage());
                viewHolder.textViewOtherTime.setText(messageList.get(position).getTime());
            }
        }else if(role.equals("admin") || role.equals("superadmin")) {
            if (sender.equals("guardian")) {
                viewHolder.linearGray.setVisibility(View.VISIBLE);
                viewHolder.textViewMyTime.setVisibility(View.VISIBLE);
                viewHolder.textViewOtherTime.setVisibility(View.GONE);
                viewHolder.linearBlue.setVisibility(View.GONE);
                viewHolder.textViewGuardian.setText(messageList.get(position).getMessage());
                viewHolder.textViewMyTime.setText(messageList.get(position).getTime());
            } else if (sender.equals("admin") || sender.equals("superadmin")) {
                viewHolder.textViewMyTime.setVisibility(View.GONE);
                viewHolder.linearBlue.setVisibility(View.VISIBLE);
                viewHolder.textViewOtherTime.setVisibility(View.VISIBLE);
                viewHolder.linearGray.setVisibility(View.GONE);
                viewHolder.textViewTeacher.setText(messageList.get(position).getMessage());
                viewHolder.textViewOtherTime.setText(messageList.get(position).getTime());
            }
        }

        // Without a network nothing is loaded, and each avatar keeps whatever image its view
        // already had.
        if (connection.isNetworkAvailable(context)) {
            // Every row loads the same two URLs, and Picasso shows profilepic until each download
            // finishes.
            if(imageUrlSender.equals("")) {
                viewHolder.imageViewSender.setImageResource(R.drawable.profilepic);
            }else{
                Picasso.with(context)
                        .load(imageUrlSender)
                        .placeholder(R.drawable.profilepic)
                        .into(viewHolder.imageViewSender);
            }
            if(imageUrlReceiver.equals("")) {
                viewHolder.imageViewReceiver.setImageResource(R.drawable.profilepic);
            }else{
                Picasso.with(context)
                        .load(imageUrlReceiver)
                        .placeholder(R.drawable.profilepic)
                        .into(viewHolder.imageViewReceiver);
            }


        }
        return convertView;
    }

    /**
     * Keeps both avatars, the four text views and the two bubble layouts, so they are found once
     * per inflated row.
     */
    private static class ViewHolder {
        private CircleImageView imageViewReceiver,imageViewSender;
        private CustomTextView textViewTeacher,textViewGuardian,textViewMyTime,textViewOtherTime;
        private LinearLayout linearBlue,linearGray;
    }

}
