package eton.school.NewZenith.activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import eton.school.NewZenith.R;
import eton.school.NewZenith.utils.URLS;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFMService";
    private Intent mServiceIntent;

    Random random = new Random();
    /**
     * nextInt(8999) + 1000 gives an ID from 1000 to 9998. It is picked once per service instance,
     * so every notification this instance posts replaces the previous one.
     */
    int NOTIFICATION_ID = random.nextInt(8999) + 1000;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //gives title and body as message received from firebase
        String body = remoteMessage.getData().get("body");
        String title = remoteMessage.getData().get("title");

        // skip the fixed 18-character prefix of the body; a shorter or missing body is shown as it is
        String filterBody = body == null || body.length() < 18 ? body : body.substring(18,body.length());

        // Each value falls back to "0" when no login is stored, which gives a URL ending in "0/0".
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        String name = sharedPreferences.getString("name", "0");
        String userId = sharedPreferences.getString("userId","0");
        String role = sharedPreferences.getString("role","0");

        // For example, userId "12" and role "student" give notificationCount_url + "12/student".
        String dataUrl = URLS.notificationCount_url+userId+"/"+role;

        Log.d("NoticeCount",dataUrl);

        mServiceIntent = new Intent(this, NotRequestService.class);
        mServiceIntent.setData(Uri.parse(dataUrl));
        startService(mServiceIntent);

        // This post always happens. The second post below uses the same NOTIFICATION_ID, so it
        // replaces this one rather than adding another.
        sendNotification(filterBody,name);

        if (remoteMessage.getNotification() != null) {
            sendNotification(filterBody,name);
        }
    }

    private void sendNotification(String body, String name) {
        Intent intent = new Intent(this, NotificationDisplay.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once, so the tap opens
        // NotificationDisplay a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            notificationBuilder.setSmallIcon(R.drawable.ic_newzenith);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_newzenith);
        }
        notificationBuilder.setContentTitle("NewZenith  - Notification")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentText("hi, "+name +" "+body)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setWhen(System.currentTimeMillis())
                .setTicker("Notification")
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
