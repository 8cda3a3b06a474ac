/*
 * Shows one child's monthly fees: the fee items with their totals, the payment status, the overall
 * dues, and a list of earlier months still owing. On creation it fills a child spinner from the
 * locally stored logins, hiding it when there is only one, and a month spinner from a resource
 * array. It then asks the server for the current month. Later changes of either spinner, and taps
 * on a due row, run doServerRequest. That method builds the fee URL from the chosen child and
 * month, then either fetches it through Volley or, when offline, replays the reply cached in the
 * "fees" preferences. Successful replies go through fillJsonData, which rebuilds both lists and
 * the footer texts.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.DueDto;
import eton.school.NewZenith.DTOs.FeesDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.DueAdapter;
import eton.school.NewZenith.adapters.FeesAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both spinners and to taps on the due list; onItemSelected tells the two spinners
 * apart by their view id.
 */
public class Fees extends Fragment
        implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {


    /**
     * Source of the stored logins; each login carries one child's name and its student, session,
     * class and section ids.
     */
    private LoginDataBaseHandler handler;
    private List<LoginDto> loginDtoList;
    private LoginDto loginDto;
    private List<String> nameList = new ArrayList<>();

    /**
     * Set by doServerRequest from the chosen login and read by sendURi, so they hold the ids of
     * the last child requested.
     */
    private String class_id, section_id, student_id, academic_session_id;
    private AppUtills connection;
    /**
     * Base of the fee URL; doServerRequest appends session id, student id and month number to it.
     */
    private String url = URLS.fees_url;


    private ListView listViewFees, listViewDue;
    private CustomTextView textViewTotal, textViewStatus, textViewTotalDues,textViewOtherDues;

    private View view;
    private Spinner spinnerChild, spinnerMonth;
    private LinearLayout linearLayout;

    /**
     * Shared by all requests, so it always refers to the dialog of the latest call to
     * makeJSONRequest.
     */
    private AlertDialog alertDialog;
    private String nepDate;

    /**
     * Each spinner reports a selection once when first laid out; these flags let onItemSelected
     * swallow that first report.
     */
    private boolean initialDisplay = true;
    private boolean initialDisplayMonth = true;
    private int counter = 0;

    public Fees() {

    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new LoginDataBaseHandler(getActivity());

        connection = new AppUtills(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view fires its spinners' first selections again.
        initialDisplay = true;
        initialDisplayMonth = true;
        view = inflater.inflate(R.layout.fragment_fees, container, false);

        initializeUIElements();
        LayoutInflater inflaterFooter = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflaterFooter.inflate(R.layout.footer_fees_result, null, false);
        // The footer views come from a separately inflated layout, not from the fragment view, so
        // they scroll as the last row of the fee list.
        textViewTotal = footerView.findViewById(R.id.textViewExamResultTotal);

        textViewStatus = footerView.findViewById(R.id.textViewExamResultPercentage);
        textViewTotalDues = footerView.findViewById(R.id.textViewExamResultTotalFees);
        // Added before fillJsonData sets any adapter, which older Android list views require for
        // footers.
        listViewFees.addFooterView(footerView);




        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.months, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(adapter);
        loginDtoList = handler.getAllUserDetails();
        // With one login the child spinner is hidden and doServerRequest uses the first login.
        // With no logins neither branch runs and the spinner stays visible but empty.
        if (loginDtoList.size() == 1)
            spinnerChild.setVisibility(View.GONE);
        else if (loginDtoList.size() > 1) {
            nameList.clear();
            for (int i = 0; i < loginDtoList.size(); i++) {
                loginDto = loginDtoList.get(i);
                String name = loginDto.getName();
                nameList.add(name);
            }
            // The child adapter starts empty and receives the names one by one, in login order, so
            // spinner index i matches loginDtoList index i.
            String ItemsChild[] = new String[nameList.size()];
            nameList.toArray(ItemsChild);
            ArrayAdapter<CharSequence> adapterChild = new ArrayAdapter<CharSequence>(getActivity(),
                    android.R.layout.simple_spinner_item);
            adapterChild.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerChild.setAdapter(adapterChild);

            for (int i = 0; i < ItemsChild.length; i++) {
                String name = ItemsChild[i];
                adapterChild.add(name);

            }
        }
        // Listeners are attached after the adapters, yet the spinners still report their initial
        // selection once laid out; onItemSelected ignores that report.
        spinnerChild.setOnItemSelectedListener(this);
        spinnerMonth.setOnItemSelectedListener(this);
        listViewDue.setOnItemClickListener(this);
        // The reply moves the month spinner to the current month, whose fees then load.
        makeJSONRequest(URLS.getMonth_url, "month", "");

        return view;
    }

    private void initializeUIElements() {

        listViewFees = view.findViewById(R.id.listViewFees);
        spinnerChild = view.findViewById(R.id.spinnerChildFees);
        spinnerMonth = view.findViewById(R.id.spinnerMonthFees);
        linearLayout=view.findViewById(R.id.linearDues);
        textViewOtherDues=view.findViewById(R.id.otherDues);
        listViewDue=view.findViewById(R.id.listViewDue);
    }

    /**
     * check picks the reply handling ("month" or "fees"); position is the preferences key under
     * which a successful reply is cached.
     */
    private void makeJSONRequest(String url, final String check, final String position) {
        // A request that starts while another is loading takes over its loading dialog, which
        // would otherwise stay up: both replies close only the newest one.
        if (alertDialog != null)
            alertDialog.dismiss();
        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);

        alertDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The fragment may have left its activity before the reply arrives, when
                // getActivity would give null, so only the dialog is closed.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                try {
                    // A month of "false" leaves the spinner where it is; otherwise the number, 1
                    // to 12, is turned into a spinner index.
                    if (check.equals("month")) {
                        Log.d("Response month", response.toString());
                        String month = response.getString("month");
                        if (!month.equals("false"))
                            requestFromDueList(Integer.parseInt(month));

                        alertDialog.dismiss();
                    } else if (check.equals("fees")) {
                        Log.d("Response", response.toString());

                    }
                    // Both kinds of reply reach this status check. A month reply whose status is
                    // "success" is therefore rendered and cached too, under the empty key passed
                    // from onCreateView.
                    String status = response.getString("status");
                    if (status.equals("success")) {

                        fillJsonData(response);
                        SharedPreferences.Editor editor;
                        SharedPreferences sharedPreferences = getActivity()
                                .getSharedPreferences("fees", Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        // Keys join child index and month index as text, for example child 0 and
                        // month index 3 give "03", which doServerRequest reads back when offline.
                        editor.putString(position, response.toString());
                        editor.apply();
                        alertDialog.dismiss();
                    } else if (status.equals("error")) {
                        // The whole fee area stays hidden until a later successful fillJsonData
                        // makes it visible again.
                        listViewFees.setVisibility(View.GONE);
                        textViewTotal.setVisibility(View.GONE);
                        textViewStatus.setVisibility(View.GONE);
                        textViewTotalDues.setVisibility(View.GONE);
                        listViewDue.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        textViewOtherDues.setVisibility(View.GONE);
                        Toast.makeText(getActivity(),"Fee detail not found for this month",Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    }

                } catch (JSONException e) {
                    // A reply missing a key is only logged and the screen keeps its previous
                    // state.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, "TAG");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinnerChildFees:
                // The child spinner's first report is skipped because the month reply, not this
                // event, triggers the first load.
                if (initialDisplay) {
                    initialDisplay = false;
                } else
                    doServerRequest();
                break;
            case R.id.spinnerMonthFees:

                // The same for the month spinner: its layout report at index 0 is skipped, and the
                // setSelection made for the month reply is what loads fees.
                if (initialDisplayMonth) {
                    initialDisplayMonth = false;
                } else
                    doServerRequest();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Expects "payment" with fee_amount, is_paid and received_amount; "fee_details" items with
     * title and amount; "total_dues"; and "other_dues" items with month, fee_amount,
     * received_amount and status. A missing key throws before the fee list and footer change, so
     * they keep their old content.
     */
    public void fillJsonData(JSONObject response) {

        try {
            List<FeesDto> listFeesDto = new ArrayList<>();
            List<DueDto> listDueDto = new ArrayList<>();

            JSONObject jsonPayment = response.getJSONObject("payment");
            String feeAmount = jsonPayment.getString("fee_amount");
            String isPaid = jsonPayment.getString("is_paid");
            String received = jsonPayment.getString("received_amount");
            JSONArray jsonArrayDetail = response.getJSONArray("fee_details");
            for (int i = 0; i < jsonArrayDetail.length(); i++) {
                JSONObject jsonObjDetail = jsonArrayDetail.getJSONObject(i);
                String title = jsonObjDetail.getString("title");
                String amount = jsonObjDetail.getString("amount");
                FeesDto feesDto = new FeesDto();
                // Rows are numbered from 1, so the third fee item shows number 3.
                feesDto.setNumber(i + 1);
                feesDto.setFeeTitle(title);
                feesDto.setFeeAmount(amount);
                listFeesDto.add(feesDto);

            }
            String total_dues=response.getString("total_dues");
            JSONArray due_detail=response.getJSONArray("other_dues");
            // With no other dues, their header and list are hidden and the old due adapter is left
            // in place behind them.
            if(due_detail.length()==0){
                linearLayout.setVisibility(View.GONE);
                textViewOtherDues.setVisibility(View.GONE);
            }
            else {
                for (int i = 0; i < due_detail.length(); i++) {
                    JSONObject jsonObjectDue = due_detail.getJSONObject(i);
                    String monthNumber = jsonObjectDue.getString("month");
                    String fee = jsonObjectDue.getString("fee_amount");
                    String receivedAmount = jsonObjectDue.getString("received_amount");
                    String status = jsonObjectDue.getString("status");
                    // The number is kept in the DueDto next to its display name, because
                    // onItemClick reads it back to move the month spinner.
                    String month=setMonth(monthNumber);
                    Log.d("MONTH",month);
                    DueDto dueDto = new DueDto(monthNumber,month, fee, receivedAmount, status);
                    listDueDto.add(dueDto);
                }
                linearLayout.setVisibility(View.VISIBLE);
                textViewOtherDues.setVisibility(View.VISIBLE);
                listViewDue.setAdapter(new DueAdapter(getActivity(), listDueDto));
            }
            // These views may have been hidden by an earlier "error" reply, so every success shows
            // them again.
            listViewFees.setVisibility(View.VISIBLE);
            textViewTotal.setVisibility(View.VISIBLE);
            textViewStatus.setVisibility(View.VISIBLE);
            textViewTotalDues.setVisibility(View.VISIBLE);
            listViewDue.setVisibility(View.VISIBLE);

            listViewFees.setAdapter(new FeesAdapter(getActivity(), listFeesDto));
            // For fee_amount "1500" and received_amount "1000" the footer reads "Total: Rs. 1500"
            // over "Received: Rs. 1000".
            textViewTotal.setText("Total: Rs. " + feeAmount + "\nReceived: Rs. " + received);
            textViewTotalDues.setText("Total dues: Rs. " + total_dues);
            // Any is_paid other than "yes" or "no" leaves the status text from the previous reply.
            if (isPaid.equals("yes"))

                textViewStatus.setText("Status: Paid");
            else if (isPaid.equals("no"))
                textViewStatus.setText("Status: Unapid");

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * Maps the strings "1" to "12" to month names, each seven characters long including trailing
     * spaces. Anything else, such as "01" or "13", gives null.
     */
    private String setMonth(String monthNumber){
        String month = null;
        if(monthNumber.equals("1"))
            month = "Baisakh";
        else if(monthNumber.equals("2"))
            month="Jestha ";
        else if(monthNumber.equals("3"))
            month="Asadh  ";
        else if(monthNumber.equals("4"))
            month="Shrawan";
        else if(monthNumber.equals("5"))
            month="Bhadra ";
        else if(monthNumber.equals("6"))
            month="Ashwin ";
        else if(monthNumber.equals("7"))
            month="Kartik ";
        else if(monthNumber.equals("8"))
            month="Mangsir";
        else if(monthNumber.equals("9"))
            month="Poush  ";
        else if(monthNumber.equals("10"))
            month="Magh   ";
        else if(monthNumber.equals("11"))
            month="Falgun ";
        else if(monthNumber.equals("12"))
            month="Chaitra";
        return month;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on DueAdapter returning DueDto items from getItemAtPosition.
        DueDto dueDto=(DueDto) parent.getItemAtPosition(position);
        String monthNumber=dueDto.getMonthNumber();
        // Moving the month spinner produces a selection event, and that event, not this method,
        // runs doServerRequest.
        requestFromDueList(Integer.parseInt(monthNumber));
    }

    private void doServerRequest() {
        // Stays 0 when the child spinner is hidden, so a single child's cache keys always start
        // with "0".
        int position=0;
        if (spinnerChild.getVisibility() == View.VISIBLE) {
            position = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(position);
        } else if (spinnerChild.getVisibility() == View.GONE) {
            loginDto = loginDtoList.get(0);
        }
        String childId = Integer.toString(loginDto.getId());
        String childSessionId = Integer.toString(loginDto.getSessionId());
        String childSectionID = Integer.toString(loginDto.getSectionId());
        String childClassId = Integer.toString(loginDto.getClassId());
        int spinnerPosition = spinnerMonth.getSelectedItemPosition();
        // Spinner indexes start at 0 while the server counts months from 1, so index 3 becomes
        // "4".
        String month = Integer.toString(spinnerPosition + 1);
        // For session 5, student 42 and month "4" this is the base URL followed by "5/42/4".
        String finalUrl = url + childSessionId + "/" + childId + "/" + month;
        academic_session_id = childSessionId;
        class_id = childClassId;
        section_id = childSectionID;
        student_id = childId;
        // Must run after the four id fields are set above, since sendURi builds its query from
        // them; the result is only logged.
        String url=sendURi();
        Log.d("urlfee",url);
        if (!connection.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
            // offline: show the last cached response for this child and month
            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("fees", Context.MODE_PRIVATE);
            // "0" marks a missing entry, so with nothing cached for this child and month the
            // screen is left unchanged.
            String fees = sharedPreferences.getString(Integer.toString(position) +
                    Integer.toString(spinnerPosition), "0");
            if (!fees.equals("0")) {
                try {
                    JSONObject jsonObject = new JSONObject(fees);
                    fillJsonData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The same index pair used for the offline lookup becomes the cache key for this
            // reply.
            makeJSONRequest(finalUrl, "fees", Integer.toString(position) +
                    Integer.toString(spinnerPosition));
        }
    }
    /**
     * Adds the four ids as encoded query parameters to the print URL. It returns "" if
     * java.net.URL rejects the result.
     */
    private String sendURi() {
        String finalUrl = "";

        Uri builtUri = Uri.parse(URLS.getfeePrint).buildUpon()
                .appendQueryParameter("academic_session_id", academic_session_id)
                .appendQueryParameter("class_id", class_id)
                .appendQueryParameter("section_id", section_id)
                .appendQueryParameter("student_id", student_id)
                .build();

        try {
            URL url = new URL(builtUri.toString());
            finalUrl = url.toString();
            Log.d("URLS+++", url.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return finalUrl;
    }
    /**
     * Takes a 1-based month number; for example month 4 selects spinner index 3.
     */
    private void requestFromDueList(int monthPosition){
        Log.d("M POS",Integer.toString(monthPosition));
        spinnerMonth.setSelection(monthPosition-1);
    }
}
