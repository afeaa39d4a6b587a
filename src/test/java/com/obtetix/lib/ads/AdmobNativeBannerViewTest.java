/*
 * Tests AdmobNativeBannerView. A new banner shows its loading view until its own native ad load
 * fills, then shows the ad title and an install button in Config's color. A banner made after that
 * shows the ad at once, with no loading view.
 */
package com.obtetix.lib.ads;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obtetix.lib.Config;
import com.obtetix.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdmobNativeBannerViewTest {

    @Test
    public void showsALoadingIndicatorUntilItsOwnLoadFillsThenTheSavedAdAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdsManager is a process singleton: an ad an earlier test's screen preloaded is taken first.
        AdsManager.getInstance(activity).getSaveDetailAd();
        AdmobNativeBannerView banner = new AdmobNativeBannerView(activity);
        activity.setContentView(banner);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.loading).getVisibility());

        // 300 ms of main-looper time lets the load finish; the expected title contains the native
        // detail ad unit id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String title = "Stand-in ad for " + activity.getString(R.string.admob_ad_unit_id_native_detail);
        assertEquals(title, ((TextView) banner.findViewById(R.id.ad_title)).getText().toString());
        assertEquals(View.GONE, banner.findViewById(R.id.loading).getVisibility());
        assertEquals(Config.getAdInstallButtonColor(),
                ((ColorDrawable) banner.findViewById(R.id.ad_button).getBackground()).getColor());

        // No looper time passes for this banner, yet its ad is already shown, so it takes the ad
        // that the first banner's load saved.
        AdmobNativeBannerView next = new AdmobNativeBannerView(activity);
        assertEquals(View.GONE, next.findViewById(R.id.loading).getVisibility());
        assertEquals(title, ((TextView) next.findViewById(R.id.ad_title)).getText().toString());
    }
}
