/*
 * Renders a message detail list of four row kinds, each mapped in the constructor to its own
 * layout. convert routes each DetailItem by its type code to a bind method that casts the payload
 * and fills the row. Title-bearing rows get a click listener that hands the bean's jump_url to
 * MessageDetailFragment.openUrl. Image rows are also gated by their status.
 */
package com.talvara.moudel.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvara.R;
import com.talvara.bean.message.MessageDetailBean;
import com.talvara.moudel.message.MessageDetailFragment;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.widget.RatioImageView;

import java.util.List;

public class MessageDetailAdapter extends
		BaseMultiItemQuickAdapter<DetailItem, BaseViewHolder> {
	private Context context;
	private MessageDetailFragment fragment;

	public MessageDetailAdapter(List<DetailItem> data,
			MessageDetailFragment fragment) {
		super(data);
		addItemType(DetailItem.TYPE_TIME, R.layout.item_message_time);
		addItemType(DetailItem.TYPE_TITLE_CONTENT,
				R.layout.item_message_title_content);
		addItemType(DetailItem.TYPE_TITLE_IMAGE_CONTENT,
				R.layout.item_message_title_img_content);
		addItemType(DetailItem.TYPE_TITLE, R.layout.item_message_title);
		this.fragment = fragment;
		// Context from the fragment is kept only for the status label strings in bindTitleImage.
		context = fragment.getContext();
	}

	@Override
	protected void convert(BaseViewHolder helper, DetailItem item) {
		try {
			if (item == null) {
				return;
			}
			// Unknown type codes bind nothing. A failed cast or missing view inside a bind method
			// is caught and printed here rather than propagating out of convert.
			switch (item.getItemType()) {
			case DetailItem.TYPE_TIME:
				bindTime(helper, item);
				break;
			case DetailItem.TYPE_TITLE_CONTENT:
				bindTitleContent(helper, item);
				break;
			case DetailItem.TYPE_TITLE_IMAGE_CONTENT:
				bindTitleImage(helper, item);
				break;
			case DetailItem.TYPE_TITLE:
				bindTitle(helper, item);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void bindTime(BaseViewHolder helper, DetailItem item) {
		String time = (String) item.data;
		// A time that StringUtil.isNotNullOrNull rejects leaves tv_time untouched.
		if (StringUtil.isNotNullOrNull(time)) {
			helper.setText(R.id.tv_time, time);
		}
	}

	private void bindTitle(BaseViewHolder helper, DetailItem item) {
		final MessageDetailBean detail = (MessageDetailBean) item.data;
		LinearLayout ll = (LinearLayout) helper.getView(R.id.ll_title);
		if (detail != null) {
			helper.setText(R.id.tv_title, detail.title);
			// The listener is set on each bind; rows whose jump_url is rejected stay clickable but
			// do nothing.
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (StringUtil.isNotNullOrNull(detail.jump_url)) {
						fragment.openUrl(detail.jump_url);
					}
				}
			});
		}
	}

	/**
	 * Works like bindTitle but also fills tv_content; a null bean leaves the row's views and
	 * listener untouched.
	 */
	private void bindTitleContent(BaseViewHolder helper, DetailItem item) {
		final MessageDetailBean detail = (MessageDetailBean) item.data;
		LinearLayout ll = (LinearLayout) helper.getView(R.id.ll_title_content);
		if (detail != null) {
			helper.setText(R.id.tv_title, detail.title);
			helper.setText(R.id.tv_content, detail.content);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (StringUtil.isNotNullOrNull(detail.jump_url)) {
						fragment.openUrl(detail.jump_url);
					}
				}
			});
		}
	}

	private void bindTitleImage(BaseViewHolder helper, DetailItem item) {
		final MessageDetailBean detail = (MessageDetailBean) item.data;
		RatioImageView imageView = (RatioImageView) helper.getView(R.id.iv_img);
		LinearLayout ll = (LinearLayout) helper.getView(R.id.ll_title_img_content);
		TextView tv = (TextView) helper.getView(R.id.tv_status);
		if (detail != null) {
			helper.setText(R.id.tv_title, detail.title);
			helper.setText(R.id.tv_content, detail.content);
			imageView.setUrl(detail.img_url);
			// status 0: not started, 1: running, 2: ended
			if (detail.status == 1) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
			}
			// Status 1 hides the label above; any other value shows it, and only 0 and 2 get their
			// text set here.
			if (detail.status == 0) {
				tv.setText(context.getString(R.string.action_unstart));
			} else if (detail.status == 2) {
				tv.setText(context.getString(R.string.action_end));
			}
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both checks must pass. For example, status 2 with a valid jump_url opens
					// nothing, while status 1 with the same url calls openUrl.
					if (StringUtil.isNotNullOrNull(detail.jump_url)
							&& detail.status == 1) {
						fragment.openUrl(detail.jump_url);
					}
				}
			});
		}
	}
}
