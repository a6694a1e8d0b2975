package com.talvara.view.widget.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * 右上角带角标的FrameLayout
 * The badge is a red rounded mark drawn over the children at the top end corner: a pill with the
 * text in white, or a small dot when the text is empty.
 */
public class BadgeFrameLayout extends FrameLayout {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    /**
     * Text of the badge; null while no badge is shown, "" for a plain dot.
     */
    private String badgeText;
    private final float badgeHeight;
    private final float dotSize;
    private final float textPadding;

    public BadgeFrameLayout(Context context) {
        this(context, null);
    }

    public BadgeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.parseColor("#E53935"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        badgeHeight = dp(16);
        dotSize = dp(8);
        textPadding = dp(4);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows the badge with text, e.g. "5" or "99+"; an empty text shows a dot.
     */
    public void setBadgeText(String text) {
        badgeText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Removes the badge.
     */
    public void clearBadge() {
        badgeText = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (badgeText == null) {
            return;
        }
        float height = TextUtils.isEmpty(badgeText) ? dotSize : badgeHeight;
        float width = TextUtils.isEmpty(badgeText) ? dotSize
                : Math.max(badgeHeight, textPaint.measureText(badgeText) + textPadding * 2);
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float left = rtl ? 0 : getWidth() - width;
        badgeRect.set(left, 0, left + width, height);
        canvas.drawRoundRect(badgeRect, height / 2, height / 2, badgePaint);
        if (!TextUtils.isEmpty(badgeText)) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = badgeRect.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(badgeText, badgeRect.centerX(), baseline, textPaint);
        }
    }
}
