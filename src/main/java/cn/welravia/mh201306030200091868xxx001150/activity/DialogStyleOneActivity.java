/*
 * Shows an order confirmation dialog built from intent extras. On confirm it records the click,
 * hands an order payload to MCRegistration, then polls order authentication through one
 * main-thread Handler. onCreate fills the views from the extras, and onClick sends behavior codes
 * chosen by order_From. When GlobalInfo reports no purchase, onClick starts the order and calls
 * DinGouCheck, which posts what 44 to request authentication. Case 6 either schedules another 44
 * after two seconds or, on success, requests welcome images and broadcasts REQUEST_CONTENT_ACTION.
 * A receiver registered in onResume and removed in onPause listens for that same action.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.bean.AuthenticationBean;
import cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.WelcomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.Behavior;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.ffcs.android.mc.MCRegistration;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initial the dialog layout & view element, resource
 * 
 */
public class DialogStyleOneActivity extends Activity implements View.OnClickListener{
	/**
	 * Action of the order-result broadcast: handler case 6 sends it with result 1, limited to this
	 * package, and MyBroadcastReciver listens for it.
	 */
	public static final String REQUEST_CONTENT_ACTION = "cn.welravia.mh201306030200091868xxx001150.REQUEST_CONTENT_ACTION";

	private TextView order;
	private TextView negative;
	private TextView user;
	private String custom_state;
	private MyBroadcastReciver reciver;
	public LoadingDialog loading;
	/**
	 * Counts authentication retries after failed results; it goes back to 0 only when the retry
	 * limit is reached.
	 */
	private int authCount;
	private TextView state;
	private int stateValue;
	private BaseApplication mBaseApplication;
	
	private TextView episodeName;
	private TextView price;
	private TextView btn_custom;

	private String appId;
	private String mPrice;
	
	private String goodname; 
	private String goodsn;
	private int num; 
	private String secretKey; 
	private String extention;

	/**
	 * onClick also handles the values 4 and 5; any other value records no behavior event, but both
	 * buttons still work.
	 */
	private int order_From;//1为普通订购框，2为预定点击订购，3为预定鉴权

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_dialog_one);
		
		loading = new LoadingDialog(this,"努力请求信息中..");
		
		mBaseApplication = BaseApplication.getInstance();
		Bundle bundle = getIntent().getExtras();
		custom_state = bundle.getString("custom_state");
		stateValue = bundle.getInt("stateValue");
		appId = bundle.getString("appId");
		mPrice = bundle.getString("price");
		
		goodname=bundle.getString("episode_name");
		goodsn=bundle.getString("goodsn");
		num=bundle.getInt("num");
		secretKey=bundle.getString("secretKey");
		extention=bundle.getString("extention");
		order_From = bundle.getInt("order_From");
		
		user = (TextView)findViewById(R.id.user);
		btn_custom = (TextView) findViewById(R.id.btn_custom);
		order = (TextView)findViewById(R.id.order);
		negative = (TextView)findViewById(R.id.negative);
		
		episodeName = (TextView)findViewById(R.id.episode_name);
		price = (TextView)findViewById(R.id.price);

		state = (TextView)findViewById(R.id.state);
		// When the bound-account flag is 1 the state text is hidden.
		if (GlobalInfo.getBindTianYi(this) == 1) {
			state.setVisibility(View.GONE);
		}

		episodeName.setText(getString(R.string.app_name));
		price.setText(mPrice);
		btn_custom.setText(custom_state);

		//下划线状态
		btn_custom.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 		
		
		btn_custom.setOnClickListener(this);
		order.setOnClickListener(this);
		negative.setOnClickListener(this);
		if(GlobalInfo.getChatName(this) != null){
			user.setText(GlobalInfo.getChatName(this));//显示昵称
		}

		// This runs after setText(custom_state), so a missing custom_state extra leaves the link
		// showing the login text instead of nothing.
		if (custom_state == null) {
			btn_custom.setText("登陆");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is built on each resume because onPause unregisters the previous one; the
		// two calls must stay paired, or unregisterReceiver throws IllegalArgumentException.
		reciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(REQUEST_CONTENT_ACTION);
		registerReceiver(reciver, intentFilter);
		
		//统计页面跳转
		MobclickAgent.onPageStart("DialogStyleOneActivity");
	}

	//-----------------------------------MyBroadcastReciver广播类-------------------------------------
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent.getAction().equals(REQUEST_CONTENT_ACTION)) {
				Log.i("tag","Get In this ");
				intent.getIntExtra("result", 0);
			}
		}
	}

	//----------------------------------按钮响应--------------------------------------------
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Cancel records a behavior code picked by order_From (order_From 3 gives dg33, for
		// example) and closes the dialog whether or not a code was sent.
		case R.id.negative:
			if (order_From == 1) {//普通订购框点击取消按钮
				Behavior.setRequest(mBaseApplication, "dg03", null, Utils.getVersion(this), null, null, null, null);
			} else if (order_From == 2) {//预定点击订购
				Behavior.setRequest(mBaseApplication, "dg13", null, Utils.getVersion(this), null, null, null, null);
			} else if (order_From == 4) {//优惠
				Behavior.setRequest(mBaseApplication, "dg23", null, Utils.getVersion(this), null, null, null, null);
			} else if (order_From == 3) {//预定鉴权
				Behavior.setRequest(mBaseApplication, "dg33", null, Utils.getVersion(this), null, null, null, null);
			} else if (order_From == 5) {//续约
				Behavior.setRequest(mBaseApplication, "dg43", null, Utils.getVersion(this), null, null, null, null);
			}
			
			finish();
			break;
		case R.id.order:
			//订购确定按钮
			if (order_From == 1) {//普通订购框点击确定订阅按钮
				MobclickAgent.onEvent(DialogStyleOneActivity.this, "dg02");
				Behavior.setRequest(mBaseApplication, "dg02", "dg01", Utils.getVersion(this), null, null, null, null);
			} else if (order_From == 2) {//预定点击订购
				MobclickAgent.onEvent(DialogStyleOneActivity.this, "dg12");
				Behavior.setRequest(mBaseApplication, "dg12", "dg11", Utils.getVersion(this), null, null, null, null);
			} else if (order_From == 4) {//优惠
				MobclickAgent.onEvent(DialogStyleOneActivity.this, "dg22");
				Behavior.setRequest(mBaseApplication, "dg22", "dg21", Utils.getVersion(this), null, null, null, null);
			} else if (order_From == 3) {//预定鉴权
				MobclickAgent.onEvent(DialogStyleOneActivity.this, "dg32");
				Behavior.setRequest(mBaseApplication, "dg32", "dg31", Utils.getVersion(this), null, null, null, null);
			} else if (order_From == 5) {//续约
				MobclickAgent.onEvent(DialogStyleOneActivity.this, "dg42");
				Behavior.setRequest(mBaseApplication, "dg42", "dg41", Utils.getVersion(this), null, null, null, null);
			}
			
			
			
			//未订购时才发起订购，否则提示已订购
			if(GlobalInfo.getBuy(this) == 0){
				Log.i("DingGouTag", "开始订购！");

				// The extention value is joined to the application's access token by a hyphen, so
				// extention x and token t give x-t, and a null extention gives null-t.
				ContentValues data = new ContentValues();
				data.put("appId", appId);
				data.put("price", mPrice);

				data.put("goodname", goodname);
				data.put("goodsn", goodsn);
				data.put("num", num);
				data.put("secretKey", secretKey);
				data.put("extention", extention+"-"+BaseApplication.getInstance().mAccessToekn);

				// Gson serializes ContentValues by its fields, so the key/value map sits under
				// "mValues" on older hosts and under "mMap" from Android 11 on.
				Gson gson = new Gson();
				String str = gson.toJson(data);
				try {
					JSONObject jsonObject = new JSONObject(str);
					// Only the inner map is handed to MCRegistration, as JSON text. A
					// JSONException skips that hand-off, but DinGouCheck below still runs.
					String json = jsonObject.getString(jsonObject.has("mValues") ? "mValues" : "mMap");
					System.out.println("data.toString() ===>>> "+json);
					MCRegistration mc = new  MCRegistration();
					mc.commonBussinessFunction(DialogStyleOneActivity.this, 2, null, null, json);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				DinGouCheck();
				
			}else{
				Utils.showTips(R.drawable.tips_success,R.string.isBuy);
			}
			break;
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity. The request helpers get this handler, and the what codes below drive the order
	 * flow.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			//订购鉴权结果
			case 6:
				// arg2 is forwarded unchanged as the button value of the image request on success.
				int whichButton = msg.arg2;
				AuthenticationBean mAuthenticationBean = (AuthenticationBean)msg.obj;
				int resultcode = mAuthenticationBean.resultcode;
				// A result code of -1 is a failed authentication. Because authCount starts at 0,
				// the check allows 16 delayed retries (counts 0 to 15). The 17th consecutive
				// failure resets the counter, closes the loading dialog and finishes with a
				// failure tip.
				if (-1 == resultcode) {
					//鉴权未通过时每2秒重试一次，超过次数则提示订购失败
					if(authCount <= 15){
						authCount++;
						Message message = handler.obtainMessage();
						message.what = 44;
						handler.sendMessageDelayed(message, 2000L);
					}else{
						authCount = 0;
						if (loading.isShowing()) {
							loading.dismiss();
						}
						Tofinish();
						Utils.showTips(R.drawable.tips_success,R.string.BuyFail);
					}
				} else {
					Log.i("DingGouTag","鉴权订购成功！");
					//直接请求首页图片
					WelcomePageHttpHelper.RequestImageUrl(handler, "0", "1", whichButton, 0);

					//订购成功后的广播
					Intent intent = new Intent("cn.welravia.mh201306030200091868xxx001150.REQUEST_CONTENT_ACTION");
					// setPackage keeps the broadcast inside this app, where the receiver
					// registered in onResume picks it up while this dialog is in front.
					intent.setPackage(getPackageName());
					intent.putExtra("result", 1);
					sendBroadcast(intent);
					Log.i("tag","发送订购广播！");
				}

				break;
			//判断是否拿到所有图片
			case 7:
				// While GlobalInfo says not all images are present, authentication is requested
				// again after two seconds through what 44; once the flag changes, nothing more is
				// scheduled here.
				if(GlobalInfo.getIsAllImg(DialogStyleOneActivity.this) == 0) {
					Message messageAuth = handler.obtainMessage();
					messageAuth.what = 44;
					handler.sendMessageDelayed(messageAuth, 2000L);
				}
				break;
			//发起订购鉴权
			case 44:
				// This handler is passed along for the reply, and case 6 reads that reply as an
				// AuthenticationBean.
				HomePageHttpHelper.RequestAuthentication(handler,"",-1, -1, 0);
				break;
				
			// On order success the loading dialog and this activity close; order_From 5 also
			// broadcasts com.offprint.url within the package.
			case 22:
				if(loading.isShowing()){
					Log.i("tag3"," BroadcastReceiver dinggou loading dismiss");
					loading.dismiss();
				}
				Utils.showTips(R.drawable.tips_success,R.string.BuySuccess);
				if (order_From == 5) {//缓存页发起的订购：通知缓存页继续缓存
					sendBroadcast(new Intent("com.offprint.url").setPackage(getPackageName()));
				}
				finish();
				break;

			// Only closes the loading dialog; the activity stays open.
			case 23:
				if(loading.isShowing()){
					loading.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 订购鉴权
	 */
	private void DinGouCheck(){
		// what 44 is sent without delay, so the first authentication request starts at once. The
		// loading dialog stays up until case 6 gives up or case 22 or 23 dismisses it.
		Message msg = handler.obtainMessage();
		msg.what = 44;
		handler.sendMessage(msg);

		Log.i("tag3"," dinggou loading show");
		loading.show();
	}

	private void Tofinish(){
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors the registerReceiver call in onResume.
		unregisterReceiver(reciver);
		//统计页面跳转
		MobclickAgent.onPageEnd("DialogStyleOneActivity");
	}
}
