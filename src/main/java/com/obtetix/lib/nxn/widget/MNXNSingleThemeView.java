/*
 * Card that shows one theme. It inflates a layout holding a ratio image view, a mask, centered
 * text, a title, selection icons and three action buttons, and adds that layout as its content.
 * setTheme sends the theme's name to setTitle and its icon path to setImage, which loads it
 * through Glide into the image view. All three buttons report to the same OnActionClickListener
 * and pass the button itself, so the listener can tell them apart. setCenterText and setMask
 * change which overlays are visible.
 */
package com.obtetix.lib.nxn.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obtetix.lib.nxn.R;
import com.obtetix.lib.nxn.model.app.MNXNTheme;

public class MNXNSingleThemeView extends CardView {

    /**
     * Receives the clicked button. Compare it with mButtonAction, mEditButtonAction or
     * mDeleteButtonAction to know which one was clicked.
     */
    public static interface OnActionClickListener {
        public void onClick(View view);
    }


    protected MNXNRatioImageView mImageView;
    View view;
    public View mMask;
    private TextView mCenterText;
    protected AppCompatImageButton mButtonAction;
    public AppCompatImageButton mEditButtonAction;
    public AppCompatImageButton mDeleteButtonAction;
    public AppCompatImageView iconSelected;
    public AppCompatImageView mNameBg;
    public AppCompatImageView iconSelectedBg;
    protected AppCompatTextView mTextTitle;
    protected OnActionClickListener mOnActionClickListener;
    public View mSelected;

    public MNXNSingleThemeView(Context context) {
        super(context);

        init(context);
    }

    public MNXNSingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MNXNSingleThemeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }


    private void init(Context context) {
        // Inflated with attachToRoot false so the root's layout params are generated against this
        // card, then attached explicitly by addView below.
        view = LayoutInflater.from(context).inflate(R.layout.mnxn_view_theme_single, this, false);

        mImageView = (MNXNRatioImageView) view.findViewById(R.id.image_view);
        mMask = view.findViewById(R.id.image_view_mask);
        mCenterText = (TextView)view.findViewById(R.id.center_text);
        mNameBg = (AppCompatImageView)view.findViewById(R.id.name_bg);
        mSelected = view.findViewById(R.id.selected);
        iconSelected = (AppCompatImageView) view.findViewById(R.id.icon_selected);
        iconSelectedBg = (AppCompatImageView) view.findViewById(R.id.icon_selected_bg);
        mTextTitle = (AppCompatTextView) view.findViewById(R.id.text_title);
        mButtonAction = (AppCompatImageButton) view.findViewById(R.id.button_action);
        // The main action button starts visible, and setCenterText later switches it to INVISIBLE.
        mButtonAction.setVisibility(View.VISIBLE);
        mEditButtonAction = (AppCompatImageButton) view.findViewById(R.id.edit_button_action);
        mDeleteButtonAction = (AppCompatImageButton) view.findViewById(R.id.delete_button_action);
        // A click is dropped while no listener is set, because each handler checks for null first.
        mButtonAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClick(mButtonAction);
                }
            }
        });
        mEditButtonAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClick(mEditButtonAction);
                }
            }
        });
        mDeleteButtonAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClick(mDeleteButtonAction);
                }
            }
        });

        addView(view);

        // Elevation and corner radius come from dimension resources, converted to whole pixels.
        setCardElevation(context.getResources().getDimensionPixelSize(R.dimen.mnxn_card_view_elevation));
        setRadius(context.getResources().getDimensionPixelSize(R.dimen.mnxn_card_view_corner_radius_big));
    }

    public void setTitle(@NonNull CharSequence name) {
    }
    //AppCompatTextView#setTextAppearance(android.content.Context, int)非执行方法，版本低于android6.0，此处需要增加版本限制
    @TargetApi(Build.VERSION_CODES.M)
    public void setTitleAppearance(@StyleRes int textAppearance) {
        // Below API 23 the call is skipped, so the title keeps the appearance it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTextTitle.setTextAppearance(textAppearance);
        }
    }


    public void setTheme(@NonNull MNXNTheme theme) {
        buildUi(theme);
    }

    public void setImage(String imageFilePath) {
        // Glide loads the path asynchronously and sets the result on mImageView. A new request on
        // the same view replaces the earlier one.
        Glide.with(getContext())
                .load(imageFilePath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE) // 缓存源文件
                .into(mImageView);
    }

    /**
     * Reads only the theme's name and icon fields.
     */
    private void buildUi(MNXNTheme theme) {
        setTitle(theme.name);
        setImage(theme.icon);
    }

    public void setOnActionClickListener(@NonNull OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    public void setRatio(float ratio) {
        // Does nothing while mImageView is null. Otherwise it sets the ratio on both the image
        // view and the inflated root. The cast requires that root to be an MNXNRatioCardView, or
        // it throws ClassCastException.
        if (mImageView != null) {
            mImageView.setRatio(ratio);
            ((MNXNRatioCardView)view).setRatio(ratio);
        }
    }

    public void setCenterText(String text) {
        // Hides the main action button with INVISIBLE, which keeps its space in the layout.
        // Nothing in this class hides the center text again.
        mCenterText.setText(text);
        mCenterText.setVisibility(View.VISIBLE);
        mButtonAction.setVisibility(View.INVISIBLE);
    }

    public void setMask() {
        // Only makes the mask visible. No method here sets it back to hidden.
        mMask.setVisibility(View.VISIBLE);
    }
}
