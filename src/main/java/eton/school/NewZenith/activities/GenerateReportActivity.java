/*
 * Lets the user pick a child and an exam and shows that child's exam report as a web page.
 * onCreate reads the session id from the "login" preferences and loads the stored children from
 * LoginDataBaseHandler, listing them in a spinner only when there are several. It also requests
 * the exam list, which parseJson loads into the exam spinner behind a placeholder entry. A
 * selection on either spinner goes through onItemSelected to doServerRequest, which pairs the
 * chosen child's ids with the chosen exam id. sendURi then builds the report URL from those values
 * and the final-report checkbox and loads it into the WebView. The alertDialog field is shared:
 * each request replaces it, and the WebView's onPageFinished dismisses it.
 */
package eton.school.NewZenith.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.ExamDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenerateReportActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private ListView listViewResult;
    private WebView resultWebView;
    private String data;
    private String tag_json_obj="JSON";
    private AlertDialog alertDialog;
    private View view;
    private LoginDataBaseHandler handler;
    private List<LoginDto> loginDtoList;
    private List<String>nameList=new ArrayList<>();
    private List<String>examNameList=new ArrayList<>();
    private LoginDto loginDto;
    private String sessionId;
    private String url= URLS.examResult_url;
    private CustomTextView textViewFull;
    private CustomTextView textViewPass;
    private CustomTextView textViewTotal;
    private CustomTextView textViewGained;
    private CustomTextView textViewGradeMarks;
    private CustomTextView textViewGrade;
    private CustomTextView textViewNotation;
    private Spinner spinnerChild;
    private Spinner spinnerExam;
    private String examListUrl = URLS.getExamList_url;
    private AppUtills connection;
    private ArrayList<ExamDto>examList;
    /**
     * Holds the exam names shown in the exam spinner. Index 0 is a placeholder, and each index
     * lines up with the same position in the spinner and in ExamIdArray.
     */
    private String[]ExamListArray;
    /**
     * Holds the exam ids, parallel to ExamListArray. It stays null until a non-empty exam list has
     * been parsed.
     */
    private String[]ExamIdArray;
    private CheckBox checkBox;
    /**
     * True until the child spinner has delivered its first selection event, which is fired
     * automatically when the spinner is shown rather than by the user.
     */
    private boolean initialDisplay=true;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_exam_result);
        initializeUIElements();
        handler=new LoginDataBaseHandler(this);
        connection = new AppUtills(this);
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        // Appended directly to the exam list URL in loadExams; "0" when no session was stored.
        sessionId = sharedPreferences.getString("sessionId", "0");
        SharedPreferences sharedPreferences1 = getSharedPreferences("exam", MODE_PRIVATE);
        data = sharedPreferences1.getString("data", "0");
        loginDtoList=handler.getAllUserDetails();

        // With one child the spinner is hidden and doServerRequest always uses the first entry.
        if(loginDtoList.size()==1)
        {
            spinnerChild.setVisibility(View.GONE);
        }
        else if(loginDtoList.size()>1){

            // Names are added in loginDtoList order, so a spinner position is also the index of
            // that child in loginDtoList.
            for(int i=0;i<loginDtoList.size();i++)
            {
                loginDto=loginDtoList.get(i);
                String name=loginDto.getName();
                nameList.add(name);
            }
            String[] arrayChild=new String[nameList.size()];
            nameList.toArray(arrayChild);
            // The adapter starts empty and is filled after being attached; each add notifies the
            // spinner of the change.
            ArrayAdapter<CharSequence> childAdapter=new ArrayAdapter(this,android.R.layout.simple_spinner_item);
            childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerChild.setAdapter(childAdapter);
            for(int i=0;i<arrayChild.length;i++)
                childAdapter.add(arrayChild[i]);
        }

        loadExams();
        // When parseJson later sets the exam adapter, the spinner reports position 0, the
        // placeholder, which doServerRequest ignores.
        spinnerExam.setOnItemSelectedListener(this);
        // The child adapter is already set, so this spinner fires one automatic selection;
        // initialDisplay absorbs it.
        spinnerChild.setOnItemSelectedListener(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_exam_result, container, false);
        LayoutInflater vi=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v1=vi.inflate(R.layout.footer_fees_result,null,false);

        return view;
    }
    private void loadExams(){
            alertDialog = new SpotsDialog(this, R.style.CustomLoading);
            alertDialog.show();
            // The session id is concatenated onto the URL as is, for example examListUrl followed
            // by "42" for session 42.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    examListUrl + sessionId, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is closed before parsing. The response's status is not checked,
                    // and only its "data" array is read.
                    alertDialog.dismiss();
                    // The response is turned back into text because parseJson takes a string and
                    // parses it again.
                    String responseString=response.toString();
                    parseJson(responseString);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(GenerateReportActivity.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }


            });

            AppController.getInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
        }
    private void sendURi(final String examId, final String studentId, final String classId, final String sectionId) {
        alertDialog = new SpotsDialog(this, R.style.CustomLoading);
        alertDialog.show();
        // is_final is read from the checkbox at call time, so each report load uses the box's
        // current state.
        String is_final="no";
        if(checkBox.isChecked()){
            is_final="yes";
        }
        else
            is_final="no";
        // The listener is replaced on every call, so it always holds the latest exam and child.
        // Toggling the box then calls this method again and reloads the same report with is_final
        // flipped. Until the first report loads, this method has not attached a listener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendURi(examId,studentId,classId,sectionId);
            }
        });
        String resultURL= URLS.getExamReportOfStudent;
        // For example, exam 7, student 12, class 3 and section 1 with the box unchecked append
        // exam_id=7&student_id=12&class_id=3&section_id=1&is_final=no.
        Uri builtUri=Uri.parse(resultURL).buildUpon()
                .appendQueryParameter("exam_id",examId)
                .appendQueryParameter("student_id",studentId)
                .appendQueryParameter("class_id",classId)
                .appendQueryParameter("section_id",sectionId)
                .appendQueryParameter("is_final",is_final)
                .build();
        try {
            // The built string goes through java.net.URL before loading. A MalformedURLException
            // skips loading the page and is only logged.
            URL url=new URL(builtUri.toString());
            String mainUrl=url.toString();
            resultWebView.loadUrl(mainUrl);
            // The client is installed right after loadUrl; it dismisses whichever dialog the field
            // holds when the page finishes.
            resultWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    alertDialog.dismiss();
                }
            });
            Log.d("URLS+++",url.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overview mode with a wide viewport scales the report page to the screen width. Built-in zoom
     * with hidden on-screen controls allows pinch zoom only.
     */
    private void initializeUIElements(){
        spinnerExam=findViewById(R.id.spinnerExam);
        spinnerChild=findViewById(R.id.spinnerChildProgress);
        resultWebView=findViewById(R.id.resultWebView);
        resultWebView.getSettings().setLoadWithOverviewMode(true);
        resultWebView.getSettings().setUseWideViewPort(true);
        resultWebView.getSettings().setBuiltInZoomControls(true);
        resultWebView.getSettings().setDisplayZoomControls(false);
        checkBox=findViewById(R.id.checkFinalBox);
    }
    private void makeJSONRequest(String url,String postOrGet,String data) {
    }
    private void parseJson(String data){
        // examList is rebuilt on every parse, including when the response turns out to be empty.
        examList=new ArrayList<>();
        JSONArray jsonArrayData;
        try {
            JSONObject jsonObject=new JSONObject(data);
            jsonArrayData=jsonObject.getJSONArray("data");
            // An empty list only shows a toast. The exam spinner gets no new adapter, and
            // ExamIdArray keeps its previous value, which is null on first load.
            if(jsonArrayData.length()==0){
                Toast.makeText(this,"No data found",Toast.LENGTH_SHORT).show();
            }
            else {
                // One extra slot for the placeholder. For example, three exams give arrays of
                // length four, with exam i stored at i+1, so a spinner position indexes
                // ExamIdArray directly.
                ExamListArray=new String[jsonArrayData.length()+1];
                ExamIdArray=new String[jsonArrayData.length()+1];
                int i;
                ExamListArray[0]="--Select Exam--";
                // The text "null" marks the placeholder; doServerRequest compares against it to
                // skip the request.
                ExamIdArray[0]="null";
                JSONObject jsonData;
                String ExamId,ExamName;
                for(i=0;i<jsonArrayData.length();i++){
                    jsonData=jsonArrayData.getJSONObject(i);
                    ExamId=jsonData.getString("id");
                    ExamName=jsonData.getString("exam_name");
                    ExamListArray[i+1]=ExamName;
                    ExamIdArray[i+1]=ExamId;
                    ExamDto examDto=new ExamDto();
                    examDto.setExamId(ExamId);
                    examDto.setExamName(ExamName);
                    examList.add(examDto);
                }
                ArrayAdapter<CharSequence>examAdapter=new ArrayAdapter(this,android.R.layout.simple_spinner_item);
                examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerExam.setAdapter(examAdapter);
                for(i=0;i<ExamListArray.length;i++)
                    examAdapter.add(ExamListArray[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both spinners, so the view id decides which selection happened.
        switch (parent.getId()){
            case R.id.spinnerExam:
                doServerRequest();
                break;
            case R.id.spinnerChildProgress:
                // Ignore the selection fired when the child spinner is first shown
                if(initialDisplay){
                    initialDisplay=false;
                    break;
                }
                doServerRequest();
                break;

        }
    }

    private void doServerRequest() {
        // The spinner's visibility decides the child. When visible, the selected position indexes
        // loginDtoList. When gone, the only child is used.
        if(spinnerChild.getVisibility()== View.VISIBLE){
            int position=spinnerChild.getSelectedItemPosition();
            loginDto=loginDtoList.get(position);
        }
        else if(spinnerChild.getVisibility()==View.GONE){
            loginDto=loginDtoList.get(0);
        }
        // The ids are turned into strings because sendURi passes them as query parameters.
        String childId= Integer.toString(loginDto.getId());
        String sectionId=Integer.toString(loginDto.getSectionId());
        String classId=Integer.toString(loginDto.getClassId());
        int spinnerPosition=spinnerExam.getSelectedItemPosition();
        try {
            // If no exam list has been parsed, ExamIdArray is null, and the NullPointerException
            // is caught, so no report is requested.
            final String examId=ExamIdArray[spinnerPosition];
            // Position 0 maps to the "null" placeholder, so choosing "--Select Exam--" loads
            // nothing.
            if(!examId.equals("null")) {
                Log.d("EXAMID", examId);
                sendURi(examId,childId,classId,sectionId);
        }
        } catch (NullPointerException e){

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
