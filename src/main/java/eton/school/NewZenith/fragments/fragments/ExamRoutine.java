/*
 * Shows the exam routine for a chosen child and exam, working from the local login database, a
 * Volley JSON API and SharedPreferences caches. onCreate reads the session id, role and cached
 * exam list; onCreateView fills the child spinner and loads the exam list from that cache or from
 * the server. Each spinner selection goes through doServerRequest, which builds the routine URL
 * from the selected child's class and section and the selected exam's id. It then fetches the
 * routine, or reads a cached copy when offline, and fillJsonData turns it into list rows. Tapping
 * a row opens a DialogExam with that row's subject, date and time.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.ExamDetailDto;
import eton.school.NewZenith.DTOs.ExamDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.ExamListAdapter;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class ExamRoutine extends Fragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener{

    /**
     * Tag passed with every request to the AppController request queue.
     */
    private String tag_json_obj = "json_obj_req";
    private View rootView;
    private ListView listViewExam;
    private Spinner spinnerChild;
    private Spinner spinnerExam;
    private List<String> nameList = new ArrayList<>();
    private List<String> examNameList = new ArrayList<>();
    /**
     * Read fresh from the database on each onCreateView; its order matches the child spinner, so a
     * spinner position indexes straight into it.
     */
    private List<LoginDto> loginDtoList;
    private AppUtills connection;
    private AlertDialog alertDialog;
    private LoginDataBaseHandler handler;
    private ArrayList<ExamDetailDto> examDetailList;
    private ArrayList<ExamDto> examList;
    private LoginDto loginDto;
    /**
     * The two URL fields are prefixes: the exam list URL gets the session id appended, and the
     * routine URL gets "classId/sectionId/examId".
     */
    private String sessionId,role,data,url = URLS.examRoutine_url,
                   examListUrl = URLS.getExamList_url;
    /**
     * Lets the child spinner skip its first automatic selection, so that only the exam spinner's
     * first selection sends a routine request.
     */
    private boolean initialDisplay = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new LoginDataBaseHandler(getActivity());
        connection = new AppUtills(getActivity());
        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("login", MODE_PRIVATE);
        sessionId = sharedPreferences.getString("sessionId","0");
        role = sharedPreferences.getString("role","0");
        SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("exam",MODE_PRIVATE);
        // Raw JSON array of exams saved by an earlier exam list response, reused so the list is
        // not fetched again.
        data = sharedPreferences2.getString("data","0");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view fires its spinners' first selections again.
        initialDisplay = true;

        rootView = inflater.inflate(R.layout.fragment_exam_routine,container,false);
        initializeUIElements();
        loginDtoList = handler.getAllUserDetails();

        // A single user hides the child spinner, and doServerRequest then always uses the first
        // entry.
        if(loginDtoList.size() == 1){
            spinnerChild.setVisibility(View.GONE);
        }else if(loginDtoList.size() > 1){
            nameList.clear();
            for (int i = 0; i < loginDtoList.size(); i++) {
                // Admin and superadmin roles see "name - sectionCode" entries; other roles see
                // only the name.
                if(role.equals("admin") || role.equals("superadmin")){
                    loginDto = loginDtoList.get(i);
                    String child = loginDto.getName();
                    String sectionCode = loginDto.getSectionCode();
                    nameList.add(child + " - " + sectionCode);
                }else{
                    loginDto = loginDtoList.get(i);
                    String child = loginDto.getName();
                    nameList.add(child);
                }
            }

            String[] arrayChild = new String[nameList.size()];
            nameList.toArray(arrayChild);

            ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
            childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerChild.setAdapter(childAdapter);

            for (int i = 0; i < arrayChild.length; i++) {
                childAdapter.add(arrayChild[i]);
            }
        }

        // Offline, a cached exam list is shown if present. Online, the cached list is still
        // preferred, and the server is asked only when nothing is cached.
        boolean networkStatus = AppUtills.isNetworkAvailable(getActivity());
        if (!networkStatus) {
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
            if(!data.equals("0")){
                parseJson(data);
            }
        }else{
            if(data.equals("0")){
                String finalExamListUrl = examListUrl + sessionId;
                // The third argument is only used as a cache key by the routine branch, so its
                // value does not matter here.
                makeJSONRequest(finalExamListUrl,"examList","position");
            }else{
                parseJson(data);
            }
        }

        // Both spinners share this fragment as listener; onItemSelected tells them apart by view
        // id.
        spinnerExam.setOnItemSelectedListener(this);
        spinnerChild.setOnItemSelectedListener(this);
        listViewExam.setOnItemClickListener(this);

        return rootView;
    }

    private void initializeUIElements() {
        listViewExam = rootView.findViewById(R.id.listViewExamRoutine);
        spinnerChild = rootView.findViewById(R.id.spinnerChildExamRoutine);
        spinnerExam = rootView.findViewById(R.id.spinnerChooseExam);
    }

    /**
     * Method to make json object request where json response starts with {
     * */
    private void makeJSONRequest(String url, final String check, final String position) {

        // A new loading dialog is stored in the shared field on each call and is dismissed by the
        // callbacks below.
        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A detached fragment has no activity, so the callback only closes the dialog and
                // stops before touching views or preferences.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                try {
                    Log.d("RESPONSE", response.toString());
                    // Any status other than "success" shows the no-data toast and leaves the
                    // current list and spinner contents unchanged.
                    String status = response.getString("status");
                    if (status.equals("success")) {

                        if(check.equals("examList")){
                            // This local shadows the field of the same name; the field keeps the
                            // value read in onCreate.
                            String data = response.getString("data");
                            parseJson(data);
                            SharedPreferences sharedPreferences = getActivity()
                                    .getSharedPreferences("exam", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("data", data);
                            // commit writes synchronously, so the exam list is on disk before the
                            // dialog closes.
                            editor.commit();
                            alertDialog.dismiss();

                        }else if(check.equals("routine")){

                            fillJsonData(response);
                            SharedPreferences sharedPreferences = getActivity()
                                    .getSharedPreferences("examRoutine",MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The whole response is stored under the child-and-exam key, e.g.
                            // child 1 with exam 2 gives "12", and doServerRequest reads it back
                            // under that key when offline.
                            editor.putString(position,response.toString());
                            editor.apply();
                            alertDialog.dismiss();
                        }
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
                // Same detached-fragment guard as in onResponse.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch(parent.getId()){
            case R.id.spinnerChildExamRoutine:
                // The first child selection only clears the flag; every later change of child
                // reloads the routine for the current exam.
                if(initialDisplay){
                    initialDisplay = false;
                }else{
                    doServerRequest();
                }
                break;
            case R.id.spinnerChooseExam:
                doServerRequest();
                break;
        }

    }

    /**
     * Method to parse json from the response
     * @param data json array of exams
     */
    private void parseJson(String data) {
        // The list is replaced before parsing and filled in array order, so exam spinner position
        // i maps to examList entry i.
        examList = new ArrayList<>();
        try {

            JSONArray jsonArray =  new JSONArray(data);
            // An empty array shows a toast and keeps the previous exam spinner adapter.
            if(jsonArray.length() == 0){
                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
            }else{
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonData = jsonArray.getJSONObject(i);

                    String examId = jsonData.getString("id");
                    String examName = jsonData.getString("exam_name");

                    ExamDto examDto = new ExamDto();
                    examDto.setExamId(examId);
                    examDto.setExamName(examName);

                    examList.add(examDto);
                }

                examNameList.clear();
                for (int i = 0; i < examList.size(); i++) {
                    ExamDto dto = examList.get(i);
                    String temp = dto.getExamName();
                    examNameList.add(temp);
                }

                String[] arrayExam = new String[examNameList.size()];
                examNameList.toArray(arrayExam);

                ArrayAdapter<CharSequence> examAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting a non-empty adapter makes the spinner select its first item, which
                // reaches onItemSelected and loads that exam's routine.
                spinnerExam.setAdapter(examAdapter);

                for (int i = 0; i < arrayExam.length; i++) {
                    examAdapter.add(arrayExam[i]);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Blurs the activity window behind the dialog; the flag is not cleared here.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        // Each row's item carries the subject, date and time that fillJsonData stored, and these
        // are handed to the dialog.
        ExamDetailDto examDetailDto = (ExamDetailDto) parent.getItemAtPosition(position);
        String subject = examDetailDto.getSubject();
        String date = examDetailDto.getDate();
        String time = examDetailDto.getTime();

        FragmentManager fm = getActivity().getSupportFragmentManager();
        DialogExam alertDialog = new DialogExam(subject,date,time);
        alertDialog.show(fm, "alert");
    }

    /**
     * Reads the "data" array from a routine response and rebuilds the list. Each entry's
     * start_date_in_ad holds the date and time joined by '*': "A*B" gives date "A" and time "B",
     * and rows are numbered from 1. An empty array clears the list. A value without '*' makes the
     * second nextToken throw NoSuchElementException, which the JSONException catch does not
     * handle.
     */
    public void fillJsonData(JSONObject response){

        try {
            String data = response.getString("data");
            examDetailList = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(data);
            if(jsonArray.length() == 0){
                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
                listViewExam.setAdapter(null);
            }else{
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonData = jsonArray.getJSONObject(i);

                    String subject = jsonData.getString("subject_name");
                    String date = jsonData.getString("start_date_in_ad");

                    StringTokenizer strTokenizer = new StringTokenizer(date,"*");
                    String dateOld = strTokenizer.nextToken();
                    String time = strTokenizer.nextToken();

                    ExamDetailDto tempDto = new ExamDetailDto();
                    tempDto.setNumber(i+1);
                    tempDto.setSubject(subject);
                    tempDto.setDate(dateOld);
                    tempDto.setTime(time);

                    examDetailList.add(tempDto);
                }

                ExamListAdapter adapter = new ExamListAdapter(getActivity(),examDetailList);
                listViewExam.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Gathers the selected child and exam and then loads that routine, from the network when
     * online or from the "examRoutine" cache when offline.
     */
    private void doServerRequest(){
        // Stays 0 when the child spinner is hidden, so single-user cache keys always start with
        // "0".
        int position = 0;
        if(spinnerChild.getVisibility() == View.VISIBLE){
            position = spinnerChild.getSelectedItemPosition();
            // The spinner position indexes loginDtoList directly, because the spinner entries were
            // added in list order.
            loginDto = loginDtoList.get(position);
        }else if(spinnerChild.getVisibility() == View.GONE){
            loginDto = loginDtoList.get(0);
        }

        String childClassId = Integer.toString(loginDto.getClassId());
        String childSectionId = Integer.toString(loginDto.getSectionId());

        int spinnerPosition = spinnerExam.getSelectedItemPosition();
        // No exam is picked while the exam list is loading, failed or empty.
        if (examList == null || spinnerPosition < 0)
            return;
        // spinnerPosition is non-negative here, and examList was filled in spinner order.
        ExamDto tempDto = examList.get(spinnerPosition);
        String examId = tempDto.getExamId();

        // For class 5, section 2 and exam id "7", this gives the routine URL followed by "5/2/7".
        String finalUrl = url + childClassId + "/" + childSectionId +
                "/" + examId;

        boolean networkStatus = AppUtills.isNetworkAvailable(getActivity());
        if (!networkStatus) {
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("examRoutine", MODE_PRIVATE);
            // The key is the child position followed by the exam position as text, the same key
            // makeJSONRequest wrote on a successful fetch.
            String examRoutine = sharedPreferences.getString(
                    Integer.toString(position)+Integer.toString(spinnerPosition), "0");

            // With no cached routine, only the no-internet toast is shown and the list keeps its
            // previous rows.
            if(!examRoutine.equals("0")){
                JSONObject object = null;
                try {
                    object = new JSONObject(examRoutine);
                    fillJsonData(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }else{
            // When online, the routine is always fetched again, and a successful response
            // overwrites the cached copy under the same key.
            makeJSONRequest(finalUrl,"routine",
                    Integer.toString(position)+Integer.toString(spinnerPosition));
        }
    }
}
