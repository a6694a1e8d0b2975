/*
 * A quantity stepper made of minus and plus image buttons around a number field, bounded by
 * minimum and maximum values read from the NumberSelectView attributes. The field can't take
 * focus, so the value changes only through the buttons or setCurNumber. Clicks arrive through
 * RxView streams throttled to one per 500 ms and call decreaseNumber or increaseNumber. Those
 * methods check the bound, store the new value through setCurNumber and then notify the listener.
 * setCurNumber updates the button icons and makes a button non-clickable when the value is exactly
 * on its bound.
 */
package com.talvara.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvatec.library.util.NumberUtil;
import com.talvara.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class NumberProductSelectView extends LinearLayout implements View.OnClickListener {

    /**
     * Called after each button step with the new value; setCurNumber on its own doesn't call it.
     */
    private OnNumChangeListener numChangeListener;  //加减数字变化回调
    private boolean fromUser = false;               //标记数字改变是来自用户操作还是XML初始赋值或是setCurNumber函数设值

    private Context context;
    /**
     * The value the step methods work from; getCurNumber reads the field text instead, and the two
     * match as long as only this class writes the field.
     */
    private int currentNumber;      //当前数字
    private int maxNumber;          //最大数字
    private int minNumber;          //最小数字
    /**
     * -1 from the attribute default means unset, and initViews applies only positive sizes.
     */
    private int editWidth;          //数字输入框宽
    private int editHeight;         //数字输入框高
    private int decreaseMinWidth;   //“-”按钮的宽
    private int decreaseMinHeight;  //“-”按钮的高
    private int increaseMinWidth;   //“+”按钮的宽
    private int increaseMinHeight;  //“+”按钮的高

    private ImageView decreaseButton;
    private ImageView increaseButton;
    private EditText numberEditText;

    public NumberProductSelectView(Context context) {
        this(context, null);
    }

    public NumberProductSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Indexes follow the NumberSelectView styleable, with defaults of start 1, range 1..1000
        // and sizes -1; with null attrs the TypedArray returns these defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberSelectView);
        this.currentNumber = typedArray.getInteger(0, 1);
        this.maxNumber = typedArray.getInteger(3, 1000);
        this.minNumber = typedArray.getInteger(4, 1);
        this.editWidth = typedArray.getDimensionPixelSize(2, -1);
        this.editHeight = typedArray.getDimensionPixelSize(1, -1);
        this.decreaseMinWidth = typedArray.getDimensionPixelSize(6, -1);
        this.decreaseMinHeight = typedArray.getDimensionPixelSize(5, -1);
        this.increaseMinWidth = typedArray.getDimensionPixelSize(8, -1);
        this.increaseMinHeight = typedArray.getDimensionPixelSize(7, -1);
        typedArray.recycle();
        // The views must exist before bindClicks subscribes to the buttons.
        initViews();
        emptyInit();
        bindClicks();
    }

    //设置最大值
    public void setMax(int max) {
        // Only stores the bound; icons and clickability are refreshed on the next setCurNumber or
        // step.
        this.maxNumber = max;
    }

    //获取当前值
    public int getCurNumber() {
        // Parses the text shown in the field, so it reflects the last value written there rather
        // than the currentNumber field.
        return NumberUtil.parseInt(numberEditText.getText().toString().trim());
    }

    //设置当前值
    public void setCurNumber(int currentNumber) {
        fromUser = false;
        // The value is stored as given, without clamping to minNumber..maxNumber; the bound checks
        // are in the step methods.
        this.currentNumber = currentNumber;
        //设置加减按钮的现实状态
        if (currentNumber == minNumber) {
            decreaseButton.setImageResource(R.mipmap.icon_reduce_disable);
            // A non-clickable view sends no clicks to its Rx stream, so further decreases are
            // blocked at the minimum.
            decreaseButton.setClickable(false);
        } else {
            decreaseButton.setClickable(true);
            decreaseButton.setImageResource(R.mipmap.icon_reduce);
        }
        if (currentNumber == maxNumber) {
            increaseButton.setImageResource(R.mipmap.icon_add_disable);
            increaseButton.setClickable(false);
        } else {
            increaseButton.setClickable(true);
            increaseButton.setImageResource(R.mipmap.icon_add);
        }
        numberEditText.setText(String.valueOf(currentNumber));
        // Drops focus so the field doesn't keep it after a value is set from code.
        numberEditText.clearFocus();
    }

    private void initViews() {
        // 加减按钮
        @SuppressLint("InflateParams")
        View rootView = View.inflate(context, R.layout.widget_number_select_view_detail, null);
        decreaseButton = (ImageView) rootView.findViewById(R.id.iv_number_left);
        increaseButton = (ImageView) rootView.findViewById(R.id.iv_number_right);
        numberEditText = (EditText) rootView.findViewById(R.id.et_number_center);
        // 初始化数字
        numberEditText.setText(String.valueOf(currentNumber));
        // 当前值等于最小值或最大值时显示不可用的按钮图标
        if (currentNumber == minNumber) {
            decreaseButton.setImageResource(R.mipmap.icon_reduce_disable);
        } else if (currentNumber == maxNumber) {
            increaseButton.setImageResource(R.mipmap.icon_add_disable);
        }
        // 输入框宽高
        if (editWidth > 0) {
            numberEditText.setWidth(editWidth);
        }
        if (editHeight > 0) {
            numberEditText.setHeight(editHeight);
        }
        // 设置增减按钮宽高
        if (decreaseMinWidth > 0) {
            decreaseButton.setMinimumWidth(decreaseMinWidth);
        }
        if (decreaseMinHeight > 0) {
            decreaseButton.setMinimumHeight(decreaseMinHeight);
        }
        if (increaseMinWidth > 0) {
            increaseButton.setMinimumWidth(increaseMinWidth);
        }
        if (increaseMinHeight > 0) {
            increaseButton.setMinimumHeight(increaseMinHeight);
        }
        addView(rootView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = findFocus();
            if (view != null && view instanceof EditText) {
                Rect touchRect = new Rect();
                view.getGlobalVisibleRect(touchRect);
                // getGlobalVisibleRect fills screen coordinates, which is why raw x and y are
                // compared; a down outside the focused field clears its focus before normal
                // dispatch.
                if (!touchRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    view.clearFocus();
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置点击事件
     */
    @SuppressLint("CheckResult")
    private void bindClicks() {
        // The number field never gains focus, so typing can't change the value.
        numberEditText.setFocusable(false);
        // 减数字
        RxView.clicks(decreaseButton)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    try {
                        decreaseNumber();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });

        // 加数字
        RxView.clicks(increaseButton)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    try {
                        increaseNumber();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        numChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_number_left:
                decreaseNumber();
                break;

            case R.id.iv_number_right:
                increaseNumber();
                break;

            default:
                break;
        }
    }

    //加一个数
    private void increaseNumber() {
        numberEditText.clearFocus();
        // Example: current 999 with max 1000 passes the check and becomes 1000, which disables
        // plus; at 1000 the check fails and nothing changes or is reported.
        if ((currentNumber + 1) <= maxNumber) {
            fromUser = true;
            // Pre-increment updates the field before setCurNumber stores the same value again and
            // refreshes the icons and text.
            setCurNumber(++currentNumber);
            if (numChangeListener != null) {
                // The listener receives the value after the change.
                numChangeListener.onNumChanged(this, currentNumber);
            }
        }
    }

    //减一个数
    private void decreaseNumber() {
        numberEditText.clearFocus();
        // Example: current 2 with min 1 steps to 1 and disables minus; at 1 the check fails and
        // nothing happens.
        if ((currentNumber - 1) >= minNumber) {
            fromUser = true;
            setCurNumber(--currentNumber);
            if (numChangeListener != null) {
                numChangeListener.onNumChanged(this, currentNumber);
            }
        }
    }

    private void emptyInit() {
    }

    public interface OnNumChangeListener {
        void onNumChanged(View view, int number);
    }
}
