/*
 * Connects a CommunityReviewDetailActivity to its layout. The constructor looks up each view by id
 * in the source view, casts it to the declared type and stores it on the activity's fields. Clicks
 * on seven of those views are sent to the activity's single onClick(View). Each clickable view is
 * also kept in a private field of this class, so that unbind can still remove its listener after
 * the activity's fields have been cleared. unbind must run at most once, because a second call
 * throws.
 */
package com.talvara.view.activity.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvara.R;
import com.talvara.view.widget.CircleImageView;
import com.talvara.view.widget.CustomListView;
import com.talvara.view.widget.scrollview.LoadMorScrollView;

public class CommunityReviewDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null value to detect a second call.
   */
  private CommunityReviewDetailActivity target;

  /**
   * Together with the fields that follow, these are the seven views whose listeners unbind must
   * detach; they are held apart from the target's typed fields for that reason.
   */
  private View flReviewUserView;

  private View flLikeUserListRootView;

  private View tvLikeCountView;

  private View tvReplyView;

  private View ivRewordView;

  private View ivShareView;

  private View btnSendReplyView;

  /**
   * Must run on the UI thread. Butterknife's findRequired lookups throw an IllegalStateException
   * naming the field when an id is absent from source, so a layout missing any of these views
   * fails at bind time.
   */
  @UiThread
  public CommunityReviewDetailActivity_ViewBinding(final CommunityReviewDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.loadMorScrollView = Utils.findRequiredViewAsType(source, R.id.sv_load_more, "field 'loadMorScrollView'", LoadMorScrollView.class);
    // Uses the find-then-cast pair instead of findRequiredViewAsType because the same View
    // instance is also needed untyped, for attaching and later clearing the click listener.
    view = Utils.findRequiredView(source, R.id.fl_review_user, "field 'flReviewUser' and method 'onClick'");
    target.flReviewUser = Utils.castView(view, R.id.fl_review_user, "field 'flReviewUser'", FrameLayout.class);
    flReviewUserView = view;
    // Butterknife's DebouncingOnClickListener ignores a click that arrives while an earlier one is
    // still being handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners call the same method, so target.onClick must tell the views apart by
        // their ids.
        target.onClick(v);
      }
    });
    target.civUserAvatar = Utils.findRequiredViewAsType(source, R.id.civ_user_avatar, "field 'civUserAvatar'", CircleImageView.class);
    target.tvReviewNickname = Utils.findRequiredViewAsType(source, R.id.tv_review_nickname, "field 'tvReviewNickname'", TextView.class);
    target.rvReviewDate = Utils.findRequiredViewAsType(source, R.id.rv_review_date, "field 'rvReviewDate'", TextView.class);
    target.tvReviewContent = Utils.findRequiredViewAsType(source, R.id.tv_review_content, "field 'tvReviewContent'", TextView.class);
    target.cgvReviewGridView = Utils.findRequiredViewAsType(source, R.id.cgv_review_image_list, "field 'cgvReviewGridView'", LinearLayout.class);
    target.clvGoodsList = Utils.findRequiredViewAsType(source, R.id.clv_goods_list, "field 'clvGoodsList'", CustomListView.class);
    view = Utils.findRequiredView(source, R.id.fl_like_user_list_root, "field 'flLikeUserListRoot' and method 'onClick'");
    target.flLikeUserListRoot = Utils.castView(view, R.id.fl_like_user_list_root, "field 'flLikeUserListRoot'", FrameLayout.class);
    flLikeUserListRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llLikeUserList = Utils.findRequiredViewAsType(source, R.id.ll_like_user_list, "field 'llLikeUserList'", LinearLayout.class);
    target.tvLikeUserCount = Utils.findRequiredViewAsType(source, R.id.tv_like_user_count, "field 'tvLikeUserCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_like_count, "field 'tvLikeCount' and method 'onClick'");
    target.tvLikeCount = Utils.castView(view, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    tvLikeCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reply, "field 'tvReply' and method 'onClick'");
    target.tvReply = Utils.castView(view, R.id.tv_reply, "field 'tvReply'", TextView.class);
    tvReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reword, "field 'ivReword' and method 'onClick'");
    target.ivReword = Utils.castView(view, R.id.iv_reword, "field 'ivReword'", ImageView.class);
    ivRewordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvReplyTitle = Utils.findRequiredViewAsType(source, R.id.tv_reply_title, "field 'tvReplyTitle'", TextView.class);
    target.clvReplyReviews = Utils.findRequiredViewAsType(source, R.id.clv_reply_reviews, "field 'clvReplyReviews'", CustomListView.class);
    // Bound as a plain View with no cast, so any view type in the layout is accepted for this id.
    target.shadowBottom = Utils.findRequiredView(source, R.id.shadow_bottom, "field 'shadowBottom'");
    target.llInputReview = Utils.findRequiredViewAsType(source, R.id.ll_input_review, "field 'llInputReview'", LinearLayout.class);
    target.etInputReply = Utils.findRequiredViewAsType(source, R.id.et_input_reply, "field 'etInputReply'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_reply, "field 'btnSendReply' and method 'onClick'");
    target.btnSendReply = Utils.castView(view, R.id.btn_send_reply, "field 'btnSendReply'", Button.class);
    btnSendReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityReviewDetailActivity target = this.target;
    // A second unbind, or one after a failed clear, throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before any field is touched, so the state check above holds
    // even if a later step fails.
    this.target = null;

    // Nulling the activity's view fields lets the view tree be released while the activity itself
    // is still referenced.
    target.loadMorScrollView = null;
    target.flReviewUser = null;
    target.civUserAvatar = null;
    target.tvReviewNickname = null;
    target.rvReviewDate = null;
    target.tvReviewContent = null;
    target.cgvReviewGridView = null;
    target.clvGoodsList = null;
    target.flLikeUserListRoot = null;
    target.llLikeUserList = null;
    target.tvLikeUserCount = null;
    target.tvLikeCount = null;
    target.tvReply = null;
    target.ivReword = null;
    target.ivShare = null;
    target.tvReplyTitle = null;
    target.clvReplyReviews = null;
    target.shadowBottom = null;
    target.llInputReview = null;
    target.etInputReply = null;
    target.btnSendReply = null;

    // Each listener is an anonymous class that captures the final target, so removing it from
    // every view breaks the link from the views back to the activity.
    flReviewUserView.setOnClickListener(null);
    flReviewUserView = null;
    flLikeUserListRootView.setOnClickListener(null);
    flLikeUserListRootView = null;
    tvLikeCountView.setOnClickListener(null);
    tvLikeCountView = null;
    tvReplyView.setOnClickListener(null);
    tvReplyView = null;
    ivRewordView.setOnClickListener(null);
    ivRewordView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    btnSendReplyView.setOnClickListener(null);
    btnSendReplyView = null;
  }
}
