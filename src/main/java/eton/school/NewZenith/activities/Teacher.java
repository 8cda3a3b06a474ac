/*
 * Builds the teacher's home screen. It has a navigation drawer whose entries swap fragments into
 * R.id.container, and an action-bar bell that shows the unread notification count. Startup reads
 * the saved login preferences and starts NotRequestService with a count URL. It also registers
 * with NotificationDataListenerManager so onDataGot can update the badge, and fetches the
 * teacher's routine to set a weekly alarm before each period. The options menu handles logout
 * (which wipes cached preferences and the message database), opens ChangePassword, or posts the
 * username and device id for registration. The badge views exist only after onCreateOptionsMenu
 * has inflated the menu.
 */
package eton.school.NewZenith.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.R;
import eton.school.NewZenith.dataBase.MessageDatabaseHandler;
import eton.school.NewZenith.fragments.fragments.Calender;
import eton.school.NewZenith.fragments.fragments.DashBoardTeacher;
import eton.school.NewZenith.fragments.fragments.ExamRoutine;
import eton.school.NewZenith.fragments.fragments.LocateMyBus;
import eton.school.NewZenith.fragments.fragments.MessageHistory;
import eton.school.NewZenith.fragments.fragments.MessageReceivers;
import eton.school.NewZenith.fragments.fragments.MyNotifications;
import eton.school.NewZenith.fragments.fragments.TeacherAttendance;
import eton.school.NewZenith.fragments.fragments.UploadMarks;
import eton.school.NewZenith.services.AlarmReceiver;
import eton.school.NewZenith.task.listeners.notifiationCountListeners.NotificationCountListeners;
import eton.school.NewZenith.task.listeners.notifiationCountListeners.NotificationDataListenerManager;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own drawer item listener and as a notification count listener.
 */
public class Teacher extends NavigationLiveo implements OnItemClickListener, NotificationCountListeners
{
    /**
     * Holds the PendingIntent of the last routine entry scheduled; each entry gets its own request
     * code, so replacing this reference does not cancel earlier alarms.
     */
    private PendingIntent pending_intent;
    /**
     * Assigned in onInt before getTeacherRoutine runs, because the routine response handler
     * schedules through it.
     */
    private AlarmManager alarmManager;
    private AlarmReceiver alarm;
    /**
     * Kept so that logout can stop the same polling service that onInt started.
     */
    private Intent mServiceIntent;
    private String role;
    /**
     * Badge views from the bell's action layout; they stay null until onCreateOptionsMenu inflates
     * the menu.
     */
    private TextView notifactionText;
    private ImageView notificationImg;
    private SpotsDialog alertDialog;
    /**
     * Device registration endpoint used by makeJSONRequest.
     */
    private String url = URLS.registerDevice_url;
    private String username;
    /**
     * Read from TelephonyManager in onInt and sent as the imei parameter on registration.
     */
    private String deviceId;
    private AppUtills internetConnection;
    private String userId;
    private HelpLiveo mHelpLiveo;
    /**
     * Toolbar titles indexed by drawer position, so R.array.teacher_list must list its entries in
     * the same order as the items added in onInt.
     */
    private String[] types;
    /**
     * Message database whose rows are all deleted on logout.
     */
    private MessageDatabaseHandler handler;

    @Override
    public void onInt(Bundle savedInstanceState)
    {
        // Registered here and removed in onDestroy, so count updates reach this activity only
        // while it exists.
        NotificationDataListenerManager.getInstance().addDataGotListeners(this);
        // Each value falls back to the string "0" when its key is missing, the same sentinel that
        // logout writes into several cleared caches.
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        String name = sharedPreferences.getString("name", "0");
        String address = sharedPreferences.getString("address", "0");
        String photoUrl = sharedPreferences.getString("photoUrl", "0");
        role = sharedPreferences.getString("role", "0");
        userId = sharedPreferences.getString("userId", "0");
        // Stored as text and parsed below; the "0" default gives a drawer badge of zero.
        String unread_not = sharedPreferences.getString("unread_notifications", "0");
        username = sharedPreferences.getString("username", "0");
        internetConnection = new AppUtills(Teacher.this);
        handler = new MessageDatabaseHandler(this);
        // An empty URL shows the bundled profile picture; otherwise Picasso loads the URL and
        // shows that same picture as a placeholder while loading.
        if (photoUrl.equals(""))
        userPhoto.setImageResource(R.drawable.profilepic);
        else
        Picasso.with(this).load(photoUrl).placeholder(R.drawable.profilepic).into(userPhoto);

        userName.setText(name);
        userEmail.setText(address);
        userBackground.setImageResource(R.drawable.profileback);
        int not_count = Integer.parseInt(unread_not);
        mHelpLiveo = new HelpLiveo();
        types = getResources().getStringArray(R.array.teacher_list);

        // The order of these add calls fixes the positions handled in onItemClick: calendar 0,
        // dashboard 1, notifications 2 (carrying the unread count), messages 3, attendance 4, exam
        // routine 5, vehicle 6, marks 7.
        mHelpLiveo.add(getString(R.string.calendar), R.mipmap.ic_calendar);
        mHelpLiveo.add(getString(R.string.dashboard), R.mipmap.ic_dash);
        mHelpLiveo.add(getString(R.string.notifications), R.mipmap.ic_notification, not_count);
        mHelpLiveo.add(getString(R.string.message), R.mipmap.ic_envelop);
        mHelpLiveo.add(getString(R.string.dailyAttendance), R.mipmap.ic_bar);
        mHelpLiveo.add(getString(R.string.exam), R.mipmap.ic_hat);
        mHelpLiveo.add(getString(R.string.vehicle), R.mipmap.ic_vehicle);
        mHelpLiveo.add("Exam marks",R.mipmap.ic_report);
        // Only the superadmin role gets a ninth entry at position 8; for other roles, case 8 in
        // onItemClick is never reached from the drawer.
        if(role.equals("superadmin")){
            mHelpLiveo.add("Message History", R.mipmap.ic_envelop);
        }

        // startingPosition(1) opens on the dashboard entry rather than the calendar.
        with(this)
                .startingPosition(1)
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

        // The notifications screen at position 2 gets a flat toolbar (elevation 0) and every other
        // position gets 15; onItemClick repeats this rule on each selection.
        setElevationToolBar(getCurrentPosition() != 2 ? 15 : 0);

        //service that polls the notification count
        String dataUrl = URLS.notificationCount_url + userId + "/" + role;
        // The polled URL is the count endpoint followed by userId, a slash and role, handed to the
        // service as the intent's data URI.
        mServiceIntent = new Intent(this, NotRequestService.class);
        mServiceIntent.setData(Uri.parse(dataUrl));
        // Must be assigned before getTeacherRoutine is called at the end of this method, since its
        // response handler uses it.
        this.alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        startService(mServiceIntent);
        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission; the value is only
        // kept here for device registration.
        deviceId = mngr.getDeviceId();
        // Sets the alarms of this teacher's periods.
        getTeacherRoutine();
    }

    @Override
    public void onItemClick(int position)
    {
        // Positions follow the drawer order built in onInt; an unknown position leaves mFragment
        // null, so nothing is replaced and the title stays, though the elevation below still
        // updates.
        Fragment mFragment = null;
        FragmentManager mFragmentManager = getSupportFragmentManager();
        switch (position)
        {
            case 0:
                mFragment = new Calender();
                break;
            case 1:
                mFragment = new DashBoardTeacher();
                break;
            case 2:
                mFragment = new MyNotifications();
                break;
            case 3:
                mFragment = new MessageReceivers();
                break;
            case 4:
                mFragment = new TeacherAttendance();
                break;
            case 5:
                mFragment = new ExamRoutine();
                break;
            case 6:
                mFragment = new LocateMyBus();
                break;
            case 7:
                mFragment = new UploadMarks();
                break;
            case 8:
                mFragment = new MessageHistory();
                break;
            default:
                break;
        }

        if (mFragment != null)
        {
            // replace drops the current fragment, and without addToBackStack the back key does not
            // return to it, unlike goNotification.
            mFragmentManager.beginTransaction().replace(R.id.container, mFragment, "tag").commit();
            // types must have an entry for every position that creates a fragment, including 8 for
            // superadmins.
            setTitle(types[position]);
        }

        setElevationToolBar(position != 2 ? 15 : 0);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the manager from calling back into this
        // finished activity and its views.
        NotificationDataListenerManager.getInstance().removeDataGotListeners(this);
        super.onDestroy();
    }

    @Override
    public void onDataGot(String notification_count)
    {
        // A count of exactly "0" hides the badge; any other string, such as "12", is shown as it
        // is.
        if (notification_count.equals("0"))
        {
            notifactionText.setVisibility(View.GONE);
        }
        else
        {
            notifactionText.setVisibility(View.VISIBLE);
            notifactionText.setText(notification_count);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_parent, menu);
        // The bell item uses a custom action view, a RelativeLayout holding the bell image and the
        // badge text.
        MenuItem alertMenuItem = menu.findItem(R.id.action_notification_parent);

        RelativeLayout rootView = (RelativeLayout) alertMenuItem.getActionView();
        notifactionText = rootView.findViewById(R.id.badge_textView);
        notificationImg = rootView.findViewById(R.id.hotlist_bell);

        // Both the bell and the badge open the notifications screen, so a tap on either part of
        // the icon works.
        notificationImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goNotification();
            }
        });

        notifactionText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goNotification();
            }
        });
        // The badge starts hidden and appears only once onDataGot receives a non-zero count.
        notifactionText.setVisibility(View.GONE);
        return true;
    }

    /**
     * Fetches the weekly routine for userId and sets one repeating alarm per period, five minutes
     * before it starts, each delivered to AlarmReceiver; a failed request schedules nothing.
     */
    private void getTeacherRoutine()
    {
        // One Intent is reused for all periods; its extras are overwritten each turn, and each
        // PendingIntent keeps its own copy under a distinct request code.
        final Intent myIntent = new Intent(Teacher.this, AlarmReceiver.class);
        RequestQueue queue = Volley.newRequestQueue(this);
        alertDialog = new SpotsDialog(this, R.style.CustomLoading);
        final String URL = URLS.getTeacherRoutine + userId;
        Log.d("URLSSS", URL);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("responseState", response);

                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            // Each element of data is one period; a missing key throws
                            // JSONException and ends the loop, so later periods are not scheduled
                            // while earlier ones keep their alarms.
                            JSONArray data = jsonObject.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++)
                            {
                                JSONObject dataObje = data.getJSONObject(i);
                                String subjectName = dataObje.getString("subject");
                                dataObje.getString("teacher");
                                String startTime = dataObje.getString("start_time");
                                String dayTime = dataObje.getString("day");
                                String className = dataObje.getString("class_name");
                                dataObje.getString("section_name");

                                // Day names must be the exact English spelling; see
                                // calculateDaytoInt.
                                int dayToint = calculateDaytoInt(dayTime);


                                //ring five minutes before the period starts
                                DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm:ss");
                                // Joda parses only the time of day, e.g. "09:30:00", and
                                // subtracting 300000 ms gives the millisecond value of 09:25:00 on
                                // the formatter's default date.
                                long ringTime = formatter.parseDateTime(startTime).getMillis() - (5 * 60 * 1000);

                                // Only the hour, minute, second and millisecond are taken from
                                // this calendar; its date is not used.
                                Calendar cur_cal = new GregorianCalendar();
                                cur_cal.setTimeInMillis(ringTime);

                                // Starts from the current moment, moves to the period's weekday
                                // within the current week, then takes the clock time, 09:25:00 in
                                // the example above.
                                final Calendar cal = new GregorianCalendar();

                                cal.set(Calendar.DAY_OF_WEEK, dayToint);
                                cal.set(Calendar.HOUR_OF_DAY, cur_cal.get(Calendar.HOUR_OF_DAY));
                                cal.set(Calendar.MINUTE, cur_cal.get(Calendar.MINUTE));
                                cal.set(Calendar.SECOND, cur_cal.get(Calendar.SECOND));
                                cal.set(Calendar.MILLISECOND, cur_cal.get(Calendar.MILLISECOND));
                                cal.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
                                cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));

                                Log.d("hour", String.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
                                Log.d("minute", String.valueOf(cal.get(Calendar.MINUTE)));
                                Log.d("month", String.valueOf(cal.get(Calendar.MONTH)));
                                Log.d("date", String.valueOf(cal.get(Calendar.DATE)));

                                Log.d("alaram", "" + dayToint);
                                myIntent.putExtra("extra", "yes");
                                myIntent.putExtra("subject", subjectName);
                                myIntent.putExtra("start", startTime);
                                myIntent.putExtra("classname", className);

                                // Request code i keeps each period's PendingIntent distinct; a
                                // later run with the same index matches it, so its alarm replaces
                                // the earlier one instead of adding another.
                                pending_intent = PendingIntent.getBroadcast(Teacher.this, i, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                // RTC_WAKEUP wakes the device at that wall-clock time, and
                                // INTERVAL_DAY times 7 repeats the alarm weekly on the same
                                // weekday.
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pending_intent);

                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(final VolleyError error)
            {


            }
        });


        // This request goes through a queue created for this call by Volley.newRequestQueue, not
        // through the shared AppController queue that makeJSONRequest uses.
        queue.add(stringRequest);
    }
    /**
     * Maps an English day name to its Calendar constant, e.g. "Monday" to Calendar.MONDAY (2);
     * matching is case-sensitive, and any other text returns 0.
     */
    private int calculateDaytoInt(String day){
        int dayToint;
        switch (day)
        {
            case "Sunday":
                dayToint = Calendar.SUNDAY;
                break;
            case "Monday":
                dayToint = Calendar.MONDAY;
                break;
            case "Tuesday":
                dayToint = Calendar.TUESDAY;
                break;
            case "Wednesday":
                dayToint = Calendar.WEDNESDAY;
                break;
            case "Thursday":
                dayToint = Calendar.THURSDAY;
                break;
            case "Friday":
                dayToint = Calendar.FRIDAY;
                break;
            case "Saturday":
                dayToint = Calendar.SATURDAY;
                break;
            default:
                dayToint = 0;
                break;

        }
        return dayToint;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Unlike a drawer selection, this adds the transaction to the back stack, so back returns to
     * the screen that was showing; the drawer selection and toolbar elevation are not changed
     * here.
     */
    private void goNotification()
    {
        /* Setting template for notification fragment */
        Fragment mFragment = new MyNotifications();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mFragmentManager.beginTransaction().replace(R.id.container, mFragment).addToBackStack(null).commit();
        setTitle("Notifications");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Logout proceeds only with a network connection; otherwise a toast is shown and the user
        // stays signed in.
        if (id == R.id.action_logout)
        {
            if (AppUtills.isNetworkAvailable(Teacher.this))
            {
                // Stops the polling service that onInt started, using the same intent.
                stopService(mServiceIntent);
                handler.deleteAll();
                //Defining and Initiating Logout in Shared Preferences of the Application

                SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                // Clearing "login" removes the saved user, so the values onInt reads are gone on
                // the next launch.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();
                //clearing shared preference for name as well as student Id
                SharedPreferences sharedPreferences1 = getSharedPreferences("name", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                editor1.clear();
                editor1.apply();
                //clearing shared preferences for exam management
                SharedPreferences sharedPreferences3 = getSharedPreferences("exam", MODE_PRIVATE);
                SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                // Some stores are reset to "0" instead of cleared, which is the sentinel meaning
                // no cached data, as UpComingEvents checks for its own cache.
                editor3.putString("data", "0");
                editor3.apply();
                //clearing shared preferences for notice
                SharedPreferences sharedPreferences4 = getSharedPreferences("notice", MODE_PRIVATE);
                SharedPreferences.Editor editor4 = sharedPreferences4.edit();
                editor4.putString("notice", "0");
                editor4.apply();
                //clearing shared preferences for exam routine
                SharedPreferences sharedPreferences5 = getSharedPreferences("examRoutine", MODE_PRIVATE);
                SharedPreferences.Editor editor5 = sharedPreferences5.edit();
                editor5.clear();
                editor5.apply();
                //clearing shared preferences for notification
                SharedPreferences sharedPreferences6 = getSharedPreferences("notification", MODE_PRIVATE);
                SharedPreferences.Editor editor6 = sharedPreferences6.edit();
                editor6.putString("notification", "0");
                editor6.apply();

                //clearing shared preferences for receiver list
                SharedPreferences sharedPreferencesReceiver = getSharedPreferences("receiverList", MODE_PRIVATE);
                SharedPreferences.Editor editorReceiver = sharedPreferencesReceiver.edit();
                editorReceiver.clear();
                editorReceiver.apply();

                //clearing shared preferences for subject
                SharedPreferences sharedPreferencesSubject = getSharedPreferences("subject", MODE_PRIVATE);
                SharedPreferences.Editor editorSubject = sharedPreferencesSubject.edit();
                editorSubject.clear();
                editorSubject.apply();

                //clearing shared preferences for sent messages.
                SharedPreferences sharedPreferencesConv = getSharedPreferences("teacherList", MODE_PRIVATE);
                SharedPreferences.Editor editorConv = sharedPreferencesConv.edit();
                editorConv.clear();
                editorConv.apply();

                SharedPreferences sharedPreferencesTeacherConv = getSharedPreferences("teacherHistoryList", MODE_PRIVATE);
                SharedPreferences.Editor editorTeacherConv = sharedPreferencesTeacherConv.edit();
                editorTeacherConv.clear();
                editorTeacherConv.apply();

                //Starting Login Activity
                Intent intent = new Intent(Teacher.this, Login.class);
                // finish removes this activity so back does not return to the signed-out screen,
                // and return true skips the superclass handler.
                startActivity(intent);
                finish();
                return true;
            }
            else
            {
                Toast.makeText(this, R.string.noInternet, Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == R.id.action_changePassword)
        {
            Intent passwordIntent = new Intent(this, ChangePassword.class);
            this.startActivity(passwordIntent);
        }
        else if (id == R.id.action_registerDevice)
        {
            // Registration sends username and deviceId; see makeJSONRequest.
            makeJSONRequest();
        }
        // Every item except a completed logout also reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts username and the device id as form parameters to the registration URL through the
     * shared AppController queue, showing a loading dialog until the reply or the error arrives.
     */
    private void makeJSONRequest()
    {
        //define and show alertDialog
        alertDialog = new SpotsDialog(this, R.style.CustomLoading);
        alertDialog.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                Log.d("RESPONSE LOGIN", s);
                try
                {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // Only a status of "success" counts; any other status shows a generic failure
                    // toast.
                    if (status.equals("success"))
                    {
                        Toast.makeText(Teacher.this, R.string.deviceRegistered, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(Teacher.this, "Something went wrong. Try again.", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Placed after the catch so the dialog also closes when the reply is not valid
                // JSON.
                alertDialog.dismiss();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                //if error
                alertDialog.dismiss();
                Toast.makeText(Teacher.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
            }
        })
        {
            //Directly overriding getParam method

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley sends this map form-encoded in the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("imei", deviceId);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // No extra headers are added.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        String tag_json_obj = "json_obj_req";
        AppController.getInstance().addToRequestQueue(stringRequest, tag_json_obj);

    }

    /**
     * Drawer options-menu hook that does nothing for any position.
     */
    private OnPrepareOptionsMenuLiveo onPrepare = new OnPrepareOptionsMenuLiveo()
    {
        @Override
        public void onPrepareOptionsMenu(Menu menu, int position, boolean visible)
        {

        }
    };

    /**
     * Tapping the user header in the drawer just closes the drawer.
     */
    private View.OnClickListener onClickPhoto = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            closeDrawer();
        }
    };
}
