/*
 * Guardian home screen built on the NavigationLiveo drawer. onInt reads the profile saved in the
 * "login" preferences, fills the drawer header and its twelve items, and starts NotRequestService
 * with a URL made from the user id and role. Drawer taps go through onItemClick, which either
 * swaps a fragment into R.id.container or opens a separate activity. The activity registers itself
 * with the NotificationDataListenerManager singleton so onDataGot can update the toolbar badge
 * built in onCreateOptionsMenu, and it unregisters in onDestroy. The options menu handles logout,
 * which stops that same service and wipes the stored preference files, plus password change and
 * device registration.
 */
package eton.school.NewZenith.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.liveo.Model.HelpLiveo;
import br.liveo.interfaces.OnItemClickListener;
import br.liveo.interfaces.OnPrepareOptionsMenuLiveo;
import br.liveo.navigationliveo.NavigationLiveo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.R;
import eton.school.NewZenith.dataBase.MessageDatabaseHandler;
import eton.school.NewZenith.fragments.fragments.Assignment;
import eton.school.NewZenith.fragments.fragments.Attendance;
import eton.school.NewZenith.fragments.fragments.Calender;
import eton.school.NewZenith.fragments.fragments.DashboardGuardian;
import eton.school.NewZenith.fragments.fragments.ExamResult;
import eton.school.NewZenith.fragments.fragments.Fees;
import eton.school.NewZenith.fragments.fragments.Library;
import eton.school.NewZenith.fragments.fragments.LocateMyBus;
import eton.school.NewZenith.fragments.fragments.MessageReceivers;
import eton.school.NewZenith.fragments.fragments.MyNotifications;
import eton.school.NewZenith.fragments.fragments.Routine;
import eton.school.NewZenith.task.listeners.notifiationCountListeners.NotificationCountListeners;
import eton.school.NewZenith.task.listeners.notifiationCountListeners.NotificationDataListenerManager;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the drawer's item-click listener and a notification count listener, so both kinds
 * of callback arrive on this one activity instance.
 */
public class Guardian extends NavigationLiveo implements OnItemClickListener, NotificationCountListeners {

    /**
     * Holds the drawer entries in the order they are added, and that order defines the positions
     * onItemClick switches on.
     */
    private HelpLiveo mHelpLiveo;
    /**
     * Loading dialog for the device-registration request; a new one is created on each call and is
     * dismissed in both the response and the error callbacks.
     */
    private SpotsDialog alertDialog;
    private AppUtills internetConnection;

    /**
     * Drawer titles from R.array.guardian_list, indexed by drawer position in onItemClick, so that
     * array must keep the same order as the items added in onInt.
     */
    private String[] types;

    /**
     * Read from the "login" preferences in onInt and later posted as the username field of device
     * registration.
     */
    private String username;
    /**
     * Badge views are assigned in onCreateOptionsMenu and stay null until the menu has been
     * created.
     */
    private ImageView notificationImg;
    private TextView notifactionText;

    /**
     * Device-registration endpoint; onInt declares a local url for the notification count, which
     * shadows this field without changing it.
     */
    private String url = URLS.registerDevice_url;
    /**
     * Telephony device id read at the end of onInt and posted as the imei field.
     */
    private String deviceId;

    /**
     * Local message store, emptied with deleteAll during logout.
     */
    private MessageDatabaseHandler handler;

    /**
     * Kept so that logout can stop the same service that onInt started.
     */
    private Intent mServiceIntent;

    @Override
    public void onInt(Bundle savedInstanceState) {

        // Registering first lets onDataGot be called on this instance; onDestroy removes the
        // registration again.
        NotificationDataListenerManager.getInstance().addDataGotListeners(this);

        // Every key is read with "0" as its default, so a missing value shows up as the text "0"
        // rather than null.
        SharedPreferences preferences = getSharedPreferences("login",MODE_PRIVATE);

        String name = preferences.getString("name","0");
        username = preferences.getString("username","0");
        String address = preferences.getString("address","0");
        String photoUrl = preferences.getString("photoUrl","0");
        String unread_notifications = preferences.getString("unread_notifications","0");
        String userId = preferences.getString("userId","0");
        String role = preferences.getString("role","0");

        internetConnection = new AppUtills(this);
        handler = new MessageDatabaseHandler(this);

        // An empty photoUrl uses the bundled picture directly; any other value, including the "0"
        // default, goes to Picasso, which shows the same picture as a placeholder while it loads.
        if(photoUrl.equals("")){
            this.userPhoto.setImageResource(R.drawable.profilepic);

        }else{
            Picasso.with(this)
                    .load(photoUrl)
                    .placeholder(R.drawable.profilepic).into(userPhoto);
        }
        this.userName.setText(name);
        this.userEmail.setText(address);
        this.userBackground.setImageResource(R.drawable.profileback);


        //Creating the navigation drawer list items
        mHelpLiveo = new HelpLiveo();
        types=getResources().getStringArray(R.array.guardian_list);

        // The stored count is text, so for example "4" becomes 4 for the counter on the
        // notifications item.
        int numberOfUnseenNotifications = Integer.parseInt(unread_notifications);//Setting number of unseen notifications

        // The add order sets each item's position: calendar is 0, dashboard 1, and so on up to
        // vehicle at 11, matching the cases in onItemClick.
        mHelpLiveo.add(getString(R.string.calendar), R.mipmap.ic_calendar);
        mHelpLiveo.add(getString(R.string.dashboard), R.mipmap.ic_dash);
        mHelpLiveo.add(getString(R.string.dailyRoutine), R.mipmap.ic_book);
        mHelpLiveo.add(getString(R.string.dailyAttendance), R.mipmap.ic_bar);
        mHelpLiveo.add(getString(R.string.assignment), R.mipmap.ic_pencil);
        mHelpLiveo.add(getString(R.string.library), R.mipmap.ic_library);
        mHelpLiveo.add(getString(R.string.exam), R.mipmap.ic_hat);
        mHelpLiveo.add(getString(R.string.progressReport), R.mipmap.ic_report);
        mHelpLiveo.add(getString(R.string.notifications), R.mipmap.ic_notification,numberOfUnseenNotifications);
        mHelpLiveo.add(getString(R.string.message), R.mipmap.ic_envelop);
        mHelpLiveo.add(getString(R.string.fees), R.mipmap.ic_dollar);
        mHelpLiveo.add(getString(R.string.vehicle), R.mipmap.ic_vehicle);

        // The drawer opens on position 1, the dashboard; the item list, colours and the two
        // callbacks declared below are all handed over in this one builder chain.
        with(this).startingPosition(1) //Starting position in the list
                .addAllHelpItem(mHelpLiveo.getHelp())
                .selectorCheck(R.color.colorPrimary)
                .colorItemDefault(R.color.black)
                .colorItemSelected(R.color.nliveo_purple_colorPrimary)
                .backgroundList(R.color.white)
                .colorLineSeparator(R.color.white)
                .colorItemSelected(R.color.white)
                .colorNameSubHeader(R.color.white)
                .colorLineSeparator(R.color.white)
                .setOnClickUser(onClickPhoto)
                .setOnPrepareOptionsMenu(onPrepare)

                .build();
        // Elevation is 0 only for position 2 and 15 for every other position, the same rule
        // onItemClick applies after each tap.
        setElevationToolBar(getCurrentPosition() == 2 ? 0 :  15);//Setting elevation toolbar.

        // For example, user id 17 with role guardian gives notificationCount_url followed by
        // "17/guardian", which is passed to the service as the intent's data.
        String url = URLS.notificationCount_url + userId + "/" + role;
        mServiceIntent = new Intent(this, NotRequestService.class);
        mServiceIntent.setData(Uri.parse(url));
        startService(mServiceIntent);

        // The device id is read only once, here, so registration later sends the value from this
        // start; reading it needs the phone permission requested on the login screen.
        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        deviceId = mngr.getDeviceId();
    }



    /**
     * Empty callback: the builder receives it, but preparing the menu changes nothing.
     */
    private OnPrepareOptionsMenuLiveo onPrepare =new OnPrepareOptionsMenuLiveo() {
        @Override
        public void onPrepareOptionsMenu(Menu menu, int position, boolean visible) {
        }
    };

    private View.OnClickListener onClickPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Guardian.this.closeDrawer();  //Close navigation drawer when clicking on the user's photo.
        }
    };

    //Event item for navigation drawer's list
    @Override
    public void onItemClick(int position) {
        // Stays null for case 6 and for any position outside 0 to 11, which leaves the container
        // and the title unchanged.
        Fragment mFragment = null;
        FragmentManager mFragmentManager = getSupportFragmentManager();

        //Set the selected item to be called fragment

        switch (position){
            case 0:
                mFragment = new Calender();
                break;
            case 1:
                mFragment = new DashboardGuardian();
                break;
            case 2:
                mFragment = new Routine();
                break;
            case 3:
                mFragment = new Attendance();
                break;
            case 4:
                mFragment = new eton.school.NewZenith.fragments.fragments.Assignment();
                break;
            case 5:
                mFragment = new Library();
                break;
            case 6:
                // Position 6 opens a separate activity instead of a fragment, so no transaction or
                // title change follows.
                Intent intent = new Intent(Guardian.this, GenerateReportActivity.class);
                startActivity(intent);
                break;
            case 7:
                mFragment = new ExamResult();
                break;
            case 8:
                mFragment = new MyNotifications();
                break;
            case 9:
                mFragment = new MessageReceivers();
                break;
            case 10:
                mFragment = new Fees();
                break;
            case 11:
                mFragment = new LocateMyBus();
                break;
        }

        if (mFragment != null) {
            // Drawer navigation replaces the container without adding to the back stack, so each
            // selection takes the place of the one before it.
            mFragmentManager.beginTransaction().replace(R.id.container, mFragment).commit();
            setTitle(types[position]);
        }

        // Runs after every tap, including position 6; for example, position 2 gives 0 and position
        // 3 gives 15.
        setElevationToolBar(position == 2 ? 0 :  15);  //Setting elevation toolbar per item selected
    }

    /**
     * Builds the notification badge from the menu item's custom action view; tapping either the
     * bell or the count text leads to goNotification.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflating the parent home menu
        getMenuInflater().inflate(R.menu.menu_parent, menu);
        //setting up the notification count badge
        final MenuItem alertMenuItem = menu.findItem(R.id.action_notification_parent);
        // The cast needs the action view to be a RelativeLayout that holds the badge_textView and
        // hotlist_bell views.
        RelativeLayout rootView = (RelativeLayout) alertMenuItem.getActionView();
        notifactionText = rootView.findViewById(R.id.badge_textView);
        notificationImg = rootView.findViewById(R.id.hotlist_bell);
        notificationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNotification();
            }
        });
        notifactionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNotification();
            }
        });
        // Hidden until onDataGot reports a count other than "0".
        notifactionText.setVisibility(View.GONE);

        return true;
    }

    /**
     * Only delegates to the drawer base class.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Unlike onItemClick, this transaction is added to the back stack, and the title is a fixed
     * string rather than an entry of types.
     */
    private void goNotification() {
        Fragment mFragment = new MyNotifications();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mFragmentManager.beginTransaction().replace(R.id.container, mFragment).addToBackStack(null).commit();
        setTitle("Notifications");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logout runs only with a network connection; without one a toast is shown and the call
        // falls through to the base class at the end.
        if (id == R.id.action_logout) {

            if(AppUtills.isNetworkAvailable(this)){


                // The count service is stopped before the preferences that hold the user id and
                // role are cleared.
                stopService(mServiceIntent);
                //Deleting stored messages
                handler.deleteAll();
                //Getting the shared preferences
                SharedPreferences sharedpreferences = getSharedPreferences("login", Guardian.MODE_PRIVATE);
                // The login file is cleared completely, so the next onInt would read only "0"
                // defaults.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                //Clearing the login shared preference
                editor.clear();
                editor.apply();
                //Clearing the Exam Shared preferences
                SharedPreferences second = getSharedPreferences("exam", Guardian.MODE_PRIVATE);
                // The exam, notice and notification files are not cleared; each has one key reset
                // to "0", while every other file here is emptied with clear().
                SharedPreferences.Editor examDelete = second.edit();
                examDelete.putString("data", "0");
                examDelete.apply();
                //Clearing the Notice Shared preferences
                SharedPreferences third = getSharedPreferences("notice", Guardian.MODE_PRIVATE);
                SharedPreferences.Editor noticeDelete = third.edit();
                noticeDelete.putString("notice", "0");
                noticeDelete.apply();

                //Clearing the assignment Shared preferences
                SharedPreferences fourth = getSharedPreferences("assignment", Guardian.MODE_PRIVATE);
                SharedPreferences.Editor assignmentDelete = fourth.edit();
                assignmentDelete.clear();
                assignmentDelete.apply();

                SharedPreferences fifth = getSharedPreferences("result", Guardian.MODE_PRIVATE);
                SharedPreferences.Editor resultDelete = fifth.edit();
                resultDelete.clear();
                resultDelete.apply();

                //Clearing the examRoutine Shared preferences
                SharedPreferences sixth = getSharedPreferences("examRoutine", Guardian.MODE_PRIVATE);
                SharedPreferences.Editor examRoutineDelete = sixth.edit();
                examRoutineDelete.clear();
                examRoutineDelete.apply();

                //Clearing the fees Shared preferences
                SharedPreferences seventh = getSharedPreferences("fees", Guardian.MODE_PRIVATE);
                SharedPreferences.Editor feesDelete = seventh.edit();
                feesDelete.clear();
                feesDelete.apply();
                //Clearing the library Shared preferences
                SharedPreferences eighth = getSharedPreferences("library", Guardian.MODE_PRIVATE);
                SharedPreferences.Editor libraryDelete = eighth.edit();
                libraryDelete.clear();
                libraryDelete.apply();

                //Clearing the notification Shared preferences
                SharedPreferences ninth = getSharedPreferences("notification", Guardian.MODE_PRIVATE);
                SharedPreferences.Editor notificationDelete = ninth.edit();
                notificationDelete.putString("notification", "0");
                notificationDelete.apply();

                //Clearing the teacherList for message
                SharedPreferences tenth = getSharedPreferences("receiverList", Guardian.MODE_PRIVATE);
                SharedPreferences.Editor teacherDelete = tenth.edit();
                teacherDelete.clear();
                teacherDelete.apply();

                //Clearing the routine Shared preferences
                SharedPreferences eleventh = getSharedPreferences("routine", Guardian.MODE_PRIVATE);
                SharedPreferences.Editor routineDelete = eleventh.edit();
                routineDelete.clear();
                routineDelete.apply();

                // finish removes this screen, so pressing back on Login does not return here.
                Intent logout = new Intent(Guardian.this, Login.class);
                startActivity(logout);
                finish();

                // Returning true marks the item as handled and skips the base class call at the
                // end.
                return true;

            }else{
                Toast.makeText(this,R.string.noInternet,Toast.LENGTH_SHORT).show();
            }

        }else if(id == R.id.action_changePassword){
            Intent change = new Intent(Guardian.this,ChangePassword.class);
            startActivity(change);
        }else if(id == R.id.action_registerDevice){
            // Unlike logout, no network check comes first; a failed request reaches the error
            // listener, which shows the checkInternet message.
            makeJSONRequest();
        }
        // Reached by every path except a successful logout.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Pops one back-stack entry when there is one; otherwise the default back action runs.
        if(getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    private void makeJSONRequest() {

        alertDialog =  new SpotsDialog(this,R.style.CustomLoading);
        alertDialog.show();

        // POST to the registration endpoint; Volley sends the map from getParams as form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("RESPONSE LOGIN",response);
                        //Parsing the json response
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            // Any status other than "success", including "error", gets the generic
                            // message.
                            if(status.equals("success")){
                                Toast.makeText(Guardian.this,R.string.deviceRegistered,Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(Guardian.this,"Something went wrong. Try again.",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON or has no status field is only logged; the
                            // dismiss below still runs because it sits after the catch.
                            e.printStackTrace();
                        }
                        alertDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures close the dialog and prompt the user to check the
                // connection.
                alertDialog.dismiss();
                Toast.makeText(Guardian.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Both values come from onInt: username from the preferences and deviceId from the
                // telephony service.
                params.put("username",username);
                params.put("imei",deviceId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added.
                Map<String,String> params = new HashMap<>();

                return params;
            }
        };

        // Adding request to request queue
        String tag_json_obj = "json_obj_req";

        AppController.getInstance().addToRequestQueue(stringRequest, tag_json_obj);

    }

    @Override
    protected void onDestroy() {
        // Balances the registration made at the start of onInt.
        NotificationDataListenerManager.getInstance().removeDataGotListeners(this);
        super.onDestroy();
    }

    @Override
    public void onDataGot(String notificationCount) {
        // Example: "0" hides the badge, while "12" shows it with the text 12; this relies on
        // onCreateOptionsMenu having assigned notifactionText before a count arrives.
        if(notificationCount.equals("0")){
            notifactionText.setVisibility(View.GONE);
        }else{
            notifactionText.setVisibility(View.VISIBLE);
            notifactionText.setText(notificationCount);
        }
    }
}
