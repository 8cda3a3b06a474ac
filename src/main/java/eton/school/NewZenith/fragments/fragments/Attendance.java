/*
 * Shows a child's attendance: today's status and a numbered list of days for a chosen month and
 * date range. onCreateView loads the children from the local login database and fills the child
 * and month spinners. Each child selection, or the build of the view when there is one child,
 * fetches today's status through spinnerChildMethod. A later month selection, or a pause after
 * editing the To date, fetches the range through spinnerMonthMethod. Both go through
 * makeJSONRequest, whose check string ("today" or "allAtt") decides whether parJson or
 * fillJsonData handles the reply. The methods share the currently chosen loginDto, the loading
 * dialog and the debounce timer.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.AttendanceDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.AttendanceListAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both spinners report to this one listener, and onItemSelected tells them apart by view id.
 */
public class Attendance extends Fragment implements AdapterView.OnItemSelectedListener {
    private View rootView;
    /**
     * url is the base address for the range request and gets path segments appended. attendance
     * holds the cached range response from preferences, or "0" when nothing has been stored.
     */
    private String tag_json_obj = "json_obj_req", url = URLS.attendance_url, attendance;
    private AlertDialog alertDialog;
    private Spinner spinnerMonth, spinnerChild;
    private AppUtills connection;
    /**
     * Only the month spinner checks this flag, so the child spinner's automatic first selection
     * still fetches today's status.
     */
    private boolean initialDisplay = true;
    private ImageView imageViewCalendar;
    private ListView listViewAttendance;
    private CustomTextView textViewTodayStatus, textViewDate;
    private List<LoginDto> loginDtoList;
    private LoginDto loginDto;
    private LoginDataBaseHandler handler;
    private List<String> nameList = new ArrayList<>();
    /**
     * Debounces edits of the To date: each keystroke replaces this timer, and DELAY gives the gap
     * in milliseconds before the range request runs.
     */
    private Timer timer = new Timer();
    private final long DELAY = 1000;
    private EditText editTextFromDate, editTextToDate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connection = new AppUtills(getActivity());
        handler = new LoginDataBaseHandler(getActivity());
        // Reads the same preference file and key that makeJSONRequest writes after a successful
        // range response.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("attendance", Context.MODE_PRIVATE);
        attendance = sharedPreferences.getString("attendance", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view fires its spinners' first selections again.
        initialDisplay = true;
        rootView = inflater.inflate(R.layout.fragment_daily_attendance, container, false);
        initializeUIElements();
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.months, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(adapter);
        // Names are added in list order, so spinner position i maps back to loginDtoList index i
        // in spinnerChildMethod and spinnerMonthMethod. An empty list matches neither branch,
        // which leaves the child spinner visible with no adapter.
        loginDtoList = handler.getAllUserDetails();
        // With one child, no selection event will ever fire, so today's status is fetched here.
        // GONE is also the signal the later methods use to pick index 0.
        if (loginDtoList.size() == 1) {
            spinnerChild.setVisibility(View.GONE);
            spinnerChildMethod();
        } else if (loginDtoList.size() > 1) {
            String[] arrayChild;
            int i;
            nameList.clear();
            for (i = 0; i < loginDtoList.size(); i++) {
                loginDto = loginDtoList.get(i);
                String name = loginDto.getName();
                nameList.add(name);
            }
            arrayChild = new String[nameList.size()];
            nameList.toArray(arrayChild);
            ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerChild.setAdapter(arrayAdapter);
            for (i = 0; i < arrayChild.length; i++) {
                arrayAdapter.add(arrayChild[i]);
            }
        }
        editTextToDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 0) {

                }
                // Cancelling on every change means only the last edit in a burst fires a request.
                // For example, with three characters typed 300 ms apart, the first two timers are
                // cancelled and one request runs 1000 ms after the third.
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // TimerTask.run executes on the Timer's own background thread. That is why
                // spinnerMonthMethod and makeJSONRequest post their dialog, toasts and errors
                // through runOnUiThread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        spinnerMonthMethod();
                    }
                }, DELAY);
            }
        });
        // The listeners are attached only after both adapters are set.
        spinnerChild.setOnItemSelectedListener(this);
        spinnerMonth.setOnItemSelectedListener(this);
        return rootView;
    }

    private void initializeUIElements() {
        textViewTodayStatus = rootView.findViewById(R.id.textViewTodayStatus);
        textViewDate = rootView.findViewById(R.id.textViewDateAttendance);
        spinnerMonth = rootView.findViewById(R.id.spinnerMonth);
        listViewAttendance = rootView.findViewById(R.id.listViewAttendance);
        editTextFromDate = rootView.findViewById(R.id.editTextFrom);
        editTextToDate = rootView.findViewById(R.id.editTextTo);
        spinnerChild = rootView.findViewById(R.id.spinnerChildAtt);
        imageViewCalendar = rootView.findViewById(R.id.imageCalendar);
    }

    /**
     * Shows a SpotsDialog and queues a GET through the shared AppController queue under
     * tag_json_obj. check selects the handling: "today" feeds parJson and "allAtt" feeds
     * fillJsonData.
     */
    private void makeJSONRequest(String url, final String check) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
                alertDialog.show();
            }
        });
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Once the fragment is detached, the activity can no longer be used, so only the
                // dialog is closed.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                try {
                    Log.d("RESPONSE", response.toString());
                    // Any status other than "success" or "error" shows nothing and just closes the
                    // dialog.
                    if (check.equals("today")) {
                        String status = response.getString("status");
                        Log.d("STATUS", status);
                        if (status.equals("success")) {
                            parJson(response);
                        } else if (status.equals("error")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Attendance not done", Toast.LENGTH_SHORT).show();

                                }
                            });
                            // An error reply hides the today views that parJson makes visible.
                            textViewTodayStatus.setVisibility(View.GONE);
                            imageViewCalendar.setVisibility(View.GONE);
                        }
                    } else if (check.equals("allAtt")) {
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            fillJsonData(response);
                            // Only a successful range response is cached. This is the value
                            // onCreate reads back into attendance.
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("attendance", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("attendance", response.toString());
                            editor.apply();
                        } else if (status.equals("error")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Attendance not done", Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }
                    alertDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This dismissal also covers the JSONException path, which skips the one inside
                // the try.
                alertDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                // Every Volley failure, whatever its cause, is reported with the same
                // check-internet message.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();

                    }
                });
                alertDialog.dismiss();
            }
        });
        // Adding request to request queue

        AppController.getInstance().addToRequestQueue(jsonObjReq,
                tag_json_obj);
    }

    /**
     * Expects data.attendance_details to be a flat array holding the status code at index 1 and
     * the date at index 3. For example, code "l" gives "Today: Late" next to that date. Any other
     * code leaves the previous status text in place, though the date is still updated.
     */
    private void parJson(JSONObject response) {
        try {
            imageViewCalendar.setVisibility(View.VISIBLE);
            textViewTodayStatus.setVisibility(View.VISIBLE);
            JSONObject jsonObject = response.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("attendance_details");
            String date = (String) jsonArray.get(3);
            String todayStatus = (String) jsonArray.get(1);
            if (todayStatus.equals("a"))
                textViewTodayStatus.setText("Today: Absent");
            else if (todayStatus.equals("p"))
                textViewTodayStatus.setText("Today: Present");
            else if (todayStatus.equals("l"))
                textViewTodayStatus.setText("Today: Late");
            textViewDate.setText(date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Views are matched by id because both spinners share this callback.
        switch (adapterView.getId()) {
            case R.id.spinnerChildAtt:

                spinnerChildMethod();
                break;
            case R.id.spinnerMonth:
                // The month spinner's first callback comes from setting its adapter and is
                // swallowed. Later ones request the range, and control then falls into default,
                // which only breaks.
                if (initialDisplay) {
                    initialDisplay = false;
                } else {
                    spinnerMonthMethod();
                }
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Picks the child from the spinner position, or index 0 when the spinner is hidden. Month is
     * the position plus one, so position 0 becomes "1". For id 12, class 5, section "A" and
     * position 2, the URL becomes url + "12/5/A/3/" + from + "/" + to.
     */
    private void spinnerMonthMethod() {
        if (spinnerChild.getVisibility() == View.VISIBLE) {
            int position = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(position);
        } else if (spinnerChild.getVisibility() == View.GONE) {
            loginDto = loginDtoList.get(0);
        }
        String childId = Integer.toString(loginDto.getId());
        String childClassId = Integer.toString(loginDto.getClassId());
        String childSectionCode = loginDto.getSectionCode();
        int spinnerPosition = spinnerMonth.getSelectedItemPosition();
        String month = Integer.toString(spinnerPosition + 1);
        String toDate = editTextToDate.getText().toString();
        String fromDate = editTextFromDate.getText().toString();
        String finalUrl = url + childId + "/" + childClassId + "/" + childSectionCode + "/" + month + "/" + fromDate + "/" + toDate;
        Log.d("FINAL URL", finalUrl);
        // The checks run in order, so only the first failing one is reported: network, then From
        // date, then To date. A request goes out only when all three pass.
        if (!connection.isNetworkAvailable(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (fromDate.equals("")) {
            // This method also runs on the Timer thread, so the error is set on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editTextFromDate.setError("Please enter date");
                }
            });
        } else if (toDate.equals("")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editTextToDate.setError("Please enter date");
                }
            });
        } else {
            makeJSONRequest(finalUrl, "allAtt");
        }
    }

    /**
     * The "data" value is read as a string and parsed again into an object. If "message" is
     * missing, the inner catch leaves the list as it was.
     */
    private void fillJsonData(JSONObject response) {
        try {
            String data = response.getString("data");
            try {
                String message = response.getString("message");
                // Only this exact message hides the list. Any other message is treated as data to
                // parse.
                if (message.equals("Attendance not found")) {
                    Toast.makeText(getActivity(), "No attendance found for this month", Toast.LENGTH_SHORT).show();
                    listViewAttendance.setVisibility(View.GONE);
                } else {
                    JSONObject jsonObject = new JSONObject(data);
                    String attendance_detail = jsonObject.getString("attendance_details");
                    ArrayList<AttendanceDto> attendanceList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(attendance_detail);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each day is its own inner array, laid out with the same indexes as in
                        // parJson: status at 1 and date at 3.
                        JSONArray arrayList = jsonArray.getJSONArray(i);
                        String todayStatus = (String) arrayList.get(1);
                        String date = (String) arrayList.get(3);
                        AttendanceDto attendanceDto = new AttendanceDto();
                        // Numbering is 1-based in response order, so the third inner array is
                        // shown as 3.
                        attendanceDto.setNumber(i + 1);
                        attendanceDto.setStatus(todayStatus);
                        attendanceDto.setDate(date);
                        attendanceList.add(attendanceDto);
                    }
                    listViewAttendance.setVisibility(View.VISIBLE);
                    // A fresh adapter replaces the list's contents on every successful fetch.
                    AttendanceListAdapter adapter = new AttendanceListAdapter(getActivity(), attendanceList);
                    adapter.notifyDataSetChanged();
                    listViewAttendance.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the today URL from three segments: child id, class id and section code. It is called
     * only from onCreateView and onItemSelected, which both run on the UI thread, so the toast is
     * shown directly.
     */
    private void spinnerChildMethod() {
        if (spinnerChild.getVisibility() == View.VISIBLE) {
            int position = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(position);
        } else if (spinnerChild.getVisibility() == View.GONE) {
            loginDto = loginDtoList.get(0);
        }
        String childId = Integer.toString(loginDto.getId());
        String childClassId = Integer.toString(loginDto.getClassId());
        String childSectionCode = loginDto.getSectionCode();
        String url = URLS.attendanceToday_url + childId + "/" + childClassId + "/" + childSectionCode;
        if (!connection.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
        } else {
            makeJSONRequest(url, "today");
        }
    }
}
