package com.oblero.lite.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;
import com.oblero.lite.HostRule;
import com.oblero.lite.database.DatabaseHelper;
import com.oblero.lite.model.Mood;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

/**
 * The weekly mood: the home screen schedules the weekly work, whose later run posts the notification; a mood picked
 * there is stored as a weekly mood, the notification goes, and the next home load uploads it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyFeedbackActionReceiverTest {

    @Rule
    public final HostRule host = new HostRule();

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private List<Mood> storedMoods() {
        DatabaseHelper helper = new DatabaseHelper(host.app);
        List<Mood> moods = helper.getAllMood();
        helper.close();
        return moods;
    }

    private static WorkInfo.State state(WorkManagerImpl workManager, WorkInfo work) {
        try {
            return workManager.getWorkInfoById(work.getId()).get().getState();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void moodPickedInTheWeeklyNotificationIsUploadedOnTheNextHomeLoad() throws Exception {
        Intent home = host.logIn("CONTOSO", "E1001", "Nadia#1001");
        host.launch(home);
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(host.app);
        WorkInfo work = workManager.getWorkInfosForUniqueWork("WEEKLY_FEEDBACK_WORK").get().get(0);
        assertTrue(work.getTags().contains(ShowWeeklyFeedbackWorker.class.getName()));
        // The system runs the work at once, as SystemJobService does for the job JobScheduler holds.
        workManager.startWork(work.getId().toString());
        host.waitUntil("the first run marks the scheduler as running", () -> host.app
                .getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getBoolean("IS_SCHEDULER_RUNNING", false)
                && state(workManager, work) == WorkInfo.State.ENQUEUED);
        assertNull(notifications().getNotification(111111));
        // A week later WorkManager runs it again. Its clock can't be moved here, so the test makes that run as
        // WorkManager does: the worker from the configured factory, with the work's parameters.
        Configuration configuration = workManager.getConfiguration();
        WorkerParameters parameters = new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, configuration.getExecutor(), workManager.getWorkTaskExecutor(),
                configuration.getWorkerFactory(), null, null);
        configuration.getWorkerFactory().createWorkerWithDefaultFallback(host.app,
                ShowWeeklyFeedbackWorker.class.getName(), parameters).startWork().get();
        host.waitUntil("the weekly notification shows", () -> notifications().getNotification(111111) != null);

        Notification notification = notifications().getNotification(111111);
        assertEquals("How are you feeling?", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tell us how your week went.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(3, notification.actions.length);
        assertEquals("Sad", notification.actions[2].title.toString());
        // Sad: the host keeps the Intent the three actions were built from, where the platform keeps a copy of each.
        notification.actions[2].actionIntent.send();
        host.waitUntil("the weekly mood is stored", () -> storedMoods().size() == 1);
        assertNull(notifications().getNotification(111111));

        host.launch(home);
        host.waitUntil("the mood reaches the server", () -> host.server.list("Moods").size() == 1);
        JsonObject mood = host.server.list("Moods").get(0).getAsJsonObject();
        Calendar now = Calendar.getInstance();
        assertEquals("E1001", mood.get("EmployeeId").getAsString());
        assertEquals(2, mood.get("MoodType").getAsInt());
        assertEquals(3, mood.get("MoodId").getAsInt());
        assertEquals((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.YEAR),
                mood.get("MoodDate").getAsString());
        host.waitUntil("the uploaded moods are cleared", () -> storedMoods().isEmpty());
    }

    @Test
    public void intentWithoutExtrasStoresHappy() throws Exception {
        new WeeklyFeedbackActionReceiver().onReceive(host.app, new Intent());
        host.waitUntil("the mood is stored", () -> !storedMoods().isEmpty());
        assertEquals(1, storedMoods().get(0).getMoodId());
    }
}
