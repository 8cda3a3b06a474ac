package eton.school.NewZenith.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When connectivity returns, this receiver uploads attendance and marks lists that were queued in
 * SharedPreferences while offline.
 */
public class NetworkStatusChangeListener extends BroadcastReceiver {


    public NetworkStatusChangeListener() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean status = AppUtills.isNetworkAvailable(context);

        if (status) {


            SharedPreferences sharedPreferences = context.getSharedPreferences("attendanceList", Context.MODE_PRIVATE);
            // "0" means nothing is queued. Attendance keeps its own target URL beside the list,
            // while marks always go to uploadMarks_url.
            String attendanceList = sharedPreferences.getString("attendanceList", "0");
            String attendanceUrl = sharedPreferences.getString("url", "0");

            SharedPreferences sharedPreferencesMarks = context.getSharedPreferences("marksList", Context.MODE_PRIVATE);
            String marksList = sharedPreferencesMarks.getString("marksList", "0");
            String marksUrl = URLS.uploadMarks_url;


            // Each queue is checked on its own, so one broadcast can send both uploads.
            if (!attendanceList.equals("0")) {
                makeJSONRequest(context,attendanceUrl,attendanceList ,"attendance");
                Toast.makeText(context, "Send Data", Toast.LENGTH_SHORT).show();

            }

            if (!marksList.equals("0")) {
                makeJSONRequest(context,marksUrl,marksList,"marks");
                Toast.makeText(context, "Send Data", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * check picks the POST field name and decides which preference file is cleared on success.
     */
    private void makeJSONRequest(final Context context, String url , final String object, final String check) {

        Log.d("Object",object);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject object = new JSONObject(response);

                    String status  = object.getString("status");

                    if (check.equals("attendance")) {
                        // Nothing is cleared on "error", so the queued list is sent again on the
                        // next connectivity change. The same holds for HTTP errors and unparsable
                        // replies.
                        if (status.equals("error")) {

                        } else if (status.equals("success")) {

                            SharedPreferences sharedPreferences = context.getSharedPreferences("attendanceList", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // clear() empties the whole file, including the stored attendance
                            // "url".
                            editor.clear();
                            editor.apply();


                        }
                    }else if (check.equals("marks")){
                        if (status.equals("error")) {

                        } else if (status.equals("success")) {

                            SharedPreferences sharedPreferences = context.getSharedPreferences("marksList", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.apply();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {


            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();

                // Attendance is posted as "data" and marks as "data_to_store". Any other check
                // value sends no parameters.
                if (check.equals("attendance")) {
                    SharedPreferences queued = context.getSharedPreferences("attendanceList", Context.MODE_PRIVATE);
                    params.put("data", object);
                    params.put("type", queued.getString("type", "s"));
                    params.put("date_ad", queued.getString("date_ad", ""));
                }else if (check.equals("marks")){
                    params.put("data_to_store",object.toString());
                }
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        // The request is only queued here, so onReceive returns before any reply arrives.
        AppController.getInstance().addToRequestQueue(strReq, "VOLLEY");

    }
}
