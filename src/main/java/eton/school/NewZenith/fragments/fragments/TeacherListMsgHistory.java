/*
 * Shows the guardians a teacher has message history with, and opens a conversation when one is
 * tapped. onCreateView reads the "teacherId" and "position" arguments. When the network is up,
 * makeJSONRequest fetches the list and, if the status is "success", hands it to fillJsonData and
 * caches the raw response in the "teacherHistoryList" preferences under the position key. When
 * offline, that cached JSON is replayed through the same fillJsonData. onItemClick passes the
 * tapped row's id and image plus teacherId on to a Messages fragment.
 */
package eton.school.NewZenith.fragments.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.ReceiverListDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.TeacherListAdapter;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListMsgHistory extends Fragment implements AdapterView.OnItemClickListener{


    private View view;
    private ListView listViewTeacher;
    /**
     * The teacher id is appended straight onto this base URL with no separator added here, so the
     * base must already end where the id begins.
     */
    private String teacherConUrl= URLS.getTeacherConv_url;
    private SpotsDialog alertDialog;
    private AppUtills connection;
    private FloatingActionButton floatingActionButton;
    private RelativeLayout relative;
    private Spinner spinnerChild;
    private String teacherId;

    public TeacherListMsgHistory() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connection=new AppUtills(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_teacher_list, container, false);
        initializeUIElements();

        // The shared layout also holds a child spinner, a header layout and a floating button;
        // hiding them leaves only the list visible for this history view.
        spinnerChild.setVisibility(View.GONE);
        relative.setVisibility(View.GONE);
        floatingActionButton.setVisibility(View.GONE);
        // Arguments must be set with "teacherId" before this fragment is shown, since
        // getArguments() is dereferenced without a null check.
        teacherId=getArguments().getString("teacherId");
        String position=getArguments().getString("position");
        String finalUrl=teacherConUrl+teacherId;
        Log.d("FINAL URL", finalUrl);
        if(!AppUtills.isNetworkAvailable(getActivity())){
        Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
        SharedPreferences pref=getActivity().getSharedPreferences("teacherHistoryList", Context.MODE_PRIVATE);
        // "0" is the default meaning nothing was cached. Each position string keys its own cached
        // response, so position "1" never reads the list stored for "2".
        String receiverList=pref.getString(position,"0");
        if(!receiverList.equals("0")){
        try {
            JSONObject jsonObject=new JSONObject(receiverList);
            // When offline with no cache, only the no-internet toast appears and the list stays
            // empty.
            fillJsonData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }
        }
       else{
        makeJSONRequest(finalUrl,position); }
        // The click listener is attached on both the online and offline paths.
        listViewTeacher.setOnItemClickListener(this);
        return view;
    }

    private void initializeUIElements() {
        listViewTeacher=view.findViewById(R.id.listViewTeacherList);
        spinnerChild=view.findViewById(R.id.spinnerChildMessage);
        relative=view.findViewById(R.id.relativePrimary);
        floatingActionButton=view.findViewById(R.id.myFab);
    }

    private void makeJSONRequest(String url, final String position) {
        // A new loading dialog is created per request and dismissed from the success and error
        // callbacks.
        alertDialog=new SpotsDialog(getActivity(),R.style.CustomLoading);
        alertDialog.show();
        // Request a JSON object response from the provided URL.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response may arrive after the fragment is detached, when
                        // getActivity() can be null, so only the dialog is dismissed before
                        // returning.
                        if (!isAdded()) {
                            alertDialog.dismiss();
                            return;
                        }
                        try {
                            // A response without "status" throws here and goes to the catch below,
                            // skipping the cache write.
                            String status=response.getString("status");
                            if(status.equals("success")){
                                // fillJsonData swallows its own JSONException, so the response is
                                // cached even if one row fails to parse.
                                fillJsonData(response);
                                SharedPreferences pref=getActivity().getSharedPreferences("teacherHistoryList", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor=pref.edit();
                                editor.putString(position,response.toString());
                                editor.apply();
                            }
                            else{
                                Toast.makeText(getActivity(),R.string.noData,Toast.LENGTH_SHORT).show();
                            }
                            alertDialog.dismiss();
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
                Toast.makeText(getActivity(),R.string.checkInternet,Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
        // Requests go through the shared AppController queue under the "VOLLEY" tag.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "VOLLEY");
    }

    private void fillJsonData(JSONObject response) {
        try {
            JSONArray jsonArrayData=response.getJSONArray("data");
            // For an empty "data" array, no adapter is set, so the list keeps whatever it showed
            // before.
            if(jsonArrayData.length()==0){
                Toast.makeText(getActivity(),"No data found",Toast.LENGTH_SHORT).show();
            }
            else {
                ArrayList<ReceiverListDto> teacherListDto = new ArrayList<>();
                // Every row must carry id, guardian_name, photo and unread_messages. One missing
                // key aborts the whole loop, and no adapter is set.
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject jsonObject = jsonArrayData.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("guardian_name");
                    String imageUrl = jsonObject.getString("photo");
                    String unread_messages = jsonObject.getString("unread_messages");
                    ReceiverListDto tempDto = new ReceiverListDto();
                    tempDto.setId(id);
                    tempDto.setName(name);
                    tempDto.setImageUrl(imageUrl);
                    // Every row starts with its check flag as "no".
                    tempDto.setCheck("no");
                    tempDto.setNewMessageCount(unread_messages);
                    teacherListDto.add(tempDto);
                }
                listViewTeacher.setAdapter(new TeacherListAdapter(getActivity(), teacherListDto));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter's items being ReceiverListDto objects.
        ReceiverListDto teacherListDto=(ReceiverListDto)parent.getItemAtPosition(position);
        String receiverId=teacherListDto.getId();
        String imageUrl=teacherListDto.getImageUrl();
        Fragment fragment= new Messages();
        Bundle b=new Bundle();
        b.putString("receiverId",receiverId);
        b.putString("imageUrl",imageUrl);
        // This is the tapped row index, not the "position" argument this fragment received. For
        // example, tapping the third row sends "2".
        b.putString("position",Integer.toString(position));
        b.putString("senderId",teacherId);
        // "msgHistory" tells Messages that it was opened from this history list.
        b.putString("check","msgHistory");
        fragment.setArguments(b);
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        // Adding the transaction to the back stack lets Back return here. That recreates this view
        // and runs onCreateView again, which reloads the list.
        fragmentManager.beginTransaction().replace(R.id.relativeMain,fragment).addToBackStack(null).commit();
    }
}
