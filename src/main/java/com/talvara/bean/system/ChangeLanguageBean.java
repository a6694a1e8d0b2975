/*
 * Carries a language display name and a locale name as a parcelable value built from a Parcel or
 * through the setters.
 */
package com.talvara.bean.system;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.fenvatec.library.bean.base.BaseBean;

@SuppressLint("ParcelCreator")
public class ChangeLanguageBean extends BaseBean {
    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLocaleName() {
        return localeName;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

    private String languageName;

    private String localeName;

    public ChangeLanguageBean() {

    }

    /**
     * Reads languageName before localeName, the same order writeToParcel writes them; swapping
     * either side would exchange the two fields after unparceling.
     */
    public ChangeLanguageBean(Parcel in) {
        this.languageName = in.readString();
        this.localeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.languageName);
        dest.writeString(this.localeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
