package eton.school.NewZenith.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Today's date as the screens show it, and the number of days between two dates.
 */
public class SetDate {

    public SetDate(Context context) {
    }

    /** Today's month and day, e.g. "December 17". */
    public String setMonth() {
        return new SimpleDateFormat("MMMM d", Locale.getDefault()).format(new Date());
    }

    /** Today's weekday, e.g. "Thursday". */
    public String setDay() {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
    }

    /**
     * The number of days left until the second "dd/MM/yyyy" date, counted from today or from the
     * first date where that is later, e.g. "14"; negative once the second date has passed.
     */
    public String get_count_of_days(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            Date today = format.parse(format.format(new Date()));
            Date first = format.parse(from);
            Date start = first.after(today) ? first : today;
            long millis = format.parse(to).getTime() - start.getTime();
            return String.valueOf(Math.round(millis / (double) TimeUnit.DAYS.toMillis(1)));
        } catch (ParseException e) {
            return "";
        }
    }
}
