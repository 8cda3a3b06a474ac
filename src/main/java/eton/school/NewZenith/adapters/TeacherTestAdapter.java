/*
 * Runs an attendance-taking list: one row per student with present, absent and late radio buttons
 * and a remarks button, followed by a footer holding two submit buttons. A radio change writes a
 * status letter ("p", "a" or "l") back into the shared StudentListDto list through upDate, and the
 * remarks button opens DialogTeacherAtt on the same list and position. A submit tap runs makedata,
 * which turns the current list into a JSON payload. When offline it stores the payload in
 * SharedPreferences; otherwise it posts it with Volley through makeJSONRequest, which reports the
 * result in a dialog or toast. The context must be a FragmentActivity, because every dialog is
 * shown through its support fragment manager.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.ClassDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.DTOs.StudentListDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.fragments.fragments.DialogAttendance;
import eton.school.NewZenith.fragments.fragments.DialogTeacherAtt;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherTestAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This is the base endpoint. makedata appends the numeric class id, a slash and the section
     * code to it.
     */
    private String url = URLS.getStudentList_url;
    private List<StudentListDto> attendanceList;
    private LoginDataBaseHandler handler;
    private List<LoginDto> loginDtoList;
    private LoginDto loginDto;
    private List<ClassDto> classDtoList;
    private int spinnerPosition;
    private String ClassID,sectionCode;
    /**
     * A new loading dialog is created for each request and kept in a field so both Volley
     * listeners can dismiss it.
     */
    private SpotsDialog alertDialog ;
    /**
     * Both values are set by makedata from the student rows. dateAd is stored offline and sent as
     * the date_ad parameter, while date goes inside the JSON body.
     */
    private String dateAd,date;
    AppUtills connection;

    public TeacherTestAdapter(Context context, List<StudentListDto> attendanceList, int spinnerPosition, List<ClassDto> classDtoList, String ClassID,String sectionCode) {
        this.context = context;
        this.attendanceList=attendanceList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.spinnerPosition=spinnerPosition;
        this.classDtoList=classDtoList;
        handler = new LoginDataBaseHandler(context);
        loginDtoList = handler.getAllUserDetails();
        // spinnerPosition must be a valid index into the stored user details, otherwise this get
        // throws inside the constructor.
        loginDto = loginDtoList.get(spinnerPosition);
        connection = new AppUtills(context);
        this.ClassID = ClassID;
        this.sectionCode=sectionCode;

    }

    // One extra row holds the submit buttons footer
    @Override
    public int getCount() {
        // For example, 3 students give 4 rows, the last being the footer. An empty list still
        // gives 1 row, so the submit buttons stay reachable.
        return attendanceList.size()!=0?attendanceList.size()+1:1;
    }

    @Override
    public Object getItem(int position) {
        return attendanceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private static class ViewHolder {
        private CustomTextView textViewNumber, textViewName;
        private RadioButton radioButtonPresent, radioButtonAbsent, radioButtonLate;
        private Button buttonRemarks;
        private RadioGroup radioGroup;

    }

    /**
     * This holder caches the footer's two buttons, just as ViewHolder caches a student row.
     */
    private class FooterViewHolder{
        Button submitButton;
        Button sumbitAndNotify;
    }
    @Override
    public int getViewTypeCount() {
        // Two view types make the list view recycle footer views and student rows separately, so
        // the tag cast in each branch always finds the matching holder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 students, positions 0 to 2 are type 0 and position 3 is type 1. With an empty
        // list, position 0 is greater than -1, so the only row is the footer.
        return position > attendanceList.size() - 1 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        final int type = getItemViewType(position);
        if (type == 1) {
            final FooterViewHolder footerViewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.footer_view_attendance, parent, false);

                footerViewHolder = new FooterViewHolder();

                footerViewHolder.submitButton = convertView.findViewById(R.id.buttonSubmitTeaAtt);
                footerViewHolder.sumbitAndNotify = convertView.findViewById(R.id.buttonSubmitANDNOTIFy);
                // The notify button is made visible in code every time a footer is inflated,
                // whatever the layout declares.
                footerViewHolder.sumbitAndNotify.setVisibility(View.VISIBLE);
                convertView.setTag(footerViewHolder);

            } else {
                footerViewHolder = (FooterViewHolder) convertView.getTag();

            }
            // Both listeners are reassigned on every bind, but they carry no per-row data, so each
            // one just replaces an identical handler. "s" submits only and "p" submits and
            // notifies, which selects the success message later.
            footerViewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makedata("s");
                }

            });
            footerViewHolder.sumbitAndNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makedata("p");
                }
            });


        } else {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.custom_teacher_attendance, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.textViewNumber = convertView.findViewById(R.id.studentNumberTeacher);
                viewHolder.textViewName = convertView.findViewById(R.id.studentNameTeacher);
                viewHolder.buttonRemarks = convertView.findViewById(R.id.buttonRemarks);
                viewHolder.radioGroup = convertView.findViewById(R.id.radioGroup);
                viewHolder.radioButtonPresent = convertView.findViewById(R.id.rbPresent);
                viewHolder.radioButtonAbsent = convertView.findViewById(R.id.rbAbsent);
                viewHolder.radioButtonLate = convertView.findViewById(R.id.rbLate);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            StudentListDto tempDto = attendanceList.get(position);
            String name = tempDto.getName();

            viewHolder.textViewNumber.setText(tempDto.getNumber() + ".");
            viewHolder.textViewName.setText(name);

            // The tags are set before the switch below calls setChecked. A listener still attached
            // from this view's previous binding then reads the new position and writes back the
            // same status it is displaying.
            viewHolder.radioGroup.setTag(Integer.valueOf(position));
            viewHolder.buttonRemarks.setTag(Integer.valueOf(position));

            String status = tempDto.getStatus();

            // "p" checks Present and hides the remarks button, while "a" and "l" check Absent or
            // Late and show it.
            switch (status) {
                case "p":
                    viewHolder.radioButtonPresent.setChecked(true);
                    viewHolder.buttonRemarks.setVisibility(View.GONE);
                    break;
                case "a":
                    viewHolder.radioButtonAbsent.setChecked(true);
                    viewHolder.buttonRemarks.setVisibility(View.VISIBLE);
                    break;
                case "l":
                    viewHolder.radioButtonLate.setChecked(true);
                    viewHolder.buttonRemarks.setVisibility(View.VISIBLE);
                    break;
            }

            final ViewHolder holder = viewHolder;
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The id is re-read from the group. After a clearCheck it is -1, which matches
                    // no case, so no status is written.
                    checkedId = group.getCheckedRadioButtonId();

                    // The position is read from the tag at event time rather than captured at bind
                    // time, so a recycled row updates the student it currently shows.
                    final int pos = (int) holder.radioGroup.getTag();
                    switch (checkedId) {
                        case R.id.rbPresent:
                            holder.buttonRemarks.setVisibility(View.GONE);
                            upDate("p", pos);
                            break;
                        case R.id.rbAbsent:
                            holder.buttonRemarks.setVisibility(View.VISIBLE);
                            Log.d("ABSENT","ABSENT");
                            upDate("a", pos);
                            break;
                        case R.id.rbLate:
                            holder.buttonRemarks.setVisibility(View.VISIBLE);
                            Log.d("POSITION",Integer.toString(pos));
                            upDate("l", pos);
                            break;
                    }

                }
            });
            viewHolder.buttonRemarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set at bind time selects which student's name, id and date the
                    // dialog receives.
                    int remPosition = (int) v.getTag();
                    StudentListDto tempDto = attendanceList.get(remPosition);
                    String name = tempDto.getName();
                    String id = tempDto.getId();
                    String date = tempDto.getDate();

                    FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    // The dialog gets the shared list itself together with the row position.
                    DialogTeacherAtt dialogTeacherAtt = new DialogTeacherAtt(attendanceList, name, date, id, position);
                    dialogTeacherAtt.show(ft, "alert");
                }
            });
            // Student rows alternate between two colour resources, starting with color_list_odd at
            // position 0.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.color.color_list_odd);
            } else if (position % 2 == 1) {
                convertView.setBackgroundResource(R.color.color_list_even);
            }
        }

        return convertView;
    }

    /**
     * Builds the payload from the current list. It holds one object per student with student_id,
     * attendance_comment, attendance_status and name, wrapped as {"attendance_details": [...],
     * "date": ...} inside {"status": "success", "data": ..., "message": ""}. It then saves or
     * sends the payload depending on connectivity.
     */
    private void makedata(String type) {
        Log.d("TYPEIS",type);
        Log.d("ATT LIST",attendanceList.toString());
        List<JSONObject> jsonArray = new ArrayList<>();
        jsonArray.clear();
        for (int i = 0; i < attendanceList.size(); i++) {
            String name = attendanceList.get(i).getName();
            String id = attendanceList.get(i).getId();
            String comment = attendanceList.get(i).getComment();
            String status = attendanceList.get(i).getStatus();
            // These fields are overwritten on every pass, so after the loop they hold the last
            // student's values. With an empty list they keep what an earlier call left, which is
            // null on the first call.
            dateAd = attendanceList.get(i).getDateAd();
            date =attendanceList.get(i).getDate();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("student_id", id);
                jsonObject.put("attendance_comment", comment);
                jsonObject.put("attendance_status", status);
                jsonObject.put("name", name);
                jsonArray.add(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObjectAttDet = new JSONObject();
        try {
            jsonObjectAttDet.put("attendance_details", new JSONArray(jsonArray));
            jsonObjectAttDet.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject jsonObjectFinal =new JSONObject();
        try{
            jsonObjectFinal.put("status","success");
            // On a key that is not yet present, accumulate stores the value just as put would.
            jsonObjectFinal.accumulate("data",jsonObjectAttDet);
            jsonObjectFinal.put("message","");
        }catch (JSONException e){
            e.printStackTrace();
        }

        // ClassID must parse as a decimal integer, or NumberFormatException is thrown here before
        // anything is saved or sent. For example, "07" becomes 7, giving url + "7/" + sectionCode.
        int classId = Integer.parseInt(ClassID);
        String finalUrl = url + classId + "/" + sectionCode;
        Log.d("FinalUrl" , finalUrl);
        Log.d("JSON Att",jsonObjectAttDet.toString());
        Log.d("JSON",jsonObjectFinal.toString());
        if(!connection.isNetworkAvailable(context)){

            // Offline: keep the data so it can be sent once the device is back online
            SharedPreferences preferences = context.getSharedPreferences("attendanceList",Context.MODE_PRIVATE);
            // Each offline save overwrites the single stored payload, URL, type and date, so only
            // the latest submission is kept.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("attendanceList",jsonObjectFinal.toString());
            editor.putString("url",finalUrl);
            editor.putString("type",type);
            editor.putString("date_ad",dateAd);
            editor.apply();

            FragmentTransaction fragmentTransaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
            DialogAttendance notDialog = new DialogAttendance("Data Saved","Attendance will be updated when device connects to internet");
            notDialog.show(fragmentTransaction,"alert");


        }else{

            makeJSONRequest(finalUrl,jsonObjectFinal,type);
        }
    }


    /**
     * The DTO is changed in place. Because makedata reads the same list, the latest radio choice
     * for each student is what gets submitted.
     */
    private void upDate(String attendance_status, int position) {

        attendanceList.get(position).setStatus(attendance_status);
    }

    private void makeJSONRequest(String url, JSONObject object,final String type) {
        Log.d("Object",object.toString());
        // The loading dialog is shown before queuing. Both the success and error listeners close
        // it.
        alertDialog = new SpotsDialog(context,R.style.CustomLoading);
        alertDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("status");
                    Log.d("Statusstatus", status);
                    // Only "error" and "success" produce feedback. Any other status value just
                    // closes the loading dialog.
                    if (status.equals("error")) {
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } else if (status.equals("success")) {

                        FragmentTransaction fragmentTransaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();

                        // This default is always replaced, since makedata only passes "s" or "p".
                        String msg = "0";
                        if(type.equals("s")){
                             msg= "Attendance updated successfully";
                        }else if(type.equals("p")){

                             msg= "Attendance updated successfully and will be notified to users";
                        }

                        DialogAttendance notDialog = new DialogAttendance("Success", msg);
                        notDialog.show(fragmentTransaction, "alert");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try/catch, so the loading dialog closes even when the body
                // is not valid JSON.
                alertDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // On a network or HTTP error the dialog closes and the teacher is told.
                alertDialog.dismiss();
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The request is sent as form fields: data holds the full JSON string, type holds
                // "s" or "p", and date_ad is read from the field at the moment Volley builds the
                // body.
                params.put("data", object.toString());
                params.put("type", type);
                params.put("date_ad", dateAd);
                Log.d("data", object.toString());
                Log.d("type",type);
                Log.d("Date",dateAd);


                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map means no headers are added beyond Volley's defaults.
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        // The request goes onto the app-wide Volley queue under the tag "VOLLEY".
        AppController.getInstance().addToRequestQueue(stringRequest, "VOLLEY");
    }

}
