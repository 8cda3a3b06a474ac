/*
 * Shows one message conversation between the logged-in user and one other party, and lets the user
 * send new messages. onCreate reads the receiver, sender and role from the fragment arguments and
 * the "login" preferences, and builds the list URL once. onCreateView then either shows messages
 * stored in the local database when offline, or fetches them over Volley. Every successful reply,
 * including the reply to a sent message, goes through parseJson, which replaces the stored rows
 * for this receiver and sets a new list adapter. The load-more header button asks for further
 * pages by adding a page number to the same URL.
 */
package eton.school.NewZenith.fragments.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.MessageDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.MessageListAdapter;
import eton.school.NewZenith.dataBase.MessageDatabaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messages extends Fragment implements View.OnClickListener{
	private ListView listViewMessage;
	private View view;
	private ImageButton imageButton;
	public Messages() {}


	/**
	 * Base list URL; onCreate appends the two ids and a role to it to form finalUrl.
	 */
	private String url = URLS.getMessageList_url;
	private EditText editTextMessage;

	private String receiverId;
	private String senderId;
	/**
	 * receiver is the group a sent message goes to; it stays null for roles other than admin,
	 * superadmin and guardian.
	 */
	private String receiver,role,check,position;
	private AppUtills connector;
	private List<MessageDto> messageDtoList;
	private MessageDatabaseHandler messageDatabaseHandler;
	private SpotsDialog alertDialog;
	/**
	 * Page counter for load-more; it starts at 1, so the first click requests page 2.
	 */
	private int count = 1;
	private String finalUrl;
	private String imageUrl;
	private LinearLayout linearBottom;
	/**
	 * Messages built from the latest server reply; messageDtoList holds messages read from the
	 * database when offline.
	 */
	private ArrayList<MessageDto> messageListDto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		connector = new AppUtills(getActivity());

		messageDatabaseHandler = new MessageDatabaseHandler(getActivity());
		messageDtoList = new ArrayList<MessageDto>();
		// The fragment must be created with arguments holding at least receiverId; imageUrl,
		// position and check may be absent.
		receiverId = getArguments().getString("receiverId");
		imageUrl = getArguments().getString("imageUrl"); 
		position = getArguments().getString("position");
		check =getArguments().getString("check");
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		role = sharedPreferences.getString("role", "0");

		//super admin can check messages history of students from the list

		if(role.equals("superadmin") && check.equals("msgHistory")){
			senderId = getArguments().getString("senderId");

		}
		else
			senderId = sharedPreferences.getString("userId", "0");


		Log.d("RECEIVER ID",receiverId);
		Log.d("SENDER ID",senderId);

		// Admins put the receiver first and their own role last. With receiverId "7", senderId "3"
		// and role "admin" the URL ends in "7/3/admin", while a guardian gets "3/7/admin".
		if(role.equals("admin")||role.equals("superadmin")) {
			finalUrl = url+receiverId+"/"+senderId+"/"+role;
			Log.d("FINAL URL",finalUrl);
		}
else
	{
		finalUrl = url+senderId+"/"+receiverId+"/admin";}


		// Admins and superadmins write to guardians, and guardians write to admins.
		if(role.equals("admin")||role.equals("superadmin"))
			receiver = "guardian";
		else if(role.equals("guardian"))
			receiver = "admin";
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_messages, container, false);

		//initialize all ui ids
		initializeUIElements();

		//super admin will be able to see only messages for this is super admin can't send msgs
		if(role.equals("superadmin") && check.equals("msgHistory"))
			linearBottom.setVisibility(View.GONE);



		// The header with the load-more button is added before any adapter is set, which older
		// ListView versions require.
		LayoutInflater inflaterNewMessage = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerDivider = inflaterNewMessage.inflate(R.layout.footer_new_message,null,false);
		Button buttonLoadMore = headerDivider.findViewById(R.id.buttonLoadMore);
		listViewMessage.addHeaderView(headerDivider);

		if(!AppUtills.isNetworkAvailable(getActivity())){
			Toast.makeText(getContext(), R.string.noInternet, Toast.LENGTH_SHORT).show();
			messageDtoList.clear();
			// Offline, the conversation comes from rows stored under receiverId; if none exist no
			// adapter is set and only the header shows.
			messageDtoList = messageDatabaseHandler.getSelectedMessageDetails(receiverId);
			if(messageDtoList.size() != 0){
				listViewMessage.setAdapter(new MessageListAdapter(getActivity(), messageDtoList,imageUrl));
			}
		}
		else{
			makeJSONRequest(finalUrl);
		}

		imageButton.setOnClickListener(this);
		buttonLoadMore.setOnClickListener(this);


		return view;
	}

	private void initializeUIElements(){
		linearBottom = view.findViewById(R.id.linearBottom);
		listViewMessage = view.findViewById(R.id.listViewMessages);
		editTextMessage = view.findViewById(R.id.editTextNewMessage);
		imageButton = view.findViewById(R.id.imageButtonAdd);
	}

	private void makeJSONRequest(String url){
		Log.d("URL",url);
		// A new spinner dialog is created for each request and dismissed in the callbacks.
		alertDialog = new SpotsDialog(getActivity(),R.style.CustomLoading);
		alertDialog.show();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET, url, null, 
				new Response.Listener<org.json.JSONObject>() {

					@Override
					public void onResponse(org.json.JSONObject response) {
						// Volley can answer after the fragment is detached, when getActivity gives
						// null, so the callback only closes the dialog.
						if (!isAdded()) {
							alertDialog.dismiss();
							return;
						}

						try {
							if(response.getString("status").equals("success")){
								parseJson(response);
							}
							else{
								Toast.makeText(getActivity(), R.string.noData, Toast.LENGTH_SHORT).show();
							} 
							alertDialog.dismiss();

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
						Toast.makeText(getActivity(),R.string.checkInternet, Toast.LENGTH_SHORT).show();
						alertDialog.dismiss();
					}
				});
		AppController.getInstance().addToRequestQueue(jsonObjReq, "VOLLEY");
	}

	private void parseJson(JSONObject response){
		//deletes the stored messages of this receiver before storing the fresh list
		messageDatabaseHandler.deleteRow(receiverId);
		try {
			JSONObject jsonObjectData = response.getJSONObject("data");
// Messages sit in a nested array at data.data, and an empty outer object or an empty array both
// end with a toast and no adapter change.
if(jsonObjectData.length()==0) {
	Toast.makeText(getActivity(), "No msg found", Toast.LENGTH_SHORT).show();
	return;
}
			JSONArray jsonArrayData = jsonObjectData.getJSONArray("data");

			if(jsonArrayData.length()==0) {
				Toast.makeText(getActivity(), "No msg found", Toast.LENGTH_SHORT).show();
			return;
			}
			messageListDto = new ArrayList<MessageDto>();
			//start from behind
			for(int i=jsonArrayData.length()-1;i>-1;i--){

				JSONObject object = jsonArrayData.getJSONObject(i);
				//getting all details of the message from json array

				String message = object.getString("message");
				String sender = object.getString("message_from_group");
				String fullDate = object.getString("created_at");
				// created_at is split on the space and then on colons. For "<date> 14:05:00" the
				// second token is "14:05:00", giving hour "14" and min "05" and so "14:05 P.M.";
				// an hour of "09" gives "09:05 A.M.". The hour is not changed to a 12-hour value.
				StringTokenizer stringTokenizer = new StringTokenizer(fullDate," ");
				//skip the date part
				stringTokenizer.nextToken();
				String fullTime = stringTokenizer.nextToken();
				StringTokenizer stringTokenizerTime=
						new StringTokenizer(fullTime,":");
				String hour = stringTokenizerTime.nextToken();
				String min = stringTokenizerTime.nextToken();

				String time;
				if(Integer.parseInt(hour)>=12)
					time = hour+":"+min+" P.M.";
				else
					time = hour+":"+min+" A.M.";

				// Each message is stored under receiverId, which is the key the offline path reads
				// by.
				MessageDto tempDto = new MessageDto(receiverId, message, sender, time);
				messageDatabaseHandler.addMessage(tempDto);

				messageListDto.add(tempDto);

			}

			// A fresh adapter replaces the old one, so the list shows only the messages of this
			// reply.
			MessageListAdapter adapter = new MessageListAdapter(getActivity(),messageListDto,imageUrl);
			adapter.notifyDataSetChanged();
			listViewMessage.setAdapter(adapter);


		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.buttonLoadMore:{
			count++;
			// With count now 2 the request goes to finalUrl + "?page=2".
			String url = finalUrl+"?page="+count;
			if(!AppUtills.isNetworkAvailable(getActivity()))
				Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
			else
				makeJSONRequest(url);
			break;
		}
		//to send a new message
		case R.id.imageButtonAdd:{
			if(!AppUtills.isNetworkAvailable(getContext()))
				Toast.makeText(getContext(), R.string.noInternet, Toast.LENGTH_SHORT).show();
			else{
				// Only a completely empty field is refused; text made only of spaces is still
				// sent.
				if(editTextMessage.getText().toString().equals(""))
					editTextMessage.setError("Please enter message");
				else{
					String sendMsgurl = URLS.sendMsg_url;
					makeJSONPostRequest(sendMsgurl,editTextMessage.getText().toString());
				}

			}
		}
		}
	}

	/**
	 * Posts the message as form fields and, on success, redraws the conversation from the reply
	 * and clears the input field.
	 */
	private void makeJSONPostRequest(String url,final String message){
		alertDialog = new SpotsDialog(getActivity(),R.style.CustomLoading);
		alertDialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						if (!isAdded()) {
							alertDialog.dismiss();
							return;
						}
						Log.d("RESPONSE", s.toString());

						try {
							//converting string to json object
							JSONObject jsonResponse = new JSONObject(s);
							if(jsonResponse.getString("status").equals("success")){
								//if status is success, the msg is sent and the new list is displayed
								parseJson(jsonResponse);
								Toast.makeText(getActivity(), "Message sent!", Toast.LENGTH_SHORT).show();
								editTextMessage.setText("");
							}
							else
								Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						alertDialog.dismiss();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (!isAdded()) {
							alertDialog.dismiss();
							return;
						}
						alertDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The sender is this user's role and senderId, and the target is the receiver
				// group and receiverId chosen in onCreate.
				Map<String, String> params = new HashMap<String, String>();
				//adding all the parameters required
				params.put("message_from_group", role);
				params.put("message_from_id", senderId);
				params.put("message_to_group", receiver);
				params.put("message_to_id", receiverId);
				params.put("message", message);
				params.put("message_subject", "");
				params.put("is_viewed", "no");
				params.put("is_active", "yes");


				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String>  params = new HashMap<String, String>();


				return params;
			}

		};
		AppController.getInstance().addToRequestQueue(stringRequest, "VOLLEY");
	}
}
