/*
 * Exercises the messaging screens in Robolectric for three roles: a guardian paging through and
 * replying to a conversation, a teacher reading that reply and starting a new conversation from a
 * class list, and a superadmin browsing a teacher's conversations without being able to reply.
 * Each test logs in, opens a drawer entry and taps list rows to push fragments. The helpers find,
 * message and send then reach the Messages fragment, read a row's text and post a reply. The
 * second test depends on the order of its steps: the guardian's message is sent before the teacher
 * logs in, so the teacher's list can flag one new message.
 */
package eton.school.NewZenith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import eton.school.NewZenith.DTOs.MessageDto;
import eton.school.NewZenith.activities.Guardian;
import eton.school.NewZenith.activities.Teacher;
import eton.school.NewZenith.dataBase.MessageDatabaseHandler;
import eton.school.NewZenith.fragments.fragments.GuardianSelector;
import eton.school.NewZenith.fragments.fragments.Messages;
import eton.school.NewZenith.fragments.fragments.TeacherListMsgHistory;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppRun {

    /** The shown fragment of the given class, once its transaction has run. */
    private static <T extends Fragment> T find(AppCompatActivity home, Class<T> type) {
        // Fragment transactions run after the click that asks for them, so this first waits until
        // the manager lists an instance of the type, then returns the first match; the get() on
        // the Optional relies on that wait having succeeded.
        await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static String message(ListView list, int position) {
        // The row is built fresh from the adapter instead of being read from the list's children,
        // so a row scrolled out of view can still be read.
        View row = list.getAdapter().getView(position, null, list);
        TextView mine = row.findViewById(R.id.textViewTeacher), theirs = row.findViewById(R.id.textViewGuardian);
        // Every row layout holds both bubbles; when the linearBlue container is visible the row is
        // read as the user's own message from textViewTeacher, otherwise the other side's text
        // from textViewGuardian is returned.
        return (row.findViewById(R.id.linearBlue).getVisibility() == View.VISIBLE ? mine : theirs).getText().toString();
    }

    private static Messages send(Messages messages, String text) {
        ((EditText) messages.getView().findViewById(R.id.editTextNewMessage)).setText(text);
        messages.getView().findViewById(R.id.imageButtonAdd).performClick();
        // The toast is the signal that the send finished; without waiting for it, the checks on
        // the list and the local database could run before the reply is stored.
        await(() -> "Message sent!".equals(ShadowToast.getTextOfLatestToast()));
        return messages;
    }

    @Test
    public void guardianReadsPagesOfAConversationAndSends() {
        Guardian home = login("ramsh", "ram@123");
        Fragment teachers = drawer(home, 9);
        ListView list = rows(teachers.getView().findViewById(R.id.listViewTeacherList), 2);
        View sita = list.getAdapter().getView(0, null, list);
        assertEquals("Sita Thapa", ((TextView) sita.findViewById(R.id.nameCustomTeacherList)).getText().toString());
        assertEquals("1 new", ((TextView) sita.findViewById(R.id.newMessageCustomTeacherList)).getText().toString());

        list.performItemClick(null, 0, 0);
        Messages messages = find(home, Messages.class);
        ListView conversation = rows(messages.getView().findViewById(R.id.listViewMessages), 11); // ten messages under "Load more"
        // Index 10 is the last of the eleven rows, the newest message below the Load more row.
        assertEquals("You are welcome.", message(conversation, 10));
        // Load more is then expected to leave three rows in the list, and the second of them is
        // checked.
        messages.getView().findViewById(R.id.buttonLoadMore).performClick();
        rows(conversation, 3);
        assertEquals("Namaste sir, how is Asha doing in English?", message(conversation, 1));

        // Tapping send with an empty field must post nothing and instead set an error on the
        // field; String.valueOf turns the CharSequence from getError into a comparable String.
        messages.getView().findViewById(R.id.imageButtonAdd).performClick();
        assertEquals("Please enter message", String.valueOf(((EditText) messages.getView().findViewById(R.id.editTextNewMessage)).getError()));
        send(messages, "Asha will bring the worksheet tomorrow.");
        assertEquals("Asha will bring the worksheet tomorrow.", message(conversation, 10));
        // The sent reply is also written to the local message store under conversation id "31",
        // with the newest entry last in the returned list.
        List<MessageDto> stored = new MessageDatabaseHandler(home).getSelectedMessageDetails("31");
        assertEquals("Asha will bring the worksheet tomorrow.", stored.get(stored.size() - 1).getMessage());
    }

    @Test
    public void teacherReadsWhatAGuardianSentAndStartsAConversation() {
        Guardian guardian = login("ramsh", "ram@123");
        ListView teachers = rows(drawer(guardian, 9).getView().findViewById(R.id.listViewTeacherList), 2);
        teachers.performItemClick(null, 0, 0);
        Messages fromGuardian = find(guardian, Messages.class);
        rows(fromGuardian.getView().findViewById(R.id.listViewMessages), 11);
        send(fromGuardian, "Is there homework for the holiday?");

        // Logging in as the teacher after the guardian's send is what makes the teacher's
        // conversation list show one new message.
        Teacher home = login("sitat", "sita@123");
        Fragment conversations = drawer(home, 3);
        ListView guardians = rows(conversations.getView().findViewById(R.id.listViewTeacherList), 1);
        assertEquals("1 new", row(guardians, 0, R.id.newMessageCustomTeacherList));
        guardians.performItemClick(null, 0, 0);
        Messages conversation = find(home, Messages.class);
        ListView list = rows(conversation.getView().findViewById(R.id.listViewMessages), 11);
        assertEquals("Is there homework for the holiday?", message(list, 10));
        // Popping the back stack returns to the conversation list; settle lets that transaction
        // finish before its floating button is clicked.
        home.getSupportFragmentManager().popBackStackImmediate();
        settle();

        conversations.getView().findViewById(R.id.myFab).performClick();
        GuardianSelector selector = find(home, GuardianSelector.class);
        ListView classGuardians = rows(selector.getView().findViewById(R.id.listViewGuardian), 2);
        assertEquals("Gita Rai ( Chandra Rai )", row(classGuardians, 1, R.id.textViewGuardianName));
        // Row 1 is a guardian the teacher has no conversation with yet, so the list opens empty
        // and is expected to reach two rows after a single send.
        classGuardians.performItemClick(null, 1, 1);
        Messages newConversation = find(home, Messages.class);
        settle();
        ListView empty = newConversation.getView().findViewById(R.id.listViewMessages);
        send(newConversation, "Chandra did well in the science test.");
        rows(empty, 2);
    }

    @Test
    public void superadminReadsATeachersConversationsReadOnly() {
        Teacher home = login("harik", "hari@123");
        Fragment history = drawer(home, 8);
        ListView teachers = rows(history.getView().findViewById(R.id.listViewTeacherMessageHistory), 2);
        teachers.performItemClick(null, 0, 0);
        TeacherListMsgHistory guardians = find(home, TeacherListMsgHistory.class);
        ListView list = rows(guardians.getView().findViewById(R.id.listViewTeacherList), 1);
        list.performItemClick(null, 0, 0);
        Messages conversation = find(home, Messages.class);
        rows(conversation.getView().findViewById(R.id.listViewMessages), 11);
        // When another teacher's conversation is viewed, the bottom input bar is hidden, so the
        // superadmin cannot send from this screen.
        assertEquals(View.GONE, conversation.getView().findViewById(R.id.linearBottom).getVisibility());
    }
}
