/*
 * Lets a logged-in user change their password. The stored role is read from the "login"
 * preferences at start-up; it is sent with the request and used after success to pick the screen
 * to open. A submit tap checks the network, then validates the fields one at a time, and only when
 * all pass does it POST the form through Volley. On a "success" status it shows a toast, opens the
 * role's home activity and finishes.
 */
package eton.school.NewZenith.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.R;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {

    private EditText editTextUsername, editTextOldPassword, editTextNewPassword, editTextConfirmPassword;
    private Button buttonSubmit;
    private AppUtills connection;
    /**
     * Read once in onCreate; the default "0" matches none of the role branches after a successful
     * change.
     */
    private String role;
    private Toolbar toolbar;
    //Dialog
    private SpotsDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initializeUIElements();
        setSupportActionBar(toolbar);

        connection = new AppUtills(ChangePassword.this);

        SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
        role = pref.getString("role", "0");

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before any field, so while offline no field errors are
                // shown.
                if(!connection.isNetworkAvailable(ChangePassword.this)){
                    Toast.makeText(ChangePassword.this, R.string.noInternet, Toast.LENGTH_SHORT).show();
                }else{
                    // Checks stop at the first problem, so one error is shown per tap; with both
                    // username and old password empty, only the username error appears.
                    if (editTextUsername.getText().toString().equals("")) {
                        editTextUsername.setError("Enter username");
                    } else if (editTextOldPassword.getText().toString().equals("")) {
                        editTextOldPassword.setError("Enter old password");
                    } else if (editTextNewPassword.getText().toString().equals("")) {
                        editTextNewPassword.setError("Enter new password");
                    } else if (editTextConfirmPassword.getText().toString().equals("")) {
                        editTextConfirmPassword.setError("Confirm your password");
                    } else if (editTextNewPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())) {
                        makeJSONRequest(URLS.changePassword_url);
                    } else
                        editTextConfirmPassword.setError("Password does not match");
                }       
            }
        });
    }

    private void initializeUIElements(){
        editTextUsername = findViewById(R.id.editTextUsernameChange);
        editTextOldPassword = findViewById(R.id.editTextOldPasswordChangePassword);
        editTextNewPassword = findViewById(R.id.editTextNewPasswordChangePassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPasswordChangePassword);
        buttonSubmit = findViewById(R.id.buttonSubmitChangePassword);
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * POSTs the form fields and keeps a loading dialog up until either listener runs.
     */
    private void makeJSONRequest(String url) {
        //Dialog
        alertDialog = new SpotsDialog(this, R.style.CustomLoading);
        alertDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The body is read as text and parsed here, so a non-JSON body goes to the
                    // catch below.
                    JSONObject jObj = new JSONObject(s);
                    String status = jObj.getString("status");
                    if (status.equals("success")) {
                        Toast.makeText(ChangePassword.this, "Password successfully updated", Toast.LENGTH_SHORT).show();

                        // Admin and superadmin both go to the Teacher screen.
                        if (role.equals("admin") || role.equals("superadmin")) {
                            Intent goToTeacher = new Intent(ChangePassword.this, Teacher.class);
                            startActivity(goToTeacher);
                        } else if (role.equals("student")) {
                            Intent goToStudent = new Intent(ChangePassword.this, Student.class);
                            startActivity(goToStudent);
                        } else if (role.equals("guardian")) {
                            Intent goToParent = new Intent(ChangePassword.this, Guardian.class);
                            startActivity(goToParent);
                        }
                        // finish runs after any success, including for a role with no matching
                        // branch, where no new screen is opened.
                        finish();
                    } else {
                        // On a non-success status the form stays filled in, so the user can
                        // correct it and submit again.
                        Toast.makeText(ChangePassword.this, "Something went wrong. Try again.", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                alertDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error only closes the dialog; no message is shown.
                alertDialog.dismiss();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("username", editTextUsername.getText().toString());
                params.put("role", role);
                params.put("old_password", editTextOldPassword.getText().toString());
                params.put("new_password", editTextNewPassword.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Queued on the shared application queue under the "VOLLEY" tag.
        AppController.getInstance().addToRequestQueue(stringRequest, "VOLLEY");
    }

}
