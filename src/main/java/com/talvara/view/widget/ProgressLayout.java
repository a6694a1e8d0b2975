/*
 * Wraps ordinary child views and switches the whole container between four states: content,
 * loading, empty and error. addView records every child added from outside in contentViews, and
 * leaves out the overlay frames for the other states because they are tagged first. Each public
 * show method goes through showState, which records the state, hides the other overlays, sets the
 * recorded children to VISIBLE or GONE, and shows one overlay. Each overlay is added on first use
 * and afterwards only made visible again. Attributes read at construction size and colour the
 * overlays, and the background captured then is restored when a coloured overlay is hidden.
 */
package com.talvara.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressLayout extends FrameLayout {

    /**
     * Declares no methods; an instance is only stored by setOnCartRecommendClickListener and
     * tested against null in showEmptyView.
     */
    public interface VerticalImageSpan {
    }

    /**
     * Tags put on the overlay frames; addView compares each child's tag against these three
     * strings to keep overlays out of contentViews.
     */
    private static final String TAG_LOADING = "ProgressLayout.TAG_LOADING";
    private static final String TAG_EMPTY = "ProgressLayout.TAG_EMPTY";
    private static final String TAG_ERROR = "ProgressLayout.TAG_ERROR";
    /**
     * Values stored in state and returned by getState; showState switches on them.
     */
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    LayoutInflater inflater;
    /**
     * Root of the latest inflation by any of the three show*View methods; each one overwrites it,
     * so it only matters inside the method that set it.
     */
    View inflatedView;

    FrameLayout loadingFrame;
    View loadingProgressBar;
    View emptyFrame;
    ImageView emptyImage;
    TextView emptyTitle;
    TextView emptyContent;
    FrameLayout errorFrame;
    ImageView errorImage;
    TextView errorContent;
    TextView errorButton;
    VerticalImageSpan cartRecommendListener;
    /**
     * Replaced with fresh MATCH_PARENT params each time an overlay is added, so every overlay
     * fills this layout.
     */
    FrameLayout.LayoutParams layoutParams;

    /**
     * -1 marks an absent attribute, which keeps the progress bar's size from its layout file.
     */
    int loadingWidth;
    int loadingHeight;
    /**
     * TRANSPARENT doubles as "not set": only another colour is applied to this layout and later
     * causes the saved background to be restored.
     */
    int loadingBackgroundColor;
    int emptyTitleTextSize;
    int emptyContentTextSize;
    int emptyTitleColor;
    int emptyContentColor;
    int emptyBackgroundColor;
    /**
     * Taken after super has applied any XML background, so restoring it brings back the layout's
     * own background rather than none.
     */
    Drawable background;
    private int emptyLayoutId;
    /**
     * Set by showState before any view work, so getState reports the requested state even while
     * overlays are still being created.
     */
    private int state = STATE_CONTENT;
    /**
     * Children that are not overlays, in the order added; setChildrenVisibility walks this list.
     * Nothing in this class removes entries from it.
     */
    final List<View> contentViews = new ArrayList<View>();

    public ProgressLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Called from every constructor after super, so the inflater and attribute fields are ready
     * before any show method runs.
     */
    private void readAttributes(AttributeSet attrs) {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressLayout);

        // The numbers are indexes into the ProgressLayout styleable array.
        loadingWidth = a.getDimensionPixelSize(18, -1);
        loadingHeight = a.getDimensionPixelSize(17, -1);
        loadingBackgroundColor = a.getColor(16, Color.TRANSPARENT);
        // Pixel sizes; the defaults are 15sp and 14sp, the sizes of the default empty layout.
        emptyTitleTextSize = a.getDimensionPixelSize(6, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        emptyContentTextSize = a.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        emptyTitleColor = a.getColor(5, Color.BLACK);
        emptyContentColor = a.getColor(1, Color.BLACK);
        emptyBackgroundColor = a.getColor(0, Color.TRANSPARENT);
        // Falls back to the library's own empty layout when no layout is given.
        emptyLayoutId = a.getResourceId(7, R.layout.empty_address_view);
        // The TypedArray is recycled once all values are copied into fields; none is read from it
        // later.
        a.recycle();
        background = this.getBackground();
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        // The child is attached whatever its tag; only the bookkeeping below depends on it.
        super.addView(child, index, params);

        // Overlay frames get their tag before they are added, so they skip contentViews; a child
        // with no tag or any other tag counts as content.
        if (child.getTag() != null && (child.getTag().equals(TAG_LOADING) || child.getTag().equals(TAG_EMPTY) || child.getTag().equals(TAG_ERROR))) return;

        contentViews.add(child);
    }

    /**
     * An empty exclude list means every recorded child is made visible again; overlays that were
     * never created are skipped by the hide methods.
     */
    public void showContent() {
        showState(STATE_CONTENT, null, null, null, null, null, Collections.<Integer>emptyList());
    }

    public void showLoading() {
        showState(STATE_LOADING, null, null, null, null, null, Collections.<Integer>emptyList());
    }

    /**
     * The listener goes on the empty content text view, not the whole frame; a null image, title
     * or content leaves whatever is already shown.
     */
    public void showEmpty(Drawable emptyImage, String emptyTitle, String emptyContent, OnClickListener listener) {
        showState(STATE_EMPTY, emptyImage, emptyTitle, emptyContent, null, listener, Collections.<Integer>emptyList());
    }

    /**
     * Passes a null listener, so a click listener set by an earlier showEmpty call is cleared.
     */
    public void showEmpty(Drawable emptyImage, String emptyTitle, String content) {
        showState(STATE_EMPTY, emptyImage, emptyTitle, content, null, null, Collections.<Integer>emptyList());
    }

    public void showError(OnClickListener listener, int code) {
        ResourceUtil.getString2(R.string.progressLayoutErrorContentPlaceholder);
        // Code 0 shows the placeholder text; any other value, such as -1, shows the internal error
        // text. The error layout's own image and button text are kept.
        String content = code != 0 ? ResourceUtil.getString2(R.string.tips_internal_error)
                : ResourceUtil.getString2(R.string.progressLayoutErrorContentPlaceholder);
        showState(STATE_ERROR, null, null, content, null, listener, Collections.<Integer>emptyList());
    }

    public int getState() {
        return state;
    }

    /**
     * The single path for every state change. excludeIds names content children, by id, whose
     * visibility is left alone. Every public caller passes an empty list and a null buttonText, so
     * the error button keeps the text from its layout.
     */
    private void showState(int state, Drawable emptyImage, String emptyTitle, String emptyContent, String buttonText, OnClickListener listener, List<Integer> excludeIds) {
        this.state = state;
        switch (state) {
            case STATE_CONTENT:
                hideLoadingView();
                hideEmptyView();
                hideErrorView();
                setChildrenVisibility(true, excludeIds);
                break;
            case STATE_LOADING:
                // Content is hidden before the loading overlay is shown on top.
                setChildrenVisibility(false, excludeIds);
                hideEmptyView();
                hideErrorView();
                showLoadingView();
                break;
            case STATE_EMPTY:
                setChildrenVisibility(false, excludeIds);
                hideLoadingView();
                hideErrorView();
                showEmptyView();
                // The views stay unset when the empty layout has no emptyStateFrameLayout, so
                // each is checked.
                if (emptyImage != null && this.emptyImage != null) {
                    this.emptyImage.setImageDrawable(emptyImage);
                }
                if (emptyTitle != null && this.emptyTitle != null) {
                    this.emptyTitle.setText(emptyTitle);
                }
                if (emptyContent != null && this.emptyContent != null) {
                    this.emptyContent.setText(emptyContent);
                }
                // The listener is set on every call, even when it is null. A listener from an
                // earlier showEmpty call therefore does not stay attached.
                if(this.emptyContent != null){
                    this.emptyContent.setOnClickListener(listener);
                }
                break;
            // Unlike the empty branch, the error views are used without null checks, so the error
            // layout must contain all four ids. Content is hidden last here.
            case STATE_ERROR:
                hideLoadingView();
                hideEmptyView();
                showErrorView();
                if (buttonText != null) {
                    errorButton.setText(buttonText);
                }
                if (emptyContent != null) {
                    errorContent.setText(emptyContent);
                }
                if (emptyImage != null) {
                    errorImage.setImageDrawable(emptyImage);
                }
                // Set on every call, replacing or clearing an earlier listener.
                errorButton.setOnClickListener(listener);
                setChildrenVisibility(false, excludeIds);
                break;
        }
    }

    /**
     * The first call inflates the loading layout, tags it, applies the size and background colour
     * and adds it; later calls only make the frame visible again.
     */
    private void showLoadingView() {
        if (loadingFrame == null) {
            inflatedView = inflater.inflate(R.layout.progress_loading_view, null);
            loadingFrame = (FrameLayout) inflatedView.findViewById(R.id.loadingStateFrameLayout);
            loadingFrame.setTag(TAG_LOADING);

            loadingProgressBar = inflatedView.findViewById(R.id.loadingStateProgressBar);
            // Width and height are set separately, so a size given for only one of them keeps the
            // other from the layout file.
            if (loadingWidth != -1) {
                loadingProgressBar.getLayoutParams().width = loadingWidth;
            }
            if (loadingHeight != -1) {
                loadingProgressBar.getLayoutParams().height = loadingHeight;
            }
            // The params object was changed in place, so a new layout pass is requested for the
            // change to take effect.
            loadingProgressBar.requestLayout();

            if (loadingBackgroundColor != Color.TRANSPARENT) {
                setBackgroundColor(loadingBackgroundColor);
            }

            layoutParams = new  FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Goes through the overridden addView, where the tag set above keeps the frame out of
            // contentViews.
            this.addView(loadingFrame, layoutParams);
        } else {
            loadingFrame.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyView() {
        // If the empty layout has no emptyStateFrameLayout, the whole inflated view is the empty
        // frame, tagged so that addView keeps it out of the content; its views stay null.
        inflatedView = inflater.inflate(emptyLayoutId, null);
        // emptyFrame doubles as the created flag: once it is set, later calls reach the else
        // branch and only make the frame visible.
        if (emptyFrame == null) {
            // The cast requires the view with this id to be a FrameLayout.
            emptyFrame = (FrameLayout) inflatedView.findViewById(R.id.emptyStateFrameLayout);
            if (emptyFrame == null) {
                emptyFrame = inflatedView;
                emptyFrame.setTag(TAG_EMPTY);
                layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.addView(inflatedView, layoutParams);
            } else {
                emptyFrame.setTag(TAG_EMPTY);

                // These three ids are expected whenever the frame id is present, because the text
                // views are used below without null checks.
                emptyImage = (ImageView) inflatedView.findViewById(R.id.emptyStateImageView);
                emptyTitle = (TextView) inflatedView.findViewById(R.id.emptyStateTitleTextView);
                emptyContent = (TextView) inflatedView.findViewById(R.id.emptyStateContentTextView);
                if (this.cartRecommendListener != null) {
                    this.emptyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyTitleTextSize);
                }
                // The sizes are already in pixels, hence COMPLEX_UNIT_PX. For example, the 14sp
                // default on a display with density 2 and font scale 1 is 28px, and passing 28 as
                // sp would double it again.
                this.emptyContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyContentTextSize);
                this.emptyTitle.setTextColor(emptyTitleColor);
                this.emptyContent.setTextColor(emptyContentColor);
                // As with loading, a transparent colour means none was set and the background is
                // left alone.
                if (emptyBackgroundColor != Color.TRANSPARENT) {
                    setBackgroundColor(emptyBackgroundColor);
                }
                layoutParams = new  FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.addView(emptyFrame, layoutParams);
            }
        } else {
            if (this.cartRecommendListener != null) {
            }
            emptyFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stored only; showEmptyView checks it against null.
     */
    public void setOnCartRecommendClickListener(VerticalImageSpan cartRecommendListener) {
        this.cartRecommendListener = cartRecommendListener;
    }

    /**
     * The first call inflates and adds the error frame; later calls only make it visible. No
     * background colour is applied for errors.
     */
    private void showErrorView() {
        if (errorFrame == null) {
            inflatedView = inflater.inflate(R.layout.error_no_network_view, null);
            errorFrame = (FrameLayout) inflatedView.findViewById(R.id.errorStateFrameLayout);
            errorFrame.setTag(TAG_ERROR);

            errorImage = (ImageView) inflatedView.findViewById(R.id.errorStateImageView);
            errorContent = (TextView) inflatedView.findViewById(R.id.errorStateContentTextView);
            errorButton = (TextView) inflatedView.findViewById(R.id.errorStateButton);

            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(errorFrame, layoutParams);
        } else {
            errorFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Children whose id is in excludeIds keep their current visibility. GONE means hidden children
     * neither draw nor take space in the layout.
     */
    private void setChildrenVisibility(boolean visible, List<Integer> excludeIds) {
        for (View child : contentViews) {
            if (excludeIds != null && excludeIds.contains(child.getId())) {
                // Ignore
            } else {
                child.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Restores the background saved at construction only when a loading colour could have replaced
     * it.
     */
    private void hideLoadingView() {
        if (loadingFrame != null) {
            loadingFrame.setVisibility(View.GONE);
            if (loadingBackgroundColor != Color.TRANSPARENT) {
                setBackgroundDrawable(background);
            }
        }
    }

    /**
     * Same rule as hideLoadingView, keyed on the empty background colour.
     */
    private void hideEmptyView() {
        if (emptyFrame != null) {
            emptyFrame.setVisibility(View.GONE);
            if (emptyBackgroundColor != Color.TRANSPARENT) {
                setBackgroundDrawable(background);
            }
        }
    }

    private void hideErrorView() {
        if (errorFrame != null) {
            errorFrame.setVisibility(View.GONE);
        }
    }

}
