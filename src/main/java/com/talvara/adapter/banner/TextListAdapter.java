/*
 * Simple list adapter that shows each item as one line of text in the platform's
 * simple_list_item_1 layout, with marquee ellipsizing and a size in pixels. The text comes from
 * TextItem.getText, else from a reflective getItemViewText call, else from toString. The color is
 * pushed onto the row only when it differs from white, and the size defaults to the sp_14
 * dimension.
 */
package com.talvara.adapter.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.talvara.R;
import com.talvara.callback.TextItem;

public class TextListAdapter extends BaseListAdapter {

    private final String TAG = TextListAdapter.class.getSimpleName();
    /**
     * White means the color is left unset; bindItem applies a color only when it differs from this
     * default.
     */
    private int textColor = android.graphics.Color.WHITE;
    private float textSize;

    public TextListAdapter(Context context) {
        super(context);
        // getDimensionPixelSize returns pixels, which is why bindItem applies the size with
        // COMPLEX_UNIT_PX; setTextSize values must be pixels too.
        textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_14);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * 设置文本颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * 创建视图缓存对象
     */
    @Override
    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        return new TextViewHolder(itemView);
    }

    /**
     * 绑定视图数据
     */
    @Override
    public void bindItem(BaseViewHolder holder, int viewType, int position) {
        TextViewHolder textViewHolder = (TextViewHolder) holder;
        // Any failure while binding, such as a null item, is swallowed and the row keeps its
        // previous content.
        try {
            String content = getItemText(getItem(position));
            // White is never pushed onto the view, so choosing white leaves the layout's own text
            // color.
            if (textColor != android.graphics.Color.WHITE) {
                Logger.debug(TAG, "onBindViewHolder:setTextColor");
                textViewHolder.textView.setTextColor(textColor);
            }
            textViewHolder.textView.setLines(1);
            textViewHolder.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textViewHolder.textView.setText(content);
        } catch (Exception err) {
        }
    }

    /**
     * 数据项大小
     */
    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * 获取内容文本
     */
    private String getItemText(Object item) {
        // toString is the fallback; if getItemViewText is missing or throws, the exception is
        // dropped and that text is kept.
        String text = item.toString();
        if (item instanceof TextItem) {
            text = ((TextItem) item).getText();
        } else {
            try {
                text = item.getClass().getMethod("getItemViewText").invoke(item).toString();
            } catch (Exception err) {
            }
        }
        return text;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return android.R.layout.simple_list_item_1;
    }

    /**
     * 文本显示控件集合
     */
    static class TextViewHolder extends BaseViewHolder {
        public final TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView id inside simple_list_item_1.
            textView = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
