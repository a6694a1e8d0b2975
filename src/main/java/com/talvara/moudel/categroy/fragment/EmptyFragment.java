package com.talvara.moudel.categroy.fragment;

import android.support.v4.app.Fragment;

/**
 * Holds no layout or state. The public no-argument constructor lets the system recreate it.
 */
public class EmptyFragment extends Fragment {

    public EmptyFragment() {
        // Required empty public constructor
    }
}
