/*
 * Attaches the hashtag helper to a TextView, with the color_ffa900 color and the given click
 * listener, and passes isImage on to attach.
 */
package com.talvara.util;

import android.widget.TextView;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.hashtag.HashTagHelper.Creator;
import com.talvara.hashtag.HashTagHelper.OnHashTagClickListener;

public class TextViewStyler {
	public static void applyTextStyle(TextView textView, OnHashTagClickListener listener,boolean isImage) {
		int color=ResourceUtil.getColor2(R.color.color_ffa900);
		Creator.create(color, listener).attach(textView,isImage);
	}
}
