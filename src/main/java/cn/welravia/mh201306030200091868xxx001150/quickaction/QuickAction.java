package cn.welravia.mh201306030200091868xxx001150.quickaction;

import android.content.Context;
import android.view.View;

public class QuickAction {
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context, int orientation) {
	}

	public void addActionItem(ActionItem item) {
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
	}

	public void show(View anchor) {
	}

	public void setAnimStyle(int style) {
	}
}
