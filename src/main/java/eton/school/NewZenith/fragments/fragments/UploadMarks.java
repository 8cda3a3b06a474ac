/*
 * Lets a teacher pick an exam, a class-section and a subject, then lists each student's marks for
 * that choice and opens an editing dialog when a row is tapped. On view creation it starts three
 * independent requests: exams fill spinnerExam, assigned classes fill spinnerClass, and the
 * teacher's subject assignments are cached in preferences and filtered into spinnerSubject.
 * Changing the exam or class re-filters that cached subject list. Choosing a real subject stores
 * the exam, class and section ids in fields and fetches the student marks, which fillSubjectList
 * binds to the list. Spinner positions index parallel arrays filled from the responses, so each
 * adapter must keep the response order.
 */
package eton.school.NewZenith.fragments.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.ExamDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.DTOs.MarksDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.MarksAdapter;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadMarks extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private ListView listViewMarks;

    private LoginDataBaseHandler handler;

    private List<LoginDto> loginDtoList;

    private SpotsDialog alertDialog;

    /**
     * Read from the "login" preferences in onCreate, each defaulting to "0" when absent; role
     * decides the shape of the subject URL and teacherId is also appended to the class list URL.
     */
    private String role;
    private String teacherId;
    private String sessionId;
    private String exams;

    private View view;
    private Spinner spinnerClass, spinnerExam, spinnerSubject;
    /**
     * Refilled in onCreateView with one "name - sectionCode" entry per user row from the local
     * login database.
     */
    private List<String> nameList = new ArrayList<>();

    private ArrayList<ExamDto> examList;
    private List<String> examNameList = new ArrayList<>();
    /**
     * Parallel lists behind spinnerSubject: index i holds the subject shown at spinner position i
     * and its id, with the placeholder at 0.
     */
    List<String> subjectList = new ArrayList<>();
    List<String> subjectIdList = new ArrayList<>();
    /**
     * Rows of the current marks list; replaced by each fillSubjectList and handed to the edit
     * dialog together with the tapped position.
     */
    private List<MarksDto> marksList;
    private AppUtills connection;

    /**
     * Ids of the last subject selection, set in the subject spinner handler before the marks
     * request and reused by both adapters built from marks; fillJsonData also overwrites examId.
     */
    private String examId;
    private String classId;
    private String sectionId;

    private String subjectListUrl;
    /**
     * Parallel arrays from the class response: index i of each matches spinnerClass position i,
     * one label and id pair per assigned class-section row.
     */
    private String[] classListArray;
    private String[] classIDArray;
    private String[] sectionListArray;
    private String[] sectionIDArray;
    /**
     * Parallel to spinnerExam positions: examListArray[i] is the label shown and examIdArray[i]
     * its numeric id.
     */
    private String[] examListArray;
    private int[] examIdArray;
    private String[] subjectIdArray;
    private String practicalMarks;

    private String studentList_url = URLS.getStudentListMarks_url;

    /**
     * Each flag is true until its spinner's first selection event after view creation, which is
     * then ignored; fillJsonData clears the exam and class flags when their lists were not yet
     * loaded.
     */
    private boolean initialDisplay = true;
    private boolean isInitialDisplaySecond = true;
    private boolean initialDisplayExam = true;
    /**
     * Set from the last marks response: the practical flag, the theory full marks and the
     * practical full marks, all passed on to the adapter and the edit dialog.
     */
    private boolean booleanprcaticalMarks;
    private int theoryFull;
    private int practFull;

    /**
     * Loads the login values and builds the subject URL before any view exists, since the requests
     * started in onCreateView use subjectListUrl.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new LoginDataBaseHandler(getActivity());
        connection = new AppUtills(getActivity());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        role = sharedPreferences.getString("role", "0");
        sessionId = sharedPreferences.getString("sessionId", "0");
        teacherId = sharedPreferences.getString("userId", "0");
        exams = sharedPreferences.getString("examList", "0");

        Log.d("TEACHER ID", teacherId);
        // A superadmin gets the role appended as an extra path segment, giving base + id +
        // "/superadmin"; any other role uses base + id.
        if (role.equals("superadmin")) {
            subjectListUrl = URLS.getSubject_url + teacherId + "/" + role;
        } else {
            subjectListUrl = URLS.getSubject_url + teacherId;
        }
        Log.d("getSub", subjectListUrl);
    }

    private void getExams() {// get all exams list
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = URLS.getExamDetail;
        Log.d("EXAMS", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Drops the response once the fragment is detached, as getActivity would
                        // then return null for the adapter.
                        if (!isAdded())
                            return;
                        Log.d("responseState", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray examArray = object.getJSONArray("data");
                            int i;

                            // Both arrays are sized to the response so spinner position i maps to
                            // examIdArray[i]; a JSONException partway through leaves them partly
                            // filled and the spinner without a new adapter.
                            examListArray = new String[examArray.length()];
                            examIdArray = new int[examArray.length()];
                            for (i = 0; i < examArray.length(); i++) {
                                JSONObject examDetail = examArray.getJSONObject(i);
                                int id = examDetail.getInt("id");
                                String exam_name = examDetail.getString("exam_name");

                                examListArray[i] = exam_name;
                                examIdArray[i] = id;
                            }

                            ArrayAdapter<CharSequence> examAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
                            examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Once items are added the spinner reports its first selection, which
                            // the initialDisplayExam flag absorbs.
                            spinnerExam.setAdapter(examAdapter);

                            for (i = 0; i < examListArray.length; i++) {
                                examAdapter.add(examListArray[i]);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        queue.add(stringRequest);
    }

    /**
     * Fetches the classes and sections assigned to teacherId and fills spinnerClass with one
     * "class-section" label per row.
     */
    private void getClassList() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = URLS.getAsginclassForExam + teacherId;
        Log.d("URLSSS", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded())
                            return;
                        Log.d("responseState", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray data = object.getJSONArray("data");
                            int i;

                            // All four arrays share one index per response row, so a spinner
                            // position reads the class id and section id of the same row.
                            classListArray = new String[data.length()];
                            classIDArray = new String[data.length()];
                            sectionListArray = new String[data.length()];
                            sectionIDArray = new String[data.length()];

                            for (i = 0; i < data.length(); i++) {
                                JSONObject dataObje = data.getJSONObject(i);

                                String class_name = dataObje.getString("class_name");
                                String section_code = dataObje.getString("section_code");
                                String class_id = dataObje.getString("class_id");
                                String section_id = dataObje.getString("section_id");

                                classListArray[i] = class_name;
                                classIDArray[i] = class_id;
                                sectionListArray[i] = section_code;
                                sectionIDArray[i] = section_id;
                            }

                            ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
                            childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerClass.setAdapter(childAdapter);

                            for (i = 0; i < data.length(); i++) {
                                // The label joins class and section with a dash, so class_name "5"
                                // and section_code "A" show as "5-A".
                                childAdapter.add(classListArray[i] + "-" + sectionListArray[i]);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        queue.add(stringRequest);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view fires its spinners' first selections again.
        initialDisplay = true;
        isInitialDisplaySecond = true;
        initialDisplayExam = true;
        view = inflater.inflate(R.layout.fragment_upload_marks, container, false);

        initializeUIElements();

        // Builds one "name - section" label per stored user into nameList and copies them into an
        // array.
        loginDtoList = handler.getAllUserDetails();

        nameList.clear();
        for (int i = 0; i < loginDtoList.size(); i++) {
            LoginDto loginDto = loginDtoList.get(i);
            String name = loginDto.getName();
            String sectionCode = loginDto.getSectionCode();
            nameList.add(name + " - " + sectionCode);
        }

        String[] arrayClass = new String[nameList.size()];
        nameList.toArray(arrayClass);
        // Volley delivers responses on the main thread, which is busy until this method returns,
        // so the listeners below are attached before any response fills a spinner.
        getClassList();

        Log.d("classArray", arrayClass.toString());

        // parseJson starts the exam request and the subject-assignment request; the string passed
        // in is not read.
        parseJson(exams);

        spinnerExam.setOnItemSelectedListener(this);
        spinnerClass.setOnItemSelectedListener(this);
        spinnerSubject.setOnItemSelectedListener(this);
        listViewMarks.setOnItemClickListener(this);

        return view;
    }

    /**
     * Shows a loading dialog and dispatches on check: "examList" sends an object request whose
     * reply secondCheck routes, "subject" to fillSubjectList and "exam" to the preference cache;
     * "subject" sends an array request for the teacher's subject assignments. Error and detached
     * callbacks dismiss the dialog.
     */
    private void makeJSONRequest(String url, final String check, final String secondCheck) {

        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();
        if (check.equals("examList")) {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!isAdded()) {
                                alertDialog.dismiss();
                                return;
                            }
                            try {
                                Log.d("RESPONSE", response.toString());
                                if (secondCheck.equals("subject")) {
                                    fillSubjectList(response);
                                    alertDialog.dismiss();
                                } else if (secondCheck.equals("exam")) {
                                    // Only a "success" status stores "data" in the "exam"
                                    // preferences; any other status shows the connection toast.
                                    if (response.getString("status").equals("success")) {
                                        String data = response.getString("data");
                                        parseJson(data);
                                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("exam", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sharedPreferences.edit();
                                        edit.putString("data", data);
                                        edit.apply();
                                        alertDialog.hide();
                                    } else {
                                        alertDialog.dismiss();
                                        Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();
                                    }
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
        } else if (check.equals("subject")) {
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            if (!isAdded()) {
                                alertDialog.dismiss();
                                return;
                            }
                            // fillJsonData filters the live response before it is cached; the exam
                            // and class handlers later re-filter this cached copy, stored under
                            // file "subject" and key "subject".
                            fillJsonData(response, 0, 0);
                            SharedPreferences sharedPreference = getActivity().getSharedPreferences("subject", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sharedPreference.edit();
                            edit.putString("subject", response.toString());
                            edit.apply();

                            alertDialog.dismiss();
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) {
                        alertDialog.dismiss();
                        return;
                    }
                    alertDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();
                }
            });
            AppController.getInstance().addToRequestQueue(req, "VOLLEY");
        }
    }

    /**
     * Turns the marks response into MarksDto rows and binds them to the list. An empty object
     * shows a toast and leaves marksList empty while the list keeps its previous adapter; a
     * JSONException, such as a missing student field, stops parsing and also leaves the previous
     * adapter in place.
     */
    private void fillSubjectList(JSONObject jsonResponse) {
        marksList = new ArrayList<>();
        if (jsonResponse.length() == 0) {
            Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
        } else {
            try {
                String marks, practicalMArks;

                //extract the theory and practical full marks
                JSONObject fullmarks = jsonResponse.getJSONObject("full_marks_pass_marks");

                // Practical marks are enabled only when practical full marks exceed 1: 25 enables
                // them, 0 or 1 do not.
                theoryFull = fullmarks.getInt("full_marks");
                practFull = fullmarks.getInt("practical_full_marks");
                //boolean to hold if practical marks available

                if(practFull>1)
                {
                    booleanprcaticalMarks = true;
                }
                else
                {
                    booleanprcaticalMarks = false;
                }
                JSONArray jsonArray = jsonResponse.getJSONArray("student_marks");
                Log.d("STUDENTARRAY", jsonArray.toString());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    marks = object.getString("marks");

                    // Rows without practical_marks get "0", so every MarksDto has a practical
                    // value.
                    if(object.has("practical_marks")) {
                        practicalMArks = object.getString("practical_marks");

                    }
                    else
                    {
                        practicalMArks="0";
                    }
                    String first_name = object.getString("student_name");
                    String last_name = object.getString("last_name");
                    // The display name is first and last name joined by one space.
                    String student_name = first_name + " " + last_name;
                    String student_id = object.getString("student_id");
                    String roll = object.getString("current_roll_number");
                    String subject_id = object.getString("subject_id");
                    Log.d("SUBJECT ID", subject_id);
                    MarksDto marksDto = new MarksDto(marks, student_name, student_id, roll,subject_id,practicalMArks);
                    marksList.add(marksDto);
                }

                // The adapter takes the ids set by the subject selection that sent this request,
                // together with the practical flag just computed.
                listViewMarks.setAdapter(new MarksAdapter(getActivity(), marksList, examId, sectionId, classId, sessionId,booleanprcaticalMarks));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the subject spinner from the cached assignments. The two id arguments are not read.
     * Position 0 is the "-select-" placeholder with an empty id, so subjectList and subjectIdList
     * stay index-aligned with the spinner.
     */
    private void fillJsonData(JSONArray response, int selectedExamId, int selectedClassId) {
        subjectList.clear();
        subjectIdList.clear();
        subjectList.add("-select-");
        subjectIdList.add("");
        try {
            // If exams are not loaded yet (null array or position out of range), examId keeps its
            // old value; the list is still on its way, and its first selection then rebuilds the
            // subjects. While it is still null, examId.equals throws for every row and the catch
            // below skips it, leaving only the placeholder.
            examId = Integer.toString(examIdArray[spinnerExam.getSelectedItemPosition()]);
        } catch (NullPointerException ne) {
            initialDisplayExam = false;
        } catch (ArrayIndexOutOfBoundsException ae) {
            initialDisplayExam = false;
        }
        // These locals shadow the fields, so the classId and sectionId fields keep their values
        // from the last subject selection; each local stays "0" when the class list is not loaded.
        String classId = "0";
        try {
            classId = classIDArray[spinnerClass.getSelectedItemPosition()];
        } catch (NullPointerException ne) {
            // Clearing the flag lets the class spinner's first selection, when its list arrives,
            // rebuild the subjects instead of being skipped.
            initialDisplay = false;
        } catch (ArrayIndexOutOfBoundsException ae) {
            initialDisplay = false;
        }
        String sectionId = "0";
        try {
            sectionId = sectionIDArray[spinnerClass.getSelectedItemPosition()];
        } catch (NullPointerException ne) {
        } catch (ArrayIndexOutOfBoundsException ae) {
        }

        // An empty assignment array shows a toast and leaves only the placeholder.
        if (response.length() == 0) {
            Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject jsonObject = response.getJSONObject(i);
                    String responseExamId = jsonObject.getString("exam_id");
                    String responseSectionId = jsonObject.getString("section_id");
                    String responseClassId = jsonObject.getString("class_id");

                    Log.d("EXAM ID", responseExamId);
                    Log.d("SECTION ID", responseSectionId);
                    Log.d("CLASS ID", responseClassId);

                    // A row is kept only when exam, class and section ids all match as strings,
                    // e.g. a row with exam "3", class "5", section "2" matches only a selection of
                    // exam 3 and class-section row with class "5" and section "2".
                    if (examId.equals(responseExamId) && classId.equals(responseClassId) && sectionId.equals(responseSectionId)) {
                        subjectList.add(jsonObject.getString("subject_name"));
                        subjectIdList.add(jsonObject.getString("subject_id"));

                        // Index 1 exists here because the placeholder is at 0 and one subject was
                        // just added.
                        Log.d("SUBJECT", subjectList.get(1));
                        Log.d("SUB ID", subjectIdList.get(1));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] arraySubject = new String[subjectList.size()];
        subjectList.toArray(arraySubject);

        // The new adapter begins with the placeholder, for which the subject handler sends no
        // marks request.
        ArrayAdapter<CharSequence> subjectAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubject.setAdapter(subjectAdapter);

        for (int i = 0; i < arraySubject.length; i++) {
            subjectAdapter.add(arraySubject[i]);

        }
    }

    /** Both lists have loaded and each spinner has a pick. */
    private boolean examAndClassPicked() {
        // getSelectedItemPosition returns -1 on an empty spinner, so this keeps the handlers from
        // indexing with -1 or into a null array.
        return examIdArray != null && classIDArray != null && spinnerExam.getSelectedItemPosition() >= 0 && spinnerClass.getSelectedItemPosition() >= 0;
    }

    private void initializeUIElements() {

        listViewMarks = view.findViewById(R.id.listViewMarks);
        spinnerClass = view.findViewById(R.id.spinnerClass);
        spinnerExam = view.findViewById(R.id.spinnerExam);
        spinnerSubject = view.findViewById(R.id.spinnerSubject);
    }

    /**
     * Resets examList, then starts the exam request and the subject-assignment request; the
     * offline toast only warns, as both requests are already queued.
     */
    private void parseJson(String exams) {
        examList = new ArrayList<ExamDto>();

        getExams();
        makeJSONRequest(subjectListUrl, "subject", "");

        if (!AppUtills.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes spinner selections by view id: exam and class changes re-filter the cached subject
     * assignments, and a subject change fetches the marks.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinnerExam:

                // The first event after view creation is the spinner's own initial selection
                // rather than a user choice, so it is skipped.
                if (initialDisplayExam) {
                    initialDisplayExam = false;
                } else if (examAndClassPicked()) {
                    int selectedExamId = examIdArray[spinnerExam.getSelectedItemPosition()];
                    int selectedClassId = Integer.parseInt(classIDArray[spinnerClass.getSelectedItemPosition()]);
                    SharedPreferences sharedPref = getActivity().getSharedPreferences("subject", Context.MODE_PRIVATE);
                    // With nothing cached the default "0" is not a JSON array, so the JSONArray
                    // constructor throws and the subject spinner stays as it was.
                    String subjects = sharedPref.getString("subject", "0");
                    JSONArray array = null;
                    try {
                        array = new JSONArray(subjects);
                        fillJsonData(array, selectedExamId, selectedClassId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.spinnerClass:
                if (initialDisplay) {
                    initialDisplay = false;
                } else if (examAndClassPicked()) {
                    int selectedExamId = examIdArray[spinnerExam.getSelectedItemPosition()];
                    int selectedClassId = Integer.parseInt(classIDArray[spinnerClass.getSelectedItemPosition()]);
                    SharedPreferences sharedPref = getActivity().getSharedPreferences("subject", Context.MODE_PRIVATE);
                    String subjects = sharedPref.getString("subject", "0");
                    JSONArray array = null;
                    try {
                        array = new JSONArray(subjects);
                        fillJsonData(array, selectedExamId, selectedClassId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.spinnerSubject:

                if (isInitialDisplaySecond) {
                    isInitialDisplaySecond = false;
                } else {
                    int subjectPosition = spinnerSubject.getSelectedItemPosition();
                    // Fields are set here so fillSubjectList and updateMarksList bind their
                    // adapters with the ids of this selection.
                    examId = Integer.toString(examIdArray[spinnerExam.getSelectedItemPosition()]);
                    classId = classIDArray[spinnerClass.getSelectedItemPosition()];
                    sectionId = sectionIDArray[spinnerClass.getSelectedItemPosition()];
                    // subjectIdList is index-aligned with the spinner, so position 0 yields the
                    // placeholder's empty id.
                    String subjectId = subjectIdList.get(spinnerSubject.getSelectedItemPosition());
                    if (subjectPosition != 0) {
                        // Path order is class/section/subject/exam, so class 5, section 2, subject
                        // 11 and exam 3 give base + "5/2/11/3"; "examList" with "subject" routes
                        // the reply to fillSubjectList.
                        makeJSONRequest(studentList_url + classId + "/" + sectionId + "/" + subjectId + "/" + examId, "examList", "subject");
                    }

                    Log.d("URL", studentList_url + classId + "/" + sectionId + "/" + subjectId + "/" + examId);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Opens the edit dialog for the tapped student with the whole marksList, the tapped position
     * and both full marks; practical marks pass as "0" when the current subject has none.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MarksDto tempDto = (MarksDto) parent.getItemAtPosition(position);
        String studentName = tempDto.getStudentName();
        String studentId = tempDto.getStudentId();
        String marks = tempDto.getMarks();
        String practicalMarks;
        if(booleanprcaticalMarks)
        {
            practicalMarks=tempDto.getPracticalmarks();
        }
        else
        {
            practicalMarks="0";
        }
        Log.d("STU NAME", studentName);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        DialogUploadMarks dialogUploadMarks = new DialogUploadMarks(getActivity(), marksList, studentName, marks, studentId, position,booleanprcaticalMarks,practicalMarks,theoryFull,practFull);
        dialogUploadMarks.show(fragmentTransaction, "alert");
    }

    /**
     * Rebinds the list to the given rows with the ids and practical flag of the last subject
     * selection; the parameter shadows the field, so marksList itself is not replaced.
     */
    public void updateMarksList(List<MarksDto> marksList) {
        listViewMarks.setAdapter(new MarksAdapter(getActivity(), marksList, examId, sectionId, classId, sessionId,booleanprcaticalMarks));
    }

}
