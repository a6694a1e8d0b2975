/*
 * Shows full-screen product photos in a paging view with a dot indicator and a close button.
 * onCreate reads the image URLs and start index from the intent, gives them to the pager adapter
 * and links the indicator to the pager. Looping is turned on only when there is more than one
 * image. Closing sends an analytics event and finishes.
 */
package com.talvara.view.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.activity.base.OldBaseActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.talvara.R;
import com.talvara.adapter.product.ImagePagerAdapter;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.view.widget.AutoScrollLoopViewPager;

import java.util.List;

public class ProductPreviewActivity extends OldBaseActivity {
    private ImagePagerAdapter adapter;
    private CirclePageIndicator pageIndicator;
    private AutoScrollLoopViewPager photoPager;
    private ImageView closeButton;
    private int startPosition;
    private List<String> imageUrls;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_photos_preview))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_photos_preview))
                .buildScreen();
        Intent intent=getIntent();
        // Without an intent the URL list stays null and the start position stays 0.
        if(intent!=null){
            imageUrls=intent.getStringArrayListExtra("IMG_PREVIEW");
            startPosition=intent.getIntExtra("IMG_PREVIEW_POSITION",0);
        }
        closeButton=(ImageView) findViewById(R.id.img_clear);
        photoPager = (AutoScrollLoopViewPager) findViewById(R.id.vp_preview_product);
        pageIndicator= (CirclePageIndicator) findViewById(R.id.tab_circle_product);
        adapter=new ImagePagerAdapter(this);
        // A null URL list leaves the adapter without images, but the pager and indicator are still
        // set up.
        if(imageUrls!=null){
            adapter.setImages(imageUrls);
        }
        photoPager.setAdapter(adapter);
        // Looping needs at least two images, e.g. one URL gives a static page and three give a
        // cycling pager.
        if(imageUrls!=null&&imageUrls.size()>1){
            photoPager.setCycle(true);
        }else{
            photoPager.setCycle(false);
        }
        pageIndicator.setViewPager(photoPager);
        // The start index is applied through the indicator, which is already linked to the pager
        // on the line above.
        pageIndicator.setCurrentItem(startPosition);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close event before finishing, so it is logged on every close by this
                // button.
                GoogleAnalyticsHelper.getInstance().sendEvent(ProductPreviewActivity.this,"Product Detail","Detail - Pic","Detail - Album Close");
                finish();
            }
        });
    }
}
