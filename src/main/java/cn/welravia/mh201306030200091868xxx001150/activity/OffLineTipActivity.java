/*
 * Shows a titleless dialog-style screen with the text passed in the "notice" extra and closes it
 * when the positive button is tapped.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.welravia.mh201306030200091868xxx001150.R;

public class OffLineTipActivity extends Activity implements View.OnClickListener {
	private TextView notice, positive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_tip);
		notice = (TextView) findViewById(R.id.notice);
		positive = (TextView) findViewById(R.id.postive);
		positive.setOnClickListener(this);

		// The launching intent must carry extras, because getExtras() returning null would throw
		// here.
		notice.setText(getIntent().getExtras().getString("notice"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postive:
			finish();
			break;

		default:
			break;
		}
	}

}
