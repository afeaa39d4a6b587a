/*
 * Draws a LoadingIndicatorView into a bitmap and samples pixels to check three things: the
 * LineScale indicator named by attribute is painted, its bars move as the paused Choreographer is
 * stepped frame by frame, and hiding the view puts the bars back at rest and stops them. draw()
 * paints the view into an ARGB bitmap, and painted() tests one pixel's alpha.
 */
package im.amomo.loading;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode makes the Canvas really rasterise, so bitmap pixels can be sampled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingIndicatorViewTest {

    @Test
    public void drawsTheIndicatorItsAttributeNamesAndAnimatesItOnlyWhileShown() {
        // Frames then come one by one as the clock moves on, as on a device.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicator, "LineScale")
                .build();
        LoadingIndicatorView view = new LoadingIndicatorView(activity, attrs);
        activity.setContentView(view, new ViewGroup.LayoutParams(110, 100));
        // Lets layout and a first frame run, so the view has its 110 x 100 size before draw()
        // sizes a bitmap from it.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        // Five bars 10 px wide, 80 px tall, centred at x = 15, 35 ... 95: the first bar's top is
        // painted and the gap beside it is not.
        Bitmap atStart = draw(view);
        assertTrue(painted(atStart, 15, 15));
        assertFalse(painted(atStart, 25, 50));

        // 38 steps of 16 ms (i = 0 to 592), enough for the first bar's scaled top to fall below y
        // = 15.
        runFrames(600);
        assertFalse("the first bar shrinks while shown", painted(draw(view), 15, 15));

        view.setVisibility(View.GONE);
        Bitmap hidden = draw(view);
        assertTrue("hidden, the bars are back at rest", painted(hidden, 15, 15));
        runFrames(300);
        // sameAs compares every pixel, so any bar movement during the extra 300 ms would fail
        // this.
        assertTrue("and stay still", hidden.sameAs(draw(view)));
    }

    /**
     * Each 16 ms step is about one display frame, so the paused Choreographer delivers one frame
     * per step; the step count is millis / 16 rounded up.
     */
    private static void runFrames(int millis) {
        for (int i = 0; i < millis; i += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static Bitmap draw(View view) {
        // The view must be laid out first: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean painted(Bitmap bitmap, int x, int y) {
        // A new ARGB_8888 bitmap starts fully transparent, so any non-zero alpha means something
        // was drawn there.
        return Color.alpha(bitmap.getPixel(x, y)) != 0;
    }
}
