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
public class DialogLibrary extends DialogFragment implements View.OnClickListener {
    /**
     * UI Element related to
     * dialogue of library
     */
    private CustomTextView textViewBook, textViewAuthor, textViewStatus, textViewRemainingDays, textViewMaxDays;
    private Button buttonClose;

    /**
     * Essential variable for running
     * the application
     */
    private View view;
    /**
     * Essential variable to get data
     * from previous fragment
     */
    String book, author, status, remDays, maxDays;

    /** The system re-creates the dialog through this one; onCreateView then closes it. */
    public DialogLibrary() {
    }

    public DialogLibrary(String book, String author, String status, String remDays, String maxDays) {
        this.book = book;
        this.author = author;
        this.status = status;
        this.remDays = remDays;
        this.maxDays = maxDays;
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

        view = inflater.inflate(R.layout.fragment_library_dialog, container);

        initializeUIElements();

        textViewBook.setText("Book: " + book);
        textViewAuthor.setText("Author: " + author);
        textViewStatus.setText("Status: " + status);
        textViewMaxDays.setText("Maximum holding days: " + maxDays + " Days");
        textViewRemainingDays.setText("Remaining days: " + remDays);
        buttonClose.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * Function to initialize the ui element related
     * to book detail of library section
     */
    private void initializeUIElements() {
        textViewBook = view.findViewById(R.id.bookTitleDialogLibrary);
        textViewAuthor = view.findViewById(R.id.authorDialogLibrary);
        textViewStatus = view.findViewById(R.id.statusDialogLibrary);
        textViewRemainingDays = view.findViewById(R.id.remainingDaysDialogLibrary);
        textViewMaxDays = view.findViewById(R.id.maxDialogLibrary);
        buttonClose = view.findViewById(R.id.buttonCloseDialogLibrary);
    }
}
