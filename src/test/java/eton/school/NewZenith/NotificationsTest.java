/*
 * Covers how notices reach the user: the unread count in the drawer and on the launcher badge,
 * notifications posted from push messages, and the bus location screens. Tests log in and run the
 * services the app started, then wait on views, on the shadow notification manager and on the
 * recorded broadcasts. launcher registers a home activity that answers the badge-update actions,
 * so badge broadcasts can resolve to a receiving package. latestNotification waits until any
 * notification exists and returns the first one, so a test that posts twice cancels all
 * notifications in between.
 */
package eton.school.NewZenith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import eton.school.NewZenith.activities.Guardian;
import eton.school.NewZenith.activities.NotificationDisplay;
import eton.school.NewZenith.activities.Student;
import eton.school.NewZenith.activities.Teacher;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class NotificationsTest extends AppRun {

    private static Notification latestNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is the earliest notification still posted; after cancelAll the list is empty
        // again, so the next one posted becomes index 0.
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** The device's launcher: a home screen that takes badge counts. */
    private static void launcher() {
        // One ResolveInfo is registered for the home intent and for both badge-count actions, so a
        // lookup of any of them resolves to the same launcher package.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "org.example.launcher";
        home.activityInfo.name = "org.example.launcher.Home";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        for (String action : new String[]{"android.intent.action.BADGE_COUNT_UPDATE", "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"}) {
            packages.addResolveInfoForIntent(new Intent(action), home);
        }
    }

    @Test
    public void notificationsListMarksThemReadAndResetsTheCount() throws Exception {
        // The launcher is registered before login, so it is already resolvable for whatever badge
        // lookups login starts.
        launcher();
        Student home = login("asha1", "asha@123");
        ListView items = home.findViewById(R.id.listNavigation);
        // Drawer row 8 is the notifications entry; its counter is expected to show the two unread
        // notices.
        assertEquals("2", row(items, 8, R.id.counterItem));
        // The toolbar badge and the launcher broadcast are only updated once the started services
        // have run.
        runStartedServices();
        TextView badge = home.findViewById(R.id.badge_textView);
        await(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast carries the count; the default of -1 makes a missing extra fail the
        // check instead of passing as 0.
        assertEquals(2, broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1));

        Fragment notifications = drawer(home, 8);
        ListView list = rows(notifications.getView().findViewById(R.id.listViewNotification), 2);
        // In this first render, row 1 still shows its unseen state, while the count stored in the
        // login preferences has already been reset to 0.
        assertEquals("unseen", row(list, 1, R.id.textViewCustomNotSeen));
        assertEquals("0", home.getSharedPreferences("login", 0).getString("unread_notifications", null));
        // Running the services a second time pushes the zero count, which hides the badge and
        // makes the last broadcast carry 0.
        runStartedServices();
        await(() -> badge.getVisibility() == View.GONE);
        assertEquals(0, broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1));
    }

    @Test
    public void firebaseMessagePostsANotificationThatOpensTheList() throws Exception {
        login("asha1", "asha@123");
        runStartedServices();
        // The push is delivered by starting the messaging service directly, with the title and
        // body as intent extras.
        Intent push = new Intent().setClassName(RuntimeEnvironment.getApplication(), "eton.school.NewZenith.activities.MyFirebaseMessagingService")
                .putExtra("title", "Sports week").putExtra("body", "New notification: Sports week starts on Poush 15.");
        Robolectric.buildService(eton.school.NewZenith.activities.MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        Notification notification = latestNotification();
        // The text is "hi, " and the student's name followed by the body without its leading "New
        // notification: " prefix; a body of "New notification: X" is shown as "X".
        assertEquals("hi, Asha Shrestha Sports week starts on Poush 15.", shadowOf(notification).getContentText().toString());
        // The intent saved in the notification's PendingIntent must open NotificationDisplay, and
        // that screen then starts NotRequestService once its two notices are listed.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationDisplay.class.getName(), tap.getComponent().getClassName());
        NotificationDisplay display = Robolectric.buildActivity(NotificationDisplay.class, tap).setup().get();
        rows(display.findViewById(R.id.listViewNotification), 2);
        assertEquals("eton.school.NewZenith.activities.NotRequestService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // putExtra replaces body on the same intent, so the title stays and the new body has no
        // prefix; it is expected to appear unchanged after the greeting.
        Robolectric.buildService(eton.school.NewZenith.activities.MyFirebaseMessagingService.class, push.putExtra("body", "Exam on Sunday"))
                .create().startCommand(0, 1);
        assertEquals("hi, Asha Shrestha Exam on Sunday", shadowOf(latestNotification()).getContentText().toString());
    }

    @Test
    public void gcmMessageReachesTheIntentServiceThatPostsIt() throws Exception {
        // A GCM receive broadcast with the app's package as category; step lets the receiver run
        // before the intent service it started is executed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("eton.school.NewZenith").putExtra("gcm", "School closes early on Friday."));
        step();
        runStartedServices();
        Notification notification = latestNotification();
        // This path puts the gcm text in the notification's big text rather than in its content
        // text.
        assertTrue(shadowOf(notification).getBigText().toString().contains("School closes early on Friday."));
    }

    @Test
    public void busLocationShowsTheBusAndMovesOnRefresh() {
        Student home = login("asha1", "asha@123");
        Fragment bus = drawer(home, 10);
        // The map fragment's view is read as a TextView whose text reports markers and positions,
        // so the bus position can be awaited as a string.
        TextView map = (TextView) bus.getChildFragmentManager().findFragmentById(R.id.map).getView();
        await(() -> map.getText().toString().contains("at 27.671,85.324"));
        assertEquals("Bus No: Ba 2 Kha 4321", text(bus, R.id.textViewVehicleNumberLocateBus));
        assertEquals("Driver's No: 9841000001", text(bus, R.id.textViewDriverNumberLocateBus));

        // Refresh fetches the position again; the wait passes only once the map text shows the
        // second set of coordinates.
        bus.getView().findViewById(R.id.buttonRefresh).performClick();
        await(() -> map.getText().toString().contains("at 27.6722,85.3201"));
    }

    @Test
    public void staffBusComesFromTheStaffEndpoint() {
        Teacher home = login("sitat", "sita@123");
        // For a teacher the bus entry is drawer row 6 and reads the staff bus, which is expected
        // at the same position as the student bus.
        Fragment bus = drawer(home, 6);
        TextView map = (TextView) bus.getChildFragmentManager().findFragmentById(R.id.map).getView();
        await(() -> map.getText().toString().contains("at 27.671,85.324"));
    }
}
