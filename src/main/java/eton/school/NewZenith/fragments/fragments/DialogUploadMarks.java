/*
 * Dialog for entering theory marks, and optionally practical marks, for one entry of a MarksDto
 * list. boolpracticleMarks chooses the layout: with it, both fields are filled and the add and
 * cancel buttons are hidden, leaving the confirm-both and cancel-both buttons; without it, the
 * practical field, its buttons and the cancel-both button are hidden. onClick checks each entered
 * value against theoryFull or pracFull, writes it into the list entry at position, passes the list
 * to the UploadMarks fragment tagged "tag" through updateMarksList and closes.
 */
package eton.school.NewZenith.fragments.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import eton.school.NewZenith.DTOs.MarksDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

@SuppressLint("ValidFragment")
public class DialogUploadMarks extends DialogFragment implements View.OnClickListener {
    private String name, id;
    private String marks;
    /**
     * Existing practical marks, shown in the second field only when boolpracticleMarks is true.
     */
    String practicleMarks;
    private int position;
    private CustomTextView textViewName, textViewDate;
    private View view;
    private Context context;
    private EditText editTextRemarks,editTextRemarksprac;
    private Button buttonAdd, buttonCancel,buttonAddprac,buttonCancelPrac,confirmBothMarks,disconfirmBothMarks;
    private List<MarksDto> marksList;
    private boolean boolpracticleMarks;
    /**
     * Inclusive upper limits for theory and practical marks, compared in onClick.
     */
    int theoryFull;
    int pracFull;

    /** The system re-creates the dialog through this one; onCreateView then closes it. */
    public DialogUploadMarks() {
    }

    public DialogUploadMarks(Context context, List<MarksDto> marksList, String name, String marks, String id, int position, boolean boolpracticleMarks, String practicleMarks, int theoryFull, int pracFull   ) {
        this.name = name;
        this.marks = marks;
        this.id = id;
        this.position = position;
        this.marksList = marksList;
        this.context = context;
        this.boolpracticleMarks = boolpracticleMarks;
        this.practicleMarks= practicleMarks;
        this.theoryFull=theoryFull;
        this.pracFull=pracFull;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that the system re-creates has lost what it was opened with, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.fragment_dialog_upload_marks,container);
        initializeUIElements();
        textViewName.setText(name);
        // The field starts with the entry's current theory marks so they can be edited rather than
        // retyped.
        editTextRemarks.setText(marks);
        if(boolpracticleMarks){
            editTextRemarksprac.setText(practicleMarks);
            confirmBothMarks.setVisibility(View.VISIBLE);
            disconfirmBothMarks.setVisibility(View.VISIBLE);
            buttonAdd.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            buttonAddprac.setVisibility(View.GONE);
            buttonCancelPrac.setVisibility(View.GONE);
        }else{
            editTextRemarksprac.setVisibility(View.GONE);
            buttonAddprac.setVisibility(View.GONE);
            buttonCancelPrac.setVisibility(View.GONE);
            disconfirmBothMarks.setVisibility(View.GONE);
        }

        buttonAdd.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        buttonAddprac.setOnClickListener(this);
        buttonCancelPrac.setOnClickListener(this);
        confirmBothMarks.setOnClickListener(this);
        disconfirmBothMarks.setOnClickListener(this);
        return view;
    }


    private void initializeUIElements() {
        textViewName = view.findViewById(R.id.nameDialogAtt);
        textViewDate = view.findViewById(R.id.dateDialogAtt);
        editTextRemarks = view.findViewById(R.id.editTextDialogAtt);
        buttonAdd = view.findViewById(R.id.buttonAddDialogAtt);
        buttonCancel = view.findViewById(R.id.buttonCancelDialogAtt);
        editTextRemarksprac = view.findViewById(R.id.editTextDialogAtt2);
        buttonAddprac = view.findViewById(R.id.buttonAddDialogAtt2);
        buttonCancelPrac = view.findViewById(R.id.buttonCancelDialogAtt2);
        confirmBothMarks=view.findViewById(R.id.confrimBoth);
        disconfirmBothMarks=view.findViewById(R.id.cancelBoth);
    }

    @Override
    public void onClick(View view) {
        int id= view.getId();
        // Both fields are read on every click, even when the practical field is hidden.
        String marks = editTextRemarks.getText().toString();
        String pracmarks = editTextRemarksprac.getText().toString();
        switch (id) {
            case R.id.buttonAddDialogAtt:
                if (marks.equals("")) {
                    editTextRemarks.setError("Marks missing");
                } else {
                    // The field takes whole numbers only; parseInt still throws
                    // NumberFormatException for values beyond int range. Only the upper bound is
                    // compared: with theoryFull 100, "100" is saved and "101" is rejected.
                    if (Integer.parseInt(marks) <= theoryFull){
                        marksList.get(position).setMarks(marks);
                        // The host must have added an UploadMarks fragment with tag "tag";
                        // otherwise the cast fails or uploadMarks is null.
                        UploadMarks uploadMarks = (UploadMarks)getActivity().getSupportFragmentManager().findFragmentByTag("tag");
                        uploadMarks.updateMarksList(marksList);
                        this.dismiss();
                    } else{
                        editTextRemarks.setError("Wrong input");
                    }


                }
                break;

            case R.id.buttonCancelDialogAtt:
                this.dismiss();
                break;
            case R.id.buttonAddDialogAtt2:
                // Check the practical marks
                if (pracmarks.equals("")) {
                    editTextRemarksprac.setError("Marks missing");
                } else {
                    // Same inclusive check as for theory: with pracFull 25, "25" is saved and "26"
                    // is rejected.
                    if (Integer.parseInt(pracmarks) <= pracFull){
                        marksList.get(position).setPracticalmarks(pracmarks);
                        UploadMarks uploadMarks = (UploadMarks)getActivity().getSupportFragmentManager().findFragmentByTag("tag");
                        uploadMarks.updateMarksList(marksList);
                        this.dismiss();
                    } else{
                        editTextRemarksprac.setError("Wrong input");
                    }


                }
                break;
            case R.id.buttonCancelDialogAtt2:
                this.dismiss();
                break;

            case R.id.confrimBoth:
                // Both fields must be non-empty; otherwise a toast is shown and nothing is
                // written.
                if((marks.equals(""))||(pracmarks.equals(""))) {
                    Toast.makeText(getActivity(), "Marks are missing!!",  Toast.LENGTH_SHORT).show();
                }else {
                    // Either value over its limit blocks both: with theoryFull 75 and pracFull 25,
                    // entering 80 and 20 writes nothing and shows the toast.
                    if (Integer.parseInt(marks) <= theoryFull && Integer.parseInt(pracmarks) <= pracFull) {
                        marksList.get(position).setMarks(marks);
                        marksList.get(position).setPracticalmarks(pracmarks);
                        UploadMarks uploadMarks = (UploadMarks)getActivity().getSupportFragmentManager().findFragmentByTag("tag");
                        uploadMarks.updateMarksList(marksList);
                        this.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "Please check the full marks, Invalid marks entry!!",  Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.cancelBoth:
                this.dismiss();
                break;

            // Any other clicked view simply closes the dialog.
            default:
                this.dismiss();
                break;
        }
    }

}
