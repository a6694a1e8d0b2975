/*
 * Renders a user's coupons into one row layout. From the coupon's mode (1 for dollars, 2 for
 * percent) and its parallel lists of save values and thresholds, it builds a discount headline and
 * a threshold-and-save line. With one save value the line uses localized phrases whose order, in
 * dollar mode, depends on whether the user is logged in; with several values, the entries are
 * joined with slashes. The status field greys out expired or used coupons, selectedPosition marks
 * one row selected, and flag fields add an app-only note and a new or expiring-soon badge.
 */
package com.talvara.adapter.address;

import android.content.Context;
import android.view.View;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.bean.user.MyCouponsBean;
import com.talvara.util.AppUtil;
import com.talvara.util.DateTimeUtil;

import java.util.List;

public final class CouponAdapter extends BaseRecyclerAdapter<MyCouponsBean> {
    /**
     * -1 matches no adapter position, so no row is selected until a position is set.
     */
    private int selectedPosition = -1;
    /**
     * Only "expired" and "used" change the row's styling; any other value, including null, gets
     * the normal look.
     */
    private String status;

    public CouponAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_my_coupons;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final int index, int position) {
        // Integer.parseInt throws NumberFormatException on a non-numeric discount mode, and this
        // method does not catch it.
        MyCouponsBean data = getItem2(position);
        Logger.debug("coupon = " + data);
        holder.setText(index, R.id.tv_coupons_code, data.getCoupon_code());

        //判断折扣类型，1代表$，2代表%
        int discount_mode = Integer.parseInt(data.getDiscount_mode());
        //折扣金额/比例
        List<String> discount_saves = data.getDiscount_save();

        //满减金额
        List<String> discount_overs = data.getDiscount_over();
        // With a null save list both discount views are left unchanged from their previous bind.
        if (discount_saves != null) {
            StringBuilder discountSb = new StringBuilder();
            StringBuilder saveSb = new StringBuilder();
            int length = discount_saves.size();//获取size的数目
            // A size of exactly 1 takes the phrase form; sizes 0 and 2 or more take the
            // slash-joined loop below.
            if (length == 1) { //只有1种折扣形式,则取0号位
                String discount_save = discount_saves.get(0);
                Logger.debug("discount = " + discount_save);
                if (discount_mode == 1) { //1代表$
                    discountSb.append("$").append(discount_save);

                    //满减金额
                    if (discount_overs != null && !(discount_overs != null && discount_overs.get(0).trim().equals("0"))) { //满减优惠
                        // A first threshold of "0", after trimming, counts as no threshold.
                        // Example: save "5" and threshold "50" give the save phrase, "5$", the
                        // over phrase and "50$" for a logged-in user, and the over phrase, "$50",
                        // the save phrase and "$5" for a guest.
                        if (AppUtil.isLoggedIn()) {
                            saveSb.append(context.getString(R.string.text_save, " ", " "));
                            saveSb.append(discount_save);
                            saveSb.append("$");
                            saveSb.append(context.getString(R.string.text_over, "", " "));
                            saveSb.append(discount_overs.get(0));
                            saveSb.append("$");
                        } else {
                            saveSb.append(context.getString(R.string.text_over, "", " "));
                            saveSb.append("$");
                            saveSb.append(discount_overs.get(0));
                            saveSb.append(context.getString(R.string.text_save, " ", " "));
                            saveSb.append("$");
                            saveSb.append(discount_save);
                        }
                    } else { //无门槛优惠
                        // With no threshold only the save phrase and the amount appear, for
                        // example the phrase followed by "$5".
                        saveSb.append(context.getString(R.string.text_save, "", " "));
                        saveSb.append("$");
                        saveSb.append(discount_save);
                    }
                } else if (discount_mode == 2) {  //2代表%
                    discountSb.append(discount_save);
                    discountSb.append("%");
                    //满减金额
                    if (discount_overs != null && !(discount_overs != null && discount_overs.get(0).trim().equals("0"))) { //满减优惠
                        // Percent mode uses the same order whether or not the user is logged in,
                        // for example the over phrase, "$50", the save phrase and "10%".
                        saveSb.append(context.getString(R.string.text_over, "", " "));
                        saveSb.append("$");
                        saveSb.append(discount_overs.get(0));
                        saveSb.append(context.getString(R.string.text_save, " ", " "));
                        saveSb.append(discount_save);
                        saveSb.append("%");
                    } else { //无门槛优惠
                        saveSb.append(context.getString(R.string.text_save, "", " "));
                        saveSb.append(discount_save);
                        saveSb.append("%");
                    }
                }
                Logger.debug("LockCoupon>>>>saveStr:" + saveSb);
                holder.setText(index, R.id.tv_coupons_discount, discountSb.toString());
                holder.setText(index, R.id.tv_coupons_save, saveSb.toString());
            } else { //如果不是1种折扣形式,循环绑定
                // Both lists are read at the same index, so discount_overs needs at least as many
                // entries as discount_saves. Example in dollar mode: saves [6,9] and thresholds
                // [50,80] give "$6/$9" and "$50 - $6/$80 - $9" once the trailing slash is dropped.
                for (int i = 0; i < length; i++) {//循环遍历拼装,用 / 拼接显示
                    String discount_save = discount_saves.get(i);
                    if (discount_mode == 1) { //1代表$
                        //形如$6/$9
                        discountSb.append("$").append(discount_save).append("/");
                        //满减金额
                        saveSb.append("$").append(discount_overs.get(i)).append(" - ").append("$").append(discount_save).append("/");
                    } else if (discount_mode == 2) {  //2代表%
                        //形如6%/9%
                        discountSb.append(discount_saves.get(i)).append("%").append("/");
                        //满减金额
                        saveSb.append("$").append(discount_overs.get(i)).append(" - ").append(discount_save).append("%/");
                    }
                }
                // An empty save list, or a mode other than 1 or 2, appends nothing, so both texts
                // become empty instead of having a character deleted.
                holder.setText(index, R.id.tv_coupons_discount, discountSb.length() > 0 ? discountSb.deleteCharAt(discountSb.length() - 1).toString() : "");//去掉最后一个字符
                holder.setText(index, R.id.tv_coupons_save, saveSb.length() > 0 ? saveSb.deleteCharAt(saveSb.length() - 1).toString() : "");//去掉最后一个字符,防止出现42%/这种断边字符串
            }
        }
        holder.setText(index, R.id.tv_coupons_code, data.getCoupon_code());
        holder.setText(index, R.id.tv_coupons_apply_to, data.getGoods_condition_string());
        String startTime = DateTimeUtil.formatDateFromText(data.getStart_time());
        String endTime = DateTimeUtil.formatDateFromText(data.getEnd_time());
        // Expired or used rows get the grey background and grey discount texts; other rows set
        // only the date color here.
        if ("expired".equals(status) || "used".equals(status)) {
            holder.setBackgroundRes(index, R.id.rl_left_price_container, R.drawable.coupon_left01);
            holder.setTextColor(index, R.id.tv_coupons_discount, ResourceUtil.getColor2(R.color.color_666666));
            holder.setTextColor(index, R.id.tv_coupons_save, ResourceUtil.getColor2(R.color.color_666666));
        } else {
            holder.setTextColor(index, R.id.tv_coupons_date, ResourceUtil.getColor2(R.color.color_999999));
        }
        // Set in both branches so a recycled holder drops a selection that belonged to another
        // position.
        if (selectedPosition == position) {
            holder.setSelected(index, R.id.ll_coupon_item_container, true);
        } else {
            holder.setSelected(index, R.id.ll_coupon_item_container, false);
        }
        holder.setText(index, R.id.tv_coupons_date, startTime + "~" + endTime);
        //如果is_only_app为1代表仅限app使用
        int isOnlyApp = data.getIs_only_app();
        Logger.debug("isOnlyApp = " + isOnlyApp);
        // An is_only_app of 1 shows the localized note in parentheses; any other value hides it.
        if (isOnlyApp == 1) {
            holder.setText(index, R.id.tv_coupons_app_only, "(" + context.getString(R.string.text_app_only) + ")");
            holder.setVisibility(index, R.id.tv_coupons_app_only, View.VISIBLE);
        } else {
            holder.setVisibility(index, R.id.tv_coupons_app_only, View.GONE);
        }
        //标识类型0 | 不需要标识 1 | new:为新优惠券 2 | 即将结束:优惠券即将结束有效期
        int showFlagType = data.getShow_flag_type();
        // Flag types other than 0, 1 and 2 leave the badge exactly as the previous bind left it.
        if (showFlagType == 0) {
            holder.setVisibility(index, R.id.tv_coupons_state, View.GONE);
        } else if (showFlagType == 1) {
            holder.setTextRes(index, R.id.tv_coupons_state, R.string.text_coupons_new);
            holder.setVisibility(index, R.id.tv_coupons_state, View.VISIBLE);
        } else if (showFlagType == 2) {
            holder.setTextRes(index, R.id.tv_coupons_state, R.string.text_coupons_expiring_soon);
            holder.setVisibility(index, R.id.tv_coupons_state, View.VISIBLE);
        }
    }

}
