/*
 * Binds two checkboxes and a radio group to values stored through GlobalInfo. Each is loaded from
 * storage, then given a listener that writes every change straight back. The switch-account button
 * opens DialogStyleThreeActivity on top and leaves this screen in place.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;

/**
 * 设置：接收推送消息、仅在WiFi下缓存、阅读方式，切换天翼账号
 */
public class AppSettings extends Activity implements CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
		CheckBox acceptMsg = (CheckBox) findViewById(R.id.accept_msg);
		CheckBox onlyWifi = (CheckBox) findViewById(R.id.only_wifi);
		RadioGroup watchType = (RadioGroup) findViewById(R.id.watch_type);
		// 先显示保存的设置，再监听改动
		acceptMsg.setChecked(GlobalInfo.getAcceptMsg(this));
		onlyWifi.setChecked(GlobalInfo.getOnlyWifi(this));
		// A stored 1 selects portrait; any other stored value shows landscape.
		watchType.check(GlobalInfo.getWatchType(this) == 1 ? R.id.portrait : R.id.landscape);
		acceptMsg.setOnCheckedChangeListener(this);
		onlyWifi.setOnCheckedChangeListener(this);
		watchType.setOnCheckedChangeListener(this);
		findViewById(R.id.switch_account).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only two checkboxes register this listener, so every id other than accept_msg is the
		// WiFi option.
		if (buttonView.getId() == R.id.accept_msg) {
			GlobalInfo.setAcceptMsg(this, isChecked);
		} else {
			GlobalInfo.setOnlyWifi(this, isChecked);
		}
	}

	/**
	 * Any checked id other than portrait, including -1 when the group is cleared, is saved as
	 * landscape.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 0 横屏 1 竖屏
		GlobalInfo.setWatchType(this, checkedId == R.id.portrait ? 1 : 0);
	}

	@Override
	public void onClick(View v) {
		IntentUtils.goActivityNotFinish(this, DialogStyleThreeActivity.class);
	}
}
