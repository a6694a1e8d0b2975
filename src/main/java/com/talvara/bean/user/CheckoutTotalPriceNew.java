/*
 * Computes one order's payable total in the display currency: goods prices are converted and
 * summed, fees are added and deductions subtracted after each is converted, then the total is
 * optionally rounded to a whole unit and the rounding difference kept. Every conversion goes
 * through CurrencyManager with the ExchangeBean set on this instance, so setCurrencyInfoBean
 * should come before the product total is set or anything is calculated. Fees and deductions are
 * stored as given and converted only when calculating, while the product subtotal is converted as
 * it is summed. A static helper adds up the rounded totals of several orders.
 */
package com.talvara.bean.user;

import com.talvara.bean.db.ExchangeBean;
import com.talvara.remote.config.base.NetBaseBean;
import com.talvara.remote.session.CurrencyManager;

import java.math.RoundingMode;
import java.util.List;

public final class CheckoutTotalPriceNew extends NetBaseBean {

    /**
     * products price
     */
    private double productTotalPrice = 0d;

    /**
     * order shipping total cost price
     */
    private double shippingCostPrice = 0d;

    /**
     * order shipping insurance price
     */
    private double shippingInsurancePrice = 0d;

    /**
     * COD service price
     */
    private double codCostPrice = 0d;

    /**
     * coupon price
     */
    private double couponPrice = 0d;

    /**
     * points price
     */
    private double pointsTotalPrice = 0d;

    /**
     * save price
     */
    private double savePrice = 0d;

    /**
     * grand total price
     */
    private double grandTotalPrice = 0d;

    private double orderTotalPayablePriceCodRounding;

    private ExchangeBean currencyInfoBean;


    /**
     * Adds to productTotalPrice instead of replacing it, so a second call counts the goods twice;
     * a null or empty list leaves the subtotal unchanged. Each unit price is converted rounding up
     * before it is multiplied, so a converted price of 3.5 with quantity 2 adds 7.
     */
    public void setProductTotalPrice(List<PayOrderDetailNewBean.GoodListBean> products) {
        if (products != null && products.size() > 0) {
            int size = products.size();
            for (int i = 0; i < size; i++) {
                PayOrderDetailNewBean.GoodListBean productsBean = products.get(i);
                double price = productsBean.goods_price;
                int goods_number = productsBean.goods_number;
                price = dealExchangePrice(price, RoundingMode.UP);
                productTotalPrice += price * goods_number;
            }
        }
    }


    public void setShippingCostPrice(double shippingCostPrice) {
        this.shippingCostPrice = shippingCostPrice;
    }

    public void setShippingInsurancePrice(double shippingInsurancePrice) {
        this.shippingInsurancePrice = shippingInsurancePrice;
    }

    public void setCodCostPrice(double codCostPrice) {
        this.codCostPrice = codCostPrice;
    }

    public void setSavePrice(double savePrice) {
        this.savePrice = savePrice;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setPointsTotalPrice(double pointsTotalPrice) {
        this.pointsTotalPrice = pointsTotalPrice;
    }

    /**
     * Each order total calculation overwrites this value, so a value set here lasts only until the
     * next calculation.
     */
    public void setCodRounding(double codRounding) {
        this.codRounding = codRounding;
    }

    public boolean isExpand = false;


    /**
     * calculation grand total price.
     * should be calculateProductsPrice once
     *
     * @return grand total price
     */
    private double calculationGrandTotalPrice() {
        // productTotalPrice is already converted, so it is added as is; converting it again would
        // apply the rate twice. Fees convert with RoundingMode.UP and coupon, points and save
        // amounts with RoundingMode.FLOOR.
        grandTotalPrice = productTotalPrice;
        grandTotalPrice += dealExchangePrice(shippingCostPrice, RoundingMode.UP);
        grandTotalPrice += dealExchangePrice(shippingInsurancePrice, RoundingMode.UP);
        grandTotalPrice += dealExchangePrice(codCostPrice, RoundingMode.UP);
        grandTotalPrice -= dealExchangePrice(couponPrice, RoundingMode.FLOOR);
        grandTotalPrice -= dealExchangePrice(pointsTotalPrice, RoundingMode.FLOOR);
        grandTotalPrice -= dealExchangePrice(savePrice, RoundingMode.FLOOR);
        return grandTotalPrice;
    }

    private double dealExchangePrice(double price, RoundingMode roundingMode) {
        // Uses the CurrencyManager singleton with this bean's currencyInfoBean, which stays null
        // until setCurrencyInfoBean is called.
        return CurrencyManager.getInstance().convertPrice(currencyInfoBean, price, roundingMode);
    }

    /**
     * The grand total must be recomputed first because calculationOrderTotalPrice reads
     * grandTotalPrice rather than computing it.
     */
    public final double calculationOrderTotalPayablePrice() {
        calculationGrandTotalPrice();
        return calculationOrderTotalPrice();
    }

    public void setCurrencyInfoBean(ExchangeBean currencyInfoBean) {
        this.currencyInfoBean = currencyInfoBean;
    }

    /**
     * type : 0 无，1 进位，2 舍弃
     */
    private String fractionsType = "0";
    /**
     * Absolute gap between the rounded payable total and the grand total, written by each order
     * total calculation.
     */
    private double codRounding = 0;

    /**
     * The switch below handles "1" and "2"; any other string, including "0", means no rounding,
     * while null makes the string switch throw.
     */
    public void setFractionsType(String fractionsType) {
        this.fractionsType = fractionsType;
    }

    private final double calculationOrderTotalPrice() {
        orderTotalPayablePriceCodRounding = grandTotalPrice;
        // With a grand total of 12.3, "1" gives 13 and codRounding 0.7, "2" gives 12 and
        // codRounding 0.3, and anything else keeps 12.3 with codRounding 0.
        switch (fractionsType) {
            case "1":
                orderTotalPayablePriceCodRounding = Math.ceil(grandTotalPrice);//向上取整
                codRounding = Math.abs(orderTotalPayablePriceCodRounding - grandTotalPrice);
                break;
            case "2":
                orderTotalPayablePriceCodRounding = Math.floor(grandTotalPrice);//向下取整
                codRounding = Math.abs(grandTotalPrice - orderTotalPayablePriceCodRounding);
                break;
            default:
                orderTotalPayablePriceCodRounding = grandTotalPrice;
                codRounding = 0d;
                break;
        }
        return orderTotalPayablePriceCodRounding;
    }

    /**
     * Sums each order's rounded payable total as stored by its last calculation; an order never
     * calculated adds 0, and a null list gives 0.
     */
    public static double getAllWareHourseTotalPayablePrice(List<CheckoutTotalPriceNew> checkoutTotalPriceNews) {
        double checkoutPrice = 0d;
        if(checkoutTotalPriceNews!=null) {
            for (int i = 0; i < checkoutTotalPriceNews.size(); i++) {
                Double orderTotalPayablePriceCodRounding = checkoutTotalPriceNews.get(i).getOrderTotalPayablePriceCodRounding();
                checkoutPrice = checkoutPrice + orderTotalPayablePriceCodRounding;
            }
        }
       return checkoutPrice;
    }



    public double getPointsTotalPrice() {
        return pointsTotalPrice;
    }

    public double getProductTotalPrice() {
        return productTotalPrice;
    }

    public double getCodCostPrice() {
        return codCostPrice;
    }

    public double getCodRounding() {
        return codRounding;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public double getSavePrice() {
        return savePrice;
    }

    public double getShippingCostPrice() {
        return shippingCostPrice;
    }

    public double getShippingInsurancePrice() {
        return shippingInsurancePrice;
    }

    public double getGrandTotalPrice() {
        return grandTotalPrice;
    }

    public double getOrderTotalPayablePriceCodRounding() {
        return orderTotalPayablePriceCodRounding;
    }
}
