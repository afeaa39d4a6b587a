/*
 * Callback for clicks on a row and on its action control, each given the row's position.
 */
package com.obtetix.lib.nxn.ui;

import android.view.View;

public interface MNXNIOnItemClickListener {
    void onViewClick(View v, int position);

    void onActionClick(View v, int position);
}
