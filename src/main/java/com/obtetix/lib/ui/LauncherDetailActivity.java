/*
 * Detail screen for a Launcher shown as a launcher. Its intent comes from a builder that adds
 * medium and campaign-reference extras to the common item intent.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.obtetix.lib.constant.AppConstant;
import com.obtetix.lib.kika.model.Launcher;

public class LauncherDetailActivity extends ItemDetailActivity<Launcher> {

    /**
     * The campaign reference is never set here, so the KEY_CAMPAIGN_REF extra is stored as null.
     */
    public static Intent newIntent(Context context, Launcher launcher, String source, String medium) {
        return new LauncherDetailIntentBuilder().setLauncher(launcher).setSource(source).setMedium(medium).build(context);
    }

    @NonNull
    @Override
    protected DetailType getDetailType() {
        return DetailType.LAUNCHER;
    }

    /**
     * The values can be set in any order. Each setter returns the builder for chaining, and any
     * value left unset stays null in the intent.
     */
    public static class LauncherDetailIntentBuilder {
        private Launcher mLauncher;
        private String mSource;
        private String mMedium;
        private String mCampaignRef;

        public LauncherDetailIntentBuilder setLauncher(Launcher launcher) {
            mLauncher = launcher;
            return this;
        }

        public LauncherDetailIntentBuilder setSource(String source) {
            mSource = source;
            return this;
        }

        public LauncherDetailIntentBuilder setMedium(String medium) {
            mMedium = medium;
            return this;
        }

        public LauncherDetailIntentBuilder setCampaignRef(String campaignRef) {
            mCampaignRef = campaignRef;
            return this;
        }

        /**
         * Can be called more than once; each call builds a new Intent from the fields as they
         * stand at that moment.
         */
        public Intent build(Context context) {
            return intentFor(context, LauncherDetailActivity.class, mLauncher, mSource)
                    .putExtra(AppConstant.KEY_MEDIUM, mMedium)
                    .putExtra(AppConstant.KEY_CAMPAIGN_REF, mCampaignRef);
        }
    }
}
