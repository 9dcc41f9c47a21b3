/*
 * A TextView whose constructors always set end truncation.
 */
package cn.welravia.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** 超出行数时末尾显示省略号的 TextView */
public class TextViewEllipse extends TextView {

	public TextViewEllipse(Context context) {
		this(context, null);
	}

	public TextViewEllipse(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ellipsis only appears when a line limit such as maxLines is also set.
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
