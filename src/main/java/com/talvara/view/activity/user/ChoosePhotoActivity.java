/*
 * Lets the user pick images from local storage in a four-column grid and returns their paths to
 * the caller. onCreate reads the pick limit and the single-choice flag from the bundle and asks
 * for storage permission. Once it is granted, onAllGranted has the presenter load the local
 * images, which arrive in onSuccess3 and fill the adapter. Taps toggle adapter positions in
 * selectedPositions, which the adapter uses to draw check marks and which getSelectedPhotos turns
 * back into paths. Done returns them as the "photos" extra with RESULT_OK, while back, toolbar
 * navigation and denial end with RESULT_CANCELED.
 */
package com.talvara.view.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.permissions.ActionType;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.adapter.address.PhotoAdapter;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.activity.product.ProductPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class ChoosePhotoActivity extends OldToolbarActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private TextView previewView;
    private ImageView doneView;
    private PhotoAdapter adapter;


    /**
     * When true, maxCount is forced to 1 and a new tap replaces the previous pick instead of being
     * refused.
     */
    private boolean singleChoice = false;

    /**
     * Keys are adapter positions of picked images, and every value is true, since unpicking
     * deletes the key. Keys stay sorted, so picks are read back in grid order, not tap order.
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * Pick limit from the "photoNumber" extra. It defaults to 0, which refuses every pick unless
     * single-choice mode raises it to 1.
     */
    private int maxCount;
    @Override
    public void onSuccess3(Object response) {
        // Unchecked cast: the presenter's result must be a list of image path strings.
        List<String> photos = (List<String>) response;
        loadPhotos(photos);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        maxCount=getBundle().getInt("photoNumber",0);
        singleChoice=getBundle().getBoolean("CHOOSE_PHOTO_SINGLE",false);
        if (singleChoice){
            maxCount=1;
        }
        // Nothing loads until this is granted, because onAllGranted starts the image query.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString(R.string.screen_name_choose_photos))
                .setScreenClass(ResourceUtil.getString(R.string.screen_name_choose_photos))
                .buildScreen();
        recyclerView = (RecyclerView) findViewById(R.id.rv_review_photo);
        previewView = (TextView) findViewById(R.id.tv_preview);
        doneView = (ImageView) findViewById(R.id.iv_done);
        GridLayoutManager layoutManager=new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(true,true,ResourceUtil.getDimensionPixelSize(R.dimen.dp_4)));
        adapter = new PhotoAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        previewView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        // This must come after setOnClickListener, which makes the view clickable again. Done
        // stays inert until onItemClick sees a pick.
        doneView.setClickable(false);

    }

    @Override
    public void onAllGranted(int requestCode) {
        super.onAllGranted(requestCode);
        // The images come back through onSuccess3, which hands them to loadPhotos.
        hideLoading();
        ((UserPresenter) presenter).loadLocalImages();
    }

    @Override
    public void onNeverAskAgain(int requestCode, String[] permissions) {
        onPermissionDenied();
    }

    @Override
    protected void onPermissionDenied() {
        // Shows the denial message naming the storage permission, then closes with no photos
        // returned.
        onFailure(ResourceUtil.getString(R.string.message_denied, "WRITE EXTERNAL STORAGE"));
        finishWithoutResult();
    }

    /**
     * Shared exit for back, toolbar navigation and permission denial, so the caller gets
     * RESULT_CANCELED and no data.
     */
    private void finishWithoutResult() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPermissionResult(int requestCode, ActionType actionType, String[] permissions) {
        super.onPermissionResult(requestCode, actionType, permissions);
        // After the base handling, every result delivered here is treated as a denial and closes
        // the screen.
        onPermissionDenied();
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceUtil.getString(R.string.user_write_review_choose_photo_title);
    }

    @Override
    public void onBackPressed() {
        finishWithoutResult();
    }

    @Override
    protected void onNavigateBack() {
        finishWithoutResult();
    }

    @Override
    public boolean onToolbarMenuItemClick(@IdRes int menuItemId, @NonNull MenuItem menuItem) {
        menuItem.getItemId();
        return super.onToolbarMenuItemClick(menuItemId, menuItem);
    }
    @Override
    public void injectDependencies() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_done) {
            Logger.info("完成");
            if (adapter != null) {

                // An empty selection keeps the screen open with a hint instead of returning an
                // empty list.
                ArrayList<String> photoList = getSelectedPhotos();
                if (photoList != null && photoList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("photos", photoList);
                    setResult(RESULT_OK, intent);
                    finish();


                }else{
                    showMessageResId(R.string.tips_not_selected_pic);
                }
            }
        } else if (id == R.id.tv_preview) {
            Logger.info("预览");
            // The preview opens at index 0 of the selected paths, which are in grid order.
            Intent intent = new Intent(this, ProductPreviewActivity.class);
            ArrayList<String> currentPhotoList = getSelectedPhotos();
            intent.putStringArrayListExtra("IMG_PREVIEW", currentPhotoList);
            intent.putExtra("IMG_PREVIEW_POSITION", 0);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from any started activity, such as the preview, asks for storage again, and a
        // grant reloads the grid through onAllGranted.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Replaces the adapter's items with the loaded paths and redraws the whole grid.
     */
    public void loadPhotos(List<String> imagePaths) {
        hideLoading();
        adapter.setItems(imagePaths);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showState(int state) {
        switch (state) {
            // state 11 is passed on to the handler as message 4113
            case 11:
                handler.sendEmptyMessage(4113);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_photo;
    }

    /**
     * Maps each selected position to its path through getItem2, in ascending position order. It
     * returns an empty list when nothing is picked and null only before the adapter exists.
     */
    public ArrayList<String> getSelectedPhotos() {
        if (adapter != null) {
            ArrayList<String> photoList = new ArrayList<>();
            String imageItem;
            for (int i = 0; i < selectedPositions.size(); i++) {

                imageItem = adapter.getItem2(selectedPositions.keyAt(i));

                photoList.add(imageItem);
            }
            return photoList;
        }
        return null;
    }

    @Override
    public void onItemClick(View v, int position) {
        // Negative positions are ignored entirely.
        if (position > -1) {
            String imageItem = adapter.getItem2(position);
            // A cell with an empty path cannot be picked, but it is still redrawn below.
            if(!StringUtil.isEmpty(imageItem)){
                // Tapping a picked cell unpicks it, and this branch never checks the limit.
                if (selectedPositions.get(position)) {
                    selectedPositions.delete(position);
                } else  {
                    if (singleChoice && selectedPositions.size() > 0) {
                        // The previous pick, if any, is dropped and its cell redrawn, so the new
                        // pick fits under maxCount of 1.
                        int index = selectedPositions.keyAt(0);
                        selectedPositions.clear();
                        adapter.notifyItemChanged(index);

                    }
                    // Example with maxCount 3 and positions 1, 4 and 7 picked: a tap on 9 finds
                    // size 3, which is not below 3, so it is refused with a tip showing 3. In
                    // single-choice mode the clear above leaves size 0, so the tap always lands.
                    if(selectedPositions.size()<maxCount){
                        selectedPositions.put(position, true);
                    }
                    else{
                        if(!singleChoice){
                            onFailure(ResourceUtil.getString(R.string.user_write_review_choose_photo_tip,maxCount+""));
                        }

                    }


                }

            }

            // The adapter gets the same array on every tap, so its check marks follow
            // selectedPositions. Only the tapped cell is redrawn here.
            adapter.setCheckedPositions(selectedPositions);
            adapter.notifyItemChanged(position);

            // Preview and done follow whether anything is picked: grey and inert when the
            // selection is empty, dark and active otherwise.
            if (selectedPositions.size() == 0) {

                previewView.setTextColor(ResourceUtil.getColor(R.color.color_999999));
                previewView.setEnabled(false);
                doneView.setClickable(false);
            } else {

                previewView.setTextColor(ResourceUtil.getColor(R.color.color_333333));
                previewView.setEnabled(true);
                doneView.setClickable(true);
            }
        }

    }
}
