/*
 * Shows the detail of one statement invoice, fetched by its transaction number. onCreate reads the
 * "transNum" extra, binds the header, summary and fee-grid views, and attaches an adapter to a fee
 * list that starts empty. It then calls getInovice, which sends a GET request with the transaction
 * number as a query parameter. The response listener fills the text views from nested JSON and
 * rebuilds the shared fee list in place before notifying the adapter, so the grid stays empty
 * until a response arrives.
 */
package eton.school.NewZenith.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import eton.school.NewZenith.DTOs.StatmentInvoiceDtos;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.StatmentInvoiceAdapter;
import eton.school.NewZenith.utils.ExpandableHeightGridView;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatmentInoviceActivity extends AppCompatActivity {
    /**
     * Transaction number from the launching intent; used both as the request's query parameter and
     * in the heading text.
     */
    private String transId;
    private ExpandableHeightGridView invoiceList;
    private StatmentInvoiceAdapter statmentInvoiceAdapter;
    /**
     * Backing list handed to the adapter by reference, so it must be changed in place (clear/add)
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<StatmentInvoiceDtos> statmentInvoiceDtoses = new ArrayList<>();
    private TextView detailTitle, dateNid,noteView;
    private TextView taxableAmountView, untaxableAmountView, sumWithoutTaxView, taxView, totalView, paidTotalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statmentview_invoice);

        //getting extras
        transId = getIntent().getExtras().getString("transNum");
        //views
        invoiceList = findViewById(R.id.invoiceList);
        detailTitle = findViewById(R.id.detailTitle);
        dateNid = findViewById(R.id.detailDateNum);
        noteView = findViewById(R.id.note);
        taxableAmountView = findViewById(R.id.taxableAmount);
        untaxableAmountView = findViewById(R.id.untaxableAmount);
        sumWithoutTaxView = findViewById(R.id.sumWithoutTax);
        taxView = findViewById(R.id.tax);
        totalView = findViewById(R.id.total);
        paidTotalView = findViewById(R.id.paidTotal);

        statmentInvoiceAdapter = new StatmentInvoiceAdapter(this, statmentInvoiceDtoses);
        invoiceList.setAdapter(statmentInvoiceAdapter);
        invoiceList.setExpanded(true);
        // Called after the adapter is attached, so the notifyDataSetChanged in the response
        // listener has an adapter to refresh.
        getInovice();

    }

    /**
     * Builds the URL by appending the query, e.g. transId "T12" gives
     * URLS.getStatmentDetailInvoice + "?transaction_number=T12". It creates a new Volley queue for
     * this one request. Volley delivers callbacks on the main thread, so the listener can update
     * views directly.
     */
    private void getInovice() {
        //creating request queue
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = URLS.getStatmentDetailInvoice + "?transaction_number=" + transId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("responseState", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject outerData = jsonObject.getJSONObject("data");
                            // The invoice sits two levels deep: the response is shaped
                            // {"data":{"data":{...invoice...}}}.
                            JSONObject invoice = outerData.getJSONObject("data");
                            String invoiceGroupId = invoice.getString("invoice_group_id");
                            // With group id "G1" and transId "T12" this reads "Details: G1-
                            // Invoice Number: T12".
                            dateNid.setText("Details: " + invoiceGroupId + "" + "- Invoice Number: " + transId);

                            String note = invoice.getString("note");
                            String paid = invoice.getString("received_amount");
                            noteView.setText("Note : " + note);
                            paidTotalView.setText("Paid Amount: " + paid);
                            // invoice_details arrives as a string holding JSON, not as a nested
                            // object, so it is parsed a second time below.
                            String invoiceDetails = invoice.getString("invoice_details");

                            JSONObject invoceDetailJson = new JSONObject(invoiceDetails);
                            JSONObject personalDetail = invoceDetailJson.getJSONObject("personal_details");
                            String name = personalDetail.getString("name");
                            String roll = personalDetail.getString("roll_number");

                            detailTitle.setText("Details of " + name + " | Roll number " + roll);


                            JSONObject summaryDetail = invoceDetailJson.getJSONObject("summary");
                            String TaxableAmount = summaryDetail.getString("taxable_amount");
                            String untaxable_amount = summaryDetail.getString("untaxable_amount");
                            String sumWithoutTax = summaryDetail.getString("sum_without_tax");
                            String tax = summaryDetail.getString("tax");
                            String total = summaryDetail.getString("total");

                            taxableAmountView.setText("Taxable Amount: " + TaxableAmount);
                            untaxableAmountView.setText("Untaxable Amount: " + untaxable_amount);
                            sumWithoutTaxView.setText("Sum without Taxable: " + sumWithoutTax);
                            taxView.setText("Tax: " + tax);
                            totalView.setText("Total: " + total);


                            JSONArray feeDetail = invoceDetailJson.getJSONArray("fees");
                            // Clearing before refilling keeps a repeated response from duplicating
                            // rows.
                            statmentInvoiceDtoses.clear();
                            for (int i = 0; i < feeDetail.length(); i++) {
                                JSONObject feevalue = feeDetail.getJSONObject(i);
                                String feeTitle = feevalue.getString("fee_title");
                                String feeAmount = feevalue.getString("fee_amount");


                                StatmentInvoiceDtos statmentInvoiceDtos = new StatmentInvoiceDtos();
                                // Serial numbers are 1-based: the fee at index 2 is shown as "3".
                                statmentInvoiceDtos.setSn(Integer.toString(i + 1));
                                statmentInvoiceDtos.setTitle(feeTitle);
                                statmentInvoiceDtos.setAmount(feeAmount);
                                statmentInvoiceDtoses.add(statmentInvoiceDtos);
                            }

                            statmentInvoiceAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });


        queue.add(stringRequest);
    }

}
