/*
 * Shows a list of text tips one at a time and cycles them with a vertical slide between two
 * stacked TextViews. setTipList resets the index, fills the top view and calls switchTip.
 * switchTip picks the view to fill by the parity of tipIndex, slides the other view up and out,
 * and slides the filled view in from below. The slide-in animation's end callback calls
 * onSlideFinished, which calls switchTip again, so the cycle keeps itself going. Each slide waits
 * switchInterval ms and then moves for 1000 ms. Attaching to a window rebuilds the animations and
 * restarts the cycle, and detaching clears them.
 */
package com.talvara.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;

import java.util.List;

public class LooperTextView extends FrameLayout {

    /**
     * Both views are public and used by the cycle; the parity of tipIndex decides which one
     * receives the next tip.
     */
    public TextView bottomTextView;
    public TextView topTextView;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Tip strings are parsed as HTML when shown; the list is kept by reference and read again on
     * every switch.
     */
    private List<String> tipList;
    /**
     * Counts tips read so far and only grows: the index modulo the list size picks the tip, and
     * the index modulo 2 picks the view to fill.
     */
    private int tipIndex = 0;
    private int textColor;
    private int maxLines = 1;
    private int textSize = 16;
    private int drawablePadding;//drawable与文本的间距
    /**
     * Delay in ms before each slide starts, applied as the animation start offset; the 3000
     * default plus the 1000 ms slide gives one change every 4000 ms.
     */
    private int switchInterval = 3000;
    /**
     * Wall-clock time of the last switch started from an animation end, used to ignore ends that
     * come less than 1000 ms apart.
     */
    private long lastSwitchTime;//上次切换的时间(避免切换太频繁)

    public LooperTextView(Context context) {
        this(context, null);
    }

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read first because createTipTextView and createSlideAnimation copy these
        // fields when they create objects; later changes to the fields don't reach views or
        // animations that already exist.
        readAttributes(context, attrs);
        initViews();
        initAnimations();
    }

    public LooperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews();
        initAnimations();
    }

    /**
     * Without attrs, as from the one-argument constructor, the field initializers stand (16 px,
     * one line, 3000 ms) while textColor and drawablePadding stay 0. The numeric indexes are
     * positions in the LooperTextView styleable, and the finally block recycles the TypedArray
     * even if a getter throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LooperTextView);
            if (attributes != null) {
                try {
                    textColor = attributes.getColor(2, ResourceUtil.getColor2(R.color.color_333333));
                    maxLines = attributes.getInt(3, 1);
                    textSize = attributes.getDimensionPixelSize(4, 16);
                    drawablePadding = attributes.getDimensionPixelSize(1, 8);
                    switchInterval = attributes.getInt(0, 3 * 1000);
                } finally {
                    attributes.recycle();
                }
            }
        }
    }

    private void initViews() {
        topTextView = createTipTextView();
        bottomTextView = createTipTextView();
        // Bottom is added first, so top starts as the front child.
        addView(bottomTextView);
        addView(topTextView);
    }

    private void initAnimations() {
        // Y values are fractions of the view's own height: the out slide moves from 0 to -1, up by
        // a full height, and the in slide moves from 1 to 0, from one height below into place.
        slideOutAnimation = createSlideAnimation(0, -1);
        slideInAnimation = createSlideAnimation(1, 0);
        // Only the slide-in animation carries the listener, so each pair of animations triggers
        // one follow-up switch.
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onSlideFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private TextView createTipTextView() {
        TextView tipTextView = new TextView(getContext());
        tipTextView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
            .MATCH_PARENT, Gravity.CENTER_VERTICAL));
        tipTextView.setCompoundDrawablePadding(drawablePadding);
        tipTextView.setGravity(Gravity.CENTER_VERTICAL);
        // setLines fixes the height to maxLines lines, and longer text is cut with an ellipsis at
        // the end.
        tipTextView.setLines(maxLines);
        tipTextView.setEllipsize(TextUtils.TruncateAt.END);
        tipTextView.setTextColor(textColor);
        // textSize already holds pixels from getDimensionPixelSize, so the PX unit keeps the size
        // from being scaled a second time.
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return tipTextView;
    }

    private Animation createSlideAnimation(float fromYDelta, float toYDelta) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,//fromXDelta
            Animation.RELATIVE_TO_SELF, 0f,//toXDelta
            Animation.RELATIVE_TO_SELF, fromYDelta,//fromYDelta
            Animation.RELATIVE_TO_SELF, toYDelta);//toYDelta
        animation.setDuration(1000);
        // The start offset makes each animation stay still for switchInterval ms before it moves,
        // which holds a tip on screen between changes.
        animation.setStartOffset(switchInterval);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    private void onSlideFinished() {
        // An end that comes less than 1000 ms after the last accepted one returns without calling
        // switchTip, so no new slide is started from it.
        if (System.currentTimeMillis() - lastSwitchTime < 1000) {
            return;
        }
        lastSwitchTime = System.currentTimeMillis();
        switchTip();
    }

    private void switchTip() {
        // With zero or one tip nothing slides; a single tip written by setTipList stays still in
        // the top view.
        if (tipList == null || tipList.size() <= 1) {//小于等于1不要做任何的切换操作
            return;
        }
        // Trace with three tips: setTipList puts tip 0 in top (index becomes 1). Index 1 is odd,
        // so bottom gets tip 1 (index 2) and slides in. At the next end index 2 is even, so top
        // gets tip 2. Then bottom gets tip 0 again, since 3 % 3 = 0.
        if (tipIndex % 2 == 0) {
            fillNextTip(topTextView);
            bottomTextView.startAnimation(slideOutAnimation);
            topTextView.startAnimation(slideInAnimation);
            // The view that is leaving is raised above the one arriving while both move.
            bringChildToFront(bottomTextView);
        } else {
            fillNextTip(bottomTextView);
            topTextView.startAnimation(slideOutAnimation);
            bottomTextView.startAnimation(slideInAnimation);
            bringChildToFront(topTextView);
        }
    }

    private void fillNextTip(TextView tipTextView) {
        String tip = getNextTip();
        // A null or empty string leaves the view's previous text in place.
        if (!TextUtils.isEmpty(tip)) {
            tipTextView.setText(Html.fromHtml(tip));
        }
    }

    private String getNextTip() {
        if (isListEmpty(tipList)) {
            return null;
        }
        // Post-increment reads at the current index and then advances it for the next call.
        return tipList.get((tipIndex++) % tipList.size());
    }

    public static boolean isListEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public void setTipList(List<String> tipList) {
        // Both views are cleared, so a null or empty list leaves nothing visible.
        bottomTextView.setText(null);
        topTextView.setText(null);
        this.tipList = tipList;
        tipIndex = 0;
        fillNextTip(topTextView);
        // Starts the cycle at once; with two or more tips, the second tip starts sliding in after
        // switchInterval ms.
        switchTip();
    }

    private void stopAnimations() {
        this.bottomTextView.clearAnimation();
        this.topTextView.clearAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Removes the animations from both views so no slide keeps running while the view is
            // off screen.
            stopAnimations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            stopAnimations();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // New animation objects with a new listener are built before switchTip restarts the cycle
        // from the current tipIndex.
        initAnimations();
        switchTip();
    }

}
