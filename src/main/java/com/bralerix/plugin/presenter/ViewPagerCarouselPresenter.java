/*
 * Auto-advances a ViewPager, sweeping forward to the last page and then back to the first, over
 * and over. startCarousel posts a delayed message, and the handler's doCarousel moves one page and
 * posts the next message, so the loop runs until stopCarousel removes the pending message. The
 * loop also ends by itself when the pager has no adapter or only one page. The direction of travel
 * is kept in mIsForward between steps.
 */
package com.bralerix.plugin.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;

public class ViewPagerCarouselPresenter {

    private static final long DEF_DURATION = 1500;

    public @interface CarouselType{
        int DEFAULT = 0;
    }

    private static final int MSG_NEXT = 1;

    private final ViewPager mViewPager;

    @CarouselType
    private final int mType;

    private final long mDuration;

    private final Handler mHandler;

    private boolean mIsForward = true;

    public ViewPagerCarouselPresenter(@NonNull ViewPager viewPager) {
        this(viewPager, DEF_DURATION);
    }

    public ViewPagerCarouselPresenter(@NonNull ViewPager viewPager, long duration) {
        this(viewPager, duration, CarouselType.DEFAULT);
    }

    public ViewPagerCarouselPresenter(@NonNull ViewPager viewPager, long duration, @CarouselType int type) {
        mViewPager = viewPager;
        mDuration = duration;
        mType = type;
        // Using the main looper means the page changes run on the UI thread, whichever thread
        // builds the presenter.
        mHandler = new CarouselHandler(Looper.getMainLooper());
    }

    /**
     * Each call starts its own self-reposting chain, and stopCarousel removes every pending
     * MSG_NEXT, which ends all of them.
     */
    public void startCarousel() {
        mHandler.sendEmptyMessageDelayed(MSG_NEXT, mDuration);
    }

    public void stopCarousel() {
        mHandler.removeMessages(MSG_NEXT);
    }

    class CarouselHandler extends Handler {
        CarouselHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT:
                    doCarousel();
                    break;
                default:
                    super.handleMessage(msg);
                    break;

            }
        }
    }

    private void doCarousel() {
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            switch (mType) {
                case CarouselType.DEFAULT :
                    int pos = 0;

                    int count = mViewPager.getAdapter().getCount();

                    // a single page stops the carousel
                    if (count == 1) {
                        return;
                    }

                    // With count 4, going forward from page 3 gives pos 4, so the direction flips
                    // and pos becomes 2; going back from page 0 gives pos -1, which flips forward
                    // to page 1.
                    if (mIsForward) {
                        pos = mViewPager.getCurrentItem() + 1;
                        if (pos >= count) {
                            mIsForward = false;
                            pos = count - 2;
                        }
                    } else {
                        pos = mViewPager.getCurrentItem() - 1;
                        if (pos < 0) {
                            mIsForward = true;
                            pos = 1;
                        }
                    }

                    mViewPager.setCurrentItem(pos,true);
                    break;
                default:
                    break;
            }

            // The next step is posted only after a move, so a missing adapter or a single page
            // ends the loop.
            mHandler.sendEmptyMessageDelayed(MSG_NEXT, mDuration);

        }
    }
}
