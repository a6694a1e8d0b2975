/*
 * Full-screen page where the user picks a gender. Each pick is logged to analytics and published
 * as a GenderEvent. Every click, including close, ends the activity. Screen views are sent to both
 * Firebase and Google Analytics.
 */
package com.talvara.view.activity.system;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.activity.base.OldBaseActivity;
import com.talvara.R;
import com.talvara.enums.Gender;
import com.talvara.event.profile.GenderEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;

public class ChooseGenderActivity extends OldBaseActivity implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_gender;
    }

    private Button menButton;
    private Button womenButton;
    private View closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_gender_choose))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_gender_choose))
                .buildScreen();

        // A second screen view for the same screen name, sent through Google Analytics with a null
        // third argument.
        GoogleAnalyticsHelper.getInstance().sendScreenView((Context) this, getResources().getString(R.string.screen_name_gender_choose), (String) null);

        menButton = (Button) findViewById(R.id.btn_choose_men);
        womenButton = (Button) findViewById(R.id.btn_choose_women);
        closeButton = findViewById(R.id.fab_close);
        menButton.setOnClickListener(this);
        womenButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // On API 23 and up, content is laid out behind transparent status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View view) {
        // Close has no case here, so it posts nothing and only reaches finish.
        switch (view.getId()) {
            case R.id.btn_choose_men:
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Home", "Home - Gender", "Home - Gender Men");
                postEvent(new GenderEvent(Gender.MEN));
                break;
            case R.id.btn_choose_women:
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Home", "Home - Gender", "Home - Gender Women");
                postEvent(new GenderEvent(Gender.WOMEN));
                break;
        }

        // Runs after any click, so the page never stays open once a button is pressed.
        finish();
    }
}
