/*
 * Maps each source choice to a MediaRecorder audio source constant; CAMCORDER is matched
 * explicitly and MIC takes the default branch.
 */
package com.oblero.lite.recording.recorder_model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC, CAMCORDER;
    public int getSource(){
        switch(this){
            case CAMCORDER:
                return MediaRecorder.AudioSource.CAMCORDER;
            default:
                return MediaRecorder.AudioSource.MIC;
        }
    }
}
