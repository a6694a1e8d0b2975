/*
 * Shows the tracking timeline of one shipment package. newInstance packs the package's
 * TrackingInfoNewBean and the shipping name into arguments. onViewCreated unpacks them, finds the
 * header views and calls fillTrackingInfo. That method writes the shipping method and tracking
 * number headers, then inflates one row per tracking step into a container, styling the first,
 * middle and last rows differently to draw a timeline.
 */
package com.talvara.moudel.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.bean.user.TrackingInfoNewBean;

import java.util.List;

/**
 * 物流信息Fragment
 */

public class LogisticsListFragment extends BaseFragment {


    private TextView shippingMethodText;
    private TextView trackingNumberText;
    private LinearLayout shippingInfoContainer;
    private TrackingInfoNewBean trackingInfo;
    private List<TrackingInfoNewBean.TrackingArrBean> trackingArr;
    private String shippingName;



    public static LogisticsListFragment newInstance(int position, TrackingInfoNewBean model,String shippingName) {
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        args.putSerializable("order_shipping", model);
        args.putString("shiping_name",shippingName);

        LogisticsListFragment fragment = new LogisticsListFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public int getLayoutResId() {
        return R.layout.fragment_logistics_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            trackingInfo= (TrackingInfoNewBean) getArguments().getSerializable("order_shipping");
            shippingName = getArguments().getString("shiping_name");
        }
        shippingMethodText = (TextView) findView(R.id.text_shiping_methord);
        trackingNumberText = (TextView) findView(R.id.text_tracking_number);
        shippingInfoContainer = (LinearLayout) findView(R.id.ll_shipping_info_container);
        // Any exception while filling is printed, and the views keep whatever was already set.
        try {
            fillTrackingInfo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds the views of one inflated timeline row; a new holder is made for each row and is not
     * kept after the loop.
     */
    private class ViewHolder {
        View rootView;

        View v_style_normal_now;
        View rl_style_container;
        View v_style_line;
        View v_style_above_line;
        TextView tv_shipping_info_way;
        TextView tv_shipping_info_time;
    }

    private void fillTrackingInfo() {
        // A missing bean, or a finishing or detached activity, shows the empty state. getActivity
        // is used for the strings below, so this guard has to run first.
        if (trackingInfo == null || getActivity() == null || getActivity().isFinishing()) {
            statusView.showEmpty();
            return;
        }
        statusView.showContent();
        // The header text is the resource prefix followed directly by the raw value, with no
        // separator added here.
        shippingMethodText.setText(getActivity().getString(R.string.order_detail_order_shipping_method
        ) + shippingName);
        trackingNumberText.setText(getActivity().getString(R.string.tracking_number)+ trackingInfo.shipping_no);
        trackingArr=trackingInfo.tracking_arr;
        if (trackingArr!=null&&trackingArr.size()>0){
            for (int i = 0; i <  trackingArr.size(); i++) {
                // only the latest step keeps the highlight, older steps are grey
                ViewHolder holder = new ViewHolder();
                // attachToRoot is false, so the row gets the container's layout params but is only
                // added by addView at the end of the iteration.
                View v = LayoutInflater.from(getContext()).inflate(R.layout.item_logistics_detail_list, shippingInfoContainer, false);
                holder.v_style_normal_now =v.findViewById(R.id.v_style_normal_now);
                holder.rl_style_container = v.findViewById(R.id.rl_style_container);
                holder.v_style_line = v.findViewById(R.id.v_style_line);
                holder.v_style_above_line = v.findViewById(R.id.v_style_above_line);
                holder.tv_shipping_info_way = (TextView) v.findViewById(R.id.tv_shipping_info_way);
                holder.tv_shipping_info_time = (TextView) v.findViewById(R.id.tv_shipping_info_time);
                // Worked case for three steps: row 0 hides its upper connector and shows the
                // current marker; row 1 greys its text and hides the marker; row 2 does the same
                // and also hides its lower line. With one step, row 0 takes both the first and the
                // last branch, so neither connector shows.
                if (i == 0) {
                    holder.v_style_above_line.setVisibility(View.GONE);
                    holder.v_style_normal_now.setVisibility(View.VISIBLE);
                }
                if (i > 0 ) {
                    holder.v_style_normal_now.setVisibility(View.GONE);
                    holder.tv_shipping_info_way.setTextColor(ResourceUtil.getColor2(R.color.color_999999));
                    holder.tv_shipping_info_time.setTextColor(ResourceUtil.getColor2(R.color.color_999999));
                }
                if (i == trackingArr.size() - 1)
                    holder.v_style_line.setVisibility(View.GONE);
                TrackingInfoNewBean.TrackingArrBean infoBean = trackingArr.get(i);
                // A null step ends the whole method, so that step and every later one are left
                // out; rows already added stay.
                if (infoBean==null){
                    return;
                }
                // When there is an address, the formatted order_address string is appended right
                // after the status; otherwise only the status shows.
                if (!TextUtil.isEmpty(infoBean.address)) {
                    String address = String.format(getActivity().getResources().getString(R.string.order_address), infoBean.address);
                    holder.tv_shipping_info_way.setText(infoBean.status+address);
                } else
                    holder.tv_shipping_info_way.setText(infoBean.status);
                holder.tv_shipping_info_time.setText(infoBean.ondate);
                shippingInfoContainer.addView(v);
            }
        }


    }
}
