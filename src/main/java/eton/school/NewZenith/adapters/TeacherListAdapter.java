/*
 * Adapts a list of receiver entries into rows that each show a circular photo, a name, a
 * comma-joined subject list and an unread-message badge. Each bind reads the entry at the given
 * position. It hides or fills the badge from the entry's message count, builds the subject text
 * from its JSON array unless its check value is "no", and loads the photo with Picasso only when
 * AppUtills reports a network connection. The AppUtills instance is created once in the
 * constructor and reused for every row.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import eton.school.NewZenith.DTOs.ReceiverListDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.utils.AppUtills;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TeacherListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    List<ReceiverListDto> teacherList;
    private AppUtills connection ;

    public TeacherListAdapter(Context context, List<ReceiverListDto> teacherList){
        this.context=context;
        this.teacherList=teacherList;
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This helper is only used in getView to decide whether to load the teacher's photo.
        connection = new AppUtills(context);

    }

    @Override
    public int getCount() {
        return teacherList.size();
    }

    @Override
    public Object getItem(int position) {
        return teacherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder{
        private CircleImageView imageView;
        private CustomTextView textViewTeacherName;
        private CustomTextView textViewSubjectName;
        private CustomTextView textViewNewMessage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if(convertView ==null)
        {
            convertView=layoutInflater.inflate(R.layout.custom_teacher_list,parent,false);

            viewHolder=new ViewHolder();

            viewHolder.imageView=convertView.findViewById(R.id.imageViewCustomTeacherList);
            viewHolder.textViewTeacherName=convertView.findViewById(R.id.nameCustomTeacherList);
            viewHolder.textViewSubjectName =convertView.findViewById(R.id.subjectCustomTeacherList);
            viewHolder.textViewNewMessage=convertView.findViewById(R.id.newMessageCustomTeacherList);


            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        viewHolder.textViewTeacherName.setText(teacherList.get(position).getName());
        // The count is compared as a string. Exactly "0" hides the badge, and GONE also frees its
        // space in the row; any other value, such as "3", shows "3 new".
        if(teacherList.get(position).getNewMessageCount().equals("0")){
            viewHolder.textViewNewMessage.setVisibility(View.GONE);
        }else {
            viewHolder.textViewNewMessage.setVisibility(View.VISIBLE);
            viewHolder.textViewNewMessage.setText(teacherList.get(position).getNewMessageCount() + " new");
        }

        String imageUrl = teacherList.get(position).getImageUrl();
        // The text starts empty and stays empty when check is "no", so a recycled row never shows
        // the previous teacher's subjects.
        String subjectString = "";
        if(!teacherList.get(position).getCheck().equals("no")) {
            JSONArray jsonArray = teacherList.get(position).getSubject();
            // Index 0 starts the string and each later subject is put in front of it, so ["Math",
            // "Science", "English"] becomes "English, Science, Math". A JSONException at one index
            // is logged and the loop moves on to the next index.
            for (int j = 0; j < jsonArray.length(); j++) {

                try {
                    if(j==0) {
                        subjectString = jsonArray.getString(0);
                    }else {
                        subjectString = jsonArray.getString(j) + ", " + subjectString;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        viewHolder.textViewSubjectName.setText(subjectString);
        // The image is only touched when a network is available.
        if (connection.isNetworkAvailable(context)) {
        if(imageUrl .equals("")){
            viewHolder.imageView.setImageResource(R.drawable.profilepic);
        }else {
            // Picasso shows the bundled profile picture while the download runs. An empty URL sets
            // that drawable directly and makes no request.
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.profilepic).into(viewHolder.imageView);
        }}

        // Even zero-based positions get the "odd" drawable, so the first, third and later
        // odd-numbered rows share one look.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
        } else if (position % 2 == 1) {
            convertView.setBackgroundResource(R.drawable.list_row_effect_even);
        }

        return convertView;
    }
}
