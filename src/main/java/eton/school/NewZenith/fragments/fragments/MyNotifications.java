/*
 * Shows the logged-in user's notifications in a list. Online, a GET to the notification URL built
 * from userId and role fills the list. On success it also caches the raw reply in the
 * "notification" preferences, sets the stored unread count to "0", and starts NotRequestService
 * with the count URL. Offline, the cached reply is parsed through the same fillJsonData path, so
 * both paths must keep the same reply shape.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.NotificationDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.activities.NotRequestService;
import eton.school.NewZenith.adapters.NotificationListAdapter;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNotifications extends Fragment {
	private ListView listViewNotification;
	public MyNotifications() {}

	private String url = URLS.notification_url;
	private String userId;
	private AppUtills connection;
	private AlertDialog alertDialog;
	private String role;
	private Intent mServiceIntent;
	private String notification;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		connection = new AppUtills(getActivity());
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("userId", "0");
		role = sharedPreferences.getString("role", "0");


		//last cached notification response, used when offline
		notification = getActivity().getSharedPreferences("notification", Context.MODE_PRIVATE).getString("notification","0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_my_notifications, container, false);
		listViewNotification = view.findViewById(R.id.listViewNotification);

		//getting the url
		String finalUrl;
		// For userId "3" and role "guardian" this is url + "3/guardian".
		finalUrl = url+userId+"/"+role;
		if(!AppUtills.isNetworkAvailable(getActivity())){
			Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
			if(!notification.equals("0")){
				try {
					// A cached string that is not valid JSON only prints a stack trace and leaves
					// the list empty.
					JSONObject jsonObject = new JSONObject(notification);
					fillJsonData(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			makeJsonRequest(finalUrl);
		}

		return view;
	}

	private void makeJsonRequest(String url){
		Log.d("notify",url);
		alertDialog = new SpotsDialog(getActivity(),R.style.CustomLoading);
		alertDialog.show();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// A reply that arrives after the fragment is detached only closes the dialog,
				// since getActivity would give null.
				if (!isAdded()) {
					alertDialog.dismiss();
					return;
				}

				try {
					if(response.getString("status").equals("success")){
						fillJsonData(response);

						SharedPreferences sharedPreferences = getActivity().getSharedPreferences("notification", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// The whole reply is kept as a string so the offline path can rebuild the
						// list from it.
						editor.putString("notification",response.toString());
						editor.apply();


						SharedPreferences sharedPreferencesLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
						SharedPreferences.Editor editorLogin = sharedPreferencesLogin.edit();
						// Opening this screen counts as reading every notification, so the stored
						// unread count goes back to "0".
						editorLogin.putString("unread_notifications","0");
						editorLogin.apply();

						//start the service with the notification count url
						String dataUrl = URLS.notificationCount_url+userId+"/"+role;
						// The count URL is handed to the service as the intent's data Uri rather
						// than as an extra.
						mServiceIntent = new Intent(getActivity(), NotRequestService.class);
						mServiceIntent.setData(Uri.parse(dataUrl));
						getActivity().startService(mServiceIntent);

						alertDialog.dismiss();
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
				Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}
		});
		AppController.getInstance().addToRequestQueue(jsonObjReq, "TAG JSON");
	}

	/**
	 * Reads the "data" array of a reply and sets a new adapter with one NotificationDto per item;
	 * an empty array only shows a toast and leaves any earlier adapter in place.
	 */
	public void fillJsonData(JSONObject response){
		try {

			JSONArray jsonArrayData = response.getJSONArray("data");

			if(jsonArrayData.length() == 0)
				Toast.makeText(getActivity(), "No notifications found", Toast.LENGTH_SHORT).show();
			else{
				//creating a list of notification dto obj
				List<NotificationDto> listNotificationDto = new ArrayList<>();

				for(int i=0;i<jsonArrayData.length();i++){

					JSONObject c = jsonArrayData.getJSONObject(i);
					String id = c.getString("id");
					String title = c.getString("message_subject");
					String content = c.getString("message");
					// The status shown comes from the is_active field, not from is_viewed.
					String isViewed = c.getString("is_active");
					String date = c.getString("date");
					String time = c.getString("time");

					NotificationDto notDto = new NotificationDto();
					// Numbers start at 1, so the first item in the array is shown as number 1.
					notDto.setNumber(i+1);
					notDto.setId(id);
					notDto.setTitle(title);
					notDto.setContent(content);
					notDto.setStatus(isViewed);
					notDto.setDate(date);
					notDto.setTime(time);

					listNotificationDto.add(notDto);

				}

				listViewNotification.setAdapter(new NotificationListAdapter(getActivity(), listNotificationDto));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
