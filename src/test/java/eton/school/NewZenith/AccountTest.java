/*
 * Runs the account flows end to end against the stub school server: logging in by QR code,
 * changing a password, and logging out. Each test moves between screens with next(), which builds
 * the activity that the previous screen asked for, and uses await() to run the main looper until
 * the network threads have answered. The helpers scan, logOut, submit and error wrap the UI steps
 * that the tests repeat. Toasts are the only sign of several outcomes, so most checks wait on the
 * text of the latest toast.
 */
package eton.school.NewZenith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import eton.school.NewZenith.activities.ChangePassword;
import eton.school.NewZenith.activities.Guardian;
import eton.school.NewZenith.activities.Login;
import eton.school.NewZenith.activities.Scanner;
import eton.school.NewZenith.activities.Student;
import eton.school.NewZenith.activities.Teacher;
import eton.school.NewZenith.dataBase.MessageDatabaseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppRun {

    /** Scans a QR code on the Login screen's scanner. */
    private static Scanner scan(Login login, String code) {
        // The click only records the Scanner intent. The decoder view exists once next() has built
        // that screen.
        login.findViewById(R.id.buttonScanner).performClick();
        Scanner scanner = next(login);
        ((QRCodeReaderView) scanner.findViewById(R.id.qrdecoderview)).decode(code);
        // The scanner is returned so that the caller can wait on its toasts or on the screen it
        // starts.
        return scanner;
    }

    private static Login logOut(Activity home) {
        // Clicking through the shadow runs the activity's menu handler as a real tap would, so the
        // home must be the screen in front.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        // Logout has to finish the home, so that Back cannot return to a signed-in screen.
        assertTrue(home.isFinishing());
        return next(home);
    }

    @Test
    public void qrLoginWorksFromTheDeviceThatWasRegistered() {
        // The device is not registered yet, so a staff card is refused with the registerDevice
        // message instead of opening a home.
        Scanner refused = scan(open(R.id.buttonLogin), "sitat-2083-staff-card");
        await(() -> refused.getString(R.string.registerDevice).equals(ShadowToast.getTextOfLatestToast()));
        ((QRCodeReaderView) refused.findViewById(R.id.qrdecoderview)).decode("sit");
        // The count reaching 2 shows that the short code only raised a second toast and started no
        // screen.
        await(() -> ShadowToast.shownToastCount() == 2);

        Teacher home = login("sitat", "sita@123");
        // Registering from the teacher's menu links the account to the device id that
        // AppRun.startServer gave the phone.
        shadowOf(home).clickMenuItem(R.id.action_registerDevice);
        await(() -> "Device registered successfully".equals(ShadowToast.getTextOfLatestToast()));
        Scanner scanner = scan(logOut(home), "sitat-2083-staff-card");
        // The answer comes from the server on another thread, so the test waits for the started
        // intent before calling next().
        await(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Teacher scanned = next(scanner);
        await(() -> text(scanned, R.id.profile_name).equals("Sita Thapa"));

        // With READ_PHONE_STATE denied, the same card ends on the checkInternet toast instead of a
        // login.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Scanner noPhone = scan(logOut(scanned), "sitat-2083-staff-card");
        await(() -> noPhone.getString(R.string.checkInternet).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * An empty string leaves a field blank, which is how the first call triggers the username
     * check.
     */
    private static void submit(ChangePassword form, String username, String old, String password, String confirm) {
        ((EditText) form.findViewById(R.id.editTextUsernameChange)).setText(username);
        ((EditText) form.findViewById(R.id.editTextOldPasswordChangePassword)).setText(old);
        ((EditText) form.findViewById(R.id.editTextNewPasswordChangePassword)).setText(password);
        ((EditText) form.findViewById(R.id.editTextConfirmPasswordChangePassword)).setText(confirm);
        form.findViewById(R.id.buttonSubmitChangePassword).performClick();
    }

    private static String error(Activity form, int field) {
        // String.valueOf turns a missing error into the text "null", so a wrong case fails the
        // assertEquals with readable text instead of throwing.
        return String.valueOf(((EditText) form.findViewById(field)).getError());
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        Student home = login("asha1", "asha@123");
        shadowOf(home).clickMenuItem(R.id.action_changePassword);
        ChangePassword form = next(home);
        submit(form, "", "asha@123", "new-pass", "new-pass");
        // Blank fields and a mismatched confirmation are checked on the form itself, so their
        // errors are asserted at once without await.
        assertEquals("Enter username", error(form, R.id.editTextUsernameChange));
        submit(form, "asha1", "asha@123", "new-pass", "other-pass");
        assertEquals("Password does not match", error(form, R.id.editTextConfirmPasswordChangePassword));
        submit(form, "asha1", "wrong", "new-pass", "new-pass");
        // A wrong old password passes the local checks and is refused by the server, which is why
        // this step waits for the toast.
        await(() -> "Something went wrong. Try again.".equals(ShadowToast.getTextOfLatestToast()));
        submit(form, "asha1", "asha@123", "new-pass", "new-pass");
        await(() -> "Password successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        // Success sends the user back to the Student home.
        assertEquals(Student.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        Login login = logOut(home);
        ((EditText) login.findViewById(R.id.editTextUsername)).setText("asha1");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("asha@123");
        login.findViewById(R.id.buttonSubmitLogin).performClick();
        // The old password must now be refused.
        await(() -> "Incorrect username or password".equals(ShadowToast.getTextOfLatestToast()));
        Student again = login("asha1", "new-pass");
        assertEquals("Asha Shrestha", text(again, R.id.profile_name));
    }

    @Test
    public void logOutClearsTheStoredLoginAndOpensLogin() {
        Guardian home = login("ramsh", "ram@123");
        // Drawer item 9 lists two teachers. Tapping the first row loads its messages into the
        // local database.
        rows(drawer(home, 9).getView().findViewById(R.id.listViewTeacherList), 2).performItemClick(null, 0, 0);
        settle();
        // settle() has let the download finish, so the ten stored rows are there before logout.
        assertEquals(10, new MessageDatabaseHandler(home).getSelectedMessageDetails("31").size());
        logOut(home);
        // Logout empties the login preferences and receiverList, resets the notice count to "0"
        // and deletes the stored messages.
        assertTrue(home.getSharedPreferences("login", 0).getAll().isEmpty());
        assertEquals("0", home.getSharedPreferences("notice", 0).getString("notice", null));
        assertTrue(home.getSharedPreferences("receiverList", 0).getAll().isEmpty());
        assertTrue(new MessageDatabaseHandler(home).getSelectedMessageDetails("31").isEmpty());
    }
}
