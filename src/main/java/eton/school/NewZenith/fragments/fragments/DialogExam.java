package eton.school.NewZenith.fragments.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

@SuppressLint("ValidFragment")
public class DialogExam extends DialogFragment implements View.OnClickListener {
    /**
     * UI element related to
     * Custom Dialog of exam
     * section
     */
    private CustomTextView textViewSubject, textViewDate, textViewTime;
    private Button buttonClose;


    /**
     * Essential variable for
     * running the application
     */
    private View view;
    /**
     * Essential variable to get
     * data from previous fragment
     */
    String subject, date, time;

    /** The system re-creates the dialog through this one; onCreateView then closes it. */
    public DialogExam() {
    }

    public DialogExam(String subject, String date, String time) {
        this.subject = subject;
        this.date = date;
        this.time = time;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that the system re-creates has lost what it was opened with, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // Remove Dialog TitleBar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.fragment_exam_dialog, container);

        initializeUIElements();

        textViewSubject.setText(subject);
        textViewDate.setText(date);
        textViewTime.setText(time);

        buttonClose.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * Function to initialize the
     * UI element related to exam screen
     */

    private void initializeUIElements() {
        textViewSubject = view.findViewById(R.id.subjectDialogExam);
        textViewDate = view.findViewById(R.id.dateDialogExam);
        textViewTime = view.findViewById(R.id.timeDialogExam);
        buttonClose = view.findViewById(R.id.buttonCloseExamDialog);
    }
}
