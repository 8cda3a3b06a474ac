/*
 * Shows a student's account statement for a chosen date range and opens an invoice screen when a
 * row is tapped. onCreateView reads the stored logins and offers a child spinner when there is
 * more than one. It also registers the fragment with DataListenerManager so that onDataGot
 * receives the dates picked in chooseDateFragment. The submit button calls getStatement, which
 * sends a GET request with the child's id and the two dates, then clears statementDtoses and
 * refills it from the JSON reply. Each amount goes into the invoice or received column depending
 * on the credit and debit type lists sent in the same reply. The adapter reads statementDtoses
 * directly, so every change to that list is followed by notifyDataSetChanged.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import eton.school.NewZenith.activities.StatmentInoviceActivity;
import eton.school.NewZenith.adapters.StatementAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.task.listeners.DataGotListener;
import eton.school.NewZenith.task.listeners.DataListenerManager;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementBillFragment extends Fragment implements DataGotListener{

    private ListView statementList;
    private Button sumbit;
    private Spinner spinnerChild;
    /**
     * Stored logins in database order; the spinner is filled in the same order, so spinner
     * position i selects loginDtoList.get(i) in getStatement.
     */
    private List<LoginDto> loginDtoList;
    private List<String> nameList = new ArrayList<>();
    private LoginDataBaseHandler handler;
    private LoginDto loginDto;
    private TextView startDate;
    private TextView endDate;
    private String dateRange;
    private AlertDialog alertDialog;
    private LinearLayout titleList;
    /**
     * Backing list shared with statementAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter always reads the same instance.
     */
    private List<StatementDtos> statementDtoses = new ArrayList<>();
    private String childId;
    /**
     * Transaction type names from the latest reply's condition.credit and condition.debit lists;
     * iscredit and isdebit search these, so they must be filled before any row is classified.
     */
    private String[] creditArray;
    private String[] debitArray;
    private CustomTextView openingBalanceView;
    private CustomTextView closingBlanaceView;
    private AppUtills connection;
    private StatementAdapter statementAdapter;
    private LinearLayout linearLayout;

    private String openingBalance;
    private String closingbalance;
    private String Query_student = "studnet_id";
    private String Query_date = "date_range";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new LoginDataBaseHandler(getActivity());
        connection = new AppUtills(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Date picks come back through onDataGot once this listener is registered.
        DataListenerManager.getInstance().addDataGotListeners(this);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        View view = inflater.inflate(R.layout.fragment_statement_bill, container, false);

        linearLayout = view.findViewById(R.id.linearInvoice);
        spinnerChild = view.findViewById(R.id.spinnerInvoice);
        sumbit = view.findViewById(R.id.sumbitStatement);
        startDate = view.findViewById(R.id.startDate);
        endDate = view.findViewById(R.id.endDate);
        statementList = view.findViewById(R.id.statementList);
        titleList = view.findViewById(R.id.titleList);
        // The adapter is bound once to statementDtoses; later replies change that list and call
        // notifyDataSetChanged instead of creating a new adapter.
        statementAdapter = new StatementAdapter(getActivity(),statementDtoses);
        statementList.setAdapter(statementAdapter);
        openingBalanceView = view.findViewById(R.id.openBalance);
        closingBlanaceView = view.findViewById(R.id.closeBalance);
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // The constructor argument chooses the target field: 0 sends the picked date to
                // the start field, matching case 0 in onDataGot.
                chooseDateFragment chooseDateFragment = new chooseDateFragment(0);
                chooseDateFragment.show(fragmentManager, "alert");
            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // Index 1 sends the picked date to the end field through case 1 in onDataGot.
                chooseDateFragment chooseDateFragment = new chooseDateFragment(1);
                chooseDateFragment.show(fragmentManager, "alert");
            }
        });
        loginDtoList = handler.getAllUserDetails();
        // With one login there is nothing to choose, so the spinner and its row are hidden;
        // getStatement reads that hidden state and uses login 0.
        if (loginDtoList.size() == 1) {
            spinnerChild.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        } else if (loginDtoList.size() > 1) {
            // nameList is a field, so it is cleared before refilling to avoid repeated names when
            // the view is created again.
            nameList.clear();
            for (int i = 0; i < loginDtoList.size(); i++) {
                LoginDto loginDto = loginDtoList.get(i);
                String name = loginDto.getName();
                nameList.add(name);
            }
            String[] arrayChild = new String[nameList.size()];
            nameList.toArray(arrayChild);
            // Names are added in loginDtoList order, which keeps spinner positions aligned with
            // list indexes.
            ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter( getActivity(), android.R.layout.simple_spinner_item);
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is the StatementDtos at that position in statementDtoses; its
                // transaction number is passed to StatmentInoviceActivity under the key transNum.
                StatementDtos dtos = (StatementDtos) adapterView.getItemAtPosition(i);
                String trans_num = dtos.getTranscationNum();
                getFragmentManager();

                Intent intent = new Intent(getActivity(),StatmentInoviceActivity.class);
                intent.putExtra("transNum",trans_num);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Reads the chosen child and the two picked dates, sends the statement request, and fills the
     * list from the reply; on a missing date it stops before any request, dialog or list change.
     */
    private void getStatement() {
        // The spinner's visibility stands for the login count set in onCreateView: visible means
        // several children and the selected position picks one, gone means the single stored
        // login.
        if (spinnerChild.getVisibility() == View.VISIBLE) {
            int postion = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(postion);
        } else if (spinnerChild.getVisibility() == View.GONE) {
            loginDto = loginDtoList.get(0);
        }
        childId = Integer.toString(loginDto.getId());


        // The placeholder texts mean a date was not picked: a toast asks for it and nothing is sent.
        if (startDate.getText().toString().trim().equals("Start Date") || endDate.getText().toString().trim().equals("End Date")) {
            Toast.makeText(getActivity(),"Please Select Date",Toast.LENGTH_SHORT).show();
            return;
        }else {
            // dateRange joins the dates with " - " and is only logged; the query below joins them
            // with a bare "-".
            dateRange = startDate.getText().toString() + " - "+ endDate.getText().toString();
            Log.d("startDAte",dateRange);
        }
        String hostURl = URLS.getStatment;
        // With child id 12 and picked dates S and E, this gives ?student_id=12&date_range=S-E,
        // which is appended to URLS.getStatment.
        String url = "?student_id="+ childId + "&date_range="+startDate.getText().toString() +"-"+endDate.getText().toString();
        String finalUrl = hostURl.concat(url);
        Log.d("urlsss",finalUrl);
        // onResponse dismisses this once the body parses as a JSON object, or when it does not.
        // onErrorResponse always dismisses it.
        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();
        // Old rows are cleared before sending, and the list is told at once.
        statementDtoses.clear();
        statementAdapter.notifyDataSetChanged();
        // A new RequestQueue is created on each submit.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.GET,URLS.getStatment + url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that arrives after the fragment has left its activity only dismisses the
                // dialog, because the views and getActivity are no longer usable.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                Log.d("responseState", response);
                // The header row is shown as soon as any reply body arrives, before parsing.
                titleList.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    alertDialog.dismiss();
                    JSONObject dataObje = jsonObject.getJSONObject("data");
                    JSONObject condition = dataObje.getJSONObject("condition");
                    // The type lists are copied into the fields before the row loop because
                    // iscredit and isdebit read the fields, not these locals.
                    JSONArray credit = condition.getJSONArray("credit");
                    creditArray = new String[credit.length()];
                    for (int i=0;i < credit.length(); i++){
                        creditArray[i] = credit.getString(i);
                    }
                    JSONArray debit = condition.getJSONArray("debit");
                    debitArray =new String[debit.length()];
                    for (int i=0;i< debit.length();i++) {
                        debitArray[i] = debit.getString(i);
                    }
                    Log.d("credit",credit.getString(0));
                    Log.d("debit",debit.toString());
                    // This local shadows the openingBalance field, which is not written here.
                    String openingBalance = dataObje.getString("opening_balance");
                    openingBalanceView.setText("Opening Balance : "+openingBalance);
                    // Each row needs transaction_date, transaction_type, transaction_no,
                    // transaction_amount and balance_amount; a missing key throws JSONException
                    // and parsing ends at that row in the catch block.
                    JSONArray data  = dataObje.getJSONArray("data");
                    for (int i=0;i< data.length(); i++) {
                        JSONObject value = data.getJSONObject(i);
                        String transaction_date = value.getString("transaction_date");
                        String transaction_type = value.getString("transaction_type");
                        String transcation_num = value.getString("transaction_no");
                        boolean conditionCredit = iscredit(transaction_type);
                        boolean conditionDebit = isdebit(transaction_type);
                        Log.d("condtionCredit",conditionCredit + "");
                        Log.d("condtionDebit",conditionDebit +"");
                        String transaction_amount = value.getString("transaction_amount");
                        String balance_amount = value.getString("balance_amount");
                        StatementDtos statementDtos = new StatementDtos();
                        // sNum is the 1-based row number, so the first row shows 1.
                        statementDtos.setsNum(Integer.toString(i+1));
                        statementDtos.setTranscationDate(transaction_date);
                        // A type found in credit fills the invoice amount, one found in debit
                        // fills the amount received, and one in neither list leaves both unset;
                        // credit is tested first, so a type in both lists counts as credit.
                        if (conditionCredit){
                            statementDtos.setInvoiceAmount(transaction_amount);
                        } else if(conditionDebit){
                            statementDtos.setAmountRecived(transaction_amount);
                        }
                        statementDtos.setTransactionType(transaction_type);
                        statementDtos.setBalance(balance_amount);
                        statementDtos.setTranscationNum(transcation_num);
                        statementDtoses.add(statementDtos);
                    }

                    // The closing balance is the last row's balance_amount, or the opening balance
                    // when the range has no rows.
                    String ClsoingBalance = openingBalance;
                    if (data.length() > 0) {
                        JSONObject closeAmount = data.getJSONObject(data.length()-1);
                        ClsoingBalance = closeAmount.getString("balance_amount");
                    }
                    closingBlanaceView.setText("Closing Balance: "+ClsoingBalance);

                    // One refresh after the loop covers every row added above.
                    statementAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    // The dialog is dismissed on a parse error, and no message is shown to the
                    // user.
                    e.printStackTrace();
                    alertDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                alertDialog.dismiss();
                // networkResponse is null when no HTTP reply arrived, for example on a timeout or
                // lost connection, so the status code is logged only when one exists.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                }

                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first or it would be logged as NetworkError; every branch only logs and nothing
                // is shown to the user.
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
     * Linear search that returns true at the first entry of creditArray equal to value, and false
     * for no match or an empty array; a null value gives false because equals is called on the
     * entries.
     */
    private boolean iscredit(String value) {
        boolean isCredit = false;
        for (int i=0;i<creditArray.length;i++){
            if (creditArray[i].equals(value)){
                    isCredit = true;
                    break;
            } else {
                isCredit = false;
            }
        }
        return isCredit;
    }
    /**
     * Same search as iscredit, over debitArray.
     */
    private boolean isdebit(String value) {
        boolean isDebit = false;
        for (int i=0;i<debitArray.length;i++){
            if (debitArray[i].equals(value)){
                isDebit = true;
                break;
            } else {
                isDebit = false;
            }
        }
        return isDebit;
    }

    @Override
    public void onDataGot(int position, String date) {
        switch (position) {
            case 0:
                startDate.setText(date);
                break;
            case 1:
                endDate.setText(date);
                break;
        }
    }
}
