/*
 * Runs as a WorkManager job that shows the weekly mood notification, except when the
 * IS_SCHEDULER_RUNNING flag in the shared preferences is still false. In that case the job only
 * sets the flag. The first run after the flag is cleared is therefore silent, and each later run
 * posts the notification. Either way the job reports success with a "work_result" output.
 */
package com.oblero.lite.services;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.oblero.lite.R;
import com.oblero.lite.utils.PushGlobals;
import com.oblero.lite.utils.Util;

public class ShowWeeklyFeedbackWorker extends Worker {
    private Context context;

    public ShowWeeklyFeedbackWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context=appContext;
    }
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        Data outputData = new Data.Builder()
                .putString("work_result",  "Job Finished")
                .build();
        SharedPreferences prefs = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        boolean isSchedulerRunning = prefs.getBoolean("IS_SCHEDULER_RUNNING", false);
        // First run: the flag is false, so it is set to true and no notification is shown.
        if(!isSchedulerRunning) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IS_SCHEDULER_RUNNING", true);
            editor.apply();
        }
        else {
            // The title, message and channel id all come from string resources, and the action is
            // ACTION_WEEKLY_FEEDBACK.
            Util.showWeeklyFeedbackNotification(context, context.getResources().getString(R.string.mood_title), context.getResources().getString(R.string.weekly_mood_message), PushGlobals.ACTION_WEEKLY_FEEDBACK, context.getResources().getString(R.string.weekly_notification_channel_id));
        }
        return ListenableWorker.Result.success(outputData);
    }
}
