/*
 * Handles each pushed data message. A "version_code" value is stored in preferences, and a message
 * with a "title" becomes a row in the notifications table. When an app screen is visible, the
 * title goes out as a local "pushNotification" broadcast. Otherwise the home screen's badge count
 * in preferences goes up by one and a system notification is posted that opens
 * NotificationsActivity. The static title and message texts and the pending count grow with each
 * stored notice while the process lives.
 */
package veltavel.fieldgeologistfree;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Receives the pushed notices: stores each in the notifications table and either refreshes the
 * notices screen (when it is in front) or posts the notification 60000 that opens it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Each titled notice adds its title and a newline, so two notices give "A\nB\n".
     */
    public static String notificationTitlesss = "";
    /**
     * This text fills the expanded notification body, so the body lists the content of every
     * notice received so far.
     */
    public static String notificationMesagess = "";
    /**
     * Goes up by one for each notice stored. The getter and setter let other code read it or set
     * it back.
     */
    private static int pendingNotificationsCount = 0;

    public static int getPendingNotificationsCount() {
        return pendingNotificationsCount;
    }

    public static void setPendingNotificationsCount(int count) {
        pendingNotificationsCount = count;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A version message feeds the update card of the notices screen.
        if (data.get("version_code") != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // The value must be an integer string, because parseInt throws on anything else and
            // the notice below is then not stored.
            editor.putInt("version_code", Integer.parseInt(data.get("version_code")));
            editor.putString("version_message", data.get("version_message"));
            editor.apply();
        }
        String title = data.get("title");
        String content = data.get("content");
        // A message with only version data ends here, after its version values are saved.
        if (title == null) {
            return;
        }
        // Only the day is kept, in yyyy-MM-dd with English digits.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        DBHelper dbHelper = new DBHelper(this);
        // Keys missing from the message reach createNotifications as null.
        dbHelper.createNotifications(date, title, data.get("title2"), content, data.get("category"),
                data.get("link"));
        dbHelper.close();
        pendingNotificationsCount++;
        notificationTitlesss += title + "\n";
        notificationMesagess += content + "\n";

        // While a screen is visible, the badge count is not raised; the broadcast carries only the
        // title.
        if (AppController.isActivityVisible()) {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", title);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        } else {
            // The home screen's badge counts the notices not seen yet; the notices screen resets it.
            MainActivity.notifCount = preferences.getInt("notifCount", 0) + 1;
            preferences.edit().putInt("notifCount", MainActivity.notifCount).apply();
            Intent intent = new Intent(this, NotificationsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent for every notice,
            // and its extras are updated in place.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android 8.0 (API 26); creating the same
            // channel again leaves it as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("notices", "Notices",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notices")
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMesagess))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // The fixed id 60000 makes each new notice replace the last one shown, instead of
            // adding another.
            manager.notify(60000, builder.build());
        }
    }
}
