/*
 * Shows photo albums from the server in a grid, using the first image's thumbnail for each album,
 * and opens the tapped album's full-size images in GalleryActivity. With a network connection,
 * onCreate starts a Volley GET. A "success" response is saved in the "galleryImages" preferences
 * and then passed to fillJsonData. Offline, the last saved response is read back and goes through
 * the same fillJsonData path. fillJsonData builds one GalleryDto per album and sets the grid
 * adapter, and onItemClick reads the DTO's image array to collect the full-size URLs.
 */
package eton.school.NewZenith.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.GalleryDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.GalleryImageAdapter;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gallery extends AppCompatActivity implements AdapterView.OnItemClickListener{

    private GridView gridView;
    private SpotsDialog alertDialog;
    List<GalleryDto> galleryDtoList=new ArrayList<GalleryDto>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        gridView=findViewById(R.id.gridViewGallery);

        AppUtills utills=new AppUtills(this);

        // Offline path: the default "0" is not a JSON object, so when nothing was ever saved the
        // constructor throws, only the stack trace is printed, the grid stays empty and the toast
        // still shows.
        if(!utills.isNetworkAvailable(this))
        {
            SharedPreferences sharedPreferences=getSharedPreferences("galleryImages",Context.MODE_PRIVATE);
                try {
                    fillJsonData(new JSONObject(sharedPreferences.getString("galleryImages","0")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            Toast.makeText(this,R.string.noInternet,Toast.LENGTH_SHORT).show();
        }
        else
            makeJSONRequest(URLS.getPhotoGallery_url);
        // Set in both branches, so albums rebuilt from the cache can be tapped as well.
        gridView.setOnItemClickListener(this);
    }

    private void makeJSONRequest(String url) {
        // Each request creates a new loading dialog in the field; both the success and the error
        // listener dismiss it.
        alertDialog = new SpotsDialog(this, R.style.CustomLoading);
        alertDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a "success" status replaces the cache and the grid. Any other status
                    // keeps the previously saved response and shows a toast.
                    if(response.getString("status").equals("success")) {
                        SharedPreferences sharedPreferences=getSharedPreferences("galleryImages",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        // The whole response is stored as text, so the offline path rebuilds
                        // exactly the same JSONObject and parses it with the same method.
                        editor.putString("galleryImages",response.toString());
                        editor.apply();
                        fillJsonData(response);
                        alertDialog.dismiss();
                    }
                    else {
                        Toast.makeText(Gallery.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                }  catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Gallery.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }


        });

        // Queued on the application-wide Volley queue under the tag "VOLLEY"; Volley delivers both
        // callbacks on the main thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq,"VOLLEY");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled=true;
        switch (item.getItemId()){
            // CLEAR_TOP finishes the activities above an existing MainActivity in the task instead
            // of stacking another copy on top.
            case R.id.home:
                Intent intent=new Intent(this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                // Items not handled here fall through to the superclass, whose answer becomes the
                // return value.
                handled=super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void fillJsonData(JSONObject response){
        Log.d("RESPONSE",response.toString());
        try {
            // A fresh list on every call, so the adapter holds only the albums of this response.
            List<GalleryDto> galleryDtoList=new ArrayList<>();
            JSONObject c;
            String title,thumb_url;
            JSONArray jsonArrayImage,jsonArrayData;
            jsonArrayData=response.getJSONArray("data");
            // An empty "data" array only shows a toast; the adapter is not replaced, so the grid
            // keeps whatever it already showed.
            if(jsonArrayData.length()==0)
                Toast.makeText(Gallery.this,"No data found",Toast.LENGTH_SHORT).show();
            else {
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    c = jsonArrayData.getJSONObject(i);
                    title = c.getString("title");
                    jsonArrayImage = c.getJSONArray("images");
                    // The first image supplies the thumbnail. An album whose "images" array is
                    // empty throws here, which ends the loop before the adapter is set, so no
                    // albums from this response are shown.
                    thumb_url = jsonArrayImage.getJSONObject(0).getString("thumbnail_url");
                    // The full images array is kept on the DTO so that onItemClick can read the
                    // original URLs later without another request.
                    GalleryDto galleryDto = new GalleryDto(jsonArrayImage, title, thumb_url);
                    galleryDtoList.add(galleryDto);
                }
                gridView.setAdapter(new GalleryImageAdapter(this, galleryDtoList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the grid adapter to return the GalleryDto for that position.
        GalleryDto galleryDto=(GalleryDto)parent.getItemAtPosition(position);
        ArrayList<String>imageList=new ArrayList<>();
        JSONArray image=galleryDto.getArray();
        String imageUrl;
        // An image without "original_image_url" is only logged and skipped. For example, three
        // images with one missing key give a list of two URLs.
        for(int i=0;i<image.length();i++){
            try {
                imageUrl=image.getJSONObject(i).getString("original_image_url");
                imageList.add(imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent=new Intent(this,GalleryActivity.class);
        // GalleryActivity receives the URL list under the extra key "myList".
        intent.putStringArrayListExtra("myList",imageList);
        startActivity(intent);
    }
}
