/*
 * Runs one chat room screen. It reads the partner name, room and partner id from the launching
 * intent, loads earlier messages over HTTP through Volley, then keeps a Socket.IO connection open
 * for live messages. History rows, pushed rows and the user's own sent rows are all appended to
 * listAllMessages. The nested adapter reads that same list object, so it is state shared between
 * the activity and the adapter. onCreate must set roomName before requestChatData runs and before
 * the connect listener subscribes. onDestroy unsubscribes with the same name and room before it
 * disconnects.
 */
package veltavel.fieldgeologistfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.android.volley.toolbox.JsonObjectRequest;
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

public class ChatUsersRoom extends AppCompatActivity {

    ActionBar actionBar;
    UsersRoomContentAdapter rViewAdapter;
    Socket mSocket;
    /**
     * Default partner label and room, used when the intent has no "usersname" extra. Both go into
     * the subscribe and unsubscribe payloads, and usersname is also the first field of every
     * outgoing message.
     */
    String usersname = "Mira";
    String roomName =  "mainChatRoom";

    Gson gson = new Gson();

    Toolbar toolbar;
    TextView partnername;
    /**
     * Handed to the adapter by reference, not copied. Every append here must be followed by an
     * adapter notify call, or the screen and the list drift apart.
     */
    ArrayList<ModelsMessage> listAllMessages = new ArrayList<ModelsMessage>();
    ImageView send;
    EditText edttext;
    RecyclerView rView;
    /**
     * Stays null unless the intent supplies "IMEI". It is packed into each outgoing message as it
     * is.
     */
    String partnerImei = null;
    /**
     * Falls back to the literal text "null" when no "nameAcct" preference is stored. parseJsonFeed
     * compares row names against it to choose view type 0.
     */
    String myName;
    SharedPreferences sharedPref = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first, and then ChatActivity is started as a new screen,
        // whichever screen opened this one.
        Intent intent = new Intent(ChatUsersRoom.this, ChatActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_users_room);

        toolbar = (Toolbar)findViewById(R.id.toolbarUsersRoom);
        partnername = (TextView) findViewById(R.id.partnerNameUsersRoom);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        //here we get the username of the current user of phone
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        myName = sharedPref.getString("nameAcct", "null");


        // The three extras are read only when "usersname" is present: "roomName" becomes roomName
        // and "IMEI" becomes partnerImei.
        if(getIntent().getExtras() != null){
            if (getIntent().hasExtra("usersname")) {

                String name = getIntent().getStringExtra("usersname");
                roomName = getIntent().getStringExtra("roomName");
                partnerImei = getIntent().getStringExtra("IMEI");

                usersname = name;
                // The partner name is put on screen only when an action bar exists. Without one,
                // usersname is still updated and used for the socket.
                if (actionBar != null) {

                    actionBar.setDisplayHomeAsUpEnabled(true);
                    partnername.setText(usersname);
                }
            }
        }

        // Briefly shows the room that history loading and the subscription will use.
        Toast.makeText(this,roomName, Toast.LENGTH_SHORT).show();


        edttext = (EditText)findViewById(R.id.editTextUsersRoom);
        send = (ImageView) findViewById(R.id.sendUsersRoom);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

        /*RECYCLER CREATION*/
        rView =(RecyclerView) findViewById(R.id.recyclerUsersRoom);
        rView.setLayoutManager(new LinearLayoutManager(getApplication()));
        // The adapter wraps listAllMessages itself, so rows appended by parseJsonFeed and
        // addItemToRecyclerView become visible once a notify call is made.
        rViewAdapter = new UsersRoomContentAdapter(listAllMessages);
        rView.setAdapter(rViewAdapter);
        rView.setHasFixedSize(true);
        // History is requested before the socket is created. The reply arrives asynchronously, so
        // live rows may land in the list before the history rows do.
        requestChatData("1");


        //attemptin to connect the chatData socket

        try{
            // IO.socket only builds the client. No connection is made until connect() at the end
            // of onCreate, which is why every listener is registered first.
            mSocket  = IO.socket(AppConfig.CHAT_SERVER);
            Log.d("ChatActivity_SOCKET","Socket id :"+mSocket.id());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        //Connect -subscribe
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Runs when the socket connects. It subscribes to roomName by emitting the current
                // name and room, serialised to JSON by Gson.
                ModelsInitialData initData = new ModelsInitialData(usersname,roomName);
                mSocket.emit("subscribe",gson.toJson(initData));
                Log.d("ChatActivity_SOCKET","updatechat object"+ gson.toJson(args));
            }
        });
        //newUserToChatRoom
        mSocket.on("newUserToChatRoom",new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Only logs the joining user's name. The message list is not changed.
                Log.d("ChatActivity_SOCKET","new user "+args[0].toString());

                try {
                    String data = args[0].toString();
                    JSONObject object = new JSONObject(data);
                    String name = object.getString("userName");
                    Log.d("ChatActivity_SOCKET","new user "+name);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //updatechat
        mSocket.on("updateChat",new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                Log.d("ChatActivity_SOCKET","updatechat object"+args[0].toString());

                try {
                    String data = args[0].toString();
                    JSONObject object = new JSONObject(data);
                    String name = object.getString("userName");
                    String text = object.getString("messageContent");
                    String room = object.getString("roomName");
                    Log.d("ChatActivity_SOCKET","new message "+ name);
                    // Every pushed message becomes a partner row (view type 1), whoever sent it. A
                    // payload missing userName, messageContent or roomName throws JSONException
                    // and is dropped after the stack trace.
                    ModelsMessage newMessage = new ModelsMessage(name, text, room, 1);
                    // Socket.IO listeners run on the client's event thread, not the main thread.
                    // That is why the append goes through addItemToRecyclerView, which posts the
                    // work to the UI thread.
                    addItemToRecyclerView(newMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //userLeftChatRoom
        mSocket.on("userLeftChatRoom", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String etr = (args[0].toString());
            }
        });

        mSocket.connect();
    }

    /**
     * Appends history rows from the "data" array. A row whose name equals myName gets view type 0
     * (mine), any other gets 1; with myName "Ann", a row from "Ann" gets 0. The first malformed
     * row ends the loop, and the rows before it stay in the list.
     */
    private void parseJsonFeed(JSONObject response) {

        try {

            JSONArray feedArray = response.getJSONArray("data");

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = null;
                // Each element is parsed again from its string form. An element that is not a JSON
                // object therefore throws and ends the loop.
                feedObj = new JSONObject(feedArray.get(i).toString());
                String name = feedObj.getString("name");
                String msg = feedObj.getString("text");
                String room = feedObj.getString("room");

                String viewType = "1";
                if (name.equals(myName))
                    viewType = "0";
                ModelsMessage om = new ModelsMessage(name, msg, room,Integer.parseInt(viewType));
                listAllMessages.add(om);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This sits outside the try, so it runs even after a parse failure and the rows added
        // before the bad one are shown.
        rViewAdapter.notifyDataSetChanged();
    }


    /**
     * RecyclerView and its adapter must be touched on the main thread. The item is appended and only
     * that last position is reported.
     */
    public void addItemToRecyclerView(final ModelsMessage message) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listAllMessages.add(message);
                // Reporting just the new index is correct only because the item was appended at
                // the end. Both calls must run after the add so the size already includes it.
                rViewAdapter.notifyItemInserted(listAllMessages.size() - 1);
                rView.scrollToPosition(listAllMessages.size() - 1);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sends the same name and room payload as the connect handler, before disconnect() closes
        // the socket and off() removes every listener.
        ModelsInitialData initData = new ModelsInitialData(usersname,roomName);
        mSocket.emit("unsubscribe",gson.toJson(initData));
        mSocket.disconnect();
        mSocket.off();


    }

    /**
     * Static nested adapter with no link to the activity; it sees only the list passed in. Each
     * ModelsMessage's stored integer picks both the layout in onCreateViewHolder and the branch in
     * onBindViewHolder.
     */
    public static class UsersRoomContentAdapter extends RecyclerView.Adapter<UsersRoomContentAdapter.ViewHolder> {

        ArrayList<ModelsMessage> messages = new ArrayList<>();
        /**
         * Instance fields used as view-type constants. Types 2 and 3 share one layout and have no
         * branch in onBindViewHolder, so such rows are shown as inflated.
         */
        public int CHAT_MINE = 0, CHAT_PARTNER = 1, USER_JOIN = 2, USER_LEAVE = 3;

               public static class ViewHolder extends RecyclerView.ViewHolder {

            public TextView username;
            public TextView message;
            public TextView messageDate;
            public TextView messagepartner;
            public TextView messageDatepartner;
            public TextView text;

            public  LinearLayout topbarpartner;
            public  LinearLayout topbaruser;

            private ViewHolder(View v) {
                super(v);
                username = (TextView) v.findViewById(R.id.username);
                message = (TextView) v.findViewById(R.id.message);
                messageDate = (TextView) v.findViewById(R.id.messageDate);
                messagepartner = (TextView) v.findViewById(R.id.messagepartner);
                messageDatepartner = (TextView) v.findViewById(R.id.messageDatepartner);


                topbarpartner = (LinearLayout)v.findViewById(R.id.topbarpartner);
                topbaruser = (LinearLayout)v.findViewById(R.id.topbaruser);

            }
        }

        UsersRoomContentAdapter(ArrayList<ModelsMessage> msgs){
            // Keeps the caller's list rather than a copy. The activity mutates it and sends the
            // notify calls.
            messages = msgs;
        }

        @Override
        public int getItemCount() {
            return  messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The returned type must be one of the four constants, or onCreateViewHolder inflates
            // nothing.
            return messages.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

            ModelsMessage mm = messages.get(position);
            String username = mm.getUserName();
            String message = mm.getMessageContent();
            // The shown time is the device clock at bind time, formatted as hours and minutes. A
            // row bound at five past two in the afternoon reads 14:05, and it shows a later time
            // if it is bound again after scrolling.
            String dataTime =new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            int viewType = mm.getViewType();

            // Own rows show the user bar, hide the partner bar, and fill only the message and
            // time.
            if(viewType == CHAT_MINE) {
                holder.topbaruser.setVisibility(View.VISIBLE);
                holder.topbarpartner.setVisibility(View.GONE);

                holder.message.setText(message);
                holder.messageDate.setText(dataTime);

            }


            // Partner rows reverse the visibility and also fill in the sender name.
            if(viewType == CHAT_PARTNER) {
                holder.topbaruser.setVisibility(View.GONE);
                holder.topbarpartner.setVisibility(View.VISIBLE);

                holder.username.setText(username);
                holder.messagepartner.setText(message);
                holder.messageDatepartner.setText(dataTime);

            }

        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // v stays null for any view type outside 0 to 3. The ViewHolder constructor then
            // receives null, which RecyclerView.ViewHolder rejects with an exception.
            View v = null;
            if (viewType == CHAT_MINE ) {

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_user, parent, false);
            }
            if (viewType == CHAT_PARTNER ) {

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_partner, parent, false);
            }

            // Join and leave rows share the notification layout.
            if (viewType == USER_JOIN ) {

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_into_notification, parent, false);
            }

            if (viewType == USER_LEAVE ) {

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_into_notification, parent, false);
            }


            UsersRoomContentAdapter.ViewHolder vh = new UsersRoomContentAdapter.ViewHolder(v);
            return vh;
        }
    }


    /**
     * range is sent to the server as "range"; the rows in the reply go through parseJsonFeed.
     * Errors are ignored.
     */
    public void requestChatData(final String range) {


        // The Play services instance id is sent as userIMEI to identify this installation to the
        // server.
        InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
        final String IMEI_DEVICE = instanceID.getId();

        // Each query value is passed through Uri.encode, so a room named "a b" is sent as
        // roomName=a%20b.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, AppConfig.QUERY_REG + "?range=" + Uri.encode(range)
                + "&queryUsersChats=queryUsersChats&roomName=" + Uri.encode(roomName) + "&userIMEI=" + Uri.encode(IMEI_DEVICE), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley's default delivery calls this on the main thread, so
                        // parseJsonFeed can notify the adapter directly.
                        if (response != null) {
                            parseJsonFeed(response);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("range", range);
                params.put("queryUsersChats", "queryUsersChats");
                params.put("roomName", roomName);
                params.put("userIMEI",IMEI_DEVICE );
                return params;
            }

        };

        // Queued on the app-wide AppController queue; the method returns before any reply.
        AppController.getInstance().addToRequestQueue(req);
    }



    /**
     * Blank input is ignored. The message is emitted, shown locally as view type 0, and the input
     * is cleared.
     */
    public void sendMessage() {
        String message = edttext.getText().toString();
        if(!message.isEmpty()) {
            //DB DATA IMEI FETCH FOR BOTH PHONES
            // partnerImei ON THE PARTNER PHONE
            //myName ON THE CURRENT PHONE HERE
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            final String IMEI_DEVICE = instanceID.getId();

            // usersname, the text, roomName, partnerImei (possibly null), myName and this
            // installation's id are passed in the constructor's order. Gson then serialises the
            // object for the emit.
            ModelsSendUserMessage messageItem = new ModelsSendUserMessage(
                    usersname,message,roomName,partnerImei,myName, IMEI_DEVICE);

            mSocket.emit("newUserMessage", gson.toJson(messageItem));
            // Echoed locally as view type 0, the user's own layout, without waiting for any reply
            // from the server.
            addItemToRecyclerView(new ModelsMessage(usersname,message,roomName, 0));
            edttext.setText("");
        }
    }
}
