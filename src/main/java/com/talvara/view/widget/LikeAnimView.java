package com.talvara.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.talvara.R;

/**
 * 收藏(心形)按钮
 * A tap toggles the heart, plays a short pop and tells the listener. setChecked only shows a
 * state and tells no one.
 */
public class LikeAnimView extends AppCompatImageView implements View.OnClickListener {

    public interface OnLikeCheckedListener {
        void onLikeChecked(boolean isChecked);
    }

    private boolean checked;
    private OnLikeCheckedListener listener;

    public LikeAnimView(Context context) {
        this(context, null);
    }

    public LikeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        setOnClickListener(this);
        showState();
    }

    public void setOnLikeCheckedListener(OnLikeCheckedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showState();
    }

    private void showState() {
        setImageResource(checked ? R.mipmap.menu_wish_sel : R.mipmap.menu_wish);
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (checked) {
            // Grows a little and back, only when liking.
            setScaleX(0.6f);
            setScaleY(0.6f);
            animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
        if (listener != null) {
            listener.onLikeChecked(checked);
        }
    }
}
