/*
 * Shows a class timetable for a chosen weekday and, when several children are stored, a chosen
 * child. Selecting a day, or a child after the first automatic pick, calls doServerRequest.
 * doServerRequest resolves the child's session, class and section ids and the day name. It then
 * POSTs them through the shared AppController queue or, when offline, replays the last saved
 * response. fillJsonData parses each response into numbered DailyRoutineDto rows, and the raw text
 * is cached in the "routine" preferences under a key of child index followed by day index. Tapping
 * a row opens a DialogExam showing its subject, teacher and start-end time.
 */
package eton.school.NewZenith.fragments.fragments;

import android.content.Context;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.DailyRoutineDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.DailyRoutineAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.SetDate;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Routine extends Fragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    /**
     * Reused as a loop variable while building names and then set to the child chosen in
     * doServerRequest, whose ids are sent with the request.
     */
    private LoginDto loginDto;

    private CustomTextView textViewDay;

    /**
     * Replaced by a new list on every fillJsonData call, together with a new adapter, rather than
     * updated in place.
     */
    ArrayList<DailyRoutineDto> listDailyRoutine;

    private View view;

    private ListView listViewDailyRoutine;

    private Spinner spinnerDay, spinnerChild;

    private LoginDataBaseHandler handler;

    private AppUtills connector;
    /**
     * Read in onCreateView. Positions in the child spinner index this list directly because names
     * are added in the same order.
     */
    private List<LoginDto> loginDtoList;

    // Loading dialog
    private SpotsDialog alertDialog;

    // url to make request
    private String url = URLS.dailyRoutine_url;

    // Skips the child spinner's first automatic selection
    private boolean initialDisplay = true;

    // Tag for the request queue
    private String tag_json_obj = "json_obj_req";

    /**
     * Cleared before each rebuild, because the field survives when the view is created again.
     */
    private List<String> nameList = new ArrayList<>();

    public Routine() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new LoginDataBaseHandler(getActivity());

        connector = new AppUtills(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view fires its spinners' first selections again.
        initialDisplay = true;

        view = inflater.inflate(R.layout.fragment_daily_routine, container, false);

        initializeUIElements();


        //Days Of Week Spinner
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.days, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDay.setAdapter(arrayAdapter);

        // The header shows SetDate's current day and month. It does not follow the day spinner's
        // selection.
        SetDate setDate = new SetDate(getActivity());
        final String day = setDate.setDay();
        String month = setDate.setMonth();

        textViewDay.setText(day + ", " + month);


        //Child Spinner
        loginDtoList = handler.getAllUserDetails();


        // With exactly one child the spinner is hidden and gets no adapter, so doServerRequest
        // uses the first record.
        if (loginDtoList.size() == 1) {
            spinnerChild.setVisibility(View.GONE);


        } else if (loginDtoList.size() > 1) {


            nameList.clear();
            for (int i = 0; i < loginDtoList.size(); i++) {
                loginDto = loginDtoList.get(i);
                String name = loginDto.getName();
                nameList.add(name);
            }

            String[] arrayChild = new String[nameList.size()];
            nameList.toArray(arrayChild);
            ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
            childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerChild.setAdapter(childAdapter);

            for (int i = 0; i < arrayChild.length; i++) {
                childAdapter.add(arrayChild[i]);
            }


        }

        // Both spinners share this listener and are told apart by view id. The day spinner's
        // automatic first selection triggers the initial load.
        spinnerDay.setOnItemSelectedListener(this);
        spinnerChild.setOnItemSelectedListener(this);
        listViewDailyRoutine.setOnItemClickListener(this);

        return view;
    }

    private void initializeUIElements() {
        textViewDay = view.findViewById(R.id.textViewDayRoutine);
        listViewDailyRoutine = view.findViewById(R.id.listViewDailyRoutine);
        spinnerDay = view.findViewById(R.id.spinnerDayRoutine);
        spinnerChild = view.findViewById(R.id.spinnerChildDaily);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A child pick reloads with the current day. A day pick reloads with the current child.
        switch (adapterView.getId()) {
            case R.id.spinnerChildDaily:
                if (initialDisplay) {
                    initialDisplay = false;
                } else {
                    doServerRequest();
                }
                break;

            case R.id.spinnerDayRoutine:
                doServerRequest();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The blur flag is set on the host window before the detail dialog opens.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        // The cast relies on DailyRoutineAdapter returning DailyRoutineDto items built by
        // fillJsonData.
        DailyRoutineDto dailyRoutineDto = (DailyRoutineDto) adapterView.getItemAtPosition(i);
        String subject = dailyRoutineDto.getSubject();

        String teacher = dailyRoutineDto.getTeacher();
        String startTime = dailyRoutineDto.getStartTime();
        String endTime = dailyRoutineDto.getEndTime();

        String time = startTime + "-" + endTime;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final DialogExam dialogExam = new DialogExam(subject, teacher, time);
        dialogExam.show(fragmentManager, "alert");

    }

    /**
     * Shows a loading dialog and POSTs the ids and day as form parameters. On success it renders
     * the response and caches it under `key`. On failure it only closes the dialog.
     */
    private void makeJSONRequest(String url, final String day, final String classId, final String secId, final String sessId, final String key) {



        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();

        // Posting parameters to URL
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) {
                            alertDialog.dismiss();
                            return;
                        }


                        // The view is filled before caching, and nothing is cached when the
                        // fragment is detached, because that branch returns early.
                        fillJsonData(response);
                        SharedPreferences routinePrefs = getActivity().getSharedPreferences("routine", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = routinePrefs.edit();

                        // The key is child index followed by day index, matching the offline
                        // lookup. apply() writes asynchronously.
                        editor.putString(key,response);
                        editor.apply();

                        alertDialog.dismiss();


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }

                alertDialog.dismiss();


            }
        }) {

            /**
             * No extra request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These become the form body of the POST. `day` is null when the day spinner
                // position falls outside 0 to 6.
                Map<String, String> params = new HashMap<>();
                params.put("session_id", sessId);
                params.put("class_id", classId);
                params.put("section_id", secId);
                params.put("day", day);
                return params;
            }


        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);


    }

    /**
     * Expects the response to be a JSON array of periods with subject, teacher, start_time and
     * end_time.
     */
    public void fillJsonData(String response) {
        try {

            Log.d("RESPONSE", response);


            // A fresh list on each call means rows from the previous child or day never mix with
            // new ones.
            listDailyRoutine = new ArrayList<>();

            JSONArray array = new JSONArray(response);

            for (int i = 0; i < array.length(); i++) {

                JSONObject routine = array.getJSONObject(i);

                String subject = routine.getString("subject");
                String teacher = routine.getString("teacher");
                String start_time = routine.getString("start_time");
                String end_time = routine.getString("end_time");

                DailyRoutineDto dailyRoutineDto = new DailyRoutineDto();

                dailyRoutineDto.setSubject(subject);
                dailyRoutineDto.setTeacher(teacher);
                dailyRoutineDto.setStartTime(start_time);
                dailyRoutineDto.setEndTime(end_time);
                // Period numbers follow array order starting at one, so the third element becomes
                // period 3.
                dailyRoutineDto.setPeriodNo(i + 1);

                listDailyRoutine.add(dailyRoutineDto);
            }

        } catch (JSONException e) {
            // If parsing fails partway, rows parsed before the error are kept, and the adapter
            // below is still set with them.
            e.printStackTrace();
        }

        // A new adapter replaces the old one each time, which is how the list refreshes.
        listViewDailyRoutine.setAdapter(new DailyRoutineAdapter(getActivity(), listDailyRoutine));

    }

    private void doServerRequest() {

        String childClassId;
        String childSectionId;
        String childSessionId;

        int child = 0;
        // Spinner visibility picks the child: the selected position when shown, otherwise index 0.
        if (spinnerChild.getVisibility() == View.VISIBLE) {
            child = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(child);
        } else if (spinnerChild.getVisibility() == View.GONE) {
            loginDto = loginDtoList.get(0);
        }
        childClassId = Integer.toString(loginDto.getClassId());
        childSectionId = Integer.toString(loginDto.getSectionId());
        childSessionId = Integer.toString(loginDto.getSessionId());


        // Day positions map in order Sunday = 0 through Saturday = 6, and the name is what the
        // server receives.
        int spinnerPosition = spinnerDay.getSelectedItemPosition();
        String day = null;
        if (spinnerPosition == 0) {
            day = "Sunday";
        } else if (spinnerPosition == 1) {
            day = "Monday";
        } else if (spinnerPosition == 2) {
            day = "Tuesday";
        } else if (spinnerPosition == 3) {
            day = "Wednesday";
        } else if (spinnerPosition == 4) {
            day = "Thursday";
        } else if (spinnerPosition == 5) {
            day = "Friday";
        } else if (spinnerPosition == 6) {
            day = "Saturday";
        }


        // When offline, the same child-then-day key is rebuilt to find a cached response. For
        // example, child 2 on Thursday (position 4) gives key "24". The "0" default means nothing
        // is cached, so the list is left unchanged.
        if (!connector.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
            SharedPreferences prefs = getActivity().getSharedPreferences("routine", Context.MODE_PRIVATE);

            String routineResponse = prefs.getString(Integer.toString(child)+ Integer.toString(spinnerPosition), "0");
            if(!routineResponse.equals("0")) {
                fillJsonData(routineResponse);
            }

        } else {

            // When online, the composite key is passed along so a successful response is saved for
            // later offline use.
            makeJSONRequest(url, day, childClassId, childSectionId, childSessionId,Integer.toString(child) + Integer.toString(spinnerPosition));
        }

    }

}
