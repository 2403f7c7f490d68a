/*
 * Robolectric tests run the chat screens against a socket.io server started once for the class,
 * whose room membership the tests read directly. Screens and raw socket.io clients talk over the
 * network on their own threads, so each step waits with waitFor, which idles the main looper
 * between polls, before asserting. The tests cover sending in the public room, the name a
 * registered device sends under in public and private rooms, replay of earlier public messages,
 * and refusal of empty messages. Each test destroys its screens and disconnects its sockets, so
 * the next test starts with the room counts it waits for.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Static and shared by all tests, so room membership carries over from one test to the next
     * unless clients leave.
     */
    static stubserver.StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = stubserver.StandInServer.start();
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each round so
     * socket events posted to the UI thread are handled; the final assert fails the test if the
     * condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static int roomClients(String room) {
        // Counts the clients the server holds in that room, which shows when screens have
        // subscribed.
        return server.socketIo.getRoomOperations(room).getClients().size();
    }

    /** The row the RecyclerView shows at this position, after a layout pass. */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out at 720 by 1280 makes the RecyclerView bind its visible rows;
        // without a layout pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatEntryOpensPublicRoomWhereAPartnerSeesTheMessage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView parts = main.findViewById(R.id.parts_list);
        // Finds the Chat entry by its position in partNames and clicks it the way the list would.
        int position = java.util.Arrays.asList(main.partNames).indexOf("Chat");
        parts.performItemClick(parts.getChildAt(position), position, position);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        // The second screen is built without the intent and still joins the public room, as the
        // count of two shows.
        ActivityController<ChatActivity> second = Robolectric.buildActivity(ChatActivity.class).setup();
        waitFor(() -> roomClients("mainChatRoom") == 2);
        ChatActivity sender = first.get(), partner = second.get();
        partner.messageInput.setText("Half typed");
        sender.messageInput.setText("Dip 35 NE at the quarry");
        sender.sendButton.performClick();
        // Waiting on the partner's list confirms the message went through the server, not just
        // into the sender's own list.
        waitFor(() -> partner.messages.size() == 1);
        // a message that arrives keeps the partner's unsent text
        assertEquals("Half typed", partner.messageInput.getText().toString());

        View own = row(sender.chatRecyclerView, 0);
        assertEquals("Dip 35 NE at the quarry", text(own, R.id.message));
        // The sender's field is cleared after sending.
        assertEquals("", sender.messageInput.getText().toString());
        View other = row(partner.chatRecyclerView, 0);
        // On the partner's side the row uses the partner layout with its top bar visible; with no
        // stored id the sender's name shows as User.
        assertEquals(View.VISIBLE, other.findViewById(R.id.topbarpartner).getVisibility());
        assertEquals("User", text(other, R.id.username));
        assertEquals("Dip 35 NE at the quarry", text(other, R.id.messagepartner));
        // Later tests wait for exactly two clients in the public room, which depends on these
        // screens being destroyed here.
        first.destroy();
        second.destroy();
    }

    /** A socket.io client of this user in this room that keeps the "updateChat" payloads it receives. */
    static Socket listener(String userName, String room, List<JSONObject> got) throws Exception {
        // Connects to AppConfig.CHAT_SERVER and sends, on each connect, a subscribe payload that
        // is a JSON string with userName and roomName.
        Socket socket = IO.socket(AppConfig.CHAT_SERVER);
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("subscribe", "{\"userName\":\"" + userName + "\",\"roomName\":\"" + room + "\"}"));
        // Runs on the socket's own thread, so callers pass a list that can be read and written
        // from several threads.
        socket.on("updateChat", args -> got.add((JSONObject) args[0]));
        socket.connect();
        return socket;
    }

    @Test
    public void registeredDeviceChatsUnderItsAccountName() throws Exception {
        // commit writes synchronously, so the id is stored before the chat screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.iid.stand_in", 0).edit()
                .putString("id", ChatPrivateTest.ANA_IMEI).commit();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        Socket bruno = listener("Bruno Costa", "mainChatRoom", got);
        // Waits both for the two subscriptions and for the screen's userName to become the account
        // name registered for that id.
        waitFor(() -> roomClients("mainChatRoom") == 2 && "Ana Lima".equals(chat.get().userName));
        chat.get().messageInput.setText("Outcrop 7 is flooded");
        chat.get().sendButton.performClick();
        waitFor(() -> got.size() == 1);
        // The listener's payload carries the account name instead of the default User.
        assertEquals("Ana Lima", got.get(0).getString("userName"));
        chat.destroy();
        bruno.disconnect();

        // the stored name is the private room's myName
        List<JSONObject> gotPrivate = new CopyOnWriteArrayList<>();
        // The room screen gets the partner's name, the room name and an id in its extras; the
        // message it sends must also carry the account name.
        Socket partner = listener("Bruno Costa", "ana.limabruno.costa", gotPrivate);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUsersRoom.class)
                .putExtra("usersname", "Bruno Costa").putExtra("roomName", "ana.limabruno.costa").putExtra("IMEI", "8C1D5E22A9F04B7791E3C0");
        ActivityController<ChatUsersRoom> room = Robolectric.buildActivity(ChatUsersRoom.class, intent).setup();
        waitFor(() -> roomClients("ana.limabruno.costa") == 2);
        room.get().edttext.setText("Bring the hammer");
        room.get().send.performClick();
        waitFor(() -> gotPrivate.size() == 1);
        assertEquals("Ana Lima", gotPrivate.get(0).getString("userName"));
        room.destroy();
        partner.disconnect();
    }

    @Test
    public void publicRoomShowsEarlierMessagesOnceEachOldestFirst() throws Exception {
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        // Two raw clients join the public room; one emits three messages, the middle one under the
        // registered account's name.
        Socket carla = listener("Carla Dias", "mainChatRoom", got);
        Socket bruno = listener("Bruno Costa", "mainChatRoom", new CopyOnWriteArrayList<>());
        waitFor(() -> roomClients("mainChatRoom") == 2);
        String[][] earlier = {{"Bruno Costa", "Gouge at km 3"}, {"Ana Lima", "Sampling from 9"}, {"Bruno Costa", "Bring water"}};
        for (String[] message : earlier) {
            bruno.emit("newMessage", new JSONObject().put("userName", message[0]).put("messageContent", message[1])
                    .put("roomName", "mainChatRoom").toString());
        }
        // Waiting until the other client has all three ensures the server has handled them before
        // the screen connects.
        waitFor(() -> got.size() == 3);
        carla.disconnect();
        bruno.disconnect();

        // The screen then opens for the registered account whose name sent the middle message.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.iid.stand_in", 0).edit()
                .putString("id", ChatPrivateTest.ANA_IMEI).commit();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        List<String> texts = new ArrayList<>();
        // Rebuilds the list on each poll because messages may still be arriving, and stops once
        // the newest earlier message is present.
        waitFor(() -> {
            texts.clear();
            chat.get().messages.forEach(message -> texts.add(message.getMessageContent()));
            return texts.contains("Bring water");
        });
        int first = texts.indexOf("Gouge at km 3"), own = texts.indexOf("Sampling from 9"), last = texts.indexOf("Bring water");
        // Earlier messages must appear oldest first.
        assertTrue(first >= 0 && first < own && own < last);
        for (String[] message : earlier) {
            // indexOf equal to lastIndexOf means each earlier message is listed exactly once, not
            // replayed twice.
            assertEquals(texts.indexOf(message[1]), texts.lastIndexOf(message[1]));
        }
        // The first message, from another user, has view type 1, while the account's own earlier
        // message renders with the own-message layout.
        assertEquals(1, chat.get().messages.get(first).getViewType());
        assertEquals("Sampling from 9", text(row(chat.get().chatRecyclerView, own), R.id.message));
        chat.destroy();
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class).setup();
        ActivityController<ChatActivity> second = Robolectric.buildActivity(ChatActivity.class).setup();
        waitFor(() -> roomClients("mainChatRoom") == 2);
        ChatActivity sender = first.get(), partner = second.get();
        sender.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty field sends nothing, not even into the sender's own list.
        assertEquals(0, sender.messages.size());
        // Messages of one socket arrive in order: the partner's first one is the non-empty one.
        sender.messageInput.setText("Strike 120");
        sender.sendButton.performClick();
        waitFor(() -> partner.messages.size() == 1);
        assertEquals("Strike 120", partner.messages.get(0).getMessageContent());
        first.destroy();
        second.destroy();
    }
}
