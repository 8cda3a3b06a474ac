/*
 * Lists the library books loaned to a logged-in child, fetches them from the server and caches
 * each successful response in the "library" SharedPreferences so the list can be shown offline.
 * onCreateView reads the stored users: with exactly one it hides the child picker and requests at
 * once, with several it fills the spinner, whose selection then triggers the request.
 * doServerRequest picks the user and either calls makeJSONRequest or, without a network, replays
 * the cached JSON; both paths end in fillJsonData, which builds LibraryDto rows for the list.
 * Tapping a row opens DialogLibrary with that row's details.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.LibraryDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.LibraryListAdapter;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.SetDate;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Library extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{

    ListView listViewLibrary;
    private LoginDataBaseHandler handler;
    private AppUtills connection;
    private LoginDto loginDto;
    private List<LoginDto> loginDtoList;
    private Spinner spinnerChild;
    private RelativeLayout relative;
    private AlertDialog alertDialog;
    private SetDate findRemDays;
    /**
     * Child names shown in the spinner, in the same order as loginDtoList, so a spinner index is
     * also an index into loginDtoList.
     */
    private List<String> nameList = new ArrayList<>();
    private View rootView;
    private String url = URLS.library_url;
    private String tag_json_obj = "json_obj_req";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so they exist before any request is made.
        handler = new LoginDataBaseHandler(getActivity());
        connection = new AppUtills(getActivity());
        findRemDays = new SetDate(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_library,container,false);

        initializeUIElements();
        loginDtoList = handler.getAllUserDetails();
        // With no stored users neither branch runs, and nothing is requested here.
        if(loginDtoList.size()==1){
            spinnerChild.setVisibility(View.GONE);
            relative.setVisibility(View.GONE);
            doServerRequest();
        }
        else if(loginDtoList.size()>1){
            // Cleared first so that a recreated view does not append the names a second time.
            nameList.clear();
            for(int i =0;i<loginDtoList.size();i++){
                loginDto = loginDtoList.get(i);
                String name = loginDto.getName();
                nameList.add(name);
            }
            String arrayChild[] = new String[nameList.size()];
            nameList.toArray(arrayChild);

            // The adapter starts empty and the names are added after it is attached to the
            // spinner.
            ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item );

            childAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            spinnerChild.setAdapter(childAdapter);
            for (int i = 0; i < arrayChild.length; i++) {
                childAdapter.add(arrayChild[i]);
            }
        }

        // Registered in both cases; with a single user the spinner is hidden and the request has
        // already been sent above.
        spinnerChild.setOnItemSelectedListener(this);
        listViewLibrary.setOnItemClickListener(this);
        return rootView;
    }

    private void initializeUIElements() {
        listViewLibrary = rootView.findViewById(R.id.listViewLibrary);
        spinnerChild = rootView.findViewById(R.id.spinnerChildLibrary);
        relative = rootView.findViewById(R.id.relativePrimary);
    }

    /**
     * position is the spinner index as a string, such as "1" for the second child; it becomes the
     * cache key for this response.
     */
    private void makeJSONRequest(String url,String position){
        alertDialog = new SpotsDialog(getActivity(),R.style.CustomLoading);
        alertDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Once the fragment is detached, getActivity() may return null, so only the dialog
                // is closed.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                try {
                    String status = response.getString("status");
                    if(status.equals("success")){
                        fillJsonData(response);

                        // Overwrites any earlier cache entry for this child, so doServerRequest's
                        // offline path always gets the latest successful response.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("library",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(position,response.toString());
                        editor.apply();
                        alertDialog.dismiss();
                    }
                    else{
                        alertDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.noData, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The blur flag is set on the activity window, so it applies to everything behind the
        // dialog that is opened next.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        // The cast relies on the list adapter set in fillJsonData holding LibraryDto items.
        LibraryDto libraryDto = (LibraryDto) parent.getItemAtPosition(position);

        String book = libraryDto.getTitle();
        String author = libraryDto.getAuthor();
        String status = libraryDto.getStatus();
        String remDays = libraryDto.getRemDays();
        String maxDays = libraryDto.getMaxDays();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        DialogLibrary dialogLibrary = new DialogLibrary(book,author,status,remDays,maxDays);
        dialogLibrary.show(fragmentManager,"alert");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position argument is not used; doServerRequest reads the spinner's current selection
        // itself.
        doServerRequest();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * "data" holds a JSON object given as a string, and its "library_details" is an array given as
     * a string, so each one is parsed a second time. It is called for both fresh and cached
     * responses.
     */
    public void fillJsonData(JSONObject response){
        try {
            String data = response.getString("data");
            JSONObject jsonData = new JSONObject(data);
            String library_details = jsonData.getString("library_details");
            JSONArray jsonArray = new JSONArray(library_details);
            ArrayList<LibraryDto> libraryList = new ArrayList<>();
            for(int i =0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String book_title = jsonObject.getString("title");
                String ass_date = jsonObject.getString("assigned_date");
                String due_date = jsonObject.getString("due_date");
                String author = jsonObject.getString("author");
                // This value only decides the status below; the return date itself is not stored.
                String book_status = jsonObject.getString("returned_date");
                String maxHoldDays = jsonObject.getString("max_holding_days");

                // Dates are expected as year-month-day with three hyphen-separated parts; they are
                // rebuilt as day/month/year for SetDate, so "yyyy-mm-dd" becomes "dd/mm/yyyy".
                // With fewer parts nextToken throws.
                StringTokenizer tokens = new StringTokenizer(ass_date, "-");
                String yearAss = tokens.nextToken();
                String monthAss = tokens.nextToken();
                String dayAss = tokens.nextToken();
                String date_ass = dayAss +"/"+monthAss+"/"+yearAss;

                tokens = new StringTokenizer(due_date, "-");
                String yearDue = tokens.nextToken();
                String monthDue = tokens.nextToken();
                String dayDue = tokens.nextToken();
                String date_due = dayDue +"/"+monthDue+"/"+yearDue;

                String remDays = findRemDays.get_count_of_days(date_ass,date_due);
                LibraryDto libraryDto = new LibraryDto();
                // Row numbers start at 1, so the first array entry is shown as 1.
                libraryDto.setNumber(i+1);
                libraryDto.setTitle(book_title);
                // The stored dates keep the server's format; only the remaining-days calculation
                // uses the reordered form.
                libraryDto.setAssDate(ass_date);
                libraryDto.setDueDate(due_date);
                libraryDto.setAuthor(author);
                libraryDto.setRemDays(remDays);
                libraryDto.setMaxDays(maxHoldDays);

                // org.json returns the text "null" for a JSON null, which here means the book has
                // not been returned yet.
                if(book_status.equals("null")){
                    libraryDto.setStatus("Holding");
                }
                else{
                    libraryDto.setStatus("Returned");
                }
                libraryList.add(libraryDto);
            }
            // A new adapter replaces the old one, so the list shows only this response's entries.
            listViewLibrary.setAdapter(new LibraryListAdapter(getActivity(),libraryList));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doServerRequest() {
        int position = 0;
        // A visible spinner means several children, so its selection picks the user; otherwise the
        // only stored user is used.
        if(spinnerChild.getVisibility() == View.VISIBLE){
            position = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(position);
        }
        else if(spinnerChild.getVisibility() == View.GONE){
            position = 0;
            loginDto = loginDtoList.get(0);
        }

        String childId = Integer.toString(loginDto.getId());
        // The child's numeric id is appended directly to the base library URL.
        String finalUrl = URLS.library_url + childId;

        if(!connection.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("library",Context.MODE_PRIVATE);

            // "0" is the default for a missing key and marks that nothing was cached for this
            // child, so the list is left unchanged.
            String library = sharedPreferences.getString(Integer.toString(position),"0");
            if(!library.equals("0")){
                try {
                    JSONObject jsonObject = new JSONObject(library);
                    fillJsonData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            makeJSONRequest(finalUrl,Integer.toString(position));
        }
    }
}
