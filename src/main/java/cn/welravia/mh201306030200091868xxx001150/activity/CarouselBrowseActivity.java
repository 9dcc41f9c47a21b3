/*
 * Shows, without a title bar, a single WebView that loads the string extra "URL" once in onCreate.
 * Each launch shows exactly the address its caller passed.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.welravia.mh201306030200091868xxx001150.R;

/**
 * 轮播图的活动页：在 WebView 里打开 extra "URL" 的地址
 */
public class CarouselBrowseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carousel_browse);
		WebView web = (WebView) findViewById(R.id.web);
		// 页内的链接也在这里打开
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("URL"));
	}
}
