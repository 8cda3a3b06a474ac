/*
 * Shows the school's about-us text, address, contact buttons and a map pin. On start it fetches
 * the details as JSON through Volley when the network is up and caches the raw response in the
 * "aboutUs" shared preferences; when offline it replays the cached copy instead. Both paths go
 * through parseJson, which fills the text views and stores the coordinates, links, email and phone
 * in fields. The click handlers and onMapReady read those fields later, so they rely on parseJson
 * having run first. The map is only requested when both coordinates are present. onMapReady then
 * reverse-geocodes the point to title a rose marker and zooms the camera onto it.
 */
package eton.school.NewZenith.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.Permissions;
import eton.school.NewZenith.utils.URLS;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the five contact buttons and its own map callback, so
 * onClick and onMapReady both run against the fields set by parseJson.
 */
public class AboutUs extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    private ImageButton imageButtonWeb, imageButtonPhone, imageButtonEmail, imageButtonFacebook, imageButtonTwitter;
    /**
     * All six values are copied as strings from the response's "data" object; lat and lng are only
     * turned into doubles inside onMapReady.
     */
    private String lng, lat, fbLink, twLink, email, phone;
    private CustomTextView textViewAboutUs, textViewAddress;
    private RelativeLayout relative;
    private ImageView imageViewLocation;
    private AppUtills connection;
    private Toolbar toolbar;
    /**
     * The same helper asks for map permissions at start-up and for the phone permission when the
     * call button is pressed.
     */
    private Permissions permissions = new Permissions();
    //Google Maps
    private SupportMapFragment mapFragment;
    //Geo-encoding
    String addressBus;
    /**
     * Holds at most one entry, because getFromLocation is asked for a single result.
     */
    List<Address> addressListBus;

    //Dialog
    private SpotsDialog alertDialog;

    // App Indexing API client
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Views must be looked up before the toolbar is installed and before the listeners below
        // are attached, since all of these use the fields assigned here.
        initializeUIElements();
        setSupportActionBar(toolbar);

        connection = new AppUtills(AboutUs.this);

        // Location permissions are requested early; onMapReady later draws the marker only if both
        // location permissions are granted by then.
        permissions.verifyMapPermissions(this);

        // Online, fresh data is fetched. Offline, the string saved by the last successful response
        // is used, and the default "0" means nothing was ever cached, so parseJson is not called.
        if (connection.isNetworkAvailable(this)){
            makeJSONRequest(URLS.getAboutUs_url);
        }else{
            SharedPreferences pref = getSharedPreferences("aboutUs", MODE_PRIVATE);
            String jsonString = pref.getString("aboutUs", "0" );
            if (!jsonString.equals("0")){
                try {
                    // The cached text is the whole response written with String.valueOf, so it has
                    // the same "status"/"data" shape that parseJson expects.
                    JSONObject jObj = new JSONObject(jsonString);
                    parseJson(jObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //On click listeners
        imageButtonWeb.setOnClickListener(this);
        imageButtonPhone.setOnClickListener(this);
        imageButtonEmail.setOnClickListener(this);
        imageButtonFacebook.setOnClickListener(this);
        imageButtonTwitter.setOnClickListener(this);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    public void initializeUIElements(){
        textViewAboutUs = findViewById(R.id.textViewAboutUs);
        textViewAddress = findViewById(R.id.textViewAddress);
        imageButtonWeb = findViewById(R.id.imageButtonWeb);
        imageButtonPhone = findViewById(R.id.imageButtonPhone);
        imageButtonEmail = findViewById(R.id.imageButtonEmail);
        imageButtonFacebook = findViewById(R.id.imageButtonFb);
        imageButtonTwitter = findViewById(R.id.imageButtonTw);
        // The map is a fragment, so it is found through the support fragment manager rather than
        // findViewById.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapViewAboutUs);
        relative = findViewById(R.id.relativeContacts);
        imageViewLocation = findViewById(R.id.imageViewLocation);
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * Shows a loading dialog and issues a GET. A "success" status is parsed and cached, and any
     * other status shows a toast. The dialog is closed by whichever listener Volley calls.
     */
    private void makeJSONRequest(String url) {
        //Dialog
        alertDialog = new SpotsDialog(this, R.style.CustomLoading);
        alertDialog.show();

        // Making JSON Object request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response with no "status" key throws here and goes to the catch below.
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        parseJson(response);
                        SharedPreferences pref = getSharedPreferences("aboutUs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // The full response is stored, not just "data", so the offline path can
                        // hand it straight back to parseJson.
                        editor.putString("aboutUs", String.valueOf(response));
                        editor.apply();
                    } else {
                        Toast.makeText(AboutUs.this, "Something went wrong !", Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AboutUs.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();

                alertDialog.dismiss();
            }
        });

        // Queued on the app-wide request queue with an empty tag.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    /**
     * Reads every key from the nested "data" object in order. A missing key throws and skips all
     * the lines after it, so for example a missing "email" also leaves phone unset.
     */
    public void parseJson(JSONObject response){
        // The contacts block is made visible before parsing, so it shows even if a key turns out
        // to be missing.
        relative.setVisibility(View.VISIBLE);

        try{
            JSONObject objectData = response.getJSONObject("data");
            String aboutUs = objectData.getString("about_us");
            String address = objectData.getString("address");
            //Latitude & Longitude
            lat = objectData.getString("lat");
            lng = objectData.getString("lng");
            fbLink = objectData.getString("facebook_link");
            twLink = objectData.getString("twitter_link");
            email = objectData.getString("email");
            phone = objectData.getString("phone_number");

            textViewAboutUs.setText(aboutUs);

            // The location icon and the address text are only shown for a non-empty address.
            if (!address.equals("")){
                imageViewLocation.setVisibility(View.VISIBLE);
                textViewAddress.setText(address);
            }
            // The map is loaded only when both coordinates are non-empty, because onMapReady
            // parses them with Double.parseDouble.
            if (lat.equals("") || lng.equals("")){
                Toast.makeText(AboutUs.this, "No latitude or longitude defined", Toast.LENGTH_SHORT).show();
            }else {
                //Load the map fragment
                mapFragment.getMapAsync(AboutUs.this);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        // Picks the action from the id of the tapped button.
        switch (view.getId()){
            case R.id.imageButtonWeb:
                if (connection.isNetworkAvailable(this)){
                    // The website opens in whatever app handles ACTION_VIEW, and only when a
                    // network is available.
                    final String web = "http://www.school.example";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(web));
                    startActivity(i);
                }else
                    Toast.makeText(AboutUs.this, "No internet connection", Toast.LENGTH_SHORT).show();

                break;
            case R.id.imageButtonPhone:
                // Whatever the permission helper does, the call goes ahead only if CALL_PHONE is
                // granted at the moment of the check below.
                permissions.verifyPhonePermissions(this);
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // With phone "12345" the URI becomes "tel:12345". ACTION_CALL places the call
                    // directly rather than opening the dialer.
                    final String number = "tel:" + phone;
                    Log.d("PHONE", phone);
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                    phoneIntent.setData(Uri.parse(number));
                    startActivity(phoneIntent);
                }
                break;
            case R.id.imageButtonEmail:
                if (connection.isNetworkAvailable(AboutUs.this)){
                    // EXTRA_EMAIL takes an array of addresses, so the single school email is
                    // wrapped in a one-element array.
                    String[] To = {email};
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, To);
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // Opening through a chooser lets the user pick the mail app; if none can
                        // handle the intent, the catch shows a toast.
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        // The activity closes once the chooser is shown, so returning from the
                        // mail app lands on the previous screen.
                        finish();
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                    }
                }else
                    Toast.makeText(AboutUs.this, "No internet connection", Toast.LENGTH_SHORT).show();
                break;
            case R.id.imageButtonFb:
                if (connection.isNetworkAvailable(AboutUs.this)){
                    // An empty link means the school gave no Facebook page, so a toast is shown
                    // instead of an intent.
                    if (fbLink.equals("")){
                        Toast.makeText(AboutUs.this, "No facebook account added by school", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent fbIntent = new Intent(Intent.ACTION_VIEW);
                        fbIntent.setData(Uri.parse(fbLink));
                        try {
                            startActivity(Intent.createChooser(fbIntent, "Open Facebook"));
                            finish();
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(this, "There is no facebook client installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(AboutUs.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imageButtonTw:
                if (connection.isNetworkAvailable(AboutUs.this)){
                    // Same handling as Facebook: an empty link gets a toast, otherwise a chooser
                    // opens and this activity finishes.
                    if (twLink.equals("")){
                        Toast.makeText(AboutUs.this, "No twitter account added by school", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent twIntent = new Intent(Intent.ACTION_VIEW);
                        twIntent.setData(Uri.parse(twLink));
                        try {
                            startActivity(Intent.createChooser(twIntent, "Open Twitter"));
                            finish();
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(this, "There is no twitter client installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(AboutUs.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Called when the map is ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        //GEOCODING
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // Reverse geocoding asks for at most one address. If it throws IOException, addressBus
            // keeps its earlier value, which is null on first use, and the marker gets that as its
            // title.
            addressListBus = geocoder.getFromLocation(
                    Double.parseDouble(lat), Double.parseDouble(lng), 1
            );
            // The geocoder may find no address for the coordinates
            if (addressListBus != null && !addressListBus.isEmpty()) {
                addressBus = addressListBus.get(0).getAddressLine(0);

                Log.d("ADDRESS", addressBus);
            }
        }catch (IOException e){
            e.printStackTrace();
        }

        // The marker, the camera move and the my-location layer are all set up only when both fine
        // and coarse location are granted. setMyLocationEnabled needs that permission.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        //Put a color in the marker
        MarkerOptions marker = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                .title(addressBus);
        // Rose hue distinguishes the school pin from the default red marker.
        marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
        googleMap.addMarker(marker);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))      // Sets the center of the map to center of the school
                .zoom(17)
                .build();                   // Sets the zoom

        //Select the type of map: MAP_TYPE_NORMAL gives the normal streets one
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The camera animates to zoom 17, a close street-level view centred on the school
        // coordinates.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        googleMap.setMyLocationEnabled(true);
        }
    }
}
