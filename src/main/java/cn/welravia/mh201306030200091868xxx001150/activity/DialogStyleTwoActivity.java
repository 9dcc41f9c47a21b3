/*
 * Shows an intermediate dialog that, on confirm, opens DialogStyleOneActivity with this activity's
 * own intent extras and closes itself. Every extra DialogStyleOneActivity reads must therefore
 * already be in the intent that starts this one.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.welravia.mh201306030200091868xxx001150.R;

public class DialogStyleTwoActivity extends Activity implements View.OnClickListener{
	
	private TextView order;
	private TextView negative;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_dialog_two);
		bundle = getIntent().getExtras();
        // The fields are bound crosswise to the view ids. onClick dispatches on the clicked view's
        // id, so the order view still opens the next dialog and the negative view cancels.
        negative = (TextView)findViewById(R.id.order);
        order = (TextView)findViewById(R.id.negative);
        negative.setOnClickListener(this);
        order.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		 case R.id.negative:
		   finish();
		   break;
		 case R.id.order:
		           Intent intent = new Intent(DialogStyleTwoActivity.this,DialogStyleOneActivity.class);
		           intent.putExtras(bundle);
		           startActivity(intent);
				   finish();
				   break;
		}
		
	}
	
	
}
