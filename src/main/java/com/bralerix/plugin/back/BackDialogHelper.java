/*
 * Builds and shows the promotion dialog and forwards its button clicks to an OnDialogListener.
 * Each showDialog dismisses any previous dialog and inflates a new one, loads two images with
 * Glide, and routes all three buttons through one shared click listener. Tapping the top image
 * enough times fetches an instance ID token on a static background thread and copies it to the
 * clipboard. The tap counter lives on the helper, so taps add up across every dialog this helper
 * creates.
 */
package com.bralerix.plugin.back;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.google.android.gms.iid.InstanceID;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;

public class BackDialogHelper {
    private Dialog mDialog;
    private OnDialogListener mOnDialogListener;
    private ImageView mBackBackground;
    private ImageView mBackTop;

    private static final int BACK_TOP_IMG_CLICK_THRESHOLD = 10;
    /**
     * Never reset, so once it reaches the threshold every later tap repeats the token copy.
     */
    private int mBackTopImgClickCount = 0;

    public BackDialogHelper(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any
     * createDialog call.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Dispatches by view id; a missing listener turns each button into a no-op.
            switch (v.getId()) {
                case R.id.btn_ok:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onPositiveBtnClicked();
                    }
                    break;
                case R.id.btn_not:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onNegativeBtnClicked();
                    }
                    break;
                case R.id.ic_delete:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onCloseBtnClicked();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Dialog createDialog(Context context) {
        // Stored in the field here, and showDialog then stores the same dialog again.
        mDialog = new Dialog(context, R.style.MyDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_guide_to_keyboard, null);
        mDialog.setContentView(contentView);

        mBackBackground = (ImageView) contentView.findViewById(R.id.back_background);
        mBackTop = (ImageView) contentView.findViewById(R.id.back_top);
        // Each image load is wrapped separately, so one failed load leaves the dialog usable and
        // does not block the other.
        try {
            Glide.with(context)
                    .load(R.drawable.back_background)
                    .into(mBackBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Glide.with(context)
                    .load(R.drawable.back_top)
                    .into(mBackTop);
        } catch (Exception e) {
            e.printStackTrace();
        }


        View btnOk = contentView.findViewById(R.id.btn_ok);
        TextView btnNot = (TextView) contentView.findViewById(R.id.btn_not);
        View btnClose = contentView.findViewById(R.id.ic_delete);

        if (mOnClickListener != null) {
            btnOk.setOnClickListener(mOnClickListener);
            btnNot.setOnClickListener(mOnClickListener);
            btnClose.setOnClickListener(mOnClickListener);
        }

        if (mBackTop != null) {
            // After enough taps on the top image, copy the instance ID token to the clipboard
            mBackTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Pre-increment with >= means the tenth tap and every tap after it trigger the
                    // copy.
                    if (BACK_TOP_IMG_CLICK_THRESHOLD <= ++mBackTopImgClickCount) {
                        Context context = null;
                        if (v != null) {
                            context = v.getContext();
                        }
                        if (context != null) {
                            final Context ctx = context;
                            // getToken blocks on network I/O, so it runs on the background handler
                            // rather than the UI thread.
                            Runnable backTask = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InstanceID instanceID = InstanceID.getInstance(ctx);
                                        String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                                                "GCM", null);
                                        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                                        // The clip has an empty label and holds only the token
                                        // text.
                                        ClipData clip = ClipData.newPlainText("", token);
                                        clipboard.setPrimaryClip(clip);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            mBgHandler.post(backTask);
                        }
                    }
                }
            });
        }

        return mDialog;
    }

    /**
     * Static, so one thread serves every helper for the life of the process.
     */
    static HandlerThread mClipThread;

    static Handler mBgHandler;

    static {
        // The thread is started before its looper is read, since a looper exists only once the
        // thread runs.
        mClipThread = new HandlerThread("clip thread");
        mClipThread.start();
        mBgHandler = new Handler(mClipThread.getLooper());
    }

    /**
     * Always returns true once the dialog is shown; BackAd counts a promotion from that result.
     */
    public boolean showDialog(Context context, DialogInterface.OnDismissListener listener) {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = createDialog(context);
        // An outside touch cancels the dialog, which fires the cancel listener and then the
        // dismiss listener.
        mDialog.setCanceledOnTouchOutside(true);

        if (listener != null) {
            // The dismiss listener fires on every dismissal, whether from the buttons via
            // dismiss() or from cancellation.
            mDialog.setOnDismissListener(listener);
        }

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Tracker.onEvent(App.getContext(), "back_dialog_cancel");
            }
        });
        mDialog.show();
        // onShow fires only after show(), so the show event is tracked once the dialog is
        // displayed.
        if (mOnDialogListener != null) {
            mOnDialogListener.onShow();
        }
        return true;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface OnDialogListener {
        void onPositiveBtnClicked();

        void onNegativeBtnClicked();

        void onCloseBtnClicked();

        void onShow();
    }

}
