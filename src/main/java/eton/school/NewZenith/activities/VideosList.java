/*
 * Shows a list of videos in two chained network steps. A server call made at launch returns a
 * playlist id, and that id is then used to ask the YouTube Data API for the playlist's items. The
 * items are turned into VideoDto objects and handed to VideoListAdapter on the list. Tapping a row
 * opens the Videos screen with that row's video id. The loading dialog covers only the first call,
 * and the dialog field is shared between makeJSONRequest and its callbacks.
 */
package eton.school.NewZenith.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.VideoDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.VideoListAdapter;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosList extends AppCompatActivity implements
        AdapterView.OnItemClickListener {

    private ListView listViewVideos;
    /**
     * A new dialog is created on each makeJSONRequest call, and both callbacks of that request
     * dismiss it.
     */
    private SpotsDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listViewVideos = findViewById(R.id.videoList);

        // With no connection, only a toast is shown and no request is made, so the list stays
        // empty; the click listener below is still attached.
        if (AppUtills.isNetworkAvailable(VideosList.this) == false) {
            Toast.makeText(VideosList.this, R.string.noInternet,
                    Toast.LENGTH_SHORT).show();
        } else {
            makeJSONRequest(URLS.getVideoId_url);
        }

        listViewVideos.setOnItemClickListener(this);

    }// end of on create method

    private void makeJSONRequest(String url) {
        // The dialog is assigned before the request is queued, so it already exists when either
        // Volley callback, delivered on the main thread, dismisses it.
        alertDialog = new SpotsDialog(VideosList.this, R.style.CustomLoading);
        alertDialog.show();

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Parsing runs first and catches its own JSONException, so the dismiss below is
                // still reached when the body is malformed. Parsing may queue the second request,
                // which runs after the dialog is gone.
                parseJsonFromServer(response);
                alertDialog.dismiss();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure for this request shows the same check-internet message and
                // closes the dialog.
                Toast.makeText(VideosList.this,
                        R.string.checkInternet, Toast.LENGTH_SHORT)
                        .show();
                alertDialog.dismiss();
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "VOLLEY");
    }

    /**
     * Fetches the playlist items with no loading dialog; a failure only shows a toast and leaves
     * the list as it was.
     */
    private void makeYoutubeRequest(String url) {

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                fillJsonData(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(VideosList.this,
                        R.string.checkInternet, Toast.LENGTH_SHORT)
                        .show();

            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "VOLLEY");
    }

    /**
     * Expects a body such as {"status":"success","data":{"youtube_playlist_id":...}}. A
     * non-success status shows the check-internet toast, and an empty data object shows "No data
     * found". A missing key throws JSONException, which is only printed, so no second request is
     * made.
     */
    private void parseJsonFromServer(JSONObject response) {
        String status = "";
        JSONObject objectData = null;
        String youtube_playlist_id = "";
        try {
            status = response.getString("status");
            if (status.equals("success")) {

                objectData = response.getJSONObject("data");
                if (objectData.length() == 0) {
                    Toast.makeText(VideosList.this,
                            "No data found", Toast.LENGTH_SHORT)
                            .show();
                } else {

                    youtube_playlist_id = objectData.getString("youtube_playlist_id");
                    String API_KEY = "YOUR_API_KEY";
                    // maxResults=25 caps the reply at 25 items, and no further pages are
                    // requested, so at most 25 videos are listed.
                    String youtubeUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=25&playlistId=" +
                            youtube_playlist_id + "&key=" +
                            API_KEY;

                    makeYoutubeRequest(youtubeUrl);
                }
            } else {
                Toast.makeText(VideosList.this,
                        R.string.checkInternet, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }// end of parseJsonFromServer


    /**
     * Builds one VideoDto per entry of the response's items array, using each entry's snippet. Any
     * JSONException aborts the whole method before setAdapter, so a single malformed item leaves
     * the list unchanged.
     */
    public void fillJsonData(JSONObject response) {
        List<VideoDto> videoList = new ArrayList<>();
        try {

            JSONArray jsonArray = response.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                JSONObject objectSnippet = jsonObject.getJSONObject("snippet");
                String title = objectSnippet.getString("title");
                String url = null;
                String videoId = null;
                String playListId = null;

                // Thumbnail url, playlist id and video id are read only when a thumbnails object
                // is present. Otherwise the row carries just the title, the other three are null,
                // and tapping that row passes a null videoId.
                if(objectSnippet.has("thumbnails")){

                    JSONObject objectThumbnail = objectSnippet.getJSONObject("thumbnails");
                    // Only the "default" thumbnail size is used; if thumbnails lacks it, the
                    // resulting JSONException ends the method.
                    JSONObject objectDefault = objectThumbnail.getJSONObject("default");
                    url = objectDefault.getString("url");
                    playListId = objectSnippet.getString("playlistId");
                    JSONObject objectResource = objectSnippet.getJSONObject("resourceId");
                    videoId = objectResource.getString("videoId");
                }
                VideoDto videoDto = new VideoDto(videoId, url, title, playListId);
                videoList.add(videoDto);

            }

            // A new adapter replaces any earlier one; an empty items array gives an empty list.
            listViewVideos.setAdapter(new VideoListAdapter(VideosList.this, videoList));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object is cast to VideoDto, the type fillJsonData built the list from.
        VideoDto videoDto = (VideoDto) parent.getItemAtPosition(position);
        String videoId = videoDto.getVideoId();
        Intent intent = new Intent(VideosList.this, Videos.class);
        // The video id is the only data passed to the next screen, under the extra key "videoId".
        intent.putExtra("videoId", videoId);
        startActivity(intent);
    }
}
