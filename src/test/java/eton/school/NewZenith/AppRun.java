package eton.school.NewZenith;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import eton.school.NewZenith.activities.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** Runs the app from its start, MainActivity, against the stub school server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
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
