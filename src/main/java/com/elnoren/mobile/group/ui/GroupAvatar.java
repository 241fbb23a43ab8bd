/*
 * Lays out one to four child ImageViews as avatar cells and optionally clips the whole group to a
 * circle. setImage adds or removes children to match the URL count and loads each picture.
 * onMeasure and onLayout then share the columns() and rows() grid rule to size and place the
 * cells. dispatchDraw applies the circular clip when style 1 is set.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.fanzhou.util.ErrorMessages;

import java.util.Collections;
import java.util.List;

/**
 * Group avatar: one picture filling the view, or up to four pictures laid out side by side
 * (two) or in a 2x2 grid (three or four). Style 0 draws them square, style 1 inside a circle.
 */
public class GroupAvatar extends ViewGroup {
    private static final int MAX_IMAGES = 4;
    private int avatarStyle;
    private final Path clipPath = new Path();

    public GroupAvatar(Context context) {
        this(context, null);
    }

    public GroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        setImage(Collections.singletonList(url));
    }

    /** A null or empty list shows a single placeholder. */
    public void setImage(List<String> urls) {
        // Lists longer than MAX_IMAGES show only their first four entries. A null or empty list
        // still gets one cell, which holds the placeholder.
        int count = urls == null || urls.isEmpty() ? 1 : Math.min(urls.size(), MAX_IMAGES);
        // Existing children are trimmed or topped up rather than rebuilt, so repeated calls reuse
        // the same ImageViews.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
        for (int i = 0; i < count; i++) {
            // A null or empty entry, including the singleton list from setImage(String) with a
            // null URL, falls through to the placeholder below.
            String url = urls == null || urls.isEmpty() ? null : urls.get(i);
            ImageView imageView = (ImageView) getChildAt(i);
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.icon_user_head_portrait);
            } else {
                // The placeholder resource is handed to the loader along with the URL.
                ErrorMessages.loadImage(getContext(), url, imageView, R.drawable.icon_user_head_portrait);
            }
        }
    }

    public void setAvatarStyle(int avatarStyle) {
        this.avatarStyle = avatarStyle;
        // The style is only read in dispatchDraw, so a redraw is needed for it to take effect.
        invalidate();
    }

    /**
     * More than one child means two columns and more than two means two rows. So 2 children sit
     * side by side, while 3 or 4 fill a 2x2 grid, with the bottom-right cell empty for 3.
     */
    private int columns() {
        return getChildCount() > 1 ? 2 : 1;
    }

    private int rows() {
        return getChildCount() > 2 ? 2 : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Cells are sized exactly by integer division. For a 101-pixel width with two columns,
        // each cell is 50 wide and one pixel stays unused.
        int cellWidth = MeasureSpec.makeMeasureSpec(width / columns(), MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(height / rows(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidth, cellHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        int cellWidth = (r - l) / cols;
        int cellHeight = (b - t) / rows();
        for (int i = 0; i < getChildCount(); i++) {
            // Cells fill row by row. With 3 children in a 100x100 view, each cell is 50x50, and
            // child 2 gets x = (2 % 2) * 50 = 0 and y = (2 / 2) * 50 = 50.
            int x = (i % cols) * cellWidth;
            int y = (i / cols) * cellHeight;
            getChildAt(i).layout(x, y, x + cellWidth, y + cellHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Any style other than 1 draws the cells unclipped, as squares.
        if (avatarStyle != 1) {
            super.dispatchDraw(canvas);
            return;
        }
        clipPath.reset();
        // The circle is rebuilt on each draw because the size may have changed. It is centred in
        // the view with a radius of half the shorter side.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        // Saving and restoring keeps the clip from affecting anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
