/*
 * Screen for writing a community review: it opens a photo picker at once, gathers up to six
 * photos, optional products and hashtags, and posts them through the presenter as one multipart
 * parameter map. Photos come from the first picker, the gallery picker or the camera, and are sent
 * through addPhoto, which compresses them asynchronously into photoFiles. Product picks come back
 * from AddItemsActivity and are kept both as views in productLayout and as ids in goodsIds. Tag
 * names arrive in showNames and fill the tag flow layout. submitReview builds the request, and
 * showResult or showRequestError ends it by clearing the submitting flag.
 */
package com.talvara.view.activity.community;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatec.library.handler.WeakHandler;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.community.ReviewAddPhotoAdapter;
import com.talvara.bean.community.GoodsBean;
import com.talvara.bean.request.community.GetTagsRequest;
import com.talvara.json.HttpResponse;
import com.talvara.hashtag.HashTagHelper;
import com.talvara.emoji.EmojiFilter;
import com.talvara.config.image.ImageLoader2;
import com.talvara.event.community.CommunityRefreshEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.activity.product.ProductPreviewActivity;
import com.talvara.view.activity.user.ChoosePhotoActivity;
import com.talvara.view.callback.MultiDataView;
import com.talvara.view.widget.CustomGridView;
import com.talvara.view.widget.LinearLineWrapLayout;
import com.talvara.view.widget.SelectionListenerEditText;
import com.talvara.view.widget.flowlayout.FlowLayout;
import com.talvara.view.widget.flowlayout.TagAdapter;
import com.talvara.view.widget.flowlayout.TagFlowLayout;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CommunityWriteReviewActivity extends OldToolbarActivity<CommunityPresenter, Void>
        implements OnClickListener, WeakHandler.Listener, MultiDataView {
    private static final String TAG = "CommunityWriteReviewActivity";
    /**
     * Guards submitReview against a second post while an upload is running.
     */
    private boolean submitting = false;

    private final int sourceType = 1;

    private SelectionListenerEditText reviewContent;
    private CustomGridView imageGrid;

    private TagFlowLayout tagLayout;
    private LinearLineWrapLayout productLayout;
    private ImageView addGoodsButton;
    private ArrayList<GoodsBean> selectedGoods;
    private ArrayList<File> photoFiles;
    private ArrayList<String> goodsIds;
    private ReviewAddPhotoAdapter imageAdapter;
    private HashTagHelper hashtagHighlighter;
    private int imageWidth;
    private int imageHeight;
    /**
     * Taken once when the activity object is built and sent as app_add_time, so the value reflects
     * when the screen opened, not when the post was sent.
     */
    private final long addTime = System.currentTimeMillis();
    private boolean fromPage = false;
    private String topicTag = "";
    /**
     * Tag names shown in tagLayout; selected positions from the layout index into this list, so it
     * must match the adapter's list.
     */
    private List<String> topicTags;
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 1.0 初始化 playload
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_community_write_review;
    }

    @Override
    public void inject() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // photoPath is restored before anything else because the camera may have recreated this
        // activity while it held the target file path.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        FirebaseEventLogger.builderForActivity(this).setScreenName(ResourceUtil.getString2(R.string.screen_name_community_write_review))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_community_write_review))
                .buildScreen();
        // The picker opens straight away; if the user cancels it, onActivityResult case 273
        // finishes this screen.
        choosePhotos();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A topic tag passed in the bundle prefills the text as the tag plus a space, which is the
        // prefix the text watcher then keeps in place.
        topicTag = getBundle().getString("PUBLISH_TOPIC_TAG", "");
        presenter.attachView(this);
        presenter.setSendReviewView(this);
        fromPage = getIntent().getBooleanExtra("FROM_PAGE", false);

        goodsIds = new ArrayList<>();
        imageAdapter = new ReviewAddPhotoAdapter(this);
//        auto layout params
        imageWidth = (ScreenUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize2(R.dimen.dp_16)
                * 2 - ResourceUtil.getDimensionPixelSize2(R.dimen.dp_4) * 2) / 3;
        imageHeight = Math.round(imageWidth / 0.9875f);
        imageAdapter.setItemLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
        photoFiles = new ArrayList<File>();
        hashtagHighlighter = HashTagHelper.Creator.create(ResourceUtil.getColor2(R.color.color_ffa900), null);
        reviewContent = (SelectionListenerEditText) findViewById(R.id.et_review_content);
        imageGrid = (CustomGridView) findViewById(R.id.gv_review_image);
        tagLayout = (TagFlowLayout) findViewById(R.id.tfl_tag);
        productLayout = (LinearLineWrapLayout) findViewById(R.id.wl_auto_layout_product);
        addGoodsButton = (ImageView) findViewById(R.id.iv_add_goods_list);
        addGoodsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddItemsActivity.class);
                int selectedCount = getSelectedGoodsCount();
                // Passes the number of free product slots, six minus those already shown, with the
                // current picks so the chooser can mark them; the result comes back under request
                // code 4.
                intent.putExtra("SELECT_ADD_ITEMS__COUNT", 6 - selectedCount);
                intent.putParcelableArrayListExtra("SELECTED_GOODS", selectedGoods);
                startActivityForResult(intent, 4);
            }
        });
        if (!TextUtil.isEmpty(topicTag)) {
            reviewContent.setText(topicTag + " ");
            reviewContent.setTopicTag(topicTag);
        }
        hashtagHighlighter.attach(reviewContent, false);
        imageGrid.setAdapter(imageAdapter);
        // The loading indicator shown by requestTags is hidden again in showNames or showError.
        requestTags();
//      activate listeners
        setupListeners();
    }

    /**
     * Request code 273 is handled in onActivityResult, where a cancelled pick closes the screen
     * and a successful one falls through to add the photos.
     */
    private void choosePhotos() {
        Intent intent = new Intent(context, ChoosePhotoActivity.class);
        intent.putExtra("photoNumber", 6);
        startActivityForResult(intent, 273);
    }

    @Override
    protected String getTitleText() {
        return ResourceUtil.getString2(R.string.title_write_review);
    }

    /**
     * productLayout always keeps one extra child after the product views, so the product count is
     * the child count minus one; with no layout it is zero.
     */
    private int getSelectedGoodsCount() {
        int selectedCount = 0;
        if (productLayout != null) {
            selectedCount = productLayout.getChildCount() - 1;
        }
        return selectedCount;
    }

    private void requestTags() {
        showLoading();
        GetTagsRequest request = new GetTagsRequest();
        presenter.loadTags(request);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 2.0 saveInstanceState
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are nulled after clearing, which is why the compression callbacks in addPhoto
        // check photoFiles for null before touching it.
        photoFiles.clear();
        goodsIds.clear();
        photoFiles = null;
        goodsIds = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation; onCreate reads it back.
        outState.putString("photoPath", photoPath);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 3.0 activate listeners
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void setupListeners() {
        // Emoji are filtered out and input is capped at 2000 characters.
        reviewContent.setFilters(new InputFilter[]{new EmojiFilter(),
                new InputFilter.LengthFilter(2000)});
        reviewContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtil.isEmpty(topicTag)) {
                    String topicT = " " + topicTag;
                    // Keeps the topic tag undeletable: with tag "#abc" the guard length is 5, so
                    // cutting the text to 4 chars or fewer restores "#abc ". A longer text that
                    // lost the tag in front, as a keyboard's word deletion does, gets it back in
                    // front of the user's text. Either way the text then starts with "#abc ", so
                    // the watcher firing again on this change does not loop.
                    if (s.length() < topicT.length()) {
                        s.replace(0, s.length(), topicTag + " ");
                    } else if (!s.toString().startsWith(topicTag + " ")) {
                        s.insert(0, topicTag + " ");
                    }
                }
                // The length filter stops the text at 2000, so this message appears once the text
                // reaches the cap.
                if (s.length() >= 2000) {
                    onFailure(getString(R.string.community_text_at_most_chars, 2000));
                }
            }
        });
        imageAdapter.setListener(new ReviewAddPhotoAdapter.PhotoActionListener() {
            @Override
            public void onAddPhotoClick(int position) {
                // 17 is the action code that onActionSelected answers with the camera or gallery
                // dialog.
                onActionSelected(17);
            }

            @Override
            public void onDeletePhotoClick(int position) {
                // Removes by adapter position, so adapter positions must match photoFiles indexes,
                // which holds because the adapter is always given photoFiles itself.
                photoFiles.remove(position);
                imageAdapter.notifyDataSetChanged();
                Logger.debug("onDelPhoto>>>>>bitmaps.size()=" + photoFiles.size());
            }

            @Override
            public void onPhotoClick(int position) {
                showImagesPreview(position);
            }
        });
    }

    @Override
    public void onActionSelected(int whichButton) {
        //        图片操作
        if (whichButton == 17) {
            // Item 0 of the choice array starts the camera path and item 1 the gallery path; both
            // first ask for permissions and go on in onPermissionGranted.
            new AlertDialog.Builder(context).setItems(R.array.choose_picture, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
//                            点击拍摄
                            Logger.warn("拍照");
                            // The request codes passed here are the ones matched in
                            // onPermissionGranted.
                            requestPermissions(cameraRequestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                            break;
                        case 1:
//                            点击手机相册
                            requestPermissions(galleryRequestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            break;
                        default:
                            break;
                    }
                }
            }).create().show();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case cameraRequestCode:
                // On Lollipop and later the camera gets a content URI from the FileProvider
                // authority instead of a raw file URI; if no camera app resolves the intent or the
                // file cannot be created, nothing starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            Uri photoURI = FileProvider.getUriForFile(context,
                                    "com.talvara.fileProvider",
                                    photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            // Request code 2 is read in onActivityResult, which adds the file at
                            // photoPath set by createImageFile.
                            startActivityForResult(takePictureIntent, 2);
                        }
                    }
                } else {
                    Logger.debug("开始打开相机");
                    File file = null;
                    try {
                        file = createImageFile();
                    } catch (IOException e) {
                        Logger.debug(e.getMessage());
                    }
                    if (file != null) {
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentFromCapture.addCategory(Intent.CATEGORY_DEFAULT);
                        // Older versions hand the camera a plain file URI to the same kind of
                        // temporary file.
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(intentFromCapture, 2);
                    }
                }
                break;
            case galleryRequestCode:
                Intent intent = new Intent(context, ChoosePhotoActivity.class);
                Logger.debug("picArray.size()>>>" + photoFiles.size());
                // Only the free slots are offered: with two photos already added the picker may
                // return at most four; the result arrives under request code 3.
                intent.putExtra("photoNumber", 6 - photoFiles.size());
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * Set by createImageFile before the camera starts and read when the camera returns; also saved
     * and restored with the instance state.
     */
    String photoPath; //    拍照时返回时需要的照片的地址

    private File createImageFile() throws IOException {
        String dateFormat = "yyyyMMdd_HHmmss";
        // Builds a timestamp with pattern yyyyMMdd_HHmmss in the US locale so the digits stay
        // Latin whatever the device language.
        String timeStamp = new SimpleDateFormat(dateFormat, Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a unique part to the name and creates an empty file in the app's
        // external pictures directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is kept before the empty file is deleted, so the camera can write a fresh file
        // at that same path.
        photoPath = image.getAbsolutePath();
        if (image.exists()) {
            image.delete();
        }
        return image;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 4.0 responder actions
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onToolbarMenuClick(@IdRes int menuItemId, @NonNull MenuItem menuItem) {
        switch (menuItemId) {
            case R.id.action_review_post:
                // Posting needs a network and at least one photo; otherwise a message is shown and
                // the menu click still counts as handled.
                if (NetworkUtil.checkNetwork(this, true)) {
                    if (photoFiles != null && photoFiles.size() > 0) {
                        submitReview();
                    } else {
                        showMessageResId(R.string.tips_must_add_photo);
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Builds a JSON array of tag names: the topic tag first, then the tags at the selected
     * positions. With topic tag "#abc", topicTags ["x", "y"] and position 1 selected, the result
     * is ["#abc","y"]; with nothing at all it is an empty array string.
     */
    public String getSelectedTagsJson() {
        Set<Integer> selectedPositionSet = tagLayout.getSelectedList();
        JSONArray jsonArray = new JSONArray();
        if (!TextUtil.isEmpty(topicTag)) {
            jsonArray.put(topicTag);
        }
        if (topicTags != null) {
            for (Integer position : selectedPositionSet) {
                String tag = topicTags.get(position);
                jsonArray.put(tag);
            }
            return jsonArray.toString();
        } else if (jsonArray.length() < 0) {
            return "";
        }
        return jsonArray.toString();
    }

    private void submitReview() {
        // Blocks a second post while one is in flight; the flag is cleared only in showResult
        // and showRequestError.
        if (submitting) {
            showMessageResId(R.string.precessing);
            return;
        }
        submitting = true;
        // The progress message goes straight to handleMessage, so the dialog shows synchronously
        // before the request is built; arg1 1 asks for a transparent dialog.
        Message message = handler.obtainMessage();
        message.what = 4113;
        message.arg1 = 1;
        handler.handleMessage(message);
        Editable editable = reviewContent.getText();
        Map<String, Object> params = new LinkedHashMap<>();
        String content = "";
        String topic = "";
        if (editable != null) {
            // Works on a copy so the escaping below does not change what the user sees in the edit
            // box.
            Editable ed = Editable.Factory.getInstance().newEditable(editable);
            if (ed != null) {
                // Walks from the end so that replacing one character with two does not shift the
                // characters still to be checked. Each newline becomes a backslash and n, and each
                // double quote gets a backslash in front of it.
                for (int i = ed.length(); i > 0; i--) {
                    String seq = ed.subSequence(i - 1, i).toString();
                    if (seq.equals("\n")) {
                        ed.replace(i - 1, i, "\\n");
                    } else if (seq.equals("\"")) {
                        ed.replace(i - 1, i, "\\" + "\"");
                    }
                }
                if (!StringUtil.isEmpty(topicTag)) {
                    // Removes only the tag's characters, not the space after it, so "#abc hello"
                    // becomes " hello"; the tag itself is sent in the topic array instead.
                    ed.delete(0, topicTag.length());
                }
                content = ed.toString();
            }
        }
        Logger.debug("content=" + content);
        int size = goodsIds.size();
        String goodsId = "";
        String product_id = "";
        // Joins the product ids with commas and no trailing comma: ids 12 and 34 give "12,34", and
        // no ids give an empty string.
        for (int i = 0; i < size; i++) {
            product_id = goodsIds.get(i);
            if (i == size - 1) {
                goodsId = goodsId + product_id;
            } else {
                goodsId = goodsId + product_id + ",";
            }
        }

        topic = getSelectedTagsJson();
        Logger.debug("topic:" + topic);
        Logger.debug("goodsId:" + goodsId);
        params.put("goodsId", goodsId);
        params.put("content", content);
        params.put("userId", presenter.getUserId());
        params.put("app_add_time", addTime);
        params.put("topic", topic);
        params.put("app_type", 1);

        // Photos are added as File values under pic_1, pic_2 and so on; the LinkedHashMap keeps
        // them in the order after the text fields.
        for (int i = 0; i < photoFiles.size(); i++) {
            params.put("pic_" + (i + 1), photoFiles.get(i));
            Logger.debug("pic_" + i);
        }
        presenter.uploadPostPicture(params);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 7.0 callback processors!
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * submitReview callback
     *
     * @param response
     */
    @Override
    public void showResult(HttpResponse response) {
        hideLoading();
        Logger.debug("writeReviewSuccess>>>>>>");
        // The flag is cleared even for a null response, so the user can post again; only a
        // non-null response closes the screen.
        submitting = false;
        if (response != null) {
            // onFailure is used here only to display the success text.
            onFailure(ResourceUtil.getString2(R.string.success));
            // Posts a refresh event for community lists and returns RESULT_OK to the caller before
            // finishing.
            postEvent(new CommunityRefreshEvent());
            setResult(Activity.RESULT_OK);
            trackReviewEvent(response);
            finish();
        }
    }

    private void trackReviewEvent(HttpResponse response) {
        Map<String, Object> eventValues = new HashMap<>();
        Object result = response.getResult();
        // Sends the response's result object as the content id of the post event.
        eventValues.put("af_content_id", result);
        AppsFlyerHelper.getInstance().trackEvent(context, "af_post", eventValues);
    }

    @Override
    public void showRequestError(int id, String msg) {
        hideLoading();
        if (!TextUtil.isEmpty(msg)) {
            onFailure(msg);
        }
        // Clearing the flag after an error allows a retry.
        submitting = false;
    }

    @Override
    public void showNames(final List<String> tags) {
        hideLoading();
        if (tags != null) {
            int size = tags.size();
            // Keeps only the first six tags by removing from the end.
            if (size > 6) {
                while (size > 6) {
                    size--;
                    tags.remove(size);
                }
            }
            topicTags = tags;
            if (topicTag != null) {
                for (int i = 0; i < topicTags.size(); i++) {
                    String tag = topicTags.get(i);
                    Logger.debug("topicTag:" + topicTag + " tag:" + tag);
                    // Drops any tag whose text is contained in the topic tag, for example "summer"
                    // inside "#summer", so it is not offered twice; i is stepped back so the
                    // element that moves into the freed slot is also checked.
                    if (topicTag.contains(tag)) {
                        Logger.debug("topicTag:" + topicTag + " tag:" + tag);
                        topicTags.remove(i);
                        i--;
                    }
                }
            }
            // The adapter gets the same list object that was just filtered, so positions in the
            // layout match topicTags.
            tagLayout.setAdapter(new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout flowLayout, int position, String tag) {
                    RelativeLayout tfView = (RelativeLayout) LayoutInflater.from(CommunityWriteReviewActivity.this.context).inflate(R.layout.item_hashtag_textview, null);
                    TextView footprintName = (TextView) tfView.findViewById(R.id.tv_item_tag);
                    footprintName.setText(tag);
                    return tfView;
                }
            });
        }
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The background follows the view's selected state after the click, and the
                // highlighter is then given every selected tag name so those tags are coloured in
                // the text.
                if (view.isSelected()) {
                    view.setBackgroundResource(R.drawable.checked_hashtag_bg);
                } else {
                    view.setBackgroundResource(R.drawable.normal_hashtag_bg);
                }
                Set<Integer> selectedList = tagLayout.getSelectedList();
                ArrayList<CharSequence> selectTags = new ArrayList<CharSequence>();
                for (Integer index : selectedList) {
                    selectTags.add(topicTags.get(index));
                }
                hashtagHighlighter.setTags(selectTags);
                return true;
            }
        });
    }

    @Override
    public void showError(int requestType, String error) {
        hideLoading();
        if (StringUtil.isEmpty(error)) {
            return;
        }
        onFailure(error);
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 4113) {
            // submitReview sends arg1 1, giving a transparent dialog; any other value gives an
            // opaque one.
            boolean transparent = (msg.arg1 == 1);
            Logger.debug("handleMsg>>>>>WHAT_SHOW_PROGRESS>>>loadingDialogFragment=" + loadingDialog);
            // Skips showing the dialog fragment when the activity is going away, there is no
            // dialog or it shows already; showNow adds it at once, so isAdded is current for the
            // next message (each photo's compression asks for it).
            if (isFinishing() || loadingDialog == null || loadingDialog.isAdded()) {
                return;
            }
            loadingDialog.setTransparent(transparent);
            loadingDialog.showNow(getSupportFragmentManager(), loadingDialog.getTag());
        } else {
            super.onMessage(msg);
        }
    }

    /**
     * These are compile-time constants, which lets them serve as case labels in
     * onPermissionGranted.
     */
    final int cameraRequestCode = 4097;
    final int galleryRequestCode = 4098;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.warn("requestCode:" + requestCode);
        switch (requestCode) {
            case 273:
                // -1 is Activity.RESULT_OK; leaving the first picker without a result closes the
                // whole screen.
                if (resultCode != -1) {
                    finish();
                    break;
                }
                // falls through to add the chosen photos
            case 3:
                if (resultCode == -1) {
                    ArrayList<String> paths = data.getStringArrayListExtra("photos");
                    // Each returned path goes through addPhoto, which compresses it on its own
                    // background task.
                    for (String path : paths) {
                        addPhoto(path);
                    }
                }
                break;
            case 2:
                // 从相机返回的数据
                if (resultCode == -1) {
                    Logger.warn("take photo,photoPath:" + photoPath);
                    addPhoto(photoPath);
                }
                break;
            case 4:
                //产品回调
                if (resultCode == -1) {
                    // goodsIds is rebuilt from the new selection. A pick whose id matches none of
                    // the previous picks gets a new view through addGoodsItem, which also records
                    // its id; a pick that was already shown keeps its view and only has its id
                    // added back.
                    ArrayList<GoodsBean> selectedItems = data.getParcelableArrayListExtra("SELECT_ADD_ITEMS");
                    if (this.goodsIds != null && this.goodsIds.size() > 0) {
                        this.goodsIds.clear();
                    }
                    boolean exist = true;
                    for (GoodsBean newBean : selectedItems) {
                        if (selectedGoods != null) {
                            exist = true;
                            for (GoodsBean oldBean : selectedGoods) {
                                if (newBean.getGoods_id().equals(oldBean.getGoods_id())) {
                                    exist = false;
                                    break;
                                }
                            }
                        } else {
                            exist = true;
                        }

                        if (exist) {
                            addGoodsItem(newBean);
                        } else {
                            this.goodsIds.add(newBean.getGoods_id());
                        }
                    }
                    // The new selection becomes the list passed back to the chooser next time and
                    // searched when a product is removed.
                    selectedGoods = selectedItems;
                }
                break;
        }

    }

    private void addGoodsItem(final GoodsBean bean) {
        final View productView = LayoutInflater.from(context).inflate(R.layout.item_list_image, productLayout, false);
        final ImageView productImage = (ImageView) productView.findViewById(R.id.iv_item_list_image);
        ImageView closeIcon = (ImageView) productView.findViewById(R.id.iv_item_list_del);
        // Each product view adds its id to goodsIds; the id is also stored as the close icon's tag
        // so removal can find it.
        goodsIds.add(bean.getGoods_id());
        productImage.setTag(bean.getGoods_id());
        productImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeIcon.setTag(bean.getGoods_id());
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("goodsIds:" + String.valueOf(goodsIds));
                // Removes the tagged id from goodsIds and the first bean with that id from
                // selectedGoods, then removes the close icon's parent from productLayout and shows
                // the add button again, since a slot is now free.
                String delGoodsId = NumberUtil.asString(v.getTag());
                Logger.debug("delGoodsId:" + delGoodsId);
                goodsIds.remove(delGoodsId);
                for (int i = 0; i < selectedGoods.size(); i++) {
                    GoodsBean temBean = selectedGoods.get(i);
                    Logger.debug("bean:" + temBean.getGoods_id());
                    if (temBean.getGoods_id().equals(delGoodsId)) {
                        selectedGoods.remove(i);
                        Logger.debug("bean:" + temBean);
                        break;
                    }
                }

                Logger.debug("goodsIds:" + String.valueOf(goodsIds));
                productLayout.removeView((View) v.getParent());
                if (addGoodsButton.getVisibility() != View.VISIBLE) {
                    addGoodsButton.setVisibility(View.VISIBLE);
                }

            }
        });
        ImageLoader2.load(productImage, bean.getGoods_thumb(), ImageLoader2.roundedOptions);

        // Inserts before the last child so that the extra trailing child stays at the end.
        productLayout.addView(productView, productLayout.getChildCount() - 1);
        // Seven children mean six products plus the trailing child, so the add button is hidden at
        // the six-product limit.
        if (productLayout.getChildCount() == 7) {
            addGoodsButton.setVisibility(View.GONE);
        } else {
            addGoodsButton.setVisibility(View.VISIBLE);
        }
    }

    private void showImagesPreview(int position) {
        Logger.debug("showImagesPreview>>>>position:" + position);
        ArrayList<String> imgUrls = new ArrayList<String>();
        // The preview gets the absolute path of every current photo and starts at the tapped
        // position.
        for (int i = 0; i < photoFiles.size(); i++) {
            String temStr = photoFiles.get(i).getAbsolutePath();
            imgUrls.add(temStr);
        }
        Intent intent = new Intent(context, ProductPreviewActivity.class);
        intent.putStringArrayListExtra("IMG_PREVIEW", imgUrls);
        intent.putExtra("IMG_PREVIEW_POSITION", position);
        startActivity(intent);
    }

    public void addPhoto(String path) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        Bitmap.CompressFormat format;
        File photoFile = new File(path);
        // PNG files keep PNG format, GIF files bypass compression, and everything else is
        // recompressed as JPEG.
        if (path.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (path.endsWith(".gif")) {
            // A GIF under 2 * 1024 * 1024 = 2,097,152 bytes is added unchanged so it stays
            // animated; a larger one is rejected with a message.
            if (photoFile != null && photoFile.length() < 2 * 1024 * 1024) {
                // 小于2M 的gif 动图直接上传
                photoFiles.add(photoFile);
                imageAdapter.setPhotos(photoFiles);
            } else {
                showMessageResId(R.string.tips_limit_uploaded_gif_image_size);
            }
            return;
        } else {
            format = Bitmap.CompressFormat.JPEG;
        }
        // Compresses to at most 800 by 1024 pixels on an IO thread and delivers the result on the
        // main thread.
        Compressor compressor = new Compressor.Builder(this)
                .setCompressFormat(format)
                .setMaxWidth(800)
                .setMaxHeight(1024)
                .build();
        compressor.compressToFileAsObservable(photoFile).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                        if (photoFiles == null) {
                            return;
                        }
                        imageAdapter.setPhotos(photoFiles);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        onFailure(e.getMessage());
                    }

                    @Override
                    public void onNext(File file) {
                        hideLoading();
                        if (photoFiles == null) {
                            return;
                        }
                        // The compressed file is added here but shown only in onCompleted, which
                        // passes the whole list to the adapter.
                        photoFiles.add(file);
                    }
                });

    }

    @Override
    protected void confirmExit() {
        // Leaving the screen asks for confirmation; only the positive button finishes the
        // activity.
        new AlertDialog.Builder(this).setMessage(R.string.tips_exit_write_review).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton(R.string.dialog_cancel, null).create().show();
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_review_post;
    }

    @Override
    public void onClick(View v) {
    }
}
