package com.oblero.lite.recording;

import android.app.Activity;
import android.content.Intent;

import com.oblero.lite.recording.recorder_model.AudioChannel;
import com.oblero.lite.recording.recorder_model.AudioSampleRate;
import com.oblero.lite.recording.recorder_model.AudioSource;

/**
 * Builder that opens RecorderActivity for a result, passing the "type" and "filePath" extras it
 * reads. RecorderActivity has fixed settings (microphone, stereo, 44.1 kHz, screen kept on, no
 * auto start), so setColor, setSource, setChannel, setSampleRate, setAutoStart and
 * setKeepDisplayOn are accepted and not passed on.
 */
public class AndroidAudioRecorder {

    private final Activity activity;
    private String filePath;
    private int requestCode;
    private int type;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * The type play() opens RecorderActivity with: 2 plays the file at filePath.
     */
    public AndroidAudioRecorder setType(int type) {
        this.type = type;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        return this;
    }

    /**
     * Opens RecorderActivity as a recorder (type 1) that writes to filePath.
     */
    public void record() {
        start(1);
    }

    /**
     * Opens RecorderActivity with the type given to setType.
     */
    public void play() {
        start(type);
    }

    private void start(int type) {
        Intent intent = new Intent(activity, RecorderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("filePath", filePath);
        activity.startActivityForResult(intent, requestCode);
    }
}
