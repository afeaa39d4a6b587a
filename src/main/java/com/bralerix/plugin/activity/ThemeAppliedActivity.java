/*
 * Shows a screen whose title is built from the app name, with an optional animated hint and a list
 * fragment in the content area. The flag stored by the static getIntent decides both whether the
 * hint shows and whether onStop posts an EventMainActivity to the default EventBus. The screen
 * finishes itself whenever it stops, so it does not stay behind once the user leaves.
 */
package com.bralerix.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetix.lib.ui.base.BaseActivity;
import com.obtetix.lib.ui.fragment.LauncherNewListFragment;
import com.bralerix.plugin.R;
import com.bralerix.plugin.eventbus.EventMainActivity;
import com.bralerix.plugin.utils.AnimationUtils;

import org.greenrobot.eventbus.EventBus;

public class ThemeAppliedActivity extends BaseActivity {
    private boolean mIsFromApplied = false;
    private static final String SHOULD_SEND_BROADCAST = "should_send_broadcast";
    private static String EXTRA_SHOW_APPLIED_HINT = "extra_hide_applied_hint";

    public static Intent getIntent(Context context, boolean showThemeApplied) {
        Intent intent = new Intent(context, ThemeAppliedActivity.class);
        intent.putExtra(EXTRA_SHOW_APPLIED_HINT, showThemeApplied);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_applied);

        TextView tips = (TextView) findViewById(R.id.tv_tips_title);
        tips.setText(getString(R.string.theme_enabled, getString(R.string.app_name)));

        // The no-argument getIntent() here is the Activity's own launch intent, not the static
        // builder above; a missing extra counts as true, so the hint shows by default.
        mIsFromApplied = getIntent().getBooleanExtra(EXTRA_SHOW_APPLIED_HINT, true);
        if (mIsFromApplied) {
            View appliedTips = findViewById(R.id.ll_tips_theme_enabled);
            appliedTips.setVisibility(View.VISIBLE);
            AnimationUtils.appliedTipsAnimation(appliedTips);
        } else {
            findViewById(R.id.ll_tips_theme_enabled).setVisibility(View.GONE);
        }

        LauncherNewListFragment fragment = LauncherNewListFragment.getInstance(0);
        fragment.addOnItemClickListener(null);
        // Tagged with the fragment's class name; commitAllowingStateLoss lets the commit go
        // through even after state was saved, though that change is then not restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mIsFromApplied) {
            EventBus.getDefault().post(new EventMainActivity(0));
        }
        finish();
    }
}
