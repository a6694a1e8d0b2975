package com.talvara.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 监听光标位置的EditText
 * With a topic tag set, the text starts with the tag and a space; the cursor and selection are
 * kept behind that part so the tag cannot be typed into.
 */
public class SelectionListenerEditText extends AppCompatEditText {

    private String topicTag;

    public SelectionListenerEditText(Context context) {
        super(context);
    }

    public SelectionListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopicTag(String topicTag) {
        this.topicTag = topicTag;
        setSelection(getText().length());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (TextUtils.isEmpty(topicTag)) {
            return;
        }
        // The tag and the space after it, e.g. 5 for "#abc".
        int guard = Math.min(topicTag.length() + 1, getText().length());
        if (selStart < guard || selEnd < guard) {
            setSelection(Math.max(selStart, guard), Math.max(selEnd, guard));
        }
    }
}
