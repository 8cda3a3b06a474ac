/*
 * Shows a school bus's current position on a Google map, either for a selected child or, for the
 * "admin" and "superadmin" roles, through a separate endpoint. onCreate loads the stored users and
 * picks the endpoint from the role saved in the "login" preferences. Each successful server
 * response stores lat and lon in fields and then requests the map asynchronously; onMapReady reads
 * those fields, looks up a street address, and draws a marker there. The refresh button, a spinner
 * selection and a Timer started in onResume all call doServerRequest, and the timer repeats every
 * 15 seconds until onPause cancels it.
 */
package eton.school.NewZenith.fragments.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.Permissions;
import eton.school.NewZenith.utils.URLS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LocateMyBus extends Fragment implements AdapterView.OnItemSelectedListener,OnMapReadyCallback{

    private SupportMapFragment mapFragment;
    private TextView textViewBusNumber,textViewDriverNumber;
    /**
     * Kept between responses, so when no address is found the marker title keeps the previous
     * address.
     */
    String addressBus;
    private Spinner spinnerChild;
    private RelativeLayout relative;
    /**
     * Written by each successful response and read later by onMapReady, so the map always uses the
     * last position received.
     */
    private String lat,lon,avgSpeed;
    private LoginDto loginDto;
    private List<LoginDto> loginDtoList;
    private List<String> nameList = new ArrayList<>();
    private View rootView;
    private AlertDialog alertDialog;
    private String url;
    private ImageButton imageButtonRefresh;
    private Timer autoUpdate;
    private Permissions permissions = new Permissions();
    List<Address> addressListBus;
    private AppUtills connector;
    private String role;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connector = new AppUtills(getActivity());
        // Permissions are requested up front; onMapReady draws the marker only if both location
        // permissions were granted.
        permissions.verifyMapPermissions(getActivity());
        LoginDataBaseHandler handler = new LoginDataBaseHandler(getActivity());
        loginDtoList = handler.getAllUserDetails();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // A missing role defaults to "0", which selects the parent endpoint.
        role = sharedPreferences.getString("role","0");
        if(role.equals("admin") || role.equals("superadmin")){
            url = URLS.vechicle_url_teacher;
        }
        else {
            url = URLS.vehicle_url;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_locate_my_bus,container,false);

        initializeUIElemets();
        // For admin roles the picker is hidden, so doServerRequest uses the first stored user's
        // id.
        if(role.equals("admin") || role.equals("superadmin")){
            spinnerChild.setVisibility(View.GONE);
            relative.setVisibility(View.GONE);
        }
        else {
            if(loginDtoList.size()==1){
                spinnerChild.setVisibility(View.GONE);
                relative.setVisibility(View.GONE);
            }
            else if(loginDtoList.size()>1){
                nameList.clear();
                for(int i =0;i<loginDtoList.size();i++){
                    LoginDto loginDto = loginDtoList.get(i);
                    String name = loginDto.getName();
                    nameList.add(name);
                }
                String arrayChild[] = new String[nameList.size()];
                nameList.toArray(arrayChild);

                ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item );

                childAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                spinnerChild.setAdapter(childAdapter);
                for (int i = 0; i < arrayChild.length; i++) {
                    childAdapter.add(arrayChild[i]);
                }
            }
        }
        // With a visible spinner the first request comes from the selection listener; with a
        // hidden spinner it is made directly.
        if(spinnerChild.getVisibility() == View.VISIBLE){
            spinnerChild.setOnItemSelectedListener(this);
        }
        else if(spinnerChild.getVisibility() == View.GONE){
            doServerRequest();
        }

        imageButtonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doServerRequest();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new Timer is made on each resume because a cancelled Timer cannot schedule again.
        autoUpdate = new Timer();
        // The first run comes 15000 ms after resume and repeats every 15000 ms. TimerTask runs on
        // the timer's background thread, so the request is posted to the UI thread because it
        // touches views and shows a dialog.
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Change interval when needed
                        doServerRequest();
                    }
                });
            }
        }, 15 * 1000, 15 * 1000);
    }

    @Override
    public void onPause() {
        // Stops polling while the fragment is not in the foreground; onResume starts a new timer.
        autoUpdate.cancel();
        super.onPause();
    }

    private void initializeMap(){
        // Each call results in one onMapReady callback, which redraws the map from the current lat
        // and lon.
        mapFragment.getMapAsync(this);
    }

    private void initializeUIElemets() {
        textViewBusNumber = rootView.findViewById(R.id.textViewVehicleNumberLocateBus);
        textViewDriverNumber = rootView.findViewById(R.id.textViewDriverNumberLocateBus);
        spinnerChild = rootView.findViewById(R.id.spinnerChildVeh);
        relative = rootView.findViewById(R.id.relativePrimary);
        imageButtonRefresh = rootView.findViewById(R.id.buttonRefresh);
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
    }

    /**
     * Every call shows a new loading dialog and stores it in alertDialog, so callbacks dismiss the
     * most recently shown one.
     */
    private void makeJSONRequest(String url){
        alertDialog = new SpotsDialog(getActivity(),R.style.CustomLoading);
        alertDialog.show();
        String tag_json_obj = "tag";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                try {
                    String status = response.getString("status");
                    if(status.equals("success")){

                        // Unlike the library response, "data" here is a JSON object itself rather
                        // than a string.
                        JSONObject jsonObject = response.getJSONObject("data");

                        lat = jsonObject.getString("lat");
                        lon = jsonObject.getString("lng");
                        String busNumber = jsonObject.getString("number_plate");
                        String driverNumber = jsonObject.getString("driver_number");
                        avgSpeed = jsonObject.getString("average_speed");

                        // A JSON null comes back as the text "null", which means no position is
                        // known, so the map and labels are left unchanged.
                        if(lat.equals("null") || lon.equals("null")){
                            Toast.makeText(getActivity(), "Something went wrong! Please try again.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            initializeMap();
                            textViewBusNumber.setText("Bus No: "+busNumber);
                            textViewDriverNumber.setText("Driver's No: "+driverNumber);
                        }
                    }
                    else if(status.equals("error")){
                        Toast.makeText(getActivity(), "Not assigned for transportation", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after every status branch; the catch block below dismisses it on a
                    // parse failure.
                    alertDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertDialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong! Please try again.", Toast.LENGTH_SHORT).show();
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        doServerRequest();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void doServerRequest() {
        int position;
        // position is needed only to index the spinner's user; a hidden spinner always means the
        // first stored user.
        if(spinnerChild.getVisibility() == View.VISIBLE){
            position = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(position);
        }
        else if(spinnerChild.getVisibility() == View.GONE){
            loginDto = loginDtoList.get(0);
        }

        String childId = Integer.toString(loginDto.getId());
        // url is the endpoint chosen by role in onCreate.
        String finalUrl = url + childId;

        // Unlike the library screen, nothing is cached here, so offline only a message is shown.
        if(!connector.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
        }
        else {
            makeJSONRequest(finalUrl);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Reverse geocoding asks for one result; an IOException leaves addressBus as it was and
        // the marker is still drawn.
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            addressListBus = geocoder.getFromLocation(
                    Double.parseDouble(lat),Double.parseDouble(lon), 1);
            // The geocoder may find no address for the position
            if (addressListBus != null && !addressListBus.isEmpty()) {
                addressBus = addressListBus.get(0).getAddressLine(0);
                Log.d("ADDRESS",addressBus);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both the fine and coarse permissions are required; without either, nothing is drawn.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            MarkerOptions markerOptions = new MarkerOptions().
                    position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))).
                    title(addressBus).snippet("");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
            // Clearing first keeps only the newest marker on the map after each refresh.
            googleMap.clear();
            googleMap.addMarker(markerOptions);

            // Zoom 17 centres the camera closely on the bus position.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))).zoom(17).build();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // Also shows the device's own location layer, which needs the permissions checked
            // above.
            googleMap.setMyLocationEnabled(true);
        }
    }
}
