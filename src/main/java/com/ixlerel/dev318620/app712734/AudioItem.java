/*
 * Parcelable with no fields. writeToParcel writes nothing and CREATOR builds a new instance
 * without reading the parcel. Since the constructor is private, instances come only from CREATOR.
 */
package com.ixlerel.dev318620.app712734;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
