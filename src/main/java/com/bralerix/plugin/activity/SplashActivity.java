package com.bralerix.plugin.activity;

import android.os.Bundle;

import com.bralerix.plugin.fragment.SplashFragment;
import com.obtetix.lib.ui.base.BaseActivity;

/**
 * The launcher entry: hosts SplashFragment, which reads this activity's intent extras itself.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreation runs this again, and replace swaps any restored fragment for a new one.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, SplashFragment.newInstance())
                .commit();
    }
}
