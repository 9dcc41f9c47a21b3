/*
 * Fills a grid once in onCreate with the content list DBManager returns, using ExistWorksAdapter.
 * The list is not reloaded while the screen stays open, and the back button simply finishes the
 * activity.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.adapter.ExistWorksAdapter;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;

/**
 * 作品下线后观看已有章节：数据库里的章节排成格子
 */
public class ExistWorksActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exist_works);
		GridView grid = (GridView) findViewById(R.id.mGridView);
		// Read on the main thread during creation.
		grid.setAdapter(new ExistWorksAdapter(this, DBManager.getInstance(this).getContenList()));
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
