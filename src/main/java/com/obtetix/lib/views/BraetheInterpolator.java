/*
 * Maps animation progress 0..1 to a breathing curve. A sine rise goes from 0 to 1 over the first
 * third, then a squared sine fall returns to 0 over the last two thirds. Input outside [0,1) gives
 * 0.
 */
package com.obtetix.lib.views;

import android.animation.TimeInterpolator;

public class BraetheInterpolator implements TimeInterpolator {
	private static final float BreatheSceneRatio0 = 0.33333334F;
	private static final float BreatheSceneRatio1 = 1.0F - BreatheSceneRatio0;
	private static final int BreatheSceneDuration = 6;

	@Override
	public float getInterpolation(float input) {
		final float BeginValue = 0;
		final float ModifyValueRatio = 0.5f;

		// End of the rising phase; the falling phase lasts until BreatheSceneDuration
		float BaseValue = (1 - BreatheSceneRatio1) * BreatheSceneDuration;

        // Scaling by 6 puts the phase boundary BaseValue at (1 − 2/3)·6 = 2.
        input *= BreatheSceneDuration;
        float value;
        if (input >= 0 && input < BaseValue) {
            // Rise: the angle works out to (input − 1)·π/2, so input 0, 1 and 2 give 0, 0.5 and 1.
            double angle = (input - BreatheSceneRatio0 * BreatheSceneDuration / 2.0f - BeginValue) * (Math.PI / (BreatheSceneDuration * BreatheSceneRatio0));
			value = (float) (Math.sin(angle) * ModifyValueRatio + ModifyValueRatio);
        } else if (input >= BaseValue && input < BreatheSceneDuration) {
            // Fall: the angle works out to (input − 8)·π/4. Input 2 gives 1, 4 gives 0.5² = 0.25,
            // and 6 gives 0.
            double angle = (input - (3.0f - BreatheSceneRatio0) * BreatheSceneDuration / 2.0f - BeginValue) * (Math.PI / (BreatheSceneRatio1 * BreatheSceneDuration));
			double tmp = Math.sin(angle) * ModifyValueRatio + ModifyValueRatio;
			value = (float) Math.pow(tmp, 2);
        } else {
			value = 0.0f;
        }

		return value;
    }
}
