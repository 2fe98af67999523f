/*
 * Checks the push service by calling its FCM callbacks directly. For messages, onMessageReceived
 * gets a data map; the test then reads the posted notification from the shadow NotificationManager
 * and fires its content intent to see which activity starts. For tokens, onNewToken is called, and
 * the test watches the DeviceTokens list on host.server and FIREBASE_TOKEN in the login
 * preferences. The token tests keep an order: log in first, deliver the token, then wait, because
 * the upload completes later. The local FIREBASE_TOKEN is the hand-off: it is kept while offline,
 * then sent and cleared at the next home load, and logging out through the drawer turns FCM
 * auto-init off.
 */
package com.oblero.lite.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.SplashScreenActivity;
import com.oblero.lite.activities.UpComingActivity;
import com.oblero.lite.activities.attendance.AttendanceHistoryActivity;
import com.oblero.lite.activities.recruitment.InterviewRatingActivity;
import com.oblero.lite.activities.tasks.MyTaskActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push messages and the device token. FCM's servers can't be had: the test plays FCM, handing the service a data
 * message or a new token as FCM would.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageServiceTest {

    @Rule
    public final HostRule host = new HostRule();

    /**
     * The token the server already holds for E1001 once the login completes; a new token must
     * replace it and not sit beside it.
     */
    private static final String EARLIER_TOKEN = "eK2xQ7vTnB4:APA91bGq3mZ8rW1yLc5uHd0sJf6kXo9pVa2tNe4iBw7zRg";

    /**
     * The login preferences, where the app keeps FIREBASE_TOKEN until the server has it.
     */
    private SharedPreferences session() {
        return host.app.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
    }

    private List<String> tokensOf(String employeeId) {
        List<String> tokens = new ArrayList<>();
        // Reads under host.server's monitor, so the iteration cannot interleave with other code
        // that synchronizes on the server.
        synchronized (host.server) {
            for (JsonElement e : host.server.list("DeviceTokens"))
                if (e.getAsJsonObject().get("EmployeeId").getAsString().equals(employeeId))
                    tokens.add(e.getAsJsonObject().get("Token").getAsString());
        }
        return tokens;
    }

    @Test
    public void notificationShowsTitleAndBodyAndItsTapOpensTheScreenItsTypeNames() throws Exception {
        Map<Class<?>, int[]> screens = new HashMap<>();
        // Each screen is mapped to the message types that must open it; each type is sent with id
        // 500 + type, so no notification overwrites another.
        screens.put(MyTaskActivity.class, new int[]{2, 5, 6, 7, 28, 36});
        screens.put(AttendanceHistoryActivity.class, new int[]{3, 17, 18, 19, 20, 21, 31, 32, 33});
        screens.put(UpComingActivity.class, new int[]{8, 9, 10, 11, 12, 13, 16});
        screens.put(InterviewRatingActivity.class, new int[]{34, 35});
        screens.put(SplashScreenActivity.class, new int[]{1, 4, 14, 15, 37});
        FirebaseMessageService service = Robolectric.setupService(FirebaseMessageService.class);
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // HashMap order is unspecified, which does not matter because each type is checked on its
        // own.
        for (Map.Entry<Class<?>, int[]> screen : screens.entrySet())
            for (int type : screen.getValue()) {
                Map<String, String> data = new HashMap<>();
                data.put("type", String.valueOf(type));
                data.put("title", "Leave approved " + type);
                data.put("body", "Your leave from 3 March is approved.");
                data.put("id", String.valueOf(500 + type));
                Intent opened = deliverAndTap(service, data, 500 + type);
                assertEquals("type " + type, screen.getKey().getName(), opened.getComponent().getClassName());
            }
        // Type 3 opens attendance history with ownHistory set; type 34 opens the rating screen
        // with showHistory false, which the default of true makes a real check.
        Intent attendance = deliverAndTap(service, Map.of("type", "3", "id", "600"), 600);
        assertTrue(attendance.getBooleanExtra("ownHistory", false));
        Intent rating = deliverAndTap(service, Map.of("type", "34", "id", "601"), 601);
        assertFalse(rating.getBooleanExtra("showHistory", true));

        // A message without its keys: the app's name, the empty-notification text, id 0, and the start screen.
        Intent start = deliverAndTap(service, new HashMap<>(), 0);
        Notification plain = shadowOf(notifications).getNotification(0);
        assertEquals("Oblero Lite", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You have a new notification.", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashScreenActivity.class.getName(), start.getComponent().getClassName());
        // The start screen opens with NEW_TASK, CLEAR_TOP and CLEAR_TASK all set; masking keeps
        // any other flags out of the comparison.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                start.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Hands the service the data message as FCM would, checks the notification it posts and taps it. */
    private Intent deliverAndTap(FirebaseMessageService service, Map<String, String> data, int id) throws Exception {
        // Builds a RemoteMessage from the map and hands it straight to the service, then idles the
        // looper so posted work runs.
        service.onMessageReceived(new RemoteMessage.Builder("1043712345678@fcm.googleapis.com").setData(data).build());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the caller passes, so it must match the
        // message's "id" value, or 0 when that is absent.
        Notification notification = shadowOf(manager).getNotification(id);
        // Title and body are checked only when the message carried them; the caller checks the
        // defaults for an empty message.
        if (data.containsKey("title")) {
            assertEquals(data.get("title"), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(data.get("body"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        // Sending the content PendingIntent starts its activity, which the shadow application
        // records as the next started activity.
        notification.contentIntent.send();
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void newTokenIsSentForTheSignedInEmployeeReplacingThisDevicesEarlierOneAndLogoutTurnsFcmOff() throws Exception {
        // host.logIn returns the home intent, and FCM auto-init is already on by this point.
        Intent home = host.logIn("CONTOSO", "E1001", "Nadia#1001");
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        Activity main = host.launch(home).get();
        assertEquals(List.of(EARLIER_TOKEN), tokensOf("E1001"));

        // The new token must reach the server for E1001 as the only token for that employee.
        Robolectric.setupService(FirebaseMessageService.class).onNewToken("fT5nW8cR2jE:APA91bHx4kLm7pQz0sVd3yUa6oNe1tGr9wBc2iJh5fXk");
        host.waitUntil("the server holds the new token instead of the earlier one", () -> tokensOf("E1001")
                .equals(List.of("fT5nW8cR2jE:APA91bHx4kLm7pQz0sVd3yUa6oNe1tGr9wBc2iJh5fXk")));
        // Once the server has the token, the local FIREBASE_TOKEN is cleared.
        host.waitUntil("the app clears its copy", () -> session().getString("FIREBASE_TOKEN", "").isEmpty());

        ExpandableListView drawer = main.findViewById(R.id.navigationListView);
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        // Finds the drawer group whose label reads "Logout" and clicks it; confirming with Yes
        // then turns FCM auto-init off.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            if ("Logout".contentEquals(((TextView) adapter.getGroupView(i, false, null, drawer)
                    .findViewById(R.id.navigationHeaderNameText)).getText()))
                drawer.performItemClick(null, i, i);
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
    }

    @Test
    public void tokenIssuedOfflineIsSentAtTheNextHomeLoad() throws Exception {
        Intent home = host.logIn("CONTOSO", "E1001", "Nadia#1001");
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored; setting it to null leaves the device
        // offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.setupService(FirebaseMessageService.class).onNewToken("aB9dK3mQ6wX:APA91bFz2rT8yLp5nVc0eHs4uJo7iWq1gKd3xMb6");
        // With no network the token is not sent, and stays in FIREBASE_TOKEN.
        assertEquals("aB9dK3mQ6wX:APA91bFz2rT8yLp5nVc0eHs4uJo7iWq1gKd3xMb6", session().getString("FIREBASE_TOKEN", ""));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Launching home again while online sends the kept token, after which the local copy is
        // cleared.
        host.launch(home);
        host.waitUntil("the server holds the token", () -> tokensOf("E1001")
                .equals(List.of("aB9dK3mQ6wX:APA91bFz2rT8yLp5nVc0eHs4uJo7iWq1gKd3xMb6")));
        host.waitUntil("the app clears its copy", () -> session().getString("FIREBASE_TOKEN", "").isEmpty());
    }
}
