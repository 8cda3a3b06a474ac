/*
 * Shows a month grid of stored school events, lets the user move between months with arrow buttons
 * or horizontal swipes, and lists one day's events under the grid. Events are read from the local
 * database while the view is built. When the network is available, a calendar request is queued
 * and its response handed to AppUtills.parseCalenderJson; the events are then re-read from the
 * database and the grid is rebuilt for the month on screen. The month and year fields are the
 * shared state: showNext and showPrevious step them, and setGridCellAdapterToDate builds a fresh
 * CalenderAdapter for them. Each adapter is given this fragment and the event list view, and the
 * public fillList fills the day header and list from one day's event details.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.EventDetailDto;
import eton.school.NewZenith.DTOs.EventsDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.CalenderAdapter;
import eton.school.NewZenith.adapters.EventDetailAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.DatabaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.SetDate;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Calender extends Fragment implements View.OnTouchListener {
    /**
     * Header pattern for DateFormat.format: the full month name followed by the four-digit year.
     */
    private static final String dateTemplate = "MMMM yyyy";
    private ImageView prevMonth, nextMonth;
    private CustomTextView currentMonth;
    private GridView calendarView;
    /**
     * month is kept 1-based, 1 for January through 12 for December, while java.util.Calendar
     * counts months from 0; year is the full year number.
     */
    private int month, year, day;
    private View rootView;
    /**
     * Only used to format the header; setGridCellAdapterToDate moves it to the first day of the
     * month being shown.
     */
    private Calendar _calendar;
    private CalendarView calendar;
    private CalenderAdapter adapter;
    private GestureDetector gestureDetector;
    private String monthString, dayString;
    private ListView listViewEvents;
    HashMap<String, Integer> map = new HashMap<>();
    DatabaseHandler db;
    List<EventsDto> eventsList = new ArrayList<>();
    private CustomTextView textViewToday;
    private AppUtills internetConnection;
    /**
     * Tag passed with the Volley request when it is added to the shared queue.
     */
    private String tag_json_obj = "json_obj_req";
    private AlertDialog alertDialog;
    /**
     * Raw text of the last calendar response, kept so it can be handed to the parser as a string.
     */
    private String responseString;


    public Calender() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "Today, " header text is prepared here from SetDate, before any view exists.
        SetDate setDate = new SetDate(getActivity());
        monthString = setDate.setMonth();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        setupCalender();
        listViewEvents = rootView.findViewById(R.id.listViewEvents);
        textViewToday = rootView.findViewById(R.id.textViewTodayCal);
        textViewToday.setText("Today, " + monthString);
        internetConnection = new AppUtills(getActivity());
        // Without a network the request is skipped, and the grid shows only the events already in
        // the database.
        if(internetConnection.isNetworkAvailable(getActivity())){
            makeJSONRequest();
        }
        return rootView;
    }

    private void setupCalender() {
        _calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is 0-based, so 1 is added: January comes back as 0 and is stored as 1.
        month = _calendar.get(Calendar.MONTH) + 1;
        year = _calendar.get(Calendar.YEAR);

        prevMonth = rootView.findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });
        currentMonth = rootView.findViewById(R.id.currentMonth);
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
        nextMonth = rootView.findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
        // Kept as a field because the response handler re-reads events from it.
        db = new DatabaseHandler(getActivity());
        // Events are read from the database here, and again once the calendar feed has refreshed
        // it; month switches reuse the list.
        eventsList = db.getAllEvents();

        calendarView = rootView.findViewById(R.id.calendar);
        gestureDetector = new GestureDetector(getActivity(), new GestureListener());
        // The fragment itself is the touch listener, so touches on the grid reach gestureDetector
        // through onTouch.
        calendarView.setOnTouchListener(this);
        adapter = new CalenderAdapter(getActivity(), R.id.calendar_day_gridcell, month, year, eventsList, listViewEvents, this);
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);
    }

    /**
     * Builds a new adapter with the current eventsList instead of updating the old one, so
     * refreshed events and the new month appear together. The 1-based month is turned back into
     * Calendar's 0-based value: month 12 becomes set(year, 11, 1), the first of December, and the
     * header is formatted from that.
     */
    private void setGridCellAdapterToDate(int month, int year) {
        adapter = new CalenderAdapter(getActivity(), R.id.calendar_day_gridcell, month, year, eventsList, listViewEvents, this);
        _calendar.set(year, month - 1, 1);
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);

    }


    public void showNext() {
        // The day list and its header belong to a day of the month being left, so both are hidden;
        // fillList makes them visible again.
        listViewEvents.setVisibility(View.GONE);
        textViewToday.setVisibility(View.GONE);
        // Wraps at year end: month 12 becomes 1 and the year goes up by one; months 1 to 11 just
        // add one.
        if (month > 11) {
            month = 1;
            year++;
        } else {
            month++;
        }
        setGridCellAdapterToDate(month, year);
    }

    public void showPrevious() {
        textViewToday.setVisibility(View.GONE);
        listViewEvents.setVisibility(View.GONE);
        // Wraps at year start: month 1 becomes 12 and the year goes down by one; other months just
        // subtract one.
        if (month <= 1) {
            month = 12;
            year--;
        } else {
            month--;
        }
        setGridCellAdapterToDate(month, year);
    }


    /**
     * The grid and its day cells hand their touches to the swipe detector, and still handle them
     * as taps and scrolls.
     */
    public boolean onTouch(View arg0, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Turns a fling on the grid into a month change.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Minimum horizontal distance in pixels, and minimum horizontal speed in pixels per
         * second, for a fling to count as a swipe.
         */
        private static final int SWIPE_THRESHOLD = 50;
        private static final int SWIPE_VELOCITY_THRESHOLD = 50;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only mostly sideways motion counts. For example, diffX -120 and diffY 30 is
                // horizontal and passes the 50 pixel distance; with a speed above 50 it leads to
                // showNext.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD
                            && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        // A positive diffX means the finger moved to the right, which goes back a
                        // month; moving left goes forward.
                        if (diffX > 0) {
                            showPrevious();
                        } else {
                            showNext();
                        }
                    }
                }
                // Reported as handled for any fling that got this far, even one too short or too
                // vertical to change the month.
                result = true;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            return result;
        }

    }

    /**
     * Shows a loading dialog, then queues a GET for the calendar URL on the app-wide Volley queue;
     * the answer arrives later on the listeners below.
     */
    private void makeJSONRequest() {
        String url = URLS.calendar_url;

        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The answer can arrive after the fragment has left its activity, when
                        // getActivity() would return null, so only the dialog is closed.
                        if (!isAdded()) {
                            alertDialog.dismiss();
                            return;
                        }
                        try {
                            responseString = response.toString();
                            // A response without a "status" string throws JSONException, which is
                            // caught below.
                            boolean status = response.getString("status").equals("success");
                            if (status) {
                                AppUtills appUtills = new AppUtills(getActivity());
                                appUtills.parseCalenderJson(responseString);
                                // Events are re-read after parsing. The grid is rebuilt for the
                                // month shown now, which may differ from the one shown when the
                                // request started.
                                eventsList = db.getAllEvents();
                                setGridCellAdapterToDate(month, year);
                                alertDialog.dismiss();
                            } else {
                                alertDialog.dismiss();
                                // On a non-success status the grid keeps the events already read
                                // from the database.
                                Toast.makeText(getActivity(), R.string.noData, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as in onResponse, for an error arriving after the fragment has been
                // detached.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                Toast.makeText(getActivity(), "Please check your internet!", Toast
                        .LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }


    /**
     * Sets the header to the given day and month text. An empty list hides the list view instead
     * of showing it empty, and a non-empty one gets a new EventDetailAdapter on each call.
     */
    public void fillList(List<EventDetailDto> eventList, String dayString, String monthString) {
        textViewToday.setVisibility(View.VISIBLE);
        textViewToday.setText(dayString + " " + monthString);
        if (eventList.size() == 0) {
            listViewEvents.setVisibility(View.GONE);
        } else {
            listViewEvents.setVisibility(View.VISIBLE);
            listViewEvents.setAdapter(new EventDetailAdapter(getActivity(), eventList));
        }
    }
}
