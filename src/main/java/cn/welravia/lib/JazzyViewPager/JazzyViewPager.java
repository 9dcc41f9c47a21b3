/*
 * A ViewPager whose Stack effect re-scales and shifts the incoming page on every scroll callback,
 * while a custom drawing order puts pages further left on top. The drawing-order callback only
 * runs because the constructor enables it.
 */
package cn.welravia.lib.JazzyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页效果的 ViewPager。Stack：后一页停在原处由小变大，前一页从它上面滑开。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Stack
	}

	private static final float MIN_SCALE = 0.5f;
	private TransitionEffect mEffect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// Child left edges are laid out in steps of width plus page margin, so this is the
		// distance between neighbouring pages.
		int pageWidth = getWidth() + getPageMargin();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			float scale = 1f;
			float trans = 0f;
			// Only the page just right of position qualifies; every other child is reset to
			// identity so no leftover transform survives. With pageWidth 1000, offset 0.2 and
			// offsetPixels 200, scale is 0.6 and trans is -800, which pins that page at the left
			// edge while the current page slides off it.
			if (mEffect == TransitionEffect.Stack && offset > 0 && pageWidth > 0
					&& child.getLeft() - getPaddingLeft() == (position + 1) * pageWidth) {
				scale = MIN_SCALE + (1 - MIN_SCALE) * offset;
				trans = offsetPixels - pageWidth;
			}
			child.setScaleX(scale);
			child.setScaleY(scale);
			child.setTranslationX(trans);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/** 靠左的页画在上面，叠放时前一页盖住后一页 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// A child's rank is how many children lie further right, with ties going to the lower
		// index, so the rightmost child draws first and the leftmost draws last.
		for (int j = 0; j < childCount; j++) {
			int rank = 0;
			for (int k = 0; k < childCount; k++) {
				int lk = getChildAt(k).getLeft();
				int lj = getChildAt(j).getLeft();
				if (lk > lj || (lk == lj && k < j)) {
					rank++;
				}
			}
			if (rank == i) {
				return j;
			}
		}
		return i;
	}
}
