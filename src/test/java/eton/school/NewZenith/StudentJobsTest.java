/*
 * Walks a student's and a guardian's logged-in screens: dashboard tiles, calendar, routine,
 * attendance, study materials, library, exam routine and results, the progress report and the
 * daily diary. Each test logs in and opens a screen by drawer index or dashboard tile. It then
 * waits for rows to load, taps a row and reads the "alert" dialog that row opens. Several tests
 * first change server.data, so that records dated near today or empty lists come back. The
 * exam-result and report tests change the network or the exam list between two openings, to check
 * that the second opening still works.
 */
package eton.school.NewZenith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import eton.school.NewZenith.activities.GenerateReportActivity;
import eton.school.NewZenith.activities.Guardian;
import eton.school.NewZenith.activities.StatmentActivity;
import eton.school.NewZenith.activities.Student;
import eton.school.NewZenith.dataBase.DatabaseHandler;
import eton.school.NewZenith.fragments.fragments.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StudentJobsTest extends AppRun {

    @Test
    public void guardianDashboardTilesOpenTheirScreens() {
        Guardian home = login("ramsh", "ram@123");
        Class<?>[] screens = {MyNotifications.class, MessageReceivers.class, Routine.class, Attendance.class, ExamRoutine.class,
                Assignment.class, LocateMyBus.class, GenerateReportActivity.class, Calender.class, BillingInvoiceFragment.class,
                Library.class, StatmentActivity.class, PDRFragment.class};
        // Tiles are checked by position: when the expected class is a Fragment, the shown fragment
        // must be of that class; otherwise the tile must have started the named activity.
        for (int tile = 0; tile < screens.length; tile++) {
            Fragment shown = tile(home, tile);
            if (Fragment.class.isAssignableFrom(screens[tile])) {
                assertEquals(screens[tile], shown.getClass());
                // A fragment tile is popped off the back stack, with settle before and after, so
                // the next tile is tapped from the dashboard; activity tiles leave the dashboard
                // showing.
                settle();
                home.getSupportFragmentManager().popBackStackImmediate();
                settle();
            } else {
                assertEquals(screens[tile].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void calendarMarksEventDaysAndListsADaysEvents() {
        Student home = login("asha1", "asha@123");
        Fragment calendar = drawer(home, 0);
        Calendar now = Calendar.getInstance();
        // The month distance from now to December 2026 is counted as year*12+month; for example, a
        // current value of 24314 gives 24323-24314 = 9 clicks forward, and a negative result
        // clicks back instead.
        int months = 2026 * 12 + Calendar.DECEMBER - (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH));
        // The events must be in the local database before paging starts, so the target month is
        // drawn with its event days marked.
        await(() -> !new DatabaseHandler(home).getAllEvents().isEmpty());
        for (int i = 0; i < Math.abs(months); i++) {
            calendar.getView().findViewById(months > 0 ? R.id.nextMonth : R.id.prevMonth).performClick();
        }
        assertEquals("December 2026", text(calendar, R.id.currentMonth));

        GridView grid = calendar.getView().findViewById(R.id.calendar);
        int day30 = 7 + 2 + 29; // weekday names, Sunday and Monday blank (1 December 2026 is a Tuesday), then days 1 to 29
        View cell = grid.getAdapter().getView(day30, null, grid);
        assertEquals("30", ((TextView) cell).getText().toString());
        // Tapping day 30 selects it: the header shows that day and month, and the list below is
        // expected to hold that day's two events.
        cell.performClick();
        assertEquals("30 December", text(calendar, R.id.textViewTodayCal));
        ListView events = calendar.getView().findViewById(R.id.listViewEvents);
        assertEquals(2, events.getAdapter().getCount());

        calendar.getView().findViewById(R.id.nextMonth).performClick();
        assertEquals("January 2027", text(calendar, R.id.currentMonth));
        // A swipe of -300 moves leftwards across a cell and is expected to advance one month, just
        // like the next button.
        swipe(grid.getAdapter().getView(day30, null, grid), -300);
        assertEquals("February 2027", text(calendar, R.id.currentMonth));
    }

    /** Swipes across a view, rightwards for a positive distance. */
    private static void swipe(View view, float distance) {
        // All three events share one down time; the move lands halfway, so a distance of -300 goes
        // from x 400 through 250 to 100 at a fixed y of 50.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 400, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, 400 + distance / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, 400 + distance, 50, 0));
    }

    @Test
    public void screensLeftBeforeTheirRepliesStayClosed() {
        Guardian home = login("ramsh", "ram@123");
        leaveBeforeReplies(home, 0, 2, 3, 4, 5, 7, 8, 9, 10, 11);
        // After the listed tiles are opened and left before their replies, the dashboard fragment
        // is expected to be the one shown.
        assertEquals(DashboardGuardian.class, shown(home).getClass());
    }

    @Test
    public void screensComeBackWithOneLoadAndEachChildOnce() {
        returnWithBack(login("ramsh", "ram@123"), 2, 3, 4, 5, 7, 9, 10);
    }

    @Test
    public void routineListsTheDaysPeriodsAndShowsOne() {
        Student home = login("asha1", "asha@123");
        Fragment routine = drawer(home, 2);
        ListView periods = rows(routine.getView().findViewById(R.id.listViewDailyRoutine), 2);
        periods.performItemClick(null, 1, 1);
        // The dialog reuses the exam dialog's fields: subjectDialogExam holds the subject,
        // dateDialogExam a name and timeDialogExam the period's start and end.
        Dialog period = dialog(home, "alert");
        assertEquals("Science", text(period, R.id.subjectDialogExam));
        assertEquals("Sita Thapa", text(period, R.id.dateDialogExam));
        assertEquals("10:45:00-11:30:00", text(period, R.id.timeDialogExam));

        ((Spinner) routine.getView().findViewById(R.id.spinnerDayRoutine)).setSelection(6);
        // Selecting index 6 of the day spinner is expected to leave the routine list with no rows.
        rows(periods, 0);
    }

    @Test
    public void attendanceShowsTodayAndADateRange() throws Exception {
        // An attendance record for today with status "l" is added before login, so the today line
        // reads Late whatever day the test runs.
        server.data.getJSONArray("attendance").put(new JSONObject().put("student_id", "11").put("date", LocalDate.now().toString())
                .put("status", "l").put("comment", ""));
        Student home = login("asha1", "asha@123");
        Fragment attendance = drawer(home, 3);
        await(() -> text(attendance, R.id.textViewTodayStatus).equals("Today: Late"));
        assertEquals(LocalDate.now().toString(), text(attendance, R.id.textViewDateAttendance));

        ((Spinner) attendance.getView().findViewById(R.id.spinnerMonth)).setSelection(7);
        ((EditText) attendance.getView().findViewById(R.id.editTextFrom)).setText("2026-11-16");
        ((EditText) attendance.getView().findViewById(R.id.editTextTo)).setText("2026-12-15");
        // With a month selected and both dates filled, the list is expected to show three days in
        // the range, with the second marked Absent.
        ListView days = rows(attendance.getView().findViewById(R.id.listViewAttendance), 3);
        assertEquals("Absent", row(days, 1, R.id.textViewStatusAttendance));
    }

    @Test
    public void attendanceAsksForAMissingDateAndShowsAnEmptyMonth() {
        Student home = login("asha1", "asha@123");
        Fragment attendance = drawer(home, 3);
        EditText from = attendance.getView().findViewById(R.id.editTextFrom);
        Spinner month = attendance.getView().findViewById(R.id.spinnerMonth);
        month.setSelection(7);
        // Choosing a month while the from date is still empty sets an error on that field instead
        // of loading.
        await(() -> "Please enter date".equals(String.valueOf(from.getError())));

        from.setText("2026-12-16");
        ((EditText) attendance.getView().findViewById(R.id.editTextTo)).setText("2027-01-13");
        // A range with no records is expected to leave the list with zero rows.
        month.setSelection(8);
        rows(attendance.getView().findViewById(R.id.listViewAttendance), 0);
    }

    @Test
    public void studyMaterialsListTheChildsFilesAndDownloadOne() throws Exception {
        Guardian home = login("ramsh", "ram@123");
        Fragment materials = drawer(home, 4);
        ListView files = rows(materials.getView().findViewById(R.id.listViewSubjectsAss), 2);
        files.performItemClick(null, 1, 1);
        Dialog file = dialog(home, "alert");
        assertEquals("Subject: English", text(file, R.id.subjectDialogAss));
        file.findViewById(R.id.buttonDownloadDialogAss).performClick();
        await(() -> "File downloaded in download folder".equals(ShadowToast.getTextOfLatestToast()));
        // The file is saved under the material's title with a ".plain" extension in the public
        // downloads folder.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Essay topics.plain");
        assertEquals("Write 200 words on: My village, A rainy day, or My best friend.",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        ((Spinner) materials.getView().findViewById(R.id.spinnerChildAss)).setSelection(1); // a child with none
        // For a child with no files the list's adapter is expected to be removed, not just
        // emptied.
        await(() -> files.getAdapter() == null);
    }

    @Test
    public void libraryListsLoansShowsOneAndAnEmptyChild() throws Exception {
        // The loan dates are set relative to today, so the remaining days come out as 14 whatever
        // day the test runs.
        server.data.getJSONArray("library").getJSONObject(0).put("assigned_date", LocalDate.now().minusDays(7).toString())
                .put("due_date", LocalDate.now().plusDays(14).toString());
        Guardian home = login("ramsh", "ram@123");
        Fragment library = drawer(home, 5);
        ListView loans = rows(library.getView().findViewById(R.id.listViewLibrary), 2);
        loans.performItemClick(null, 0, 0);
        Dialog loan = dialog(home, "alert");
        assertEquals("Book: Muna Madan", text(loan, R.id.bookTitleDialogLibrary));
        assertTrue(text(loan, R.id.statusDialogLibrary).contains("Holding"));
        assertEquals("Remaining days: 14", text(loan, R.id.remainingDaysDialogLibrary));

        ((Spinner) library.getView().findViewById(R.id.spinnerChildLibrary)).setSelection(1);
        // The second child has no loans, so the list is expected to drop to zero rows.
        rows(loans, 0);
    }

    @Test
    public void examRoutineListsThePapersAndShowsOne() {
        Student home = login("asha1", "asha@123");
        Fragment routine = drawer(home, 6);
        ListView papers = rows(routine.getView().findViewById(R.id.listViewExamRoutine), 3);
        // Row 2 is the third paper; its dialog uses the same subject, date and time fields as the
        // routine dialog.
        papers.performItemClick(null, 2, 2);
        Dialog paper = dialog(home, "alert");
        assertEquals("Mathematics", text(paper, R.id.subjectDialogExam));
        assertEquals("2026-12-22", text(paper, R.id.dateDialogExam));
        assertEquals("10:00 AM", text(paper, R.id.timeDialogExam));
    }

    @Test
    public void examResultShowsMarksGradesAndTotals() {
        Guardian home = login("ramsh", "ram@123");
        online(false); // and no exam list kept on this device yet
        Fragment offline = drawer(home, 7);
        // A child is selected while offline with no exam list kept; step lets that selection run
        // before the network returns and the result screen is opened afresh, which must then load
        // normally.
        settle();
        ((Spinner) offline.getView().findViewById(R.id.spinnerChildProgress)).setSelection(1);
        step();
        online(true);
        Fragment result = drawer(home, 7);
        ListView subjects = rows(result.getView().findViewById(R.id.listViewResult), 4); // three subjects and the totals footer
        // Row 1 of the result list is the second subject, whose gained marks and grade are read
        // from the row's own views.
        View science = subjects.getAdapter().getView(1, null, subjects);
        assertEquals("Science", text((TextView) science.findViewById(R.id.subjectExamResult)));
        assertEquals("72", text((TextView) science.findViewById(R.id.gainedMarksExamResult)));
        assertEquals("B+", text((TextView) science.findViewById(R.id.gradeExamResult)));
        String totals = text(result, R.id.textViewExamResultTotal);
        // The totals are a single text holding the summed marks of 241 out of 300, the pass status
        // and the rank; the text is the assertion message so a failure shows it.
        assertTrue(totals, totals.contains("241/300") && totals.contains("Status: Pass") && totals.contains("Rank: 2"));
    }

    @Test
    public void progressReportShowsTheChildsReportPage() throws Exception {
        Student home = login("asha1", "asha@123");
        drawer(home, 7);
        GenerateReportActivity report = next(home);
        Spinner exams = report.findViewById(R.id.spinnerExam);
        // The exam spinner is expected to fill with three entries, and choosing index 1 loads that
        // exam's report page into the web view.
        await(() -> exams.getCount() == 3);
        exams.setSelection(1);
        WebView page = report.findViewById(R.id.resultWebView);
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        // The report URL carries the exam id, the student id and is_final=no; the test then
        // fetches it itself to check the rendered marks and totals.
        assertTrue(url, url.contains("exam_id=1") && url.contains("student_id=11") && url.contains("is_final=no"));
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Asha Shrestha") && html.contains("Science</td><td>72/100") && html.contains("Total: 241/300"));
        }

        // With an empty exam list, the guardian's report screen, drawer index 6, toasts "No data
        // found", and selecting a child loads nothing into the web view.
        server.data.put("exams", new JSONArray());
        Guardian guardian = login("ramsh", "ram@123");
        drawer(guardian, 6);
        GenerateReportActivity noExams = next(guardian);
        await(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        ((Spinner) noExams.findViewById(R.id.spinnerChildProgress)).setSelection(1);
        step();
        assertNull(shadowOf((WebView) noExams.findViewById(R.id.resultWebView)).getLastLoadedUrl());
    }

    @Test
    public void dailyDiaryShowsTheDaysRows() {
        Student home = login("asha1", "asha@123");
        Fragment diary = tile(home, 11);
        ((DatePicker) diary.getView().findViewById(R.id.datePicker)).updateDate(2026, Calendar.DECEMBER, 16);
        // Submitting a chosen date opens an "alert" dialog whose list is expected to hold two
        // rows.
        diary.getView().findViewById(R.id.sumbitPDR).performClick();
        Dialog rows = dialog(home, "alert");
        ListView list = rows(rows.findViewById(R.id.pdrDialogList), 2);
        // endsWith with a leading space matches the chapter name after whatever precedes it in
        // that row's text.
        assertTrue(row(list, 1, R.id.pdrchapter).endsWith(" Plants"));
    }
}
