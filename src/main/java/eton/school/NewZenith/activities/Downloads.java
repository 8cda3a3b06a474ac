/*
 * Lists files the school offers for download. When online it fetches the list through Volley and
 * caches the raw response under the "downloads" preferences; when offline it shows a toast and
 * rebuilds the list from that cache. fillJsonData turns each "data" entry into an AssignmentDto,
 * numbered from 1, and installs a DownloadAdapter on the list. Tapping a row opens a
 * DialogAssignment built from that row's file name, date and link.
 */
package eton.school.NewZenith.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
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

/**
 * The activity is its own item-click listener, so row taps come back to onItemClick.
 */
public class Downloads extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView listViewDownload;
    //Dialog
    private SpotsDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Looked up before loading, because fillJsonData sets the adapter on this list.
        listViewDownload = findViewById(R.id.listViewDownloads);

        AppUtills connection = new AppUtills(this);

        // Offline path: the toast is shown and the cache is tried. The "0" default means nothing
        // was ever cached, so the list stays empty.
        if (!connection.isNetworkAvailable(this)){
            Toast.makeText(this, R.string.noInternet, Toast.LENGTH_SHORT).show();
            SharedPreferences pref = getSharedPreferences("downloads", MODE_PRIVATE);
            String jsonString = pref.getString("downloads", "0" );
            if (!jsonString.equals("0")){
                try {
                    JSONObject jObj = new JSONObject(jsonString);
                    fillJsonData(jObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            makeJSONRequest(URLS.getDownloads_url);
        }

        listViewDownload.setOnItemClickListener(this);
    }

    private void makeJSONRequest(String url) {
        //Dialog
        alertDialog = new SpotsDialog(this, R.style.CustomLoading);
        alertDialog.show();

        // Making JSON Object request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        fillJsonData(response);

                        SharedPreferences pref = getSharedPreferences("downloads", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // The whole response is stored, so the offline path can pass it straight
                        // back to fillJsonData.
                        editor.putString("downloads", String.valueOf(response));
                        editor.apply();

                    } else {
                        Toast.makeText(Downloads.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure is reported as a connection problem, and the dialog is
                // closed.
                Toast.makeText(Downloads.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, "VOLLEY");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The blur flag is added to this window before the dialog opens and is not cleared here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // The cast holds because the adapter is built from AssignmentDto objects in fillJsonData.
        AssignmentDto assignmentDto = (AssignmentDto)parent.getItemAtPosition(position);
        String book = assignmentDto.getFile();
        String dwnLink = assignmentDto.getDownloadLink();
        String date = assignmentDto.getUploadDate();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Passes an empty string in the fourth position and "downloads" as the last argument. The
        // local name shadows the loading dialog field.
        DialogAssignment alertDialog = new DialogAssignment(Downloads.this, book, date, "", dwnLink, "downloads");
        alertDialog.show(fragmentManager, "alert");
    }

    private void fillJsonData(JSONObject response){
        try {
            JSONArray jsonArrayData = response.getJSONArray("data");
            // An empty array only shows a toast and leaves any existing adapter in place.
            if (jsonArrayData.length() == 0) {
                Toast.makeText(Downloads.this, "No data found", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<AssignmentDto> listDownloads = new ArrayList<>();

                // Each entry must have "filename", "download_link" and "uploaded_at"; a missing
                // key throws and the adapter is never set.
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject c = jsonArrayData.getJSONObject(i);
                    final String fileName = c.getString("filename");
                    final String downLink = c.getString("download_link");
                    final String fullDate = c.getString("uploaded_at");

                    AssignmentDto assignmentDto = new AssignmentDto();
                    // Numbering is 1-based, so the first entry is shown as 1.
                    assignmentDto.setNumber(i + 1);
                    assignmentDto.setFile(fileName);
                    assignmentDto.setUploadDate(fullDate);
                    assignmentDto.setDownloadLink(downLink);

                    listDownloads.add(assignmentDto);
                }

                DownloadAdapter downloadAdapter = new DownloadAdapter(Downloads.this, listDownloads);
                listViewDownload.setAdapter(downloadAdapter);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
}
