package eton.school.NewZenith.fragments.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eton.school.NewZenith.R;

/**
 * The lint check for fragments with a non-default constructor is suppressed. invoiceNum is held
 * only in this field, not in fragment arguments.
 */
@SuppressLint("ValidFragment")
public class StatmentViewInvoceFragment extends Fragment {


    private String invoiceNum;
    private AlertDialog alertDialog;

    /** The system re-creates the fragment through this one. */
    public StatmentViewInvoceFragment() {
    }

    public StatmentViewInvoceFragment(String invoiceNum){
        this.invoiceNum = invoiceNum;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statmentview_invoice, container, false);
        return view;
    }

    private void getInoiveValue() {
    }
}
