/*
 * Shows the signed-in user's profile for editing and sends the changes through UserPresenter.
 * initViews fills the nickname, email, gender, birthday and avatar from presenter.getUser(). The
 * form, the birthday picker and the avatar chooser then update the fields nickname, birthday,
 * gender and avatarUrl. A new avatar goes through a permission request and then either the camera
 * (result code 2) or ChoosePhotoActivity in single-choice mode (result code 3), and handlePhoto
 * turns the image into Base64 text in avatarUrl. Confirm checks the nickname and calls
 * updateProfile, and onSuccess3 merges the server's answer into the stored user, posts events and
 * closes.
 */
package com.talvara.view.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.request.user.ProfileRequest;
import com.talvara.bean.user.UserBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.enums.Gender;
import com.talvara.event.profile.GenderEvent;
import com.talvara.event.user.UserLoginEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.util.ColdStartTracker;
import com.talvara.util.DateTimeUtil;
import com.talvara.util.ImageEncoder;
import com.talvara.util.ScaledBitmapLoader;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.dialog2.DatePickerDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditProfileActivity extends OldToolbarActivity<UserPresenter, UserBean> implements View.OnClickListener,DatePickerDialog.DateSelectionListener {

    private EditText nicknameEdit;
    private FrameLayout passwordLayout;
    private TextView birthdayView,confirmView;
    private RadioGroup genderGroup;
    private TextView emailView;
    private ImageView avatarView;
    private String nickname;
    private String birthday;
    /**
     * Starts from the stored sex code and changes only when a radio button is checked. The same
     * value is sent on confirm and carried in GenderEvent.
     */
    private Gender gender;
    /**
     * Permission request codes matched in onAllGranted. They are constants so they can serve as
     * switch labels. The activity result codes are separate: 2 for the camera and 3 for the
     * picker.
     */
    final  int takePhotoRequest=4097;
    final  int choosePhotoRequest=4098;
    /**
     * Holds the stored avatar URL until a new photo is handled, then the Base64 text of the scaled
     * image. Either form is sent through ProfileRequest.setAvatar.
     */
    private String avatarUrl;

    @Override
    public void injectDependencies() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString(R.string.screen_name_edit_profile))
                .setScreenClass(ResourceUtil.getString(R.string.screen_name_edit_profile))
                .buildScreen();

        initViews();
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceUtil.getString(R.string.edit_profile);
    }


    public void initViews() {
        nicknameEdit = (EditText) findViewById(R.id.et_profile_nickname);
        passwordLayout = (FrameLayout) findViewById(R.id.ll_profile_password);
        birthdayView = (TextView) findViewById(R.id.tv_profile_birthday);
        genderGroup = (RadioGroup) findViewById(R.id.rg_profile_gender);
        emailView = (TextView) findViewById(R.id.tv_profile_email);
        confirmView = (TextView) findViewById(R.id.tv_profile_confirm);
        avatarView= (ImageView) findViewById(R.id.iv_profile_avatar);
        UserBean user = presenter.getUser();
        Logger.debug("edit",user.getAvatar()+" url");
        emailView.setText(user.getEmail());
        nicknameEdit.setText(user.getNickName());
        loadAvatar(user);
        avatarUrl=user.getAvatar();
        // "0" maps to MEN, "1" to WOMEN, and any other code, including null, to NORMAL.
        gender = "0".equals(user.getSex()) ? Gender.MEN : "1".equals(user.getSex()) ? Gender.WOMEN : Gender.NORMAL;
        // Only a known gender preselects a radio button. With NORMAL both stay unchecked, and
        // gender stays NORMAL unless the user picks one.
        if (gender == Gender.MEN || gender == Gender.WOMEN) {
            genderGroup.check("0".equals(user.getSex()) ? R.id.rb_profile_male : R.id.rb_profile_female);
        }
        setToolbarElevation(ResourceUtil.getDimensionPixelSize(R.dimen.dp_8));
        // A missing birthday or the placeholder "0000-00-00" shows as blank, and the null check
        // runs first so trim is never called on null. Confirm turns a blank field back into the
        // placeholder.
        if (TextUtil.isNullString(user.getBirthday())||"0000-00-00".equals(user.getBirthday().trim())){
            birthdayView.setText("");
        }else{
            birthdayView.setText(user.getBirthday());
        }

        // Password change is offered only when the login type is "Normal".
        if ("Normal".equals(user.getLoginType())) {
            passwordLayout.setVisibility(View.VISIBLE);
        }
        confirmView.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known buttons change gender, and no event here can set it back to
                // NORMAL.
                switch (checkedId) {
                    case R.id.rb_profile_female:
                        gender = Gender.WOMEN;
                        break;
                    case R.id.rb_profile_male:
                        gender = Gender.MEN;
                        break;
                }

            }
        });
    }

    public void loadAvatar(UserBean user) {

        // Loads the stored avatar URL into avatarView at high priority, with no callback.
        ImageLoader2.load(avatarView,user.getAvatar(),new ImageLoadConfig.Builder()
                .setSampleSize(2)
                .setSkipCache(true)
                .setOverrideWidth(R.mipmap.photo)
                .setOverrideHeight(R.mipmap.photo)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                .setPriority(ImageLoadConfig.LoadPriority.HIGH).build(),null);

    }


    /**
     * Trims the input into the nickname field, and the confirm branch then sends that field. Empty
     * input and one-character names are refused with a message: for example, "  a " trims to "a",
     * which has length 1 and is too short.
     */
    public boolean validateNickname() {
        nickname = nicknameEdit.getText().toString().trim();
        if (TextUtil.isNullString(nickname)) {
            showMessageResId(R.string.user_profile_nickname);
            return false;
        } else if (nickname.length() < 2) {
            showMessageResId(R.string.user_profile_nickname_too_short);

            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_profile_password:
                // Opening password change also closes this screen, so unsaved edits are dropped.
                startActivity(new Intent(this, ChangePasswordActivity.class));
                finish();

                break;
            case R.id.tv_profile_confirm:
                if (!validateNickname()) {
                    break;
                }
                ProfileRequest request = new ProfileRequest();
                request.setNickName(nickname);
                // The birthday is read back from the visible text, so the string the picker
                // formatted is what gets sent.
                birthday=birthdayView.getText().toString().trim();
                if (TextUtil.isNullString(birthday)){
                    birthday="0000-00-00";
                }
                request.setBirthday(birthday);
                request.setSex(gender);
                request.setUserId(presenter.getUserId());
                request.setAvatar(avatarUrl);
                // Posts handler message 4113 before the update call is made.
                showState(11);
                presenter.updateProfile(request);
                break;
            case R.id.tv_profile_birthday:
                Logger.info("birthday被点击");
                DatePickerDialog pickerFrag = new DatePickerDialog();
                Bundle bundle = new Bundle();
                SublimeOptions options = new SublimeOptions();
                options.setDisplayOptions(1);

                bundle.putParcelable("SUBLIME_OPTIONS", options);
                pickerFrag.setArguments(bundle);
                pickerFrag.setListener(this);
                pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                // The picker reports back through onDateSelected or onCancelled, because this
                // activity is its listener.
                pickerFrag.show(getSupportFragmentManager(), "PICKER");
                break;
            case R.id.iv_profile_avatar:
                showState(17);

                break;
        }

    }
    @Override
    public void showState(int state) {
        switch (state) {
            // state 11 is passed on to the handler as message 4113
            case 11: {
                handler.sendEmptyMessage(4113);
                break;
            }
            // state 17 lets the user pick how to get a new avatar
            case 17:
                // Item 0 asks for storage and camera, and item 1 asks for storage only. The flow
                // resumes in onAllGranted, keyed by the request code.
                new AlertDialog.Builder(context)

                        .setItems(R.array.choose_picture, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case 0:
                                        Logger.info("拍照");
                                        requestPermissions(takePhotoRequest,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA});
                                        break;
                                    case 1:
                                        requestPermissions(choosePhotoRequest,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                        break;
                                }

                            }
                        })
                        .create().show();
                break;
        }
    }

    @Override
    public void onAllGranted(int requestCode) {
        switch (requestCode){
            case takePhotoRequest:
                // On Lollipop and later the camera writes to a FileProvider URI for the temp file,
                // and only if some app can handle the intent. The break inside this block keeps
                // those versions from reaching the plain file URI path below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();

                        } catch (Exception ex) {
                            Logger.debug(ex.getMessage());

                        }
                        // If the file cannot be created, the error is only logged and the camera
                        // is not started.
                        if (photoFile != null) {
                            Uri photoURI = FileProvider.getUriForFile(context,
                                    "com.talvara.fileProvider",
                                    photoFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(intent, 2);
                        }
                    }
                    break;

                }
                Logger.info("PersonalDataFragment>>>onGranted: ");
                Logger.debug("使用执行拍照操作");
                File photoFile = null;
                try {
                    photoFile = createImageFile();


                } catch (Exception ex) {
                    Logger.debug(ex.getMessage());

                }
                if (photoFile != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(intent, 2);
                }
                break;
            case choosePhotoRequest:
                //打开选择图片界面
                Intent intent=new Intent(this,ChoosePhotoActivity.class);
                // Single-choice mode caps the picker at one photo, which comes back in the
                // "photos" list under result code 3.
                intent.putExtra("CHOOSE_PHOTO_SINGLE",true);
                startActivityForResult(intent,3);
                break;
        }
    }

    /**
     * Path of the latest camera temp file. Result code 2 reads it, so it must be set before the
     * camera starts.
     */
    String photoPath;
    /**
     * Makes a unique name from "JPEG_", a yyyyMMdd_HHmmss timestamp and ".jpg" in the app's
     * external pictures folder, and records it in photoPath. It then deletes the file, so the
     * camera creates it anew, and handlePhoto skips the path if nothing was written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        photoPath = image.getAbsolutePath();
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
            // resultCode is not checked here, so a cancelled capture reaches handlePhoto, which
            // returns early when the file does not exist.
            case 2:
                Logger.debug("take photo,photoPath:" + photoPath);

                handlePhoto(photoPath);
                break;
            case 3:
                if (Activity.RESULT_OK == resultCode) {


                    // The picker returns its paths under "photos". In single-choice mode it can
                    // return only one path, so avatarUrl is set once.
                    final ArrayList<String> photos = data.getStringArrayListExtra("photos");

                    for (String photo : photos) {
                        Logger.info("photo path:" + photo);
                        handlePhoto(photo);
                    }
                }
                break;
        }
    }
    /**
     * Returns early on an empty or missing path. Otherwise it loads the image scaled against a
     * 75dp bound on each side, encodes it as Base64 into avatarUrl for the next confirm, and shows
     * the local file in avatarView without disk caching.
     */
    private void handlePhoto(final String path){
        if(StringUtil.isEmpty(path)){
            return;
        }
        File file=new File(path);

        if(!file.exists()){
            return;
        }

        avatarUrl= ImageEncoder.encodeBase64Default(ScaledBitmapLoader.loadScaledBitmap(path, ResourceUtil.getDimensionPixelSize(R.dimen.dp_75), ResourceUtil.getDimensionPixelSize(R.dimen.dp_75)));
        ImageLoader2.load(avatarView,path,new ImageLoadConfig.Builder()
                .setSampleSize(2)
                .setSkipCache(true)
                .setOverrideWidth(R.mipmap.ic_my_style_user_avatar)
                .setOverrideHeight(R.mipmap.ic_my_style_user_avatar)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.NONE)
                .setDontTransform(true)
                .setPriority(ImageLoadConfig.LoadPriority.HIGH).build(),null);

    }
    /**
     * Copies only the nickname, birthday, sex and avatar from the response into the stored user
     * before saving, so other stored fields are kept. GenderEvent carries the locally chosen
     * gender, not the response's sex.
     */
    @Override
    public void onSuccess3( UserBean response) {
        showMessageResId(R.string.success);
        UserBean user = presenter.getUser();
        user.setNickName(response.getNickName());
        user.setBirthday(response.getBirthday());
        user.setSex(response.getSex());
        user.setAvatar(response.getAvatar());


        presenter.saveUser(user);
        ColdStartTracker.trackColdStart(context,response);
        Logger.info("保存的数据是：" + presenter.getUser());
        postEvent(new UserLoginEvent(user));
        postEvent(new GenderEvent(gender));
        finish();
    }



    @Override
    public int getLayoutId() {
        return R.layout.content_user_edit_profile;
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onDateSelected(SelectedDate selectedDate) {
        Logger.info("SelectedDate:"+selectedDate);

        Calendar cal = selectedDate.getFirstDate();
        Calendar now=Calendar.getInstance(Locale.getDefault());
        // A future date is clamped to the current time, so the birthday is never later than today.
        Calendar resultCal = cal.getTimeInMillis() >now.getTimeInMillis() ? now : cal;

        String dateString = DateTimeUtil.localDateFormat.format(resultCal.getTime());
        birthdayView.setText(dateString);
    }

    @Override
    public void onError2(int type, String message) {

    }
}
