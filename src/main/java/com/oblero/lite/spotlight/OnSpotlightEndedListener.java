package com.oblero.lite.spotlight;

/**
 * <p> Used to dispatch spotlight finished event.</p>
 */
public interface OnSpotlightEndedListener {
    /**
     * Called once the spotlight has finished.
     */
    void onEnded();
}
