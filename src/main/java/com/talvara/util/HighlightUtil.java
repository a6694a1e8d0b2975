package com.talvara.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Colours search words inside a text.
 */
public class HighlightUtil {

    /**
     * Colours every occurrence of keyword in text, ignoring case: ("12 Main Street", "main")
     * colours "Main". An empty keyword colours nothing. Returns null when text is null or empty.
     */
    public static SpannableStringBuilder highlightKeywords(String text, String keyword, int color) {
        if (text == null || text.length() == 0) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (keyword == null || keyword.length() == 0) {
            return builder;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        int start = lowerText.indexOf(lowerKeyword);
        while (start >= 0) {
            int end = start + lowerKeyword.length();
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerKeyword, end);
        }
        return builder;
    }
}
