/*
 * Maps each channel choice to the Android AudioFormat input mask used for recording, with MONO as
 * the only non-stereo case.
 */
package com.oblero.lite.recording.recorder_model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO, MONO;
    public int getChannel(){
        switch(this){
            case MONO:
                return AudioFormat.CHANNEL_IN_MONO;
            case STEREO:
            default:
                return AudioFormat.CHANNEL_IN_STEREO;
        }
    }
}
