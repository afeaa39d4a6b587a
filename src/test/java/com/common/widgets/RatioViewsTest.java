/*
 * Checks that three views, each reading a width-to-height ratio from its own attribute, keep that
 * ratio while measuring when one side is fixed.
 */
package com.common.widgets;

import android.app.Activity;
import android.view.View;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.RatioTextView;
import com.obtetix.lib.kika.widget.RatioCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RatioViewsTest {

    @Test
    public void eachKeepsTheRatioFromItsLayoutAttributeWhenOneSideIsFixed() {
        // The activity supplies a themed context; each attribute set passes ratio 2 under that
        // view's own attribute name.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        check(new RatioFrameLayout(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.layout_ratio, "2").build()));
        check(new RatioTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.view_ratio, "2").build()));
        check(new RatioCardView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.card_ratio, "2").build()));
    }

    /**
     * Width 200 EXACTLY with an unspecified height gives 200 / 2 = 100. Height 60 EXACTLY with
     * width AT_MOST 500 gives 60 × 2 = 120, which is within the 500 limit.
     */
    private static void check(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, view.getMeasuredHeight());
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        assertEquals(120, view.getMeasuredWidth());
    }
}
