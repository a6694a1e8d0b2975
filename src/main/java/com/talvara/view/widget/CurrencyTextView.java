package com.talvara.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.fenvatec.library.util.NumberUtil;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.remote.session.CurrencyManager;

import java.math.RoundingMode;

/**
 * 显示价格的TextView
 * Prices are given in the shop's base currency and shown converted and formatted by
 * CurrencyManager, with the currency symbol and an optional prefix such as "-".
 */
public class CurrencyTextView extends AppCompatTextView {

    private String prefix = "";
    /**
     * The last price given to setCurrency or setRoundedCurrency, kept for refresh.
     */
    private double price;
    private RoundingMode mode = RoundingMode.UP;

    public CurrencyTextView(Context context) {
        super(context);
    }

    public CurrencyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text put before every price this view shows from now on, e.g. "-" for a discount.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Crosses the text out, as for a market price next to the shop price.
     */
    public void setStrikeThrough() {
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Shows price in the currency the user has chosen, rounded up like CurrencyManager.formatPrice.
     */
    public void setCurrency(double price) {
        setRoundedCurrency(price, RoundingMode.UP);
    }

    /**
     * Takes the price as the server sends it, e.g. "12.50"; text that is not a number shows 0.
     */
    public void setCurrency(String price) {
        setCurrency(NumberUtil.parseDouble(price));
    }

    /**
     * Shows price in the currency the user has chosen, rounded with mode.
     */
    public void setRoundedCurrency(double price, RoundingMode mode) {
        this.price = price;
        this.mode = mode;
        showPrice(CurrencyManager.getInstance().loadExchange(), price, mode);
    }

    /**
     * Shows the last price given to setCurrency or setRoundedCurrency again, in the currency
     * chosen now.
     */
    public void refresh() {
        setRoundedCurrency(price, mode);
    }

    /**
     * Shows price in the given currency, rounded up. A null currency means the one the user has
     * chosen.
     */
    public void setPrice(double price, ExchangeBean currency) {
        setPriceRounded(price, currency, RoundingMode.UP);
    }

    /**
     * Shows price in the given currency, rounded with mode, e.g. HALF_UP for savings. A null
     * currency means the one the user has chosen.
     */
    public void setPriceRounded(double price, ExchangeBean currency, RoundingMode mode) {
        showPrice(currency != null ? currency : CurrencyManager.getInstance().loadExchange(), price, mode);
    }

    private void showPrice(ExchangeBean currency, double price, RoundingMode mode) {
        setText(prefix + CurrencyManager.getInstance().formatPriceWithMode(currency, mode, price, true));
    }
}
