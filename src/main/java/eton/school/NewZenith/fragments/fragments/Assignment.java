/*
 * Lists assignments for the class and section of a logged-in child, with the child picked from the
 * login rows stored locally. With one stored login the spinner is hidden and the list is requested
 * at once; with several, the spinner is filled with names and each selection starts a request. A
 * request goes to the server when a network is available and stores a successful reply in shared
 * preferences under the spinner position. When offline, the list is rebuilt from that stored
 * reply. Tapping a row opens a dialog with that assignment's details.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.AssignmentDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.AssignmentListAdapter;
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

/**
 * To display the Assignment Listing
 * After logging in Parent users need to select child from the spinner list
 */
public class Assignment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private View rootView;
    private ListView listViewAssignment;
    private Spinner spinnerChild;
    private AlertDialog alertDialog;
    private LoginDataBaseHandler handler;
    private LinearLayout linearLayout;
    /**
     * Tag under which requests are added to the shared Volley queue.
     */
    private String tag_json_obj = "json_obj_req";
    private List<LoginDto> loginDtoList;
    private List<String> nameList=new ArrayList<>();
    private AppUtills connection;
    /**
     * Set by doServerRequest to the child whose class and section build the request URL.
     */
    private LoginDto loginDto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before onCreateView, which reads the stored logins from it.
        handler = new LoginDataBaseHandler(getActivity());
        connection = new AppUtills(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_assignment, container, false);
        initializeUIElements();
        // With no stored logins neither branch runs, so no request is made and the list stays
        // empty.
        loginDtoList = handler.getAllUserDetails();
        if (loginDtoList.size() == 1) {
            spinnerChild.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            doServerRequest();
        } else if (loginDtoList.size() > 1) {
            // Names are cleared and added in the same order as loginDtoList, so a spinner position
            // also indexes loginDtoList in doServerRequest.
            nameList.clear();
            for (int i = 0; i < loginDtoList.size(); i++) {
                LoginDto loginDto = loginDtoList.get(i);
                String name = loginDto.getName();
                nameList.add(name);
            }
            String[] arrayChild = new String[nameList.size()];
            nameList.toArray(arrayChild);
            final ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
            childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerChild.setAdapter(childAdapter);
            for (int i = 0; i < arrayChild.length; i++) {
                childAdapter.add(arrayChild[i]);
            }
        }
        // For several children, requests come from onItemSelected rather than from onCreateView
        // directly.
        spinnerChild.setOnItemSelectedListener(this);
        listViewAssignment.setOnItemClickListener(this);
        return rootView;
    }

    private void initializeUIElements() {
        linearLayout = rootView.findViewById(R.id.linearPrimary);
        listViewAssignment = rootView.findViewById(R.id.listViewSubjectsAss);
        spinnerChild = rootView.findViewById(R.id.spinnerChildAss);
    }

    // to make json request
    private void makeJSONRequest(String url, final String position) {
        // A loading dialog is shown for each request and both the success and error listeners
        // dismiss it.
        alertDialog= new SpotsDialog(getActivity(),R.style.CustomLoading);
        alertDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If the fragment is no longer attached, only the dialog is dismissed and the
                // reply is ignored, since getActivity may no longer return an activity.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }

                try {
                    // Only a "success" status fills the list and caches the whole reply as text
                    // under the position key, for later offline use.
                    if (response.getString("status").equals("success")) {
                        fillJsonData(response);
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("assignment", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(position, response.toString());
                        editor.apply();
                        alertDialog.dismiss();
                    } else {
                        // Any other status shows a no-data toast and leaves the current list as it
                        // is.
                        Toast.makeText(getActivity(), R.string.noData, Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();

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
                Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getActivity().getWindow().addFlags(4);
        // The cast assumes the list's adapter returns AssignmentDto items, which holds when the
        // adapter was set by fillJsonData.
        AssignmentDto assignmentDto = (AssignmentDto) parent.getItemAtPosition(position);
        String book = assignmentDto.getFile();
        String uploadedBy = assignmentDto.getUpLoadedBy();
        String subject = assignmentDto.getSubject();
        String dwnLink = assignmentDto.getDownloadLink();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The dialog gets the file name, uploader, subject and download link of the tapped row,
        // together with the fixed label "assignments".
        DialogAssignment dialogAssignment = new DialogAssignment(getActivity(), book, uploadedBy, subject, dwnLink,"assignments");
        dialogAssignment.show(fragmentManager, "alert");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        doServerRequest();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void fillJsonData(JSONObject response) {
        try {
            JSONArray jsonArrayData = response.getJSONArray("data");
            // An empty data array shows a toast and no list.
            if (jsonArrayData.length() == 0) {
                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
                // Clearing the adapter removes rows left from a previous child or request.
                listViewAssignment.setAdapter(null);
            } else {
                ArrayList<AssignmentDto> listAssignment = new ArrayList<>();
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject c = jsonArrayData.getJSONObject(i);
                    /* get data from response tags */
                    final String fileName = c.getString("filename");
                    String subject = c.getString("subject_name");
                    String downLink = c.getString("download_link");
                    String fullDate = c.getString("created_at");
                    String uploadedBy = c.getString("created_by");
                    // Only the text before the first space of created_at is kept as the date; for
                    // "A B" the date is "A". An empty created_at would make nextToken throw
                    // NoSuchElementException.
                    StringTokenizer tokenizer = new StringTokenizer(fullDate, " ");
                    String date = tokenizer.nextToken();

                    AssignmentDto assignmentDto = new AssignmentDto();
                    // Numbers start at 1 and follow the order of the reply's data array.
                    assignmentDto.setNumber(i + 1);
                    assignmentDto.setFile(fileName);
                    assignmentDto.setSubject(subject);
                    assignmentDto.setUploadDate(date);
                    assignmentDto.setDownloadLink(downLink);
                    assignmentDto.setUploadedBy(uploadedBy);
                    listAssignment.add(assignmentDto);
                }
                listViewAssignment.setAdapter(new AssignmentListAdapter(getActivity(), listAssignment));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void doServerRequest() {
        // A visible spinner gives the selected child's index; a hidden spinner means only one
        // login exists, so index 0 is used.
        int position=0;
        if(spinnerChild.getVisibility()==View.VISIBLE){
            position = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(position);
        }
        else if(spinnerChild.getVisibility()==View.GONE){
            position=0;
            loginDto = loginDtoList.get(0);
        }
        String childSectionId = Integer.toString(loginDto.getSectionId());
        String childClassId = Integer.toString(loginDto.getClassId());
        // The class id and section id are appended as path parts; class 5 and section 2 give
        // assignment_url + "5/2".
        String url = URLS.assignment_url + childClassId + "/" + childSectionId;
        if (!AppUtills.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("assignment", Context.MODE_PRIVATE);
            // The cache is keyed by spinner position, not by child id; "0" is returned when
            // nothing was cached for that position.
            String assignments = sharedPreferences.getString(Integer.toString(position), "0");
            // Without a stored reply for this position, the offline path shows only the toast and
            // leaves the list as it was.
            if (!assignments.equals("0")){
                try {
                    JSONObject jsonObject = new JSONObject(assignments);
                    fillJsonData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The position is passed along so that a successful reply is cached under the same key
            // used when offline.
            makeJSONRequest(url, Integer.toString(position));
        }
    }
}
