/*
 * Shows an account statement for one student between two chosen dates. The login rows from
 * LoginDataBaseHandler supply the student ids: with more than one row a spinner lets the user
 * pick, and with exactly one the picker is hidden and that row is used. The two date views are
 * filled through onDataGot, after the activity registers with DataListenerManager and opens
 * chooseDateFragment with index 0 or 1. Submitting sends a GET query and fills statementDtoses
 * from the reply, sorting each transaction into invoice or payment by the credit list the server
 * returns, then shows the opening and closing balances. Tapping a row opens
 * StatmentInoviceActivity with that row's transaction number.
 */
package eton.school.NewZenith.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.DTOs.StatementDtos;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.StatementAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.fragments.fragments.chooseDateFragment;
import eton.school.NewZenith.task.listeners.DataGotListener;
import eton.school.NewZenith.task.listeners.DataListenerManager;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a DataGotListener, so dates chosen in the fragment come back through onDataGot.
 */
public class StatmentActivity extends AppCompatActivity implements DataGotListener {

    private LinearLayout linearLayout;
    private Spinner spinnerChild;
    private Button sumbit;
    private TextView startDate, endDate;
    private LoginDataBaseHandler handler;
    private LoginDto loginDto;
    private List<LoginDto> loginDtoList;
    private List<String> nameList = new ArrayList<>();
    private ListView statementList;
    private String childId, dateRange;
    private String Query_student = "studnet_id";
    private String Query_date = "date_range";
    private CustomTextView openingBalanceView,closingBlanaceView;
    private String openingBalance,closingbalance;
    private StatementAdapter statementAdapter;
    /**
     * Backing list shared with statementAdapter; it is cleared and refilled in place, so the
     * adapter keeps the same reference.
     */
    private List<StatementDtos> statementDtoses = new ArrayList<>();
    private AlertDialog alertDialog;
    /**
     * Filled from each reply's condition object and read by iscredit and isdebit while that same
     * reply's rows are built.
     */
    private String[] creditArray, debitArray;
    private AppUtills connection;
    private LinearLayout titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statment);
        handler = new LoginDataBaseHandler(this);
        connection = new AppUtills(this);
        // Registering here lets the date fragment's result reach onDataGot.
        DataListenerManager.getInstance().addDataGotListeners(this);
        linearLayout = findViewById(R.id.linearInvoice);
        spinnerChild = findViewById(R.id.spinnerInvoice);
        sumbit = findViewById(R.id.sumbitStatement);
        startDate = findViewById(R.id.startDate);
        endDate = findViewById(R.id.endDate);
        statementList = findViewById(R.id.statementList);
        titleList = findViewById(R.id.titleList);
        statementAdapter = new StatementAdapter(this, statementDtoses);
        statementList.setAdapter(statementAdapter);
        openingBalanceView = findViewById(R.id.openBalance);
        closingBlanaceView= findViewById(R.id.closeBalance);

        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // Index 0 stands for the start date; onDataGot uses the same index to pick the
                // view that receives the text.
                chooseDateFragment date = new chooseDateFragment(0);
                date.show(fm, "alert");

            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                chooseDateFragment date = new chooseDateFragment(1);
                date.show(fm, "alert");

            }
        });


        // Row order here fixes the spinner order below, so a spinner position is also an index
        // into loginDtoList.
        loginDtoList = handler.getAllUserDetails();
        // With one row the picker and its container are hidden, and getStatement then uses row 0.
        if (loginDtoList.size() == 1) {
            spinnerChild.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        } else if (loginDtoList.size() > 1) {


            for (int i = 0; i < loginDtoList.size(); i++) {
                LoginDto loginDto = loginDtoList.get(i);
                String name = loginDto.getName();
                nameList.add(name);
            }
            String[] arrayChild = new String[nameList.size()];
            nameList.toArray(arrayChild);

            // Items are added after setAdapter, and the adapter notifies the spinner on each add.
            ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
            childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerChild.setAdapter(childAdapter);
            for (int i = 0; i < arrayChild.length; i++) {
                childAdapter.add(arrayChild[i]);
            }


        }
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getStatement();
            }
        });
        statementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Each item is a StatementDtos from statementDtoses; its transaction number is
                // passed as the "transNum" extra.
                StatementDtos statmentDto = (StatementDtos) adapterView.getItemAtPosition(pos);
                String trans_num=statmentDto.getTranscationNum();
                Intent intent=new Intent(StatmentActivity.this,StatmentInoviceActivity.class);
                intent.putExtra("transNum",trans_num);
                startActivity(intent);

            }
        });








    }

    private void getStatement() {
        // The spinner's visibility decides which row supplies the id: the selected position when
        // it is shown, row 0 when it is hidden.
        if (spinnerChild.getVisibility() == View.VISIBLE) {
            int pos = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(pos);
        } else if (spinnerChild.getVisibility() == View.GONE) {
            loginDto = loginDtoList.get(0);
        }
        childId = Integer.toString(loginDto.getId());
        // A view that still shows its "Start Date" or "End Date" text means no date was picked,
        // and no request is sent.
        if (startDate.getText().toString().trim().equals("Start Date") ||
                endDate.getText().toString().trim().equals("End Date")) {
            Toast.makeText(this, "Please Select Date", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // This spaced form is only logged; the query string below joins the two dates with a
            // plain hyphen.
            dateRange = startDate.getText().toString() + " - " + endDate.getText().toString();
            Log.d("startDAte", dateRange);
        }
        String hostURl = URLS.getStatment;
        // Example: id 12 with dates a and b gives "?student_id=12&date_range=a-b"; the date texts
        // are appended as shown, without URL encoding.
        String url = "?student_id=" + childId + "&date_range=" + startDate.getText().toString() + "-" + endDate.getText().toString();
        String finalUrl = hostURl.concat(url);
        Log.d("urlsss", finalUrl);
        // The dialog is shown before the list is cleared and is closed in each callback.
        alertDialog = new SpotsDialog(StatmentActivity.this, R.style.CustomLoading);
        alertDialog.show();
        // Old rows are dropped before the request, and the list view is told at once.
        statementDtoses.clear();
        statementAdapter.notifyDataSetChanged();
        // A new queue is created on each submit instead of using the shared AppController queue.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLS.getStatment + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responseState", response);
                        // The header row is shown as soon as any response arrives, before parsing.
                        titleList.setVisibility(View.VISIBLE);
                        try {
                            JSONObject mainObj = new JSONObject(response);
                            // The dialog closes once the body parses as a JSON object, or in the
                            // catch below when it does not.
                            alertDialog.dismiss();
                            JSONObject dataObje = mainObj.getJSONObject("data");
                            JSONObject condition = dataObje.getJSONObject("condition");
                            // The credit and debit arrays hold the transaction type names the
                            // server counts as each kind; rows are compared against them by exact
                            // text.
                            JSONArray credit = condition.getJSONArray("credit");
                            creditArray = new String[credit.length()];
                            for (int i = 0; i < credit.length(); i++) {
                                creditArray[i] = credit.getString(i);

                            }
                            JSONArray debit = condition.getJSONArray("debit");
                            debitArray = new String[debit.length()];
                            for (int i = 0; i <debit.length();i++){
                                debitArray[i] = debit.getString(i);
                            }
                            Log.d("credit", credit.getString(0));
                            Log.d("debit", debit.toString());

                            String openingBalance = dataObje.getString("opening_balance");
                            openingBalanceView.setText("Opening Balance : " + openingBalance);
                            // The inner "data" array holds the rows in order; each becomes a
                            // StatementDtos numbered from 1.
                            JSONArray data = dataObje.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject value = data.getJSONObject(i);
                                String transaction_date = value.getString("transaction_date");
                                String transaction_type = value.getString("transaction_type");
                                String transcation_num=value.getString("transaction_no");
                                // Only the credit flag picks the column: a credit type fills the
                                // invoice amount, and any other type fills the amount received.
                                // Example: with credit ["Invoice"], type "Invoice" goes to the
                                // invoice amount and "Receipt" to the amount received.
                                boolean conditionCredit = iscredit(transaction_type);
                                boolean conditionDebit = isdebit(transaction_type);
                                Log.d("condtionCredit", conditionCredit + "");
                                Log.d("condtionDebit", conditionDebit + "");
                                String transaction_amount = value.getString("transaction_amount");

                                String balance_amount = value.getString("balance_amount");
                                StatementDtos statementDtos = new StatementDtos();
                                statementDtos.setsNum(Integer.toString(i + 1));
                                statementDtos.setTranscationDate(transaction_date);
                                if (conditionCredit) {
                                    statementDtos.setInvoiceAmount(transaction_amount);
                                } else {

                                    statementDtos.setAmountRecived(transaction_amount);
                                }
                                statementDtos.setTransactionType(transaction_type);
                                statementDtos.setBalance(balance_amount);
                                statementDtos.setTranscationNum(transcation_num);
                                statementDtoses.add(statementDtos);
                            }

                            // The closing balance is the last row's running balance, or the
                            // opening balance when the range has no rows.
                            String ClsoingBalance=openingBalance;
                            if (data.length() > 0) {
                                JSONObject closeAmount=data.getJSONObject(data.length()-1);
                                ClsoingBalance=closeAmount.getString("balance_amount");
                            }
                            closingBlanaceView.setText("Closing Balance: "+ClsoingBalance);

                            // One notify after all rows are added redraws the list once.
                            statementAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog and log the kind of error; the list stays cleared
                // and the user sees no message.
                alertDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                }

                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                }

            }
        });
        queue.add(stringRequest);
    }


    /**
     * Scans creditArray with an exact, case-sensitive equals and returns true at the first match;
     * it returns false when nothing matches or the array is empty. The else branch only resets a
     * flag that is still false, so it does not change the result.
     */
    private boolean iscredit(String value) {
        boolean isCredit = false;
        for (int i = 0; i < creditArray.length; i++) {
            if (creditArray[i].equals(value)) {
                isCredit = true;
                break;
            } else {
                isCredit = false;
            }
        }
        return isCredit;
    }
    /**
     * Same scan over debitArray; its result is only logged.
     */
    private boolean isdebit(String value){
        boolean isDebit=false;
        for (int i=0;i<debitArray.length;i++){
            if (debitArray[i].equals(value)){
                isDebit=true;
                break;
            }else{
                isDebit=false;
            }
        }
        return isDebit;
    }

    @Override
    public void onDataGot(int position, String data) {
        // Position 0 fills the start date and 1 the end date; any other position is ignored.
        switch (position) {
            case 0:
                startDate.setText(data);
                break;
            case 1:
                endDate.setText(data);
                break;
            default:
                break;
        }
    }
}
