/*
 * Exercises the teacher's screens end to end under Robolectric through AppRun's helpers. Each test
 * logs in, drives views by clicks, typed keys and spinner picks, and checks the result on the same
 * screen or, after a new login, on a student's or guardian's screen. The mark and enter helpers
 * fill the remark and marks dialogs and wait for the "alert" fragment to go; scienceMarks brings
 * the marks tests to one fixed sheet. A failing server is staged by removing an entry from
 * server.data and putting it back. Offline work is staged by online(false), then online(true) plus
 * a connectivity broadcast, then a wait for the stored queue to empty.
 */
package eton.school.NewZenith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import eton.school.NewZenith.activities.Guardian;
import eton.school.NewZenith.activities.Student;
import eton.school.NewZenith.activities.Teacher;
import eton.school.NewZenith.fragments.fragments.*;
import eton.school.NewZenith.services.AlarmReceiver;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class TeacherJobsTest extends AppRun {

    @Test
    public void dashboardTilesOpenTheirScreensWithHistoryForSuperadminOnly() {
        Teacher admin = login("sitat", "sita@123");
        // The sitat dashboard grid must hold 7 tiles, one fewer than the eight screens that the
        // harik loop below walks through.
        assertEquals(7, ((GridView) shown(admin).getView().findViewById(R.id.gridViewGuardian)).getAdapter().getCount());

        Teacher home = login("harik", "hari@123");
        Class<?>[] screens = {MyNotifications.class, MessageReceivers.class, TeacherAttendance.class, ExamRoutine.class,
                LocateMyBus.class, Calender.class, UploadMarks.class, MessageHistory.class};
        // Tile index i must open screens[i]. Popping the back stack after each check brings the
        // dashboard back, so the next tile is tapped from it.
        for (int tile = 0; tile < screens.length; tile++) {
            assertEquals(screens[tile], tile(home, tile).getClass());
            settle();
            home.getSupportFragmentManager().popBackStackImmediate();
            settle();
        }
    }

    /** Marks a student of the attendance sheet absent or late, with a remark. */
    private static void mark(Teacher home, ListView sheet, int student, int status, String remark) {
        // The row view is built fresh from the adapter, and the radio tick and remark click act on
        // it; status is the id of the radio button to tick, such as R.id.rbAbsent.
        View row = sheet.getAdapter().getView(student, null, sheet);
        ((RadioButton) row.findViewById(status)).setChecked(true);
        row.findViewById(R.id.buttonRemarks).performClick();
        Dialog remarks = dialog(home, "alert");
        remarks.findViewById(R.id.buttonAddDialogAtt).performClick();
        // Tapping add with an empty remark must keep the dialog open and set "Remarks missing" on
        // the field. Only the second tap, after the text is set, is expected to close it, and the
        // await checks that by the "alert" tag disappearing.
        assertEquals("Remarks missing", String.valueOf(((EditText) remarks.findViewById(R.id.editTextDialogAtt)).getError()));
        ((EditText) remarks.findViewById(R.id.editTextDialogAtt)).setText(remark);
        remarks.findViewById(R.id.buttonAddDialogAtt).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentByTag("alert") == null);
    }

    @Test
    public void screensLeftBeforeTheirRepliesStayClosed() {
        Teacher home = login("harik", "hari@123");
        // Positions 0 and 2 to 8 are each left before their replies arrive, and position 1 is not
        // tried. The dashboard must still be shown afterwards, so no late reply may open its
        // screen.
        leaveBeforeReplies(home, 0, 2, 3, 4, 5, 6, 7, 8);
        assertEquals(DashBoardTeacher.class, shown(home).getClass());
    }

    @Test
    public void screensComeBackWithOneLoadAndEachClassOnce() {
        returnWithBack(login("harik", "hari@123"), 3, 4, 5, 7, 8);
    }

    @Test
    public void takenAttendanceShowsOnTheStudentsScreen() throws Exception {
        Teacher home = login("sitat", "sita@123");
        Fragment attendance = drawer(home, 4);
        ListView sheet = rows(attendance.getView().findViewById(R.id.listViewStudentList), 3); // two students and the submit buttons
        mark(home, sheet, 1, R.id.rbAbsent, "Fever");
        Object taken = server.data.remove("attendance"); // the server fails
        // Row 2 is the submit row. This first submit, with the attendance entry removed, must end
        // in the error toast, and the absent mark must survive it, because the guardian's check at
        // the end relies on the second submit sending it.
        sheet.getAdapter().getView(2, null, sheet).findViewById(R.id.buttonSubmitTeaAtt).performClick();
        await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        server.data.put("attendance", taken);
        sheet.getAdapter().getView(2, null, sheet).findViewById(R.id.buttonSubmitTeaAtt).performClick();
        Dialog saved = dialog(home, "alert");
        assertEquals("Attendance updated successfully", text(saved, R.id.contentDialogAtt));

        // The gitar guardian's child is the student marked absent in row 1, so that child's status
        // line must read Today: Absent.
        Guardian guardian = login("gitar", "gita@123");
        Fragment child = drawer(guardian, 3);
        await(() -> text(child, R.id.textViewTodayStatus).equals("Today: Absent"));
    }

    @Test
    public void offlineAttendanceIsSentWithItsTypeWhenTheNetworkReturns() {
        Teacher home = login("harik", "hari@123"); // one class
        Fragment attendance = drawer(home, 4);
        ListView sheet = rows(attendance.getView().findViewById(R.id.listViewStudentList), 3);
        // The network is cut before marking, so the submit-and-notify tap happens offline and must
        // be answered with the waiting message instead of a server reply.
        online(false);
        mark(home, sheet, 0, R.id.rbLate, "Bus was late");
        sheet.getAdapter().getView(2, null, sheet).findViewById(R.id.buttonSubmitANDNOTIFy).performClick();
        assertEquals("Attendance will be updated when device connects to internet", text(dialog(home, "alert"), R.id.contentDialogAtt));

        online(true);
        // The test sends CONNECTIVITY_ACTION itself after going back online. An empty
        // attendanceList preferences file is taken as the sign that the queued sheet was sent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("attendanceList", 0).getAll().isEmpty());
        // asha1 is row 0 of the harik sheet, marked late, so Today: Late shows that the late type,
        // not just an absence, travelled with the stored record.
        Student student = login("asha1", "asha@123");
        Fragment mine = drawer(student, 3);
        await(() -> text(mine, R.id.textViewTodayStatus).equals("Today: Late"));
        Guardian guardian = login("ramsh", "ram@123"); // told by the submit-and-notify
        ListView items = guardian.findViewById(R.id.listNavigation);
        // The counter text of drawer item 8 for the ramsh guardian must read 3 once the notify
        // part has been delivered.
        assertEquals("3", row(items, 8, R.id.counterItem));
    }

    /** Opens the marks of Five-A's Science in the first terminal exam. */
    private static ListView scienceMarks(Teacher home) {
        // Drawer item 7 opens the marks screen. Both the exam and class spinners must hold two
        // entries before any pick, or the selections below would land on lists that are still
        // empty.
        Fragment marks = drawer(home, 7);
        Spinner exam = marks.getView().findViewById(R.id.spinnerExam);
        Spinner subject = marks.getView().findViewById(R.id.spinnerSubject);
        await(() -> exam.getCount() == 2 && ((Spinner) marks.getView().findViewById(R.id.spinnerClass)).getCount() == 2);
        settle();
        exam.setSelection(1); // each change rebuilds the subjects, whichever list arrived first
        settle();
        // Picking exam 1 and then exam 0 again after both lists are in forces the subjects of the
        // first exam to be rebuilt, so subject index 2 belongs to that exam's list.
        exam.setSelection(0);
        settle();
        await(() -> subject.getCount() == 3);
        subject.setSelection(2);
        ListView list = rows(marks.getView().findViewById(R.id.listViewMarks), 3); // two students and the submit button
        // The subject spinner can report the pick twice (its adapter is rebuilt while it is set),
        // and the second sheet replaces the first: wait for both before entering marks.
        long quiet = System.currentTimeMillis() + 1500;
        // A fixed 1.5 second wait: the lambda turns true only once the clock passes quiet. By then
        // a second sheet, if the pick was reported twice, has replaced the first.
        await(() -> System.currentTimeMillis() > quiet);
        assertEquals("60\n22", row(list, 1, R.id.subjectMarks)); // Chandra's first terminal Science
        return list;
    }

    /**
     * Opens the marks dialog for a row, types theory and practical marks and confirms. With a
     * refusal text, the confirm must leave that toast and the dialog is then cancelled; with null,
     * the confirm itself must close it. Either way the final await waits for the "alert" fragment
     * to be gone.
     */
    private static void enter(Teacher home, ListView list, int student, String theory, String practical, String refusal) {
        // With a null view, the row index serves as both the position and the id of the click.
        list.performItemClick(null, student, student);
        Dialog marks = dialog(home, "alert");
        // A visible confrimBoth shows that the dialog asks for both theory and practical marks.
        assertEquals(View.VISIBLE, marks.findViewById(R.id.confrimBoth).getVisibility());
        type(marks.findViewById(R.id.editTextDialogAtt), theory);
        type(marks.findViewById(R.id.editTextDialogAtt2), practical);
        marks.findViewById(R.id.confrimBoth).performClick();
        if (refusal != null) {
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
            marks.findViewById(R.id.cancelBoth).performClick();
        }
        await(() -> home.getSupportFragmentManager().findFragmentByTag("alert") == null);
    }

    /** Types the text into the field key by key, as the field's keyboard would. */
    private static void type(EditText field, String text) {
        // Clearing first leaves only the typed text in the field. Sending key events instead of
        // calling setText makes the field's key handling see the input as it would from a
        // keyboard.
        field.setText("");
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    @Test
    public void enteredMarksShowInTheStudentsResult() throws Exception {
        Teacher home = login("sitat", "sita@123");
        ListView list = scienceMarks(home);
        enter(home, list, 0, "8.0", "20", "Please check the full marks, Invalid marks entry!!"); // whole numbers only: 80
        // An empty theory field with a practical mark must be refused with the missing-marks
        // toast.
        enter(home, list, 0, "", "20", "Marks are missing!!");
        // Only this entry is accepted: 70 theory plus 20 practical makes the 90 that the
        // guardian's result checks at the end.
        enter(home, list, 0, "70", "20", null);
        assertEquals("1", row(list, 0, R.id.subjectRoll));
        Object marks = server.data.remove("marks"); // the server fails
        list.getAdapter().getView(2, null, list).findViewById(R.id.buttonSubmitTeaAtt).performClick();
        await(() -> "Something went wrong. Try again.".equals(ShadowToast.getTextOfLatestToast()));
        server.data.put("marks", marks);
        list.getAdapter().getView(2, null, list).findViewById(R.id.buttonSubmitTeaAtt).performClick();
        assertEquals("Marks updated successfully", text(dialog(home, "alert"), R.id.contentDialogAtt));

        // The ramsh guardian's child is row 0 of the sheet. Row 1 of their result list (Science)
        // must show 70 + 20 = 90 once four rows are in.
        Guardian guardian = login("ramsh", "ram@123");
        Fragment result = drawer(guardian, 7);
        ListView subjects = rows(result.getView().findViewById(R.id.listViewResult), 4);
        assertEquals("90", row(subjects, 1, R.id.gainedMarksExamResult));
    }

    @Test
    public void offlineMarksAreSentWhenTheNetworkReturns() {
        Teacher home = login("sitat", "sita@123");
        ListView list = scienceMarks(home);
        online(false);
        // Row 1, stored as 60 and 22, gets 50 and 15 while offline. Their sum, 65, is what the
        // gitar guardian must see after the marksList queue is sent.
        enter(home, list, 1, "50", "15", null);
        list.getAdapter().getView(2, null, list).findViewById(R.id.buttonSubmitTeaAtt).performClick();
        // An offline submit is answered with the Data Saved title instead of the success text.
        assertEquals("Data Saved", text(dialog(home, "alert"), R.id.titleDialogAtt));

        online(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("marksList", 0).getAll().isEmpty());
        Guardian guardian = login("gitar", "gita@123");
        Fragment result = drawer(guardian, 7);
        ListView subjects = rows(result.getView().findViewById(R.id.listViewResult), 4);
        assertEquals("65", row(subjects, 1, R.id.gainedMarksExamResult));
    }

    @Test
    public void periodAlarmsRingWeeklyBeforeEachPeriodAndNotify() {
        login("sitat", "sita@123");
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The sitat timetable must give four scheduled alarms, each repeating every 7 × 86,400,000
        // = 604,800,000 ms.
        await(() -> shadowOf(alarms).getScheduledAlarms().size() == 4);
        ShadowAlarmManager.ScheduledAlarm social = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
            if (shadowOf(alarm.operation).getRequestCode() == 3) { // the fourth period: Social Studies in Seven, Monday 10:00
                social = alarm;
            }
        }
        // The 10:00 Monday period must ring at 9:55, five minutes early. The calendar reads the
        // trigger time in the default time zone.
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(social.getTriggerAtMs());
        assertEquals(Calendar.MONDAY, ring.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, ring.get(Calendar.HOUR_OF_DAY));
        assertEquals(55, ring.get(Calendar.MINUTE));

        // Passing the alarm's saved intent straight to onReceive plays the ring without waiting
        // for the clock. The first posted notification must name the subject, the class and the
        // start time.
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(social.operation).getSavedIntent());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Social Studies in Seven starts at 10:00:00", shadowOf(notification).getContentText().toString());
    }
}
