package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;

import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;

public class PortraitReadComicActivity extends Activity {
	public static LoadingDialog mLoadingDialog;
}
