/*
 * Wraps a plain Dialog built from the smart alert layout behind the IDialogView calls. The
 * download view is the positive action and the close view is the negative one. create must run
 * first: until then the dialog and buttons are null, and the listener setters, show and dismiss
 * silently do nothing.
 */
package com.elrotix.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elrotix.app.R;

public class PushDialogView implements IDialogView {
    private Context mContext;

    private View mRootView;

    private ImageView mPreview;

    private Dialog mDialog;

    private View mPositiveBtn;
    private View mNegativeBtn;

    public PushDialogView(Context context) {
        mContext = context;
    }

    @Override
    public void setOnPositiveBtnClickListener(View.OnClickListener listener) {
        if (null != mPositiveBtn) {
            mPositiveBtn.setOnClickListener(listener);
        }
    }

    @Override
    public void setOnNegativeBtnClickListener(View.OnClickListener listener) {
        if (null != mNegativeBtn) {
            mNegativeBtn.setOnClickListener(listener);
        }
    }

    /**
     * No neutral view is looked up, so a listener passed here is ignored.
     */
    @Override
    public void setOnNeutralBtnClickListener(View.OnClickListener listener) {

    }

    public void setImageView() {

    }

    @Override
    public void create() {

        mDialog = new Dialog(mContext, R.style.smartAlertDialog);

        mRootView = LayoutInflater.from(mContext).inflate(R.layout.smart_alert_pupop_window, null);

        mDialog.setContentView(mRootView);

        mPositiveBtn = mRootView.findViewById(R.id.download);
        mNegativeBtn = mRootView.findViewById(R.id.alert_close);
        mPreview = (ImageView) mRootView.findViewById(R.id.alert_background);

        // Neither a touch outside nor the back key closes the dialog, so it stays open until
        // dismiss is called, for example from the negative button's listener.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (null != mDialog) {
            mDialog.setOnDismissListener(listener);
        }
    }

    @Override
    public void show() {
        if (null != mDialog) {
            mDialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }

}
