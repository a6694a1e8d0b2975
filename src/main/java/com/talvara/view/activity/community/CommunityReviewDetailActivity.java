/*
 * Shows one community review with its author, text, hashtags, pictures, linked goods, liking users
 * and a paged list of replies, and lets the user reply, like, share and reward points. onCreate
 * reads the review id from the extras and starts two requests in parallel, one for the detail and
 * one for the first page of replies. The presenter answers through the ReviewDetailView callbacks,
 * which fill the views and send handler message 4114 once both first loads have answered. Reply
 * targeting lives in replayType, replyId and replyUserId, and paging in currentPage, pageCount and
 * loadMode; a successful send, a login or a load-more request changes them. Like and reward
 * actions keep pending state (pendingLikeEvent, rewardUserId) until their server callback arrives.
 */
package com.talvara.view.activity.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.callback.PriceFormatter;
import com.talvara.callback.event.CommunityItemListener;
import com.talvara.adapter.banner.BaseRecyclerAdapter;
import com.talvara.adapter.community.GoodsInfoAdapter;
import com.talvara.adapter.community.ReplyReviewsAdapter;
import com.talvara.adapter.community.ReviewImageAdapter;
import com.talvara.bean.community.ReplyReviewsBean;
import com.talvara.bean.community.ReviewDetailBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.bean.request.community.LikeOrCancelLikeRequest;
import com.talvara.bean.request.community.ReplyReviewsRequest;
import com.talvara.bean.request.community.ReviewsDetailRequest;
import com.talvara.bean.request.community.RewardPointRequest;
import com.talvara.bean.request.community.SendReplyReviewRequest;
import com.talvara.bean.request.community.SendReplyReviewRequest.ReplayType;
import com.talvara.bean.request.user.GetAllPointsRequest;
import com.talvara.bean.response.community.ReplyReviewsResponse;
import com.talvara.bean.response.user.GetAllPointsResponse;
import com.talvara.emoji.EmojiFilter;
import com.talvara.event.community.CommunityIdEvent;
import com.talvara.event.community.LikeEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.hashtag.HashTagHelper;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.config.image.ImageLoader2;
import com.talvara.util.DateTimeUtil;
import com.talvara.util.TextViewStyler;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.callback.ReviewDetailView;
import com.talvara.view.dialog.RewardPointDialog;
import com.talvara.view.dialog.ShareDialogFragment;
import com.talvara.view.widget.CircleImageView;
import com.talvara.view.widget.CustomListView;
import com.talvara.view.widget.scrollview.LoadMorScrollView;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as the view for both presenters, the click target for its own widgets and the goods list,
 * the price formatter for the goods adapter, and the load-more listener of the scroll view.
 */
public class CommunityReviewDetailActivity extends OldToolbarActivity<CommunityPresenter, Void>
    implements View.OnClickListener, CommunityItemListener, PriceFormatter, BaseRecyclerAdapter.OnItemClickListener,
    ReviewDetailView, LoadMorScrollView.OnLoadMoreListener {

  /**
   * Used for the login check and the points query, and it is the only presenter detached in
   * onDestroy. It is attached together with its points view before any request starts.
   */
  @Inject UserPresenter actionPresenter;

  @BindView(R.id.iv_share) ImageView ivShare;
  @BindView(R.id.fl_review_user) FrameLayout flReviewUser;
  @BindView(R.id.civ_user_avatar) CircleImageView civUserAvatar;
  @BindView(R.id.tv_review_nickname) TextView tvReviewNickname;
  @BindView(R.id.rv_review_date) TextView rvReviewDate;
  @BindView(R.id.tv_review_content) TextView tvReviewContent;
  @BindView(R.id.cgv_review_image_list) LinearLayout cgvReviewGridView;
  @BindView(R.id.clv_goods_list) CustomListView clvGoodsList;

  @BindView(R.id.fl_like_user_list_root) FrameLayout flLikeUserListRoot;
  @BindView(R.id.tv_like_user_count) TextView tvLikeUserCount;
  @BindView(R.id.ll_like_user_list) LinearLayout llLikeUserList;

  @BindView(R.id.tv_reply_title) TextView tvReplyTitle;
  @BindView(R.id.clv_reply_reviews) CustomListView clvReplyReviews;
  @BindView(R.id.sv_load_more) LoadMorScrollView loadMorScrollView;
  @BindView(R.id.shadow_bottom) View shadowBottom;

  @BindView(R.id.ll_input_review) LinearLayout llInputReview;
  @BindView(R.id.et_input_reply) EditText etInputReply;
  @BindView(R.id.btn_send_reply) Button btnSendReply;
  @BindView(R.id.tv_reply) TextView tvReply;
  @BindView(R.id.tv_like_count) TextView tvLikeCount;
  @BindView(R.id.iv_reword) ImageView ivReword;

  private GoodsInfoAdapter goodsAdapter;
  private ReplyReviewsAdapter replyAdapter;

  /**
   * Paging state: loadMode chooses in showReplyReviews whether a page replaces the reply list
   * (refreshMode) or is appended to it (loadMoreMode).
   */
  protected final int loadMoreMode = 2;
  protected final int refreshMode = 1;
  /**
   * Total page count as last reported by the server; it starts at 1, so before the first answer no
   * further page is assumed.
   */
  private int pageCount = 1;
  private final int pageSize = 20;
  private int currentPage = 1;
  protected int loadMode = refreshMode;

  private ReviewDetailBean reviewDetail;

  private LayoutInflater inflater;

  /**
   * "0" in replyId and replyUserId means the reply goes to the review itself. onReplyClick sets
   * them to a specific reply, and a successful send puts them back to "0".
   */
  private String replyId = "0";
  private String replyUserId = "0";

  private String reviewId;

  private String replyPrefix;

  /**
   * Read from the "keyboard" extra; when true the reply box gets focus and the soft keyboard on
   * open.
   */
  private boolean showKeyboard = false;
  /**
   * Compared with the review author's id to hide the reward button on the user's own review;
   * onLoginSuccessEvent refreshes it.
   */
  private String loginUserId = "0";
  /**
   * Taken from the "USER_ID" extra. When it is not "0" it takes precedence over the review author
   * as the reward recipient.
   */
  private String targetUserId = "0";
  /**
   * Sent as the second-floor flag of the reply request: ReplyReview for a reply to the review,
   * ReplyUser after a reply row was tapped.
   */
  private ReplayType replayType = ReplayType.ReplyReview;
  private boolean sending = false;
  /**
   * Both flags become true on success or error and are never reset. The second of the two initial
   * answers sends 4114, and after that every later answer sends it immediately.
   */
  private boolean detailLoaded = false;
  private boolean repliesLoaded = false;

  /**
   * Request code handed to the reward dialog and checked in onPositiveButtonClicked, so other
   * dialogs' results are ignored.
   */
  private final int rewardDialogId = 259;
  /**
   * Chosen when the reward button is tapped and read when the dialog returns its points.
   */
  private String rewardUserId = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);

    GoogleAnalyticsHelper.getInstance()
        .sendScreenView(this, getResources().getString(R.string.screen_name_community_detail), null);

    FirebaseEventLogger.builderForActivity(this)
        .setScreenName(ResourceUtil.getString(R.string.screen_name_community_detail))
        .setScreenClass(ResourceUtil.getString(R.string.screen_name_community_detail))
        .buildScreen();

    // The review id defaults to "" and the target user to "0" when the extras lack them.
    Bundle bundle = getBundle();
    replyPrefix = ResourceUtil.getString(R.string.text_re);
    reviewId = bundle.getString("REVIEW_ID", "");
    targetUserId = bundle.getString("USER_ID", "0");
    showKeyboard = bundle.getBoolean("keyboard", false);

    // Both presenters must be attached before loadReviewDetail and loadReplies run at the end of
    // onCreate, or their callbacks would have no view.
    actionPresenter.attachView(this);
    actionPresenter.setPointsView(this);
    presenter.attachView(this);
    presenter.setReviewDetailView(this);

    goodsAdapter = new GoodsInfoAdapter(this);
    goodsAdapter.setPriceFormatter(this);
    replyAdapter = new ReplyReviewsAdapter(this);

    inflater = LayoutInflater.from(this);

    loginUserId = presenter.getUserId();

    clvGoodsList.setAdapter(goodsAdapter);
    clvReplyReviews.setAdapter(replyAdapter);

    // With showKeyboard the input is focused and the IME shown; otherwise the window is told to
    // keep the keyboard hidden at start.
    if (showKeyboard) {
      etInputReply.requestFocus();
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

      imm.showSoftInput(etInputReply, 0);
    } else {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    loadMorScrollView.setOnScrollViewLoadMoreListener(this);
    goodsAdapter.setOnItemClickListener(this);

    // Emoji are filtered and input is capped at 300 characters, the same limit the text watcher
    // warns about.
    etInputReply.setFilters(new InputFilter[] {
        new EmojiFilter(), new InputFilter.LengthFilter(300)
    });

    // Row callbacks of the reply list: an avatar tap opens that user's page, and a reply tap
    // retargets the input box to that reply.
    replyAdapter.setListener(new ReplyReviewsAdapter.ReplyListener() {
      @Override public void onAvatarClick(int position) {
        if (NetworkUtil.checkNetwork(CommunityReviewDetailActivity.this, true)) {
          ReplyReviewsBean replyItem = replyAdapter.getItem(position);
          if (replyItem != null) {
            Intent intent = new Intent(CommunityReviewDetailActivity.this, MyStyleActivity.class);
            intent.putExtra("USER_ID", replyItem.getUserId());
            startActivity(intent);
          }
        }
      }

      @Override public void onReplyClick(int position) {
        if (NetworkUtil.checkNetwork(CommunityReviewDetailActivity.this, true)) {
          ReplyReviewsBean replyItem = replyAdapter.getItem(position);
          if (replyItem != null) {
            // A user cannot reply to their own reply; the target stays unchanged and only a
            // message is shown.
            if (!presenter.getUserId().equals(replyItem.getUserId())) {
              etInputReply.requestFocus();

              GoogleAnalyticsHelper.getInstance()
                  .sendEvent(CommunityReviewDetailActivity.this, "Community", "Community - Detail",
                      "Community Detail - Re Review Tab");

              InputMethodManager imm =
                  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

              imm.showSoftInput(etInputReply, 0);
              // 记录第二次回复的原Review信息
              replyUserId = replyItem.getUserId();
              replyId = replyItem.getReplyId();
              // From here on, the send button posts a second-floor reply to replyId until a
              // successful send resets the target.
              replayType = ReplayType.ReplyUser;
              // The hint shows the reply prefix followed by the nickname, so the user can see who
              // the next reply goes to.
              etInputReply.setHint(replyPrefix + replyItem.getNickname());
              Logger.debug(replyPrefix + replyItem.getNickname());
            } else {
              showMessageResId(R.string.community_can_not_comment_your_own_post);
            }
          }
        }
      }
    });

    etInputReply.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Enables the send button only when the trimmed text is non-empty. For example, "   " keeps
      // the button disabled, while "hi " enables it.
      @Override public void afterTextChanged(Editable s) {
        String content;
        if (s == null) {
          content = "";
        } else {
          content = s.toString().trim();
        }
        if (!TextUtil.isEmpty(content)) {
          // The length filter stops input at 300, so this warning fires once the trimmed text
          // reaches that cap; the button stays enabled.
          if (content.length() >= 300) {
            onFailure(getString(R.string.community_text_at_most_chars, 300));
          }
          btnSendReply.setEnabled(true);
        } else {
          btnSendReply.setEnabled(false);
        }
      }
    });

    // Loading is shown once for both requests; 4114 is sent from whichever callback answers
    // second.
    showLoading();

    loadReviewDetail(false);
    loadReplies();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (actionPresenter != null) {
      actionPresenter.detachView();
    }
  }

  /**
   * The title comes from the "title" extra, and an empty or missing value becomes "".
   */
  @Override protected String getToolbarTitle() {
    Bundle bundle = getBundle();
    String title = bundle.getString("title");
    if (TextUtil.isEmpty(title)) {
      title = "";
    }
    return title;
  }

  @Override public int getLayoutId() {
    return R.layout.activity_community_review;
  }

  @Override public void inject() {
    MyApplication.getActivityComponent(this).inject(this);
  }

  /**
   * Only onLikeMessageEvent passes true, which sends handler message 4113 before the request; the
   * other callers send their own messages or none.
   */
  private void loadReviewDetail(boolean showLoading) {
    ReviewsDetailRequest request = new ReviewsDetailRequest();
    request.setReviewId(reviewId);
    request.setLoginUserId(presenter.getUserId());
    if (showLoading) {
      handler.sendEmptyMessage(4113);
    }
    presenter.loadReviewDetail(request);
  }

  /**
   * Requests page currentPage of pageSize (20) replies. The caller sets currentPage and loadMode
   * first, because showReplyReviews reads loadMode to merge the result.
   */
  private void loadReplies() {
    ReplyReviewsRequest request = new ReplyReviewsRequest();
    request.setPageSize(pageSize);
    request.setCurPage(currentPage);
    request.setReviewId(reviewId);
    request.setLoginUserId(presenter.getUserId());
    presenter.loadReplyReviews(request);
  }

  /**
   * A null detail still counts as an answer for the loading pair, but it leaves the previously
   * shown review in place.
   */
  @Override public void showReviewDetail(ReviewDetailBean reviewItem) {
    detailLoaded = true;
    if (repliesLoaded) {
      handler.sendEmptyMessage(4114);
    }

    if (reviewItem != null) {
      reviewDetail = reviewItem;
      bindReviewDetail();
    }
  }

  /**
   * Rebuilds every part of the review section from reviewDetail, so repeated calls after a reload
   * replace the old content instead of adding to it.
   */
  private void bindReviewDetail() {
    if (reviewDetail == null) {
      return;
    }

    // The reward button is hidden on the user's own review. The comparison uses the login id
    // captured in onCreate and refreshed on login.
    if (loginUserId.equals(reviewDetail.getUserId())) {
      ivReword.setVisibility(View.GONE);
    } else {
      ivReword.setVisibility(View.VISIBLE);
    }

    ImageLoader2.load(civUserAvatar, reviewDetail.getAvatar(), ImageLoader2.avatarOptions, null);
    tvReviewNickname.setText(reviewDetail.getNickname());
    rvReviewDate.setText(DateTimeUtil.getRelativeTimeFromText(reviewDetail.getAddTime()));

    // Labels are joined with trailing spaces and the content is appended after them. For example,
    // labels ["#sale","#shoes"] with content "nice" become "#sale #shoes nice".
    JSONArray topList = reviewDetail.getLabelInfo();
    Logger.debug("topList-->" + topList);
    StringBuilder sb = new StringBuilder();
    if (topList != null) {
      for (int i = 0; i < topList.length(); i++) {
        sb.append(topList.optString(i));
        sb.append(" ");
      }
    }
    if (sb.length() > 0 || !TextUtil.isEmpty(reviewDetail.getContent())) {

      // Hashtag styling is applied before the text is set; a tapped tag opens the topic list with
      // "#" put back in front of the tag.
      TextViewStyler.applyTextStyle(tvReviewContent, new HashTagHelper.OnHashTagClickListener() {
        @Override public void onTagClick(String tag) {

          Intent intent = new Intent(CommunityReviewDetailActivity.this, TopicsListsActivity.class);
          intent.putExtra("topic_label", "#" + tag);
          startActivity(intent);
        }
      }, false);
      sb.append(reviewDetail.getContent());
      tvReviewContent.setVisibility(View.VISIBLE);
      tvReviewContent.setText(sb.toString());
    } else {
      tvReviewContent.setVisibility(View.GONE);
    }

    // Counts arrive as strings; exactly "0" shows as an empty label, and any other value is shown
    // as received.
    tvReply.setText(isZeroCount(reviewDetail.getReplyCount()) ? "" : reviewDetail.getReplyCount());
    tvLikeCount.setText(isZeroCount(reviewDetail.getLikeCount()) ? "" : reviewDetail.getLikeCount());

    // The selected state of the like counter reflects isLiked == 1, which toggleLike also reads to
    // choose the next flag.
    tvLikeCount.setSelected(reviewDetail.getIsLiked() == 1);

    List<ReviewDetailBean.LikeUsersBean> likeUserList = reviewDetail.getLikeUsers();
    // The count shown is the size of the received list, and at most six avatars of that list are
    // drawn.
    if (likeUserList != null && likeUserList.size() > 0) {
      int likeUserCount = likeUserList.size();
      Logger.debug("updateUI>>>>likeUserCount=" + likeUserCount);
      tvLikeUserCount.setText(NumberUtil.formatNumber(likeUserCount));
      flLikeUserListRoot.setVisibility(View.VISIBLE);
      showLikeUsers(llLikeUserList, likeUserList);
    } else {
      flLikeUserListRoot.setVisibility(View.GONE);
    }

    List<ReviewPicBean> reviewImageUrlList = reviewDetail.getReviewPic();

    // Old picture views are removed first, so a reload does not stack a second set of images.
    cgvReviewGridView.removeAllViews();
    if (reviewImageUrlList != null && reviewImageUrlList.size() > 0) {
      cgvReviewGridView.setVisibility(View.VISIBLE);
      int size = reviewImageUrlList.size();
      int screenWidth = ScreenUtil.getScreenWidth();
      int padding = ResourceUtil.getDimensionPixelSize(R.dimen.dp_16);
      // Pictures span the screen width minus 16dp on each side.
      int width = screenWidth - 2 * padding;
      Logger.debug("updateUI>>>>totalWidth=" + width + ",size=" + size);

      ReviewImageAdapter adapter = new ReviewImageAdapter(this, width, true);
      adapter.setUseBigPic(false);
      adapter.setData(reviewImageUrlList);
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);

      layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dp_12);

      // Each picture view is built straight from the adapter and added to the LinearLayout, so all
      // pictures are laid out at once with no recycling.
      for (int i = 0; i < reviewImageUrlList.size(); i++) {
        View convertView = adapter.getView(i, null, null);
        cgvReviewGridView.addView(convertView, layoutParams);
      }
    }

    // The goods list is hidden when the review links no goods.
    if (reviewDetail.getGoodsInfos() != null && reviewDetail.getGoodsInfos().size() > 0) {
      clvGoodsList.setVisibility(View.VISIBLE);
      goodsAdapter.setData(reviewDetail.getGoodsInfos());
      goodsAdapter.notifyDataSetChanged();
    } else {
      clvGoodsList.setVisibility(View.GONE);
    }
  }

  /**
   * Only the exact string "0" counts as zero; null or "00" do not.
   */
  private boolean isZeroCount(String count) {
    return "0".equals(count);
  }

  /**
   * Draws at most six square avatars that share the row width left after padding, the other
   * content and the gaps between avatars.
   */
  private void showLikeUsers(LinearLayout likeUserListLayout,
      List<ReviewDetailBean.LikeUsersBean> likeUserList) {
    likeUserListLayout.removeAllViews();

    final int screenWidth = ScreenUtil.getScreenWidth();
    int padding = ResourceUtil.getDimensionPixelSize(R.dimen.dp_16);
    int otherContentWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dp_118);

    int otherCampnetWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dp_6);
    int likeUserCountLimit = 6;
    // For example, screen 1080 px, padding 48, other content 354 and gap 18 give (1080 - 18*5 - 96
    // - 354) / 6 = 90 px per avatar.
    int imageWidth = (screenWidth - otherCampnetWidth * (likeUserCountLimit - 1) - padding * 2 - otherContentWidth) / likeUserCountLimit;

    int imageHeight = imageWidth;

    int userSize = likeUserList.size();
    int max = Math.min(userSize, likeUserCountLimit);
    Logger.debug("addLikeUserImage>>>height:" + imageWidth + "," + "width:" + imageWidth);
    // Null entries are skipped without taking their slot back, so fewer than six avatars can
    // appear even when the list is longer.
    for (int i = 0; i < max; i++) {
      ReviewDetailBean.LikeUsersBean likeUser = likeUserList.get(i);
      if (likeUser != null) {
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(imageWidth, imageHeight);
        String imagePath = likeUser.getAvatar();
        Logger.debug("addLikeUserImage>>>imagePath:" + imagePath);
        // An avatar with an empty path keeps the layout's own image.
        ImageView avaterButton =
            (ImageView) inflater.inflate(R.layout.item_cirale_image_view, null);
        if (!TextUtil.isEmpty(imagePath)) {
          ImageLoader2.load(avaterButton, likeUser.getAvatar(), ImageLoader2.avatarOptions, null);
        }
        // Every avatar after the first gets the gap as a left margin.
        if (i != 0) {
          layoutParams.leftMargin = otherCampnetWidth;
        }
        likeUserListLayout.addView(avaterButton, layoutParams);
      }
    }
  }

  /**
   * Also counts toward the loading pair, so the indicator closes even if the detail fails.
   */
  @Override public void showReviewDetailError(int errorCode, String errorMsg) {
    detailLoaded = true;

    if (repliesLoaded) {
      handler.sendEmptyMessage(4114);
    }

    if (!TextUtil.isEmpty(errorMsg)) {
      onFailure(errorMsg);
    }
  }

  /**
   * Merges a page of replies according to loadMode and then tells the scroll view whether another
   * page exists.
   */
  @Override public void showReplyReviews(ReplyReviewsResponse response) {
    repliesLoaded = true;
    if (detailLoaded) {
      handler.sendEmptyMessage(4114);
    }

    if (response != null) {
      // pageCount is updated even when the result list is null.
      pageCount = response.getPageCount();
      List<ReplyReviewsBean> replyReviewsBeen = response.getResult();
      if (replyReviewsBeen != null) {
        switch (loadMode) {
          case refreshMode:
            replyAdapter.setData(replyReviewsBeen);
            break;
          case loadMoreMode:
            replyAdapter.addData(replyReviewsBeen);
            break;
          default:
            break;
        }
      }
    }

    // More pages exist only while currentPage is below pageCount. For example, pageCount 3 and
    // currentPage 3 give hasMore false.
    boolean hasMore = true;
    if (pageCount <= currentPage) {
      hasMore = false;
    }
    loadMorScrollView.setHasMore(hasMore);
  }

  /**
   * A failed page is rolled back so the next load-more asks for the same page again.
   */
  @Override public void showReplyReviewsError(int errorCode, String errorMsg) {
    repliesLoaded = true;

    if (detailLoaded) {
      handler.sendEmptyMessage(4114);
    }

    // Page 1 is never decremented, so currentPage never drops below 1.
    if (loadMode == loadMoreMode && currentPage > 1) {
      currentPage--;
    }

    // no message is shown for error code 10006
    if (errorCode != 10006 && !TextUtil.isEmpty(errorMsg)) {
      onFailure(errorMsg);
    }
  }

  // 加载更多
  @Override public void onLoadMore() {
    // currentPage is advanced before the request is made, and loadMode stays loadMoreMode until a
    // successful send or a login switches it back to refreshMode.
    currentPage++;
    // loadMode must be set before loadReplies so that showReplyReviews appends this page instead
    // of replacing the list.
    loadMode = loadMoreMode;
    loadReplies();
  }

  /**
   * The bottom shadow view is visible only while the scroll view reports being at the bottom.
   */
  @Override public void onScrollBottom(boolean isAtBottom) {
    Logger.debug("onScrollBottom>>>>>>isBottom=" + isAtBottom);
    if (shadowBottom != null) {
      if (isAtBottom) {
        shadowBottom.setVisibility(View.VISIBLE);
      } else {
        shadowBottom.setVisibility(View.GONE);
      }
    }
  }

  /**
   * One handler for every clickable widget bound by ButterKnife; the id picks the action.
   */
  @Override @OnClick({
      R.id.iv_reword, R.id.btn_send_reply,
      R.id.fl_like_user_list_root, R.id.fl_review_user,
      R.id.tv_like_count, R.id.iv_share, R.id.tv_reply
  }) public void onClick(View v) {
    int id = v.getId();

    switch (id) {
      // 回复内容
      case R.id.btn_send_reply:
        // Sending needs a logged-in user; otherwise the login screen opens and nothing is sent.
        if (!actionPresenter.isLoggedIn()) {
          startActivity(new Intent(this, LoginActivity.class));
          return;
        }

        // Blocks a second send while one is in flight. The flag is cleared in showLikeActionResult
        // and showLikeActionError.
        if (sending) {
          showMessageResId(R.string.precessing);
          return;
        }
        sending = true;

        //隐藏虚拟键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String content = "";

        Editable commentText = etInputReply.getText();
        Editable editable;
        if (commentText != null) {
          // The escaping works on a copy, so the text in the input box is not changed.
          editable = Editable.Factory.getInstance().newEditable(commentText);

          if (editable != null) {

            // escape line breaks and double quotes, walking from the end
            for (int i = editable.length(); i > 0; i--) {
              // Walks from the end so each one-char to two-char replacement does not shift the
              // chars not yet visited. For example, a, newline, b becomes a, backslash, n, b.
              String checkStr = editable.subSequence(i - 1, i).toString();
              if (checkStr.equals("\n")) {
                editable.replace(i - 1, i, "\\n");
              } else if (checkStr.equals("\"")) {
                editable.replace(i - 1, i, "\\\"");
              }
            }
            content = editable.toString();
          }
        }
        Logger.debug("content=" + content);
        // The check runs on the escaped copy, so text made only of a line break counts as content
        // once it becomes "\n".
        if (TextUtil.isEmpty(content)) {
          showMessageResId(R.string.tips_please_input_content);
          return;
        }

        handler.sendEmptyMessage(4113);

        // replyUserId, replyId and replayType are "0", "0" and ReplyReview for a reply to the
        // review, or the values set by onReplyClick.
        SendReplyReviewRequest request = new SendReplyReviewRequest();
        request.setReviewId(reviewId);
        request.setLoginUserId(presenter.getUserId());
        request.setReplyUserId(replyUserId);
        request.setContent(content);
        request.setIsSecondFloorReply(replayType);
        request.setReplyId(replyId);

        GoogleAnalyticsHelper.getInstance()
            .sendEvent(this, "Community", "Community - Detail", "Community Detail - Review Send");

        presenter.sendReplyReview(request);

        Logger.debug("Send Reply>>>request=" + request);
        break;

      case R.id.iv_share:
        //分享
        if (NetworkUtil.checkNetwork(this, true)) {
          if (reviewDetail != null) {
            List<ReviewPicBean> picList = reviewDetail.getReviewPic();
            if (picList != null && picList.size() > 0) {
              GoogleAnalyticsHelper.getInstance()
                  .sendEvent(this, "Community", "Community - Detail", "Community Detail - Share Tab");

              String quote = reviewDetail.getContent();

              // When the review has no text, a fixed share text from the resources is used
              // instead.
              if (TextUtil.isEmpty(quote)) {
                quote = getString(R.string.community_share_content);
              }
              ShareDialogFragment.newBuilder(context, getSupportFragmentManager())
                  .setEventLabel("Community Detail - Share")
                  .setEventAction("Community - Detail")
                  .setEventCategory("Community")
                  .setType(2)
                  .setTitle(getString(R.string.community_share_title))
                  .setImageUrl(picList.get(0).getOriginPic())
                  .setContent(quote)
                  .setUrl("https://m.store.example")
                  .show();
            }
          }
        }
        break;

      // Opens the review author's page, but only after the detail has loaded.
      case R.id.fl_review_user://点击头像
        if (reviewDetail != null) {
          GoogleAnalyticsHelper.getInstance()
              .sendEvent(this, "Community", "Community - Detail", "Community Detail - Avartar Tab");
          Intent intent = new Intent(this, MyStyleActivity.class);
          intent.putExtra("USER_ID", reviewDetail.getUserId());
          startActivity(intent);
        }
        break;
      // Opens the full list of users who liked this review.
      case R.id.fl_like_user_list_root://点击喜欢用户列表
        GoogleAnalyticsHelper.getInstance()
            .sendEvent(this, "Community", "Community - Detail", "Community Detail - Like List Tab");
        Intent intent = new Intent(this, LikesUserListActivity.class);
        intent.putExtra("REVIEW_ID", reviewId);
        startActivity(intent);
        break;
      // The reward flow runs checkPointsForReward, then showPoints, then the dialog, then
      // onPositiveButtonClicked, then sendRewardPoint.
      case R.id.iv_reword://打赏
        if (!actionPresenter.isLoggedIn()) {
          startActivity(new Intent(this, LoginActivity.class));
          return;
        }

        GoogleAnalyticsHelper.getInstance()
            .sendEvent(this, "Community", "Community - Detail", "Community Detail - Reward Tab");
        // The user id from the extras wins over the review author; with neither available,
        // rewardUserId keeps its previous value.
        if (!"0".equals(targetUserId)) {
          rewardUserId = targetUserId;
        } else if (reviewDetail != null) {
          rewardUserId = reviewDetail.getUserId();
        }
        checkPointsForReward();
        break;

      case R.id.tv_like_count:
        //点赞
        toggleLike();
        break;
      // Only focuses the input and shows the keyboard; a reply target set earlier by onReplyClick
      // is kept.
      case R.id.tv_reply://弹出输入框
        if (NetworkUtil.checkNetwork(this, true)) {
          GoogleAnalyticsHelper.getInstance()
              .sendEvent(this, "Community", "Community - Detail", "Community Detail - Review Tab");
          etInputReply.requestFocus();

          InputMethodManager imm =
              (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

          imm.showSoftInput(etInputReply, 0);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Asks for the user's point balance, which arrives in showPoints or showPointsMessage.
   */
  private void checkPointsForReward() {
    if (NetworkUtil.checkNetwork(this, true)) {
      String userId = presenter.getUserId();
      GetAllPointsRequest request = new GetAllPointsRequest();
      request.setUser_id(userId);

      handler.sendEmptyMessage(4113);
      actionPresenter.loadAllPoints(request);
    }
  }

  /**
   * Set by toggleLike and consumed by showActionResult, which posts it after the server answers.
   */
  private LikeEvent pendingLikeEvent;

  /**
   * Needs network, login and a loaded detail; the request flips the current like state.
   */
  private void toggleLike() {
    if (NetworkUtil.checkNetwork(this, true)) {
      if (!actionPresenter.isLoggedIn()) {
        startActivity(new Intent(this, LoginActivity.class));
        return;
      }

      if (reviewDetail != null) {
        int isLiked = reviewDetail.getIsLiked();

        GoogleAnalyticsHelper.getInstance()
            .sendEvent(this, "Community", "Community - Detail", "Community Detail - Like Tab");

        // Flips the state: isLiked 1 sends flag 0 (unlike), and any other value sends flag 1
        // (like).
        int flag = isLiked == 1 ? 0 : 1;

        String userId = presenter.getUserId();
        // Records the state the like will have once the server accepts it. showActionResult posts it
        // and then clears it.
        pendingLikeEvent = new LikeEvent(reviewId, flag == 1);
        LikeOrCancelLikeRequest request = new LikeOrCancelLikeRequest();
        request.setUserId(userId);
        request.setReviewId(reviewId);
        request.setFlag(flag);
        handler.sendEmptyMessage(4113);
        presenter.likeOrCancelLike(request);
      }
    }
  }

  /**
   * Reacts only to the reward dialog, and only when a recipient other than "0" was chosen.
   */
  @Override public void onPositiveButtonClicked(int requestCode, int values) {
    Logger.debug("onPositiveButtonClicked>>>values:" + values);

    if (requestCode == rewardDialogId) {
      if (!"0".equals(rewardUserId)) {
        sendRewardPoint(values, rewardUserId);
      }
    }
  }

  private void sendRewardPoint(int points, String toUserId) {
    if (NetworkUtil.checkNetwork(this, true)) {
      RewardPointRequest request = new RewardPointRequest();
      request.setFrom_id(presenter.getUserId());
      // The point count is sent as a formatted string.
      String number = NumberUtil.formatNumber(points);
      request.setPoint(number);
      request.setTo_id(toUserId);

      handler.sendEmptyMessage(4113);
      presenter.rewardPoint(request);
    }
  }

  /**
   * Opens the product page only when the item has both a goods id and a wid; otherwise the tap is
   * ignored.
   */
  @Override public void onItemClick(View view, int position) {
    if (NetworkUtil.checkNetwork(this, true)) {
      ReviewDetailBean.GoodsInfoBean item = goodsAdapter.getItem(position);
      if (item != null) {
        String goodsId = item.getGoodsId();
        String wid = item.getWid();
        if (TextUtil.isEmpty(goodsId)) {
          return;
        }
        if (TextUtil.isEmpty(wid)) {
          return;
        }
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("productId", goodsId);
        intent.putExtra("productWid", wid);
        // The source flag carries the review id, so the product page receives which review the
        // visit came from.
        intent.putExtra("open_product_detail_flag", "recommend_yome_detail_" + reviewId);
        startActivity(intent);
      }
    }
  }

  /**
   * Handles the answer to a sent reply. On status 200 or 0 it resets the input and reply target,
   * reloads the detail and the first reply page, and notifies others through an event.
   */
  @Override public void showLikeActionResult(HttpResponse response) {
    // The reply target, replyId and replyUserId are reset to the review itself only when the
    // status code is 200 or 0.
    handler.sendEmptyMessage(4114);
    if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 0)) {
      replayType = ReplayType.ReplyReview;
      // The reload starts again at page 1 in refreshMode, so the reply list is replaced and the
      // new reply appears.
      currentPage = 1;

      etInputReply.setText("");
      etInputReply.setHint(R.string.hit_what_do_you_think);
      loadMode = refreshMode;
      // 4114 was sent above and 4113 is sent again for the reloads, which rely on the already-true
      // load flags to send 4114 when they answer.
      handler.sendEmptyMessage(4113);
      loadReviewDetail(false);

      loadReplies();

      // Other screens that hold this review can refresh when they receive the posted review id.
      postEvent(new CommunityIdEvent(reviewId));

      // The server message is shown through onFailure even on success.
      onFailure(response.getMessage());
      replyId = "0";
      replyUserId = "0";
    }
    // Cleared on every answer, successful or not, so the send button works again.
    sending = false;
  }

  /**
   * Clears sending as well, so a failed send does not block later sends.
   */
  @Override public void showLikeActionError(int errorCode, String errorMsg) {
    Logger.debug("statusCode:" + errorCode + ",message：" + errorMsg);

    handler.sendEmptyMessage(4114);

    if (!TextUtil.isEmpty(errorMsg)) {
      onFailure(errorMsg);
    }
    sending = false;
  }

  /**
   * Follow callbacks only end the loading and show the server message.
   */
  @Override public void showFollowActionResult(HttpResponse response) {
    handler.sendEmptyMessage(4114);
    if (response != null) {
      if (!TextUtil.isEmpty(response.getMessage())) {
        onFailure(response.getMessage());
      }
    }
  }

  @Override public void showFollowActionError(int errorCode, String errorMsg) {
    handler.sendEmptyMessage(4114);
    if (!TextUtil.isEmpty(errorMsg)) {
      onFailure(errorMsg);
    }
  }

  /**
   * The reward dialog opens only with a positive balance; with zero or less a message is shown.
   */
  @Override public void showPoints(GetAllPointsResponse points) {
    handler.sendEmptyMessage(4114);
    if (points != null) {
      Integer result = points.getResult();
      int pointsValue = result.intValue();
      if (pointsValue > 0) {
        RewardPointDialog.Builder builder =
            RewardPointDialog.create(this, getSupportFragmentManager());
        builder.setTotalPoints(pointsValue)
            .setRequestCode(rewardDialogId)
            .show();
      } else {
        showMessageResId(R.string.points_not_enough);
      }
    }
  }

  @Override public void showPointsMessage(String errorMsg) {
    handler.sendEmptyMessage(4114);
    if (!TextUtil.isEmpty(errorMsg)) {
      onFailure(errorMsg);
    }
  }

  /**
   * For a like answer, the pending LikeEvent is posted and the method returns without sending
   * 4114; the reload started by onLikeMessageEvent uses loadReviewDetail(true) for the loading
   * messages.
   */
  @Override public void showActionResult(HttpResponse response) {
    if (response != null) {
      onFailure(response.getMessage());
      if (pendingLikeEvent != null) {
        postEvent(pendingLikeEvent);
        pendingLikeEvent = null;
        return;
      }
    }
    handler.sendEmptyMessage(4114);
  }

  /**
   * Errors do not post or clear pendingLikeEvent, so it stays until the next successful answer
   * replaces or posts it.
   */
  @Override public void showActionError(int errorCode, String errorMsg) {
    handler.sendEmptyMessage(4114);
    if (!TextUtil.isEmpty(errorMsg)) {
      onFailure(errorMsg);
    }
  }

  /**
   * Called by the goods adapter for each price; formatting is delegated to the presenter.
   */
  @Override public String formatPrice(double amount) {
    return presenter.formatPrice(amount);
  }

  /**
   * Runs on the main thread. It reloads the detail only when this screen already shows a detail
   * and the event carries this review's id.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLikeMessageEvent(LikeEvent event) {
    Logger.debug("onLikeMessageEvent>>>>event=" + event);
    if (event != null) {
      if (reviewDetail != null && reviewId.equals(event.getReviewId())) {
        loadReviewDetail(true);
      }
    }
  }

  /**
   * After a login, loginUserId is refreshed, so the next bind recomputes reward visibility, and
   * both the detail and the first reply page are reloaded in refreshMode.
   */
  @Subscribe public void onLoginSuccessEvent(UserUpdateEvent loginSuccessEvent) {
    Logger.debug("onLoginSuccessEvent>>>>>:loginSuccessEvent:" + loginSuccessEvent.user);
    loginUserId = presenter.getUserId();
    currentPage = 1;
    loadMode = refreshMode;
    loadReviewDetail(false);
    loadReplies();
  }

}
