package com.oblero.lite.recording;

import com.cleveroad.audiovisualization.DbmHandler;

/**
 * Handler that notifies visualizationView that wave heights are changed.
 */
public class VisualizerHandler extends DbmHandler<Float> {

    /**
     * Only index 0 of each array is written, which matches the single layer set up in
     * RecorderActivity.
     */
    @Override
    protected void onDataReceivedImpl(Float dbm, int layersCount, float[] heights, float[] bubbleSizes) {
        Float height = dbm / 100;

        if(height <= 0.5){
            height = (float) 0;
        }else if(height <= 0.6){
            height = (float) 0.2;
        }
        else if(height <= 0.7){
            height = (float) 0.6;
        } else {
            height = (float) 1;
        }

        // wave height and bubble size are fixed, independent of the level
        try {
            heights[0] = 0.8f;
            bubbleSizes[0] = 0.8f;
        }catch (Exception ex){}

    }

    /**
     * Library exceptions are swallowed, so stop() can be called from several teardown paths in a
     * row.
     */
    public void stop() {
        try {
            calmDownAndStopRendering();
        }
        catch (Exception ex){

        }
    }
}
