/*
 * Lists the guardians of a child's class section and opens a message screen for the guardian
 * tapped. The child comes from the locally stored logins. With one login the class spinner is
 * hidden and the list loads at once. With several, the spinner shows one "name - section" entry
 * per login, and each selection reloads the list, including the one the spinner reports when first
 * laid out. doServerRequest builds the guardian URL from the chosen login's class and section ids,
 * makeJSONRequest fetches it through Volley, fillList turns a successful reply into rows, and
 * onItemClick hands the tapped row to a Messages fragment.
 */
package eton.school.NewZenith.fragments.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.ClassDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.DTOs.ReceiverListDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.GuardianClassAdapter;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the spinner and to taps on the guardian list.
 */
public class GuardianSelector extends Fragment implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener {

    /**
     * Replaced by each request; the reply handlers close whichever dialog is current when they
     * run.
     */
    private SpotsDialog alertDialog;
    private List<ClassDto> classDtoList;

    private AppUtills connection;
    private LoginDataBaseHandler handler;
    private List<LoginDto> loginDtoList;
    private LoginDto loginDto;
    private List<String> nameList = new ArrayList<String>();
    private List<String> classNameList = new ArrayList<String>();
    View view;
    private Spinner spinnerClass;
    private ListView listViewGuardian;
    private String getGuardianUrl = URLS.getGuardianList_url;
    /**
     * Rebuilt on every non-empty guardian reply and given to the list adapter.
     */
    private ArrayList<ReceiverListDto> receiverList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new LoginDataBaseHandler(getActivity());
        connection = new AppUtills(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_guardian_selector, container, false);
        initializeUIElements();

        loginDtoList = handler.getAllUserDetails();
        // With no logins neither branch runs, so nothing loads and the empty spinner stays
        // visible.
        if (loginDtoList.size() == 1) {
            spinnerClass.setVisibility(View.GONE);
            doServerRequest();
        } else if (loginDtoList.size() > 1) {
            nameList.clear();
            for (int i = 0; i < loginDtoList.size(); i++) {
                loginDto = loginDtoList.get(i);
                String name = loginDto.getName();
                String sectionCode = loginDto.getSectionCode();
                nameList.add(name + " - " + sectionCode);
            }
            // Entries are added in login order, so spinner index i matches loginDtoList index i,
            // which doServerRequest relies on.
            String ItemsClass[] = new String[nameList.size()];
            nameList.toArray(ItemsClass);
            ArrayAdapter<CharSequence> adapterChild = new ArrayAdapter<CharSequence>(getActivity(),
                    android.R.layout.simple_spinner_item);
            adapterChild.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerClass.setAdapter(adapterChild);

            for (int i = 0; i < ItemsClass.length; i++) {

                adapterChild.add(ItemsClass[i]);
            }
        }

        // There is no first-selection guard here, so the spinner's initial report loads the first
        // child's guardians.
        spinnerClass.setOnItemSelectedListener(this);
        listViewGuardian.setOnItemClickListener(this);
        return view;
    }


    private void initializeUIElements() {
        spinnerClass = view.findViewById(R.id.spinnerClass);
        listViewGuardian = view.findViewById(R.id.listViewGuardian);
    }

    /**
     * check "class" treats "data" as a class list, parses it into the spinner and caches it. Any
     * other value, such as the "guardian" sent by doServerRequest, fills the guardian list.
     */
    private void makeJSONRequest(String url, final String check) {
        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        // Read as a string in both branches; the class branch parses it again as a
                        // JSON array, while fillList reads "data" from the response as an array.
                        String data = response.getString("data");
                        if (check.equals("class")) {
                            parseJson(data);
                            SharedPreferences.Editor editor;
                            SharedPreferences sharedPreferences = getActivity()
                                    .getSharedPreferences("class", Context.MODE_PRIVATE);
                            editor = sharedPreferences.edit();
                            editor.putString("data", data);
                            // commit writes the class list synchronously before the dialog is
                            // closed.
                            editor.commit();
                        } else {
                            fillList(response);
                        }

                        alertDialog.dismiss();
                    } else {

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
        AppController.getInstance().addToRequestQueue(jsonObjReq, "VOLLEY");
    }

    private void fillList(JSONObject response) {
        try {
            receiverList = new ArrayList<>();

            final JSONArray jsonArrayData = response.getJSONArray("data");
            // An empty array only shows a toast; the adapter from the previous reply stays on
            // screen.
            if (jsonArrayData.length() == 0) {
                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject c = jsonArrayData.getJSONObject(i);
                    String guardian_name = c.getString("guardian_name");
                    String student_name = c.getString("student_name");
                    String guardian_id = c.getString("id");
                    ReceiverListDto tempDto = new ReceiverListDto();
                    tempDto.setName(guardian_name);
                    // The student's name is stored in the image-URL slot of the row, and
                    // onItemClick passes it on under the "imageUrl" key.
                    tempDto.setImageUrl(student_name);
                    tempDto.setId(guardian_id);
                    // Holds the row's 1-based number as text, for example "1" for the first
                    // guardian.
                    tempDto.setCheck(Integer.toString(i + 1));

                    receiverList.add(tempDto);
                }
                GuardianClassAdapter adapter = new GuardianClassAdapter(getActivity(), receiverList);
                adapter.notifyDataSetChanged();
                listViewGuardian.setAdapter(adapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a JSON array of class sections into "className - sectionCode" entries and puts them in
     * the spinner in place of the login entries.
     */
    private void parseJson(String data) {
        classDtoList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            // Closes the dialog here; the caller's later dismiss is on the same dialog.
            if (jsonArray.length() == 0) {
                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    String classId = jsonData.getString("class_id");
                    String className = jsonData.getString("class_name");
                    String sectionId = jsonData.getString("section_id");
                    String sectionCode = jsonData.getString("section_code");
                    ClassDto classDto = new ClassDto();
                    classDto.setClassName(className);
                    classDto.setClassId(classId);
                    classDto.setSectionId(sectionId);
                    classDto.setSectionCode(sectionCode);
                    classDtoList.add(classDto);

                }
                classNameList.clear();
                for (int i = 0; i < classDtoList.size(); i++) {
                    ClassDto dto = classDtoList.get(i);
                    String className = dto.getClassName();
                    String sectionCode = dto.getSectionCode();
                    classNameList.add(className + " - " + sectionCode);
                }
                String ItemsClass[] = new String[classNameList.size()];
                classNameList.toArray(ItemsClass);
                ArrayAdapter<CharSequence> adapterExam = new ArrayAdapter<CharSequence>(getActivity(),
                        android.R.layout.simple_spinner_item);
                adapterExam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerClass.setAdapter(adapterExam);

                for (int i = 0; i < ItemsClass.length; i++) {

                    adapterExam.add(ItemsClass[i]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        doServerRequest();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row object carries the guardian id and, in its image-URL slot, the student name set
        // by fillList.
        ReceiverListDto teacherListDto = (ReceiverListDto) adapterView.getItemAtPosition(position);
        String receiverId = teacherListDto.getId();
        String imageUrl = teacherListDto.getImageUrl();
        Fragment fragment = new Messages();
        Bundle b = new Bundle();
        b.putString("receiverId", receiverId);
        b.putString("imageUrl", imageUrl);
        // The tapped row index is passed as text together with the fixed "check" flag.
        b.putString("position", Integer.toString(position));
        b.putString("check", "check");
        fragment.setArguments(b);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The message screen replaces this one inside relativeGuardian, and the back stack entry
        // lets Back return to the list.
        fragmentManager.beginTransaction().replace(R.id.relativeGuardian, fragment).addToBackStack(null).commit();
    }

    private void doServerRequest() {
        // The selected spinner index is used directly as a login index, which holds while the
        // spinner shows the login entries.
        if (spinnerClass.getVisibility() == View.VISIBLE) {
            int position = spinnerClass.getSelectedItemPosition();
            loginDto = loginDtoList.get(position);
        } else if (spinnerClass.getVisibility() == View.GONE) {
            loginDto = loginDtoList.get(0);
        }
        String classId = Integer.toString(loginDto.getClassId());
        String sectionId = Integer.toString(loginDto.getSectionId());

        // For class id 7 and section id 3 this is the base URL followed by "7/3/guardian".
        String finalUrl = getGuardianUrl + classId + "/" + sectionId + "/guardian";
        // Offline there is no cache to fall back on, so only a toast appears and the list keeps
        // its current content.
        if (!connection.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
        } else {


            makeJSONRequest(finalUrl, "guardian");
        }
    }
}
