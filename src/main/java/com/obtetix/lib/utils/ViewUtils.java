package com.obtetix.lib.utils;

import android.view.Gravity;

public class ViewUtils {

    /**
     * The corner of a card's image that its AD tag sits in.
     */
    public enum AdTagPosition {
        /**
         * START and END rather than LEFT and RIGHT, so the corner mirrors in right-to-left
         * layouts.
         */
        TOP_LEFT(Gravity.TOP | Gravity.START),
        TOP_RIGHT(Gravity.TOP | Gravity.END),
        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.START),
        BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.END);

        private final int mPosition;

        AdTagPosition(int position) {
            mPosition = position;
        }

        /**
         * A Gravity mask of one vertical and one horizontal edge.
         */
        public int getPosition() {
            return mPosition;
        }
    }
}
