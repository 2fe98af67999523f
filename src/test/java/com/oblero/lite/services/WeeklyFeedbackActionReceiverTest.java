package com.oblero.lite.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.oblero.lite.database.DatabaseHelper;
import com.oblero.lite.model.Mood;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/**
 * A mood picked in the weekly notification is stored as a weekly mood and the notification goes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyFeedbackActionReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(111111, new Notification());
    }

    @Test
    public void pickedMoodIsStoredAsWeeklyAndNotificationCancelled() {
        new WeeklyFeedbackActionReceiver().onReceive(context,
                new Intent(context, WeeklyFeedbackActionReceiver.class).putExtra("mood", 3));
        shadowOf(Looper.getMainLooper()).idle();

        DatabaseHelper helper = new DatabaseHelper(context);
        List<Mood> moods = helper.getAllMood();
        helper.close();
        assertEquals(1, moods.size());
        assertEquals(2, moods.get(0).getMoodType());
        assertEquals(3, moods.get(0).getMoodId());
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void intentWithoutExtrasStoresHappy() {
        new WeeklyFeedbackActionReceiver().onReceive(context, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        DatabaseHelper helper = new DatabaseHelper(context);
        assertEquals(1, helper.getAllMood().get(0).getMoodId());
        helper.close();
    }
}
