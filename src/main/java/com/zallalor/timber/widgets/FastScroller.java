/*
 * Handles touches on a strip next to a list and scrolls the list by position. A touch's height on
 * the strip, as a share of the strip's height, picks the row at that share of the adapter's count.
 * That row is placed at the top of the list.
 */
package com.zallalor.timber.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip beside a list: touching or dragging it scrolls the list to the row at the same share of
 * its length.
 */
public class FastScroller extends View {
    /**
     * setRecyclerView must be called before the first touch, and the list's layout manager must be
     * a LinearLayoutManager because of the cast below.
     */
    private RecyclerView recyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only down and move events scroll the list; up and cancel go to the default View
        // handling.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        int count = recyclerView.getAdapter().getItemCount();
        // Clamps the share to 0 to 1, so dragging above or below the strip still gives the first
        // or the last row.
        float proportion = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        // With 30 rows, the bottom edge gives 1 * 30 = 30, which is capped at 29, the last row;
        // halfway gives 15.
        int position = Math.min(count - 1, (int) (proportion * count));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        return true;
    }
}
