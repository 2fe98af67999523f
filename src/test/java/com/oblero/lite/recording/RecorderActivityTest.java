/*
 * Checks RecorderActivity's back handling and a failed start, with each test building the activity
 * directly through Robolectric. Both tests launch it with type 1 and a file path in the app's
 * files directory, then tap record twice, each tap followed by 100 ms of looper time. The first
 * test shows that back finishes with RESULT_CANCELED while nothing has been recorded, but asks for
 * confirmation once recording has stopped. The second swaps in a MediaRecorder shadow whose start
 * throws, and checks that the screen returns to Record without showing Done.
 */
package com.oblero.lite.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblero.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.time.Duration;

/**
 * Back on the voice-comment recorder: it leaves at once while nothing is recorded and asks before discarding a
 * recording; a recording whose start fails offers no Done.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

    @Test
    public void backLeavesAtOnceBeforeARecordingAndAsksAfterOne() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RecorderActivity.class).putExtra("type", 1)
                .putExtra("filePath", new File(app.getFilesDir(), "voice_comment.wav").getPath());
        RecorderActivity empty = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
        // With nothing recorded, back finishes at once and sets RESULT_CANCELED.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());

        RecorderActivity recorded = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
        // The first tap starts recording and the second stops it; the 100 ms of looper time after
        // each lets posted updates run, leaving the status at "Stopped".
        for (int tap = 0; tap < 2; tap++) {
            recorded.findViewById(R.id.recordImage).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Stopped", ((TextView) recorded.findViewById(R.id.statusText)).getText().toString());
        // With a recording kept, back no longer finishes and shows the discard confirmation
        // instead.
        recorded.onBackPressed();
        assertFalse(recorded.isFinishing());
        assertEquals("Recorded voice comment will be discarded by clicking OK.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** A microphone another app holds: the recorder's start fails as the device's does. */
    @Implements(MediaRecorder.class)
    public static class ShadowBusyMicrophone extends ShadowMediaRecorder {
        /**
         * Only start() is overridden; every other MediaRecorder call keeps ShadowMediaRecorder's
         * behaviour.
         */
        @Implementation
        protected void start() {
            throw new RuntimeException("start failed.");
        }
    }

    @Test
    @Config(shadows = ShadowBusyMicrophone.class)
    public void aRecordingThatCannotStartOffersNoDone() {
        Application app = RuntimeEnvironment.getApplication();
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, new Intent(app, RecorderActivity.class)
                .putExtra("type", 1).putExtra("filePath", new File(app.getFilesDir(), "voice_comment.wav").getPath())).setup().get();
        for (int tap = 0; tap < 2; tap++) {
            recorder.findViewById(R.id.recordImage).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // After the failed start the label reads "Record" again and Done stays hidden.
        assertEquals("Record", ((TextView) recorder.findViewById(R.id.recordText)).getText().toString());
        assertEquals(View.GONE, recorder.findViewById(R.id.doneButtonRecording).getVisibility());
    }
}
