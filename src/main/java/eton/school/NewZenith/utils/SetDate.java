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

    /** The number of days from one "dd/MM/yyyy" date to another, e.g. "14". */
    public String get_count_of_days(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            long millis = format.parse(to).getTime() - format.parse(from).getTime();
            return String.valueOf(TimeUnit.MILLISECONDS.toDays(millis));
        } catch (ParseException e) {
            return "";
        }
    }
}
