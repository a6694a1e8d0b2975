package com.talvara.view.widget.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 带红点的TextView
 * While the badge is shown, a red dot is drawn at the top of the end side, in extra end padding
 * made for it, so it shows even when the text is empty.
 */
public class BadgeTextView extends AppCompatTextView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final int dotSpace;
    private boolean badgeShown;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.parseColor("#E53935"));
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // The dot plus a gap of the same size before it.
        dotSpace = Math.round(dotRadius * 4);
    }

    public void showBadge() {
        if (!badgeShown) {
            badgeShown = true;
            setPaddingRelative(getPaddingStart(), getPaddingTop(), getPaddingEnd() + dotSpace, getPaddingBottom());
        }
    }

    public void hideBadge() {
        if (badgeShown) {
            badgeShown = false;
            setPaddingRelative(getPaddingStart(), getPaddingTop(), getPaddingEnd() - dotSpace, getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeShown) {
            // The dot sits in the end padding, right against the text's original end.
            int endPadding = getPaddingEnd() - dotSpace;
            float offset = endPadding + dotRadius;
            float cx = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? offset : getWidth() - offset;
            canvas.drawCircle(cx + getScrollX(), getPaddingTop() + dotRadius + getScrollY(), dotRadius, dotPaint);
        }
    }
}
