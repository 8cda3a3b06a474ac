/*
 * Shows, for each class and section stored in the local login database, the teachers that have a
 * message history, and opens one teacher's history on tap. onCreateView fills a spinner with "name
 * - sectionCode" labels in the same order as loginDtoList, so a spinner position indexes that list
 * directly. A selection builds a URL from the entry's class and section ids and either fetches a
 * JSON array or, when offline, reloads the array cached in the "teacherList" preferences under
 * that spinner position. fillList turns the array into ConverstaionDto rows, and onItemClick
 * passes the chosen teacherId on to TeacherListMsgHistory.
 */
package eton.school.NewZenith.fragments.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.ConverstaionDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.ClassTeacherListAdapter;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHistory extends Fragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener
{
    private Spinner spinnerClass;
    private ListView listView;
    private View view;
    private LoginDataBaseHandler dbHandler;
    private SpotsDialog progressDialog;
    /**
     * Base address only; onItemSelected appends "classId/sectionId" for the chosen spinner entry.
     */
    private String url = URLS.getMessageHistory_url;
    private ArrayList<ConverstaionDto> teacherListDto;
    LoginDto loginDto;
    /**
     * Loaded in onCreateView; its order matches the spinner items, which lets spinner positions be
     * used as indexes into it.
     */
    List<LoginDto> loginDtoList;
    private List<String> nameList=new ArrayList<>();
    private AppUtills utils;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dbHandler = new LoginDataBaseHandler(getActivity());
        utils=new AppUtills(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view=inflater.inflate(R.layout.fragment_message_history,container,false);
        intializeUIElements();

        loginDtoList=dbHandler.getAllUserDetails();
        // The field outlives the view, so when onCreateView runs again after returning from the
        // back stack, clearing prevents duplicate labels.
        nameList.clear();
        for (int i=0;i<loginDtoList.size();i++)
        {
            loginDto=loginDtoList.get(i);

            String name=loginDto.getName();
            String sectionCode=loginDto.getSectionCode();

            nameList.add(name+" - "+sectionCode);
        }

        String[] arrayClass = new String[nameList.size()];
        nameList.toArray(arrayClass);
        ArrayAdapter<CharSequence> adapterClass = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(adapterClass);
        for (int i = 0; i < arrayClass.length; i++)
        {
            adapterClass.add(arrayClass[i]);
        }

        // Android reports the spinner's initial selection once it is laid out, so registering here
        // also triggers the first load for entry 0.
        spinnerClass.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);


        return view;
    }

    private void intializeUIElements()
    {
        spinnerClass=view.findViewById(R.id.spinnerClassMessageHistroy);
        listView=view.findViewById(R.id.listViewTeacherMessageHistory);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        Fragment fragment = new TeacherListMsgHistory();

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        ConverstaionDto tempDto = (ConverstaionDto) parent.getItemAtPosition(position);

        String teacherId = tempDto.getTeacherId();

        Bundle b = new Bundle();
        b.putString("teacherId", teacherId);
        // Joins the list row and the spinner position as digits with no separator, e.g. row 3
        // under spinner entry 1 gives "31".
        b.putString("position",Integer.toString(position)+Integer.toString(spinnerClass.getSelectedItemPosition()));
        fragment.setArguments(b);


        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.relativeMain, fragment).addToBackStack(null).commit();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Reads the spinner's own position instead of the position argument; for this listener
        // both refer to the same entry.
        int pos=spinnerClass.getSelectedItemPosition();
        loginDto=loginDtoList.get(pos);
        String classId=Integer.toString(loginDto.getClassId());
        int sectionId=loginDto.getSectionId();

        // For example classId 5 and sectionId 2 give url + "5/2".
        String finalUrl=url+classId+"/"+Integer.toString(sectionId);
        Log.d("FINAL UR",finalUrl);

        if (!utils.isNetworkAvailable(getActivity()))
        {
            Toast.makeText(getActivity(),R.string.noInternet,Toast.LENGTH_SHORT).show();

            SharedPreferences sf=getActivity().getSharedPreferences("teacherList",Context.MODE_PRIVATE);
            // The cache key is the spinner position, so each class entry keeps its own array; the
            // "0" default means nothing was cached and the list is left unchanged.
            String teacherList=sf.getString(Integer.toString(pos),"0");
            if (!teacherList.equals("0"))
            {
                try
                {
                    JSONArray data=new JSONArray(teacherList);
                    fillList(data);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

       else
        {
            // pos is passed so a successful reply is cached under the same key the offline branch
            // reads.
            makeJSONRequest(finalUrl,pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    private void makeJSONRequest(String url, final int pos)
    {
        progressDialog=new SpotsDialog(getActivity(),R.style.CustomLoading);
        progressDialog.show();


        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(url, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response)
            {
                // The reply can arrive after the fragment is detached, when getActivity() returns
                // null; the dialog is still dismissed before returning.
                if (!isAdded()) {
                    progressDialog.dismiss();
                    return;
                }
                Log.d("RESPONSE",response.toString());

                // Only non-empty replies are cached and shown, so an empty reply keeps both the
                // earlier cache entry and the current list.
                if (response.length()>0)
                {
                    SharedPreferences sf=getActivity().getSharedPreferences("teacherList",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sf.edit();
                    editor.putString(Integer.toString(pos),response.toString());
                    editor.apply();


                    fillList(response);
                    progressDialog.dismiss();
                }

                else
                {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(),R.string.noData,Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (!isAdded()) {
                    progressDialog.dismiss();
                    return;
                }
                Toast.makeText(getActivity(),R.string.checkInternet,Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest,"VOLLEY");
    }

    /**
     * Rebuilds teacherListDto from scratch; an object lacking teacher_id or employee_name is
     * skipped by the catch while the remaining objects are still listed.
     */
    private void fillList(JSONArray response)
    {
        teacherListDto=new ArrayList<>();

        for (int i=0;i<response.length();i++)
        {
            try {
                JSONObject eachObject=response.getJSONObject(i);
                String teacher_id=eachObject.getString("teacher_id");
                String teacher_name=eachObject.getString("employee_name");

                ConverstaionDto converstaionDto=new ConverstaionDto(teacher_name,teacher_id);
                teacherListDto.add(converstaionDto);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // A new adapter replaces whatever the list showed before.
        ClassTeacherListAdapter adapter = new ClassTeacherListAdapter(getActivity(), teacherListDto);
        listView.setAdapter(adapter);
    }

}
