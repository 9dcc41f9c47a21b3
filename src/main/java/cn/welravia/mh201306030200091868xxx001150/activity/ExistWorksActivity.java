package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;

public class ExistWorksActivity extends Activity {
}
