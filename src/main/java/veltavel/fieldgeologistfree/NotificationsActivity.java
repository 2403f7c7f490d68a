/*
 * Shows the newest notifications stored in the local SQLite table as cards in a RecyclerView,
 * newest first, along with an optional new-version card, three link buttons and a banner ad.
 * onCreate and the push-notification receiver both fill seven parallel lists from the same query,
 * capped at notifNumber rows, and calinAdapter hands those same list objects to ContentAdapter, so
 * any refill must clear and rebuild all seven together. The pending count from
 * MyFirebaseMessagingService widens that cap: onCreate reads it and then resets it, and each later
 * push broadcast adds it again before a delayed reload. The stored version code decides whether
 * the update card appears and whether the launcher badge and saved notifCount become 1 or 0. Card
 * and button taps open links only when isOnline reports a network.
 */
package veltavel.fieldgeologistfree;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NotificationsActivity extends AppCompatActivity {

    /**
     * Stays null until onCreate assigns the default shared preferences, so the permission callback
     * and the version checks depend on onCreate having run first.
     */
    SharedPreferences preferences = null;
    private static final String TAG = "NotificationsActivity";
    /**
     * Holds the row's date, or "" when an earlier, newer row already carries the same date, so
     * each date shows as a header only on its first card.
     */
    ArrayList<String> displayedDates = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> subtitles = new ArrayList<>();
    ArrayList<String> contents = new ArrayList<>();
    ArrayList<String> categories = new ArrayList<>();
    /**
     * Unlike displayedDates, this keeps the full date for every row and feeds the "Published:"
     * line.
     */
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<String> links = new ArrayList<>();
    /**
     * Created along with the activity object; no database is opened until getReadableDatabase is
     * called during a load.
     */
    DBHelper dbHelper = new DBHelper(this);
    /**
     * Row cap for each load: only the first notifNumber rows of the newest-first query enter the
     * lists.
     */
    public int notifNumber;
    public Button moreSchola;
    public Button moreJobs;
    public Button versiondownload;
    public Button moreGeoscience;
    ScrollView notificationScroll;
    RecyclerView notificationRecycler;
    /**
     * Null until the first calinAdapter call, which is why the push reload checks for null before
     * notifying it.
     */
    ContentAdapter contentAdapter;
    TextView noNotificationsText, newVersionText;
    public static String versionText;
    private AdView mAdViewNotif;
    LinearLayout versionCardView;
    AdRequest bannerAdRequest;
    private AdRequest adRequestNotificate;
    private InterstitialAd nInterstitialAd;

    // finds the class name of this app's launcher activity, needed for the badge broadcast
    public static String getLauncherClassName(Context context) {
        // Asks the package manager for every activity that answers MAIN with the LAUNCHER
        // category, across all installed apps.
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : resolveInfos) {
            String pkgName = resInfo.activityInfo.applicationInfo.packageName;
            // Package names are compared without regard to case, and the first matching activity
            // is used; with none, the method returns null.
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    // sets the number shown on the home screen icon
    public static void setBadge(Context context, int count) {
        // Does nothing when no launcher activity is found for this package, so callers need no
        // null check of their own.
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        // The count, the package name and the launcher class name are sent as extras on one
        // app-wide broadcast; a count of 0 is sent the same way as 1.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    private BroadcastReceiver mapsRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "positionRequest" local broadcast makes this screen rebuild and reload its
            // banner ad.
            if (intent.getAction().equals("positionRequest")) {
                bannerAdsLoaderNotif();
            }
        }
    };

    private BroadcastReceiver mRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The extra is read before the action check; the Snackbar text comes from it.
            String message = intent.getStringExtra("message");

            if (intent.getAction().equals("pushNotification")) {
                Snackbar.make(notificationScroll, message, Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", null).show();
                // The cap grows by the pending count rather than being replaced; for example, a
                // cap of 3 with 1 pending becomes 4, so one more row fits in the reload.
                notifNumber += MyFirebaseMessagingService.getPendingNotificationsCount();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // All seven lists are cleared together so they stay parallel. The adapter
                        // holds these same list objects, so they are cleared here, right before
                        // the refill and its notifyDataSetChanged, and each reload replaces the rows.
                        displayedDates.clear();
                        // The dates list is cleared together with displayedDates, because the
                        // de-duplication check below looks at displayedDates only.
                        dates.clear();
                        titles.clear();
                        subtitles.clear();
                        contents.clear();
                        categories.clear();
                        links.clear();

                        // The reload runs a second after the broadcast, on the handler of the
                        // thread that received it, and repeats the same newest-first query that
                        // onCreate uses.
                        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                        String query = "SELECT date, title, title2, content, category, link FROM notifications ORDER BY id DESC";
                        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
                        cursor.moveToFirst();

                        int i = 0;
                        // The loop walks to the end of the cursor even after the cap is reached;
                        // rows past the cap are skipped, not read.
                        while (!cursor.isAfterLast()) {
                            if (i < notifNumber) {
                                // A repeated date becomes "": rows dated A, A, B give
                                // displayedDates A, "", B while dates stays A, A, B.
                                if (displayedDates.contains(cursor.getString(cursor.getColumnIndex("date")))) {
                                    displayedDates.add("");
                                } else {
                                    displayedDates.add(cursor.getString(cursor.getColumnIndex("date")));
                                }
                                dates.add(cursor.getString(cursor.getColumnIndex("date")));
                                titles.add(cursor.getString(cursor.getColumnIndex("title")));
                                subtitles.add(cursor.getString(cursor.getColumnIndex("title2")));
                                contents.add(cursor.getString(cursor.getColumnIndex("content")));
                                categories.add(cursor.getString(cursor.getColumnIndex("category")));
                                links.add(cursor.getString(cursor.getColumnIndex("link")));
                                i++;

                            }
                            cursor.moveToNext();
                        }

                        // The cursor is always past its last row here, because the loop only stops
                        // there.
                        if (cursor.isAfterLast()) {
                            cursor.close();
                            if (cursor.getCount() > 0) {
                                moreJobs.setVisibility(View.VISIBLE);
                                moreSchola.setVisibility(View.VISIBLE);
                                moreGeoscience.setVisibility(View.VISIBLE);
                                noNotificationsText.setVisibility(View.GONE);

                                // The old adapter is notified first, and calinAdapter then
                                // replaces it with a fresh adapter on the same lists.
                                if (contentAdapter != null) {
                                    contentAdapter.notifyDataSetChanged();
                                }
                                calinAdapter();

                            } else {
                                // With no rows, the empty text is shown and the buttons keep
                                // whatever visibility they already had.
                                noNotificationsText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 1000);


            }
        }
    };

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly, so leaving this
        // screen always lands there.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen, loads the first page of notifications and applies the version state,
        // then wires up the buttons, the permission request, the ads and the position receiver.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        // The pending count must be read before the reset two lines below; read after it, the cap
        // would always be 3. For example, 4 pending gives a cap of 7.
        notifNumber = 3 + MyFirebaseMessagingService.getPendingNotificationsCount();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Opening this screen uses up the pending count and clears the stored message and title
        // text held by the messaging service.
        MyFirebaseMessagingService.setPendingNotificationsCount(0);
        MyFirebaseMessagingService.notificationMesagess = "";
        MyFirebaseMessagingService.notificationTitlesss = "";

        // Registered before the first load, so a push that arrives during the load still triggers
        // the delayed reload; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        moreJobs = (Button) findViewById(R.id.more_jobs);
        moreSchola = (Button) findViewById(R.id.more_schola);
        moreGeoscience = (Button) findViewById(R.id.more_geoscience);
        noNotificationsText = (TextView) findViewById(R.id.notif_no_notifTitle);
        notificationScroll = (ScrollView) findViewById(R.id.scrolling_Notification);
        notificationRecycler = (RecyclerView) findViewById(R.id.view_recyclerView_Notif);
        versionCardView = (LinearLayout) findViewById(R.id.notif_version_cardview);

        //Cancel the Notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the status bar notification posted under this id once the list is on screen.
        notificationManager.cancel(60000);

        // Same fill as the push reload: parallel lists, a repeated date blanked in displayedDates,
        // and at most notifNumber rows.
        displayedDates.clear();
        dates.clear();
        titles.clear();
        subtitles.clear();
        contents.clear();
        categories.clear();
        links.clear();

        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        String query = "SELECT date, title, title2, content, category, link FROM notifications ORDER BY id DESC";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        cursor.moveToFirst();

        int i = 0;
        while (!cursor.isAfterLast()) {
            if (i < notifNumber) {
                if (displayedDates.contains(cursor.getString(cursor.getColumnIndex("date")))) {
                    displayedDates.add("");
                } else {
                    displayedDates.add(cursor.getString(cursor.getColumnIndex("date")));
                }
                dates.add(cursor.getString(cursor.getColumnIndex("date")));
                titles.add(cursor.getString(cursor.getColumnIndex("title")));
                subtitles.add(cursor.getString(cursor.getColumnIndex("title2")));
                contents.add(cursor.getString(cursor.getColumnIndex("content")));
                categories.add(cursor.getString(cursor.getColumnIndex("category")));
                links.add(cursor.getString(cursor.getColumnIndex("link")));
                i++;

            }
            cursor.moveToNext();
        }

        if (cursor.isAfterLast()) {
            cursor.close();
            if (cursor.getCount() > 0) {
                // When no version code is stored, the default of 14 is below 23, so the update
                // card stays hidden and the badge is set to 0.
                if (preferences.getInt("version_code", 14) >=  23) {
                    versionDownload(preferences.getString("version_message", "A new version of field geologist is available for download."));
                    // The count is written to three places that must agree: MainActivity's static
                    // field, the launcher badge and the "notifCount" preference.
                    MainActivity.notifCount = 1;
                    setBadge(getApplicationContext(), 1);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("notifCount", 1);
                    editor.apply();
                } else {
                    versionCardView.setVisibility(View.GONE);
                    NotificationsActivity.setBadge(getApplicationContext(), 0);
                    MainActivity.notifCount = 0;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("notifCount", 0);
                    editor.apply();
                }
                // These buttons and the list are shown only when at least one row exists.
                moreJobs.setVisibility(View.VISIBLE);
                moreSchola.setVisibility(View.VISIBLE);
                moreGeoscience.setVisibility(View.VISIBLE);
                noNotificationsText.setVisibility(View.GONE);
                calinAdapter();

            } else {
                // With an empty table, an available update still hides the empty-state text,
                // because the version card fills the screen instead.
                if (preferences.getInt("version_code", 14) >=  23) {
                    versionDownload(preferences.getString("version_message", "A new version of field geologist is available for download."));
                    noNotificationsText.setVisibility(View.GONE);
                    MainActivity.notifCount = 1;
                    setBadge(getApplicationContext(), 1);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("notifCount", 1);
                    editor.apply();
                } else {
                    versionCardView.setVisibility(View.GONE);
                    NotificationsActivity.setBadge(getApplicationContext(), 0);
                    MainActivity.notifCount = 0;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("notifCount", 0);
                    editor.apply();
                    noNotificationsText.setVisibility(View.VISIBLE);
                }
            }
        }

        // The three buttons differ only in the page they open, and each one checks the network
        // first and shows a toast when offline.
        moreJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.notices.example/jobs"));
                    startActivity(intent);
                } else {
                    Toast.makeText(NotificationsActivity.this,
                            "Not connected to the internet", Toast.LENGTH_LONG).show();
                }

            }
        });

        moreSchola.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.notices.example/scholarships"));
                    startActivity(intent);
                } else {
                    Toast.makeText(NotificationsActivity.this,
                            "Not connected to the internet", Toast.LENGTH_LONG).show();
                }
            }
        });

        moreGeoscience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://notices.example/geoscience/geology"));
                    startActivity(intent);
                } else {
                    Toast.makeText(NotificationsActivity.this,
                            "Not connected to the internet", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Runtime permission checks exist only from Android M onward, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
                String permission = Manifest.permission.VIBRATE;
                int requestCode = 789456;

                // This request code must match the case in onRequestPermissionsResult, or the
                // "vibrate" preference is never set.
                requestPermissions(new String[]{permission}, requestCode);
            }
        }

        // onResume runs this initialization and the banner load again, so the banner is rebuilt on
        // each return to the screen.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        //Initializing the extra Ads
        bannerAdsLoaderNotif();

        // registering receiver for position requests
        LocalBroadcastManager.getInstance(this).registerReceiver(mapsRegistrationBroadcastReceiver,
                new IntentFilter("positionRequest"));
    }

    // function for interstitialAds
    public void interstitialAdsLoaderNotif() {
        // Each call creates a new interstitial and request, and loading starts before the listener
        // is attached.
        nInterstitialAd = new InterstitialAd(this);
        nInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");

        adRequestNotificate = new AdRequest.Builder().addTestDevice("deviceid").build();
        nInterstitialAd.loadAd(adRequestNotificate);

        nInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A loaded ad is shown after 15000 to 16999 ms, because nextInt(2000) adds 0 to
                // 1999 ms to the base delay.
                Random randomInterstate = new Random();

                Handler mHandlernInterstate = new Handler();
                mHandlernInterstate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nInterstitialAd.show();
                    }
                }, (15000 + randomInterstate.nextInt(2000)));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "add Not loaded ");

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Closing the ad loads it again with the same request, so the next onAdLoaded
                // schedules another delayed show.
                nInterstitialAd.loadAd(adRequestNotificate);
            }

        });

    }

    // Adapter for the notifications list
    public class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Each of these starting lists is replaced in the constructor by one of the activity's
         * lists; the adapter keeps the same objects, not copies.
         */
        ArrayList<String> datings = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        ArrayList<String> locationList = new ArrayList<>();
        ArrayList<String> contentList = new ArrayList<>();
        ArrayList<String> categoryList = new ArrayList<>();
        ArrayList<String> publishDates = new ArrayList<>();
        ArrayList<String> linkList = new ArrayList<>();

        /**
         * Argument order matters: displayedDates, titles, subtitles, contents, categories, dates,
         * links. The subtitle list is shown as the second title or the job location.
         */
        ContentAdapter(ArrayList<String> datings, ArrayList<String> title, ArrayList<String> location,
                       ArrayList<String> content, ArrayList<String> category, ArrayList<String> publishDate,
                       ArrayList<String> link) {
            this.datings = datings;
            this.titleList = title;
            this.locationList = location;
            this.contentList = content;
            this.categoryList = category;
            this.publishDates = publishDate;
            this.linkList = link;
        }

        @Override
        public int getItemCount() {
            // The subtitle list's size serves as the row count; the fill loops add to all seven
            // lists together, so their sizes match.
            return locationList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {

            // A blank entry hides the date header, so only the first card of each date shows it.
            if (datings.get(i).isEmpty()) {
                viewHolder.notif_dating.setVisibility(View.GONE);
            } else {
                viewHolder.notif_dating.setVisibility(View.VISIBLE);
                viewHolder.notif_dating.setText(datings.get(i));
            }

            // Categories are matched by exact, case-sensitive string, and "scholarships" uses the
            // two-line title views while the job views are hidden.
            if (categoryList.get(i).equals("scholarships")) {
                viewHolder.notif_title.setVisibility(View.VISIBLE);
                viewHolder.notif_title1.setVisibility(View.VISIBLE);
                viewHolder.notif_job_title.setVisibility(View.GONE);
                viewHolder.notif_job_location.setVisibility(View.GONE);
                viewHolder.notif_title.setText(titleList.get(i));
                viewHolder.notif_title1.setText(locationList.get(i));
                viewHolder.notif_content.setText(contentList.get(i));
                viewHolder.notif_type.setText(categoryList.get(i).toUpperCase());
                viewHolder.notif_date.setText("Published: " + publishDates.get(i));
            }
            // Jobs use the job title and location views and print the category in upper case as
            // its type label.
            if (categoryList.get(i).equals("jobs")) {
                viewHolder.notif_title.setVisibility(View.GONE);
                viewHolder.notif_title1.setVisibility(View.GONE);
                viewHolder.notif_job_title.setVisibility(View.VISIBLE);
                viewHolder.notif_job_location.setVisibility(View.VISIBLE);
                viewHolder.notif_job_title.setText(titleList.get(i));
                // Undoes the blue of a holder last bound to a geoscience row.
                viewHolder.notif_job_title.setTextColor(viewHolder.notif_title.getTextColors());
                viewHolder.notif_job_location.setText(locationList.get(i));
                viewHolder.notif_content.setText(contentList.get(i));
                viewHolder.notif_type.setText(categoryList.get(i).toUpperCase());
                viewHolder.notif_date.setText("Published: " + publishDates.get(i));

            }
            // Geology, Petroleum and Mining share one layout: a blue job title with a fixed
            // "GEOSCIENCE" label instead of the category text.
            if (categoryList.get(i).equals("Geology") || categoryList.get(i).equals("Petroleum") || categoryList.get(i).equals("Mining")) {
                viewHolder.notif_title.setVisibility(View.GONE);
                viewHolder.notif_title1.setVisibility(View.GONE);
                viewHolder.notif_job_title.setVisibility(View.VISIBLE);
                viewHolder.notif_job_location.setVisibility(View.VISIBLE);
                viewHolder.notif_job_title.setText(titleList.get(i));
                viewHolder.notif_job_title.setTextColor(Color.parseColor("#1b5a90"));
                viewHolder.notif_job_location.setText(locationList.get(i));
                viewHolder.notif_content.setText(contentList.get(i));
                viewHolder.notif_type.setText("GEOSCIENCE");
                viewHolder.notif_date.setText("Published: " + publishDates.get(i));

            }

            // The listener is set again on every bind, so a recycled card opens the link of the
            // row it now shows, read through the captured position.
            viewHolder.notif_cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isOnline()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(linkList.get(i)));
                        startActivity(intent);
                    } else {
                        Toast.makeText(NotificationsActivity.this,
                                "Not connected to the internet", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each row inflates notif_items into the parent without attaching it, and RecyclerView
            // adds it itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notif_items, viewGroup, false);

            return new ViewHolder(itemView);
        }
    }

    //Function for the bannerAds
    public void bannerAdsLoaderNotif() {
        // Looks the AdView up again and sends a new request on every call, so onCreate, onResume
        // and the position broadcast each reload it.
        mAdViewNotif = (AdView) findViewById(R.id.mAdViewNotif);
        bannerAdRequest = new AdRequest.Builder().build();
        mAdViewNotif.loadAd(bannerAdRequest);

        // The banner is shown only after a load succeeds and is hidden on failure, so a failed
        // load leaves no empty space.
        mAdViewNotif.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdViewNotif.setVisibility(View.VISIBLE);
                Log.d(TAG, "Ad Loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdViewNotif.setVisibility(View.GONE);
                // The error code is logged in binary; for example, code 3 logs as "11".
                String errorReason = Integer.toBinaryString(errorCode);
                Log.d(TAG, "Loading Failed:" + errorReason);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }
        });
    }

    // function for populating the recycler view
    public void calinAdapter() {
        // A new layout manager and adapter are created on each call, both built on the activity's
        // shared lists.
        notificationRecycler.setLayoutManager(new LinearLayoutManager(getApplication()));
        contentAdapter = new ContentAdapter(displayedDates, titles, subtitles, contents, categories, dates, links);
        notificationRecycler.setAdapter(contentAdapter);
        notificationRecycler.setHasFixedSize(true);
        // Scrolls the outer ScrollView to its bottom after the list is attached.
        notificationScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up also counts as online; no active network gives
        // false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the vibrate request code is handled, and a denied or empty result leaves the
        // preference unchanged.
        switch (requestCode) {
            case 789456:
                // When granted, the "vibrate" flag is saved to the same default preferences used
                // elsewhere in this screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "permission granted", Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor editorVibrate = preferences.edit();
                    editorVibrate.putBoolean("vibrate", true);
                    editorVibrate.apply();

                }
        }
    }

    @Override
    public void onDestroy() {
        // Both local receivers are removed here, matching the two registrations in onCreate.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mapsRegistrationBroadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls AppController.activityPaused, paired with the activityResumed call in onResume.
        AppController.activityPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Besides calling AppController.activityResumed, this runs the ad initialization and
        // banner load again on every resume, including the first one after onCreate.
        AppController.activityResumed();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        //Initializing the extra Ads
        bannerAdsLoaderNotif();
    }

    /**
     * Makes the version card visible with the given message and attaches the download handler to
     * its button; the message comes from the "version_message" preference.
     */
    public void versionDownload(String version) {
        versionCardView.setVisibility(View.VISIBLE);
        newVersionText = (TextView) findViewById(R.id.notif_newversion);
        newVersionText.setText(version);
        versiondownload = (Button) findViewById(R.id.newversion_download);
        versiondownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Try market:// scheme
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                // Try https:// scheme (no Google Play app required)
                String playStoreUrl = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Uri playStoreUri = Uri.parse(playStoreUrl);

                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it in a task of its own.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, playStoreUri));
                }

            }
        });
    }

    /**
     * Looks up each card's views once per inflated item, so a bind only sets text and visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView notif_dating, notif_title, notif_title1, notif_content, notif_type, notif_date,
                notif_job_title, notif_job_location;
        public CardView notif_cardview;

        private ViewHolder(View itemView) {
            super(itemView);
            notif_dating = (TextView) itemView.findViewById(R.id.notif_dating);
            notif_title = (TextView) itemView.findViewById(R.id.notif_title);
            notif_title1 = (TextView) itemView.findViewById(R.id.notif_title1);
            notif_content = (TextView) itemView.findViewById(R.id.notif_content);
            notif_type = (TextView) itemView.findViewById(R.id.notif_type);
            notif_date = (TextView) itemView.findViewById(R.id.notif_date);
            notif_job_title = (TextView) itemView.findViewById(R.id.notif_job_title);
            notif_job_location = (TextView) itemView.findViewById(R.id.notif_job_location);
            notif_cardview = (CardView) itemView.findViewById(R.id.notif_cardview);
        }

    }

}
