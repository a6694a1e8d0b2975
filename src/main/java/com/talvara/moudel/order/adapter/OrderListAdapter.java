/*
 * Renders each order in the order list as a run of typed rows (status, countdown, single or
 * multiple goods, total, buttons, tip and divider), built from OrderItem entries. The constructor
 * registers a layout for each type code, and convert dispatches on item.type to a binder that
 * casts item.data to OrderListBean.OrderInfo. Clickable areas forward to the OrderListFragment
 * passed in: order detail, repurchase, review, payment and the countdown reminder dialog.
 * Countdown rows keep their timer bean on the OrderInfo itself, so the same bean is reused when
 * the order is bound again.
 */
package com.talvara.moudel.order.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.bean.user.CountDownTimerBean;
import com.talvara.bean.user.OrderListBean;
import com.talvara.moudel.order.OrderListFragment;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.dialog.CountdownReminderDialog;
import com.talvara.view.widget.CountDownTimerView;
import com.talvara.view.widget.RatioImageView;

import java.util.List;

public class OrderListAdapter extends BaseMultiItemQuickAdapter<OrderItem, BaseViewHolder> {
    /**
     * Serves as click target and as context source; the constructor calls getContext on it, so it
     * must be non-null and attached to give a usable context.
     */
    private OrderListFragment listener;
    private Context context;

    public OrderListAdapter(List<OrderItem> data, OrderListFragment listener) {
        super(data);
        //将不同的列表项与布局文件绑定
        addItemType(0, R.layout.order_list_status);
        addItemType(1, R.layout.order_list_count_down);
        addItemType(2, R.layout.order_list_single_goods);
        addItemType(3, R.layout.order_list_multi_goods);
        addItemType(4, R.layout.order_list_total_price);
        addItemType(5, R.layout.order_function_button);
        addItemType(6, R.layout.order_list_tip);
        // Type 7 has no case in convert, so its divider layout is shown exactly as inflated.
        addItemType(7, R.layout.view_divider_8dp);
        this.listener = listener;
        this.context = listener.getContext();
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderItem item) {
        // These codes must match those registered in the constructor; a registered type with no
        // case here gets no binding.
        switch (item.type) {
            case 0:
                bindStatus(helper, item);
                break;
            case 1:
                bindCountDown(helper, item);
                break;
            case 2:
                bindSingleGoods(helper, item);
                break;
            case 3:
                bindMultiGoods(helper, item);
                break;
            case 4:
                bindTotalPrice(helper, item);
                break;
            case 5:
                bindFunctionButtons(helper, item);
                break;
            case 6:
                bindTipView(helper, item);
                break;
        }
    }

    /**
     * Only get(0) is read, so data.goods_list must hold at least one entry; a null or empty list
     * throws here.
     */
    private void bindSingleGoods(BaseViewHolder helper, OrderItem item) {
        final OrderListBean.OrderInfo data = (OrderListBean.OrderInfo) item.data;
        if (data != null) {
            OrderListBean.OrderInfo.GoodsListBean goodsListBean = data.goods_list.get(0);
            //单商品
            RatioImageView ivOrderImg = helper.getView(R.id.iv_order_img);
            ivOrderImg.loadImage(goodsListBean.goods_thumb, ImageView.ScaleType.CENTER_INSIDE);
            helper.setText(R.id.tv_order_name, goodsListBean.goods_name);
            helper.setText(R.id.tv_order_desc, goodsListBean.goods_attr);
            helper.getView(R.id.rl_order_single_product).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openOrderDetail(data);
                }
            });
        }
    }

    /**
     * 多商品
     */
    private void bindMultiGoods(BaseViewHolder helper, OrderItem item) {
        final OrderListBean.OrderInfo data = (OrderListBean.OrderInfo) item.data;
        if (data != null) {
            List<OrderListBean.OrderInfo.GoodsListBean> goods_list = data.goods_list;
            if (goods_list != null) {
                LinearLayout llProductNumberCount = helper.getView(R.id.ll_product_number_count);
                //商品数量>4
                if (goods_list.size() > 4) {
                    llProductNumberCount.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_product_count, "(" + goods_list.size() + ")");
                } else {
                    llProductNumberCount.setVisibility(View.GONE);
                }
                LinearLayout llProductsPicContainer = helper.getView(R.id.ll_products_pic_container);
                // Cleared first because the holder may come from another order, and its thumbnails
                // would otherwise pile up; each bind inflates fresh image views.
                llProductsPicContainer.removeAllViews();
                // Caps the thumbnail strip at four images.
                int size = 4;
                if (goods_list.size() < 4) {
                    size = goods_list.size();
                }
                for (int i = 0; i < size; i++) {
                    View view = View.inflate(context, R.layout.order_list_img, null);
                    RatioImageView ivOrdersImg = (RatioImageView) view.findViewById(R.id.iv_orders_img);
                    ivOrdersImg.loadImage(goods_list.get(i).goods_thumb, ImageView.ScaleType.CENTER_INSIDE);
                    llProductsPicContainer.addView(view);
                }

            }
            // The click is attached whenever data is non-null, even when goods_list is null and no
            // thumbnails were drawn.
            helper.getView(R.id.rl_order_products).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openOrderDetail(data);
                }
            });
        }
    }

    /**
     * 总价
     */
    private void bindTotalPrice(BaseViewHolder helper, OrderItem item) {
        // When order_amount fails isNotNullOrNull, neither text nor click handler is set, so the
        // row keeps what the layout or an earlier bind left.
        final OrderListBean.OrderInfo data = (OrderListBean.OrderInfo) item.data;
        if (data != null) {
            if (StringUtil.isNotNullOrNull(data.order_amount)) {
                helper.setText(R.id.tv_total_price, data.order_amount);
                helper.getView(R.id.rl_total_price).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.openOrderDetail(data);
                    }
                });
            }
        }
    }

    /**
     * 按钮
     */
    private void bindFunctionButtons(BaseViewHolder helper, OrderItem item) {
        final OrderListBean.OrderInfo data = (OrderListBean.OrderInfo) item.data;
        TextView tvCancel = helper.getView(R.id.tv_cancel);
        TextView tvRepurchase = helper.getView(R.id.tv_repurchase);
        TextView tvComment = helper.getView(R.id.tv_comment);
        TextView tvPay = helper.getView(R.id.tv_pay);


        LinearLayout llFunction = helper.getView(R.id.ll_function);
        // Forced visible on every bind; the status checks below then choose the buttons inside it.
        llFunction.setVisibility(View.VISIBLE);
        if (data != null) {
            //待付款
            if (data.order_status == 0
                    || data.order_status == 8
                    || data.order_status == 21
                    || data.order_status == 12) {
                tvCancel.setVisibility(View.GONE);
                tvRepurchase.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                tvPay.setVisibility(View.VISIBLE);
            }
            // 待评价
            if (data.order_status == 3
                    || data.order_status == 4) {
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvRepurchase.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.VISIBLE);

            }
            //已取消
            if (data.order_status == 10
                    || data.order_status == 11) {
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                tvRepurchase.setVisibility(View.VISIBLE);
            }
            // Handlers are attached whatever the status, even to hidden buttons; each passes
            // data.order_id to the fragment.
            tvRepurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exceptions from rePurchase are printed instead of escaping the click.
                    try {
                        listener.rePurchase(data.order_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openReview(data.order_id);
                }
            });
            tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.payOrder(data.order_id);
                }
            });
        }
    }

    private void bindTipView(BaseViewHolder helper, OrderItem item) {
        final OrderListBean.OrderInfo data = (OrderListBean.OrderInfo) item.data;
        // The tip is set even when data is null, and Html.fromHtml renders markup inside the
        // string resource; only the click needs an order.
        helper.setText(R.id.tv_cod_payment_tips, Html.fromHtml(ResourceUtil.getString2(R.string.tips_order_cod_payment)));
        if (data != null) {
            helper.getView(R.id.tv_cod_payment_tips).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openOrderDetail(data);
                }
            });
        }
    }

    /**
     * Colours the status dot by order_status and shows order_status_value as the label; any status
     * not listed falls to the same green dot as 3 and 4.
     */
    private void bindStatus(BaseViewHolder helper, OrderItem item) {
        final OrderListBean.OrderInfo data = (OrderListBean.OrderInfo) item.data;
        LinearLayout llStatus = helper.getView(R.id.ll_status);
        if (data != null) {
            int order_status = data.order_status;

            ImageView imageView = helper.getView(R.id.iv_style_point);
            //状态圆点颜色
            if (order_status == 0
                    || order_status == 8
                    || order_status == 21
                    || order_status == 6
                    || order_status == 12) {
                imageView.setImageResource(R.drawable.order_style_oval_orange);

            }
            // 待评价
            else if (order_status == 3
                    || order_status == 4) {
                imageView.setImageResource(R.drawable.order_style_oval_green);


            }
            //已取消
            else if (order_status == 10
                    || order_status == 11) {
                imageView.setImageResource(R.drawable.order_style_oval_grey);

            } else {
                imageView.setImageResource(R.drawable.order_style_oval_green);
            }
            helper.setText(R.id.tv_orders_status, data.order_status_value);
            llStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openOrderDetail(data);
                }
            });
        }
    }

    private void bindCountDown(BaseViewHolder helper, OrderItem item) {
        final OrderListBean.OrderInfo data = (OrderListBean.OrderInfo) item.data;
        ImageView imageView = helper.getView(R.id.countdown_remind_img);
        CountDownTimerView countdownTimerview = helper.getView(R.id.countdown_timerview);
        if (data != null) {
            // Created once from getExpires_time and stored on the OrderInfo, so later binds of the
            // same order reuse this bean instead of building a new one.
            if (data.countDownTimerBean == null) {
                data.countDownTimerBean = new CountDownTimerBean(data.getExpires_time());
            }

            CountDownTimerBean countDownTimerBean = data.countDownTimerBean;
            // Links both ways: the view takes the bean's timer and the bean records this view, so
            // after recycling the bean refers to the view bound most recently.
            countdownTimerview.countDownTimer = countDownTimerBean.zafulCountDownTimer;
            countDownTimerBean.zafulCountDownTimerView = countdownTimerview;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Failures while showing the dialog are printed rather than propagated, so
                        // the tap then has no effect.
                        new CountdownReminderDialog().show(listener.getFragmentManager(), "countdown_dialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            helper.getView(R.id.ll_countdown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openOrderDetail(data);
                }
            });
        }
    }
}
