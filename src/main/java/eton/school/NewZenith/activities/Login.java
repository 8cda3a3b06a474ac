/*
 * Login screen: after a network check and non-empty fields, it posts the typed username, password
 * and a Firebase token to the login URL. parseJson turns a successful reply into rows in
 * LoginDataBaseHandler, one per class for admin and superadmin or one per details entry for
 * student and guardian. It also stores the profile in the "login" preferences that Guardian reads
 * in onInt. It then opens Teacher, Student or Guardian according to the role and finishes; the
 * scanner button opens Scanner instead.
 */
package eton.school.NewZenith.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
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

public class Login extends AppCompatActivity  {

    //UI Elements
    private EditText editTextUsername,editTextPassword;
    private Button buttonSubmit,buttonScanner;
    private AppUtills connection;
    private AlertDialog alertDialog;

    /**
     * Set by the click handler and by parseJson; class_name, section_code and session_id keep the
     * values from the last loop pass, and those are the values that get saved.
     */
    private String username,password,own_id,class_name,section_code,session_id,student_name;
    /**
     * Starts empty and is replaced only for admin and superadmin, so other roles save it as "[]".
     */
    private JSONArray jsonArrayExam = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        connection = new AppUtills(this);

        //Initializing UI elements
        initializeUIElements();

        // Read once when the screen is created and captured by the click handler, so every login
        // attempt from this screen sends the same token as gcm_id.
        final String instanceId = FirebaseInstanceId.getInstance().getToken();
        Log.d("INSTANCE ID"," "+instanceId);

        //Requesting runtime permissions
        // Permissions are requested up front. The phone permission is needed later when Guardian
        // reads the device id.
        Permissions.verifyCameraPermission(this);
        Permissions.verifyPhonePermissions(this);
        Permissions.verifyMapPermissions(this);
        Permissions.verifyStoragePermissions(this);
        //** Start seting on click listener for buttons **//

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: network first, then username, then password; a request is
                // sent only when all three pass.
                if(!AppUtills.isNetworkAvailable(Login.this)){
                    Toast.makeText(Login.this,R.string.noInternet,Toast.LENGTH_SHORT).show();
                }else {

                    // Kept in fields here; the username saved to preferences later comes from this
                    // value, not from the reply.
                    username = editTextUsername.getText().toString();
                    password = editTextPassword.getText().toString();

                    if(username.equals("")){
                        editTextUsername.setError("Username missing");
                    }else if(password.equals("")){
                        editTextPassword.setError("Password missing");
                    }else{
                        makeJSONRequest(URLS.login_url,instanceId);
                    }

                }

            }


        });

        buttonScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing Login means pressing back on Scanner does not return to this screen.
                Intent goToScanner = new Intent(Login.this, Scanner.class);
                startActivity(goToScanner);
                finish();
            }
        });
    }

    /*
        Method to initialize the UI elements
     */
    private void initializeUIElements() {
        editTextUsername = findViewById(R.id.editTextUsername);
        editTextPassword = findViewById(R.id.editTextPassword);
        buttonSubmit = findViewById(R.id.buttonSubmitLogin);
        buttonScanner = findViewById(R.id.buttonScanner);
    }

    /*
     * Make JSON Request
     */
    private void makeJSONRequest(String url,final String registrationId) {

        // A new dialog is created for each request; on success it is dismissed after parseJson
        // returns, and on error it is dismissed with no message.
        alertDialog =  new SpotsDialog(this,R.style.CustomLoading);
        alertDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("RESPONSE LOGIN",response);
                        //Parsing the json response
                        parseJson(response);
                        alertDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the dialog, and the user sees no error text.
                alertDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The body reads the text boxes directly rather than the username and password
                // fields.
                params.put("username",editTextUsername.getText().toString());
                params.put("password",editTextPassword.getText().toString());
                // registrationId is the token read in onCreate.
                params.put("gcm_id",registrationId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added.
                Map<String,String> params = new HashMap<>();

                return params;
            }
        };

        // Adding request to request queue
        String tag_json_obj = "json_obj_req";

        AppController.getInstance().addToRequestQueue(stringRequest, tag_json_obj);

    }

    /*
        Parsing Json response and storing the user data
        to sharedPreference and dataBase
     */
    private void parseJson(String response){

        //Creating DataBase Handler
        LoginDataBaseHandler logins = new LoginDataBaseHandler(this);

        //Deleting the previous data
        logins.deleteAll();

        //Data Strings
        String name,role,photoUrl,address,email,unread_notifications;

        // The stored rows were already deleted above, so an error status or a parse failure leaves
        // the login table empty.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");

            // Only "success" fills the data; "error" shows a toast, and any other status does
            // nothing.
            if(status.equals("success")){
                //Getting role
                role = jsonObject.getString("role");
                //Getting notification count
                unread_notifications = jsonObject.getString("unread_notifications");
                //Getting data Object
                JSONObject data = jsonObject.getJSONObject("data");
                //Getting photoUrl
                photoUrl = data.getString("photo");

                //Getting user_details
                JSONObject user_details = data.getJSONObject("user_details");

                // Admins and superadmins use user_details_id as their id, while students and
                // guardians use id; any other role leaves own_id as it was.
                if(role.equals("admin") || role.equals("superadmin")){
                    own_id = user_details.getString("user_details_id");
                }else if(role.equals("student") || role.equals("guardian")){
                    own_id = user_details.getString("id");
                }

                    //Getting name
                    if(role.equals("student")){
                        // Students get first and last name joined by a space, e.g. "A" and "B"
                        // give "A B"; every other role uses the name field.
                        String firstName = user_details.getString("student_name");
                        String lastName = user_details.getString("last_name");
                        name = firstName + " " + lastName;
                    }else{
                        name = user_details.getString("name");
                    }

                    //Getting email
                    email = user_details.getString("email");

                    //Getting Address
                    address = user_details.getString("current_address");

                    //If user is admin or superadmin
                    if(role.equals("admin") || role.equals("superadmin")){

                        // Exam details are kept only for admins and superadmins and are saved as
                        // examList.
                        jsonArrayExam = data.getJSONArray("exam_details");
                        //Getting classes
                        JSONArray classes = data.getJSONArray("classes");

                        //If no class is assigned, store a placeholder entry

                        if(classes.length() == 0){
                            //Generating Login Dto
                            LoginDto loginDto = new LoginDto("a",Integer.parseInt(own_id),0,0,0,"z");
                            logins.addLogin(loginDto);
                        }else{

                            // One row per class, each with the same own_id; every id is parsed
                            // from its string form.
                            for(int i = 0 ; i<classes.length();i++){

                                //Getting Class Object from the array
                                JSONObject classObject = classes.getJSONObject(i);
                                //Getting class name
                                class_name = classObject.getString("class_name");
                                //Getting class id
                                String class_id = classObject.getString("class_id");
                                //Getting session id
                                session_id = classObject.getString("session_id");
                                //Getting section id
                                String section_id = classObject.getString("section_id");
                                //Getting section code
                                section_code = classObject.getString("section_code");

                                //Creating Login Dto
                                LoginDto loginDto = new LoginDto(class_name,Integer.parseInt(own_id),Integer.parseInt(class_id),
                                        Integer.parseInt(section_id),Integer.parseInt(session_id),section_code);
                                //Adding data dto to LoginDataBase Handler
                                logins.addLogin(loginDto);
                            }
                        }

                    }else if(role.equals("student") || role.equals("guardian")){

                        // One row per details entry, each keyed by that entry's student_id rather
                        // than own_id; a guardian's row carries the name given in that entry.
                        JSONArray details = data.getJSONArray("details");
                        for (int i = 0; i < details.length();i++) {
                            //Getting detail Object
                            JSONObject detailsObject = details.getJSONObject(i);
                            //Getting class_id
                            String class_id = detailsObject.getString("current_class_id");
                            //Getting session_id
                            session_id = detailsObject.getString("current_session_id");
                            //Getting section_id
                            String section_id = detailsObject.getString("current_section_id");
                            //Getting section_code
                            section_code = detailsObject.getString("current_section_code");
                            //Getting student_id
                            String student_id = detailsObject.getString("student_id");
                            class_name = detailsObject.getString("current_class_name");
                            //Setting Student Name
                            if(role.equals("student")){
                                // A student's rows carry the full name built above.
                                student_name = name;
                            }else if(role.equals("guardian")){
                                student_name = detailsObject.getString("student_name");
                            }



                            //Creating Login Dto
                            LoginDto loginDto = new LoginDto(student_name,Integer.parseInt(student_id),Integer.parseInt(class_id),
                                    Integer.parseInt(section_id),Integer.parseInt(session_id),section_code);
                            logins.addLogin(loginDto);
                        }
                    }
                //Getting shared preference Editor
                SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();

                // Every value is stored as a string, with ids and the unread count kept as the
                // text received.
                editor.putString("role",role);
                editor.putString("userId",own_id);
                editor.putString("name",name);
                editor.putString("username",username);
                editor.putString("email",email);
                editor.putString("photoUrl",photoUrl);
                editor.putString("sessionId",session_id);
                // Saves the last row's class and section joined by a dash, e.g. "Five" and "A"
                // give "Five-A".
                editor.putString("class_name",class_name+"-"+section_code);
                editor.putString("address",address);
                editor.putString("unread_notifications",unread_notifications);
                editor.putString("examList",jsonArrayExam.toString());

                // apply updates the in-memory preferences at once, so the next activity reads
                // these values even before the disk write finishes.
                editor.apply();


                // finish runs after any success, even when the role matches none of the three
                // screens.
                if(role.equals("admin") || role.equals("superadmin")){
                    Intent goToTeacher = new Intent(this,Teacher.class);
                    startActivity(goToTeacher);
                }else if(role.equals("student")){
                    Intent goToStudent = new Intent(this,Student.class);
                    startActivity(goToStudent);
                }else if(role.equals("guardian")){
                    Intent goToParent = new Intent(this,Guardian.class);
                    startActivity(goToParent);
                }
                finish();

            }else if(status.equals("error")){
                Toast.makeText(this,"Incorrect username or password",Toast.LENGTH_SHORT).show();
            }



        } catch (JSONException e1) {
            // Parse failures are only logged; the caller still dismisses the dialog after this
            // method returns.
            e1.printStackTrace();
        }
    }
}
