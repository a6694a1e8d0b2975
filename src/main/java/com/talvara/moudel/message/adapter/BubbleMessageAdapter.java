/*
 * Binds message-center bubbles into a multi-type list. Each BubbleItem's itemType picks the layout
 * registered in the constructor. TYPE_ONE rows take their title, content, image and unread marker
 * from a MessageCenter.Bubble payload. Tapping a row hands its bubble back to the owning
 * MessageFragment through openDetail.
 */
package com.talvara.moudel.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvara.R;
import com.talvara.bean.message.MessageCenter;
import com.talvara.moudel.message.MessageFragment;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.widget.RatioImageView;

import java.util.List;

public class BubbleMessageAdapter extends
		BaseMultiItemQuickAdapter<BubbleItem, BaseViewHolder> {
	private Context context;
	private MessageFragment fragment;

	public BubbleMessageAdapter(List<BubbleItem> data, MessageFragment fragment) {
		super(data);
		addItemType(BubbleItem.TYPE_ONE, R.layout.item_message);
		addItemType(BubbleItem.TYPE_CUSTOMER, R.layout.item_message_customer);
		this.fragment = fragment;
		// Context is captured once here from the fragment and is only used for the fallback
		// content string in bindBubble.
		context = fragment.getContext();
	}

	@Override
	protected void convert(BaseViewHolder helper, BubbleItem item) {
		try {
			if (item == null) {
				return;
			}
			// TYPE_CUSTOMER rows still inflate their own layout but get no data bound here; any
			// exception while binding is printed rather than propagated.
			switch (item.itemType) {
			case BubbleItem.TYPE_ONE:
				bindBubble(helper, item);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void bindBubble(BaseViewHolder helper, BubbleItem item) {
		try {
			// The payload must be a MessageCenter.Bubble; any other type throws
			// ClassCastException, which the catch below prints.
			MessageCenter.Bubble bubble = (MessageCenter.Bubble) item.data;
			ImageView iv = (ImageView) helper.getView(R.id.iv_red);
			RatioImageView imageView = (RatioImageView) helper.getView(R.id.iv_Image);
			if (bubble != null) {
				imageView.setUrl(bubble.img_url);
				helper.setText(R.id.tv_title, bubble.title);
				if (StringUtil.isNotNullOrNull(bubble.content)) {
					helper.setText(R.id.tv_content, bubble.content);
				} else {
					helper.setText(R.id.tv_content,
							context.getString(R.string.no_msg_tip));
				}
				// Any positive count shows the red marker; zero or a negative count hides it with
				// GONE, so it takes no space.
				if (bubble.count > 0) {
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.GONE);
				}
				helper.getView(R.id.rl_msg).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								fragment.openDetail(bubble);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
