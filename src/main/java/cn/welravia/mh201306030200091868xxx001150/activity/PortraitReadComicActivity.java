/*
 * Shows the episode's images as a vertical scrolling list that opens at the first picture of the
 * last watched episode. onCreate hands a loading dialog to LandscapeReadComicActivity's catalogue
 * loading, takes the image list from that class once, and backs a ListView with it; each row is
 * built by the shared pictureView helper. Every scroll with visible rows reports the top row's
 * index through keepWatched, and the starting row is reported the same way.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;

import java.util.List;

/**
 * 竖向阅读器：图片上下滚动，从上次观看的那一集的第一页开始
 */
public class PortraitReadComicActivity extends Activity {

	/**
	 * Static, so it holds the dialog of the most recently created instance; every onCreate
	 * replaces it.
	 */
	public static LoadingDialog mLoadingDialog;

	private List<ContentImageBean> mImageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portrait_read_comic);
		mLoadingDialog = new LoadingDialog(this, "努力请求信息中..");
		LandscapeReadComicActivity.initCatalogue(this, new LandscapeReadComicActivity.CatalogueHandler(
				this, mLoadingDialog, PortraitReadComicActivity.class));

		mImageList = LandscapeReadComicActivity.getImages(this);
		// Minimum row height of half the screen, e.g. 1920 px tall gives 960, so a row keeps that
		// size even while its image has no intrinsic size yet.
		final int minHeight = getResources().getDisplayMetrics().heightPixels / 2;
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mImageList.size();
			}

			@Override
			public Object getItem(int position) {
				return mImageList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LandscapeReadComicActivity.pictureView(PortraitReadComicActivity.this,
						convertView, mImageList.get(position));
				// Only fresh views need layout params and sizing; a recycled convertView already
				// carries them from when it was first created.
				if (convertView == null) {
					ImageView image = (ImageView) view;
					image.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// With full width and wrapped height, this makes the row height follow the
					// picture's aspect ratio.
					image.setAdjustViewBounds(true);
					image.setMinimumHeight(minHeight);
				}
				return view;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 还没有排好的列表也会回调一次，这时不算在看
				if (visibleItemCount > 0) {
					LandscapeReadComicActivity.keepWatched(PortraitReadComicActivity.this,
							mImageList, firstVisibleItem);
				}
			}
		});
		int start = LandscapeReadComicActivity.firstPicture(this, mImageList);
		listView.setSelection(start);
		// setSelection before layout may not lead to an onScroll with visible rows, so the
		// starting index is recorded directly.
		LandscapeReadComicActivity.keepWatched(this, mImageList, start);
	}
}
