package eton.school.NewZenith;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import eton.school.NewZenith.activities.Login;
import eton.school.NewZenith.activities.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
    }

    @After
    public void stopServer() throws Exception {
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

    /** Logs in from the home's Login button and returns the role's home that opens. */
    protected static <T extends Activity> T login(String username, String password) {
        Login login = open(R.id.buttonLogin);
        ((EditText) login.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonSubmitLogin).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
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
            shadowOf(Looper.getMainLooper()).idle();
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

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
