/*
 * Spreads one spacing value across the columns of a grid so each item loses the same total width.
 * Integer division decides each side's share. When edges are included, the outer left, right and
 * top edges also get the full spacing.
 */
package com.obtetix.lib.ui.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpacing;
    private boolean mIncludeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mSpacing = spacing;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes items fill the columns left to right, one span each; with 3 columns, position 4
        // lands in column 1.
        int column = position % mSpanCount; // item column

        if (mIncludeEdge) {
            // Example with spacing 30, 3 columns, column 1: left = 30 - 10 = 20 and right = 60 / 3
            // = 20. Each inner gap then sums to 30, and each outer edge gets 30.
            outRect.left = mSpacing - column * mSpacing / mSpanCount; // mSpacing - column * ((1f / mSpanCount) * mSpacing)
            outRect.right = (column + 1) * mSpacing / mSpanCount; // (column + 1) * ((1f / mSpanCount) * mSpacing)

            if (position < mSpanCount) { // top edge
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing; // item bottom
        } else {
            // Example with 3 columns, spacing 30, column 1: left = 10 and right = 30 - 20 = 10.
            // Column 0 gets left 0, and the last column gets right 0.
            outRect.left = column * mSpacing / mSpanCount; // column * ((1f / mSpanCount) * mSpacing)
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount; // mSpacing - (column + 1) * ((1f / mSpanCount) * mSpacing)
            // Only rows after the first get a top gap, so no space sits above the first row.
            if (position >= mSpanCount) {
                outRect.top = mSpacing; // item top
            }
        }
    }
}
