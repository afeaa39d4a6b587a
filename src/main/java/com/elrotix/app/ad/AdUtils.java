/*
 * Builds and shows a timed popup for a push item inside a container view of the host window, and
 * opens the item's target when it is tapped. show() finds the container, inflates the popup and
 * lets setBannerView fill its image, texts and buttons and wire every clickable part to openAd. It
 * then fades the popup in and schedules a fade-out after the item's duration. openAd picks the
 * action by the item's open type: 2 opens its URL or app link, 1 opens its store page. The static
 * nativeAd is shared by every popup and destroyed at each fade-out if it is set.
 */
package com.elrotix.app.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.elrotix.app.OpenUtils;
import com.elrotix.app.R;
import com.elrotix.app.model.PushMsgContentElroTixList;
import com.elrotix.app.report.Tracker;
import com.obtetix.lib.views.RatioImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdUtils {

    static int item = 0;
    /**
     * Shared by all popups; the fade-out end handler destroys it when non-null but does not set it
     * back to null.
     */
    public static NativeAd nativeAd = null;

    /**
     * Returns without showing anything if the content or decor view is null, or the decor view has
     * no view with the "elrotix_container" id.
     */
    public static void show(final Activity activity, final PushMsgContentElroTixList pushMsgContentElroTixList,
                            View decorView) {

        if (pushMsgContentElroTixList == null) {
            return;
        }

        if (decorView == null) {
            return;
        }

        // The id is looked up by name at runtime, so the host layout must declare a view named
        // elrotix_container, and it must be a RelativeLayout for the cast to succeed.
        final Context context = decorView.getContext();
        final RelativeLayout layout = (RelativeLayout) decorView
                .findViewById(context.getResources().getIdentifier("elrotix_container", "id", context.getPackageName()));

        if (null == layout) {
            return;
        }
        // Inflated without a parent, so the popup's own root layout params are ignored and the
        // params built below apply instead.
        final View view = LayoutInflater.from(activity).inflate(R.layout.smart_alert_pupop_window, null);

        // The popup is filled and its listeners are set before it is attached, so it is complete
        // on its first frame.
        setBannerView(pushMsgContentElroTixList, view, activity, layout);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());

        view.startAnimation(alphaAnimation);

        // Clearing the container first means only one popup is shown in it at a time.
        layout.removeAllViews();
        layout.setClickable(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: with MATCH_PARENT width the popup is the container width minus 80
        // px, centered both ways.
        params.setMargins(40, 40, 40, 40);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(view, params);

        // Both the fade-out end and the close button set this background back to transparent.
        layout.setBackgroundColor(context.getResources().getColor(R.color.popup_window_bg));

        Bundle bundle = new Bundle();
        // The id is sent as a string so the bundle holds only string values, matching the click
        // event in setBannerView.
        bundle.putString("push_id", String.valueOf(pushMsgContentElroTixList.getSmart_cross_id()));
        bundle.putString("scenario", "normal");
        Tracker.onEventRealTime(context, "push", "show", "tech", bundle);

        // Fade the popup out and remove it after the configured duration
        Handler handler = new Handler();
        // The no-argument Handler binds to the calling thread's Looper, so show() must run on a
        // thread that has one, normally the main thread. The delay is getDuration() seconds turned
        // into milliseconds, e.g. 5 gives 5000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null && layout != null) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setInterpolator(new AccelerateInterpolator());
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Besides clearing the popup, this detaches the container itself from
                            // its parent, so a later show() on the same window finds no
                            // elrotix_container and returns early unless the host adds one again.
                            if (layout != null) {
                                layout.removeAllViews();
                                layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                                if (nativeAd != null) {
                                    nativeAd.destroy();
                                }
                                ViewParent viewParent = layout.getParent();
                                if (viewParent != null) {
                                    ((ViewGroup) viewParent).removeView(layout);
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (view != null) {
                        view.startAnimation(alphaAnimation);
                    } else {
                        if (layout != null) {
                            layout.removeAllViews();
                            layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            ViewParent viewParent = layout.getParent();
                            if (viewParent != null) {
                                ((ViewGroup) viewParent).removeView(layout);
                            }
                        }
                    }
                }
            }
        }, pushMsgContentElroTixList.getDuration() * 1000);
    }

    /**
     * Fills the popup from the item and wires it: the image, title, description and both action
     * buttons all open the ad and log a click, while the close button only empties layout. The
     * close path leaves layout attached, so the timed fade-out in show() still runs later.
     */
    public static void setBannerView(final PushMsgContentElroTixList pushMsgContentElroTixList,
                                     final View view, final Activity activity, final ViewGroup layout) {

        final float maxWidth;
        final float maxHeight;
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);

        // A positive width means the item carries its image size; otherwise 616 by 452 is assumed.
        if (pushMsgContentElroTixList.getImpression_url_width() > 0) {
            maxWidth = pushMsgContentElroTixList.getImpression_url_width();
            maxHeight = pushMsgContentElroTixList.getImpression_url_height();
        } else {
            maxWidth = 616;
            maxHeight = 452;
        }

        RatioImageView alertBackground = (RatioImageView) view.findViewById(R.id.alert_background);
        TextView adTitle = (TextView) view.findViewById(R.id.ad_title);
        TextView adDescription = (TextView) view.findViewById(R.id.ad_description);
        View download = view.findViewById(R.id.download);
        View jump = view.findViewById(R.id.jump);

        // Glide loads the image asynchronously and ties the request to the activity's lifecycle.
        Glide.with(activity).load(pushMsgContentElroTixList.getImpression_url()).into(alertBackground);

        // TextUtils.isEmpty is true for null as well as "", so a missing title hides the view
        // instead of showing blank text.
        if (!TextUtils.isEmpty(pushMsgContentElroTixList.getTitle())) {
            adTitle.setText(pushMsgContentElroTixList.getTitle());
        } else {
            adTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pushMsgContentElroTixList.getDescription())) {
            adDescription.setText(pushMsgContentElroTixList.getDescription());
        } else {
            adDescription.setVisibility(View.GONE);
        }

        // Open type 1 opens the store page, anything else a URL
        if (pushMsgContentElroTixList.getOpen_type() == 1) {
            download.setVisibility(View.VISIBLE);
            jump.setVisibility(View.GONE);
        } else {
            download.setVisibility(View.GONE);
            jump.setVisibility(View.VISIBLE);
        }

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null referrer makes openAd use the item's own referrer for store opens.
                openAd(activity, pushMsgContentElroTixList, null);

                Bundle bundle = new Bundle();
                if (pushMsgContentElroTixList != null) {
                    bundle.putString("push_id", String.valueOf(pushMsgContentElroTixList.getSmart_cross_id()));
                    // String.valueOf turns a null title into the text "null" rather than failing.
                    bundle.putString("app", String.valueOf(pushMsgContentElroTixList.getTitle()));
                    bundle.putString("scenario", "normal");
                    Tracker.onEventRealTime(activity, "push", "click", "tech", bundle);
                }
            }
        };

        alertBackground.setOnClickListener(click);
        adTitle.setOnClickListener(click);
        adDescription.setOnClickListener(click);
        download.setOnClickListener(click);
        jump.setOnClickListener(click);


        view.findViewById(R.id.alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only clears the popup and background; unlike the fade-out, it neither destroys
                // nativeAd nor removes layout from its parent.
                layout.removeAllViews();
                layout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            }
        });
        // The ratio is width over height, e.g. 616 / 452 ≈ 1.36 in the default case.
        alertBackground.setRatio(maxWidth / maxHeight);
    }

    /**
     * Opens the target chosen by the item's open type; the item must not be null, and for type 2
     * its H5 URL must not be null because the matcher reads it.
     */
    public static void openAd(Context context, PushMsgContentElroTixList pushMsgContentElroTixList,
                              String referrer) {
        switch (pushMsgContentElroTixList.getOpen_type()) {
            case 2:
                // Matches "&jump=1" with optional spaces around the parts; when found, that text
                // is cut from the URL and the rest goes to jumpToApp, e.g. "a=b&jump = 1" becomes
                // "a=b".
                Pattern p = Pattern.compile("\\& *jump *= *1");
                Matcher m = p.matcher(pushMsgContentElroTixList.getH5_url());
                if (m.find()) {
                    OpenUtils.jumpToApp(context, pushMsgContentElroTixList.getH5_url().replace(m.group(), ""));
                } else {
                    OpenUtils.jumpWithUrl(context, pushMsgContentElroTixList.getH5_url());
                }
                break;
            case 1:
                // A referrer passed by the caller takes precedence over the one stored in the
                // item.
                if (null == referrer) {
                    OpenUtils.jump2GP(context, pushMsgContentElroTixList.getPkgname(),
                            pushMsgContentElroTixList.getReferrer(), "");
                } else {
                    OpenUtils.jump2GP(context, pushMsgContentElroTixList.getPkgname(), referrer, "");
                }
                break;
            default:
                // Any open type other than 1 or 2 only shows a toast.
                Toast.makeText(context, "OPEN_TYPE_DEFAULT", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
