/*
 * Lists one row per student with roll number, name and marks, followed by a footer row whose
 * submit button sends every student's marks for one exam, class, section and session. getCount and
 * getItemViewType reserve the position after the last student for the footer, and getView inflates
 * a different layout for each of the two view types. On submit, the rows are flattened into
 * parallel arrays inside one JSON object. With no network the object is kept in shared
 * preferences; otherwise makeJSONRequest posts it and shows a loading dialog until the reply
 * arrives. The adapter's context must be a FragmentActivity, because both the offline notice and
 * the success notice are shown through its fragment manager.
 */
package eton.school.NewZenith.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.MarksDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.fragments.fragments.DialogAttendance;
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

public class MarksAdapter extends BaseAdapter {
    private Context context;
    /**
     * The submit handler reads this list at click time, so the MarksDto values held when the
     * button is pressed are the ones sent.
     */
    List<MarksDto> marksList;
    private String examId,sectionId,classId,sessionId;
    private LayoutInflater layoutInflater;
    private AppUtills connection;
    /**
     * These five lists are cleared and refilled on every submit with one entry per student in list
     * order, so index i in each of them refers to the same student.
     */
    private List<String> subjectIdList;
    private List<String> marksArrayList;
    private List<String> commentList;
    private List<String> studentIdList;
    private List<String> practcalMarksList;
    private SpotsDialog alertDialog;
    /**
     * Overwritten for each row during submit; after the loop it holds the last student's subject,
     * which is sent as default_subject.
     */
    private String subjectId;
    /**
     * When true, each student row shows the theory mark and the practical mark on two lines.
     */
    private boolean practialMarks;

    public MarksAdapter(Context context, List<MarksDto> marksList,String examId,String sectionId,String classId,String sessionId,boolean practialMarks) {
        this.context = context;
        this.marksList = marksList;
        this.examId=examId;
        this.sectionId=sectionId;
        this.classId=classId;
        this.sessionId=sessionId;
        connection = new AppUtills(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        subjectIdList=new ArrayList<>();
        marksArrayList=new ArrayList<>();
        commentList=new ArrayList<>();
        studentIdList=new ArrayList<>();
        practcalMarksList=new ArrayList<>();
        this.practialMarks=practialMarks;
    }

    @Override
    public int getCount() {
        // One extra position is always kept for the footer: three students give a count of 4 with
        // the footer at position 3, and an empty list gives a count of 1, the footer alone.
        return marksList.size() != 0 ? marksList.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions index marksList directly, so only student-row positions, those below
        // marksList.size(), have an item.
        return marksList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // The two layouts are recycled separately, type 0 for students and type 1 for the footer,
        // so ListView never hands a footer view back as convertView for a student row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last student is the footer; with an empty list size() - 1 is -1,
        // so position 0 becomes the footer.
        return position > marksList.size() - 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 1) {
            FooterViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.footer_view_attendance, parent, false);
                viewHolder = new FooterViewHolder();
                viewHolder.submitButton = convertView.findViewById(R.id.buttonSubmitTeaAtt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FooterViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind and replaces the previous one, so a click
            // always reads the current marksList and the ids given to the constructor.
            viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    // Clearing first keeps a second press from appending the same students to the
                    // parallel lists again.
                    studentIdList.clear();
                    subjectIdList.clear();
                    marksArrayList.clear();
                    commentList.clear();
                    practcalMarksList.clear();
                    Log.d("ATT LIST",marksList.toString());
                    List<JSONObject> jsonArray = new ArrayList<JSONObject>();
                    jsonArray.clear();
                    for (int i = 0; i < marksList.size(); i++) {
                        String studentId=marksList.get(i).getStudentId();
                        subjectId=marksList.get(i).getSubjectId();
                        String marks=marksList.get(i).getMarks();
                        // Comments are always sent as empty strings, one per student, so the
                        // comments array stays as long as the others.
                        String comment="";
                        String practicalMarks=marksList.get(i).getPracticalmarks();
                        practcalMarksList.add(practicalMarks);
                        studentIdList.add(studentId);
                        subjectIdList.add(subjectId);
                        marksArrayList.add(marks);
                        commentList.add(comment);
                        Log.d("SUB ADAP",subjectId);
                    }
                    // The lists become String arrays because the JSONArray(Object) constructor
                    // used below, added in API level 19, takes an array.
                    String studentIds[] = new String[studentIdList.size()];
                    studentIdList.toArray(studentIds);
                    String subjectIds[] = new String[subjectIdList.size()];
                    subjectIdList.toArray(subjectIds);
                    String marks[] = new String[marksArrayList.size()];
                    marksArrayList.toArray(marks);
                    String comments[] = new String[commentList.size()];
                    String practicalMarks[]=new String[practcalMarksList.size()];
                    practcalMarksList.toArray(practicalMarks);
                    commentList.toArray(comments);
                    // class_id and section_id are sent a second time as default_class and
                    // default_section. If a put throws, the exception is only printed and the
                    // partly filled object goes on to be stored or sent.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("session_id", sessionId);
                        object.put("exam_id", examId);
                        object.put("class_id", classId);
                        object.put("section_id", sectionId);
                        object.put("default_class", classId);
                        object.put("default_section", sectionId);
                        object.put("default_subject", subjectId);
                        object.put("subject_id",new JSONArray(subjectIds));
                        object.put("marks", new JSONArray(marks));
                        object.put("comments", new JSONArray(comments));
                        object.put("student_id", new JSONArray(studentIds));
                        object.put("practical_marks", new JSONArray(practicalMarks));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Offline, the payload is written under the key marksList in the marksList
                    // preferences file, replacing any payload saved there before.
                    if (!AppUtills.isNetworkAvailable(context)) {
                        SharedPreferences preferences = context.getSharedPreferences("marksList", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("marksList", object.toString());
                        editor.apply();
                        // This cast needs the adapter's context to be a FragmentActivity; the
                        // notice dialog is shown with the tag alert.
                        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager()
                                .beginTransaction();
                        DialogAttendance notDialog = new DialogAttendance("Data Saved",
                                "Marks will be updated when device connects to internet");
                        notDialog.show(ft, "alert");

                    } else {
                        // Online, the same object goes straight to the upload endpoint, and the
                        // preferences are not touched.
                        makeJSONRequest(URLS.uploadMarks_url, object);

                    }
                }
            });


        } else {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.custom_marks_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textViewRoll = convertView.findViewById(R.id.subjectRoll);
                viewHolder.textViewName = convertView.findViewById(R.id.subjectStudent);
                viewHolder.textViewMarks = convertView.findViewById(R.id.subjectMarks);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The marks view is tagged with its row position on every bind, because recycled views
            // move between positions.
            viewHolder.textViewMarks.setTag(position);
            viewHolder.textViewRoll.setText(marksList.get(position).getRoll());
            viewHolder.textViewName.setText(marksList.get(position).getStudentName());
            // For example, a theory mark of 45 and a practical mark of 20 show as 45 with 20 on
            // the line below.
            if(practialMarks) {
                viewHolder.textViewMarks.setText(marksList.get(position).getMarks()+"\n"+marksList.get(position).getPracticalmarks());
            }else {
                viewHolder.textViewMarks.setText(marksList.get(position).getMarks());
            }


            // Even positions (0, 2, 4) take the odd-row drawable and odd positions take the
            // even-row drawable. Positions are never negative, so one branch always runs and a
            // recycled view never keeps its old background.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
            } else if (position % 2 == 1) {
                convertView.setBackgroundResource(R.drawable.list_row_effect_even);
            }


        }
        return convertView;
    }
    /**
     * Posts the payload as a single form field named data_to_store that holds the JSON text. Only
     * a reply whose status is exactly "success" shows a confirmation. Any other status closes the
     * loading dialog without a message; a failed request or a reply that is not JSON tells the teacher.
     */
    private void makeJSONRequest(String urL, final JSONObject object) {

        // The dialog is kept in a field so that the response and error callbacks, which run later,
        // can dismiss it.
        Log.d("PARAMS", object.toString());

        alertDialog = new SpotsDialog(context, R.style.CustomLoading);
        alertDialog.show();
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, urL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPONSE MARKS UP",response);
                        try {
                            // A reply that is not JSON, or that has no status key, throws
                            // JSONException here, which leads to the toast.
                            JSONObject jsonObject=new JSONObject(response);
                            String status=jsonObject.getString("status");
                            if(status.equals("success")){
                                FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager()
                                        .beginTransaction();
                                DialogAttendance notDialog = new DialogAttendance("Success",
                                        "Marks updated successfully");
                                notDialog.show(ft, "alert");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong. Try again.", Toast.LENGTH_SHORT).show();
                        }
                        // Dismissal comes after the try block, so the dialog closes whether the
                        // status was success, some other value, or unparseable.
                        alertDialog.dismiss();
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading dialog is closed on a network or server error as well, and the
                // teacher is told.
                alertDialog.dismiss();
                Toast.makeText(context, "Something went wrong. Try again.", Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley form-encodes this map as the request body, so the server receives the
                // whole JSON text in one field rather than as a JSON body.
                params.put("data_to_store", object.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns an empty map, so the request adds no custom headers.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "VOLLEY");
    }

    /**
     * Holds the row's text views so that getView looks them up once per inflated view instead of
     * on every bind.
     */
    private static class ViewHolder {
        private CustomTextView textViewRoll;
        private CustomTextView textViewMarks;
        private CustomTextView textViewName;
        private CustomTextView textViewpraticalMArks;
    }

    /**
     * Caches the footer's submit button for the same reason.
     */
    private class FooterViewHolder {
        Button submitButton;
    }


}
