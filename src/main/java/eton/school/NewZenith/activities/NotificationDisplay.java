package eton.school.NewZenith.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.NotificationDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.NotificationListAdapter;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen lists notifications. It fetches them when online and otherwise falls back to the
 * last successful response cached under "notification".
 */
public class NotificationDisplay extends AppCompatActivity {

    private ListView listViewNotification;
    private AlertDialog alertDialog;

    private String url = URLS.notification_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppUtills appUtills = new AppUtills(this);

        listViewNotification = findViewById(R.id.listViewNotification);

        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        // Missing login values default to "0", which gives a URL ending in "0/0".
        String userId = sharedPreferences.getString("userId", "0");
        String role = sharedPreferences.getString("role", "0");

        SharedPreferences sharedPreferencesNotification = getSharedPreferences("notification", MODE_PRIVATE);
        String notification = sharedPreferencesNotification.getString("notification","0");

        // For example, userId "12" and role "teacher" give notification_url + "12/teacher".
        String finalUrl = url + userId + "/" + role;

        Log.d("finalURl",finalUrl);
        if (!appUtills.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.noInternet, Toast.LENGTH_SHORT).show();
            // "0" means no cached response. Offline with no cache, only the toast appears and the
            // list stays empty.
            if (!notification.equals("0")){


                try {

                    JSONObject jsonObject = new JSONObject(notification);
                    fillJsonData(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        } else {
            makeJsonRequest(finalUrl);
        }

    }

    private void makeJsonRequest(String url) {
        // The loading dialog stays up until the response or error callback dismisses it.
        alertDialog = new SpotsDialog(this, R.style.CustomLoading);
        alertDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Only a "success" reply is cached and resets "unread_notifications"
                            // in the login preferences to "0". Any other status keeps the old
                            // cache.
                            if (response.getString("status").equals("success")) {

                                fillJsonData(response);

                                SharedPreferences sharedPreferences = getSharedPreferences("notification", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // The whole response is stored, so fillJsonData can read it
                                // offline in the same format.
                                editor.putString("notification", response.toString());
                                editor.apply();

                                SharedPreferences sharedPreferencesLogin = getSharedPreferences("login", MODE_PRIVATE);
                                SharedPreferences.Editor editorLogin = sharedPreferencesLogin.edit();
                                editorLogin.putString("unread_notifications", "0");
                                editorLogin.apply();

                                alertDialog.dismiss();
                            } else {
                                Toast.makeText(NotificationDisplay.this, R.string.noData, Toast.LENGTH_SHORT).show();
                            }
                            alertDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NotificationDisplay.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();

            }
        });


        AppController.getInstance().addToRequestQueue(jsonObjReq, "TAG JSON");

    }

    /**
     * Expects a "data" array of objects, each with id, message_subject, message, is_active, date
     * and time. Any missing key throws and aborts the whole list, so the adapter is not replaced.
     */
    public void fillJsonData(JSONObject response) {

        try {

            JSONArray jsonArrayData = response.getJSONArray("data");

            // An empty array only shows a toast and leaves any earlier adapter in place.
            if (jsonArrayData.length() == 0) {
                Toast.makeText(this, "No notifications found", Toast.LENGTH_SHORT).show();
            } else {
                List<NotificationDto> listNotificationDto = new ArrayList<>();
                for (int i = 0; i < jsonArrayData.length(); i++) {

                    JSONObject item = jsonArrayData.getJSONObject(i);
                    String id, title, isViewed, content, date, time;

                    id = item.getString("id");
                    title = item.getString("message_subject");
                    content = item.getString("message");
                    isViewed = item.getString("is_active");
                    date = item.getString("date");
                    time = item.getString("time");


                    NotificationDto notDto = new NotificationDto();
                    // Numbers are 1-based display positions, so the first item gets 1.
                    notDto.setNumber(i + 1);
                    notDto.setId(id);
                    notDto.setTitle(title);
                    notDto.setContent(content);
                    notDto.setStatus(isViewed);
                    notDto.setDate(date);
                    notDto.setTime(time);

                    listNotificationDto.add(notDto);
                }

                listViewNotification.setAdapter(new NotificationListAdapter(this, listNotificationDto));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
