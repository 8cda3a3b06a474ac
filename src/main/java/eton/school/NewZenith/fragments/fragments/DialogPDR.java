/*
 * Shows a full-screen list of daily report entries fetched from the URL given to the one-argument
 * constructor. onCreateView inflates the layout, binds a PDRListAdapter to the pdrDtos list and
 * starts getData. getData shows a loading spinner and sends one GET through a new Volley queue.
 * Its reply handler turns each element of the "data" array into a PDRDto with labelled strings,
 * appends it to that same list and notifies the adapter; an empty array or malformed JSON puts a
 * message in the msg view instead. onStart stretches the dialog window to the display's size.
 */
package eton.school.NewZenith.fragments.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.PDRDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.PDRListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DialogPDR extends DialogFragment {
    /**
     * Set only by the one-argument constructor; getData sends its GET to this address.
     */
    private String URL;
    private ListView listView;
    private TextView msg;
    private Button close;
    private PDRListAdapter adapter;
    private AlertDialog alertDialog;
    /**
     * The adapter is built over this exact list instance, so getData fills it in place and calls
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    private List <PDRDto> pdrDtos = new ArrayList <> ();

    /** The system re-creates the dialog through this one; onCreateView then closes it. */
    public DialogPDR() {
    }

    public DialogPDR(String URL){
        this.URL = URL;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check skips resizing when the fragment has no dialog.
        Dialog d = getDialog();
        if (d != null) {
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Passing the full pixel width and height makes the dialog cover the screen, e.g. 1080
            // by 1920 on a display of that size.
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that the system re-creates has lost what it was opened with, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // requestFeature has to run before the dialog's content is set, so it comes before the
        // view is handed back.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_pdr, container, false);
        listView = view.findViewById(R.id.pdrDialogList);
        close = view.findViewById(R.id.buttonCloseDialogPDR);
        msg = view.findViewById(R.id.pdrMessage);
        adapter = new PDRListAdapter(getActivity(), pdrDtos);
        listView.setAdapter(adapter);
        // Runs after the adapter is attached, so parsed rows go into the list that the ListView
        // shows.
        getData();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return view;
    }

    private void getData() {
        // Clearing first means each fetch shows only its own rows instead of adding to earlier
        // ones.
        pdrDtos.clear();
        alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
        alertDialog.show();
        // A new request queue is built on every call rather than using a shared one.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the fragment was detached before the reply arrived, only the spinner is
                // closed; its views and activity are no longer in use.
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The value is not used; a missing "status" key throws and goes to the catch
                    // below.
                    jsonObject.getString("status");
                    // The spinner closes as soon as "status" is present; if "data" is then
                    // missing, the catch closes it again and shows the error text.
                    alertDialog.dismiss();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Log.d("JSONARRAY", jsonArray.toString());
                    // An empty array leaves the list empty and shows this message in place of
                    // rows.
                    if (jsonArray.length() < 1) {
                        msg.setText("No data found");
                        return;
                    }
                    // Each element needs all six string keys; a missing key throws and jumps to
                    // the catch, which shows the error message.
                    for(int i = 0; i< jsonArray.length(); i++){
                        PDRDto pdrDto = new PDRDto();
                        JSONObject data = jsonArray.getJSONObject(i);
                        String subject =  data.getString("subject_name");
                        Log.d("Sub", subject);
                        String chapter = data.getString("chapter");
                        String classActivity = data.getString("class_activity");
                        String learningAchivment = data.getString("learning_achievement");
                        String homework = data.getString("homework");
                        String comment = data.getString("comment");
                        // The label is stored in the value itself, so the adapter receives text
                        // such as "Subject:       Maths" rather than the bare name.
                        pdrDto.setSubject("Subject:       " + subject);
                        pdrDto.setChapter("Chapter:       " + chapter);
                        pdrDto.setClassActivity("Class Activity:     " + classActivity);
                        pdrDto.setLearningAchievement("Learning Activit:     " + learningAchivment);
                        pdrDto.setHomework("Homework:    " + homework);
                        pdrDto.setComment("Comment:      " + comment);
                        pdrDtos.add(pdrDto);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertDialog.dismiss();
                    msg.setText("Something went wrong. Try again.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    alertDialog.dismiss();
                    return;
                }
                // A network or HTTP error only closes the spinner; the message view keeps whatever
                // text it had.
                alertDialog.dismiss();
            }
        });
        // Volley sends the request in the background and calls one of the two listeners on the
        // main thread.
        queue.add(stringRequest);
    }
}
