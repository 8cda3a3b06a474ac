/*
 * Lists the people the logged-in user can message and opens a conversation on tap, with the
 * content chosen by the role read from the "login" preferences. For "admin" or "superadmin" the
 * child spinner is hidden, guardians are fetched from teacherConUrl using userId and role, and a
 * floating button leads to GuardianSelector. For any other role, teachers are fetched for a class
 * and section taken from the local login database: with one stored entry the request is made
 * immediately, with several a spinner of names drives doServerRequest. Each successful reply is
 * stored as a JSON string in the "receiverList" preferences under a position key and read back
 * when no network is available. fillJsonData parses either source into ReceiverListDto rows for
 * TeacherListAdapter, and onItemClick hands the chosen receiver to Messages.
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

import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.DTOs.ReceiverListDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.TeacherListAdapter;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceivers extends Fragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener
{
    private ListView listViewTeacher;
    private View view;
    private List<LoginDto> loginDtoList;
    private Spinner spinnerChild;
    private List<String> nameList=new ArrayList<>();
    private LoginDto loginDto;
    /**
     * Teacher-list base address; doServerRequest appends "classId/sectionId/userId".
     */
    private String url=URLS.getTeacherList_url;
    private  SpotsDialog alertDialog;
    /**
     * Conversation base address for admin roles; onCreateView appends "userId/role".
     */
    private String teacherConUrl=URLS.getTeacherConv_url;
    private AppUtills connection;
    private RelativeLayout relative;
    /**
     * Both userId and role default to "0" when absent; role selects the branch in onCreateView,
     * the item format in fillJsonData and the button handling in onResume.
     */
    private String userId;
    private String role;
    private FloatingActionButton floatingActionButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        connection=new AppUtills(getActivity());

        LoginDataBaseHandler dbHandler=new LoginDataBaseHandler(getActivity());
        // Loaded once per fragment instance; its order matches the spinner items, so
        // doServerRequest indexes it with the spinner position.
        loginDtoList=dbHandler.getAllUserDetails();

        SharedPreferences sf=getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
        userId=sf.getString("userId","0");
        Log.d("ID",userId);
        role=sf.getString("role","0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view=inflater.inflate(R.layout.fragment_teacher_list,container,false);
        intializeUIElements();

        if (role.equals("admin")||role.equals("superadmin"))
        {
            floatingActionButton.show();
            spinnerChild.setVisibility(View.GONE);
            relative.setVisibility(View.GONE);
            floatingActionButton.setVisibility(View.VISIBLE);


            // For example userId "12" and role "admin" give teacherConUrl + "12/admin".
            String finalUrl=teacherConUrl+userId+"/"+role;
            Log.d("FINAL URL",finalUrl);


            if (!connection.isNetworkAvailable(getActivity()))
            {
                Toast.makeText(getActivity(),R.string.noInternet,Toast.LENGTH_SHORT).show();
                SharedPreferences sf = getActivity().getSharedPreferences("receiverList", Context.MODE_PRIVATE);
                // Admin replies are cached under key "0", the same key doServerRequest uses for
                // the first child entry, within the same preferences file.
                String receiverList = sf.getString("0","0");
                if (!receiverList.equals("0"))
                {
                    try
                    {
                        JSONObject data = new JSONObject(receiverList);
                        fillJsonData(data);

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
            else
            {
                // "0" becomes the cache key for this reply.
                makeJSONRequest(finalUrl,"0");
            }


           floatingActionButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v)
               {
                   // Hidden before navigating away; onResume shows it again for admin roles when
                   // this fragment returns.
                   floatingActionButton.hide();
                 Fragment fragment=new GuardianSelector();

                   FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                   fragmentManager.beginTransaction().replace(R.id.relativeMain, fragment).
                           addToBackStack(null).commit();
               }
           });
        }


       else
        {
            floatingActionButton.setVisibility(View.GONE);

            // With no stored entries neither branch runs, so no request is made from here.
            if (loginDtoList.size()==1)
            {
                spinnerChild.setVisibility(View.GONE);
                relative.setVisibility(View.GONE);

                // The spinner was just set to GONE, which makes doServerRequest use entry 0.
                doServerRequest();
            }

            else if (loginDtoList.size()>1)
            {
                nameList.clear();
                for (int i=0;i<loginDtoList.size();i++)
                {
                    loginDto=loginDtoList.get(i);

                    String name=loginDto.getName();
                    nameList.add(name);
                }

                String[] arrayChild = new String[nameList.size()];
                nameList.toArray(arrayChild);
                ArrayAdapter<CharSequence> adapterChild = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
                adapterChild.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerChild.setAdapter(adapterChild);
                // Once the spinner is laid out, its initial selection fires onItemSelected, which
                // loads the first child's list.
                for (int i = 0; i < arrayChild.length; i++) {
                    adapterChild.add(arrayChild[i]);
                }

                    }
        }

        // Registered for every role; in the admin branch the spinner gets no adapter, so it
        // reports no selection.
        spinnerChild.setOnItemSelectedListener(this);
        listViewTeacher.setOnItemClickListener(this);



        return view;
    }

    private void intializeUIElements()
    {
        listViewTeacher=view.findViewById(R.id.listViewTeacherList);
        spinnerChild=view.findViewById(R.id.spinnerChildMessage);
        relative=view.findViewById(R.id.relativePrimary);
        floatingActionButton=view.findViewById(R.id.myFab);

    }

    private void makeJSONRequest(String url, final String pos)
    {
        alertDialog=new SpotsDialog(getActivity(),R.style.CustomLoading);
        alertDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {


            @Override

            public void onResponse(JSONObject response) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                try {

                    Log.d("RESPONSE",response.toString());
                    // A missing "status" key throws and lands in the catch; any status other than
                    // "success" only shows the noData message.
                    String status=response.getString("status");
                    if (status.equals("success"))
                    {
                        // The whole reply object, status included, is cached, which is why the
                        // offline paths parse the stored string as a JSONObject and pass it to
                        // fillJsonData.
                        fillJsonData(response);
                        SharedPreferences sf=getActivity().getSharedPreferences("receiverList",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sf.edit();
                        editor.putString(pos,response.toString());
                        editor.apply();

                    }
                    else
                    {
                        Toast.makeText(getActivity(),R.string.noData,Toast.LENGTH_SHORT).show();
                    }

                    alertDialog.dismiss();


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error)
            {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }

                Toast.makeText(getActivity(),R.string.checkInternet,Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();

            }

        });


        AppController.getInstance().addToRequestQueue(jsonObjReq,"VOLLEY");
    }

    /**
     * Expects a "data" array; an empty one leaves the current list and shows a message. Because
     * one try wraps the loop, a parse failure in any item ends the method before the adapter is
     * set, so the list keeps its earlier contents.
     */
    private void fillJsonData(JSONObject response)
    {
        try
        {
            JSONArray data=response.getJSONArray("data");
            if (data.length()==0)
            {
                Toast.makeText(getActivity(),"No data found",Toast.LENGTH_SHORT).show();
            }
            else
                {
                    ArrayList<ReceiverListDto> teacherListDto = new ArrayList<>();

                    for (int i = 0; i < data.length(); i++)
                    {
                        JSONObject jsonObject = data.getJSONObject(i);

                    // Admin roles receive guardian objects (id, guardian_name), other roles
                    // receive teacher objects with a nested subject list.
                    if (role.equals("admin")||role.equals("superadmin"))
                    {

                        String id=jsonObject.getString("id");
                        String guardianName=jsonObject.getString("guardian_name");
                        String imageUrl=jsonObject.getString("photo");
                        String unreadMessages=jsonObject.getString("unread_messages");

                        ReceiverListDto tempDto=new ReceiverListDto();
                        tempDto.setId(id);
                        tempDto.setName(guardianName);
                        tempDto.setImageUrl(imageUrl);
                        // Guardian rows are always marked "no", as they carry no subjects.
                        tempDto.setCheck("no");
                        tempDto.setNewMessageCount(unreadMessages);

                        teacherListDto.add(tempDto);

                    }
                  else
                    {
                    String name = jsonObject.getString("teacher_name");
                    String id = jsonObject.getString("teacher_id");
                    String imageUrl = jsonObject.getString("photo");
                    String unreadMessages=jsonObject.getString("unread_messages");
                    // subjects arrives as a string holding a JSON array and is parsed again; check
                    // becomes "yes" only when at least one subject is present.
                    String subjects = jsonObject.getString("subjects");
                    JSONArray subject = new JSONArray(subjects);

                    ReceiverListDto tempDto = new ReceiverListDto();

                    tempDto.setId(id);
                    tempDto.setName(name);
                    tempDto.setNewMessageCount(unreadMessages);
                    tempDto.setImageUrl(imageUrl);
                    if (subject.length() == 0)
                    {
                        tempDto.setCheck("no");
                    } else {
                        tempDto.setCheck("yes");
                    }
                    tempDto.setSubject(subject);

                    teacherListDto.add(tempDto);
                }

                    }

                    TeacherListAdapter adapter = new TeacherListAdapter(getActivity(), teacherListDto);
                    listViewTeacher.setAdapter(adapter);

                }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The position argument is ignored; doServerRequest reads the spinner's selection itself.
        doServerRequest();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
        // Also reloads, using whatever position the spinner reports.
        doServerRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ReceiverListDto teacherListDto=(ReceiverListDto)parent.getItemAtPosition(position);

        String receiverId=teacherListDto.getId();
        String url=teacherListDto.getImageUrl();
        floatingActionButton.hide();

        Fragment fragment=new Messages();

        Bundle b=new Bundle();
        b.putString("receiverId",receiverId);
        b.putString("imageUrl",url);
        // Only the list row is passed here, unlike MessageHistory, which also adds the spinner
        // position.
        b.putString("position",Integer.toString(position));
        // Tells Messages which screen opened it.
        b.putString("check","messageReceiver");

        fragment.setArguments(b);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.relativeMain, fragment).
                addToBackStack(null).commit();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restores the button that the click handlers hid, since returning from the back stack
        // does not re-run the admin setup in onCreateView's branch for an existing view.
        if (role.equals("admin")||role.equals("superadmin"))
        {
        floatingActionButton.show();
        }
    }

    /**
     * Picks the login entry from the spinner when it is visible, or entry 0 when it is GONE, and
     * then fetches or reloads from the cache. For example, with the second child selected and
     * class 4, section 7, userId "12", it requests url + "4/7/12" and caches the reply under "1".
     */
    private void doServerRequest()
    {
        int pos=0;
        if (spinnerChild.getVisibility()==View.VISIBLE)
        {
            pos = spinnerChild.getSelectedItemPosition();
            loginDto = loginDtoList.get(pos);
        }

        else if (spinnerChild.getVisibility()==View.GONE)
        {
            loginDto = loginDtoList.get(0);
        }

         String classId = Integer.toString(loginDto.getClassId());
        String sectionId = Integer.toString(loginDto.getSectionId());

        String finalUrl = url + classId + "/" + sectionId + "/" + userId;
        Log.d("FINAL URL", finalUrl);

        if (!connection.isNetworkAvailable(getActivity()))
        {
            Toast.makeText(getActivity(),R.string.noInternet,Toast.LENGTH_SHORT).show();
            SharedPreferences sf = getActivity().getSharedPreferences("receiverList", Context.MODE_PRIVATE);
            // The same key, the spinner position or 0, that makeJSONRequest uses when it stores a
            // reply.
            String receiverList = sf.getString(Integer.toString(pos),"0");
            if (!receiverList.equals("0")) {
                try
                {
                  JSONObject data = new JSONObject(receiverList);
                    fillJsonData(data);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

        } else {
            makeJSONRequest(finalUrl,Integer.toString(pos));
        }


    }
}
