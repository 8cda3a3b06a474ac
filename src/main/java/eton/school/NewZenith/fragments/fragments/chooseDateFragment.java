/*
 * Full-screen calendar dialog that reports a chosen date, formatted "yyyy/MM/dd", to the
 * DataListenerManager listeners together with the position it was opened with, then closes.
 * Tapping a day reports that day at once; OK reports the stored date, which is today until a day
 * is tapped.
 */
package eton.school.NewZenith.fragments.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;

import eton.school.NewZenith.R;
import eton.school.NewZenith.task.listeners.DataListenerManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class chooseDateFragment extends DialogFragment {


    private CustomCalendarView calendarView;
    private Button ok;
    /**
     * Date to report on OK; set to today in onCreateView and replaced on each day tap.
     */
    private String calender;
    /**
     * Passed unchanged to the listeners; stays 0 when the no-arg constructor is used.
     */
    private int postion;

    /** The system re-creates the dialog through this one; onCreateView then closes it. */
    public chooseDateFragment() {
    }

    public  chooseDateFragment(int position)
    {

        this.postion=position;


    }

    @Override

    public void onStart()
    {

        super.onStart();

        // getDialog is null when the fragment is embedded rather than shown as a dialog, so the
        // window is sized only when one exists, to the full display width and height in pixels.
        Dialog d=getDialog();
        if (d != null) {
            DisplayMetrics  metrics= getActivity().getResources().getDisplayMetrics();
            int width=metrics.widthPixels;
            int height=metrics.heightPixels;
            d.getWindow().setLayout(width, height);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A dialog that the system re-creates has lost what it was opened with, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // requestFeature must run before the dialog's content is set, which happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_theme);
        // Inflate the layout to use as dialog or embedded fragment

        View view = inflater.inflate(R.layout.fragment_choose_date, container, false);

        calendarView = view.findViewById(R.id.datePicker);
        ok=view.findViewById(R.id.ok);
        // get the Calendar object for initialization
        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());

// set the first day of the week
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);

// hide overflow days
        calendarView.setShowOverflowDate(false);

// Invoke this method with current calendar object
        calendarView.refreshCalendar(currentCalendar);
        SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");

        // Pressing OK without tapping a day reports today, formatted the same way as a tapped
        // date.
        Date dateobj = new Date(System.currentTimeMillis());

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        calender=formatter.format(dateobj);
        // set all the events listener to the calendar view
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");

                calender=format.format(date);
                // Listeners are called before dismiss, so they get the date while the dialog is
                // still attached.
                DataListenerManager.getInstance().callOnlineDataListeners(postion,calender);
                dismiss();
                Log.d("changeCalender",calender);
            }

            @Override
            public void onMonthChanged(Date date) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataListenerManager.getInstance().callOnlineDataListeners(postion,calender);
                dismiss();
            }
        });

        return view;
    }


}
