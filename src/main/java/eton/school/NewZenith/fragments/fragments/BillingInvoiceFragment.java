/*
 * Shows a student's fee invoice for a date the user picks. onCreateView wires the layout, lists
 * the stored logins and, when there are several, offers their names in a spinner; tapping the date
 * label opens a picker whose callback, onDateSet, writes the date back into that label and calls
 * getInvoice. getInvoice copies the chosen login's ids and the label text into fields, builds the
 * query URL from them through sendURi and sends one Volley GET. The response refills the
 * feeDetailDtoses list that the grid adapter displays and sets the taxable, tax, current, previous
 * and grand total labels. calucalteBilling and calulateBill form a separate summing path over the
 * same previous_month and current_month keys.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hornet.dateconverter.DateConverter;
import com.hornet.dateconverter.DatePicker.DatePickerDialog;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.DTOs.PreviousDue;
import eton.school.NewZenith.DTOs.feeDetailDtos;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.PreviousDueAdapter;
import eton.school.NewZenith.adapters.feeDetailAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.ExpandableHeightGridView;
import eton.school.NewZenith.utils.URLS;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the date listener: dateSetListener points at this instance, so each date
 * confirmed in the dialog opened from pickDate lands in onDateSet.
 */
public class BillingInvoiceFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private LoginDataBaseHandler handler;
    private Spinner spinnerChild;
    private AppUtills connection;
    private List<String> nameList = new ArrayList<>();
    private List<PreviousDue> previousDues = new ArrayList<>();
    private CustomTextView currentMonthDue, totalDue;
    /**
     * These two totals are written only by calucalteBilling; the response handler in getInvoice
     * keeps its own totals in currentTotalValue and perviousTotalValue below.
     */
    private double totalValueCurrent, totalValuePrevious;
    private AlertDialog alertDialog;
    private DatePickerDialog.OnDateSetListener dateSetListener = this;
    private Button sumbit;
    private ExpandableHeightGridView currentList;
    private ListView previousDue;
    private PreviousDueAdapter previousDueAdapter;
    private List<LoginDto> loginDtoList;
    private LoginDto loginDto;
    /**
     * getInvoice fills these ids and nepDate just before calling sendURi, which reads them, so
     * that call order matters; before the first request they are null.
     */
    private String academic_session_id, class_id, section_id, student_id, nepDate;
    /**
     * Handed to feeDetailAdapter at creation; the response handler changes this list in place and
     * then calls notifyDataSetChanged on that adapter.
     */
    private List<feeDetailDtos> feeDetailDtoses = new ArrayList<>();
    private TextView taxableView,untaxableView,taxView;
    /**
     * Hold the latest current-month and previous-month remaining amounts from a response;
     * grandTotal is their sum.
     */
    private double currentTotalValue=0,perviousTotalValue=0;
    private double grandTotal=0;
    private feeDetailAdapter feeDetailAdapter;
    private TextView currentTotalView,previosuTotalView,grandTotalView;
    private LinearLayout linearLayout;
    private TextView pickDate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before onCreateView, so the handler exists when the view
        // reads the stored logins.
        handler = new LoginDataBaseHandler(getActivity());
        connection = new AppUtills(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_billing_invoice, container, false);

        linearLayout = view.findViewById(R.id.linearInvoice);
        spinnerChild = view.findViewById(R.id.spinnerInvoice);
        sumbit = view.findViewById(R.id.showtheBill);
        currentList = view.findViewById(R.id.printBillCurrent);

        // The adapter starts over the empty feeDetailDtoses list and gets rows only once an
        // invoice response arrives.
        feeDetailAdapter=new feeDetailAdapter(getActivity(),feeDetailDtoses);
        currentList.setExpanded(true);
        currentList.setAdapter(feeDetailAdapter);
        currentList.setFocusable(false);



        taxableView = view.findViewById(R.id.taxable);
        untaxableView = view.findViewById(R.id.untaxable);
        taxView = view.findViewById(R.id.tax);

        currentTotalView= view.findViewById(R.id.currentTotal);
        previosuTotalView= view.findViewById(R.id.prevDue);
        grandTotalView= view.findViewById(R.id.grandtotal);

        pickDate = view.findViewById(R.id.datePick);



        pickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens on the device's current date, with the zero-based
                // Calendar.MONTH passed through unchanged.
                Calendar now = Calendar.getInstance();
                final DatePickerDialog dpd = DatePickerDialog.newInstance(dateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.show(getFragmentManager(), "DatePicker");
            }
        });



        // All stored logins are read on each view creation; the spinner order below follows this
        // list, which getInvoice relies on when it maps a spinner position back to a login.
        loginDtoList = handler.getAllUserDetails();


        // With exactly one login the spinner and its row are hidden, and getInvoice then uses
        // index 0. With more than one, the names fill the spinner. With none, neither branch runs
        // and the spinner stays visible but empty.
        if (loginDtoList.size() == 1) {
            spinnerChild.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        } else if (loginDtoList.size() > 1) {

            // Cleared first because nameList is a field that outlives the view, so recreating the
            // view would otherwise add each name a second time.
            nameList.clear();
            for (int i = 0; i < loginDtoList.size(); i++) {
                LoginDto loginDto = loginDtoList.get(i);
                String name = loginDto.getName();

                nameList.add(name);

            }


            // The names are copied to an array and added one by one to an adapter created empty,
            // so its items keep the same order as loginDtoList.
            String[] arrayChild = new String[nameList.size()];
            nameList.toArray(arrayChild);
            //Spinner adapter holding the children's names
            ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerChild.setAdapter(childAdapter);


            for (int i = 0; i < arrayChild.length; i++) {
                childAdapter.add(arrayChild[i]);

            }


        }

        spinnerChild.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        sumbit.setVisibility(View.GONE);




        return view;
    }





    /**
     * Resolves the chosen login, stores its ids and the label text in fields for sendURi, then
     * sends one GET whose handler fills the grid and the total labels. It is called from
     * onDateSet, so pickDate already holds the new date.
     */
    private void getInvoice()  {


        // Spinner visibility tells the two modes apart: visible means several logins, and the
        // selected position indexes loginDtoList; gone means one login, at index 0.
        if (spinnerChild.getVisibility() == View.VISIBLE) {
            int position = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(position);
        } else if (spinnerChild.getVisibility() == View.GONE) {
            loginDto = loginDtoList.get(0);
        }

        // Each id is an int from the login record, turned into a string for the query.
        String childId = Integer.toString(loginDto.getId());
        String childSessionId = Integer.toString(loginDto.getSessionId());
        String childSectionID = Integer.toString(loginDto.getSectionId());
        String childClassId = Integer.toString(loginDto.getClassId());

        academic_session_id=childSessionId;
        class_id=childClassId;
        section_id=childSectionID;
        RequestQueue queue;

        student_id= childId;
        // nepDate is the label text, in the year-month-day form written by onDateSet.
        nepDate = pickDate.getText().toString();


        String url=sendURi();

        Log.d("billURL",url);

        // The loading dialog is shown before the request and dismissed in the listeners below once
        // the response is parsed or an error arrives.
        alertDialog = new SpotsDialog(getActivity(),R.style.CustomLoading);
        alertDialog.show();

        // A new request queue is created for each call.
        queue= Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the fragment was detached while the request ran, only the dialog is closed,
                // since getActivity can be null once the fragment is detached.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    alertDialog.dismiss();

                    // A status other than success only shows a toast and parsing goes on, so a
                    // response without a data array ends in the JSONException catch below.
                    String status=jsonObject.getString("status");
                    if (!status.equals("success")){
                        Toast.makeText(getActivity(), "no data found!!", Toast.LENGTH_SHORT).show();
                    }


                    JSONArray data=jsonObject.getJSONArray("data");
                    // Cleared once before the loop, so fee rows from every data element, and from
                    // every invoice in it, accumulate in the list. The labels, though, are
                    // rewritten for each element, so the last element's figures are the ones left
                    // on screen.
                    feeDetailDtoses.clear();

                    for (int i=0;i<data.length();i++){
                        JSONObject jobj=data.getJSONObject(i);

                        JSONArray currnetMonth= jobj.getJSONArray("current_month");

                        // One slot per current-month invoice, summed after the inner loop.
                        int taxableArray[]=new int[(currnetMonth.length())];
                        int untaxableArray[]=new int[(currnetMonth.length())];
                        int taxArray[]=new int[(currnetMonth.length())];
                        double currenttotal[]=new double[(currnetMonth.length())];

                        ArrayList<String> feetitleArray=new ArrayList<>();
                        ArrayList<String> feeAmntArray=new ArrayList<>();


                        for (int j=0;j<currnetMonth.length();j++){
                            JSONObject currnetobj = currnetMonth.getJSONObject(j);

                            // invoice_details arrives as a JSON-encoded string
                            String invoice_details = currnetobj.getString("invoice_details");
                            JSONObject invoiceObje=new JSONObject(invoice_details);
                            JSONObject summary = invoiceObje.getJSONObject("summary");

                            int taxable = summary.getInt("taxable_amount");
                            taxableArray[j]=taxable;

                            int untaxable_amount = summary.getInt("untaxable_amount");
                            untaxableArray[j]=untaxable_amount;

                            int tax = summary.getInt("tax");
                            taxArray[j]=tax;

                            double invoice_balance = currnetobj.getDouble("invoice_balance");
                            double received_amount = currnetobj.getDouble("received_amount");

                            // Remaining amount of one invoice: for example, a balance of 1500 with
                            // 500 received gives 1000.
                            double totalCurr=invoice_balance-received_amount;
                            currenttotal[j]=totalCurr;

                            JSONArray feesArray=invoiceObje.getJSONArray("fees");



                            // Each fee of the invoice becomes one row in the shared list, with its
                            // amount kept as the string received.
                            for (int k =0;k<feesArray.length();k++){
                                JSONObject feeData=feesArray.getJSONObject(k);
                                feeDetailDtos feeDetailDtos=new feeDetailDtos();

                                String fee_title = feeData.getString("fee_title");
                                feeDetailDtos.setTitle(fee_title);
                                feetitleArray.add(k,fee_title);


                                String fee_amnt = feeData.getString("fee_amount");
                                feeDetailDtos.setAmount(fee_amnt);
                                feeAmntArray.add(k,fee_amnt);



                                feeDetailDtoses.add(feeDetailDtos);

                            }
                            // Called after each invoice's fees are added, so the grid redraws from
                            // the shared list.
                            feeDetailAdapter.notifyDataSetChanged();
                        }

                        // Sums over this element's current invoices, each 0 when there are none.
                        // For two invoices with taxable amounts 800 and 200, the label reads
                        // Taxable - 1000.
                        int taxableResult=add(taxableArray);
                        int untaxableResult=add(untaxableArray);
                        int taxaResult=add(taxArray);
                        double TotalResult=addDobule(currenttotal);

                        taxableView.setText("Taxable - "+taxableResult);
                        untaxableView.setText(" Untaxable - "+untaxableResult);
                        taxView.setText(" Tax - "+taxaResult);
                        currentTotalView.setText(" Total - "+TotalResult);
                        // Kept in a field so the grand total below can add it to the previous sum.
                        currentTotalValue=TotalResult;




                        // Each data element must carry previous_month; getJSONArray throws
                        // otherwise, and the catch skips the rest.
                        JSONArray previousMonth= jobj.getJSONArray("previous_month");
                        double prevTotal[]=new double[(previousMonth.length())];
                        Log.d("prevTotal", "" + previousMonth.length());


                        for (int i1=0;i1<previousMonth.length();i1++){
                            JSONObject currnetobjprev = previousMonth.getJSONObject(i1);

                            double invoice_balance = currnetobjprev.getDouble("invoice_balance");
                            double received_amount = currnetobjprev.getDouble("received_amount");

                            Log.d("recived",received_amount+"");
                            // Example: a balance of 700 with 200 received leaves 500 owed on that
                            // earlier invoice.
                            double totalprev=invoice_balance-received_amount;

                            Log.d("ttl",totalprev+"");
                            prevTotal[i1]=totalprev;

                        }
                        // Both labels are set once from the sum of every earlier invoice, 0 when
                        // there is none, so no figure of the month picked before stays.
                        double TotalResultPrev=addDobule(prevTotal);
                        Log.d("totalPrev",TotalResultPrev+"");
                        previosuTotalView.setText("Previous remaining due - "+TotalResultPrev);
                        perviousTotalValue=TotalResultPrev;
                        // The grand total pairs the previous sum with the current-month total set
                        // above.
                        grandTotal=currentTotalValue+perviousTotalValue;
                        Log.d("gradnToala",grandTotal+"");

                        // With 1000 current and 500 previous, the label reads Total remaining
                        // -1500.0, because a double is printed with a decimal.
                        grandTotalView.setText("Total remaining -"+grandTotal);

                    }

                } catch (JSONException e) {
                    // A parse error is only logged; the labels and the grid keep whatever was set
                    // before the failure.
                    e.printStackTrace();
                }



            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach guard as the success path; on an error the dialog is closed and no
                // label changes.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                alertDialog.dismiss();
            }
        });
        // Volley runs the request asynchronously, so getInvoice returns before either listener
        // runs.
        queue.add(stringRequest);
    }



    /**
     * Sums the ints and returns 0 for an empty array; a total past Integer.MAX_VALUE wraps, as
     * Java int addition does.
     */
    private int add(int[] taxableArray){
        int result=0;
        for (int i=0;i<taxableArray.length;i++){
            result+=taxableArray[i];
        }

        return result;
    }


    /**
     * Sums the doubles and returns 0 for an empty array; used for the remaining-amount totals.
     */
    private double addDobule(double[] currenttotal){
        double result=0;
        for (int i=0;i<currenttotal.length;i++){
            result+=currenttotal[i];
        }
        return result;
    }


    /**
     * Builds previousDues entries and two totals from an object that has previous_month and
     * current_month at its top level, and writes them to currentMonthDue, totalDue and
     * previousDueAdapter. Either key may be missing, and its total is then 0.00.
     */
    private void calucalteBilling(JSONObject response) {
        // Cleared first so entries do not build up across calls.
        previousDues.clear();
        try {

            // Starts as an empty array, so a missing previous_month still leaves a valid array.
            double[] totalPrevious = new double[0];

            if (response.has("previous_month")) {

                JSONArray previousMonthArray = response.getJSONArray("previous_month");
                 totalPrevious = new double[previousMonthArray.length()];
                for (int i = 0; i < previousMonthArray.length(); i++) {
                    JSONObject previousMonthData = previousMonthArray.getJSONObject(i);

                    String due = previousMonthData.getString("invoice_group_id");
                    double invoiceBalance = previousMonthData.getDouble("invoice_balance");
                    double recivedAmount = previousMonthData.getDouble("received_amount");
                    double currentTotal = invoiceBalance - recivedAmount;

                    totalPrevious[i] = currentTotal;


                    PreviousDue previousDue = new PreviousDue();
                    // Each entry joins the invoice_group_id with its remaining amount; for
                    // example, group 7 with 1000 remaining reads DUE OF 7 1000.0.
                    previousDue.setDue("DUE OF " + due + " " + currentTotal);

                    previousDues.add(previousDue);

                }
            }

            double[] totalCurrent = new double[0];


            if (response.has("current_month")) {
                JSONArray currentMonth = response.getJSONArray("current_month");

                totalCurrent = new double[currentMonth.length()];
                for (int i = 0; i < currentMonth.length(); i++) {
                    JSONObject currentMonthData = currentMonth.getJSONObject(i);

                    double invoiceBalance = currentMonthData.getDouble("invoice_balance");
                    double recivedAmount = currentMonthData.getDouble("received_amount");
                    double currentTotal = invoiceBalance - recivedAmount;

                    totalCurrent[i] = currentTotal;

                }
            }

            // A missing key sets the total to 0.00 directly; summing the empty array would give
            // the same 0.
            if (response.has("current_month")) {
                totalValueCurrent = calulateBill(totalCurrent);
            } else {
                totalValueCurrent = 0.00;
            }

            currentMonthDue.setText("Current Month Due: " + totalValueCurrent);


            if (response.has("previous_month")) {
                totalValuePrevious = calulateBill(totalPrevious);
            } else {
                totalValuePrevious = 0.00;
            }

            // Example: 1000 current and 500 previous show Total Due Remaining 1500.0.
            double totaldue = totalValueCurrent + totalValuePrevious;

            totalDue.setText("Total Due Remaining " + totaldue);

            previousDueAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // A bad field stops the method partway, so previousDues may hold only the entries read
            // before the failure, and the adapter is not notified.
            e.printStackTrace();
        }

    }

    /**
     * Same summing as addDobule; an empty array returns 0.
     */
    private double calulateBill(double[] doubles) {
        double sum = 0;
        for (int i = 0; i < doubles.length; i++)
            sum += doubles[i];

        return sum;

    }




    /**
     * Reads the five fields set by getInvoice and appends each as a query parameter to
     * URLS.getfeePrint, with Uri.Builder encoding the values.
     */
    private String sendURi(){

        Uri builtUri = Uri.parse(URLS.getfeePrint).buildUpon()
                .appendQueryParameter("academic_session_id", academic_session_id)
                .appendQueryParameter("class_id", class_id)
                .appendQueryParameter("section_id", section_id)
                .appendQueryParameter("student_id", student_id)
                .appendQueryParameter("nepDate", nepDate)
                .build();

        // If the URL constructor rejects the built string, the exception is logged and an empty
        // string is returned.
        URL url = null;
        String finalUrl="";
        try {
            url = new URL(builtUri.toString());

            finalUrl=url.toString();
            Log.d("URLS+++", url.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return finalUrl;

    }


    /**
     * Runs when the user confirms a date: writes the date into pickDate and at once requests the
     * invoice for that date and the child chosen at that moment.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        String nepaliDate = String.valueOf(dayOfMonth) + " " + getResources()
                .getString(DateConverter.getNepaliMonth(monthOfYear)) + " " + year;

        // Neither month nor day is zero-padded: monthOfYear 0 with day 5 gives a date ending in
        // -1-5.
        String month = Integer.toString(monthOfYear + 1);

        // picker months are zero-based, the request expects year-month-day
        String date = year+ "-" +month+"-"+dayOfMonth;
        pickDate.setText(date);
        // getInvoice reads the label set just above, so setText must come first.
        getInvoice();



    }

}
