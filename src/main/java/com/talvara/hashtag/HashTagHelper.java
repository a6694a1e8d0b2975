/*
 * Colours '#'-prefixed words in one TextView and, when a click listener is given, makes them
 * clickable. Creator.create builds the helper, and attach binds it to one view: it forces a
 * spannable buffer, installs a TextWatcher and highlights the current text. After that, each text
 * change, and each setTags call, runs refreshSpans, which strips character-style spans and re-runs
 * highlightTags. highlightTags finds tags with findTagEnd and marks them through applySpan. The
 * listener decides the span type, and tags lists words that stay uncoloured.
 */
package com.talvara.hashtag;

import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class HashTagHelper implements HashTagSpan.Callback {

    private final int color;
    private final List<Character> hashChars;
    private TextView textView;
    /**
     * Tags that highlightTags leaves uncoloured, matched by equals; null or empty excludes
     * nothing.
     */
    private List<CharSequence> tags;
    private final OnHashTagClickListener listener;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0)
                refreshSpans(s.toString());
        }
    };


    private HashTagHelper(int color, OnHashTagClickListener listener, char... hashChars) {
        this.color = color;
        this.listener = listener;
        this.hashChars = new ArrayList<>();
        if (hashChars != null) {
            for (char hashChar : hashChars) {
                this.hashChars.add(hashChar);
            }
        }
    }

    /**
     * If a non-empty view is already attached, this re-highlights at once; before attach, the list
     * only takes effect in attach's final highlightTags call.
     */
    public void setTags(List<CharSequence> tags) {
        this.tags = tags;
        if (textView != null) {
            CharSequence text = textView.getText();
           Logger.debug("setSameTags>>>text:"+text);
            if (!StringUtil.isEmpty(text)) {
                refreshSpans(text.toString());
            }
        }

    }

    public void attach(final TextView textView, final boolean ellipsize) {
        // A second attach on the same helper throws, since the watcher and spans belong to the
        // first view.
        if (this.textView != null) throw
                new RuntimeException("TextView is not null. You need to create a unique HashTagHelper for every TextView");
        this.textView = textView;


        this.textView.addTextChangedListener(textWatcher);

        // Re-setting the text as SPANNABLE is what lets refreshSpans and applySpan cast getText()
        // to Spannable.
        this.textView.setText(this.textView.getText(), TextView.BufferType.SPANNABLE);

        if (listener != null) {
            this.textView.setMovementMethod(LinkMovementMethod.getInstance());
            if (ellipsize) {
                try {
                	this.textView.getViewTreeObserver()
							.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									ViewTreeObserver observer  =HashTagHelper.this.textView.getViewTreeObserver();

									// On API 16 and above the listener removes itself after the
									// first layout; below that it stays registered for every
									// layout pass.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
										observer.removeOnGlobalLayoutListener(this);
									}


									// Beyond five lines, the text is cut at the end of the fifth
									// line (index 4), three characters are dropped and "..." is
									// appended. For example, a fifth line ending at offset 120
									// keeps chars 0–116 plus "...", 120 chars in all. That setText
									// also fires the watcher, which re-highlights the shortened
									// text.
									if ( HashTagHelper.this.textView.getLineCount() > 5) {
										int offset = HashTagHelper.this.textView.getLayout().getLineEnd(4);
										String ellipsizedText = HashTagHelper.this.textView.getText().subSequence(0, offset-3) + "...";
										 HashTagHelper.this.textView.setText(ellipsizedText);

									}
								}
							});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A transparent highlight colour hides the background TextView draws while a link is
            // pressed.
            this.textView.setHighlightColor(Color.TRANSPARENT);
        }

        highlightTags(this.textView.getText());
    }


    private void refreshSpans(CharSequence text) {
        Spannable spannable = (Spannable) textView.getText();
        // Every CharacterStyle span within the text length is removed, not only tag spans.
        CharacterStyle[] spans = spannable.getSpans(0, text.length(), CharacterStyle.class);
        for (CharacterStyle span : spans) {
            spannable.removeSpan(span);
        }
        highlightTags(text);
    }

    private void highlightTags(CharSequence text) {
        ArrayList<CharSequence> textTags = new ArrayList();
        // The loop stops before the last character, so a trailing '#' is never a tag, and empty
        // text does no pass. For "hi #shoe #bag", the '#' at 3 gives span [3,8) and i jumps to 8,
        // then the '#' at 9 gives [9,13).
        for (int i = 0; i < text.length() - 1; ) {
            char currentChar = text.charAt(i++);
            if (currentChar == '#') {
                int nexSpecialChar = findTagEnd(text, i - 1);
                int hashChar = i - 1;
                CharSequence textTag = text.subSequence(hashChar, nexSpecialChar);

                // A tag repeated in the same text is coloured only at its first occurrence.
                boolean notExists = true;
                for (CharSequence textTag1 : textTags)
                    if (textTag1.equals(textTag)) {
                        notExists = false;
                        break;
                    }


                if (tags != null && tags.size() > 0) {
                    for (CharSequence existTag : tags) {
                        if (existTag.equals(textTag)) {
                            notExists = false;
                            break;
                        }
                    }
                }


                if (notExists) {
                    textTags.add(textTag);

                    applySpan(color, hashChar, nexSpecialChar);
                }
                // Jumping to the tag's end means a '#' inside a tag, as in "#a#b", stays part of
                // the first tag.
                i = nexSpecialChar;
            }
        }
        textTags.clear();
    }

    // a tag runs from its '#' up to the next space or the end of the text
    private int findTagEnd(CharSequence text, int start) {
        // Only a space ends a tag; tabs, newlines and punctuation stay inside it.
        int end = start + 1;
        while (end < text.length() && text.charAt(end) != ' ')
            end++;
        return end;
    }

    private void applySpan(int color, int start, int end) {
        Spannable spannable = (Spannable) textView.getText();
        // HashTagSpan gets this helper as its callback; without a listener only the colour is
        // applied.
        CharacterStyle span = listener != null ? new HashTagSpan(color, this) : new ForegroundColorSpan(color);
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onHashTagClicked(String hashTag) {
        // applySpan creates HashTagSpan objects, which hold this helper as callback, only when
        // listener is non-null.
        listener.onTagClick(hashTag);
    }

    public interface OnHashTagClickListener {
        void onTagClick(String tag);
    }

    public static final class Creator {
        public static HashTagHelper create(int color, HashTagHelper.OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener, null);
        }
    }
}
