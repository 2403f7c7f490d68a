/*
 * Searches users by name and opens a one-to-one chat with the chosen user. The search button sends
 * a GET with the encoded query, refills three parallel lists from the reply's "data" array, and
 * builds a new list adapter over them. A row click derives a room name from the two email local
 * parts with high, so both users get the same name, and starts ChatUsersRoom with the partner's
 * name, room and ID. The leave button opens ChatActivity.
 */
package veltavel.fieldgeologistfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListActivity extends AppCompatActivity {
    EditText searchInput;
    ImageView searchButton;
    ImageView leaveButton;
    Toolbar toolbar;
    TextView searchEmptyText;
    LinearLayout newChatButton;
    String emailAccount;
    ChatCustomListAdapter customAdapter ;
    ListView chatListView;
    Activity activity ;
    SharedPreferences sharedPreferences=null;
    /**
     * names, emails and imeis are parallel: index i in each describes the same user, and they are
     * cleared and appended together.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> emails = new ArrayList<>();
    ArrayList<String> imeis = new ArrayList<>();


    /**
     * Splits on single spaces, sums each word's char codes and returns the word with the largest
     * sum. For example, "amy bob" gives 327 against 307, so the result is "amy". On a tie the word
     * that sorts later wins, whatever the order. Input whose words all sum to 0, such as "", returns
     * null.
     */
    public String high(String x) {
        String highName = null;
        int highScore = 0;
        // Consecutive spaces give empty words that score 0, so they never win.
        for (String  key : x.split(" ")) {
            char[] arrayChars = key.toCharArray();
            int score = 0;
            for(int L=0; L < arrayChars.length ; L++) {
                // Each char adds its UTF-16 code, for example 97 for 'a'.
                score = score + arrayChars[L];
            }

            // Only a strict gain or a later-sorting tie replaces the leader, so equal words, as in
            // "amy amy", keep the first one.
            if (score > highScore || (score == highScore && highName != null && key.compareTo(highName) > 0)) {

                highName = key;
                highScore = score;
            }
        }

        return highName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        activity = this;
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Only the part of this value before "@" is used, to build room names.
        emailAccount=sharedPreferences.getString("emailAcct", "email@gmail.com");

        // Sample entries show until the first search response replaces the names, emails and imeis.
        names.add("Alex Sample");
        names.add("Jordan Test");
        names.add("Sam Demo");

        emails.add("alexsample@mail.example");
        emails.add("jordantest@mail.example");
        emails.add("samdemo@mail.example");

        imeis.add("874H48JF8");
        imeis.add("874H48JF8");
        imeis.add("874H48JF8");

        /*Toolbar definition*/
        toolbar= findViewById(R.id.toolbarChatList);
        setSupportActionBar(toolbar);
        newChatButton =findViewById(R.id.newChat);

        searchInput = (EditText) findViewById(R.id.editTextlist);

         searchButton= (ImageView) findViewById(R.id.searchlist);

         leaveButton=(ImageView)findViewById(R.id.leavelist);

         searchEmptyText = (TextView) findViewById(R.id.searchChat);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEmptyText.setTextSize(18);
                final String query = searchInput.getText().toString();


                // Uri.encode percent-escapes the query, so spaces and "&" stay inside the
                // parameter. An empty query is still sent.
                JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, AppConfig.URL_REGISTER + "?nameToSearch=" + Uri.encode(query),
                        null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {

                            // Cleared only on a non-null reply, so a failed request leaves the
                            // previous results in place.
                            names.clear();
                            emails.clear();
                            imeis.clear();
                            try {
                                JSONArray feedArray = response.getJSONArray("data");

                                for (int i = 0; i < feedArray.length(); i++) {
                                    JSONObject userdetails = null;

                                    userdetails = new JSONObject(feedArray.get(i).toString());

                                    String namecheck = userdetails.getString("name");
                                    String emailcheck = userdetails.getString("email");
                                    String imeicheck = userdetails.getString("IMEI");


                                    // All three fields are read before any add, so a row missing
                                    // one of them throws without leaving the lists at unequal
                                    // lengths.
                                    names.add(namecheck);
                                    emails.add(emailcheck);
                                    imeis.add(imeicheck);

                                }

                                //create adapter here

                                customAdapter = new ChatCustomListAdapter(activity, names, emails,imeis);

                                // A new adapter and click listener are set after each search. The
                                // click handler reads the lists at click time, so it matches the
                                // rows currently shown.
                                chatListView = (ListView) findViewById(R.id.listViewChat);
                                chatListView.setAdapter(customAdapter);
                                chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                                        //user should create new room or enter a chat with another


                                        String nameRoom = names.get(position);
                                        String emailRoom = emails.get(position);
                                        String imeiRoom = imeis.get(position);
                                        // split("@")[0] is the whole string when there is no "@".
                                        String[] splitEmailAccout = emailAccount.split("@");
                                        String emailAcct=splitEmailAccout[0];

                                        String[] splitEmailAccoutRoom = emailRoom.split("@");
                                        String emailRm=splitEmailAccoutRoom[0];

                                        // The space lets high score the two local parts as
                                        // separate words.
                                        String localParts=emailAcct+" "+emailRm;
                                        String roomName="";

                                        // The local part with the larger char-code sum (on a tie,
                                        // the one that sorts later) goes first, so both users
                                        // derive the same room. For example,
                                        // "amy" and "bob" give "amybob" whichever of them opens
                                        // it.
                                        if(high(localParts).equals(emailAcct)){
                                            roomName=emailAcct+emailRm;
                                        }
                                        else{
                                            roomName=emailRm+emailAcct;
                                        }

                                        Intent intent = new Intent(ChatListActivity.this, ChatUsersRoom.class);
                                        intent.putExtra("usersname", nameRoom);
                                        intent.putExtra("roomName", roomName);
                                        intent.putExtra("IMEI", imeiRoom);
                                        startActivity(intent);

                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Also runs after a parse error; the text is blank when at least one
                            // user was added before it.
                            searchEmptyText.setText(names.isEmpty() ? "No data found for your search !" : "");


                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ChatListActivity.this, "Search failed, please try again", Toast.LENGTH_LONG).show();
                    }
                });

                AppController.getInstance().addToRequestQueue(req);


            }
        });

        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ChatListActivity.this, ChatActivity.class);
                startActivity(intent);
            }
        });

        newChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ChatListActivity.this, "New Room", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Each row shows only the name. The item count comes from the activity's names list given to
     * the superclass, which is the same list the activity passes in as namess.
     */
    public class ChatCustomListAdapter extends ArrayAdapter<String> {

        private final Activity context;

        private ArrayList<String> imeis =new ArrayList<>();
        private ArrayList<String> namess =new ArrayList<>();
        private ArrayList<String> emailss= new ArrayList<>();

        public ChatCustomListAdapter(Activity context, ArrayList<String> namess, ArrayList<String> emailss, ArrayList<String> imeis) {
            super(context, R.layout.tool_items, names);

            this.context = context;
            this.namess = namess;
            this.emailss = emailss;
            this.imeis = imeis;

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A fresh row is inflated for every position, and the passed-in view is not reused.
            View rowView = inflater.inflate(R.layout.chat_search, null, true);

            TextView textView = (TextView) rowView.findViewById(R.id.tool_item);

            textView.setText(namess.get(position));

            return rowView;

        }

    }
}
