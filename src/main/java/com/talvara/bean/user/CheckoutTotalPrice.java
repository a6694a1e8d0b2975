/*
 * Computes checkout totals in three steps: a product subtotal from goods lines, a grand total from
 * that subtotal plus fees minus coupon and points, then a payable total minus the COD discount and
 * the VAT-free amount. Each step stores its result in a field that the next step reads, so a
 * no-argument method returns a stale or zero result unless the step before it ran first. The
 * list-taking overloads run all earlier steps in order. Fee and discount amounts come in through
 * setters and are not checked for sign or range.
 */
package com.talvara.bean.user;

import com.fenvatec.library.util.NumberUtil;

import java.util.List;

public final class CheckoutTotalPrice {
    /**
     * 优惠卷金额
     */
    private double couponPrice = 0d;

    /**
     * 西方节日促销折扣百分比
     */
    private double discountOfWestern;

    /**
     * 总的商品金额
     */
    private double productTotalPrice = 0d;

    /**
     * 积分金额
     */
    private double pointsTotalPrice = 0d;

    /**
     * 货到付款服务费金额
     */
    private double codCostPrice = 0d;

    /**
     * 运费物品保价费用
     */
    private double shippingInsurancePrice = 0d;

    /**
     * 运费价格
     */
    private double shippingCostPrice = 0d;

    /**
     * 物流追踪号费用
     */
    private double trackingNoCostPrice = 0d;

    /**
     * 商品金额减去优惠卷、积分，加上运费、货到付款费用、保价费用和追踪号费用后的金额
     */
    private double grandTotalPrice = 0d;

    /**
     * 货到付款的折扣费用
     */
    private double codDiscount = 0d;

    /**
     * 免税的金额
     */
    private double vatFreePrice = 0d;

    /**
     * 订单总价
     */
    private double orderTotalPayablePrice = 0d;

    /**
     * gets coupon price.
     *
     * @return coupon price
     */
    public double getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(final double couponPrice) {
        this.couponPrice = couponPrice;
    }

    /**
     * gets product total price.
     *
     * @return product total price
     */
    public double getProductTotalPrice() {
        return productTotalPrice;
    }

    /**
     * gets points total price.
     *
     * @return points total price
     */
    public double getPointsTotalPrice() {
        return pointsTotalPrice;
    }

    public void setPointsTotalPrice(final double pointsTotalPrice) {
        this.pointsTotalPrice = pointsTotalPrice;
    }

    public double getCodCostPrice() {
        return codCostPrice;
    }

    public void setCodCostPrice(final double codCostPrice) {
        this.codCostPrice = codCostPrice;
    }

    public double getShippingInsurancePrice() {
        return shippingInsurancePrice;
    }

    public void setShippingInsurancePrice(final double shippingInsurancePrice) {
        this.shippingInsurancePrice = shippingInsurancePrice;
    }

    public double getShippingCostPrice() {
        return shippingCostPrice;
    }

    public void setShippingCostPrice(final double shippingCostPrice) {
        this.shippingCostPrice = shippingCostPrice;
    }

    public double getGrandTotalPrice() {
        return grandTotalPrice;
    }

    public double getCodDiscount() {
        return codDiscount;
    }

    public void setCodDiscount(double codDiscount) {
        this.codDiscount = codDiscount;
    }

    public double getVatFreePrice() {
        return vatFreePrice;
    }

    public void setVatFreePrice(double vatFreePrice) {
        this.vatFreePrice = vatFreePrice;
    }

    public double getOrderTotalPayablePrice() {
        return orderTotalPayablePrice;
    }

    public double getDiscountOfWestern() {
        return discountOfWestern;
    }

    public void setDiscountOfWestern(double discountOfWestern) {
        this.discountOfWestern = discountOfWestern;
    }

    public double getTrackingNoCostPrice() {
        return trackingNoCostPrice;
    }

    public void setTrackingNoCostPrice(double trackingNoCostPrice) {
        this.trackingNoCostPrice = trackingNoCostPrice;
    }

    /**
     * calculate products price.
     *
     * @param products products list
     * @return total price
     */
    public final double calculateProductsPrice(List<GoodsBean> products) {
        // A null list throws before productTotalPrice is reset, so the previous subtotal stays; an
        // empty list gives 0.
        if (products == null) {
            throw new NullPointerException("Goods must be not null.");
        }
        // Reset so that repeated calls recompute the subtotal instead of adding to it.
        productTotalPrice = 0d;
        for (GoodsBean product : products) {
            // Price and quantity are held as text on each goods line and are parsed here by
            // NumberUtil.
            final double goodsPrice = NumberUtil.parseDouble(product.getGoodsPrice());
            final int goodsNumber = NumberUtil.parseInt(product.getGoodsNumber());
            // discountOfWestern is a percentage off each unit: with 20, price 50 and quantity 2
            // add 50 * 80 / 100 * 2 = 80; zero or a negative value means full price.
            if (discountOfWestern > 0d) {
                productTotalPrice += goodsPrice * (100 - discountOfWestern) / 100 * goodsNumber;
            } else {
                productTotalPrice += goodsPrice * goodsNumber;
            }
        }
        return productTotalPrice;
    }

    /**
     * calculation grand total price.
     *
     * @param products products list
     * @return grand total price
     */
    public final double calculationGrandTotalPrice(List<GoodsBean> products) {
        // Refreshes productTotalPrice first so the grand total reflects the given list.
        calculateProductsPrice(products);
        return calculationGrandTotalPrice();
    }

    /**
     * calculation grand total price.
     * should be calculateProductsPrice once
     *
     * @return grand total price
     */
    public final double calculationGrandTotalPrice() {
        // Starts from productTotalPrice as left by the last calculateProductsPrice; for example
        // subtotal 100, coupon 10, points 5, shipping 8, COD 3, insurance 1, tracking 2 gives 99.
        // Nothing clamps the result, so large deductions can make it negative.
        grandTotalPrice = productTotalPrice;
        grandTotalPrice -= couponPrice;
        grandTotalPrice -= pointsTotalPrice;
        grandTotalPrice += shippingCostPrice;
        grandTotalPrice += codCostPrice;
        grandTotalPrice += shippingInsurancePrice;
        grandTotalPrice += trackingNoCostPrice;
        return grandTotalPrice;
    }

    public final double calculationOrderTotalPrice(List<GoodsBean> products) {
        // Runs the product and grand total steps first so the payable total reflects the given
        // list.
        calculationGrandTotalPrice(products);
        return calculationOrderTotalPrice();
    }

    public final double calculationOrderTotalPrice() {
        // Builds on grandTotalPrice from the last grand total run; for example grand total 99, COD
        // discount 4 and VAT-free 5 give 90.
        orderTotalPayablePrice = grandTotalPrice;
        orderTotalPayablePrice -= codDiscount;
        orderTotalPayablePrice -= vatFreePrice;
        return orderTotalPayablePrice;
    }
}
