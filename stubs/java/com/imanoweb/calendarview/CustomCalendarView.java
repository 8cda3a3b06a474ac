// Stand-in for the CustomCalendarView library (no registry serves it): a plain month grid with
// previous and next buttons; it reports the tapped date and each month change to its listener.
package com.imanoweb.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CustomCalendarView extends LinearLayout {

    private final TextView title;
    private final GridView grid;
    private Calendar month;
    private int firstDayOfWeek = Calendar.SUNDAY, blanks;
    private CalendarListener listener;

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        grid = new GridView(context);
        grid.setNumColumns(7);
        addView(grid);

        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(1);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= blanks && listener != null) {
                    Calendar date = (Calendar) month.clone();
                    date.set(Calendar.DAY_OF_MONTH, position - blanks + 1);
                    listener.onDateSelected(date.getTime());
                }
            }
        });
        refreshCalendar(Calendar.getInstance());
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /** Overflow days of the months around are never shown here. */
    public void setShowOverflowDate(boolean show) {
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    /** Shows the month of the given date. */
    public void refreshCalendar(Calendar date) {
        month = (Calendar) date.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        blanks = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < blanks; i++) {
            cells.add("");
        }
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cells.add(String.valueOf(day));
        }
        grid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, cells));
    }

    private void changeMonth(int by) {
        month.add(Calendar.MONTH, by);
        refreshCalendar(month);
        if (listener != null) {
            listener.onMonthChanged(month.getTime());
        }
    }
}
