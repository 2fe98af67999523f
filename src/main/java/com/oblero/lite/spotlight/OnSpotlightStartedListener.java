package com.oblero.lite.spotlight;

/**
 * <p> Used to dispatch spotlight started event.</p>
 */
public interface OnSpotlightStartedListener {
    /**
     * Called when the spotlight starts.
     */
    void onStarted();
}
