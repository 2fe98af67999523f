package com.oblero.lite.recording.recorder_model;

/**
 * Each constant is named after its sample rate, HZ_ followed by the rate in hertz.
 */
public enum AudioSampleRate {
    HZ_44100;
    public int getSampleRate(){
        return Integer.parseInt(name().substring(3));
    }
}
