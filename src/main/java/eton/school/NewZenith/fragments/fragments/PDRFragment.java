/*
 * Shows a date picker and, when more than one child is stored, a child spinner, and turns the
 * picked child and date into a daily report lookup. Pressing submit builds a year-month-day string
 * in `calender` and calls doServerRequest. doServerRequest resolves the child's session, class and
 * section ids from the local login database and passes the resulting URL to a DialogPDR.
 * makeRequest fetches the same URL with Volley, fills `pdrDtos` from the JSON `data` array and
 * swaps the date picker for the result list. The back button swaps the two views again.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.DTOs.PDRDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.PDRListAdapter;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDRFragment extends Fragment {
    private DatePicker datePicker;
    private Spinner spinnerChild;
    private LoginDataBaseHandler handler;
    /**
     * Loaded in onCreateView; its indexes line up one to one with the child spinner positions, so
     * a spinner position can index this list directly.
     */
    private List<LoginDto> loginDtoList;
    private LoginDto loginDto;
    private List<String> nameList = new ArrayList<>();
    private AppUtills connection;
    private int day;
    private int month;
    private int year;
    private Button submitPdr;
    private String calender;
    private Button gonePDR;
    private TextView showDate;
    private ListView pdrList;
    private LinearLayout listlayout;

    /**
     * Shared with pdrListAdapter, so it is cleared and refilled in place rather than replaced; a
     * new list would leave the adapter showing the old one.
     */
    private List<PDRDto> pdrDtos = new ArrayList<PDRDto>();
    private LinearLayout linearLayout;
    private PDRListAdapter pdrListAdapter;
    private AlertDialog alertDialog;

    public PDRFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new LoginDataBaseHandler(getActivity());
        connection = new AppUtills(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pdr, container, false);
        linearLayout = view.findViewById(R.id.linearPDR);
        spinnerChild = view.findViewById(R.id.spinnerPDR);
        datePicker = view.findViewById(R.id.datePicker);
        showDate = view.findViewById(R.id.showDate);
        pdrList = view.findViewById(R.id.pdrList);
        pdrListAdapter = new PDRListAdapter(getActivity(), pdrDtos);
        pdrList.setAdapter(pdrListAdapter);
        submitPdr = view.findViewById(R.id.sumbitPDR);
        gonePDR = view.findViewById(R.id.gonePDR);
        // doServerRequest reads this list, so it only works after onCreateView has run.
        loginDtoList = handler.getAllUserDetails();
        // With exactly one child, the spinner and its container are hidden, and doServerRequest
        // then takes index 0 instead of a spinner position.
        if (loginDtoList.size() == 1) {
            spinnerChild.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        } else if (loginDtoList.size() > 1) {

            // nameList is a field that outlives a view, so it is emptied before each rebuild to
            // avoid duplicate names when the view is created again.
            nameList.clear();
            for (int i = 0; i < loginDtoList.size(); i++) {
                LoginDto loginDto = loginDtoList.get(i);
                String name = loginDto.getName();
                nameList.add(name);
            }

            String[] arrayChild = new String[nameList.size()];
            nameList.toArray(arrayChild);
            // The adapter is attached empty and filled afterwards; ArrayAdapter.add notifies the
            // spinner by default. Names are added in loginDtoList order, so spinner position
            // matches list index.
            ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
            childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerChild.setAdapter(childAdapter);

            for (int i = 0; i < arrayChild.length; i++) {
                childAdapter.add(arrayChild[i]);
            }


        }
        submitPdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, hence the +1. There is no zero padding, so a
                // month index of 2 and day 5 give a string ending "-3-5".
                month = datePicker.getMonth() + 1;
                year = datePicker.getYear();

                calender = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);
                doServerRequest();

            }
        });


        gonePDR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the date-entry state. It is the inverse of the visibility changes at
                // the top of makeRequest.
                submitPdr.setVisibility(View.VISIBLE);
                datePicker.setVisibility(View.VISIBLE);
                pdrList.setVisibility(View.GONE);
                gonePDR.setVisibility(View.GONE);


            }
        });
        return view;
    }

    private void doServerRequest() {

            String childSectionId;
            String childClassId;
            String sessionId;

        int position = 0;
        // Spinner visibility decides the source of the child: when visible, the selected position
        // is used; when gone (single child), the first record is used.
        if (spinnerChild.getVisibility() == View.VISIBLE) {
                position = spinnerChild.getSelectedItemPosition();
                loginDto = loginDtoList.get(position);

        } else if (spinnerChild.getVisibility() == View.GONE) {
                position = 0;
                loginDto = loginDtoList.get(0);
            }
            childSectionId = Integer.toString(loginDto.getSectionId());
            childClassId = Integer.toString(loginDto.getClassId());
            sessionId = Integer.toString(loginDto.getSessionId());

        // The path order is session, class, section, then the date string built in the submit
        // handler. This matches the URL assembled in makeRequest.
        String URL =URLS.getPDR + sessionId + "/" + childClassId + "/" + childSectionId + "/" +calender;

            Log.d("Session", "8");
            Log.d("childclassID", childClassId);
            Log.d("SectionID", childSectionId);
            Log.d("CALENDER", calender);
            Log.d("URL", URL);

            // The dialog is shown before the connectivity check, so it opens whether or not a
            // network is available.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            DialogPDR dialogPDR = new DialogPDR(URL);
            dialogPDR.show(fragmentManager, "alert");

            if (!connection.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
                // When offline, the cached text is looked up in the "assignment" preferences under
                // the child position as its key. "0" is the default that means nothing is stored.
                SharedPreferences prefs = getActivity().getSharedPreferences("assignment", Context.MODE_PRIVATE);

                    String homeworkResponse = prefs.getString(Integer.toString(position), "0");

                    if (!homeworkResponse.equals("0")) {

                        try {
                            JSONObject jobj = new JSONObject(homeworkResponse);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }
    }

    private void makeRequest(String sessionID,String childID,String childSectionID) {


        // These changes hide date entry and show the result list and back button, so only one of
        // the two states is visible at a time.
        datePicker.setVisibility(View.GONE);
        pdrList.setVisibility(View.VISIBLE);
        submitPdr.setVisibility(View.GONE);
        gonePDR.setVisibility(View.VISIBLE);


        // Old rows are dropped before the request. Until the response arrives, the list shows
        // nothing.
        pdrDtos.clear();
        alertDialog = new SpotsDialog(getActivity(),R.style.CustomLoading);
        alertDialog.show();
        // A new Volley queue is created on every call rather than reusing a shared one.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = URLS.getPDR + sessionID + "/" + childID + "/" + childSectionID + "/" + calender;

        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url , new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                // After the fragment is detached, getActivity() may be null and the adapter is off
                // screen. The loading dialog is still dismissed so it does not linger.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    alertDialog.dismiss();

                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for(int i =0;i<5;i++){

                        PDRDto pdrDto = new PDRDto();
                        JSONObject object = jsonArray.getJSONObject(i);

                        String subjectName = object.getString("subject_name");
                        String chapter = object.getString("chapter");
                        String classActivity = object.getString("class_activity");
                        String learningAchivment = object.getString("learning_achievement");
                        String homework = object.getString("homework");
                        String comment = object.getString("comment");

                        pdrDto.setSubject(subjectName);
                        pdrDto.setChapter(chapter);
                        pdrDto.setClassActivity(classActivity);
                        pdrDto.setLearningAchievement(learningAchivment);
                        pdrDto.setHomework(homework);
                        pdrDto.setComment(comment);

                        pdrDtos.add(pdrDto);

                    }

                    // This refreshes the ListView, because the adapter holds the same list
                    // instance that was just filled.
                    pdrListAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path only closes the loading dialog. The list stays as cleared at the
                // start of the request.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }

                alertDialog.dismiss();
            }
        });



        queue.add(stringRequest);
    }

}
