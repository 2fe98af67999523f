package com.oblero.lite.spotlight;

/**
 * <p> Identifies the object that should be notified of a
 * target opposite to the current focus when started/ended the transition to it.</p>
 *
 * @param <T> The type of target to be dispatched.
 */
public interface OnTargetStateChangedListener<T extends Target> {

    /**
     * Receives the target whose transition has started or ended.
     */
    void onStarted(T target);

    void onEnded(T target);

}
