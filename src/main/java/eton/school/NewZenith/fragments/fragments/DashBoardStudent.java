/*
 * Builds the student home screen: profile text from the "login" preferences, a grid of twelve
 * feature tiles, and the latest notice. Offline, the notice is parsed from the JSON string cached
 * in the "notice" preferences and a no-internet toast is shown. Online, the profile photo is
 * loaded and the notice is fetched, displayed and written back to that cache. fillJsonData turns
 * either JSON into title and body text. A tile tap either swaps a fragment into R.id.container on
 * the back stack and titles the activity from names, or starts an activity; onResume puts the
 * dashboard title back.
 */
package eton.school.NewZenith.fragments.fragments;

import android.content.Context;
import android.content.Intent;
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
import eton.school.NewZenith.activities.GenerateReportActivity;
import eton.school.NewZenith.activities.StatmentActivity;
import eton.school.NewZenith.adapters.GridAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.ExpandableHeightGridView;
import eton.school.NewZenith.utils.URLS;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardStudent extends Fragment implements AdapterView.OnItemClickListener {
    private ExpandableHeightGridView gridView;
    private String[] names;
    private int[] images;
    private View view;
    /**
     * Profile values and the cached notice are read once in onCreate; each falls back to "0" when
     * its key is missing.
     */
    private String name, className, photoUrl, address, notice;
    private CustomTextView textViewName, textViewClass, textViewAddress, textViewTitle, textViewNotice;
    private CircleImageView circleImageView;
    private SpotsDialog alertDialog;
    /**
     * Notice endpoint used by makeJSONRequest.
     */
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
        name = sharedPreferencesLogin.getString("name", "0");
        className = sharedPreferencesLogin.getString("class_name", "0");
        photoUrl = sharedPreferencesLogin.getString("photoUrl", "0");
        address = sharedPreferencesLogin.getString("address", "0");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("notice", Context.MODE_PRIVATE);
        // notice holds the full text of the last successful notice response, or "0" if none was
        // ever saved.
        notice = sharedPreferences.getString("notice", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        initializeUIElements();
        textViewName.setText(name);
        textViewAddress.setText(address);
        textViewClass.setText(className);
        // images and names are parallel arrays. Position i in both must match case i in
        // onItemClick, so reordering one means reordering all three. There are twelve tiles,
        // positions 0 to 11.
        images = new int[]{
                R.drawable.notification,
                R.drawable.routine,
                R.drawable.attendance,
                R.drawable.exam,
                R.drawable.assignments,
                R.drawable.bus,
                R.drawable.progress,
                R.drawable.calendar,
                R.drawable.fees,
                R.drawable.library,
                R.drawable.fees,
                R.drawable.assignments,

        };
        names = new String[]{
                "Notifications",
                "Routine",
                "Attendance",
                "Exam",
                "Study Materials",
                "Vehicle",
                "Progress Report",
                "Calendar",
                "Fees",
                "Library",
                "Billing Statement",
                "PDR"
        };

        gridView.setExpanded(true);
        gridView.setAdapter(new GridAdapter(getActivity(), images, names));
        gridView.setOnItemClickListener(this);
        gridView.setFocusable(false);

        // The network check decides between the cached notice and a fresh request; the two
        // branches never both run.
        if (!connection.isNetworkAvailable(getActivity())) {
            JSONObject response;
            try {
                // With the "0" default this is not a JSON object, so a JSONException is thrown and
                // caught. The notice views then keep their layout text, and the toast below still
                // shows.
                response = new JSONObject(notice);
                fillJsonData(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
        }
        else {
            // Only an empty string skips the photo. A missing key gives "0", which is still passed
            // to Picasso, with profilepic shown as the placeholder.
            if (!photoUrl.equals(""))
                Picasso.with(getActivity()).load(photoUrl).placeholder(R.drawable.profilepic).into(circleImageView);
            makeJSONRequest();
        }
        return view;
    }

    private void initializeUIElements() {
        circleImageView = view.findViewById(R.id.profile_image);
        textViewName = view.findViewById(R.id.profile_name);
        textViewAddress = view.findViewById(R.id.profile_address);
        textViewClass = view.findViewById(R.id.profile_class);
        textViewNotice = view.findViewById(R.id.textViewNoticeContent);
        textViewTitle = view.findViewById(R.id.textViewNoticeTitle);
        gridView = view.findViewById(R.id.gridViewGuardian);
    }

    /**
     * Shows a loading dialog and queues a GET for the notice on the app-wide Volley queue under
     * the tag "JSON"; the listeners handle the result later.
     */
    private void makeJSONRequest() {
        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response may come after the fragment has left its activity, when
                        // getActivity() would return null, so only the dialog is closed.
                        if (!isAdded()) {
                            alertDialog.dismiss();
                            return;
                        }
                        try {
                            // A response without a "status" string throws JSONException, which is
                            // caught below.
                            boolean status = response.getString("status").equals("success");
                            if (status) {
                                fillJsonData(response);
                                // The whole response is cached, not just title and body, because
                                // the offline branch passes it to the same fillJsonData. commit
                                // writes the preference synchronously.
                                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("notice", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("notice", response.toString());
                                editor.commit();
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
     * "data" holds a JSON object encoded as a string, so it is parsed a second time before title
     * and body are read. When a step throws, the later values stay null and are still passed to
     * setText: a missing "data" leaves both null, and a missing "body" sets only the title.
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
     * Maps a tile position to its destination. Positions 6 and 10 start activities and leave
     * fragment null, so no transaction runs and the title is not changed. Position 2, for example,
     * opens Attendance and sets the title to "Attendance".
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
                fragment = new Routine();
                break;
            case 2:
                fragment = new Attendance();
                break;
            case 3:
                fragment = new ExamRoutine();
                break;
            case 4:
                fragment = new Assignment();
                break;
            case 5:
                fragment = new LocateMyBus();
                break;
            case 6:
                Intent myIntent = new Intent(getActivity(), GenerateReportActivity.class);
                startActivity(myIntent);
                break;
            case 7:
                fragment = new Calender();
                break;
            case 8:
                fragment = new BillingInvoiceFragment();
                break;
            case 9:
                fragment = new Library();
                break;
            case 10:
                Intent intent = new Intent(getActivity(), StatmentActivity.class);
                startActivity(intent);
                break;
            case 11:
                fragment = new PDRFragment();
                break;

        }
        // The transaction goes on the back stack, so Back returns to this dashboard and onResume
        // restores its title.
        if (fragment != null) {
            //Replace the contents of view container by fragment from switch statement
            fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
            getActivity().setTitle(names[i]);
        }
    }

    /**
     * Runs again when the dashboard returns from the back stack, replacing the title that a tile
     * set.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.dashboard);
    }
}
