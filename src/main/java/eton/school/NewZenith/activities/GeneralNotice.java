/*
 * Shows a single general notice: its title, its body, and a date and a time taken from its
 * creation stamp. Online, onCreate fetches the notice with Volley. On a "success" status the
 * notice is displayed and the raw response is cached under "genNotice". Offline, it shows a toast
 * and rebuilds the notice from that cache when one exists. initializeUIElements has to run before
 * setSupportActionBar and before any fill, because both read the fields it assigns.
 */
package eton.school.NewZenith.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.R;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralNotice extends AppCompatActivity{
    private SpotsDialog alertDialog;
    private TextView textViewTitle;
    private TextView textViewDate;
    private TextView textViewDesc;
    private TextView textViewTime;
    /**
     * Container for the notice views. fillJsonData makes it visible, so until a notice is filled
     * it keeps the visibility the layout declares.
     */
    private LinearLayout linearLayout;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_notice);
        initializeUIElements();
        setSupportActionBar(toolbar);

        AppUtills utills=new AppUtills(this);
        if(!utills.isNetworkAvailable(this)){
            Toast.makeText(this,R.string.noInternet,Toast.LENGTH_SHORT).show();
            SharedPreferences sharedPreferences=getSharedPreferences("genNotice",Context.MODE_PRIVATE);
            String genNotice=sharedPreferences.getString("genNotice","0");
            // "0" is the default for a missing cache entry, so when nothing was cached no parse is
            // tried and the screen shows only the toast.
            if(!genNotice.equals("0")){
                JSONObject object;
                try {
                    object=new JSONObject(genNotice);
                    fillJsonData(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        else
            makeJSONRequest(URLS.getGeneralNotice_url);
    }
    /**
     * Looks up every view field. It must run after setContentView, or the lookups find nothing.
     */
    public void initializeUIElements(){
        textViewDate=findViewById(R.id.textViewDate);
        textViewTitle=findViewById(R.id.textViewTitle);
        textViewDesc=findViewById(R.id.textViewDesc);
        textViewTime=findViewById(R.id.textViewTime);
        linearLayout=findViewById(R.id.linearNot);
        toolbar=findViewById(R.id.toolbar);
    }
    private void makeJSONRequest(String url) {
        alertDialog = new SpotsDialog(this, R.style.CustomLoading);
        alertDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // fillJsonData catches its own JSON errors, so the response is cached even
                    // when some notice field is missing.
                    if(response.getString("status").equals("success")) {
                        fillJsonData(response);
                        SharedPreferences sharedPreferences=getSharedPreferences("genNotice", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        // String.valueOf yields the JSON text, which onCreate turns back into a
                        // JSONObject when offline.
                        editor.putString("genNotice",String.valueOf(response));
                        editor.apply();
                    }
                    else {
                        Toast.makeText(GeneralNotice.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both success and non-success statuses. A response without "status"
                    // throws before this line, and the catch below does not dismiss the dialog.
                    alertDialog.dismiss();
                }  catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GeneralNotice.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }


        });

        AppController.getInstance().addToRequestQueue(jsonObjReq,"VOLLEY");
    }
    private void fillJsonData(JSONObject response) {
        // Made visible before any field is read, so a response missing a field still reveals the
        // container, and the text views keep their earlier text.
        linearLayout.setVisibility(View.VISIBLE);
        try {
            // "N.A" stays as the date or time when "created_at" does not supply that part.
            String body,title,fullDate,date="N.A",time="N.A";
            JSONObject jsonObject=response.getJSONObject("data");
            title=jsonObject.getString("title");
            body=jsonObject.getString("body");
            fullDate=jsonObject.getString("created_at");
            // "created_at" is split on spaces: the first token is shown as the date and the second
            // as the time. Anything after a second space is dropped. An empty string keeps both as
            // "N.A", and a date alone keeps the time as "N.A".
            StringTokenizer stringTokenizer=new StringTokenizer(fullDate," ");
            if(!fullDate.isEmpty()){
                date=stringTokenizer.nextToken();
                if(stringTokenizer.hasMoreTokens())
                    time=stringTokenizer.nextToken();
            }
            textViewTitle.setText(title);
            textViewDesc.setText(body);
            textViewDate.setText(date);
            textViewTime.setText(time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
