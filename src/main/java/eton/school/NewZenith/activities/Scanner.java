/*
 * Logs a user in by scanning a QR code. The decoder view reports decoded text to this activity,
 * which stops the preview and posts the leading characters with the device id and Firebase token;
 * a successful reply replaces the local login table, fills the "login" preferences and opens a
 * screen chosen by role. The preview is restarted after a lost network, a failed request, an
 * "error" status and in onResume, and is stopped in onPause. The parsed user fields are instance
 * fields shared across the steps of parseJson, so the preferences receive the values left by the
 * last row processed.
 */
package eton.school.NewZenith.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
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

/**
 * Acts as the decoder's listener, so decoded text, a missing camera and frames without a code all
 * come back to this class.
 */
public class Scanner extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener{
    private GoogleApiClient client;
    private TextView myTextView;
    private QRCodeReaderView mydecoderview;
    private String url = URLS.loginWithScanner_url;
    private String deviceId;
    String instanceId;
    private AlertDialog alertDialog;
    private AppUtills connection;
    private LoginDataBaseHandler mHandler;
    /**
     * Starts empty and is replaced only for admin and superadmin, so other roles store "[]" as
     * examList.
     */
    private JSONArray jsonArrayExam = new JSONArray();
    private String role = null;
    private String student_name;
    /**
     * Set while a login reply is parsed and read back when the preferences are written; the class,
     * section and session fields keep the values of the last row parsed.
     */
    private String own_id, name,
            email, photoUrl,
            class_id, class_name,section_id,
            section_code,username,current_address,student_id,session_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //here the permission are taken.
        while (true){
            if (Permissions.verifyCameraPermission(this)){
                continue;
            }
            else{
                Permissions.verifyCameraPermission(this);
                break;
            }
        }

        // The phone, location and storage checks run in this order after the camera loop; their
        // return values are not used here.
        Permissions.verifyPhonePermissions(this);
        Permissions.verifyMapPermissions(this);
        Permissions.verifyStoragePermissions(this);

        // The device id is posted as the "imei" field of the login request.
        // It can be read only once the phone permission is granted.
        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            deviceId = mngr.getDeviceId();

        // Sent as "gcm_id" in the login request; the Firebase call can return null while no token
        // has been generated yet.
        instanceId = FirebaseInstanceId.getInstance().getToken();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        connection= new AppUtills(this);

        // The layout must be set before findViewById, which needs it to find the decoder view.
        setContentView(R.layout.activity_scanner);

        mydecoderview = findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);

    }




    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The preview is stopped first so the same code is not decoded again while this one is
        // handled. It restarts in onResume, or when this scan fails.
        mydecoderview.getCameraManager().stopPreview();
        // Without a network the decoded text is dropped and the preview restarted, so the user can
        // scan again.
        if (connection.isNetworkAvailable(this) != true) {
            Toast.makeText(this, R.string.noInternet, Toast.LENGTH_SHORT).show();
            mydecoderview.getCameraManager().startPreview();

        }
        else{
            // only the first five characters of the code are used as the username
            String filterText=text.substring(0,Math.min(5,text.length()));
            // Only the five-character prefix is sent. A scanned text shorter than five characters
            // is sent whole.
            makeJSONRequest(url,instanceId,filterText);
        }
    }

    @Override
    public void cameraNotFound() {
        // Only a toast is shown; the activity stays open with no preview.
        Toast.makeText(this, "Camera not found",Toast.LENGTH_SHORT).show();

    }

    /**
     * Left empty: frames in which no code is found need no handling.
     */
    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the camera runs only while the activity is in front; this also
        // restarts scanning after returning from another screen.
        mydecoderview.getCameraManager().startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mydecoderview.getCameraManager().stopPreview();
    }
    /**
     * Posts the username, device id and registration token to url through the queue held by
     * AppController; the loading dialog stays up until one of the two callbacks closes it.
     */
    private void makeJSONRequest(String url, final String registrationId, final String username) {

        // A new dialog is made for each request and kept in the field, so both callbacks dismiss
        // the one just shown.
        alertDialog = new SpotsDialog(Scanner.this,R.style.CustomLogging);
        alertDialog.show();
        // A POST, so the map from getParams is sent as the form body.
        StringRequest postReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPONSE LOGIN", response);
                        // parseJson runs before the dialog is dismissed, so a successful login may
                        // already have called finish when dismiss runs.
                        parseJson(response);
                        alertDialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request closes the dialog, tells the user and scans again.
                        alertDialog.dismiss();
                        Toast.makeText(Scanner.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                        mydecoderview.getCameraManager().startPreview();


                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The form fields are "username", "imei" and "gcm_id"; deviceId is read when the
                // body is built, so it is whatever onCreate stored.
                Map<String, String> params = new HashMap<>();
                params.put("username",username);
                params.put("imei",deviceId);
                params.put("gcm_id",registrationId);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added; an empty map leaves Volley's defaults in place.
                Map<String, String> headers = new HashMap<>();

                return headers;

            }
        };
        String  tag_json_obj = "json_obj_req";
        // The tag files this request under "json_obj_req" in the shared queue.
        AppController.getInstance().addToRequestQueue(postReq, tag_json_obj);

    }
    private void parseJson(String json) {

        // Existing login rows are deleted before the reply is checked, so an "error" status or a
        // JSON failure leaves the table empty.
        mHandler = new LoginDataBaseHandler(this);
        mHandler.deleteAll();
        try {
            JSONObject jObj = new JSONObject(json);
            String status = jObj.getString("status");
            // The reply is read as status, role, unread_notifications and data, with data holding
            // photo, user_details and an array that depends on the role.
            if (status.equals("success")) {

                role = jObj.getString("role");
                String unreadNoti = jObj.getString("unread_notifications");
                JSONObject data = jObj.getJSONObject("data");
                photoUrl = data.getString("photo");
                JSONObject userInfo = data.getJSONObject("user_details");
                // Admins take their id from "user_details_id", students and guardians from "id";
                // for any other role own_id keeps its earlier value.
                if (role.equals("admin") || role.equals("superadmin")) {
                    own_id = userInfo.getString("user_details_id");

                } else if (role.equals("student") || role.equals("guardian")) {
                    own_id = userInfo.getString("id");

                }
                name = userInfo.getString("name");
                email = userInfo.getString("email");
                current_address = userInfo.getString("current_address");
                username=userInfo.getString("username");

                if (role.equals("admin") || role.equals("superadmin")) {
                    jsonArrayExam = data.getJSONArray("exam_details");
                    JSONArray classes = data.getJSONArray("classes");
                    if (classes.length() == 0) {
                        // With no classes, one placeholder row is stored with the user's id and
                        // zero class, section and session, so the table still holds a row for this
                        // user.
                        LoginDto loginDto = new LoginDto("a",Integer.parseInt(own_id),0,0,0,"z");
                        mHandler.addLogin(loginDto);
                    } else {
                        // One row per class. Example: two classes give two rows, and the
                        // preferences later get the second class's name, section code and session.
                        for (int i = 0; i < classes.length(); i++) {
                            JSONObject subObj = classes.getJSONObject(i);
                            class_name = subObj.getString("class_name");
                            class_id = subObj.getString("class_id");
                            session_id=subObj.getString("session_id");
                            section_id = subObj.getString("section_id");
                            section_code = subObj.getString("section_code");
                            LoginDto loginDto = new LoginDto(class_name,Integer.parseInt(own_id),Integer.parseInt(class_id),Integer.parseInt(section_id),Integer.parseInt(session_id),section_code);
                            mHandler.addLogin(loginDto);
                        }
                    }
                } else if (role.equals("student") || role.equals("guardian")) {
                    JSONArray student = data.getJSONArray("details");
                    // Each entry becomes a row keyed by student_id; a student's row is named with
                    // the user's own name, a guardian's with the entry's student_name.
                    for (int i = 0; i < student.length(); i++) {
                        JSONObject jsonObject = student.getJSONObject(i);
                        class_id=jsonObject.getString("current_class_id");
                        session_id=jsonObject.getString("current_session_id");
                        section_id=jsonObject.getString("current_section_id");
                        section_code=jsonObject.getString("current_section_code");
                        student_id=jsonObject.getString("student_id");
                        class_name=jsonObject.getString("current_class_name");
                        if (role.equals("student")){
                            student_name=name;
                        }else if (role.equals("guardian")){
                            student_name=jsonObject.getString("student_name");
                        }
                        LoginDto loginDto = new LoginDto(student_name,Integer.parseInt(student_id),Integer.parseInt(class_id),Integer.parseInt(section_id),Integer.parseInt(session_id),section_code);
                        mHandler.addLogin(loginDto);
                    }

                }

                // Values come from the instance fields, so session_id, class_name and section_code
                // are those of the last row; with an empty class list they stay null unless an
                // earlier parse set them, which gives "null-null" as class_name.
                SharedPreferences loginDetails = getSharedPreferences("login", MODE_PRIVATE);
                SharedPreferences.Editor editor = loginDetails.edit();
                editor.putString("role", role);
                editor.putString("userId", own_id);
                editor.putString("name", name);
                editor.putString("username",username);
                editor.putString("email", email);
                editor.putString("photoUrl", photoUrl
                );
                editor.putString("sessionId",session_id);
                editor.putString("class_name", class_name+"-"+section_code);
                editor.putString("address", current_address);
                editor.putString("unread_notifications", unreadNoti);
                editor.putString("examList",jsonArrayExam.toString());
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the screen started next already sees these values.
                editor.apply();

                if (role.equals("admin") || role.equals("superadmin")) {
                    Intent intent = new Intent(Scanner.this, Teacher.class);
                    startActivity(intent);
                } else if (role.equals("student")) {
                    Intent intent = new Intent(Scanner.this, Student.class);
                    startActivity(intent);
                } else if (role.equals("guardian")) {
                    Intent intent = new Intent(Scanner.this, Guardian.class);
                    startActivity(intent);
                }

                // finish runs for every success status, whatever the role, so the scanner does not
                // stay on the back stack.
                finish();
            } else if (status.equals("error")) {
                // An "error" status shows the register-device message and restarts scanning; the
                // login table was already emptied above.
                Toast.makeText(Scanner.this, R.string.registerDevice, Toast.LENGTH_SHORT).show();
                mydecoderview.getCameraManager().startPreview();
            }
        } catch (JSONException e) {
            // Parse failures are only logged.
            e.printStackTrace();
        }

    }



}
