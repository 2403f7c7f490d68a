/*
 * Shows a single chat room: it loads earlier messages over HTTP with Volley, then joins a live
 * Socket.IO room and appends each incoming or sent message to a RecyclerView. onCreate starts two
 * POST requests, one for chat rows and one for the account name. The name response stores the name
 * in shared preferences and then triggers a second chat request. Chat rows, socket updates and
 * sent messages all go through addItemToRecyclerView, which changes the shared messages list on
 * the UI thread so the adapter sees each insert. The socket subscribes on connect, and onDestroy
 * unsubscribes and drops every listener.
 */
package veltavel.fieldgeologistfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    ImageView sendButton;
    EditText messageInput;
    Socket socket;
    RecyclerView chatRecyclerView;
    ContentAdapter adapter;
    /**
     * Sent in subscribe, unsubscribe and each outgoing message. It stays "User" until
     * requestName's response replaces it, so a subscribe that fires before then carries "User".
     */
    String userName = "User";
    /**
     * Fixed room used for subscribe, unsubscribe and every sent message.
     */
    String roomName = "mainChatRoom";
    Gson gson = new Gson();
    /**
     * The adapter holds this same list, not a copy, so add to it only through
     * addItemToRecyclerView to keep the insert notifications in step with its size.
     */
    ArrayList<ModelsMessage> messages = new ArrayList<ModelsMessage>();

    Toolbar toolbar;
    ActionBar actionBar;

    SharedPreferences sharedPreferences=null;

    private static final String TAG_DATA = "data";
    private static final String TAG_NAME = "name";
    private static final String TAG_LASTTEXT = "lasttext";
    private static final String TAG_TIME = "time";

    /**
     * Reads the "data" array and appends one message per row. A row is type 0 (own) when its name
     * matches the "nameAcct" stored in shared preferences, and 1 otherwise. When no name is
     * stored, the lookup gives the string "null", so every row shows as a partner's. A missing key
     * or malformed JSON stops at that row, keeps the rows already added, and shows the parser
     * message in a long toast.
     */
    private void parseJsonFeed(String response){
        JSONObject jsonObject = null;
        JSONArray feedArray=null;
        String nameUser="";
        String nameAccount="";
        int usertoview=0;
        try {
            jsonObject = new JSONObject(response);
            feedArray = jsonObject.getJSONArray(TAG_DATA);
            if(feedArray.length()>0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    JSONObject object  = feedArray.getJSONObject(i);
                    nameUser = object.getString(TAG_NAME);
                    String lastText = object.getString(TAG_LASTTEXT);
                    String time = object.getString(TAG_TIME);

                    nameAccount=sharedPreferences.getString("nameAcct", "null");
                    if(nameUser.equals(nameAccount)){
                        usertoview=0;
                    }
                    else{
                        usertoview=1;
                    }
                    addItemToRecyclerView(new ModelsMessage(nameUser,lastText,time,usertoview));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Catch Json error: "+e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Socket listeners call this from the socket's own thread, so the add and notifyItemInserted
     * are posted to the UI thread, where RecyclerView changes belong. The new index is size minus
     * one after the add, for example 0 for the first message.
     */
    public void addItemToRecyclerView(final ModelsMessage message){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                messages.add(message);
                adapter.notifyItemInserted(messages.size() - 1);
                /* Scroll to the latest message */
                chatRecyclerView.scrollToPosition(messages.size() - 1);

            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        /*Toolbar definition*/
        toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Read after setSupportActionBar so it wraps this toolbar; it is null-checked below before
        // the up arrow is shown.
        actionBar=getSupportActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent=new Intent(ChatActivity.this,MainActivity.class);
                ChatActivity.this.startActivity(mainIntent);
            }
        });

        if (null!=actionBar)
            actionBar.setDisplayHomeAsUpEnabled(true);

        /*Shared preferences definitions*/
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        messageInput = (EditText) findViewById(R.id.editText);


        sendButton =(ImageView) findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.sendMessage();
            }
        });

        // With "user" as the default, an absent key yields "user", so this check passes in that
        // case too.
        if(sharedPreferences.getString("emailAcct", "user")!=null) {
            chatRecyclerView = findViewById(R.id.recyclerViewchat);
            chatRecyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
            adapter = new ContentAdapter(messages);
            chatRecyclerView.setAdapter(adapter);
            chatRecyclerView.setHasFixedSize(true);

            //check pre and next conversations
            Log.d("RESPONSEQURY", "to start");
            // Two chat requests are in flight: range "2" now, and range "1" once requestName
            // succeeds. Their rows append in whatever order the responses arrive.
            requestChatData("2");
            requestName();
        /* Connect to server */
            try {
                // IO.socket only builds the client; nothing connects until socket.connect() below,
                // which runs after every listener is registered.
                socket = IO.socket(AppConfig.CHAT_SERVER);
                Log.d("ChatActivity_SOCKET", "Socket id :" + socket.id());

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    // Sends the current userName and roomName as JSON on the "subscribe" event.
                    ModelsInitialData initialData = new ModelsInitialData(userName, roomName);
                    socket.emit("subscribe", gson.toJson(initialData));
                    Log.d("ChatActivity_SOCKET", "updatechat object" + gson.toJson(args));
                }

            });

            socket.on("newUserToChatRoom", new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    // The first argument is read as JSON with a "userName" key, and that name is
                    // only logged.
                    Log.d("ChatActivity_SOCKET", "new user " + args[0].toString());
                    try {
                        String data = args[0].toString();
                        JSONObject jsonObject = new JSONObject(data);
                        final String newUserName = jsonObject.getString("userName");
                        Log.d("ChatActivity_SOCKET", "new user " + newUserName);

            /* You can handle the event when a new user enter in the room here */
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            socket.on("updateChat", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("ChatActivity_SOCKET", "updatechat object" + args[0].toString());
                    try {
                        String data = args[0].toString();
                        JSONObject jsonObject = new JSONObject(data);
                        String partnerName = jsonObject.getString("userName");
                        String newMessageContent = jsonObject.getString("messageContent");
                        String messageRoomName = jsonObject.getString("roomName");
                        Log.d("ChatActivity_SOCKET", "new message " + partnerName);
                        // Socket messages are always shown as partner rows (type 1), and the room
                        // name fills the third field, where loaded rows put their time.
                        ModelsMessage newMessage = new ModelsMessage(partnerName, newMessageContent, messageRoomName, 1);
                        addItemToRecyclerView(newMessage);
            /* When you found a new message from another user, you can display it here*/

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            socket.on("userLeftChatRoom", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
            /* When a user leave the room, you can handle the event here */
                    args[0].toString();
                }
            });

            // Connects only after the connect, update and leave listeners are in place.
            socket.connect();
        }
        else{
           requestChatData("1");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        // Returning true makes the inflated chat menu visible.
        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        ModelsInitialData initialData = new ModelsInitialData(userName, roomName);
        // Emitted while still connected, before disconnect. Calling off() with no arguments then
        // removes every listener, so late socket events no longer reach this activity.
        socket.emit("unsubscribe", gson.toJson(initialData));
        socket.disconnect();
        socket.off();

    }
   @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        Intent intent;
        //noinspection SimplifiableIfStatement
       if (id == R.id.action_newChat) {
            // New chat opens the user search; the other item opens the chat list. Any other id
            // falls through to the superclass.
            intent = new Intent(ChatActivity.this, ChatListActivity.class);
            startActivity(intent);
            return true;
        }
       else if (id == R.id.action_chatList) {
            intent = new Intent(ChatActivity.this, ChatsAllActiity.class);
            startActivity(intent);
           return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the chat query to AppConfig.RL; callers pass "1" or "2" as the range. The answer's
     * rows go through parseJsonFeed; failures are shown as a short toast.
     */
    public void requestChatData(final String range) {
        Log.d("RESPONSEQURY", "started");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.RL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Volley delivers responses on the main thread, where parseJsonFeed can show its
                // toast.
                parseJsonFeed(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ChatActivity.this, "error", Toast.LENGTH_SHORT).show();

            }
        }) {

            /**
             * Passing the request parameters
             **/
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as URL-encoded form fields in the POST body; range carries
                // the caller's value.
                HashMap<String, String> params = new HashMap<>();
                params.put("queryChats", "queryChats");
                params.put("range", range);
                params.put("userIMEI","YOUR_INSTANCE_ID");


                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);


    }

    /**
     * Asks the registration endpoint for this device's account name, keyed by its instance ID. On
     * success it replaces userName, saves it as "nameAcct" for parseJsonFeed to compare against,
     * and then requests range "1", so those rows are matched against the saved name. Errors and
     * malformed replies are ignored and leave userName unchanged.
     */
    public void requestName() {

        // Read once here and captured, since getParams runs later when Volley builds the request
        // body.
        final String IMEI=  InstanceID.getInstance( this.getApplicationContext() ).getId();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.QUERY_REG, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(response);
                        userName=jObj.getString("nameAcct");

                        // store data in shared preferences
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("nameAcct", userName);
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so the parseJsonFeed call that follows already sees the new name.
                        editor.apply();

                        requestChatData("1");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {

            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userIMEI", IMEI);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);


    }


    /**
     * Renders the activity's messages list, choosing the row layout from each message's view type.
     * Because the list is shared, its size is read live.
     */
    public static class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        /**
         * Compared against ModelsMessage.getViewType(). This activity creates messages with 0 and
         * 1 only.
         */
        public  int CHAT_MINE = 0;
        public  int CHAT_PARTNER = 1;
        public  int USER_JOIN = 2;
        public  int USER_LEAVE = 3;

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public TextView text;
            public TextView username;

            public TextView message;
            public TextView messageDate;

            public TextView messagepartner;
            public TextView messageDatepartner;

            public LinearLayout topbarpartner;
            public LinearLayout topbaruser;

            /**
             * Looks up views for both own and partner rows in every inflated layout; findViewById
             * gives null for any id the layout lacks.
             */
            private ViewHolder(View itemView) {

                super(itemView);

                username=itemView.findViewById(R.id.username);
                message=itemView.findViewById(R.id.message);
                messageDate=itemView.findViewById(R.id.messageDate);

                messagepartner=itemView.findViewById(R.id.messagepartner);
                messageDatepartner=itemView.findViewById(R.id.messageDatepartner);


                topbarpartner=itemView.findViewById(R.id.topbarpartner);
                topbaruser=itemView.findViewById(R.id.topbaruser);
            }
        }
        ArrayList<ModelsMessage> messages= new ArrayList<>();

        ContentAdapter(ArrayList<ModelsMessage> messages) {
            this.messages = messages;

        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the message itself, so onCreateViewHolder picks its layout from
            // the value set when the message was added.
            return messages.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final ModelsMessage item = messages.get(position);
            String partnerName = item.getUserName();
            String partnerMessage = item.getMessageContent();
            String format = "HH:mm";
            // A formatter is built on every bind. The time shown is the clock at binding, for
            // example "14:05", not the message's own field, so a row bound again later shows a
            // newer time.
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());
            int viewType = item.getViewType();
            // Own rows show the user bar and hide the partner bar; partner rows do the reverse.
            // Types 2 and 3 get no text set here.
            if (viewType == CHAT_MINE){
                holder.topbaruser.setVisibility(View.VISIBLE);
                holder.topbarpartner.setVisibility(View.GONE);
                holder.message.setText(partnerMessage);
                holder.messageDate.setText(currentDateandTime);
            }
            if (viewType == CHAT_PARTNER){
                holder.topbaruser.setVisibility(View.GONE);
                holder.topbarpartner.setVisibility(View.VISIBLE);
                holder.username.setText(partnerName);
                holder.messagepartner.setText(partnerMessage);
                holder.messageDatepartner.setText(currentDateandTime);

            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 0: own message, 1: partner message, 2: user joined, 3: user left
            View chatRowView = null;
            if (viewType == CHAT_MINE){
                chatRowView= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_user, parent, false);

            }
            if (viewType == CHAT_PARTNER){
                chatRowView=LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_partner, parent, false);

            }
            // Join and leave events both use the same notification layout.
            if (viewType == USER_JOIN){
                chatRowView=LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_into_notification, parent, false);

            }
            if (viewType == USER_LEAVE){
                chatRowView=LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_into_notification, parent, false);

            }
            return new ViewHolder(chatRowView);
        }
    }
    /* Send message */
    public void sendMessage() {
        // Empty input does nothing. Non-empty text is emitted with the instance ID, shown at once
        // as an own row (type 0) with the room name as its third field, and then the field is
        // cleared.
        String message = messageInput.getText().toString();
        if (!message.isEmpty()) {
            // The instance ID is fetched again on each send.
            String regId =  InstanceID.getInstance( this.getApplicationContext() ).getId();

            ModelsSendMessage msg = new ModelsSendMessage(this.userName, message, roomName ,regId );
            socket.emit("newMessage", gson.toJson(msg));
            /* You can handle your message UI here */
            addItemToRecyclerView(new ModelsMessage(userName, message, roomName,0));
            messageInput.setText("");


        }


    }
}
