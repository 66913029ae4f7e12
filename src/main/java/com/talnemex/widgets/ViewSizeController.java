/*
 * Helper that a View calls from its own onMeasure and onLayout to hold itself at a width-to-height
 * ratio, read from the ViewSize XML attributes or set in code. onMeasure works out which side is
 * wrap_content, using the nearest ancestor params that are not match_parent in both directions,
 * and stores that mode. onLayout reuses the stored mode, so onMeasure must run first. Either
 * method returns null when the caller should keep its normal result. The returned Size and Layout
 * objects are reused and are overwritten by the next call.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class ViewSizeController {
    private final View mView;
    /**
     * Width divided by height. A zero or negative value switches the ratio off unless
     * mMaxAspectRatio is positive.
     */
    private float mAspectRatio;
    /**
     * Used in place of mAspectRatio when that is zero or negative. In onLayout it is also an upper
     * bound on the ratio.
     */
    private float mMaxAspectRatio;
    private Size mSize;
    private Layout mLayout;
    /**
     * 0 means no adjustment, 1 means width is derived from height, and 2 means height is derived
     * from width; onMeasure sets it.
     */
    private int mCalcMode;

    public ViewSizeController(View view, AttributeSet attrs) {
        final Context context = view.getContext();
        final Resources.Theme theme = context.getTheme();
        // Both ratios default to 0, which leaves the controller inactive until one is set. The
        // TypedArray is recycled even if a read fails.
        TypedArray a = theme.obtainStyledAttributes(
                attrs, R.styleable.ViewSize, 0, 0);
        mView = view;
        try {
            mAspectRatio = a.getFloat(R.styleable.ViewSize_aspect_ratio, 0f);
            mMaxAspectRatio = a.getFloat(R.styleable.ViewSize_max_aspect_ratio, 0f);
        } finally {
            a.recycle();
        }
    }

    public ViewSizeController(View view) {
        mView = view;
        mAspectRatio = 0f;
        mMaxAspectRatio = 0f;
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public Size onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        mCalcMode = calcMeasureMode(mView);
        if (mCalcMode == 0) {
            return null;
        }

        float aspectRatio = mAspectRatio;
        if (aspectRatio <= 0) {
            aspectRatio = mMaxAspectRatio;
        }
        final int heightModeCur = MeasureSpec.getMode(heightMeasureSpec);
        final int widthModeCur = MeasureSpec.getMode(widthMeasureSpec);
        if (mCalcMode == 2 && widthModeCur == MeasureSpec.EXACTLY) {
            final int widthCur = MeasureSpec.getSize(widthMeasureSpec);
            if (widthCur == 0) {
                return null;
            }
            // Example: an exact width of 1600 with ratio 16/9 gives an exact height spec of 900,
            // and the width spec passes through unchanged. A zero width returns null instead of
            // producing a zero height.
            return getSize(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (widthCur / aspectRatio), MeasureSpec.EXACTLY));
        }

        if (mCalcMode == 1 && heightModeCur == MeasureSpec.EXACTLY) {
            final int heightCur = MeasureSpec.getSize(heightMeasureSpec);
            if (heightCur == 0) {
                return null;
            }
            // Mirror case: an exact height of 900 with ratio 16/9 gives an exact width spec of
            // 1600.
            return getSize(MeasureSpec.makeMeasureSpec((int) (heightCur * aspectRatio), MeasureSpec.EXACTLY), heightMeasureSpec );
        }

        return null;
    }

    public Layout onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mCalcMode == 0) {
            return null;
        }

        final int width = right - left;
        final int height = bottom - top;

        // A true result from checkSize means the laid-out box already fits, so no new bounds are
        // returned.
        if (checkSize(width, height, mAspectRatio, mMaxAspectRatio)) {
            return null;
        }

        float aspectRatio = mAspectRatio;
        if (aspectRatio <= 0) {
            aspectRatio = mMaxAspectRatio;
        }

        if (mCalcMode == 2) {
            // Keeps left, top and right and moves only the bottom edge; mode 1 below moves only
            // the right edge.
            return getLayout(left, top, right, (int) (top + width / aspectRatio));
        }

        if (mCalcMode == 1) {
            return getLayout(left, top, (int) (left + height * aspectRatio), bottom);
        }
        return null;
    }

    private Size getSize(int width, int height) {
        if (mSize == null) {
            mSize = new Size(width, height);
        } else {
            mSize.width = width;
            mSize.height = height;
        }
        return mSize;
    }

    private Layout getLayout(int left, int top, int right, int bottom) {
        if (mLayout == null) {
            mLayout = new Layout(left, top, right, bottom);
        } else {
            mLayout.top = top;
            mLayout.bottom = bottom;
            mLayout.left = left;
            mLayout.right = right;
        }
        return mLayout;
    }

    private int calcMeasureMode(View view) {
        // Returning 0 when neither ratio is positive means onMeasure never divides by a
        // non-positive ratio.
        if (mAspectRatio <= 0f && mMaxAspectRatio <= 0) {
            return 0;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();

        // Climb up through match_parent/match_parent ancestors to find the effective size params
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        while (lp != null) {
            width = lp.width;
            height = lp.height;
            // A view that fills its parent in both directions takes its size from that parent. The
            // walk therefore climbs until it finds params with a side that is not match_parent, or
            // a parent that is not a ViewGroup.
            if ((width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.MATCH_PARENT)) {
                View root = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
                if (root != null) {
                    lp = root.getLayoutParams();
                    view = root;
                } else {
                    lp = null;
                }
            } else {
                lp = null;
            }
        }
        final boolean isWrapWidth = width == ViewGroup.LayoutParams.WRAP_CONTENT;
        final boolean isWrapHeight = height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // Exactly one side must be wrap_content. When both or neither are, there is no single side
        // to derive, so the result is 0.
        if (isWrapHeight && !isWrapWidth) {
            return 2;
        }

        if (!isWrapHeight && isWrapWidth) {
            return 1;
        }

        return 0;
    }

    private boolean checkSize(int width, int height, float aspect, float maxAspect) {
        // A zero side or an absent ratio counts as not fitting, so onLayout goes on to compute
        // bounds.
        if (width == 0 || height == 0 || (aspect == 0 && maxAspect == 0)) {
            return false;
        }

        if (aspect > 0) {
            // The width may be up to 3 pixels off the exact ratio. With height 900 and ratio 16/9,
            // widths 1597 to 1603 pass.
            if (((float) (width - 3) / height) > aspect) {
                return false;
            }

            if (((float) (width + 3) / height) < aspect) {
                return false;
            }
        }

        if (maxAspect > 0) {
            // When a maximum is set, the size also fails if its ratio exceeds that maximum.
            return !((float) width / (float) height > maxAspect);
        }
        return true;
    }

    public static class Size {
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Returns a full MeasureSpec (mode and size), not pixels, because onMeasure stores specs
         * here.
         */
        public int getHeightMeasuredSpec() {
            return this.height;
        }

        public int getWidthMeasuredSpec() {
            return this.width;
        }
    }

    public static class Layout {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public Layout(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }
}
