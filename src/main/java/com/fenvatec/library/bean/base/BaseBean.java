package com.fenvatec.library.bean.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可序列化实体基类
 * <p>
 * Subclasses that are passed in Intents or Bundles override both parcel methods and declare
 * their own CREATOR; these defaults write nothing.
 */
public abstract class BaseBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
