/*
 * Lists chat conversations using six parallel string lists that hold one entry per conversation.
 * onCreate puts a hard-coded sample row in them, then a Volley GET appends the server's rows.
 * parseJsonFeed appends to all six lists together and then builds a fresh adapter over them, so
 * index i in every list describes the same conversation. Tapping a row opens ChatUsersRoom with
 * that row's name, room and id as extras. bitmap downloads and decodes an image on the calling
 * thread.
 */
package veltavel.fieldgeologistfree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatsAllActiity extends AppCompatActivity {

    RecyclerView rView;
    UsersAllContentAdapter adaptorview;
    Toolbar toolbar;
    ActionBar actionBar;

 /**
  * Parallel lists: the same index in each list describes one conversation. Every add must touch
  * all six in the same order, as onCreate and parseJsonFeed do.
  */
 ArrayList<String> usersName = new ArrayList<String>();
 ArrayList<String> lastMessage = new ArrayList<String>();
 ArrayList<String> lastMessageTime = new ArrayList<String>();
 ArrayList<String> lastMessageCount = new ArrayList<String>();
 ArrayList<String> rooms = new ArrayList<String>();
 ArrayList<String> userImeis = new ArrayList<String>();



    private void parseJsonFeed(JSONObject response) {

        try {

            JSONArray feedArray = response.getJSONArray("data");

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = null;
                // A bad element ends the loop and also skips the adapter setup below, because both
                // are in one try. Rows already appended stay in the lists.
                feedObj = new JSONObject(feedArray.get(i).toString());


                String name = feedObj.getString("name");
                String message = feedObj.getString("lasttext");
                String room = feedObj.getString("room");
                String msgCount = feedObj.getString("msgCount");
                String msgTime = feedObj.getString("time");

                String userImei = feedObj.getString("userImei");

                // All six fields are read before any list is touched. A row missing a key throws
                // first and adds nothing, which keeps the lists aligned.
                usersName.add(name);
                lastMessage.add(message);
                lastMessageTime.add(msgTime);
                lastMessageCount.add(msgCount);
                userImeis.add(userImei);
                rooms.add(room);

            }

            // The adapter is created only here, after a parse that does not throw. Until then the
            // recycler has no adapter, even though the sample row from onCreate is already in the
            // lists.
            rView =(RecyclerView) findViewById(R.id.recyclerAllUsers);
            rView.setLayoutManager(new LinearLayoutManager(getApplication()));
            adaptorview = new UsersAllContentAdapter(usersName, lastMessage, lastMessageTime, lastMessageCount, rooms, userImeis);
            rView.setAdapter(adaptorview);
            rView.setHasFixedSize(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Blocking download that decodes the whole stream with BitmapFactory. It returns null on any
     * IOException (a malformed URL included) or when the data cannot be decoded as an image. The
     * connection is released in finally. Android rejects network I/O on the main thread, so this
     * must run on another thread.
     */
    public Bitmap bitmap(String urlpath){
        URL url = null;
        Bitmap bm = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(urlpath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bm = BitmapFactory.decodeStream(input);
            input.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return bm;
    }



    /**
     * Inner, not static, so a row click can start an activity from the enclosing screen. It holds
     * the six lists passed in by reference.
     */
    public class UsersAllContentAdapter extends RecyclerView.Adapter<UsersAllContentAdapter.ViewHolder> {

        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> lastMessages = new ArrayList<String>();
        ArrayList<String> lastTimes = new ArrayList<String>();
        ArrayList<String> msgCounts = new ArrayList<String>();
        ArrayList<String> rooms = new ArrayList<String>();
        ArrayList<String> userImeis = new ArrayList<String>();

        public class ViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout layoutchat;

            public Button userpic;
            public TextView chatAllName;
            public TextView chatAllLastMsg;
            public TextView chatAllLastTime;
            public TextView chatAllLatMsgCount;

            private ViewHolder(View v) {
                super(v);
                layoutchat = (LinearLayout) v.findViewById(R.id.layoutchat);
                chatAllLastTime = (TextView) v.findViewById(R.id.chatAllLastTime);
                chatAllLatMsgCount = (TextView) v.findViewById(R.id.chatAllLatMsgCount);
                chatAllName = (TextView) v.findViewById(R.id.chatAllName);
                chatAllLastMsg = (TextView) v.findViewById(R.id.chatAllLastMsg);
            }
        }

        UsersAllContentAdapter(ArrayList<String> names, ArrayList<String> lastMessages,
                               ArrayList<String> lastTimes,ArrayList<String> msgCounts,
                               ArrayList<String> rooms, ArrayList<String> userImeis){
            this.names = names;
            this.lastMessages = lastMessages;
            this.lastTimes = lastTimes;
            this.msgCounts = msgCounts;
            this.rooms = rooms;
            this.userImeis = userImeis;
        }

        @Override
        public int getItemCount() {
            // The count comes from names alone, so the other five lists must be at least as long.
            return  names.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            String timeD = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            Random rn = new Random();
            int randomColor = Color.argb(255, rn.nextInt(256), rn.nextInt(256), rn.nextInt(256));

            holder.chatAllName.setText(names.get(position));
            holder.chatAllLastMsg.setText(lastMessages.get(position));
            holder.chatAllLastTime.setText(lastTimes.get(position));
            holder.chatAllLatMsgCount.setText(msgCounts.get(position));

            // When tapped, the listener reads the name, room and id at the bound position. Its
            // extra keys are the ones ChatUsersRoom checks for.
            holder.layoutchat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent chatroom = new Intent(ChatsAllActiity.this, ChatUsersRoom.class);
                    chatroom.putExtra("usersname",names.get(position));
                    chatroom.putExtra("roomName",rooms.get(position));
                    chatroom.putExtra("IMEI",userImeis.get(position));
                    startActivity(chatroom);
                }
            });

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses one layout, whatever viewType is.
            View v ;
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chats_all, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chats_all_actiity);

        // Seeds one sample conversation before the request, so server rows are appended after it
        // at index 1 onward.
        usersName.add("Mira Me");
        lastMessage.add("I almost therer");
        lastMessageTime.add("12:45");
        lastMessageCount.add("3");
        rooms.add("AD");
        userImeis.add("874H48JF8");


        toolbar = (Toolbar)findViewById(R.id.toolbarUsersAll);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts ChatActivity without finishing this screen.
                Intent intent = new Intent(ChatsAllActiity.this, ChatActivity.class);
                startActivity(intent);
            }
        });

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        requestChatData();
    }

    public void requestChatData() {

        // In SimpleDateFormat, Y is the week year, m is the minute of the hour and d is the day of
        // the month. A call at 14:05 on the 9th therefore gives text ending in ":05:09 14:05".
        String currentDateandTime = new SimpleDateFormat("Y:m:d HH:mm", Locale.getDefault()).format(new Date());
        InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
        final String IMEI_ID = instanceID.getId();


        // Only time and userIMEI are sent, both encoded. A non-null reply goes to parseJsonFeed,
        // and errors are dropped.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, AppConfig.QUERY_REG
                + "?time=" + Uri.encode(currentDateandTime) + "&userIMEI=" + Uri.encode(IMEI_ID), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            parseJsonFeed(response);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppController.getInstance().addToRequestQueue(req);
    }





}
