// Stand-in for the CustomCalendarView library's listener (no registry serves the library): told of
// the tapped date and of the month shown.
package com.imanoweb.calendarview;

import java.util.Date;

public interface CalendarListener {

    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}
