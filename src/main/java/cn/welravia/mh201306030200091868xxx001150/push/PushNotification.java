/*
 * Builds one system notification per push message, choosing the page it opens by message type and
 * attaching the message and a fresh request id to the intent. doPushMsg takes that id back to
 * cancel the notification and, for WAP messages with a URL, opens it in the browser. ChatNum
 * counts discussion messages shown while the discussion page is not open.
 */
package cn.welravia.mh201306030200091868xxx001150.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.welravia.mh201306030200091868xxx001150.activity.DiscussionActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.RecommendationActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.PushMessage;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

/**
 * 推送消息的通知；点击通知打开处理该类消息的页面
 */
public class PushNotification {
	/** 讨论组未看的消息数，进入讨论组时清零 */
	public static int ChatNum = 0;

	/**
	 * Seeded from the clock in seconds and raised by one per message. It serves as both the
	 * notification id and the PendingIntent request code, so each notification keeps its own
	 * extras instead of FLAG_UPDATE_CURRENT overwriting an earlier one's.
	 */
	private static int lastID = (int) (System.currentTimeMillis() / 1000);

	public static void showNotification(Context context, PushMessage msg) {
		int requestID = ++lastID;
		Intent intent;
		if (msg.msgType == PushMessage.MSG_TYPE_CARTOON) {
			// 动漫消息：到首页；本地有这一集时鉴权后看这一集（type 3），否则只到首页（type 1）
			int index = DBManager.getInstance(context).getPageIndex(msg.contentid);
			intent = new Intent(context, MainActivity.class);
			// A positive index means the episode is in the local table, e.g. 5 gives type 3 with
			// index 5; 0 or less gives type 1.
			intent.putExtra("type", index > 0 ? 3 : 1);
			intent.putExtra("index", index);
		} else if (msg.msgType == PushMessage.MSG_TYPE_ACTIVITY) {
			// 讨论组消息：正在看讨论组时不提示
			if (DiscussionActivity.isInDiscussion) {
				// Skipped entirely: no notification and no increase in the count.
				return;
			}
			ChatNum++;
			intent = new Intent(context, DiscussionActivity.class);
		} else if (msg.msgType == PushMessage.MSG_TYPE_APP) {
			intent = new Intent(context, RecommendationActivity.class);
		} else {
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("type", 2);
		}
		intent.putExtra("push_msg", msg);
		intent.putExtra("request_id", requestID);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Needed from API 26; creating an existing channel id again does not add a second
			// channel.
			nm.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		} else {
			builder = new Notification.Builder(context);
		}
		// Android 12 and later require an explicit mutability flag on a PendingIntent, hence
		// FLAG_IMMUTABLE.
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.title)
				.setContentText(msg.content)
				.setTicker(msg.title)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, requestID, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (msg.msgType == PushMessage.MSG_TYPE_ACTIVITY) {
			builder.setNumber(ChatNum);
		}
		nm.notify(requestID, builder.build());
	}

	/** 打开了推送消息：清除它的通知，WAP 消息用浏览器打开链接 */
	public static void doPushMsg(Context context, PushMessage msg, int requestID) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(requestID);
		if (msg != null && msg.msgType == PushMessage.MSG_TYPE_WAP && !TextUtils.isEmpty(msg.url)) {
			Utils.browseToDownLoad(context, msg.url);
		}
	}
}
