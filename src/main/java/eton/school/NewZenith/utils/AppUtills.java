/*
 * Groups two helpers: a static check for an active connected network, and an instance method that
 * parses an academic-calendar JSON reply into events and saves them through DatabaseHandler,
 * replacing what was stored. The instance needs a Context only for that database.
 */
package eton.school.NewZenith.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import eton.school.NewZenith.DTOs.EventsDto;
import eton.school.NewZenith.dataBase.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers shared by the screens.
 */
public class AppUtills {

    private Context context;

    public AppUtills(Context context) {
        this.context = context;
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so that case counts
        // as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Stores the events of an academic-calendar reply, {"data":[{"title","date","time"}, ...]},
     * in place of the ones stored before.
     */
    public void parseCalenderJson(String response) {
        try {
            // Any missing key or wrong type throws JSONException before the database is touched,
            // so a malformed reply leaves the stored events unchanged.
            JSONArray data = new JSONObject(response).getJSONArray("data");
            List<EventsDto> events = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject event = data.getJSONObject(i);
                events.add(new EventsDto(event.getString("title"), event.getString("date"), event.getString("time")));
            }
            new DatabaseHandler(context).setAllEvents(events);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
