/*
 * Abstract base for fragment activities that hides the window title and keeps the activity itself
 * as its context, with adapter and pager fields for subclasses to fill.
 */
package cn.welravia.mh201306030200091868xxx001150.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.welravia.lib.JazzyViewPager.JazzyViewPager;
import cn.welravia.mh201306030200091868xxx001150.adapter.BaseFragmentAdapter;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Context mContext;

    protected BaseFragmentAdapter mAdapter;

    public JazzyViewPager mPager;

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = this;
        super.onCreate(savedInstanceState);
    }
}
