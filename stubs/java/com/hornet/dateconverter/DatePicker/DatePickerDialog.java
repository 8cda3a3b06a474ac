// Stand-in for the Nepali date converter library's picker (no registry serves it): a plain dialog
// with a year, a month (by its Bikram Sambat name) and a day; it converts nothing.
package com.hornet.dateconverter.DatePicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.hornet.dateconverter.DateConverter;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NumberPicker yearPicker = picker(1970, 2100, year);
        final NumberPicker monthPicker = picker(0, 11, month);
        String[] names = new String[12];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(DateConverter.getNepaliMonth(i));
        }
        monthPicker.setDisplayedValues(names);
        final NumberPicker dayPicker = picker(1, 32, day);
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.addView(yearPicker);
        pickers.addView(monthPicker);
        pickers.addView(dayPicker);
        return new AlertDialog.Builder(getActivity()).setView(pickers)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateSet(DatePickerDialog.this, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                    }
                }).create();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
