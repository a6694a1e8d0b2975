/*
 * Collects a feedback message, a contact email, a type and compressed pictures, then hands them to
 * the system presenter for upload. Pictures come from the camera or from ChoosePhotoActivity once
 * the needed permissions are granted. Each picture path is compressed off the main thread,
 * appended to pictures and shown as a thumbnail placed before the add button. The pictures list is
 * shared by the thumbnail delete handlers, the preview, the gallery slot count and the submit
 * handler, which turns it into numbered upload parts. A successful upload clears the message and
 * can close the host activity.
 */
package com.talvara.view.fragment.system;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ValidateUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.banner.TextListAdapter;
import com.talvara.bean.request.system.FeedbackRequest;
import com.talvara.config.image.ImageLoader2;
import com.talvara.json.HttpResponse;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.product.ProductPreviewActivity;
import com.talvara.view.activity.user.ChoosePhotoActivity;
import com.talvara.view.fragment.base.BaseFragment;
import com.talvara.view.widget.LinearLineWrapLayout;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
	private EditText feedbackInput;// 反馈内容
	private Spinner typeSpinner;// 反馈类型
	private Button submitButton;// 提交
	private EditText emailInput;// 邮箱
	/**
	 * Feedback type code from 1 to 4, set to the spinner position plus one; it starts at 1 to
	 * match the first entry.
	 */
	private int type = 1;
	/**
	 * content and email are filled by validateInput and read by the submit branch of onClick.
	 */
	private String content;
	private String email;
	private ImageView addPhotoView;
	private LinearLineWrapLayout imageLayout;
	/**
	 * Set by the component injection in initViews or by FeedbackFragmentInjector; supplies the
	 * prefilled email and is detached in onDetach.
	 */
	@Inject
	UserPresenter presenter5;
	private boolean fromAccountCenter = false;

	private String[] feedbackTypes;
	/**
	 * Compressed picture files in the order they were added; the add button is hidden at three
	 * pictures and the gallery is asked only for the remaining slots.
	 */
	ArrayList<File> pictures;
	/**
	 * Absolute path reserved by createImageFile for the camera output, read back when activity
	 * request code 2 returns.
	 */
	String photoPath;
	/**
	 * Permission request codes 0x1001 and 0x1002, matched in onAllGranted; they are separate from
	 * the activity request codes 2 and 3.
	 */
	final int cameraRequestCode = 0x1001;
	final int galleryRequestCode = cameraRequestCode + 1;

	/**
	 * Stores the flag under openFromAccountCenter, which onViewReady reads back into
	 * fromAccountCenter.
	 */
	public static FeedbackFragment newInstance(boolean openFromAccountCenter) {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("openFromAccountCenter", openFromAccountCenter);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Guarded because presenter5 is only set through injection.
		if (presenter5 != null) {
			presenter5.detachView();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.content_user_feedback;
	}

	@Override
	public void initLoadingDialog(Bundle savedInstanceState) {
		super.initLoadingDialog(savedInstanceState);
		// Loads the type labels for the spinner and creates the empty picture list that
		// addPicture, showPreview and submit all share.
		feedbackTypes = ResourceUtil
				.getStringArray2(R.array.feedback_type);
		pictures = new ArrayList<>();
	}

	@Override
	public void onViewReady(View view, Bundle savedInstanceState) {
		super.onViewReady(view, savedInstanceState);
		typeSpinner = (Spinner) findView(R.id.spinner);
		feedbackInput = (EditText) findView(R.id.et_feedback_input);
		emailInput = (EditText) findView(R.id.et_feedback_email);
		submitButton = (Button) findView(R.id.btn_feedback_submit);
		addPhotoView = (ImageView) findView(R.id.iv_add_photo);
		imageLayout = (LinearLineWrapLayout) findView(R.id.wl_auto_layout_product);

		// Prefills the email from the user presenter; the user can still edit it before
		// validateInput reads it.
		emailInput.setText(presenter5.getEmail());
		if (getArguments() != null) {
			fromAccountCenter = getArguments().getBoolean(
					"openFromAccountCenter", false);
		}

		TextListAdapter adapter = new TextListAdapter(context);
		adapter.setData(new ArrayList<String>(Arrays.asList(feedbackTypes)));
		typeSpinner.setAdapter(adapter);
		typeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Maps position to type code, so position 2 gives type 3; a position
						// outside 0 to 3 leaves the previous type in place.
						switch (position) {
						case 0:
							type = 1;
							break;
						case 1:
							type = 2;
							break;
						case 2:
							type = 3;
							break;
						case 3:
							type = 4;
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		submitButton.setOnClickListener(this);
		addPhotoView.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		// Fills presenter5 through the fragment component; onViewReady and onDetach both use it.
		MyApplication.getFragmentComponent(this).inject(this);
	}

	@Override
	public void onSuccess(Object event) {
		// Every success event is cast to HttpResponse and treated as the feedback upload result.
		onFeedbackSubmitted((HttpResponse) event);
	}

	@Override
	public void showState(int state) {
		// Only state 11 is handled; the submit branch passes it just before uploading to show the
		// loading dialog.
		if (state == 11) {
			showLoading();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_photo:
			// Item 0 asks for storage and camera permissions, item 1 for storage only; the request
			// code is matched again in onAllGranted.
			new AlertDialog.Builder(context)
					.setItems(R.array.choose_picture,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// 拍照
										Logger.info("拍照");
										askPermissions(cameraRequestCode,
												new String[] {
														Manifest.permission.WRITE_EXTERNAL_STORAGE,
														Manifest.permission.CAMERA });
										break;
									case 1:
										// 相册
										askPermissions(galleryRequestCode,
												new String[] {
														Manifest.permission.WRITE_EXTERNAL_STORAGE });
										break;
									}
								}
							}).create().show();
			break;
		case R.id.btn_feedback_submit:
			if (validateInput()) {

				// LinkedHashMap keeps insertion order, so two pictures become pic_1 then pic_2 in
				// list order; with no pictures no file parts are sent.
				Map<String, Object> files = new LinkedHashMap<String, Object>();
				for (int i = 0; i < pictures.size(); i++) {
					files.put("pic_" + (i + 1), pictures.get(i));
				}

				FeedbackRequest request = new FeedbackRequest();
				request.setType(type);
				request.setContent(content);
				request.setEmail(email);
				request.setUserId(((SystemPresenter) presenter).getUserId());
				showState(11);
				((SystemPresenter) presenter).uploadFeedback(request, files);
			}
			break;
		}
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.US).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = context
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);

		// Save a file: path for use with ACTION_VIEW intents
		photoPath = image.getAbsolutePath();
		if (image.exists()) {
			image.delete();
		}
		return image;
	}

	@Override
	public void onAllGranted(int requestCode) {
		switch (requestCode) {
		case cameraRequestCode:
			// From Lollipop on, the output location is passed as a FileProvider content URI under
			// the com.talvara.fileProvider authority; older versions pass a plain file URI.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Proceeds only if some app can handle the capture intent.
				if (takePictureIntent.resolveActivity(context
						.getPackageManager()) != null) {
					// Create the File where the photo should go
					File photoFile = null;
					// Here a file creation failure is shown through onFailure; in the
					// older-version branch below it is only logged.
					try {
						photoFile = createImageFile();
					} catch (IOException ex) {
						// Error occurred while creating the File
						Logger.debug(ex.getMessage());
						onFailure(ex.getMessage());
					}

					// Continue only if the File was successfully created
					if (photoFile != null) {
						Uri photoURI = FileProvider.getUriForFile(context,
								"com.talvara.fileProvider", photoFile);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								photoURI);
						// Request code 2 sends the outcome to the photoPath branch of
						// onActivityResult.
						startActivityForResult(takePictureIntent, 2);
					}
				}
			} else {
				Logger.debug("开始打开相机");
				// 打开相机、将照片存储到制定目录
				File cameraImage = null;
				try {
					cameraImage = createImageFile();
				} catch (IOException e) {
					Logger.debug(e.getMessage());
				}
				if (cameraImage != null) {
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(cameraImage));
					startActivityForResult(cameraIntent, 2);
				}
			}
			break;
		case galleryRequestCode:
			Intent intent = new Intent(context, ChoosePhotoActivity.class);
			Logger.debug("picArray.size()>>>" + pictures.size());
			// Requests only the free slots: with one picture already added, photoNumber is 2.
			intent.putExtra("photoNumber", 3 - pictures.size());
			// Request code 3 returns the chosen paths in the photos extra.
			startActivityForResult(intent, 3);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("requestCode:" + requestCode);
		switch (requestCode) {
		case 2:
			// The camera has written to photoPath, so that path is compressed only on RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				Logger.info("take photo,photoPath:" + photoPath);
				addPicture(photoPath);
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				// Each returned path is compressed and added on its own, with its own loading
				// cycle.
				ArrayList<String> photos = data.getStringArrayListExtra("photos");
				for (String photo : photos) {
					addPicture(photo);
				}
			}
			break;
		}
	}

	public void addPicture(String newPicPath) {
		// Keeps PNG for paths ending in .png, a case-sensitive check, and JPEG otherwise, scaled
		// to fit within 800 by 1024.
		Bitmap.CompressFormat format = newPicPath.endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		File picFile = new File(newPicPath);
		Compressor compressor = new Compressor.Builder(context)
				.setCompressFormat(format).setMaxWidth(800.0F).setMaxHeight(1024.0F)
				.build();
		// Compression runs on the io scheduler and results arrive on the main thread, where the
		// views can be changed.
		compressor
				.compressToFileAsObservable(picFile)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {

					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onCompleted() {
						hideLoading();
					}

					@Override
					public void onError(Throwable e) {
						hideLoading();
						onFailure(e.getMessage());
					}

					@Override
					public void onNext(Object o) {
						// The observable emits the compressed File.
						File file = (File) o;
						addCompressedPicture(file);
					}

					// Runs on the main thread for each compressed file: records it, builds a
					// thumbnail item and wires its preview and delete taps, both keyed by the
					// file's absolute path stored as a view tag.
					public void addCompressedPicture(
							final File compressedFile) {
						hideLoading();
						pictures.add(compressedFile);
						View view = LayoutInflater.from(getContext()).inflate(
								R.layout.item_list_image, imageLayout, false);
						ImageView imageView = (ImageView) view
								.findViewById(R.id.iv_item_list_image);
						ImageView delImageView = (ImageView) view
								.findViewById(R.id.iv_item_list_del);
						imageView.setTag(compressedFile.getAbsolutePath());
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String path = NumberUtil
										.toStringValue(v.getTag());
								showPreview(path);
							}
						});

						delImageView
								.setTag(compressedFile.getAbsolutePath());
						delImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Logger.debug("picArrayFile:"
										+ pictures);
								// Removes only the first list entry with the tagged path, then
								// removes the item holding the delete icon, and shows the add
								// button again since a slot is now free.
								for (int i = 0; i < pictures.size(); i++) {
									File file = pictures.get(i);
									if (file.getAbsolutePath().equals(
											NumberUtil.toStringValue(v
													.getTag()))) {
										pictures.remove(i);
										break;
									}
								}
								Logger.debug("picArrayFile:"
										+ pictures);
								ViewGroup vp = (ViewGroup) v.getParent();
								imageLayout.removeView(vp);
								if (addPhotoView.getVisibility() != View.VISIBLE) {
									addPhotoView
											.setVisibility(View.VISIBLE);
								}
							}
						});
						ImageLoader2.loadFile(imageView,
								compressedFile,
								ImageLoader2.roundedOptions, null);
						// The add button is the layout's last child, so the item goes in at index
						// childCount - 1; with three pictures the layout holds 4 children and the
						// add button is hidden.
						view.setTag(compressedFile.getAbsoluteFile()
								.toString());
						// 插入到添加按钮之前
						imageLayout.addView(view, imageLayout
								.getChildCount() - 1);
						// 最多添加3张图片
						if (imageLayout.getChildCount() == 4) {
							addPhotoView.setVisibility(View.GONE);
						} else {
							addPhotoView.setVisibility(View.VISIBLE);
						}
					}

				});
	}

	private void showPreview(String path) {
		// Null or empty paths open no preview.
		if (StringUtil.isNullOrNullString((CharSequence) path)) {
			return;
		}
		int position = 0;
		Logger.debug("showImagesPreview>>>>position:" + position);
		ArrayList<String> urlList = new ArrayList<>();
		// Collects every path for the preview; position ends at the last entry matching path, and
		// stays 0 if none matches.
		for (int i = 0; i < pictures.size(); i++) {
			File file = pictures.get(i);
			if (file.getAbsolutePath().equals(path)) {
				position = i;
			}
			urlList.add(file.getAbsolutePath());
		}
		Intent intent = new Intent(context, ProductPreviewActivity.class);
		intent.putStringArrayListExtra("IMG_PREVIEW",
				urlList);
		intent.putExtra("IMG_PREVIEW_POSITION", position);
		startActivity(intent);
	}

	/**
	 * 验证反馈内容和邮箱
	 */
	public boolean validateInput() {
		// Saves the trimmed text into content and email for the submit branch. Checks run as empty
		// content, empty email, then email format; the first failure shows its message and returns
		// false.
		content = feedbackInput.getText().toString().trim();
		email = emailInput.getText().toString().trim();

		if (TextUtil.isNullString(content)) {
			showMessageResId(R.string.system_feedback_input);
			return false;
		}
		if (TextUtil.isNullString(email)) {
			showMessageResId(R.string.empty_email);
			return false;
		}
		if (!ValidateUtil.isEmail(email)) {
			showMessageResId(R.string.invalid_email);
			return false;
		}
		return true;
	}

	/**
	 * 反馈完成后，调用此方法
	 */
	public void onFeedbackSubmitted(HttpResponse response) {
		// Only the message is cleared; email, type and attached pictures stay. When opened from
		// the account center, the host activity is closed.
		feedbackInput.setText("");
		Logger.info("fromAccountCenter:" + fromAccountCenter);
		if (fromAccountCenter) {
			getActivity().finish();
		}
	}
}
