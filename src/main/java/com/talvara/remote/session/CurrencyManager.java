/*
 * Keeps the selected currency in preferences, and converts and formats prices with it.
 * saveExchange writes the symbol, rate, code and exponent under four keys. loadExchange reads them
 * back, with defaults of "$", 1.0, "USD" and 2. Every formatPrice overload ends in
 * formatPriceWithMode, which multiplies the price by the rate, rounds according to the exponent
 * and attaches the symbol. convertPrice calls it without the symbol to get a number back.
 */
package com.talvara.remote.session;

import android.support.annotation.NonNull;

import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.PreferenceUtil;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.util.DecimalUtils;

import java.math.RoundingMode;
import java.util.Locale;

public class CurrencyManager {
    private static CurrencyManager instance;
    private CurrencyManager() {
    }

    public static CurrencyManager getInstance() {
        if (instance == null) {
            instance = new CurrencyManager();
        }
        return instance;
    }

    /**
     * 币种符号
     */
    public String getCurrencySymbol(){
        return PreferenceUtil.getString("currencyvalue","$");
    }

    /**
     * 汇率
     */
    public double getExchangeRate(){
        // The rate is stored as text and parsed back through NumberUtil; the default text "1.0"
        // leaves prices unchanged.
        return NumberUtil.parseDouble(PreferenceUtil.getString("rateValue", String.valueOf(1.0)));
    }

    /**
     * 币种名称
     */
    public String getRateName(){
        return PreferenceUtil.getString("ratename", "USD");
    }

    public int getExponent(){
        return PreferenceUtil.getInt("currencyexponent", 2);
    }

    /**
     * 保存汇率相关的信息
     */
    public void saveExchange(ExchangeBean data){
        PreferenceUtil.put("currencyvalue",data.getSymbol());
        PreferenceUtil.put("rateValue",NumberUtil.toText(data.getRate()));
        PreferenceUtil.put("ratename",data.getCode());
        PreferenceUtil.put("currencyexponent",data.getExponent());
    }

    /**
     * 加载汇率相关的信息
     */
    public ExchangeBean loadExchange(){
        ExchangeBean defaultValue = new ExchangeBean();
        defaultValue.setCode(getRateName());
        defaultValue.setRate(getExchangeRate());
        defaultValue.setSymbol(getCurrencySymbol());
        defaultValue.exponent = getExponent();
        return defaultValue;
    }

    /**
     * 标记已经切换了汇率
     */
    public void markSelectChanged(){
        PreferenceUtil.put("IS_SELECT_CHANGE",1);//1标识切换了汇率，0未切换汇率
    }

    /**
     * 判断汇率是否已经切换
     */
    public boolean isSelectChanged(){
        // Any stored value other than 1, including the absent default 0, counts as not changed.
        return  PreferenceUtil.getInt("IS_SELECT_CHANGE",0)==1;
    }

    /**
     * 构建汇率信息(不含exponent)
     */
    public ExchangeBean buildExchange(){
        // Unlike loadExchange, this leaves exponent as ExchangeBean's own initial value, which can
        // send formatPriceWithMode into the other rounding branch.
        ExchangeBean data = new ExchangeBean();
        data.setCode(getRateName());
        data.setRate(getExchangeRate());
        data.setSymbol(getCurrencySymbol());
        return data;
    }
    /**
     * 格式化并且转换汇率(默认为当前汇率)
     * @param price 原始商品价格,根据后台给的汇率转换,默认为当前汇率
     */
    public String formatPrice(double price,boolean needAffix){
        return formatPrice(loadExchange(),price,needAffix);
    }

    public String formatPrice(double price){
       return formatPrice(loadExchange(),price,true);
    }

    /**
     * 格式化并且转换汇率(默认进位)
     * @param data 汇率对象
     * @param price 原始商品价格
     * @param needAffix 是否需要加上币种符号
     * @return 转换后符号价格
     */
    public String formatPrice(ExchangeBean data, @NonNull double price, @NonNull boolean needAffix){
        // Passes RoundingMode.UP, which rounds away from zero, whenever the caller gives no mode.
        return formatPriceWithMode(data, RoundingMode.UP,price,needAffix);
    }

    /**
     * 格式化并且转换汇率
     */
    public  String formatPriceWithMode (ExchangeBean data, RoundingMode model, @NonNull double price, @NonNull boolean needAffix){
        String symbol = data.getSymbol();
        double value  = data.getRate();
        double result = 0.0;
        String code   = data.getCode();
        int exponent  =data.exponent;
        // Example: a price of 10 at rate 1.5 gives 15.0 before rounding.
        double coverPrice = value * price;
        //包含日元处理和汇率精度处理
        if(exponent==0){
            // With exponent 0, the value is rounded to no decimals and cut to an int, so it has no
            // fractional part. Every other exponent rounds to two decimals. Both results are then
            // formatted with two decimals below.
            result = (int)Double.parseDouble(DecimalUtils.formatRounded(coverPrice,0,model));
        }else{
            result = Double.parseDouble(DecimalUtils.formatRounded(coverPrice,2,model));
        }
        String ren = "\u5186";
        String priceString;
        // When the stored symbol equals ren, the symbol goes after the number; otherwise it is
        // prefixed. needAffix false leaves only the digits in both branches.
        if (ren.equals(symbol)) {
            Double valueo = Double.valueOf(coverPrice);
            priceString = DecimalUtils.formatDecimal(result, 2, RoundingMode.FLOOR);
            priceString = String.format(Locale.US, needAffix ? "%s" + ren : "%s", priceString);
        } else {
            priceString = DecimalUtils.formatDecimal(result, 2, RoundingMode.FLOOR);
            priceString = (needAffix ? symbol : "") + priceString;
        }
        return priceString;
    }

    /**
     * 汇率转换
     */
    public double convertPrice(ExchangeBean data, @NonNull double price, RoundingMode mode){
        // Formats without a symbol so the string is a plain number, then parses it. A string that
        // Double.parseDouble rejects yields 0.
        String finalPrice = formatPriceWithMode(data, mode, price, false);
        double result = 0;
        try {
            result = Double.parseDouble(finalPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String formatWithSymbol(String symbol,double price){
        // Formats an amount that is already converted, with two floor-rounded decimals and no rate
        // applied, using the same suffix check on the symbol as formatPriceWithMode.
        if ("\u5186".equals(symbol)) return String.format(Locale.US,"%s" +"\u5186", DecimalUtils.formatFloor(price,2));
        return symbol + DecimalUtils.formatFloor(price,2);
    }
}
