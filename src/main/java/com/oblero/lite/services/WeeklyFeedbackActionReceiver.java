/*
 * Handles a broadcast that carries the user's weekly mood choice. The choice is saved as a
 * WEEKLY_MOOD row with today's date and the current time, and the notification posted under id
 * 111111 is then dismissed. The insert runs in an AsyncTask background thread. The DatabaseHelper
 * is closed in onPostExecute, after the insert finishes.
 */
package com.oblero.lite.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.oblero.lite.database.DatabaseHelper;
import com.oblero.lite.model.Mood;
import com.oblero.lite.utils.AppGlobals;

import java.util.Calendar;

public class WeeklyFeedbackActionReceiver extends BroadcastReceiver {
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        // This is stored so saveWeeklyMoodLocally can build the DatabaseHelper from it.
        this.context = context;
        Calendar calendar = Calendar.getInstance();
        int year   = calendar.get(Calendar.YEAR);
        // The date is month/day/year, as the daily mood's.
        String date =  (calendar.get(Calendar.MONTH) + 1) + "/" +calendar.get(Calendar.DAY_OF_MONTH) + "/" + year;
        // HAPPY_MOOD applies only when there is no extras bundle. A bundle that lacks "mood" makes
        // getInt return 0.
        int moodNumber = intent.getExtras() != null ? intent.getExtras().getInt("mood") : AppGlobals.HAPPY_MOOD;
        saveWeeklyMoodLocally(moodNumber, date);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            notificationManager.cancel(111111);
        }
    }

    private void saveWeeklyMoodLocally(int moodNumber, String date){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        // The time is not zero-padded, so 9:05 is stored as "9:5".
        final Mood mood = new Mood(AppGlobals.WEEKLY_MOOD, moodNumber, date, hour+":"+minutes);
        final DatabaseHelper helper = new DatabaseHelper(context);
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                helper.addMood(mood);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                helper.close();
            }
        };
        asyncTask.execute();
    }
}
