/*
 * Detail screen for a Locker, typed as a locker detail, whose intent carries only the item and its
 * source.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.obtetix.lib.kika.model.Locker;

public class LockerDetailActivity extends ItemDetailActivity<Locker> {

    public static Intent newIntent(Context context, Locker locker, String source) {
        return intentFor(context, LockerDetailActivity.class, locker, source);
    }

    @NonNull
    @Override
    protected DetailType getDetailType() {
        return DetailType.LOCKER;
    }
}
