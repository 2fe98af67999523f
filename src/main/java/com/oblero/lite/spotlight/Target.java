/*
 * Describes a spotlight target by its centre point, radius, view and state listener. DEFAULT is a
 * fallback target at the origin with a radius of 100.
 */
package com.oblero.lite.spotlight;

import android.graphics.PointF;
import android.view.View;

/**
 * <p> The Target object provides information about the object represents each target.</p>
 */
public interface Target {

    Target DEFAULT = new Target() {
        @Override
        public PointF getPoint() {
            return new PointF(0F, 0F);
        }

        @Override
        public float getRadius() {
            return 100F;
        }

        @Override
        public View getView() {
            // DEFAULT has no view and no listener, so callers must handle a null from both
            // methods.
            return null;
        }

        @Override
        public OnTargetStateChangedListener getListener() {
            return null;
        }
    };

    PointF getPoint();

    float getRadius();

    View getView();

    OnTargetStateChangedListener getListener();

}
