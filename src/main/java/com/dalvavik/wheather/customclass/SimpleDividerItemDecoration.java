/*
 * Draws dividers over the RecyclerView's visible children after they are drawn. Each line sits at
 * a child's bottom edge, inside the horizontal padding.
 */
package com.dalvavik.wheather.customclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line under each row but the last.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(0x66FFFFFF);
        // One dp wide: 3 px at density 3.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // getChildCount() - 1 skips the last visible child; with one child or none, nothing is
        // drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawLine(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom(), paint);
        }
    }
}
