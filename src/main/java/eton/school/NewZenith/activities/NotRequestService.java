package eton.school.NewZenith.activities;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import eton.school.NewZenith.R;
import eton.school.NewZenith.task.listeners.notifiationCountListeners.NotificationDataListenerManager;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This IntentService polls the notification-count URL. It passes the count to listeners and to the
 * launcher badge.
 */
public class NotRequestService extends IntentService {

    private AppUtills appUtills;
    private Context context;
    private NotificationManager mNotificationManager;

    Random random = new Random();
    /**
     * The ID range is 1000 to 9998, fixed for the life of this instance.
     */
    int NOTIFICATION_ID = random.nextInt(8999) + 1000;

    private String count;
    private static Timer timer;


    public NotRequestService() {
        super("NotRequestService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getDataString();

        appUtills = new AppUtills(getApplicationContext());
        // Without a network at start, no timer is scheduled and no poll runs until the service is
        // started again.
        if (appUtills.isNetworkAvailable(getApplicationContext())) {
            // The first run comes after 1 ms and then every 600000 ms, which is 10 minutes. The
            // Timer thread is not a daemon, so polling continues after onHandleIntent returns. Each
            // start replaces the timer of the start before it.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            timer.schedule(new UpdateTimeTask(url, intent), 1, 600000);

        }

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // This field is set before the intent is handled and is used by ShortcutBadger in the
        // response callback.
        context = getApplicationContext();
        return super.onStartCommand(intent, flags, startId);


    }

    private void makeJsonRequest(String url) {

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {


                            // count changes only on "success". Otherwise it keeps its last value,
                            // which is null before the first success.
                            if (response.getString("status").equals("success")) {

                                count = response.getString("data");

                                NotificationDataListenerManager.getInstance().callOnlineDataListeners(count);

                                // Non-numeric "data" throws NumberFormatException, which the
                                // JSONException catch does not handle.
                                ShortcutBadger.applyCount(context, Integer.parseInt(count));

                            }


                            if (count != null && !count.equals("0")) {
                                String NOTIFICATION_MSG = "You have " + count + " new notifications";
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, "VOLLEY");

    }

    private class UpdateTimeTask extends TimerTask {
        private String url;
        Intent intent;

        public UpdateTimeTask(String url, Intent intent) {
            this.url = url;
            this.intent = intent;
        }

        @Override
        public void run() {
            makeJsonRequest(url);
            // This runs after every timer tick, once the request has only been queued and not yet
            // answered.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        Intent gcmDisplayIntent = new Intent(this, NotificationDisplay.class);
        gcmDisplayIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(gcmDisplayIntent);

        // With request code 0 and no flags, an existing matching PendingIntent is reused.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, gcmDisplayIntent, 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle("Sajilo School")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setWhen(System.currentTimeMillis())
                        .setTicker("Notification");

        Uri notificationsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(notificationsound);
        // PRIORITY_MAX lets the notification show as heads-up on versions that honour builder
        // priority.
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
