/*
 * Cycles through a list of tip strings by sliding between two copies of the looper_view layout,
 * each holding two tag TextViews and two content TextViews. Each switch writes the same tip into
 * both content views of the hidden item and sets both tags to "hot". It then slides the visible
 * item up and out while the hidden one slides in from below. The end of the slide-in animation
 * calls onSlideFinished and then switchTip, so the rotation runs on its own once setTipList
 * receives at least two entries. Styling and timing come from the LooperTextView attribute set.
 * Attaching rebuilds the animations and restarts the rotation, and detaching clears them.
 */
package com.talvara.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;

import java.util.List;

public class LooperView extends FrameLayout {

    /**
     * Both item roots are public; the parity of tipIndex decides which one is filled next.
     */
    public View secondItemView;
    public View firstItemView;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private List<String> tipList;
    /**
     * Grows by one for each tip read: index % size chooses the tip and index % 2 chooses the item.
     */
    private int tipIndex = 0;
    private int textColor;
    private int maxLines = 1;
    private int textSize = 16;
    private int drawablePadding;//drawable与文本的间距
    /**
     * Start offset for every slide in ms, so a tip stays still this long before the 1000 ms move.
     */
    private int switchInterval = 3000;
    /**
     * Time of the last switch accepted from an animation end; ends that come less than 1000 ms
     * later are dropped.
     */
    private long lastSwitchTime;//上次切换的时间(避免切换太频繁)

    /**
     * Views inside firstItemView, looked up once in initViews; the second group mirrors them
     * inside secondItemView.
     */
    private TextView firstItemTagOne;
    private TextView firstItemTagTwo;
    private TextView firstItemContentOne;
    private TextView firstItemContentTwo;

    private TextView secondItemTagOne;
    private TextView secondItemTagTwo;
    private TextView secondItemContentOne;
    private TextView secondItemContentTwo;

    public LooperView(Context context) {
        this(context, null);
    }

    public LooperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initViews and initAnimations, because those copy the attribute fields
        // into the text views and into the animation start offset.
        readAttributes(context, attrs);
        initViews();
        initAnimations();
    }

    public LooperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews();
        initAnimations();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads the LooperTextView styleable, so both widgets use the same XML attributes and
            // indexes. Without attrs, 16 px, one line and 3000 ms remain from the field
            // initializers, while color and padding stay 0.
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

    @SuppressLint("InflateParams")
    private void initViews() {
        // Inflated with a null parent, so the layout root's own layout_ attributes aren't applied;
        // the later addView call supplies default layout params.
        firstItemView = View.inflate(getContext(), R.layout.looper_view, null);
        firstItemTagOne = findTextView(firstItemView, R.id.tv_tag_one);
        firstItemTagTwo = findTextView(firstItemView, R.id.tv_tag_two);
        firstItemContentOne = findTextView(firstItemView, R.id.tv_content_one);
        firstItemContentTwo = findTextView(firstItemView, R.id.tv_content_two);
        // Only the content views get the attribute styling; the tag views keep what the layout
        // defines.
        setTextViewStyle(firstItemContentOne);
        setTextViewStyle(firstItemContentTwo);

        secondItemView = View.inflate(getContext(), R.layout.looper_view, null);
        secondItemTagOne = findTextView(secondItemView, R.id.tv_tag_one);
        secondItemTagTwo = findTextView(secondItemView, R.id.tv_tag_two);
        secondItemContentOne = findTextView(secondItemView, R.id.tv_content_one);
        secondItemContentTwo = findTextView(secondItemView, R.id.tv_content_two);
        setTextViewStyle(secondItemContentOne);
        setTextViewStyle(secondItemContentTwo);
        // The second item is added first, so firstItemView is the front child at the start.
        addView(secondItemView);
        addView(firstItemView);
    }

    private TextView findTextView(View view, int id) {
        // The cast is unchecked, so each id passed here has to name a TextView in looper_view.
        return (TextView) view.findViewById(id);
    }

    private void setTextViewStyle(TextView tipTextView) {
        tipTextView.setCompoundDrawablePadding(drawablePadding);
        tipTextView.setGravity(Gravity.CENTER_VERTICAL);
        tipTextView.setLines(maxLines);
        tipTextView.setEllipsize(TextUtils.TruncateAt.END);
        tipTextView.setTextColor(textColor);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void initAnimations() {
        // Values are fractions of the item's own height: out goes from 0 to -1 and in comes from 1
        // to 0, which gives an upward roll.
        slideOutAnimation = createSlideAnimation(0, -1);
        slideInAnimation = createSlideAnimation(1, 0);
        // Only the incoming slide has a listener, so each switch schedules one next switch.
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

    private Animation createSlideAnimation(float fromYDelta, float toYDelta) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,//fromXDelta
            Animation.RELATIVE_TO_SELF, 0f,//toXDelta
            Animation.RELATIVE_TO_SELF, fromYDelta,//fromYDelta
            Animation.RELATIVE_TO_SELF, toYDelta);//toYDelta
        animation.setDuration(1000);
        // With the offset equal to switchInterval, the view holds still that long and then moves
        // for 1000 ms; the 3000 ms default gives a new tip every 4000 ms.
        animation.setStartOffset(switchInterval);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    private void onSlideFinished() {
        // An end less than 1000 ms after the last accepted one returns early and starts no new
        // slide.
        if (System.currentTimeMillis() - lastSwitchTime < 1000) {
            return;
        }
        lastSwitchTime = System.currentTimeMillis();
        switchTip();
    }

    private void switchTip() {
        // Null, empty and single-tip lists stop here, leaving whatever setTipList wrote.
        if (tipList == null || tipList.size() <= 1) {//小于等于1不要做任何的切换操作
            return;
        }
        // Example with two tips: setTipList fills the first item with tip 0 (index becomes 1).
        // Index 1 is odd, so the second item gets tip 1 and slides in. At the next end index 2 is
        // even, and the first item gets tip 2 % 2 = 0.
        if (tipIndex % 2 == 0) {
            setTipTexts(firstItemTagOne, firstItemTagTwo, firstItemContentOne, firstItemContentTwo);
            secondItemView.startAnimation(slideOutAnimation);
            firstItemView.startAnimation(slideInAnimation);
            // The item that is leaving is drawn above the arriving one during the move.
            bringChildToFront(secondItemView);
        } else {
            setTipTexts(secondItemTagOne, secondItemTagTwo, secondItemContentOne, secondItemContentTwo);
            firstItemView.startAnimation(slideOutAnimation);
            secondItemView.startAnimation(slideInAnimation);
            bringChildToFront(firstItemView);
        }
    }

    private void setTipTexts(TextView tagOne, TextView tagTwo, TextView contentOne, TextView contentTwo) {
        String tip = getNextTip();
        // A null or empty tip leaves tags and contents unchanged; otherwise both content views
        // show the same parsed HTML.
        if (!TextUtils.isEmpty(tip)) {
            tagOne.setText("hot");
            tagTwo.setText("hot");
            contentOne.setText(Html.fromHtml(tip));
            contentTwo.setText(Html.fromHtml(tip));
        }
    }

    private String getNextTip() {
        if (isListEmpty(tipList)) {
            return null;
        }
        // Reads at the current index, then increments it.
        return tipList.get((tipIndex++) % tipList.size());
    }

    public static boolean isListEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets the index so the list starts from its first entry, then fills the first item and
     * starts the rotation.
     */
    public void setTipList(List<String> tipList) {
        secondItemContentTwo.setText(null);
        firstItemContentOne.setText(null);
        this.tipList = tipList;
        tipIndex = 0;
        setTipTexts(firstItemTagOne, firstItemTagTwo, firstItemContentOne, firstItemContentTwo);
        switchTip();
    }

    private void stopAnimations() {
        this.secondItemView.clearAnimation();
        this.firstItemView.clearAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Removes any running animation from both items while the view is off screen.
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
        // New animations are built after clearing, and then switchTip resumes from the current
        // index.
        initAnimations();
        switchTip();
    }

}
