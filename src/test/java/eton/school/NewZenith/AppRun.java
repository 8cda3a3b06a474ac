package eton.school.NewZenith;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.activities.Login;
import eton.school.NewZenith.activities.MainActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import schoolserver.SchoolServer;

/** Runs the app from its start, MainActivity, against the stub school server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected SchoolServer server;

    /**
     * Starts the stub server. The user has granted the app's permissions, and the device has an
     * id, as a phone has.
     */
    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
        // Frames come only with time, as on a device: a loading dialog that stays up animates for
        // ever, and must not keep the test's looper busy.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
    }

    /**
     * Lets the app's last timers and requests finish while the server still answers (Attendance
     * asks a second after the last keystroke), then closes the dialogs left showing and lets the
     * last frame run, so that nothing of this test reaches the next one.
     */
    @After
    public void stopServer() throws Exception {
        long quiet = System.currentTimeMillis() + 1200;
        await(() -> System.currentTimeMillis() > quiet);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        step();
        server.stop();
    }

    protected static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a button of the home and returns the screen that it started. */
    protected static <T extends Activity> T open(int button) {
        MainActivity home = home();
        home.findViewById(button).performClick();
        return next(home);
    }

    /** Logs in from the home's Login button and returns the role's home, once its dashboard has loaded. */
    protected static <T extends Activity> T login(String username, String password) {
        Login login = open(R.id.buttonLogin);
        ((EditText) login.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonSubmitLogin).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        T home = next(login);
        await(() -> home.findViewById(R.id.textViewNoticeTitle) != null && !text(home, R.id.textViewNoticeTitle).isEmpty());
        return home;
    }

    /** Taps an item of a home's drawer and returns the fragment that it shows. */
    protected static Fragment drawer(AppCompatActivity home, int position) {
        ListView items = home.findViewById(R.id.listNavigation);
        items.performItemClick(null, position, position);
        return shown(home);
    }

    /** Taps a tile of the dashboard shown in a home, and returns the fragment shown then. */
    protected static Fragment tile(AppCompatActivity home, int position) {
        GridView tiles = shown(home).getView().findViewById(R.id.gridViewGuardian);
        tiles.performItemClick(null, position, position);
        return shown(home);
    }

    /** The fragment in a home's container, once its transaction has run. */
    protected static Fragment shown(AppCompatActivity home) {
        step();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Opens each drawer item in turn and, before the server answers it, closes its loading dialog
     * (the user's Back) and goes to the dashboard; the answers come after.
     */
    protected void leaveBeforeReplies(AppCompatActivity home, int... positions) {
        for (int position : positions) {
            synchronized (server) {
                drawer(home, position);
                ShadowDialog.getShownDialogs().forEach(Dialog::cancel);
                drawer(home, 1);
            }
            settle();
        }
    }

    /**
     * Opens each drawer item in turn, goes to the notifications from the toolbar's bell and comes
     * Back, which builds the item's view again; its requests finish and its spinners list each
     * entry once.
     */
    protected static void returnWithBack(AppCompatActivity home, int... positions) {
        for (int position : positions) {
            drawer(home, position);
            settle();
            home.findViewById(R.id.hotlist_bell).performClick();
            settle();
            home.getSupportFragmentManager().popBackStackImmediate();
            settle();
            assertSpinnersListEachEntryOnce(shown(home).getView());
        }
    }

    private static void assertSpinnersListEachEntryOnce(View view) {
        if (view instanceof Spinner) {
            Set<Object> entries = new HashSet<>();
            for (int i = 0; i < ((Spinner) view).getCount(); i++) {
                assertTrue("twice: " + ((Spinner) view).getItemAtPosition(i), entries.add(((Spinner) view).getItemAtPosition(i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertSpinnersListEachEntryOnce(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The dialog fragment shown under the tag, once it shows. */
    protected static Dialog dialog(AppCompatActivity activity, String tag) {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The text of a view in a list's row, trimmed. */
    protected static String row(ListView list, int position, int id) {
        return text((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).trim();
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Waits for a list to show the given number of rows. */
    protected static ListView rows(ListView list, int count) {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while the network threads work. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            step();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the services that the app has asked for since the last call, as the system would. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /** Takes the device off the network, or puts it back on. */
    protected static void online(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /**
     * Waits until no loading dialog shows and a moment has passed: the screen's requests, with or
     * without a dialog, have been answered.
     */
    protected static void settle() {
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof SpotsDialog && dialog.isShowing()));
        long quiet = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > quiet);
    }

    /** Lets a moment pass on the main looper: its messages and a frame run. */
    protected static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
