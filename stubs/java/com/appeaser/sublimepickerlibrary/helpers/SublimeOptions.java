// Stand-in for SublimePicker's SublimeOptions (com.appeaser.sublimepickerlibrary.helpers), which no
// registry serves here: which pickers a SublimePicker shows, passed along in a Bundle.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

public class SublimeOptions implements Parcelable {

    /** Flag of displayOptions for the date picker. */
    private static final int ACTIVATE_DATE_PICKER = 1;

    private int displayOptions = ACTIVATE_DATE_PICKER;

    public SublimeOptions() {
    }

    protected SublimeOptions(Parcel in) {
        displayOptions = in.readInt();
    }

    /** A mix of the ACTIVATE_ flags; 1 asks for the date picker alone. */
    public SublimeOptions setDisplayOptions(int displayOptions) {
        this.displayOptions = displayOptions;
        return this;
    }

    public boolean isDatePickerActive() {
        return (displayOptions & ACTIVATE_DATE_PICKER) != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayOptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions(in);
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
