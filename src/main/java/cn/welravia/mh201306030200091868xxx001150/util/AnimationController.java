/*
 * Provides a fade-in: the view becomes visible at once and its alpha animates from 0 to 1 over the
 * duration, starting after the delay.
 */
package cn.welravia.mh201306030200091868xxx001150.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimationController {

	/** 淡入 */
	public void fadeIn(View view, long durationMillis, long delayMillis) {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}
