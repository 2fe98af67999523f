/*
 * Builds a spotlight target in code. setPoint takes a view's centre in window coordinates, and
 * setRadius takes the circle size. build lays the title and description out as white TextViews in
 * a vertical LinearLayout, which becomes the target's view. The finished target is immutable.
 */
package com.oblero.lite.spotlight;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <p> A target circle round a view, with a title and a description shown beside it.</p>
 */
public class SimpleTarget implements Target {

    private final PointF point;
    private final float radius;
    private final View view;

    private SimpleTarget(PointF point, float radius, View view) {
        this.point = point;
        this.radius = radius;
        this.view = view;
    }

    @Override
    public PointF getPoint() {
        return point;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Always null, so this target offers no state-change callbacks.
     */
    @Override
    public OnTargetStateChangedListener getListener() {
        return null;
    }

    public static class Builder {

        private final Activity activity;
        /**
         * Defaults are a point at the window origin and a radius of 100 pixels, used when setPoint
         * or setRadius is not called.
         */
        private PointF point = new PointF(0F, 0F);
        private float radius = 100F;
        private String title;
        private String description;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Centres the circle on the view as it is laid out now, in window coordinates.
         */
        public Builder setPoint(View view) {
            // Example: a 200 by 80 view at window location (40, 300) gives the centre (140, 340).
            int[] location = new int[2];
            // Values are read at call time; before layout, width and height are 0, so call this
            // after layout.
            view.getLocationInWindow(location);
            point = new PointF(location[0] + view.getWidth() / 2F, location[1] + view.getHeight() / 2F);
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SimpleTarget build() {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Padding is in raw pixels, not dp.
            layout.setPadding(48, 24, 48, 24);

            TextView titleView = new TextView(activity);
            // A null title or description leaves that TextView empty.
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            // The one-argument setTextSize uses scaled sp units.
            titleView.setTextSize(20F);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(titleView);

            TextView descriptionView = new TextView(activity);
            descriptionView.setText(description);
            descriptionView.setTextColor(Color.WHITE);
            layout.addView(descriptionView);

            return new SimpleTarget(point, radius, layout);
        }
    }
}
