/*
 * Feeds a list widget with chat entries, one row per ChatBean showing nickname, text and a
 * formatted creation time. The adapter keeps the list it was given and either appends pages to it
 * or replaces it, then asks the view to redraw. Rows are recycled through a ViewHolder stored as
 * the view's tag.
 */
package cn.welravia.mh201306030200091868xxx001150.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.bean.ChatBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 讨论列表实现类
 */
public class DiscussionAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChatBean> mChatList;
	private LayoutInflater mInflater = null;

	public DiscussionAdapter(Context mContext, List<ChatBean> mChatList) {
		super();
		this.mContext = mContext;
		this.mChatList = mChatList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 加载更多数据
	 * 
	 * @param data
	 *            最新数据
	 */
	public void setLoadMoreData(List<ChatBean> data) {
		// Appends onto the same list object the constructor received, so the caller's list grows
		// too; a null page only triggers a redraw.
		if (data != null && mChatList != null) {
			mChatList.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * 更新数据
	 * 
	 * @param data
	 *            最新数据
	 */
	public void setRefreshMoreData(List<ChatBean> data) {
		// Clearing happens before the null check, so a null argument leaves the adapter empty; a
		// non-null one replaces the reference rather than copying into the cleared list.
		if (mChatList != null) {
			mChatList.clear();
		}
		if (data != null) {
			mChatList = data;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mChatList != null) {
			count = mChatList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_discussion_item,
					null);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.data = (TextView) convertView.findViewById(R.id.data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder != null) {
			holder.author.setText(mChatList.get(position).nickname);
			holder.comment.setText(mChatList.get(position).text);

			// create_time is treated as seconds and scaled to milliseconds for the formatter, e.g.
			// 86,400 becomes 86,400,000 ms, one day after the epoch, rendered as month/day/year
			// time in the device's default zone.
			Long time = mChatList.get(position).create_time * 1000L;
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			holder.data.setText(dateFormat.format(time));

		}
		return convertView;
	}

	class ViewHolder {
	  TextView author;
    TextView comment;
    TextView data;

		ViewHolder() {
		}
	}

}
