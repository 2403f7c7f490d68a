/*
 * Exercises private chat from two sides against the test chat server that ChatActivityTest starts,
 * with a preset account for Rocky Hill on the device side. One test walks from the public room's
 * menu through a user search to the intent that opens a private room. The other test joins that
 * room with a second socket acting as Ana, trades a message each way, then checks that the chats
 * list shows the room and that reopening it replays the history. fromChatMenu is the shared entry
 * point: it starts each flow from the public room's menu.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static veltavel.fieldgeologistfree.ChatActivityTest.listener;
import static veltavel.fieldgeologistfree.ChatActivityTest.roomClients;
import static veltavel.fieldgeologistfree.ChatActivityTest.row;
import static veltavel.fieldgeologistfree.ChatActivityTest.text;
import static veltavel.fieldgeologistfree.ChatActivityTest.waitFor;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.iid.InstanceID;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatPrivateTest {
    /**
     * The IMEI extra expected for Ana: the search result and the chat list row must both hand this
     * value to the private room, and Ana's own socket sends it as userImei.
     */
    static final String ANA_IMEI = "3F9A21C7B05E44D18C2A7B";

    /**
     * Runs once for the class, so both tests use the same running server and its stored users and
     * rooms.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ChatActivityTest.startServer();
    }

    @Before
    public void account() {
        // The expected room names below end in "rocky", the part of this address before the @.
        // commit() writes synchronously, so the account is in place before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("nameAcct", "Rocky Hill").putString("emailAcct", "rocky@mail.example").commit();
    }

    /** Opens the public room, picks a menu item and returns the screen it starts. */
    static Intent fromChatMenu(int item) {
        // setup() takes the activity through create, start and resume, so its options menu exists
        // before an item is clicked.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        shadowOf(chat.get()).clickMenuItem(item);
        // The intent is read before the chat screen is destroyed, so no public room stays open
        // while the next screen runs.
        Intent next = shadowOf(chat.get()).getNextStartedActivity();
        chat.destroy();
        return next;
    }

    @Test
    public void searchFindsOneUserAndOpensTheirPrivateRoom() throws Exception {
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class,
                fromChatMenu(R.id.action_newChat)).setup().get();
        list.searchInput.setText("lima");
        list.searchButton.performClick();
        // Results come back from the server asynchronously, and chatListView stays null until they
        // arrive, so the test polls for it instead of reading it straight away.
        waitFor(() -> list.chatListView != null);
        ListView users = list.chatListView;
        // Exactly one user matches "lima", and the list shows that user's display name.
        assertEquals(1, users.getAdapter().getCount());
        assertEquals("Ana Lima", users.getAdapter().getItem(0));
        // performItemClick needs a row view, so the adapter builds one for position 0.
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);

        Intent room = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatUsersRoom.class.getName(), room.getComponent().getClassName());
        assertEquals("Ana Lima", room.getStringExtra("usersname"));
        // "ana.lima" sums higher than "rocky", so it comes first.
        assertEquals("ana.limarocky", room.getStringExtra("roomName"));
        assertEquals(ANA_IMEI, room.getStringExtra("IMEI"));
    }

    @Test
    public void privateMessagesAreExchangedAndTheRoomIsListed() throws Exception {
        // The same name the search test expects for the pair Ana and Rocky, so both sides meet in
        // one room.
        String roomName = "ana.limarocky";
        // Socket callbacks add to this list on another thread while the test thread polls its
        // size, so a list that allows concurrent reads and writes is used.
        List<JSONObject> anaGot = new CopyOnWriteArrayList<>();
        // A second client acting as Ana, joined to the room; every message it receives is
        // collected in anaGot.
        Socket ana = listener("Ana Lima", roomName, anaGot);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUsersRoom.class)
                .putExtra("usersname", "Ana Lima").putExtra("roomName", roomName).putExtra("IMEI", ANA_IMEI);
        ActivityController<ChatUsersRoom> controller = Robolectric.buildActivity(ChatUsersRoom.class, intent).setup();
        ChatUsersRoom room = controller.get();
        // Sending only after both clients are counted in the room makes sure Ana is already
        // listening when the first message goes out.
        waitFor(() -> roomClients(roomName) == 2);
        // a room with no messages yet shows no rows
        assertEquals(0, room.listAllMessages.size());
        room.edttext.setText("Meet at outcrop 4");
        room.send.performClick();
        waitFor(() -> anaGot.size() == 1);
        assertEquals("Rocky Hill", anaGot.get(0).getString("userName"));
        assertEquals("Meet at outcrop 4", anaGot.get(0).getString("messageContent"));

        // A half-typed draft is left in the box so the test can check that an incoming message
        // does not clear it.
        room.edttext.setText("Half typed");
        // partnerImei is set to this device's instance ID, so the message is addressed to the
        // screen under test.
        String myId = InstanceID.getInstance(room).getId();
        ana.emit("newUserMessage", new JSONObject().put("userName", "Rocky Hill").put("messageContent", "On my way")
                .put("roomName", roomName).put("partnerImei", myId).put("myName", "Ana Lima")
                .put("userImei", ANA_IMEI).toString());
        // Two rows are expected: the message the screen sent and the reply from Ana.
        waitFor(() -> room.listAllMessages.size() == 2);
        assertEquals("Half typed", room.edttext.getText().toString());
        assertEquals("Meet at outcrop 4", text(row(room.rView, 0), R.id.message));
        assertEquals("Ana Lima", text(row(room.rView, 1), R.id.username));
        assertEquals("On my way", text(row(room.rView, 1), R.id.messagepartner));
        // The room is closed and Ana disconnects before the list opens, so the list can only show
        // what was stored for the room.
        controller.destroy();
        ana.disconnect();

        ChatsAllActiity chats = Robolectric.buildActivity(ChatsAllActiity.class,
                fromChatMenu(R.id.action_chatList)).setup().get();
        waitFor(() -> chats.adaptorview != null);
        // Row 0 is the screen's own seed row; row 1 the room just used.
        assertEquals(2, chats.adaptorview.getItemCount());
        View used = row(chats.rView, 1);
        assertEquals("Ana Lima", text(used, R.id.chatAllName));
        assertEquals("On my way", text(used, R.id.chatAllLastMsg));
        // The count is "2" because the room holds the sent message and the reply.
        assertEquals("2", text(used, R.id.chatAllLatMsgCount));
        used.findViewById(R.id.layoutchat).performClick();
        Intent reopen = shadowOf(chats).getNextStartedActivity();
        assertEquals(roomName, reopen.getStringExtra("roomName"));
        assertEquals(ANA_IMEI, reopen.getStringExtra("IMEI"));

        // reopened, the room shows its earlier messages oldest first, the user's own as own
        ActivityController<ChatUsersRoom> again = Robolectric.buildActivity(ChatUsersRoom.class, reopen).setup();
        waitFor(() -> again.get().listAllMessages.size() == 2);
        // The top bar is visible only on the user's own messages, so row 0 is the one Rocky sent.
        assertEquals(View.VISIBLE, row(again.get().rView, 0).findViewById(R.id.topbaruser).getVisibility());
        assertEquals("Meet at outcrop 4", text(row(again.get().rView, 0), R.id.message));
        assertEquals("On my way", text(row(again.get().rView, 1), R.id.messagepartner));
        again.destroy();
    }
}
