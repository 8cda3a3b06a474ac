/*
 * Asks the user whether to open their new notifications and shows the count passed in. Yes
 * replaces the activity's container with MyNotifications and closes the dialog; Cancel only closes
 * it.
 */
package eton.school.NewZenith.fragments.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

/**
 * The lint suppression permits the constructor that takes the count; the no-argument constructor
 * is kept for system re-creation.
 */
@SuppressLint("ValidFragment")
public class DialogNotification extends DialogFragment implements View.OnClickListener{
    /**
     * UI element related to
     * Custom Dialog of notification
     * section
     */
    private CustomTextView textViewMessage;
    private Button buttonYes,buttonCancel;

    /**
     * Essential variable for
     * running the application
     */
    private View view;
    /**
     * The notification count as text, passed by the caller and inserted into the message
     * unchanged.
     */
    private String message;

    /** The system re-creates the dialog through this one; onCreateView then closes it. */
    public DialogNotification() {
    }

    public DialogNotification(String message){
        this.message=message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that the system re-creates has lost what it was opened with, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view=inflater.inflate(R.layout.fragment_dialog_notification,container);

        initializeUIelemts();

        // For message "3" this shows "Your have 3 new notifications".
        textViewMessage.setText("Your have "+message+" new notifications");

        buttonYes.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        return view;
    }


    private void initializeUIelemts(){
        textViewMessage= view.findViewById(R.id.messageNotDialog);
        buttonYes= view.findViewById(R.id.buttonYesDialogNot);
        buttonCancel= view.findViewById(R.id.buttonCancelDialogNot);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buttonYesDialogNot:
                Fragment mFragment=new MyNotifications();
                FragmentManager mFragmentManager=getActivity().getSupportFragmentManager();
                // The replacement is not added to the back stack, so Back does not return to the
                // screen this dialog was opened over.
                mFragmentManager.beginTransaction().replace(R.id.container,mFragment).commit();
                // The dialog is dismissed after the transaction is committed, so it closes once
                // the notifications screen has been scheduled.
                dismiss();
                break;
            case R.id.buttonCancelDialogNot:
                dismiss();
                break;
        }
    }
}
