package veltavel.fieldgeologistfree;

import com.google.firebase.messaging.FirebaseMessagingService;

// PLACEHOLDER: written under its issue.
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static String notificationTitlesss = "";
    public static String notificationMesagess = "";
    private static int pendingNotificationsCount = 0;

    public static int getPendingNotificationsCount() {
        return pendingNotificationsCount;
    }

    public static void setPendingNotificationsCount(int count) {
        pendingNotificationsCount = count;
    }
}
