/*
 * Builds the cells of one month's seven-column grid: weekday names, blanks up to the month's first
 * weekday, then day numbers. Day cells whose yyyy-MM-dd date matches an event in the list are
 * marked. A click on one hands that day's events, its number and the month's name to the Calender
 * fragment, which also gets every cell's touches.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import eton.school.NewZenith.DTOs.EventDetailDto;
import eton.school.NewZenith.DTOs.EventsDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.fragments.fragments.Calender;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The cells of one month for Calender's grid: the weekday names, then the days, each under its
 * weekday. Days with events are marked; a tap on a day hands that day's events to
 * Calender.fillList.
 */
public class CalenderAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private final LayoutInflater layoutInflater;
    private final int cellId, month, year, firstDay;
    private final List<EventsDto> eventsList;
    private final Calender fragment;
    private final List<String> cells = new ArrayList<>();

    /** month is 1-based (1 to 12). */
    public CalenderAdapter(Context context, int textViewResourceId, int month, int year, List<EventsDto> eventsList,
                           ListView listViewEvents, Calender fragment) {
        this.layoutInflater = LayoutInflater.from(context);
        this.cellId = textViewResourceId;
        this.month = month;
        this.year = year;
        this.eventsList = eventsList;
        this.fragment = fragment;

        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so the 1-based month is shifted down. Day 1 is set so that
        // DAY_OF_WEEK gives the month's first weekday.
        calendar.set(year, month - 1, 1);
        for (String weekday : WEEKDAYS) {
            cells.add(weekday);
        }
        // One blank is added per weekday before the first. For a month starting on Wednesday
        // (DAY_OF_WEEK 4), SUNDAY is 1, so i runs from 1 to 3, three blanks are added and firstDay
        // becomes 10.
        for (int i = Calendar.SUNDAY; i < calendar.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add("");
        }
        firstDay = cells.size();
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cells.add(String.valueOf(day));
        }
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.screen_gridcell, parent, false);
        }
        TextView cell = convertView.findViewById(cellId);
        cell.setText(cells.get(position));
        cell.setOnTouchListener(fragment);
        // Maps a position to its day number. With firstDay 10, position 10 gives day 1, while
        // weekday names and blanks give 0 or less and are left unclickable.
        int day = position - firstDay + 1;
        if (day >= 1) {
            cell.setTag(day);
            cell.setOnClickListener(this);
            cell.setBackgroundResource(eventsOn(day).isEmpty() ? R.drawable.calendar_day : R.drawable.calendar_event_day);
        } else {
            // Views are reused, so a header or blank cell must drop the listener and background
            // that a day cell may have left on it.
            cell.setOnClickListener(null);
            cell.setClickable(false);
            cell.setBackgroundResource(0);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        int day = (Integer) view.getTag();
        fragment.fillList(eventsOn(day), String.valueOf(day), new DateFormatSymbols().getMonths()[month - 1]);
    }

    private List<EventDetailDto> eventsOn(int day) {
        // Builds the zero-padded date the events are compared with. Month 3 and day 5 give
        // "-03-05" after the four-digit year, and Locale.US keeps the digits ASCII.
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        List<EventDetailDto> events = new ArrayList<>();
        for (EventsDto event : eventsList) {
            if (date.equals(event.getDate())) {
                events.add(event);
            }
        }
        return events;
    }
}
