/*
 * Lists upcoming school events from the server in a ListView and opens a detail dialog when one is
 * tapped. Online, the JSON reply is shown, and on success it is also stored as text under
 * "upEvents" so that an offline start can rebuild the same list; offline with nothing stored, the
 * list stays empty. Events travel in AssignmentDto objects whose fields are reused: file holds the
 * title, uploadDate the date, downloadLink the venue and subject the description. onItemClick
 * reads them back with the same mapping.
 */
package eton.school.NewZenith.activities;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.AssignmentDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.DownloadAdapter;
import eton.school.NewZenith.fragments.fragments.DialogAssignment;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpComingEvents extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    private SpotsDialog alertDialog;
    private ListView listViewEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_events);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listViewEvents = findViewById(R.id.listViewEvents);
        // The network check picks the source; offline, the stored copy is the only source, and the
        // value "0" means nothing was saved.
        if (AppUtills.isNetworkAvailable(this))
        {
            String url = URLS.getUpComingEvents_url;
            makeJSONRequest(url);
        }
        else
        {
            Toast.makeText(this, R.string.noInternet, Toast.LENGTH_SHORT).show();
            SharedPreferences sharedPreferences = getSharedPreferences("upEvents", MODE_PRIVATE);
            String data = sharedPreferences.getString("upEvents", "0");

            if (!data.equals("0"))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    fillJsonData(jsonObject);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        listViewEvents.setOnItemClickListener(this);
    }

    /**
     * Fetches events with GET through the shared AppController queue, showing a loading dialog
     * meanwhile.
     */
    private void makeJSONRequest(String url)
    {
        alertDialog = new SpotsDialog(this, R.style.CustomLoading);
        alertDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            String status = response.getString("status");
                            // Only a "success" reply is shown and cached, so a failed reply never
                            // overwrites a stored good one.
                            if (status.equals("success"))
                            {
                                fillJsonData(response);
                                //caching the events for offline use
                                SharedPreferences sharedPreferences = getSharedPreferences("upEvents", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // String.valueOf yields the JSON text, which onCreate parses back
                                // with new JSONObject when offline.
                                editor.putString("upEvents", String.valueOf(response));
                                editor.apply();
                            }
                            else
                            {
                                Toast.makeText(UpComingEvents.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                            alertDialog.dismiss();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(final VolleyError error)
            {
                //show error dialog
                Toast.makeText(UpComingEvents.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, "VOLLEY");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // Items are the AssignmentDto objects handed to DownloadAdapter in fillJsonData.
        AssignmentDto assignmentDto = (AssignmentDto) parent.getItemAtPosition(position);
        String title = assignmentDto.getFile();
        String venue = assignmentDto.getDownloadLink();
        String date = assignmentDto.getUploadDate();
        String desc = assignmentDto.getSubject();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Arguments go in the order title, date, description, venue, then the type string
        // "events".
        new DialogAssignment(UpComingEvents.this, title, date, desc, venue, "events").show(fragmentManager, "alert");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void fillJsonData(JSONObject response)
    {
        try
        {
            JSONArray jsonArrayData = response.getJSONArray("data");
            if (jsonArrayData.length() == 0)
            {
                Toast.makeText(UpComingEvents.this, "No data found", Toast.LENGTH_SHORT).show();
            }
            else
            {
                ArrayList<AssignmentDto> listEvents = new ArrayList<AssignmentDto>();
                for (int i = 0; i < jsonArrayData.length(); i++)
                {
                    JSONObject eventObject = jsonArrayData.getJSONObject(i);
                    String title = eventObject.getString("title");
                    String desc = eventObject.getString("description");

                    String fullDate = eventObject.getString("from_bs");
                    String venue = eventObject.getString("venue");

                    //to replace unnecessary br tags in the string.
                    desc = desc.replace("<br>", "");

                    AssignmentDto assignmentDto = new AssignmentDto();
                    // Numbers start at 1, so the third event in the array gets 3.
                    assignmentDto.setNumber(i + 1);
                    assignmentDto.setFile(title);
                    assignmentDto.setUploadDate(fullDate);
                    assignmentDto.setDownloadLink(venue);
                    assignmentDto.setSubject(desc);

                    listEvents.add(assignmentDto);
                }
                DownloadAdapter adapter = new DownloadAdapter(UpComingEvents.this, listEvents);
                listViewEvents.setAdapter(adapter);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
