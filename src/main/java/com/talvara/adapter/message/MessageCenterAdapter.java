/*
 * Binds the message-center list, one row per message category, showing the category's title and
 * logo. A category that has messages becomes clickable and shows an unread badge plus the content
 * and time of its last message. A category without messages is made non-clickable, loses its badge
 * and shows a "no message" tip instead.
 */
package com.talvara.adapter.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.NumberUtil;
import com.talvara.R;
import com.talvara.bean.message.MessageIndexBean;
import com.talvara.util.DateTimeUtil;
import com.talvara.view.widget.badge.BadgeFrameLayout;

public class MessageCenterAdapter extends BaseRecyclerAdapter<MessageIndexBean> {

    public MessageCenterAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        return new MessageCenterViewHolder(itemView);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        MessageCenterViewHolder itemViewHolder = (MessageCenterViewHolder) holder;
        MessageIndexBean messageIndexBean = getItem2(position);
        itemViewHolder.title.setText(messageIndexBean.getMessageTitle());
        itemViewHolder.logo.setImageResource(messageIndexBean.getMessageLog());
        // Both branches set clickability and the badge, so a recycled row does not carry over the
        // previous category's state.
        if (messageIndexBean.isHasMessage()) {
            itemViewHolder.container.setClickable(true);
            int unreadNumber = messageIndexBean.getUnread_msg_count();
            // Counts above 99 produce empty badge text instead of a number. For example, 120 gives
            // "" and 7 gives "7".
            String unreadMessageNumber = unreadNumber > 99 ? "" : NumberUtil.toText(unreadNumber);
            itemViewHolder.badge.setBadgeText(unreadMessageNumber);

            //---------------message time and content------------------------------
            MessageIndexBean.LastMsgBean msgBean = messageIndexBean.getLast_msg();
            // When last_msg is null, the content and time views are left as they are rather than
            // cleared.
            if (msgBean != null) {
                itemViewHolder.lastMessage.setText(msgBean.getContent());
                itemViewHolder.time.setText(DateTimeUtil.formatHms(msgBean.getCreated()));
            }
        } else {
            itemViewHolder.container.setClickable(false);
            itemViewHolder.badge.clearBadge();
            // In this branch the time view is not written, so it keeps whatever text it already
            // had.
            itemViewHolder.lastMessage.setText(R.string.tips_no_message);
        }
    }

    @Override
    protected int getLayoutId(int i) {
        return R.layout.item_message_center_layout;
    }

    /**
     * Caches the row's child views once per inflation. container is the view whose clickability is
     * toggled per category.
     */
    static class MessageCenterViewHolder extends ItemViewHolder {
        final ImageView logo;
        final BadgeFrameLayout badge;
        final TextView title;
        final TextView lastMessage;
        final TextView time;
        final LinearLayout container;

        MessageCenterViewHolder(View itemView) {
            super(itemView);
            this.logo = itemView.findViewById(R.id.iv_message_log);
            this.badge = itemView.findViewById(R.id.bfl_message_log);
            this.title = itemView.findViewById(R.id.tv_message_title);
            this.lastMessage = itemView.findViewById(R.id.tv_last_msg_content);
            this.time = itemView.findViewById(R.id.tv_message_time);
            this.container = itemView.findViewById(R.id.rl_message);
        }
    }

}
