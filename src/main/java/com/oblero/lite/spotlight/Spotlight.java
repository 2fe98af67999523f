package com.oblero.lite.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * <p> An overlay over the whole activity that dims the screen except a circle round the current
 * target, with the target's view above or below the circle. A touch moves on to the next target
 * and, after the last, removes the overlay. It is built in code and uses no resources.</p>
 */
public class Spotlight {

    private final Activity activity;
    private int overlayColor;
    private long duration;
    private TimeInterpolator animation;
    private List<? extends Target> targets;
    private boolean closedOnTouchedOutside;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    /**
     * Duration of the fade in and out.
     */
    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Interpolator of the fade in and out.
     */
    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(List<? extends Target> targets) {
        this.targets = targets;
        return this;
    }

    /**
     * Without this, touches are swallowed and the overlay stays.
     */
    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    /**
     * Shows the first target. The targets' points must already be known, so start after layout.
     */
    public void start() {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        SpotlightView spotlightView = new SpotlightView(activity, decorView.getHeight());
        decorView.addView(spotlightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        spotlightView.setAlpha(0F);
        spotlightView.animate().alpha(1F).setDuration(duration).setInterpolator(animation);
    }

    private class SpotlightView extends FrameLayout {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int height;
        private int index;

        SpotlightView(Context context, int height) {
            super(context);
            this.height = height;
            setWillNotDraw(false);
            paint.setColor(overlayColor);
            path.setFillType(Path.FillType.EVEN_ODD);
            setOnClickListener(view -> {
                if (closedOnTouchedOutside) {
                    next();
                }
            });
            showTarget();
        }

        private void next() {
            if (index < targets.size() - 1) {
                index++;
                showTarget();
            } else {
                setOnClickListener(null);
                animate().alpha(0F).setDuration(duration).setInterpolator(animation)
                        .withEndAction(() -> ((ViewGroup) getParent()).removeView(this));
            }
        }

        /**
         * The target's view goes below the circle when the circle is in the upper half of the
         * screen, otherwise above it. Target.DEFAULT has no view.
         */
        private void showTarget() {
            removeAllViews();
            Target target = targets.get(index);
            View view = target.getView();
            if (view != null) {
                float y = target.getPoint().y;
                float radius = target.getRadius();
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (y < height / 2F) {
                    params.gravity = Gravity.TOP;
                    params.topMargin = (int) (y + radius);
                } else {
                    params.gravity = Gravity.BOTTOM;
                    params.bottomMargin = (int) (height - y + radius);
                }
                addView(view, params);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Target target = targets.get(index);
            path.reset();
            path.addRect(0F, 0F, getWidth(), getHeight(), Path.Direction.CW);
            path.addCircle(target.getPoint().x, target.getPoint().y, target.getRadius(), Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }
}
