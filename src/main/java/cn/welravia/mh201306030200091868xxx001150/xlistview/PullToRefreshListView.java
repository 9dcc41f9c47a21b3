package cn.welravia.mh201306030200091868xxx001150.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新列表：列表在顶部时下拉，头部随手指露出；拉过一定距离后松手即刷新，刷新完由 onRefreshComplete 收起
 */
public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private OnRefreshListener mListener;
	private LinearLayout mHeader;
	private ProgressBar mProgress;
	private TextView mTip;
	private TextView mUpdated;
	/** 松手即刷新的下拉距离 */
	private int mThreshold;
	private int mState = DONE;
	private int mFirstItem;
	private float mStartY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mTip = new TextView(context);
		mUpdated = new TextView(context);
		mUpdated.setTextSize(12);
		for (View v : new View[] { mProgress, mTip, mUpdated }) {
			mHeader.addView(v, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		addHeaderView(mHeader, null, false);
		setState(DONE, 0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 只收起刷新中的头部：轮询的结果也会来到这里，不打断正在下拉的手指 */
	public void onRefreshComplete() {
		if (mState == REFRESHING) {
			setState(DONE, 0);
		}
	}

	public void onRefreshComplete(String lastUpdated) {
		mUpdated.setText(lastUpdated);
		onRefreshComplete();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 列表自己滚动时收起未松手的头部
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE && (mState == PULL || mState == RELEASE)) {
			setState(DONE, 0);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = mFirstItem == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartY < 0 && mFirstItem == 0) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0 && mFirstItem == 0 && mState != REFRESHING) {
				// 拉动距离减半，头部只露出手指移动的一半
				int pull = (int) (ev.getY() - mStartY) / 2;
				if (pull > 0) {
					if (mState == DONE) {
						// 下拉由头部接手，列表自身的这次触摸作废
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					setState(pull >= mThreshold ? RELEASE : PULL, pull);
					return true;
				}
				if (mState != DONE) {
					setState(DONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mState == RELEASE) {
				setState(REFRESHING, mThreshold);
				if (mListener != null) {
					mListener.onRefresh();
				}
				return true;
			} else if (mState == PULL) {
				setState(DONE, 0);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state, int height) {
		mState = state;
		mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mTip.setText(state == REFRESHING ? "正在刷新…" : state == RELEASE ? "松开刷新" : "下拉刷新");
		// 收起时内容全部隐去：列表把高度 0 的头部当作自适应高度
		mTip.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		mUpdated.setVisibility(height > 0 && mUpdated.length() > 0 ? View.VISIBLE : View.GONE);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
	}
}
