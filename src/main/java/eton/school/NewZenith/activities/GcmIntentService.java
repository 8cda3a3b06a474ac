package eton.school.NewZenith.activities;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import eton.school.NewZenith.R;

import java.util.Random;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
    private NotificationManager mNotificationManager;
    private String SENDER_ID="YOUR_GCM_SENDER_ID";
    Random random=new Random();
    /**
     * nextInt(8999) gives 0..8998, so the id falls in 1000..9998. It is picked once per service
     * instance, so notifications posted by the same instance replace one another.
     */
    int NOTIFICATION_ID=random.nextInt(8999)+1000;

    static final String TAG = "GCMDemo";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " +
                        extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i = 0; i < 2; i++) {
                    // Two 2000 ms sleeps delay posting by about 4 seconds. Interruptions are
                    // swallowed, so the delay may end early.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }

                // The text to show is carried in the "gcm" extra of the incoming message.
                String message=extras.getString("gcm");
                sendNotification(message);

                // Release the wake lock provided by the WakefulBroadcastReceiver.
                GcmBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }

    // Put the message into a notification and post it.
    // This is just one simple example of what you might choose to do with
    // a GCM message.
    private void sendNotification(String msg) {
        // The notification vibrates with the pattern 1000 ms delay, then on, off, on and off for
        // 1000 ms each. It uses the default notification sound at maximum priority, and a tap
        // opens NotificationDisplay.
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent below carries no extras, so the message reaches the display only through this
        // preference. commit() writes synchronously, so the text is stored before the notification
        // can be tapped.
        SharedPreferences sharedPreferences=getSharedPreferences("gcmMessage",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("message",msg);
        editor.commit();
        Intent gcmDisplayIntent=new Intent(this,NotificationDisplay.class);
        // CLEAR_TOP with SINGLE_TOP reuses an open NotificationDisplay instead of stacking
        // another.
        gcmDisplayIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addNextIntent(gcmDisplayIntent);
        //get the Pending Intent
        PendingIntent contentIntent=PendingIntent.getActivity(this,0,gcmDisplayIntent,0);

        //Build notification
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle("ESMS")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setWhen(System.currentTimeMillis())
                        .setTicker("Notification");
        Uri notificationsound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(notificationsound);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }
}
