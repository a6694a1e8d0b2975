/*
 * Hosts the choice fragment. createFragment copies four intent extras into the fragment's
 * arguments under the same keys, and onCreate sets the toolbar title from the list type.
 */
package com.talvara.moudel.address;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.base.YSBaseActivity;
import com.talvara.bean.db.CountryNewBean;

/**
 * 国家选择
 */

public class CountryChoiceActivity extends YSBaseActivity {

    private String type;
    private String title;

    @Override
    public Fragment createFragment() {
        type = getIntent().getStringExtra("type_data");
        boolean fromMain = getIntent().getBooleanExtra("from_main", false);
        String productId = getIntent().getStringExtra("productId");
        CountryNewBean countryBean = (CountryNewBean) getIntent().getParcelableExtra("country_bean");
        return CountryChoiceFragment.newInstance(type, fromMain, productId, countryBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // type is only set in createFragment, so this depends on it having run inside
        // super.onCreate. A null or unknown type gets the state title, which matches the
        // fragment's province branch.
        if ("country".equals(type)) {
            title = ResourceUtil.getString2(R.string.country);
        } else if ("city".equals(type)) {
            title = ResourceUtil.getString2(R.string.city);
        } else {
            title = ResourceUtil.getString2(R.string.state);
        }
        toolbar.setTitle(title);
    }
}
