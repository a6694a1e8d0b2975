/*
 * Input filter for Android text fields that rejects any inserted text containing a character from
 * a fixed set of Unicode ranges, and logs each rejection.
 */
package com.talvara.emoji;

import android.text.InputFilter;
import android.text.Spanned;

import com.fenvatec.library.logger.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiFilter implements InputFilter {
    private final Pattern emojiPattern = Pattern
            .compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",Pattern.UNICODE_CASE|Pattern.CASE_INSENSITIVE);

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        Matcher emojiMatcher = emojiPattern.matcher(source);
        // find() scans the whole source, not only start to end, and one match anywhere drops the
        // entire insertion by returning an empty string; otherwise source is returned unchanged.
        if (emojiMatcher.find()) {
            Logger.debug("EmojiFilter","source: "+ source.toString() + " is match.");
            return "";
        }
        return source;
    }
}
