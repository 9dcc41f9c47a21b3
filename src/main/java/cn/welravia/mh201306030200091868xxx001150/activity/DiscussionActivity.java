/*
 * Runs a discussion screen where a logged-in user joins or leaves a chat room, reads its messages
 * in pages and posts comments. Every network call goes through HomePageHttpHelper with handler as
 * the callback. handler sorts results by msg.what and arg1, feeds lists to the adapter and
 * forwards item counts to lvDiscussionHandler, which keeps a paging state in the list view's tag.
 * Joining stores the chat id and poll frequency. After that, pollHandler re-requests the first
 * page on a timer, keyed by the first item's id held in BaseApplication. Posting first checks the
 * nickname for sensitive words and sends the comment only from that result. Both text fields are
 * capped by a weighted character count.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.adapter.DiscussionAdapter;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChatBean;
import cn.welravia.mh201306030200091868xxx001150.bean.DiscussionBean;
import cn.welravia.mh201306030200091868xxx001150.bean.KeywordBean;
import cn.welravia.mh201306030200091868xxx001150.bean.PushMessage;
import cn.welravia.mh201306030200091868xxx001150.http.HandlerParamsConfig;
import cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.push.PushNotification;
import cn.welravia.mh201306030200091868xxx001150.util.Behavior;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;
import cn.welravia.mh201306030200091868xxx001150.xlistview.PullToRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The activity is its own click listener, so the back, add and addComment views all route to
 * onClick.
 */
public class DiscussionActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Upper limit on the comment's weighted length as computed by calculateLength, where ASCII
	 * counts half. For example, 280 ASCII characters weigh exactly 140 and still fit.
	 */
	private static final int MAX_COUNT = 140;
	/**
	 * Upper limit on the nickname's weighted length, counted the same way as the comment.
	 */
	private static final int MAX_NUM = 30;

	/**
	 * Static flag that is true from onResume to onPause. The enter result schedules a poll only
	 * while it is true.
	 */
	public static boolean isInDiscussion;

	/**
	 * Request code passed to LoginActivity and matched again in onActivityResult.
	 */
	private static final int REQUEST_LOGIN_SUCCESS = 101;

	private Context mContext;
	private BaseApplication mBaseApplication;
	private TextView keyword;
	private ImageView back;
	private ImageView add;
	private EditText nickName;
	private EditText comment;
	private TextView addComment;
	private TextView pageIndex;
	private PullToRefreshListView mListView;
	private DiscussionAdapter mDiscussadapter;
	private View mListView_footer;
	private TextView mListView_foot_more;
	private ProgressBar mListView_foot_progress;
	private int start = 0;
	/**
	 * Page size for every discussion list request. lvDiscussionHandler also compares a result's
	 * item count with it to decide whether more pages may follow.
	 */
	private static final int MaxCount = 20;
	private TextView mNotiyTextView;

	/**
	 * Holds the last list received, whether it came from a refresh, a poll or a load-more, and
	 * each result replaces it. The scroll and pull-to-refresh listeners do nothing while it is
	 * null or empty.
	 */
	private List<ChatBean> mChatList;
	private List<BehaviourBean> mBehaviorList;

	private BehaviourBean mBehaviourBean;
	/**
	 * Static chat id taken from the enter result and passed to every list request. It stays null
	 * until such a result arrives.
	 */
	private static String chat_id;

	/**
	 * 评论内容
	 */
	private String mComment;
	/**
	 * 昵称
	 */
	private String mNickName;

	/**
	 * 轮询大厅刷新
	 */
	private Handler mHandler;
	private Handler pollHandler;

	/**
	 * Public static copy of the last comment text submitted through addComment.
	 */
	public static String chatContent;
	/**
	 * Receives a message whose what is an item count and whose arg1 is the request kind, and
	 * updates the footer and paging tag from it.
	 */
	private Handler lvDiscussionHandler;
	/**
	 * Join-state values written with GlobalInfo.setJoinDiscuss and compared with getJoinDiscuss
	 * throughout the class.
	 */
	private static int ENTER = 0;
	private static int EXIT = 1;
	private static final int JOIN_DISCUSS = 1;
	private static final int CANCEL_DISCUSS = 0;
	private static int refreshCnt = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HandlerParamsConfig.HANDLER_REQUEST_ENTER_OR_EXIT_SUCCESS:
				// arg1 0 stores the chat id and poll frequency and loads page 1. While the screen
				// is in front the poll is scheduled, even when no DiscussionBean arrived, in place
				// of any poll already waiting.
				if (msg.arg1 == 0) {
					// The ENTER state is stored before the null check, so it is recorded even when
					// the result carries no DiscussionBean.
					GlobalInfo.setJoinDiscuss(DiscussionActivity.this, ENTER);
					DiscussionBean mDiscussionBean = (DiscussionBean) msg.obj;
					if (mDiscussionBean != null) {
						chat_id = mDiscussionBean.chat_id;
						GlobalInfo.setChatId(mContext, chat_id);
						GlobalInfo.setPollFre(mContext,
								mDiscussionBean.frequency);
						HomePageHttpHelper.RequestDiscussList(handler, chat_id,
								1, MaxCount, 11,
								"", 1);
						mNotiyTextView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						add.setImageResource(R.drawable.btn_exit_selector);

					}
					if (isInDiscussion) {
						pollHandler.removeMessages(0);
						pollHandler.sendMessageDelayed(
								Message.obtain(pollHandler, 0),
								GlobalInfo.getPollFre(mContext) * 1000);
					}

				} else if (msg.arg1 == 1) {
					GlobalInfo.setJoinDiscuss(DiscussionActivity.this, EXIT);
					add.setImageResource(R.drawable.btn_enter_selector);
				}

				break;

			case HandlerParamsConfig.HANDLER_REQUEST_DISCUSSION_GROUP_SUCCESS:
				// arg1 1 covers pull-to-refresh, poll and first-page results, and arg1 2 covers
				// load-more pages. The size goes on as message.what and arg1 is copied so the list
				// handler knows whether to close the refresh header.
				if (msg.arg1 == 1) {
					mChatList = (List<ChatBean>) msg.obj;
					if (mChatList != null) {
						Message message = new Message();
						message.what = mChatList.size();
						message.arg1 = msg.arg1;
						// Only results with arg2 1 are merged into the adapter and the
						// application-wide list, whose first item's id the poll sends next. Other
						// results still reach lvDiscussionHandler so the loading state ends.
						if (msg.arg2 == 1) {
							mDiscussadapter.setRefreshMoreData(mChatList);
							mBaseApplication.setChatList(mChatList);
						}
						lvDiscussionHandler.sendMessage(message);
					}
				} else if (msg.arg1 == 2) {
					mChatList = (List<ChatBean>) msg.obj;
					if (mChatList != null) {
						Message message = new Message();
						message.what = mChatList.size();
						message.arg1 = msg.arg1;
						mDiscussadapter.setLoadMoreData(mChatList);
						lvDiscussionHandler.sendMessage(message);
					}
				}
				break;

			// The comment was accepted, so the only response is a success tip.
			case HandlerParamsConfig.HANDLER_REQUEST_ADD_OR_DELETE_SUCCESS:
				Utils.showTips(R.drawable.tips_success,
						R.string.send_comment_success);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_KEYWORD_FILTER_SUCCESS:
				KeywordBean mKeywordBean = (KeywordBean) msg.obj;
				if (mKeywordBean != null) {
					int result_code = mKeywordBean.res_code;
					// res_code 0 means the nickname passed, and only then is the comment field
					// cleared and the comment actually sent. res_code 1 leaves the typed comment in
					// its field and shows a warning.
					if (result_code == 0) {
						comment.setText("");
						HomePageHttpHelper.RequestDelOrAddComent(handler,
								mComment, mNickName, 1);

					} else if (result_code == 1) {
						keyword.setText("您的昵称包含敏感词");
					}

				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discussion_group);
		mContext = this;
		mBaseApplication = BaseApplication.getInstance();
		keyword = (TextView) findViewById(R.id.keyword);
		back = (ImageView) findViewById(R.id.back);
		add = (ImageView) findViewById(R.id.add);
		nickName = (EditText) findViewById(R.id.nickname);
		comment = (EditText) findViewById(R.id.comment);
		addComment = (TextView) findViewById(R.id.addComment);
		pageIndex = (TextView) findViewById(R.id.pageIndex);
		mNotiyTextView = (TextView) findViewById(R.id.notiy_text);
		mListView = (PullToRefreshListView) findViewById(R.id.xListView);
		// mChatList is still null here. Items reach the adapter later through setRefreshMoreData
		// and setLoadMoreData.
		mDiscussadapter = new DiscussionAdapter(this, mChatList);
		mListView_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		mListView_foot_more = (TextView) mListView_footer
				.findViewById(R.id.listview_foot_more);
		mListView_foot_progress = (ProgressBar) mListView_footer
				.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter because older Android versions reject
		// addFooterView after an adapter is set.
		mListView.addFooterView(mListView_footer);
		mListView.setAdapter(mDiscussadapter);
		initUI();
		// Builds lvDiscussionHandler before any request is sent, because handler forwards list
		// results to it.
		initFrameListViewData();
		listViewRefreshListener();
		// When the launching intent has extras, an analytics event is logged and the parcelable
		// "push_msg" and the int "request_id" are passed to PushNotification.doPushMsg.
		// Bundle.getInt yields 0 when the key is absent.
		if (this.getIntent().getExtras() != null) {
			MobclickAgent.onEvent(mContext, "tlts21");
			Behavior.setRequest(mBaseApplication, "tlts21", null,
					Utils.getVersion(this), null, null, null, null);
			PushMessage pushMeassage = this.getIntent().getExtras()
					.getParcelable("push_msg");
			int requestID = this.getIntent().getExtras()
					.getInt("request_id");
			PushNotification.doPushMsg(mContext, pushMeassage, requestID);
		}

		comment.addTextChangedListener(mTextWatcher);
		// Puts the cursor at the end of any existing text.
		comment.setSelection(comment.length());

		nickName.addTextChangedListener(nTextWatcher);
		nickName.setSelection(nickName.length());

		mHandler = new Handler();

		back.setOnClickListener(this);
		add.setOnClickListener(this);
		addComment.setOnClickListener(this);
		// Shows the initial weighted length of the comment field, which is 0 when it is empty.
		setLeftCount();
		pollHandler = pollHandler();
		// Only a user bound through either account who was already joined gets the list shown, an
		// enter-or-exit query sent and the first poll scheduled here.
		if (GlobalInfo.getBindSina(mContext) == 1
				|| GlobalInfo.getBindTianYi(mContext) == 1) {
			Log.e("hwm", "GlobalInfo.getJoinDiscuss(mContext)="
					+ GlobalInfo.getJoinDiscuss(mContext));
			if (GlobalInfo.getJoinDiscuss(mContext) == ENTER) {
				mNotiyTextView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				HomePageHttpHelper.RequestChat(handler, null);
				// The delay is the stored frequency in seconds times 1000. For example, a
				// frequency of 10 gives 10000 ms. A later enter result removes this pending poll
				// and schedules a new one.
				pollHandler.sendMessageDelayed(
						Message.obtain(pollHandler, 0),
						GlobalInfo.getPollFre(mContext) * 1000);
			}
		}
	}

	private void initFrameListViewData() {

		// Binds the list, adapter, footer views and page size into one handler closure.
		lvDiscussionHandler = getLvHandler(mListView, mDiscussadapter,
				mListView_foot_more, mListView_foot_progress, MaxCount);

	}

	/**
	 * listView下拉刷新监听
	 */
	private void listViewRefreshListener() {
		// Scroll events are forwarded to PullToRefreshListView first so its own pull tracking
		// keeps working.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mListView.onScrollStateChanged(view, scrollState);
				// Paging stays off while the user is not joined or no data has arrived.
				if (GlobalInfo.getJoinDiscuss(DiscussionActivity.this) == EXIT) {
					return;
				}
				if (mChatList == null || mChatList.isEmpty()) {
					return;
				}
				if (mChatList != null && !mChatList.isEmpty()) {
					// 数据填充在listview中。确定是否需要添加更多区域
					boolean scrollEnd = false;
					try {
						Log.e("hwm",
								"view.getPositionForView(mListView_footer)="
										+ view.getPositionForView(mListView_footer));
						Log.e("hwm", "view.getLastVisiblePosition()="
								+ view.getLastVisiblePosition());
						// The user has reached the bottom when the footer row is the last visible
						// position. Any exception while checking counts as not at the end.
						if (view.getPositionForView(mListView_footer) == view
								.getLastVisiblePosition()) {
							scrollEnd = true;
						}
					} catch (Exception ex) {
						scrollEnd = false;
					}
					// 以为异步的加载中/全部加载，不再管数据是否满一页，让开发者自己取去处理这些变化
					int lvDataState = Utils.toInt(mListView.getTag());
					if (scrollEnd && lvDataState == 1) {
						mListView.setTag(2);
						mListView_foot_more.setText(R.string.load_ing);
						mListView_foot_progress.setVisibility(View.VISIBLE);

						// The next page is derived from how many rows the adapter holds. For
						// example, 40 rows give 40/20+1 = 3, and 45 rows also give 3. This local
						// variable hides the pageIndex TextView field.
						int pageIndex = mDiscussadapter.getCount()
								/ MaxCount + 1;

						Log.e("hwm", "pageIndex=" + pageIndex);

						// The last argument is 2 here and 1 in the refresh and poll calls, and
						// handler treats arg1 2 as a page to append.
						HomePageHttpHelper.RequestDiscussList(handler, chat_id,
								pageIndex, MaxCount,
								11, "", 2);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With nothing loaded, the header is closed at once so it does not keep spinning.
				if (mChatList == null || mChatList.isEmpty()) {
					mListView.onRefreshComplete();
					return;
				}

				if (GlobalInfo.getJoinDiscuss(DiscussionActivity.this) == ENTER) {
					// Passes the id of the first item of mChatList, the last list received. When
					// the user is not joined, the refresh is just closed.
					HomePageHttpHelper.RequestDiscussList(handler, chat_id, 1,
							MaxCount, 11,
							mChatList.get(0).id, 1);// 下拉时ChatBeans的index值
				} else {
					mListView.onRefreshComplete();
				}

			}
		});
	}

	/**
	 * 根据加载结果更新listView的加载状态
	 * 
	 * @param lv
	 * @param adapter
	 * @param more
	 * @param progress
	 * @param pageSize
	 * @return
	 */
	@SuppressLint("HandlerLeak")
	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		// Example: with pageSize 20, a count of 20 sets tag 1 and shows "load more", and 7 sets
		// tag 3 and shows "full". A count above 20 changes neither tag nor text. A count of -1
		// sets tag 1 so scrolling to the end retries.
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					if (msg.what < pageSize) {
						lv.setTag(3); // 设置完成
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(1); // 设置未完成
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 当请求错误时
					lv.setTag(1);
					more.setText(R.string.load_error);
				}
				// An empty adapter overrides every case above with tag 4, so scroll paging stays
				// off.
				if (adapter.getCount() == 0) {
					lv.setTag(4); // 设置全部加载完成
					more.setText(R.string.load_empty);
				}
				// The footer spinner is hidden for every result, including errors.
				progress.setVisibility(View.GONE);

				Log.e("hwm", "msg.arg1=" + msg.arg1);
				// Poll results also carry arg1 1, so this closes the header and updates its
				// timestamp after each poll as well.
				if (msg.arg1 == 1) {
					// The header text is the update label followed by the current date and time in
					// abbreviated form.
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ DateUtils.formatDateTime(getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL));
				}
			}
		};
	}

	@SuppressLint("HandlerLeak")
	private Handler pollHandler() {
		// Handles only message 0, and each tick schedules the next one. Ticks continue until
		// onPause or the enter result removes pending messages.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 判断网络状态
					if (!NetworkUtils
							.isNetworkAvailable(BaseApplication.getInstance())) {
						Utils.showTips(R.drawable.tips_warning,
								R.string.netReqFail);
					} else {
						// 调用轮询接口
						if (mBaseApplication.getChatList() != null
								&& !mBaseApplication.getChatList().isEmpty()
								&& mBaseApplication.getChatList().get(0).id != null) {
							HomePageHttpHelper.RequestDiscussList(handler,
									chat_id, 1, MaxCount,
									11,
									mBaseApplication.getChatList().get(0).id,
									1);// 下拉时ChatBeans的index值
						} else {
							HomePageHttpHelper
									.RequestDiscussList(handler, chat_id, 1,
											MaxCount,
											11,
											"", 1);
						}
					}
					// The poll reschedules itself, also after an offline tick.
					pollHandler.sendMessageDelayed(
							Message.obtain(pollHandler, 0),
							GlobalInfo.getPollFre(mContext) * 1000);
					break;
				}
			}
		};
	}

	/**
	 * Sets the button icon from the stored join state: the exit icon while joined, the enter icon
	 * otherwise.
	 */
	public void initUI() {
		if (GlobalInfo.getJoinDiscuss(this) == ENTER) {
			add.setImageResource(R.drawable.btn_exit_selector);
		} else if (GlobalInfo.getJoinDiscuss(this) == EXIT) {
			add.setImageResource(R.drawable.btn_enter_selector);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.add:
			// A bound user toggles membership here. Anyone else is sent to LoginActivity and
			// handled again in onActivityResult.
			if (GlobalInfo.getBindSina(mContext) == 1
					|| GlobalInfo.getBindTianYi(mContext) == 1) {
				Log.e("hwm",
						"GlobalInfo.getJoinDiscuss(DiscussionActivity.this)="
								+ GlobalInfo.getJoinDiscuss(this));
				if (GlobalInfo.getJoinDiscuss(this) == ENTER) {
					MobclickAgent.onEvent(mContext, "tl03"); // 退出讨论
					Behavior.setRequest(mBaseApplication, "tl03", null,
							Utils.getVersion(this), null, null, null, null);
					// The icon changes before the server answers. The stored join state changes
					// only when the enter-or-exit result arrives.
					add.setImageResource(R.drawable.btn_enter_selector);
					HomePageHttpHelper.RequestChat(handler, "2");
				} else if (GlobalInfo.getJoinDiscuss(this) == EXIT) {
					MobclickAgent.onEvent(mContext, "tl02"); // 加入讨论
					Behavior.setRequest(mBaseApplication, "tl02", null,
							Utils.getVersion(this), null, null, null, null);
					mNotiyTextView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					add.setImageResource(R.drawable.btn_exit_selector);
					HomePageHttpHelper.RequestChat(handler, "1");
				}
			} else {
				IntentUtils.goActivityForResult(this, LoginActivity.class,
						REQUEST_LOGIN_SUCCESS);
			}
			break;
		case R.id.addComment:

			// Posting is refused with a tip unless the stored state is ENTER.
			if (GlobalInfo.getJoinDiscuss(this) == ENTER) {
				mNickName = nickName.getText().toString();
				mComment = comment.getText().toString();

				if (!NetworkUtils.isNetworkAvailable(this)) {
					Utils.showTips(R.drawable.tips_warning,
							R.string.netReqFail);
					return;
				}
				// The four branches cover every combination of empty and non-empty comment and
				// nickname.
				if (!TextUtils.isEmpty(mComment)
						&& !TextUtils.isEmpty(mNickName)) {
					// The comment field is cleared once the nickname check passes. The
					// text is kept in mComment and chatContent.
					chatContent = mComment;
					// Posting is two steps: the nickname is checked first, and the comment request
					// is sent from the keyword filter result.
					HomePageHttpHelper.RequestKeyWord(handler, mNickName);
				} else if (TextUtils.isEmpty(mComment)
						&& !TextUtils.isEmpty(mNickName)) {
					Utils.showTips(R.drawable.tips_warning,
							R.string.error_input_comment);
				} else if (TextUtils.isEmpty(mNickName)
						&& !TextUtils.isEmpty(mComment)) {
					Utils.showTips(R.drawable.tips_warning,
							R.string.error_input_nickname);

				} else if (TextUtils.isEmpty(mNickName)
						&& TextUtils.isEmpty(mComment)) {
					Utils.showTips(R.drawable.tips_warning,
							R.string.error_input_comment_nickname);
				}

			} else {
				Utils.showTips(R.drawable.tips_warning,
						R.string.no_join_discuss);
			}

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_LOGIN_SUCCESS:
			if (GlobalInfo.getBindSina(mContext) == 1
					|| GlobalInfo.getBindTianYi(mContext) == 1) {
				add.setImageResource(R.drawable.btn_exit_selector);
				HomePageHttpHelper.RequestChat(handler, "1");
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks for the enter-or-exit state every time the screen comes to front. Its arg1 0 result
		// is what reschedules polling.
		HomePageHttpHelper.RequestChat(handler, null);
		isInDiscussion = true;
		Log.i("tag", " onResume isInDiscussion  :" + isInDiscussion);
		PushNotification.ChatNum = 0;
		// Setting the stored chat name fires nTextWatcher, which resets the hint and recounts.
		if (!TextUtils.isEmpty(GlobalInfo.getChatName(mContext))) {
			nickName.setText(GlobalInfo.getChatName(mContext));
		}

		MobclickAgent.onPageStart("DiscussionActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		isInDiscussion = false;
		Log.i("tag", " onPause isInDiscussion  :" + isInDiscussion);
		// Stops polling while the screen is not in front. onResume does not restart it directly;
		// only a later enter-or-exit result does.
		pollHandler.removeMessages(0);
		MobclickAgent.onPageEnd("DiscussionActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 限制EditText的输入字数为140
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			editStart = comment.getSelectionStart();
			editEnd = comment.getSelectionEnd();
			// The watcher detaches itself while deleting so its own edits do not call
			// afterTextChanged again.
			comment.removeTextChangedListener(mTextWatcher);

			while (calculateLength(s.toString()) > MAX_COUNT) {
				// Each pass removes one character before the cursor and moves the saved cursor
				// back, until the weight fits.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
				Toast.makeText(DiscussionActivity.this,
						"你输入评论字数已经超过了限制！", Toast.LENGTH_SHORT).show();
			}
			// Restores the cursor to where the trimmed text now ends.
			comment.setSelection(editStart);
			comment.addTextChangedListener(mTextWatcher);

			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	@Override
	public void onBackPressed() {
		// The default back action finishes this activity, and MainActivity is then started
		// explicitly.
		super.onBackPressed();
		IntentUtils.goActivity(this, MainActivity.class);
	}

	/**
	 * Applies the same trimming as the comment watcher with the nickname limit MAX_NUM. Its
	 * setLeftCount call still shows the comment field's count.
	 */
	private TextWatcher nTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			editStart = nickName.getSelectionStart();
			editEnd = nickName.getSelectionEnd();
			nickName.removeTextChangedListener(nTextWatcher);
			// Resets the hint on every nickname edit. This replaces the sensitive-word warning
			// that the keyword filter result writes into the same view.
			keyword.setText("请文明用语");
			while (calculateLength(s.toString()) > MAX_NUM) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
				Toast.makeText(DiscussionActivity.this,
						"你输入的昵称字数已经超过了限制！", Toast.LENGTH_SHORT).show();
			}
			nickName.setSelection(editStart);
			nickName.addTextChangedListener(nTextWatcher);

			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	/**
	 * 获取用户输入的分享内容字数
	 * 
	 * @param c
	 * @return
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int code = c.charAt(i);
			if (code > 0 && code < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 刷新评论内容区已输入字数
	 */
	private void setLeftCount() {
		// Writes the comment's weighted length, not the nickname's, into the pageIndex view.
		pageIndex.setText(String.valueOf(getInputCount()));
	}

	/**
	 * 获取用户输入的分享内容字数
	 * 
	 * @return
	 */
	private long getInputCount() {
		// Always measures the comment field, whichever watcher calls it.
		return calculateLength(comment.getText().toString());
	}

}
