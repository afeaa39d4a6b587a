/*
 * Base for pop-up dialogs that show one pushed message. init stores the message, and subclasses
 * build the view in inflateView. On a tap, openAd opens a store page or a web or in-app link,
 * chosen by the message's open type. Show and tap events go through Tracker keyed by the message's
 * cross id, and subclasses share the fade-in and fade-out animations defined here.
 */
package com.elrotix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.obtetix.app.AppHolder;
import com.elrotix.app.OpenUtils;
import com.elrotix.app.model.PushMsgContentElroTixList;
import com.elrotix.app.report.Tracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PushDialog extends Dialog {

    private static final String TAG = "PushDialog";

    /**
     * Message set by init. It is null until then, and trackShow reads it without a check, so init
     * must run with a non-null message before the dialog is shown.
     */
    private PushMsgContentElroTixList list;

    /**
     * A null list does nothing. Type 1 opens the store page for the package with its referrer, and
     * type 2 opens the H5 URL. Any other type only shows a toast and sends no click event.
     */
    protected void openAd(Context context,PushMsgContentElroTixList list) {
        if (list != null) {
            switch (list.getOpen_type()) {
                case 1:// MARKET
                    Log.i(TAG, "OPEN_TYPE_MARKET");
                    OpenUtils.jump2GP(context, list.getPkgname(), list.getReferrer(), "");
                    trackOpen(list);
                    break;
                case 2:// H5
                    Log.e(TAG, list.getH5_url());

                    // Looks for an "&jump=1" flag, with spaces allowed around the word and the
                    // equals sign. If it is found, the flag text is cut out and the rest is opened
                    // in the app, so "page?a=1&jump=1" becomes "page?a=1". String.replace removes
                    // every copy of that exact text.
                    Matcher matcher = Pattern.compile("\\& *jump *= *1").matcher(list.getH5_url());
                    if (matcher.find()) {
                        OpenUtils.jumpToApp(context, list.getH5_url().replace(matcher.group(), ""));
                    } else {
                        OpenUtils.jumpWithUrl(context, list.getH5_url());
                    }
                    trackOpen(list);
                    break;
                default:
                    Toast.makeText(context, "OPEN_TYPE_DEFAULT", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    private void trackOpen(PushMsgContentElroTixList list) {
        Bundle b = new Bundle();
        if (list != null) {
            b.putString("push_id", String.valueOf(list.getSmart_cross_id()));
            b.putString("app", String.valueOf(list.getTitle()));
            Tracker.onEventRealTime(getAppContext(), "push", "click", "tech", b);
        }
    }

    /**
     * Each call builds a fresh 500 ms animation, so a listener attached to one is not carried to
     * the next. Fade-in decelerates and fade-out accelerates.
     */
    public Animation getAnimIn() {
        AlphaAnimation alphaInAnim = new AlphaAnimation(0, 1);
        alphaInAnim.setDuration(500);
        alphaInAnim.setInterpolator(new DecelerateInterpolator());
        return alphaInAnim;
    }

    public Animation getAnimOut() {
        AlphaAnimation alphaOutAnim = new AlphaAnimation(1, 0);
        alphaOutAnim.setDuration(500);
        alphaOutAnim.setInterpolator(new AccelerateInterpolator());
        return alphaOutAnim;
    }

    protected PushMsgContentElroTixList getElroTixList() {
        return list;
    }

    protected Context getAppContext() {
        return AppHolder.getApplicationContext();
    }

    protected void trackShow() {
        Bundle b = new Bundle();
        b.putString("push_id", String.valueOf(getElroTixList().getSmart_cross_id()));
        Tracker.onEventRealTime(getAppContext(), "push", "show", "tech", b);
    }

    public void init(PushMsgContentElroTixList list) {
        this.list = list;
    }

    public PushDialog(Context context, int theme) {
        super(context, theme);
    }

    public PushDialog(Context context) {
        super(context);
    }

    public abstract View inflateView();

}
