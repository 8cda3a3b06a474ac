/*
 * Builds the staff home screen from the same layout as the student one: profile text from the
 * "login" preferences, a grid of feature tiles, and the latest notice. The tiles depend on the
 * stored role: "superadmin" gets eight, and every other role gets seven, without Message History.
 * Offline, the notice is parsed from the JSON string cached in the "notice" preferences. Online,
 * the photo is loaded and the notice is fetched, shown and cached again. A tile tap replaces
 * R.id.container with the matching fragment on the back stack and titles the activity from names;
 * onResume restores the dashboard title.
 */
package eton.school.NewZenith.fragments.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.GridAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.ExpandableHeightGridView;
import eton.school.NewZenith.utils.URLS;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardTeacher extends Fragment implements AdapterView.OnItemClickListener {
    private ExpandableHeightGridView gridView;
    private String[] names;
    private int[] images;
    /**
     * role decides the tile set. Like the other values it falls back to "0" when missing, which
     * gives the shorter set.
     */
    private String name, className, photoUrl, address, notice, role;
    private CustomTextView textViewName, textViewClass, textViewAddress, textViewTitle, textViewNotice;
    private CircleImageView circleImageView;
    private View view;
    private SpotsDialog alertDialog;
    private String url = URLS.getNotice_url;
    /**
     * AppUtills instance used only for the network check in onCreateView.
     */
    private AppUtills connection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connection = new AppUtills(getActivity());
        SharedPreferences sharedPreferencesLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        role = sharedPreferencesLogin.getString("role", "0");
        name = sharedPreferencesLogin.getString("name", "0");
        className = sharedPreferencesLogin.getString("class_name", "0");
        photoUrl = sharedPreferencesLogin.getString("photoUrl", "0");
        address = sharedPreferencesLogin.getString("address", "0");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("notice", Context.MODE_PRIVATE);
        // notice holds the full text of the last successful response, or "0" if none was saved.
        notice = sharedPreferences.getString("notice", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        initializeUIElements();
        textViewName.setText(name);
        textViewAddress.setText(address);
        // images, names and the cases in onItemClick are parallel: position i must mean the same
        // tile in all three. Only the superadmin set has position 7, so case 7 is reached only for
        // that role.
        if (role.equals("superadmin")) {
            images = new int[]{
                    R.drawable.notification,
                    R.drawable.message,
                    R.drawable.attendance,
                    R.drawable.exam,
                    R.drawable.bus,
                    R.drawable.calendar,
                    R.drawable.progress,
                    R.drawable.message
            };
            names = new String[]{
                    "Notifications",
                    "Messages",
                    "Attendance",
                    "Exam",
                    "Vehicle",
                    "Calendar",
                    "Exam marks",
                    "Message History"
            };
        } else {
            images = new int[]{
                    R.drawable.notification,
                    R.drawable.message,
                    R.drawable.attendance,
                    R.drawable.exam,
                    R.drawable.bus,
                    R.drawable.calendar,
                    R.drawable.progress,
            };
            names = new String[]{
                    "Notifications",
                    "Messages",
                    "Attendance",
                    "Exam",
                    "Vehicle",
                    "Calendar",
                    "Exam marks",
            };
        }

        gridView.setExpanded(true);
        gridView.setAdapter(new GridAdapter(getActivity(), images, names));
        gridView.setOnItemClickListener(this);
        gridView.setFocusable(false);
        // The offline branch uses the cached notice and the online branch fetches a new one; only
        // one of them runs.
        if (!connection.isNetworkAvailable(getActivity())) {
            JSONObject response;
            try {
                // With the "0" default this is not a JSON object, so JSONException is thrown and
                // caught, and the notice views keep their layout text; the toast still shows.
                response = new JSONObject(notice);
                fillJsonData(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
        } else {
            // Only an empty string skips the photo. A missing key gives "0", which is still passed
            // to Picasso with profilepic as the placeholder.
            if (!photoUrl.equals(""))
                Picasso.with(getActivity()).load(photoUrl).placeholder(R.drawable.profilepic).into(circleImageView);

            makeJSONRequest();
        }
        return view;

    }

    private void initializeUIElements() {
        textViewName = view.findViewById(R.id.profile_name);
        textViewAddress = view.findViewById(R.id.profile_address);
        textViewClass = view.findViewById(R.id.profile_class);
        circleImageView = view.findViewById(R.id.profile_image);
        textViewNotice = view.findViewById(R.id.textViewNoticeContent);
        textViewTitle = view.findViewById(R.id.textViewNoticeTitle);
        gridView = view.findViewById(R.id.gridViewGuardian);
    }

    /**
     * Shows a loading dialog and queues a GET for the notice URL on the app-wide Volley queue
     * under the tag "JSON"; the listeners handle the result later.
     */
    private void makeJSONRequest() {
        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response arriving after the fragment has left its activity, when
                        // getActivity() would be null, only closes the dialog.
                        if (!isAdded()) {
                            alertDialog.dismiss();
                            return;
                        }
                        try {
                            // A missing "status" string throws JSONException, which is caught
                            // below.
                            boolean status = response.getString("status").equals("success");
                            if (status) {
                                fillJsonData(response);
                                // The whole response is cached so the offline branch can feed it
                                // to the same fillJsonData; apply writes the preference in the
                                // background.
                                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("notice", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("notice", response.toString());
                                editor.apply();
                            } else {
                                Toast.makeText(getActivity(), R.string.noData, Toast.LENGTH_SHORT).show();
                            }
                            // Reached for both a success and a non-success status.
                            alertDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as in onResponse, for an error arriving after the fragment is
                // detached.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                Toast.makeText(getActivity(), R.string.checkInternet, Toast
                        .LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "JSON");
    }

    /**
     * "data" is a JSON object encoded as a string, so it is parsed again before title and body are
     * read. Values not reached before a JSONException stay null and are still passed to setText: a
     * missing "data" leaves both empty-handed, and a missing "body" sets only the title.
     */
    private void fillJsonData(JSONObject response) {
        String data = null, title = null, body = null;
        JSONObject jsonData;
        try {
            data = response.getString("data");
            jsonData = new JSONObject(data);
            title = jsonData.getString("title");
            body = jsonData.getString("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textViewTitle.setText(title);
        textViewNotice.setText(body);
    }

    /**
     * Every position from 0 to 7 opens a fragment, so each tap in either tile set runs a
     * transaction, with the fragment added under the tag "tag". Position 6, for example, opens
     * UploadMarks under the title "Exam marks".
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        android.support.v4.app.Fragment fragment = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        switch (i) {

            case 0:
                fragment = new MyNotifications();
                break;
            case 1:
                fragment = new MessageReceivers();
                break;
            case 2:
                fragment = new TeacherAttendance();
                break;
            case 3:
                fragment = new ExamRoutine();
                break;
            case 4:
                fragment = new LocateMyBus();
                break;
            case 5:
                fragment = new Calender();
                break;
            case 6:
                fragment = new UploadMarks();
                break;
            case 7:
                fragment = new MessageHistory();
                break;

        }
        // The fragment is kept on the back stack, so Back returns here and onResume resets the
        // title.
        if (fragment != null) {
            //Replace the contents of view container by fragment from switch statement
            fragmentManager.beginTransaction().replace(R.id.container, fragment, "tag").addToBackStack(null).commit();
            getActivity().setTitle(names[i]);
        }
    }

    /**
     * Runs again when the dashboard comes back from the back stack, replacing the title that a
     * tile set.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.dashboard);
    }
}
