/*
 * Checks that each role's credentials open its home, Student, Guardian or Teacher (admin and
 * superadmin both reach Teacher), with the dashboard filled from the server. It also checks that
 * the Login screen's field checks and a refused password keep the user on Login.
 */
package eton.school.NewZenith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import eton.school.NewZenith.activities.Guardian;
import eton.school.NewZenith.activities.Login;
import eton.school.NewZenith.activities.Student;
import eton.school.NewZenith.activities.Teacher;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppRun {

    /** The dashboard of a home shows the user's name and, from the server, the latest notice. */
    private static void assertDashboard(Activity home, String name) {
        // login() has already waited for the notice, so this usually returns after a single step.
        await(() -> !text(home, R.id.textViewNoticeTitle).isEmpty());
        assertEquals(name, text(home, R.id.profile_name));
        assertEquals("Parent teacher meeting", text(home, R.id.textViewNoticeTitle));
        assertEquals("Parents of grades six to ten are invited on Friday at 10 am.", text(home, R.id.textViewNoticeContent));
    }

    @Test
    public void studentReachesTheStudentHome() {
        Student home = login("asha1", "asha@123");
        assertDashboard(home, "Asha Shrestha");
        assertEquals("Five-A", text(home, R.id.profile_class));
    }

    @Test
    public void guardianReachesTheGuardianHome() {
        Guardian home = login("ramsh", "ram@123");
        assertDashboard(home, "Ram Shrestha");
    }

    @Test
    public void adminReachesTheTeacherHome() {
        Teacher home = login("sitat", "sita@123");
        assertDashboard(home, "Sita Thapa");
    }

    /**
     * A superadmin is given the same Teacher home as an admin.
     */
    @Test
    public void superadminReachesTheTeacherHome() {
        Teacher home = login("harik", "hari@123");
        assertDashboard(home, "Hari Karki");
    }

    @Test
    public void missingFieldsAndAWrongPasswordKeepTheLogin() {
        Login login = open(R.id.buttonLogin);
        EditText username = login.findViewById(R.id.editTextUsername);
        EditText password = login.findViewById(R.id.editTextPassword);
        login.findViewById(R.id.buttonSubmitLogin).performClick();
        // Empty fields are flagged with setError on the form itself, one field per press, so no
        // waiting is needed.
        assertEquals("Username missing", username.getError().toString());

        username.setText("asha1");
        login.findViewById(R.id.buttonSubmitLogin).performClick();
        assertEquals("Password missing", password.getError().toString());

        password.setText("wrong");
        login.findViewById(R.id.buttonSubmitLogin).performClick();
        // A wrong password reaches the server, so the test waits for the refusal toast.
        await(() -> "Incorrect username or password".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, Login has started no screen and has not finished itself.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(false, login.isFinishing());
    }
}
