/*
 * Login dialog that takes a passcode for a username given at construction. The login button checks
 * the network and a non-empty passcode, then getGcmId obtains a push registration ID and passes it
 * to makeJSONRequest, which POSTs username, passcode and that ID to the login URL through the
 * app-wide request queue. parseJson first clears the login database; on a "success" status it
 * stores one LoginDto row per class or student record, copies profile fields into the "login"
 * shared preferences, opens the activity for the role and finishes the host activity. onStart and
 * onStop connect and disconnect the GoogleApiClient built with the context.
 */
package eton.school.NewZenith.fragments.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.activities.GCMClientManager;
import eton.school.NewZenith.activities.Guardian;
import eton.school.NewZenith.activities.Student;
import eton.school.NewZenith.activities.Teacher;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.Permissions;
import eton.school.NewZenith.utils.URLS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogScanner extends DialogFragment{

    private View view;
    private Button buttonLogin, buttonCancel;
    private EditText editTextPasscode;
    private AlertDialog alertDialog;
    /**
     * Kept as fields so that, after the loops in parseJson, the values from the last record are
     * still there when preferences are written; with two classes, sessionId and class_name come
     * from the second.
     */
    private String class_name,class_id,session_id,section_id,section_code,student_id,password;
    private Context context;
    private String username;
    /**
     * Tag under which the login request is added to the AppController queue.
     */
    private String tag_json_obj = "json_obj_req";
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private AppUtills connection;
    private String student_name;
    /**
     * Set in parseJson for the admin, student and guardian roles; used in admin LoginDto rows and
     * saved as userId.
     */
    private String own_id;
    /**
     * Starts as an empty array, so roles other than admin save "[]" as examList.
     */
    private JSONArray jsonArrayExam = new JSONArray();
    /**
     * Leaves context, connection and client unset; the two-argument constructor is the one that
     * sets them, and onCreateView sets them again when the system re-creates the dialog.
     */
    public DialogScanner() {

    }
    private Permissions permissions = new Permissions();

    private GoogleApiClient client;
    @SuppressLint("ValidFragment")
    public DialogScanner(Context context, String username) {
        this.username = username;
        this.context = context;
        // The constructor builds the helper and API client from the passed context; the
        // no-argument path leaves them for onCreateView.
        connection = new AppUtills(context);
        client = new GoogleApiClient.Builder(context).addApi(AppIndex.API).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A re-created dialog no longer has its constructor arguments, so the context comes from
        // the activity and the username from the bundle that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            context = getActivity();
            connection = new AppUtills(context);
            client = new GoogleApiClient.Builder(context).addApi(AppIndex.API).build();
            username = savedInstanceState.getString("username");
        }
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.fragment_dialog_scanner,container);
        initializeUIElements();
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network only a toast is shown and no registration or request starts.
                if(!connection.isNetworkAvailable(context)){
                    Toast.makeText(context, R.string.noInternet, Toast.LENGTH_SHORT).show();
                }else{
                    // Only an exactly empty passcode is refused; a passcode of spaces is sent as
                    // typed.
                    if(editTextPasscode.getText().toString().equals("")){
                        editTextPasscode.setError("Passcode missing");
                    } else{
                        getGcmId();
                    }
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    private void initializeUIElements() {
        editTextPasscode =view.findViewById(R.id.editTextDialogScanner);
        buttonLogin = view.findViewById(R.id.buttonAddDialogScanner);
        buttonCancel = view.findViewById(R.id.buttonCancelDialogScanner);
    }

    private void getGcmId() {
        // ProgressDialog.show already displays it; both callbacks below hide it again.
        final ProgressDialog progressDialog = ProgressDialog.show(context,"Please wait...", "", true);
        progressDialog.show();
        GCMClientManager pushClientManager = new GCMClientManager(getActivity(), SENDER_ID);
        // The login request is sent only from onSuccess; on failure the spinner hides and nothing
        // else happens, so the user has to press login again.
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                progressDialog.hide();
                makeJSONRequest(URLS.login_url, registrationId);
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
                progressDialog.hide();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreateView can restore the username after the system re-creates the dialog.
        outState.putString("username", username);
    }

    @Override
    public void onStart() {
        super.onStart();
        // connect here is matched by disconnect in onStop.
        client.connect();
        // App Indexing view action for this screen
        Action.newAction(
                Action.TYPE_VIEW,
                "Login Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://example.schoolapp.activities/http/host/path")
        );
    }

    @Override
    public void onStop() {
        super.onStop();

        Action.newAction(
                Action.TYPE_VIEW,
                "Login Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://example.schoolapp.activities/http/host/path")
        );
        client.disconnect();
    }

    private void makeJSONRequest(String url, final String registrationId) {
        // Spinner shown for the length of the login request and closed on every path of both
        // listeners.
        alertDialog = new SpotsDialog(context, R.style.CustomLoading);
        alertDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // If the fragment was detached before the reply, the reply is not parsed and only
                // the spinner closes.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                Log.d("RESPONSE LOGIN",s);
                // Parsing runs before the spinner closes, and for a successful login it also
                // starts the next activity and finishes the host.
                parseJson(s);
                alertDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                // A network or HTTP error only closes the spinner; no message is shown and the
                // database is not touched.
                alertDialog.dismiss();


            }

        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                map.put("username",username);
                map.put("password",editTextPasscode.getText().toString());
                map.put("gcm_id",registrationId);
                return map;
            }
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                return map;
            }
        };

        // Sent through the AppController singleton's queue instead of a queue local to this
        // dialog.
        AppController.getInstance().addToRequestQueue(stringRequest,tag_json_obj);
    }
    private void parseJson(String s) {
        LoginDataBaseHandler handler = new LoginDataBaseHandler(context);
        // Rows are deleted before the reply is checked, so an error status or malformed JSON also
        // leaves the login table empty.
        handler.deleteAll();

        try {
            JSONObject jsonObject = new JSONObject(s);
            String status = jsonObject.getString("status");
            // Only "success" and "error" are handled; any other status leaves just the cleared
            // database.
            if(status.equals("success")){
                String role = jsonObject.getString("role");
                String unread_notifications = jsonObject.getString("unread_notifications");
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                String photo_url = jsonObjectData.getString("photo");
                JSONObject jsonObjectDetails =jsonObjectData.getJSONObject("user_details");
                // Admins take their id from "user_details_id", students and guardians from "id";
                // other roles leave own_id as it was.
                if(role.equals("admin")){
                    own_id = jsonObjectDetails.getString("user_details_id");
                    }else if(role.equals("student") || role.equals("guardian")){
                    own_id = jsonObjectDetails.getString("id");
                  }
                String name = jsonObjectDetails.getString("name");
                String email = jsonObjectDetails.getString("email");
                String address = jsonObjectDetails.getString("current_address");
                if(role.equals("admin")) {
                    jsonArrayExam = jsonObjectData.getJSONArray("exam_details");
                    JSONArray jsonArrayClass = jsonObjectData.getJSONArray("classes");
                    // An admin with no classes still gets one row holding own_id and zero class,
                    // section and session ids, so the table is not empty.
                    if(jsonArrayClass.length()==0){
                        LoginDto loginDto = new LoginDto("a", Integer.parseInt(own_id), 0, 0, 0, "z");
                        handler.addLogin(loginDto);
                    }else{
                        for(int i=0; i<jsonArrayClass.length();i++){
                            JSONObject jsonObjectClassDetails = jsonArrayClass.getJSONObject(i);
                            class_name = jsonObjectClassDetails.getString("class_name");
                            class_id = jsonObjectClassDetails.getString("class_id");
                            session_id = jsonObjectClassDetails.getString("session_id");
                            section_id = jsonObjectClassDetails.getString("section_id");
                            section_code = jsonObjectClassDetails.getString("section_code");
                            // One row per class, each carrying own_id; every id string must parse
                            // as an int.
                            LoginDto loginDto = new LoginDto(class_name, Integer.parseInt(own_id), Integer.parseInt(class_id), Integer.parseInt(section_id), Integer.parseInt(session_id), section_code);
                            handler.addLogin(loginDto);
                        }
                    }
                }else if(role.equals("student") || role.equals("guardian")){
                    JSONArray jsonArrayStudentClass = jsonObjectData.getJSONArray("details");
                    // One row per student record, keyed by student_id; a student's row takes the
                    // user's own name, a guardian's takes the name in the record.
                    for(int i=0;i<jsonArrayStudentClass.length();i++){
                        JSONObject jsonObjectStudenClass = jsonArrayStudentClass.getJSONObject(i);
                        class_id = jsonObjectStudenClass.getString("current_class_id");
                        session_id = jsonObjectStudenClass.getString("current_session_id");
                        section_id = jsonObjectStudenClass.getString("current_section_id");
                        section_code = jsonObjectStudenClass.getString("current_section_code");
                        student_id = jsonObjectStudenClass.getString("student_id");
                        class_name = jsonObjectStudenClass.getString("current_class_name");
                        if(role.equals("student")){
                            student_name = name;
                        }else if(role.equals("guardian")){
                            student_name = jsonObjectStudenClass.getString("student_name");
                        }
                        LoginDto loginDto = new LoginDto(student_name, Integer.parseInt(student_id), Integer.parseInt(class_id), Integer.parseInt(section_id), Integer.parseInt(session_id), section_code);
                        handler.addLogin(loginDto);
                    }

                }


                SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor  = sharedPreferences.edit();
                editor.putString("role",role);
                editor.putString("userId",own_id);
                editor.putString("name",name);
                editor.putString("email",email);
                editor.putString("photoUrl",photo_url);
                editor.putString("sessionId",session_id);
                // Joins the last stored class name and section code, e.g. "Five" and "A" give
                // "Five-A".
                editor.putString("class_name",class_name + "-" + section_code);
                editor.putString("address",address);
                editor.putString("unread_notifications",unread_notifications);
                editor.putString("examList",jsonArrayExam.toString());
                // apply updates the preferences in memory at once and writes them to disk in the
                // background.
                editor.apply();
                // superadmin opens Teacher too; an unlisted role opens nothing, yet the host activity is
                // still finished.
                if(role.equals("admin")){
                    Intent goToTeacher = new Intent(context, Teacher.class);
                    startActivity(goToTeacher);
                }else if(role.equals("student")){
                    Intent goToStudent = new Intent(context, Student.class);
                    startActivity(goToStudent);
                }else if(role.equals("superadmin")){
                    Intent goToStaff = new Intent(context, Teacher.class);
                    startActivity(goToStaff);
                }else if(role.equals("guardian")){
                    Intent goToParent = new Intent(context, Guardian.class);
                    startActivity(goToParent);
                }
                // Finishing the host keeps the login screen out of the back stack once a role
                // activity is started.
                getActivity().finish();

            }else if(status.equals("error")){
                // Only the "error" status gets user feedback here.
                Toast.makeText(context,"Incorrect username or password",Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged; the user sees no message and the database stays
            // cleared.
            e.printStackTrace();
        }
    }
}
