/*
 * Loads a class's attendance list for a teacher and hands it to TeacherTestAdapter for display.
 * onCreate reads the teacher id from the "login" preferences. With one stored login, onCreateView
 * takes the class and section from that login and loads the list at once. With several logins it
 * fetches the teacher's assigned classes into four parallel arrays and a spinner, and a spinner
 * selection reloads the list. Both paths end in doServerRequest, which builds the student-list URL
 * from classID and sectionName at the chosen index and calls makeJSONRequest. fillList turns that
 * reply into StudentListDto rows, so the arrays must be filled before doServerRequest runs.
 */
package eton.school.NewZenith.fragments.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.ClassDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.DTOs.StudentListDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.TeacherTestAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener so that each selected class reloads the list.
 */
public class TeacherAttendance extends Fragment implements AdapterView.OnItemSelectedListener {


    private View view;
    private LoginDataBaseHandler handler;
    private CustomTextView textViewChooseClass;
    private CustomTextView textViewDate;
    private Spinner spinnerClass;
    private List<LoginDto> loginDtoList;
    private LoginDto loginDto;
    private List<String> nameList;
    private ListView listViewStudent;

    /**
     * Base of the student-list URL; doServerRequest appends the class id, a slash and the section
     * code.
     */
    private String studentUrl = URLS.getStudentList_url;
    private AppUtills connection;
    private SpotsDialog alertDialog;
    private List<ClassDto> classDtoList;
    private List<StudentListDto> studentDtoList;
    /**
     * Parallel arrays indexed by spinner position, each entry describing one class and section
     * from the server. In the single-login path, classID and sectionName instead hold one entry
     * taken from the stored login.
     */
    private String[] className;
    private String[] sectionName;
    private String[] classID;
    private String[] sectionID;
    /**
     * Falls back to "0" when the preferences hold no userId; it is appended to
     * URLS.getAssignClass.
     */
    private String teacherId;

    public TeacherAttendance() {
        nameList = new ArrayList<String>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new LoginDataBaseHandler(getActivity());
        connection = new AppUtills(getActivity());
        SharedPreferences pref = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        teacherId = pref.getString("userId","0");
        Log.d("TEACHERID",teacherId);
    }
    /**
     * Fetches the classes assigned to teacherId and fills the four arrays in reply order, then
     * fills the spinner in that same order so position i matches index i in every array. Once the
     * spinner has items it reports a first selection, which reaches doServerRequest through
     * onItemSelected.
     */
    private void getClassList() {
        RequestQueue queue  = Volley.newRequestQueue(getActivity());
        alertDialog = new SpotsDialog(getActivity(),R.style.CustomLoading);
        String url = URLS.getAssignClass + teacherId;
        Log.d("urlss",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that arrives after the fragment has left its activity is dropped, since
                // getActivity would be null when the adapter is built.
                if (!isAdded())
                    return;
                Log.d("responseState",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray getData = jsonObject.getJSONArray("data");
                    // The arrays are re-created at the reply's size, replacing the single-entry
                    // arrays or any earlier list.
                    className = new String[getData.length()];
                    classID = new String[getData.length()];
                    sectionName = new String[getData.length()];
                    sectionID = new String[getData.length()];
                    for (int i=0;i < getData.length();i++){
                        JSONObject examDetail = getData.getJSONObject(i);
                        String class_name = examDetail.getString("class_name");
                        String id = examDetail.getString("class_id");
                        String sectionNames = examDetail.getString("section_code");
                        String sectionIds = examDetail.getString("section_id");
                        className[i] = class_name;
                        classID[i] = id;
                        sectionName[i] = sectionNames;
                        sectionID[i] = sectionIds;
                    }
                    ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter( getActivity(), android.R.layout.simple_spinner_item);
                    childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerClass.setAdapter(childAdapter);
                    for (int i = 0; i < getData.length(); i++) {
                        // Label is class name, a hyphen and section code; class_name 5 with
                        // section_code A shows as 5-A.
                        childAdapter.add(className[i] + "-" + sectionName[i]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_teacher_attendance, container, false);
        initializeUIElements();
        loginDtoList = handler.getAllUserDetails();
        // One login: no choice is offered and the list loads at once from that login's class and
        // section. Several logins: the spinner is filled from the server's class list.
        if (loginDtoList.size() == 1) {
            textViewChooseClass.setVisibility(View.GONE);
            spinnerClass.setVisibility(View.GONE);
            // The one class is the stored login row.
            classID = new String[]{Integer.toString(loginDtoList.get(0).getClassId())};
            sectionName = new String[]{loginDtoList.get(0).getSectionCode()};
            doServerRequest();
        } else if (loginDtoList.size() > 1) {
            textViewChooseClass.setVisibility(View.VISIBLE);
            nameList.clear();
            for (int i = 0; i < loginDtoList.size(); i++) {
                loginDto = loginDtoList.get(i);
                String name = loginDto.getName();
                String sectionCode = loginDto.getSectionCode();
                nameList.add(name + " - " + sectionCode);
            }
            String[] arrayClass = new String[nameList.size()];
            nameList.toArray(arrayClass);
            getClassList();
        }
        spinnerClass.setOnItemSelectedListener(this);
        return view;
    }

    private void initializeUIElements(){
        textViewChooseClass = view.findViewById(R.id.chooseClassTeaAtt);
        textViewDate = view.findViewById(R.id.textViewDateTeaAtt);
        spinnerClass = view.findViewById(R.id.spinnerClassTeaAtt);
        listViewStudent = view.findViewById(R.id.listViewStudentList);

    }

    /**
     * Builds a fresh studentDtoList from data.date, data.date_ad and data.attendance_details,
     * numbering rows from 1, and binds a new TeacherTestAdapter with the index, class id and
     * section code. An empty details array shows a toast but still binds an empty adapter, which
     * clears the previous rows. A missing key throws JSONException, which is only printed, and the
     * previous adapter stays in place.
     */
    private void fillList(JSONObject response, int position,String classId, String SectionID) {
        try {
            studentDtoList = new ArrayList<>();
            JSONObject jsonData = response.getJSONObject("data");
            String date = jsonData.getString("date");
            String dateAd = jsonData.getString("date_ad");
            // The date sent by the server is shown as today's date.
            textViewDate.setText("Today: "+date);
            JSONArray jsonArray = jsonData.getJSONArray("attendance_details");
            if (jsonArray.length()==0){
                Toast.makeText(getActivity(),"No data found",Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String name = object.getString("name");
                    String id = object.getString("student_id");
                    String attendance_status = object.getString("attendance_status");
                    String attndance_comment = object.getString("attendance_comment");
                    StudentListDto studentListDto = new StudentListDto();
                    studentListDto.setId(id);
                    studentListDto.setDateAd(dateAd);
                    studentListDto.setName(name);
                    studentListDto.setNumber(Integer.toString(i+1));
                    studentListDto.setDate(date);
                    studentListDto.setStatus(attendance_status);
                    studentListDto.setComment(attndance_comment);
                    studentDtoList.add(studentListDto);
                }
            }
            TeacherTestAdapter teacherTestAdapter = new TeacherTestAdapter(getActivity(),studentDtoList,position,classDtoList,classId,SectionID);
            teacherTestAdapter.notifyDataSetChanged();
            listViewStudent.setAdapter(teacherTestAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog and sends a GET through the shared AppController queue; a "success"
     * status fills the list, and any other status shows the no-data toast.
     */
    private void makeJSONRequest(String url, int position,String classID,String sectionId) {
        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                Log.d("RESPONSE", response.toString());
                try {
                    // The dialog is dismissed after fillList, so it stays up while rows are parsed
                    // and bound.
                    if (response.getString("status").equals("success")) {
                        fillList(response,position,classID,sectionId);
                        alertDialog.dismiss();

                    } else {
                        alertDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.noData, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                // Every Volley error is reported to the user as a connection problem.
                Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();

            }
        });

        // Adding request to request queue
        String tag_json_obj = "json_obj_req";
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                tag_json_obj);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every selection, including the first one reported after the spinner is filled, reloads
        // the list; doServerRequest reads the position again from the spinner itself.
        doServerRequest();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    /**
     * Uses index 0 when the spinner is hidden, otherwise the selected position, and builds
     * studentUrl + classID + "/" + sectionName. For example, class id 7 with section code B gives
     * studentUrl followed by 7/B. The arrays must already hold that index; the two paths in
     * onCreateView set them up before this runs.
     */
    private void doServerRequest() {
        int position = 0;
        if (spinnerClass.getVisibility() == View.VISIBLE) {
            position = spinnerClass.getSelectedItemPosition();
            // The spinner lists the server's classes, which can be more than the stored logins.
            if (position < loginDtoList.size())
                loginDto = loginDtoList.get(position);
        } else if (spinnerClass.getVisibility() == View.GONE) {
            loginDto = loginDtoList.get(0);
        }
        String classId = classID[position];
        String sectionCode = sectionName[position];
        final String finalUrl = studentUrl + classId + "/" + sectionCode;

        // Without a network only the toast is shown; no dialog or request is created.
        if (!AppUtills.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
        } else {
            makeJSONRequest(finalUrl,position,classId,sectionCode);
        }
    }
}
