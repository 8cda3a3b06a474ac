/*
 * Drives the fee screens against the stub server: the monthly fees fragment from the drawer, the
 * fee invoice from a dashboard tile, and the statement activity with its date range. Two pick
 * overloads work the date dialogs, one through the NumberPickers that pickers() finds in the
 * Bikram Sambat dialog and one through the grid of the statement's calendar. The server fills
 * every figure, so each check first waits with await or rows until the views show the answer. The
 * same account's amounts recur throughout: a month of 3565 and an earlier due of 1565, which add
 * up to 5130.
 */
package eton.school.NewZenith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.imanoweb.calendarview.CustomCalendarView;

import eton.school.NewZenith.activities.StatmentActivity;
import eton.school.NewZenith.activities.StatmentInoviceActivity;
import eton.school.NewZenith.activities.Student;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeesTest extends AppRun {

    @Test
    public void monthlyFeesOpenOnTheCurrentMonthAndLoadADueMonth() {
        Student home = login("asha1", "asha@123");
        Fragment fees = drawer(home, 9);
        LocalDate today = LocalDate.now();
        // The list of months starts on the 14th of the fourth Gregorian month, and +23 keeps the
        // sum positive. For 17 December the sum is 12-4+1+23 = 32, 32 % 12 = 8, plus 1 gives 9, so
        // position 8. For 14 April it is 24 % 12 + 1 = 1, position 0.
        int currentMonth = (today.getMonthValue() - 4 + (today.getDayOfMonth() >= 14 ? 1 : 0) + 23) % 12 + 1;
        Spinner month = fees.getView().findViewById(R.id.spinnerMonthFees);
        ListView lines = fees.getView().findViewById(R.id.listViewFees);
        // The spinner's selection and the list's visibility are both set only after the server
        // answers, so the test waits for both.
        await(() -> month.getSelectedItemPosition() == currentMonth - 1 && lines.getVisibility() == View.VISIBLE);

        month.setSelection(8); // Poush
        // Selecting position 8 reloads the screen. Its total dues of 5130 are the month's 3565
        // plus the 1565 still owed on an earlier month.
        await(() -> text(fees, R.id.textViewExamResultTotalFees).equals("Total dues: Rs. 5130"));
        assertEquals(4, lines.getAdapter().getCount()); // tuition, computer, tax and the totals footer
        assertEquals("Computer fee", row(lines, 1, R.id.textViewDateAttendance));
        assertEquals("Total: Rs. 3565\nReceived: Rs. 0", text(fees, R.id.textViewExamResultTotal));
        assertEquals("Status: Unapid", text(fees, R.id.textViewExamResultPercentage));
        // The dues list holds one earlier unpaid month.
        ListView dues = rows(fees.getView().findViewById(R.id.listViewDue), 1);
        assertEquals("Mangsir", row(dues, 0, R.id.customDueMonth));

        // Tapping the due month moves the spinner to position 7 and loads that month. It shows
        // 2000 received of 3565, which leaves 1565 owed, and hides the dues panel.
        dues.performItemClick(null, 0, 0);
        await(() -> text(fees, R.id.textViewExamResultTotal).equals("Total: Rs. 3565\nReceived: Rs. 2000"));
        assertEquals(7, month.getSelectedItemPosition());
        assertEquals("Total dues: Rs. 1565", text(fees, R.id.textViewExamResultTotalFees));
        assertEquals(View.GONE, fees.getView().findViewById(R.id.linearDues).getVisibility());
    }

    /**
     * The walk is depth-first in child order, so the pickers come out in layout order. pick()
     * takes index 0, 1 and 2 as year, month and day.
     */
    private static List<NumberPicker> pickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Picks the 5th of a month of 2083 in the fee invoice's Bikram Sambat date picker. */
    private static void pick(Student home, Fragment invoice, int month) {
        invoice.getView().findViewById(R.id.datePick).performClick();
        Dialog picker = dialog(home, "DatePicker");
        List<NumberPicker> date = pickers(picker.getWindow().getDecorView(), new ArrayList<>());
        date.get(0).setValue(2083);
        // The month value is zero-based: 8 is shown as month 9 in "2083-9-5".
        date.get(1).setValue(month);
        date.get(2).setValue(5);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void feeInvoiceSumsTheMonthPickedAndTheEarlierDues() {
        Student home = login("asha1", "asha@123");
        Fragment invoice = tile(home, 8);
        pick(home, invoice, 8); // Poush
        // The grand total 5130 is this month's 3565 plus the previous due of 1565.
        await(() -> text(invoice, R.id.grandtotal).equals("Total remaining -5130.0"));
        assertEquals("2083-9-5", text(invoice, R.id.datePick));
        assertEquals(2, ((GridView) invoice.getView().findViewById(R.id.printBillCurrent)).getAdapter().getCount());
        // Taxable 500, untaxable 3000 and tax 65 add up to the current total of 3565.
        assertEquals("Taxable - 500", text(invoice, R.id.taxable));
        assertEquals(" Untaxable - 3000", text(invoice, R.id.untaxable));
        assertEquals(" Tax - 65", text(invoice, R.id.tax));
        assertEquals(" Total - 3565.0", text(invoice, R.id.currentTotal));
        assertEquals("Previous remaining due - 1565.0", text(invoice, R.id.prevDue));

        // Month 0 has no invoice before it, so both the previous due and the grand total are 0.0.
        pick(home, invoice, 0); // Baisakh, with no earlier invoices
        await(() -> text(invoice, R.id.grandtotal).equals("Total remaining -0.0"));
        assertEquals("Previous remaining due - 0.0", text(invoice, R.id.prevDue));
    }

    /** Picks a date in the statement's calendar dialog. */
    private static void pick(StatmentActivity statement, int id, int year, int month, int day) {
        statement.findViewById(id).performClick();
        Dialog dates = dialog(statement, "alert");
        CustomCalendarView calendar = dates.findViewById(R.id.datePicker);
        Calendar shown = Calendar.getInstance();
        shown.set(year, month, 1);
        // The calendar is moved to the target month before the tap. Otherwise the day would be
        // picked in whatever month it shows.
        calendar.refreshCalendar(shown);
        // The second child of the calendar view is the grid of days.
        GridView grid = (GridView) calendar.getChildAt(1);
        // The blank cells before the 1st are its weekday counted from Sunday. 1 October 2026 is a
        // Thursday, 5 - 1 = 4 blanks, so day 1 is cell 4.
        int blanks = shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        grid.performItemClick(null, blanks + day - 1, blanks + day - 1);
        // The dialog fragment is gone once a day is chosen, which means the date has been written
        // to its field.
        await(() -> statement.getSupportFragmentManager().findFragmentByTag("alert") == null);
    }

    @Test
    public void statementListsTheRangeWithBalancesAndOpensAnInvoice() {
        Student home = login("asha1", "asha@123");
        tile(home, 10);
        StatmentActivity statement = next(home);
        statement.findViewById(R.id.sumbitStatement).performClick();
        // The missing-date check is local, so the toast is already there without await.
        assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());

        pick(statement, R.id.startDate, 2026, Calendar.OCTOBER, 1);
        pick(statement, R.id.endDate, 2026, Calendar.DECEMBER, 31);
        assertEquals("2026/10/01", text(statement, R.id.startDate));
        statement.findViewById(R.id.sumbitStatement).performClick();
        // From October to December there are five rows. Row 3's balance of 1565 and the closing
        // balance of 5130 match the fee screens.
        ListView rows = rows(statement.findViewById(R.id.statementList), 5);
        assertEquals("Opening Balance : 0", text(statement, R.id.openBalance));
        assertEquals("Closing Balance: 5130", text(statement, R.id.closeBalance));
        assertEquals("1565", row(rows, 3, R.id.balance));

        // Tapping the last row opens the invoice of that transaction in StatmentInoviceActivity.
        rows.performItemClick(null, 4, 4);
        StatmentInoviceActivity invoice = next(statement);
        await(() -> !text(invoice, R.id.total).isEmpty());
        assertEquals("Details of Asha Shrestha | Roll number 1", text(invoice, R.id.detailTitle));
        assertEquals("Total: 3565", text(invoice, R.id.total));
        assertEquals(2, ((GridView) invoice.findViewById(R.id.invoiceList)).getAdapter().getCount());

        pick(statement, R.id.startDate, 2026, Calendar.OCTOBER, 15);
        pick(statement, R.id.endDate, 2026, Calendar.OCTOBER, 16); // no transactions
        statement.findViewById(R.id.sumbitStatement).performClick();
        // A range with no transactions gives an empty list. The opening and closing balances are
        // both the 3565 owed before 15 October.
        await(() -> rows.getCount() == 0 && text(statement, R.id.closeBalance).equals("Closing Balance: 3565"));
        assertEquals("Opening Balance : 3565", text(statement, R.id.openBalance));
    }
}
