/*
 * Shows a focusable popup strip of text items below an anchor view. Items are added in order with
 * addActionItem, each remembering its index; a click closes the window and then calls the
 * listener, if one is set, with that index and the item's actionId.
 */
package cn.welravia.mh201306030200091868xxx001150.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 弹出菜单：挂在按钮下的 PopupWindow，点中一项时报告它的位置和 id
 */
public class QuickAction {
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Context mContext;
	private LinearLayout mTrack;
	private PopupWindow mWindow;
	private OnActionItemClickListener mListener;

	/** orientation 同 LinearLayout：0 横排，1 竖排 */
	public QuickAction(Context context, int orientation) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation);
		mTrack.setBackgroundColor(0xEE424242);
		// The last argument makes the popup focusable, so it takes key input such as Back.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点外面关闭
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem item) {
		// Read before addView, so the first item gets 0 and the next 1.
		final int pos = mTrack.getChildCount();
		// 12 dp in pixels, e.g. 24 at density 2.0; the right side gets twice that.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		TextView view = new TextView(mContext);
		view.setText(item.title);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(pad, pad, pad * 2, pad);
		view.setCompoundDrawablePadding(pad);
		view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, item.actionId);
				}
			}
		});
		mTrack.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	/** 0 不要动画，其它用放大渐显的动画；已显示的窗口随即更新 */
	public void setAnimStyle(int style) {
		mWindow.setAnimationStyle(style == 0 ? 0 : android.R.style.Animation_Dialog);
		// update applies the new style to a window already on screen.
		if (mWindow.isShowing()) {
			mWindow.update();
		}
	}
}
