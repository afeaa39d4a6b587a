/*
 * Concrete push dialog built from the smart alert layout. show inflates and fills the view, fades
 * it in, records the show event, then displays the dialog. The content is the message's title and
 * description, or an Audience Network banner when either is empty. A timer dismisses the dialog
 * after the message's duration, and every dismissal runs the fade-out and banner reset in
 * windowDismiss.
 */
package com.elrotix.app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrotix.app.R;
import com.elrotix.app.ad.AudienceNetworkAvailability;
import com.elrotix.app.ad.BannerProvider;
import com.elrotix.app.ad.BannerProviderImpl;
import com.obtetix.lib.views.RatioImageView;

public class PushDialogNormal extends PushDialog {

    public static final String TAG = "PushDialogNormal";
    private View mView;
    private BannerProvider bannerProvider;

    public PushDialogNormal(Activity context) {
        super(context);
    }

    public PushDialogNormal(Activity context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        // inflateView must run first because it sets mView, which the fade-in needs. With no
        // message or context, mView stays null.
        inflateView();
        mView.startAnimation(getAnimIn());
        trackShow();
        super.show();
    }

    @Override
    public View inflateView() {
        // The layout is inflated with the application context, not the dialog's own context. The
        // return value is always null, and the built view is kept in mView.
        if (getAppContext() != null && getElroTixList() != null) {
            mView = LayoutInflater.from(getAppContext()).inflate(R.layout.smart_alert_pupop_window, null);
            setView();
            setContentView(mView);
            //show maxtime (s)
            Handler handler = new Handler();
            // getDuration is in seconds, so a duration of 5 posts the dismiss 5000 ms later. The
            // Handler posts to the looper of the thread that built the view.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mView != null && getAppContext() != null) {
                        dismiss();
                    }
                }
            }, getElroTixList().getDuration() * 1000);
            setCanceledOnTouchOutside(false);
        }
        // The dismiss listener is set even when no view was built, so dismissal by timer, tap or
        // close button always passes through windowDismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                windowDismiss();
            }
        });
        return null;
    }

    /**
     * The banner provider, if one was created, is reset to its initial step: the view has already
     * left the window, so the fade-out never ends.
     */
    private void windowDismiss() {
        Animation alphaOutAnim = getAnimOut();
        alphaOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bannerProvider != null) {
                    bannerProvider.resetToInitStep();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // mView is used without a check, so this path relies on inflateView having built the view.
        mView.startAnimation(alphaOutAnim);
        if (bannerProvider != null) {
            bannerProvider.resetToInitStep();
        }
    }

    private void setView() {

        // The default 616 by 452 gives a ratio of about 1.36. The ad's own size replaces it only
        // when both sides are positive, so 600 by 300 gives 2.0.
        float width = 616;
        float height = 452;
        //try get w&h from ad
        if (getElroTixList().getImpression_url_width() > 0 && getElroTixList().getImpression_url_height() > 0) {
            width = getElroTixList().getImpression_url_width();
            height = getElroTixList().getImpression_url_height();
            Log.i(TAG, "use custom w&h:" + width + "&" + height);
        }

        RatioImageView alert_background = (RatioImageView) mView.findViewById(R.id.alert_background);
        TextView title = (TextView) mView.findViewById(R.id.ad_title);
        TextView description = (TextView) mView.findViewById(R.id.ad_description);
        FrameLayout ad_view_layout = (FrameLayout) mView.findViewById(R.id.ad_view_layout);
        View download = mView.findViewById(R.id.download);
        View jump = mView.findViewById(R.id.jump);

        if (getAppContext() != null) {
            Glide.with(getAppContext()).load(getElroTixList().getImpression_url()).into(alert_background);
        }

        Log.e(TAG, "title:" + getElroTixList().getTitle() + "content:" + getElroTixList().getDescription());
        Log.e(TAG, "title is empty:" + TextUtils.isEmpty(getElroTixList().getTitle()));
        Log.e(TAG, "des is empty:" + TextUtils.isEmpty(getElroTixList().getDescription()));

        // An empty title or description switches to a banner ad. A provider is created only when
        // the Audience Network check passes, so bannerProvider can stay null. The ad area is not
        // hidden in this branch.
        if (TextUtils.isEmpty(getElroTixList().getTitle()) || TextUtils.isEmpty(getElroTixList().getDescription())) {
            if (AudienceNetworkAvailability.checkAudienceNetworkAvailable()) {
                bannerProvider = new BannerProviderImpl(getElroTixList().getSmart_cross_id());
                bannerProvider.fill(ad_view_layout);
            }
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        } else {
            title.setText(getElroTixList().getTitle());
            description.setText(getElroTixList().getDescription());
            ad_view_layout.setVisibility(View.GONE);
        }

        // Open type 1 (store) shows the download button, and every other type shows the jump
        // button. Both buttons run the same click action.
        if (getElroTixList().getOpen_type() == 1) {
            download.setVisibility(View.VISIBLE);
            jump.setVisibility(View.GONE);
        } else {
            download.setVisibility(View.GONE);
            jump.setVisibility(View.VISIBLE);
        }

        // One listener is shared by the image, both texts and both buttons. It opens the ad and
        // then dismisses, so a tap also starts the fade-out.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAd(getAppContext(),getElroTixList());
                dismiss();
            }
        };

        alert_background.setOnClickListener(onClickListener);

        title.setOnClickListener(onClickListener);

        description.setOnClickListener(onClickListener);

        download.setOnClickListener(onClickListener);

        jump.setOnClickListener(onClickListener);

        mView.findViewById(R.id.alert_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        alert_background.setRatio(width / height);
    }
}
