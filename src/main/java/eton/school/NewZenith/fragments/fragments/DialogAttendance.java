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
public class DialogAttendance extends DialogFragment implements View.OnClickListener {
    /**
     * UI element related to
     * dialog details of attendance
     */
    private CustomTextView textViewTitle, textViewContent;
    private Button buttonClose;

    /**
     * Essential variable for running the application
     */
    private View view;

    /**
     * Essential variable to get
     * data from previous fragment
     */
    String title, content;

    /** The system re-creates the dialog through this one; onCreateView then closes it. */
    public DialogAttendance() {
    }

    public DialogAttendance(String title, String content) {
        this.title = title;
        this.content = content;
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
        view = inflater.inflate(R.layout.fragment_attendance_dialog, container);

        initializeUIElements();

        textViewTitle.setText(title);
        textViewContent.setText(content);

        buttonClose.setOnClickListener(this);

        return view;
    }

    /**
     * function to respond to ui elements
     * click operation and perform accodingly
     *
     * @param view
     */

    public void onClick(View view) {
        dismiss();
    }

    /**
     * Function to initialize the ui element
     * of custom attendance
     * dialog screen
     */
    private void initializeUIElements() {
        textViewTitle = view.findViewById(R.id.titleDialogAtt);
        textViewContent = view.findViewById(R.id.contentDialogAtt);
        buttonClose = view.findViewById(R.id.buttonCloseDialogAtt);
    }
}
