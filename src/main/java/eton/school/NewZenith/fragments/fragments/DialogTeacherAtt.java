/*
 * Dialog that collects a remark for one entry of a caller's student list. The constructor keeps
 * the list, the entry's position and the name and date labels; onCreateView shows those labels and
 * routes both buttons to onClick. Add writes a non-empty remark into the list entry at that
 * position through setComment and closes; Cancel closes with no change.
 */
package eton.school.NewZenith.fragments.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import eton.school.NewZenith.DTOs.StudentListDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

@SuppressLint("ValidFragment")
public class DialogTeacherAtt extends DialogFragment implements View.OnClickListener {
    private String name, date, id;
    private int position;
    private CustomTextView textViewName, textViewDate;
    private View view;
    private EditText editTextRemarks;
    private Button buttonAdd, buttonCancel;
    /**
     * Held by reference, so setComment changes the caller's own StudentListDto objects; the caller
     * sees the remark when it next reads the list, with no callback.
     */
    private List<StudentListDto> studentList;

    /** The system re-creates the dialog through this one; onCreateView then closes it. */
    public DialogTeacherAtt() {
    }

    public DialogTeacherAtt(List<StudentListDto> studentList, String name, String date, String id, int position) {
        this.name = name;
        this.date = date;
        this.id = id;
        this.position = position;
        this.studentList = studentList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that the system re-creates has lost what it was opened with, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.fragment_dialog_teacher_att,container);
        initializeUIElements();
        // The name gets a trailing " - " so it reads as a prefix to the date beside it.
        textViewName.setText(name + " - ");
        textViewDate.setText(date);
        buttonAdd.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        return view;
    }


    private void initializeUIElements() {
        textViewName = view.findViewById(R.id.nameDialogAtt);
        textViewDate = view.findViewById(R.id.dateDialogAtt);
        editTextRemarks = view.findViewById(R.id.editTextDialogAtt);
        buttonAdd = view.findViewById(R.id.buttonAddDialogAtt);
        buttonCancel = view.findViewById(R.id.buttonCancelDialogAtt);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonAddDialogAtt:
                String remarks = editTextRemarks.getText().toString();
                // An exactly empty remark is refused with an error on the field and the dialog
                // stays open.
                if(remarks.equals("")){
                    editTextRemarks.setError("Remarks missing");
                }else{
                    // position must be a valid index into studentList; the remark replaces any
                    // comment already there.
                    studentList.get(position).setComment(remarks);
                    this.dismiss();
                }
                break;

            case R.id.buttonCancelDialogAtt:
                this.dismiss();
                break;
        }
    }
}
