/*
 * Tests PushDialogView through IDialogView. After create, listeners are attached and show displays
 * a dialog; its download and close views fire the positive and negative listeners. dismiss closes
 * the dialog and calls the dismiss listener. The qualifier fixes a 360 by 640 dp screen, so the
 * width check has a known display to compare against.
 */
package com.elrotix.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.elrotix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PushDialogViewTest {
    private final List<String> mEvents = new ArrayList<>();

    @Test
    public void dialogShowsWithItsButtonsAndDismissClosesIt() {
        // The listeners are set after create and before show, which is the order this test uses.
        IDialogView view = new PushDialogView(Robolectric.buildActivity(Activity.class).setup().get());
        view.create();
        view.setOnPositiveBtnClickListener(listener("positive"));
        view.setOnNegativeBtnClickListener(listener("negative"));
        view.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mEvents.add("dismissed");
            }
        });
        view.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling the main looper lets layout run, so getWidth returns a laid-out width rather than
        // 0.
        shadowOf(Looper.getMainLooper()).idle();
        int screenWidth = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        // The download button must be wider than half the screen.
        assertTrue(dialog.findViewById(R.id.download).getWidth() > screenWidth / 2);
        // download triggers the positive listener and alert_close the negative one, as the
        // recorded order shows.
        dialog.findViewById(R.id.download).performClick();
        dialog.findViewById(R.id.alert_close).performClick();

        view.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The two clicks are recorded in order; the dismiss listener comes last and is seen only
        // after the looper is idled.
        assertEquals("[positive, negative, dismissed]", mEvents.toString());
    }

    private View.OnClickListener listener(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEvents.add(name);
            }
        };
    }
}
