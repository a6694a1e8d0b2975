package com.talvara.hashtag;

import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A tapable '#' tag drawn in one colour without underline. A tap hands the tag's text, '#'
 * included, to the callback.
 */
public class HashTagSpan extends ClickableSpan {

    public interface Callback {
        void onHashTagClicked(String hashTag);
    }

    private final int color;
    private final Callback callback;

    public HashTagSpan(int color, Callback callback) {
        this.color = color;
        this.callback = callback;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        CharSequence text = ((TextView) widget).getText();
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        int start = spanned.getSpanStart(this);
        int end = spanned.getSpanEnd(this);
        // A span that was removed from the text has no position.
        if (start < 0 || end < start) {
            return;
        }
        callback.onHashTagClicked(spanned.subSequence(start, end).toString());
    }
}
