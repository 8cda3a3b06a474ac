/*
 * Student home screen built on NavigationLiveo's drawer. onInt registers this activity as a
 * notification-count listener, fills the drawer header from the "login" preferences, adds eleven
 * drawer items, starts NotRequestService with a count URL and reads the device id. onItemClick
 * maps each drawer position, in the same order the items were added, to a fragment swapped into
 * R.id.container, except position 7, which opens GenerateReportActivity. The options menu carries
 * a bell badge that onDataGot updates, plus logout, change password and device registration;
 * logout wipes the cached preference files and stops the service. The listener registration made
 * in onInt is undone in onDestroy.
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
import eton.school.NewZenith.fragments.fragments.Assignment;
import eton.school.NewZenith.fragments.fragments.Attendance;
import eton.school.NewZenith.fragments.fragments.Calender;
import eton.school.NewZenith.fragments.fragments.DashBoardStudent;
import eton.school.NewZenith.fragments.fragments.ExamRoutine;
import eton.school.NewZenith.fragments.fragments.Fees;
import eton.school.NewZenith.fragments.fragments.Library;
import eton.school.NewZenith.fragments.fragments.LocateMyBus;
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

public class Student extends NavigationLiveo implements OnItemClickListener, NotificationCountListeners {
    private HelpLiveo mHelpLiveo;
    /**
     * Screen titles indexed by drawer position; setTitle reads types[position], so the array needs
     * an entry for every position that yields a fragment (up to index 10).
     */
    private String[] types;
    private ImageView notificationImg;
    /**
     * Badge view assigned only in onCreateOptionsMenu; onDataGot writes to it.
     */
    private TextView notifactionText;
    private AppUtills internetConnection;
    /**
     * Read at the end of onInt and sent as the "imei" form parameter when registering the device.
     */
    private String deviceId;
    private String username;
    /**
     * Kept so logout can stop the same service that onInt started.
     */
    private Intent mServiceIntent;
    /**
     * Progress dialog shown while the registration request is in flight; each of its callbacks
     * dismisses it.
     */
    private SpotsDialog alertDialog;
    private String url = URLS.registerDevice_url;

    @Override
    public void onInt(Bundle savedInstanceState) {
        // Registered before anything else; onDestroy removes this registration.
        NotificationDataListenerManager.getInstance().addDataGotListeners(this);
        // Every key falls back to "0" when absent.
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        String name = sharedPreferences.getString("name", "0");
        username = sharedPreferences.getString("username", "0");
        String className = sharedPreferences.getString("class_name", "0");
        String photoUrl = sharedPreferences.getString("photoUrl", "0");
        String notificationcount = sharedPreferences.getString("unread_notifications", "0");
        String userId = sharedPreferences.getString("userId", "0");
        String role = sharedPreferences.getString("role", "0");
        internetConnection = new AppUtills(Student.this);

        // Only an empty string gets the bundled picture directly; any other value, including the
        // "0" default, goes through Picasso with the bundled picture as placeholder.
        if (photoUrl.equals("")) {
            this.userPhoto.setImageResource(R.drawable.profilepic);
        } else {
            Picasso.with(this).load(photoUrl).placeholder(R.drawable.profilepic).into(this.userPhoto);
        }
        this.userName.setText(name);
        this.userEmail.setText(className);
        this.userBackground.setImageResource(R.drawable.profileback);
        // The count must be numeric text: the "0" default gives 0, while non-numeric text makes
        // parseInt throw NumberFormatException.
        int notCount = Integer.parseInt(notificationcount);

        // The order of the add calls below fixes each item's position (calendar 0 through vehicle
        // 10), and onItemClick's switch relies on that same order.
        mHelpLiveo = new HelpLiveo();
        types = getResources().getStringArray(R.array.student_list);
        mHelpLiveo.add(getString(R.string.calendar), R.mipmap.ic_calendar);
        mHelpLiveo.add(getString(R.string.dashboard), R.mipmap.ic_dash);
        mHelpLiveo.add(getString(R.string.dailyRoutine), R.mipmap.ic_book);
        mHelpLiveo.add(getString(R.string.dailyAttendance), R.mipmap.ic_bar);
        mHelpLiveo.add(getString(R.string.assignment), R.mipmap.ic_pencil);
        mHelpLiveo.add(getString(R.string.library), R.mipmap.ic_library);
        mHelpLiveo.add(getString(R.string.exam), R.mipmap.ic_hat);
        mHelpLiveo.add(getString(R.string.progressReport), R.mipmap.ic_report);
        // Only the notifications item (position 8) carries a counter.
        mHelpLiveo.add(getString(R.string.notifications), R.mipmap.ic_notification, notCount);
        mHelpLiveo.add(getString(R.string.fees), R.mipmap.ic_dollar);

        mHelpLiveo.add(getString(R.string.vehicle), R.mipmap.ic_vehicle);


        // Starting position 1 opens the dashboard first.
        with(this)
                .startingPosition(1) //Starting position in the list
                .addAllHelpItem(mHelpLiveo.getHelp())
                .selectorCheck(R.color.colorPrimary) //Color of the check background compat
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

        // The routine screen (position 2) gets a flat toolbar and every other screen gets
        // elevation 15; onItemClick applies the same rule.
        if (getCurrentPosition() == 2) {
            setElevationToolBar(0);
        } else {
            setElevationToolBar(15);
        }


        // E.g. userId "42" and role "student" give notificationCount_url + "42/student"; the URL
        // reaches the service as the intent's data.
        String servicurl = URLS.notificationCount_url + userId + "/" + role;
        mServiceIntent = new Intent(this, NotRequestService.class);
        mServiceIntent.setData(Uri.parse(servicurl));
        startService(mServiceIntent);

        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        deviceId = mngr.getDeviceId();


    }

    /**
     * List item, onClick event.
     * <p/>
     * Use the position to set different events for each item in your menu.
     *
     * @param position -> the position of the clicked item
     */
    @Override
    public void onItemClick(int position) {
        // Stays null for position 7 and for any position without a case, so no transaction runs
        // and the title is left unchanged.
        Fragment mFragment = null;
        FragmentManager mFragmentManager = getSupportFragmentManager();


        switch (position) {
            case 0:
                mFragment = new Calender();
                break;

            case 1:

                mFragment = new DashBoardStudent();
                break;

            case 2:

                mFragment = new Routine();
                break;

            case 3:

                mFragment = new Attendance();
                break;

            case 4:

                mFragment = new Assignment();
                break;

            case 5:

                mFragment = new Library();
                break;

            case 6:

                mFragment = new ExamRoutine();
                break;

            case 7:

                // The progress report opens as a separate activity rather than a fragment.
                Intent gradreport = new Intent(Student.this, GenerateReportActivity.class);
                startActivity(gradreport);

                break;

            case 8:

                mFragment = new MyNotifications();
                break;

            case 9:

                mFragment = new Fees();
                break;

            case 10:
                mFragment = new LocateMyBus();
                break;


        }

        if (mFragment != null) {
            // Not added to the back stack, unlike goNotification, so Back does not return to the
            // previous drawer screen.
            mFragmentManager.beginTransaction().replace(R.id.container, mFragment).commit();
            setTitle(types[position]);
        }
        // Runs even for position 7, where no fragment was shown.
        if (position == 2) {
            setElevationToolBar(0);
        } else {
            setElevationToolBar(15);
        }
    }

    /**
     * Item userPhoto click event
     */
    private View.OnClickListener onClickPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the header photo only closes the drawer.
            closeDrawer();
        }
    };

    /**
     * Options menu preparation callback for the drawer; does nothing
     */
    private OnPrepareOptionsMenuLiveo onPrepare = new OnPrepareOptionsMenuLiveo() {
        @Override
        public void onPrepareOptionsMenu(Menu menu, int position, boolean visible) {

        }
    };

    /**
     * The notification item uses a custom action view; both the bell and the badge open the
     * notifications screen. The badge starts hidden until onDataGot reports a non-zero count.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_parent, menu);
        MenuItem alertMenuItem = menu.findItem(R.id.action_notification_parent);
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

        notifactionText.setVisibility(View.GONE);


        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Unlike drawer navigation, this pushes onto the back stack, so Back returns to the screen
     * shown before, and the title is a fixed literal rather than an entry from types.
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


        if (id == R.id.action_logout) {
            // Logout proceeds only with a network connection; otherwise a toast is shown and
            // control falls through to the superclass.
            if (internetConnection.isNetworkAvailable(Student.this)) {
                stopService(mServiceIntent);
                // The login file is cleared completely; exam, notice, assignment and notification
                // are reset to "0" instead, while result, examRoutine, fees, library and routine
                // are cleared.
                SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();


                SharedPreferences preferences = getSharedPreferences("exam", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("data", "0");
                edit.apply();


                SharedPreferences preferencesSecond = getSharedPreferences("notice", MODE_PRIVATE);
                SharedPreferences.Editor editSecond = preferencesSecond.edit();
                editSecond.putString("notice", "0");
                editSecond.apply();

                SharedPreferences preferencesAss = getSharedPreferences("assignment", MODE_PRIVATE);
                SharedPreferences.Editor editAss = preferencesAss.edit();
                editAss.putString("assignment", "0");
                editAss.apply();

                SharedPreferences preferencesResult = getSharedPreferences("result", MODE_PRIVATE);
                SharedPreferences.Editor editResult = preferencesResult.edit();
                editResult.clear();
                editResult.apply();

                SharedPreferences preferencesExamRoutine = getSharedPreferences("examRoutine", MODE_PRIVATE);
                SharedPreferences.Editor editExRoutine = preferencesExamRoutine.edit();
                editExRoutine.clear();
                editExRoutine.apply();

                SharedPreferences preferencesFees = getSharedPreferences("fees", MODE_PRIVATE);
                SharedPreferences.Editor editFess = preferencesFees.edit();
                editFess.clear();
                editFess.apply();


                SharedPreferences preferencesLibrary = getSharedPreferences("library", MODE_PRIVATE);
                SharedPreferences.Editor editLibrary = preferencesLibrary.edit();
                editLibrary.clear();
                editLibrary.apply();


                SharedPreferences preferencesNotification = getSharedPreferences("notification", MODE_PRIVATE);
                SharedPreferences.Editor editNot = preferencesNotification.edit();
                editNot.putString("notification", "0");
                editNot.apply();

                SharedPreferences preferencesRoutine = getSharedPreferences("routine", MODE_PRIVATE);
                SharedPreferences.Editor editRoutine = preferencesRoutine.edit();
                editRoutine.clear();
                editRoutine.apply();


                // Starting Login and then finishing removes this screen from the task, so Back
                // does not return to it.
                Intent intent = new Intent(Student.this, Login.class);
                startActivity(intent);
                finish();
                return true;
            } else {
                Toast.makeText(Student.this, R.string.noInternet, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.action_changePassword) {
            Intent passwordIntent = new Intent(Student.this, ChangePassword.class);
            startActivity(passwordIntent);

        } else if (id ==R.id.action_registerDevice){
            makeJSONRequest();

        }


        // Change password and register device both fall through to the superclass after acting.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts username and device id as form parameters to the registration endpoint. A parsed
     * "status" of "success" shows the registered toast, any other status shows a generic retry
     * toast, and unparsable JSON only prints the stack trace; the dialog is dismissed after the
     * try/catch, so it closes in all three cases. A network error also dismisses it and shows the
     * check-internet toast.
     */
    private void makeJSONRequest() {
        alertDialog = new SpotsDialog(Student.this, R.style.CustomLoading);
        alertDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("RESPONSE LOGIN", s);

                        try {
                           JSONObject jsonObject = new JSONObject(s);
                           String status = jsonObject.getString("status");
                            if  (status.equals("success")){
                                Toast.makeText(Student.this, R.string.deviceRegistered, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Student.this, "Something went wrong. Try again.", Toast.LENGTH_SHORT).show();
                            }
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        alertDialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        alertDialog.dismiss();
                        Toast.makeText(Student.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                    }
                }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("imei", deviceId);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String, String>();
                return params;
            }
        };

        String tag_json_obj = "json_obj_req";
        // Goes through the shared app-wide queue with a tag rather than a queue of its own.
        AppController.getInstance().addToRequestQueue(stringRequest, tag_json_obj);

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super keeps the manager from holding a reference to this finished
        // activity.
        NotificationDataListenerManager.getInstance().removeDataGotListeners(this);
        super.onDestroy();
    }

    @Override
    public void onDataGot(String notificationCount) {
        if (notificationCount.equals("0")) {
            notifactionText.setVisibility(View.GONE);
        } else {
            notifactionText.setVisibility(View.VISIBLE);
            notifactionText.setText(notificationCount);
        }
    }
}
