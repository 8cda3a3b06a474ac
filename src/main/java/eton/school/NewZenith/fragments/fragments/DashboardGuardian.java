/*
 * Builds the guardian dashboard. It shows a header with the signed-in user's name, address and
 * photo, a notice card, and a thirteen-tile grid that opens each school feature. Profile values
 * come from the "login" preferences and the last notice JSON from the "notice" preferences; both
 * are read into fields before the view is filled. When the network is down, the stored notice is
 * parsed and shown. Otherwise a Volley GET fetches a fresh notice, fillJsonData renders it, and
 * the raw reply is written back to "notice" for the next offline start. Tapping a tile either
 * replaces the activity's container with a feature fragment or starts a separate activity.
 */
package eton.school.NewZenith.fragments.fragments;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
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

/**
 * The fragment is its own grid click listener, so onItemClick receives tile positions from the
 * grid set up in onCreateView.
 */
public class DashboardGuardian extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Essential variable to connect to page
     */
    private View view;
    /**
     * Profile strings and the cached notice JSON text. A preference key that was never written
     * yields the string "0", not null or empty.
     */
    private String name, photoUrl, address, notice;
    /**
     * UI Element related to
     * generating
     * dashboard fragment
     */
    private TextView textViewName, textViewAddress, textViewClass;
    /**
     * Notice card views. fillJsonData writes the notice title and body into these, for both cached
     * and fresh replies.
     */
    private CustomTextView textViewNotice, textViewTitle;
    /**
     * Profile photo target. Picasso fills it only on the online path, showing the profilepic
     * placeholder until the image arrives.
     */
    private CircleImageView circleImageView;
    /**
     * Main section where
     * all function are available
     */
    private GridView gridView;
    /**
     * The grid that actually holds the tiles. setExpanded(true) lets it grow to show every row
     * instead of scrolling inside the page.
     */
    private ExpandableHeightGridView expandableHeightGridView;
    /**
     * Used only for its network availability check, which picks between the cached notice and a
     * new request.
     */
    private AppUtills connection;
    /**
     * Icons, parallel to names: index i gives the icon of tile i, so both arrays must keep the
     * same length and order.
     */
    private int[] images;
    /**
     * Labels, and also the activity title after navigation. A tile's index here must match its
     * case in onItemClick, so adding or moving a tile means changing both arrays and the switch
     * together.
     */
    private String[] names;
    /**
     * Url request to retrive latest notice
     */
    private String url = URLS.getNotice_url;
    /**
     * Loading indicator for the notice request. Each listener path that reaches the end dismisses
     * it.
     */
    private SpotsDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate loads the profile and cached notice into the fields before any view exists;
        // missing keys fall back to "0".
        super.onCreate(savedInstanceState);
        connection = new AppUtills(getActivity());
        SharedPreferences sharedPreferencesLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        name = sharedPreferencesLogin.getString("name", "0");
        sharedPreferencesLogin.getString("class_name", "0");
        photoUrl = sharedPreferencesLogin.getString("photoUrl", "0");
        address = sharedPreferencesLogin.getString("address", "0");
        /**
         * To load previous notice content
         */
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("notice", Context.MODE_PRIVATE);
        notice = sharedPreferences.getString("notice", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated first, because initializeUIElements looks every widget up
        // through this field.
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        connection = new AppUtills(getActivity());
        // Preferences are read again here because a fragment coming back from the back stack gets
        // a new view without onCreate running again, and the header should show the current
        // values.
        SharedPreferences sharedPreferencesLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        name = sharedPreferencesLogin.getString("name", "0");
        sharedPreferencesLogin.getString("class_name", "0");
        photoUrl = sharedPreferencesLogin.getString("photoUrl", "0");
        address = sharedPreferencesLogin.getString("address", "0");
        /**
         * To load previous notice content
         */
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("notice", Context.MODE_PRIVATE);
        notice = sharedPreferences.getString("notice", "0");

          /***************/
        /*Initializing the UI element*/
        /***************/
        initializeUIElements();

        // Only the name and address are bound; the photo depends on connectivity below.
        textViewName.setText(name);
        textViewAddress.setText(address);
        images = new int[]{R.drawable.notification, R.drawable.message, R.drawable.routine, R.drawable.attendance, R.drawable.exam,
                R.drawable.assignments, R.drawable.bus, R.drawable.progress, R.drawable.calendar, R.drawable.fees, R.drawable.library, R.drawable.fees, R.drawable.assignments};
        names = new String[]{"Notifications", "Messages", "Routine", "Attendance", "Exam", "Study Materials", "Vehicle", "Progress Report", "Calendar", "Fees", "Library", "Billing Statement", "PDR"};

        expandableHeightGridView.setExpanded(true);
        // GridAdapter receives the two parallel arrays and draws one tile per index, 0 to 12.
        expandableHeightGridView.setAdapter(new GridAdapter(getActivity(), images, names));
        expandableHeightGridView.setOnItemClickListener(this);
        expandableHeightGridView.setFocusable(false);


        // Offline, the last cached notice is shown instead of requesting one.
        if (!connection.isNetworkAvailable(getActivity())) {
            /** Fill previous data */
            try {
                // When nothing has been cached, notice is "0". JSONObject cannot parse that, so
                // the exception is caught, fillJsonData is skipped and the card keeps its layout
                // text.
                JSONObject jsonObject = new JSONObject(notice);

                fillJsonData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The no-internet toast appears whether or not the cached notice could be shown.
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
        } else {
            // The photo is requested only on the online path and only when the stored URL is not
            // empty.
            if (!photoUrl.equals("")){
                Picasso.with(getActivity()).load(photoUrl).placeholder(R.drawable.profilepic).into(circleImageView);
            }
            /**
             *Load new notice
             */
            makeJSONRequest();
        }
        return view;
    }

    /**
     * function to initialize all UI element
     */

    private void initializeUIElements() {
        textViewName = view.findViewById(R.id.profile_name);
        textViewAddress = view.findViewById(R.id.profile_address);
        textViewClass = view.findViewById(R.id.profile_class);
        textViewNotice = view.findViewById(R.id.textViewNoticeContent);
        textViewTitle = view.findViewById(R.id.textViewNoticeTitle);
        circleImageView = view.findViewById(R.id.profile_image);
        expandableHeightGridView = view.findViewById(R.id.gridViewGuardian);
    }


    /**
     * function to make json object request for notice
     */

    private void makeJSONRequest() {
        // A new dialog is built for each request and shown before the request is queued, so it
        // covers the whole wait.
        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Once the fragment is detached, getActivity returns null and the views
                        // are gone, so the reply is dropped after closing the dialog.
                        if (!isAdded()) {
                            alertDialog.dismiss();
                            return;
                        }
                        try {
                            // Only a reply whose status is "success" is rendered and cached. Any
                            // other status shows the noData toast and leaves the card as it was.
                            if (response.getString("status").equals("success")) {
                                fillJsonData(response);
                                // To store result
                                SharedPreferences sp = getActivity().getSharedPreferences("notice", Context.MODE_PRIVATE);
                                SharedPreferences.Editor spEditor = sp.edit();
                                // The whole reply, status included, is stored, because the offline
                                // path passes it unchanged to fillJsonData, which reads its "data"
                                // member.
                                spEditor.putString("notice", response.toString());
                                // commit writes synchronously, so the cache is on disk before the
                                // dialog closes.
                                spEditor.commit();
                            } else {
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
                // Same detach guard as the success path, since the toast needs a live activity.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "JSON");
    }

    /**
     * Function to fill json data manualy
     *
     * @param response
     */

    private void fillJsonData(JSONObject response) {
        // All three stay null if parsing fails, and the setText calls below still run with
        // whatever was read.
        String data = null;
        String title = null, body = null;
        try {
            // getString also returns the text of a nested object, so "data" works whether it is a
            // JSON object or a string holding one. For example,
            // {"status":"success","data":{"title":"Holiday","body":"School closed"}} yields title
            // "Holiday" and body "School closed".
            data = response.getString("data");
            JSONObject jsonObjectData = new JSONObject(data);
            title = jsonObjectData.getString("title");
            body = jsonObjectData.getString("body");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If "title" was read but "body" was missing, the title is set and the body view receives
        // null.
        textViewTitle.setText(title);
        textViewNotice.setText(body);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Fragment fragment;
        Intent intent;
        // All cases below that build a fragment hand it to this manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        switch (position) {
            case 0:
                fragment = new MyNotifications();
                break;
            case 1:
                fragment = new MessageReceivers();
                break;
            case 2:
                fragment = new Routine();
                break;
            case 3:
                fragment = new Attendance();
                break;
            case 4:
                fragment = new ExamRoutine();
                break;
            case 5:
                fragment = new Assignment();
                break;
            case 6:
                fragment = new LocateMyBus();
                break;
            case 7:
                 // Positions 7 (Progress Report) and 11 (Billing Statement) open activities
                 // instead. Leaving fragment null skips both the transaction and the title change.
                 intent = new Intent(getActivity(), GenerateReportActivity.class);
                startActivity(intent);
                    fragment = null;
                break;
            case 8:
                fragment = new Calender();
                break;
            case 9:
                // Position 9 is labelled "Fees" in names but opens BillingInvoiceFragment.
                fragment = new BillingInvoiceFragment();
                break;
            case 10:
                fragment = new Library();
                break;
            case 11:
                intent = new Intent(getActivity(), StatmentActivity.class);
                startActivity(intent);
                fragment = null;
                break;
            case 12:
                fragment = new PDRFragment();
                break;
            default:
                fragment = null;
                break;
        }
        if (fragment != null) {
            // The fragment replaces the dashboard and is added to the back stack, so Back returns
            // here; onResume then resets the title.
            fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
            // The title comes from the same index as the tile, e.g. position 4 gives "Exam".
            getActivity().setTitle(names[position]);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the foreground, including after Back from a feature
        // fragment, and overwrites the title set in onItemClick.
        getActivity().setTitle(R.string.dashboard);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The profile and notice preferences are re-read into the fields when the fragment pauses.
        connection = new AppUtills(getActivity());
        SharedPreferences sharedPreferencesLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        name = sharedPreferencesLogin.getString("name", "0");
        sharedPreferencesLogin.getString("class_name", "0");
        photoUrl = sharedPreferencesLogin.getString("photoUrl", "0");
        address = sharedPreferencesLogin.getString("address", "0");
        /**
         * To load previous notice content
         */
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("notice", Context.MODE_PRIVATE);
        notice = sharedPreferences.getString("notice", "0");
    }
}
