/*
 * Shows one shipment's tracking details from a TrackingInfoBean passed in the fragment arguments:
 * the carrier, the tracking number, a vertical timeline of status rows and the list of goods.
 * newInstance stores the page and the bean in a Bundle. onViewReady finds the views and then calls
 * bindTrackingData, which reads the arguments back and fills everything in. Prices in the goods
 * list are formatted through the presenter by way of the PriceFormatter interface.
 */
package com.talvara.view.fragment.user;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.widget.SmartRecyclerView;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.address.PayOrderProductAdapter;
import com.talvara.bean.user.TrackingBean;
import com.talvara.bean.user.TrackingInfoBean;
import com.talvara.callback.PriceFormatter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.fragment.base.BaseFragment;

import java.util.List;

public class TrackingInformationFragment extends BaseFragment<UserPresenter, Void> implements PriceFormatter {
    private static final String ARGUMENTS_PAGE = "args_page";
    private static final String ARGUMENTS_PARCELABLE = "args_data";

    private int page;
    private SmartRecyclerView productList;
    private TrackingInfoBean trackingInfo;
    private TextView carrierView;
    private TextView trackingNumberView;
    private LinearLayout shippingContainer;
    private List<TrackingBean> trackingMessages;

    private PayOrderProductAdapter goodsAdapter;

    public static TrackingInformationFragment newInstance(int page, TrackingInfoBean data) {
        // Arguments go into a Bundle so that they survive fragment recreation; the bean is stored
        // with putParcelable.
        Bundle args = new Bundle();
        args.putInt(ARGUMENTS_PAGE, page);
        args.putParcelable(ARGUMENTS_PARCELABLE, data);
        Logger.debug("===========>>>>selectBeanData1", data.toString());
        TrackingInformationFragment fragment = new TrackingInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        MyApplication.getFragmentComponent(this).inject(this);
    }


    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_track_information;
    }

    @Override
    public void onViewReady(View contentView, Bundle savedInstanceState) {
        super.onViewReady(contentView, savedInstanceState);
        productList = (SmartRecyclerView) contentView.findViewById(R.id.srl_product_list);
        carrierView = (TextView) contentView.findViewById(R.id.tv_carry_compay);
        trackingNumberView = (TextView) contentView.findViewById(R.id.tv_track_number);
        shippingContainer = (LinearLayout) contentView.findViewById(R.id.ll_shipping_info_container);
        NestedScrollView scrollView = (NestedScrollView) contentView.findViewById(R.id.scrollvieww);
        // Must run after the views above are found, since it writes into them.
        bindTrackingData();

        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug("==============================>>>>", "scrollView被触发了。。。。");
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls;
                // the listener only logs.
                return false;
            }
        });
    }

    private void bindTrackingData() {
        // Reads back the values that newInstance stored.
        page = getArguments().getInt(ARGUMENTS_PAGE);
        trackingInfo = getArguments().getParcelable(ARGUMENTS_PARCELABLE);
        if (trackingInfo != null) {
            trackingMessages = trackingInfo.getTrackingMessage();
            if (trackingMessages != null) {
                for (int i = 0; i < trackingMessages.size(); i++) {
                    Logger.debug("==============>>trackingMessage", trackingMessages.size());
                    // Inflated with attachToRoot false so the row gets the container's layout
                    // params without being attached yet; addView below attaches it.
                    View v =
                            LayoutInflater.from(context).inflate(
                                    R.layout.item_shiping_way_detail_list,
                                    shippingContainer,
                                    false);
                    View styleNormalView = v.findViewById(R.id.v_style_normal_now);
                    View styleLineView = v.findViewById(R.id.v_style_line);
                    View styleAboveView = v.findViewById(R.id.v_style_above_line);
                    TextView shippingWay = (TextView) v.findViewById(R.id.tv_shipping_info_way);
                    TextView shippingTime = (TextView) v.findViewById(R.id.tv_shipping_info_time);

                    // Styling by position: the first row hides styleAboveView and shows the
                    // current-step marker, later rows hide the marker and gray their text, and the
                    // last row hides styleLineView. For example, with 3 messages row 0 has the
                    // marker, row 1 is gray with both lines, and row 2 is gray without
                    // styleLineView. A single message shows only the marker.
                    if (i == 0) {
                        styleAboveView.setVisibility(View.GONE);
                        styleNormalView.setVisibility(View.VISIBLE);
                    }
                    if (i > 0) {
                        styleNormalView.setVisibility(View.GONE);
                        shippingWay.setTextColor(ResourceUtil.getColor2(R.color.color_999999));
                        shippingTime.setTextColor(ResourceUtil.getColor2(R.color.color_999999));
                    }
                    if (i == trackingMessages.size() - 1) {
                        styleLineView.setVisibility(View.GONE);
                    }

                    TrackingBean bean = trackingMessages.get(i);
                    shippingWay.setText(bean.getStatus());
                    shippingTime.setText(bean.getOnDate());

                    shippingContainer.addView(v);
                }
            }

        }

        // The adapter formats prices by calling back into formatPrice on this fragment.
        goodsAdapter = new PayOrderProductAdapter(context);
        goodsAdapter.setItems(trackingInfo.getGoodsList());
        goodsAdapter.setPriceFormatter(this);

        carrierView.setText(trackingInfo.getShippingName());
        trackingNumberView.setText(trackingInfo.getShippingNo());

        // The list is non-focusable and has nested scrolling turned off, so it lays out inside the
        // NestedScrollView and the outer view does all the scrolling.
        productList.setFocusable(false);
        productList.setNestedScrollingEnabled(false);
        productList.setLayoutManager(new LinearLayoutManager(context));
        productList.setAdapter(goodsAdapter);
        Logger.debug("===========>>>>trackingInfoBean", trackingInfo.toString());
    }

    @Override
    public String formatPrice(double price) {
        // Delegates to the presenter; the goods adapter set up in bindTrackingData calls this
        // method.
        return presenter.formatPrice(price);
    }
}
