/*
 * Handles a period alarm broadcast. Unless its "extra" string is "yes", nothing happens; otherwise
 * it builds an auto-cancelling notification from the subject, class name and start time extras and
 * posts it.
 */
package eton.school.NewZenith.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import eton.school.NewZenith.R;

/**
 * Receives a teacher's period alarm and tells the teacher which period of which class starts at
 * what time.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal means a missing extra gives false instead of throwing.
        if (!"yes".equals(intent.getStringExtra("extra"))) {
            return;
        }
        String subject = intent.getStringExtra("subject");
        String className = intent.getStringExtra("classname");
        String text = subject + " in " + className + " starts at " + intent.getStringExtra("start");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle("Next period")
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from subject plus class name, so a later alarm for the same pair replaces
        // the earlier notification rather than adding another.
        notificationManager.notify((subject + className).hashCode(), builder.build());
    }
}
