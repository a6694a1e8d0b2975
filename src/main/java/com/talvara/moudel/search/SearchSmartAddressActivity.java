/*
 * Hosts SearchAddressFragment in the fl_content container of a plain content layout. needsToolbar
 * returns false, and the fragment's own toolbar finishes the activity. The fragment also sets the
 * result that the activity returns to its caller.
 */
package com.talvara.moudel.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvara.R;
import com.talvara.base.YSBaseActivity;

public class SearchSmartAddressActivity extends YSBaseActivity {
    @Override
    public boolean needsToolbar() {
        return false;
    }

    @Override
    public Fragment createFragment() {
        return new SearchAddressFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);
        Fragment fragment = createFragment();
        if (fragment != null) {
            // replace rather than add, so fl_content holds only the new search fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        }
    }
}
