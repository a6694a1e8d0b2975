/*
 * Bottom dialog offering a Facebook share, a copy-link action and a close button, each logged to
 * Google Analytics, Firebase or AppsFlyer. The Builder packs share text, URL and event labels into
 * the arguments under string keys that the private getters read back. onCreate sets up the
 * Facebook ShareDialog and its callback. The share result returns through onActivityResult, which
 * passes it to the CallbackManager so the callback can toast, post a ShareEvent for type 2,
 * dismiss and notify a ShareResultListener. Copy and close dismiss right away.
 */
package com.talvara.view.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.fenvatec.library.view.dialog.base.DialogBuilder;
import com.talvara.R;
import com.talvara.event.ShareEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.util.AppsFlyerHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * These views are found in onCreateDialog and wired by bindClickListeners, which therefore
     * runs after the lookups.
     */
    private FrameLayout shareFacebookView;
    private FrameLayout copyView;
    private Button closeButton;

    /**
     * Created in onCreate and used by onActivityResult; the Facebook callback fires only if
     * results are fed into it.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Each getter reads its key from the arguments on every call, returning null for an unset key.
     */
    private String getShareTitle() {
        return getArguments().getString("SHARE_TITLE");
    }

    private String getShareContent() {
        return getArguments().getString("SHARE_CONTENT");
    }

    private String getShareImage() {
        return getArguments().getString("SHARE_IMAGE");
    }

    private String getShareUrl() {
        return getArguments().getString("SHARE_URL");
    }

    private String getShareQuote() {
        return getArguments().getString("SHARE_QUOTE");
    }

    private String getShareRef() {
        return getArguments().getString("SHARE_REF");
    }

    private String getShareCopyContent() {
        return getArguments().getString("SHARE_COPY_CONTENT");
    }

    private String getEventCategory() {
        return getArguments().getString("EVENT_CATEGORY");
    }

    private String getEventAction() {
        // The key "EVEN_ACTION" is also what createArguments writes; both sides must change
        // together.
        return getArguments().getString("EVEN_ACTION");
    }

    private String getEventLabel() {
        return getArguments().getString("EVENT_LABEL");
    }

    private int getType() {
        // This is 0 when no type was set; only type 2 posts a ShareEvent after a successful share.
        return getArguments().getInt("TYPE", 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Facebook setup happens here, before any tap can reach shareDialog in onClick.
        super.onCreate(savedInstanceState);
        initFacebook();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_product_share, null);
        shareFacebookView = (FrameLayout) contentView.findViewById(R.id.tv_facebook);
        copyView = (FrameLayout) contentView.findViewById(R.id.tv_copy);
        closeButton = (Button) contentView.findViewById(R.id.btn_share_close);
        bindClickListeners();

        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full width, content height and pinned to the bottom; the transparent background
            // leaves only the layout's own drawing visible.
            int dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
            int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = dialogWidth;
            layoutParams.height = dialogHeight;
            layoutParams.gravity = Gravity.BOTTOM;

            window.setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));
            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        // Created with the fragment, so the share activity's result is delivered to this
        // fragment's onActivityResult.
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                // The raw callback receives an Object, which is cast to Sharer.Result here.
                handleSuccess((Sharer.Result) o);
            }

            public void handleSuccess(Sharer.Result result) {
                showToast(ResourceUtil.getString2(R.string.text_share_success_on_facebook));
                if (getType() == 2) {
                    EventBus.getDefault().post(new ShareEvent());
                }
                // dismissAllowingStateLoss does not throw when the host's state is already saved,
                // which can happen when the result arrives from another activity.
                dismissAllowingStateLoss();
                // The listener is looked up at callback time; if none is registered, only the
                // toast and dismissal happen.
                ShareResultListener shareResultListener = getListener(ShareResultListener.class);
                if (shareResultListener != null) {
                    shareResultListener.onSuccess2();
                }
            }

            @Override
            public void onCancel() {
                showToast(ResourceUtil.getString2(R.string.text_share_cancel));
                dismissAllowingStateLoss();
                ShareResultListener shareResultListener = getListener(ShareResultListener.class);
                if (shareResultListener != null) {
                    shareResultListener.onCancel2();
                }
            }

            @Override
            public void onError(FacebookException e) {
                showToast(ResourceUtil.getString2(R.string.tips_failed));
                Logger.error("error---share", e.getMessage());
                dismissAllowingStateLoss();
                // Errors are logged and then reported to the listener the same way as a cancel.
                ShareResultListener shareResultListener = getListener(ShareResultListener.class);
                if (shareResultListener != null) {
                    shareResultListener.onCancel2();
                }
            }
        });
    }

    private void bindClickListeners() {
        shareFacebookView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_facebook:
                // Without network the share is skipped, but the analytics below are still logged.
                if (NetworkUtil.checkNetworkAndNotify(true)) {

                    Logger.info("contentTitle=" + getShareTitle() + "," +
                            "\ncontentDescription=" + getShareContent() + "," +
                            "\nshareImageUrl=" + getShareImage() + "," +
                            "\nurl=" + getShareUrl());

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(getShareTitle())
                            .setContentDescription(getShareContent())
                            .setQuote(getShareQuote())
                            .setRef(getShareRef())
                            .setImageUrl(Uri.parse((getShareImage() != null) ? getShareImage() : ""))
                            .setContentUrl(Uri.parse((getShareUrl() != null) ? getShareUrl() : "")).build();

                    // Feed mode is used only when the SDK says it can show this content; otherwise
                    // nothing opens and this dialog stays up.
                    if (shareDialog.canShow(content, ShareDialog.Mode.FEED)) {
                        shareDialog.show(content, ShareDialog.Mode.FEED);
                    }

                }

                // The label gets a channel suffix, so "Product" becomes "Product Facebook", and a
                // null label gives "null Facebook".
                GoogleAnalyticsHelper.getInstance().sendEvent(getActivity(), getEventCategory(), getEventAction(), getEventLabel() + " Facebook");
                // The Firebase event records the share URL, description and title under the
                // goods_details_fb event name.
                FirebaseEventLogger.builderForContext(context)
                        .putExtra("url", getShareUrl())
                        .putExtra("contentDescription", getShareContent())
                        .putExtra("contentTitle", getShareTitle())
                        .setEventName("goods_details_fb")
                        .build();
                logShareEvent("share on Facebook");
                break;
            case R.id.tv_copy:
                copyShareLink(getShareCopyContent());
                // The copy path logs to AppsFlyer after copyShareLink has already dismissed the
                // dialog.
                logShareEvent("share_copy_link");
                break;
            case R.id.btn_share_close:
                // Close logs with a " Close" label suffix and dismisses without calling the share
                // listener.
                GoogleAnalyticsHelper.getInstance().sendEvent(getActivity(), getEventCategory(), getEventAction(), getEventLabel() + " Close");
                dismissAllowingStateLoss();
                break;
        }
    }

    private void logShareEvent(String shareChannel) {
        Map<String, Object> arr = new HashMap<>();
        arr.put("af_content_type", shareChannel);
        arr.put("af_content_id", getShareUrl());
        arr.put("af_content_action", getEventAction());
        AppsFlyerHelper.getInstance().trackEvent(context, "af_share", arr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook callback never runs, so no toast, dismissal or
        // listener call follows a share.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void copyShareLink(String copyContent) {
        Log.d("GAv4", "shareCopy,type:" + getType());
        // Copy analytics are sent before the null check, so they fire even when there is nothing
        // to copy.
        GoogleAnalyticsHelper.getInstance().sendEvent(getActivity(), getEventCategory(), getEventAction(), getEventLabel() + " Copy");

        FirebaseEventLogger.builderForContext(context)
                .putExtra("copyContent", copyContent)
                .setEventName("goods_details_copylink")
                .build();

        //ClipboardManager,setPrimaryClip
        if (copyContent != null) {
            // Only non-null text gets here: it is parsed to a Uri, set as the primary clip and
            // confirmed with a toast.
            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            Uri copyUri = Uri.parse(copyContent);
            // Stored as a URI clip labelled "URI", so the link is copied as Uri.parse read it.
            ClipData clipData = ClipData.newUri(getActivity().getContentResolver(), "URI", copyUri);
            clipboardManager.setPrimaryClip(clipData);
            showToast(ResourceUtil.getString2(R.string.text_copy_share));
        }
        // Closes whether or not anything was copied.
        dismissAllowingStateLoss();
    }

    public static Builder newBuilder(Context context, FragmentManager manager) {
        return new Builder(context, manager, ShareDialogFragment.class);
    }

    /**
     * onCancel2 covers both a cancelled and a failed share.
     */
    public interface ShareResultListener {
        void onSuccess2();

        void onCancel2();
    }

    public static class Builder extends DialogBuilder {
        /**
         * The deprecated fields and setters still feed the Facebook share content through
         * createArguments.
         */
        @Deprecated
        private String title2;
        private String url;
        @Deprecated
        private String content;
        @Deprecated
        private String imageUrl;
        private String copyContent;
        private String eventCategory;
        private String eventAction;
        private String eventLabel;
        private String quote;
        private String ref;
        private int type;

        @Override
        protected DialogBuilder returnSelf() {
            return buildFragment();
        }

        /**
         * The same value becomes the copy text, so copying puts the share URL on the clipboard.
         */
        public Builder setUrl(String url) {
            this.url = url;
            this.copyContent = url;
            return this;
        }


        @Deprecated
        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        @Deprecated
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        @Deprecated
        public Builder setTitle(String title) {
            this.title2 = title;
            return this;
        }

        public Builder setEventCategory(String eventCategory) {
            this.eventCategory = eventCategory;
            return this;
        }

        public Builder setEventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public Builder setEventLabel(String eventLabel) {
            this.eventLabel = eventLabel;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Public, so the Builder can be constructed directly as well as through newBuilder.
         */
        public Builder(Context context, FragmentManager manager, Class clazz) {
            super(context, manager, clazz);
        }

        @Override
        protected Bundle createArguments() {
            // Each key here must match the getter that reads it in the fragment; unset fields are
            // stored as null and type as 0.
            Bundle arguments = new Bundle();
            arguments.putString("SHARE_TITLE", title2);
            arguments.putString("SHARE_URL", url);
            arguments.putString("SHARE_CONTENT", content);
            arguments.putString("SHARE_IMAGE", imageUrl);
            arguments.putString("SHARE_COPY_CONTENT", copyContent);
            arguments.putString("EVENT_CATEGORY", eventCategory);
            arguments.putString("EVEN_ACTION", eventAction);
            arguments.putString("EVENT_LABEL", eventLabel);
            arguments.putString("SHARE_QUOTE", quote);
            arguments.putString("SHARE_REF", ref);
            arguments.putInt("TYPE", type);

            return arguments;
        }

        protected Builder buildFragment() {
            return this;
        }
    }
}
