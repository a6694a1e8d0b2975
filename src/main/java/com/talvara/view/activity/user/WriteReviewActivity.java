/*
 * Review-writing screen where the user gives a rating and text, attaches photos, and submits them
 * to the review API. Photos come from two paths: the camera, or ChoosePhotoActivity after a
 * permission check. Both paths end in onActivityResult, which hands each file to uploadPhoto.
 * uploadPhoto base64-encodes the image off the main thread, stores it in photoPaths and adds a
 * thumbnail tile. photoPaths and the thumbnail children of photoContainer are kept in the same
 * order, and delete relies on that. photoPath carries the camera file location from
 * createImageFile to the camera result.
 */
package com.talvara.view.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ToastUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.remote.session.UserManager;
import com.talvara.util.BitmapUtils;
import com.talvara.util.ImageEncoder;
import com.talvara.util.RxHelper;
import com.talvara.config.image.ImageLoader2;
import com.talvara.view.activity.base.OldToolbarActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Subscriber;

public class WriteReviewActivity extends OldToolbarActivity<UserPresenter, HttpResponse> {


    /**
     * Holds the thumbnail tiles followed by addPhotoView, so a tile's child index equals its
     * entry's index in photoPaths, as long as the container holds only these views.
     */
    private LinearLayout photoContainer;
    private EditText contentInput;
    private RatingBar ratingBar;
    private ImageView reviewImage;
    private String productId;
    /**
     * The bundle's single "photos" string, which is only loaded into reviewImage, not a list of
     * attachments.
     */
    private String photos;
    private TextView countText;
    private TextView submitButton;
    private String orderId;
    /**
     * Holds base64-encoded image data rather than file paths, in the same order as the thumbnail
     * tiles; submitReview sends only the first three entries.
     */
    private final List<String> photoPaths = new ArrayList<>();
    /**
     * Built in code rather than taken from the layout; it is removed once three photos are held
     * and appended again after a delete.
     */
    private ImageView addPhotoView;
    // Permission request codes
    final int REQUEST_TAKE_PHOTO = 4097;
    /**
     * Both codes go to checkPermissions and come back in onPermissionGranted; they are separate
     * from the activity-result codes 2 (camera) and 3 (picker).
     */
    final int REQUEST_CHOOSE_PHOTO = 4098;


    @Override
    public void injectDependencies() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.atctivity_write_review;
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reviewImage = findViewById(R.id.iv_write_review_image);
        ratingBar = findViewById(R.id.rb_write_reviews);
        countText = findViewById(R.id.tv_nums);
        contentInput = findViewById(R.id.et_write_reviews_input);
        photoContainer = findViewById(R.id.ll_photo_container);
        submitButton = findViewById(R.id.tv_write_review_upload);
        addPhotoView = new ImageView(this);

        addPhotoView.setImageResource(R.mipmap.add_photo);
        addPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The add tile is an 80dp square with a 4dp right margin, the same size addPhotoItem
        // requests for thumbnails.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResourceUtil.getDimensionPixelSize2(R.dimen.dp_80), ResourceUtil.getDimensionPixelSize2(R.dimen.dp_80));
        params.setMargins(0, 0, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_4), 0);
        photoContainer.addView(addPhotoView, params);

        setTitle(R.string.text_write_review);
        // Bundle.getString returns null for an absent key, and a null productId or orderId is
        // passed unchanged into the submit request.
        Bundle bundle = getBundle();
        productId = bundle.getString("productId");
        photos = bundle.getString("photos");
        orderId = bundle.getString("ORDER_ID");
        Logger.info("orderId:" + orderId);
        ImageLoader2.load(reviewImage, photos,null,null);
        FirebaseEventLogger.builderForActivity(this).setScreenName(ResourceUtil.getString2(R.string.screen_name_write_review)).setScreenClass(ResourceUtil.getString2(R.string.screen_name_write_review)).buildScreen();
        setListeners();


    }

    @Override
    protected String getToolbarTitle() {
        return ResourceUtil.getString2(R.string.text_write_review);
    }

    public void setListeners() {

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submitting is allowed only when the trimmed text is non-empty, so
                // whitespace-only input keeps the button disabled.
                if (TextUtil.isNullString(s.toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.corner_disable_button_4dp);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.selector_button_yellow_corner_4dp);
                    submitButton.setEnabled(true);
                }
                // The counter shows the trimmed length, e.g. "  hi " gives "2/3000".
                String text = s.toString().trim().length() + "/3000";
                countText.setText(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 17 is the code that onActionSelected maps to the photo-source dialog.
                onActionSelected(17);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReview();
            }
        });
    }

    /**
     * Missing photo slots are sent as empty strings, e.g. with two photos review_pic_1 and
     * review_pic_2 carry base64 data and review_pic_3 is "". Any exception thrown while building
     * or subscribing is only printed, and then no request is made.
     */
    private void submitReview() {
        try {
            String content = contentInput.getText().toString().trim();
            int size = photoPaths.size();
            RequestParam params = new RequestParam();
            params.put("content", content);
            params.put("goods_id", productId);
            params.put("order_id", orderId);
            // getRating returns a float, so the value is sent as text such as "4.0" or "4.5".
            params.put("rate_overall", String.valueOf(ratingBar.getRating()));
            params.put("review_pic_1", size > 0 ? photoPaths.get(0) : "");
            params.put("review_pic_2", size > 1 ? photoPaths.get(1) : "");
            params.put("review_pic_3", size > 2 ? photoPaths.get(2) : "");
            params.put("nick_name", UserManager.getInstance().getNickName());
            params.put("email", UserManager.getInstance().getUserEmail());

            // The picture-name fields and the title are always sent empty.
            params.put("review_pic_name_1", "");
            params.put("review_pic_name_2", "");
            params.put("review_pic_name_3", "");
            params.put("title", "");

            ApiClient.getReviewApi().reqWriteReview(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult>(this, true) {
                        @Override
                        public void onSuccess(NetResult result) {
                            if (result.isSuccess()) {
                                showToast(R.string.success);
                                // The result is set before finish so that the calling screen
                                // receives RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtil.showShortToast(result.message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Runs the base observer's error handling first, then shows a generic
                            // failure toast.
                            super.onError(e);
                            ToastUtil.showShortToastRes(R.string.text_failure_message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActionSelected(int requestCode) {
        // Code 17 opens the photo-source dialog, and code 11 only shows the loading indicator.
        switch (requestCode) {
            case 17:
                new AlertDialog.Builder(context).setItems(R.array.choose_picture, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 requests the camera with both storage and camera
                                // permissions; item 1 opens the picker and needs storage
                                // permission only.
                                switch (which) {
                                    case 0:
                                        Logger.info("\u62cd\u7167");
                                        checkPermissions(REQUEST_TAKE_PHOTO, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"});
                                        break;
                                    case 1:
                                        checkPermissions(REQUEST_CHOOSE_PHOTO, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});

                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                ).create().show();
                break;
            case 11:
                showLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException e) {
                            Logger.debug(e.getMessage());
                        }

                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            Uri photoURI = FileProvider.getUriForFile(context,
                                    "com.talvara.fileProvider", photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            // Request code 2 is handled in onActivityResult, which reads photoPath
                            // set by createImageFile.
                            startActivityForResult(takePictureIntent, 2);
                        }
                    }
                } else {
                    Logger.info("PersonalDataFragment>>>onGranted: ");
                    Logger.debug("\u4f7f\u7528\u6267\u884c\u62cd\u7167\u64cd\u4f5c");
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException e) {
                        Logger.debug(e.getMessage());
                    }
                    if (photoFile != null) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(intent, 2);
                    }
                }
            }
            break;

            case REQUEST_CHOOSE_PHOTO: {
                Intent intent = new Intent(context, ChoosePhotoActivity.class);
                // Asks the picker for only the remaining slots, e.g. with one photo held it passes
                // 2.
                intent.putExtra("photoNumber", 3 - photoPaths.size());
                startActivityForResult(intent, 3);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Written by createImageFile and read when the camera result (request code 2) arrives.
     */
    String photoPath;

    /**
     * createTempFile adds a unique part between the prefix and ".jpg" so repeated captures don't
     * collide. If getExternalFilesDir returns null, createTempFile falls back to the system temp
     * directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the file path for the camera result
        photoPath = image.getAbsolutePath();
        // The empty placeholder is deleted at once, so only its unique name is kept in photoPath;
        // the camera app writes the image at that location.
        if (image.exists()) {
            image.delete();
        }
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("requestCode:" + requestCode);
        Logger.info("resultCode:" + resultCode);

        switch (requestCode) {
            // This case runs whatever resultCode is; if no image was written, the exists check in
            // uploadPhoto stops processing.
            case 2:
                Logger.debug("take photo,photoPath:" + photoPath);
                uploadPhoto(photoPath);
                break;
            // Each returned path is encoded and added on its own, with its own loading cycle.
            case 3:
                if (resultCode == RESULT_OK) {
                    List<String> photos = data.getStringArrayListExtra("photos");
                    for (String path : photos) {
                        Logger.info("photo path:" + path);
                        uploadPhoto(path);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Nothing is sent to the server here. The file is decoded, base64-encoded through RxHelper's
     * transformers, and the result arrives in onNext. An empty path or a missing file returns
     * silently, and no tile is added.
     */
    private void uploadPhoto(final String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        RxHelper.callableToObservable(new Callable<String>() {
            @Override
            public String call() throws Exception {

                return compress();
            }

            String compress() {
                Logger.debug("call()><><><><><><<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>");
                Bitmap bitmap = BitmapUtils.loadBitmap(filePath);
                return ImageEncoder.encodeBase64Default(bitmap);
            }


        }).compose(RxHelper.ioMainTransformer()).compose(RxHelper.responseTransformer())
                .subscribe(new Subscriber<String>() {
                    // The loading indicator is hidden in onCompressed, onCompleted or onError, so
                    // one run may hide it more than once.
                    @Override
                    public void onStart() {
                        WriteReviewActivity.this.showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug("onCompleted()><><><><><><<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>");
                        WriteReviewActivity.this.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("onError()><><><><><><<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>");
                        WriteReviewActivity.this.hideLoading();
                        showError(e.getMessage());
                    }

                    @Override
                    public void onNext(String base64) {
                        onCompressed(base64);
                    }

                    public void onCompressed(String base64) {
                        WriteReviewActivity.this.hideLoading();
                        // An empty encoding is dropped, so neither photoPaths nor the tiles
                        // change.
                        if (!TextUtil.isEmpty(base64)) {
                            photoPaths.add(base64);
                            // photoPaths now includes this image, so the size is its 1-based
                            // position, e.g. the first photo gives 1.
                            addPhotoItem(photoPaths.size(), filePath);
                        }
                        Logger.debug("onNext()><><><><><><<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>><<<");
                    }
                });


    }

    /**
     * Inserts the tile at index size - 1, just before the add tile, e.g. size 1 goes to index 0.
     * The size-0 guard prevents an insert at -1.
     */
    private void addPhotoItem(int size, String filePath) {
        if (size == 0) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_add_picture_or_video, photoContainer, false);

        final ImageView contentView = frameLayout.findViewById(R.id.upload_photo_add);
        final ImageView deleteView = frameLayout.findViewById(R.id.upload_photo_del);

        ImageLoader2.load(contentView, filePath, new ImageLoadConfig
                .Builder()
                .setSampleSize(2)
                .setSkipCache(true)
                .setSize(new ImageLoadConfig.Size(ResourceUtil.getDimensionPixelSize2(R.dimen.dp_80), ResourceUtil.getDimensionPixelSize2(R.dimen.dp_80)))
                .setOverrideWidth(R.mipmap.add_photo)
                .setOverrideHeight(R.mipmap.ic_loading_failure_normal)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.NONE)
                .setDontTransform(true)
                .setPriority(ImageLoadConfig.LoadPriority.HIGH)
                .build(), null);


        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tile's current position rather than the size captured at creation,
                // because earlier deletes shift the indices; the same index is then removed from
                // photoPaths.
                int indexOfChild = photoContainer.indexOfChild((FrameLayout) deleteView.getParent());
                photoContainer.removeViewAt(indexOfChild);
                // The check runs before removing from photoPaths: a size of 3 means the add tile
                // is absent, and addView appends it after the two remaining tiles.
                if (photoPaths.size() == 3) {
                    photoContainer.addView(addPhotoView);
                }
                photoPaths.remove(indexOfChild);
            }
        });
        // At the third photo the add tile is removed first. The container then holds two
        // thumbnails, so index 2 places the new tile at the end, and no further photos can be
        // added.
        if (size == 3) {
            photoContainer.removeView(addPhotoView);
        }
        Logger.debug("count>>>>" + size);
        photoContainer.addView(frameLayout, size - 1);
    }
}
