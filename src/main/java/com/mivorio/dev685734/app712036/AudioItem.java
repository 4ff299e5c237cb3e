/*
 * A Parcelable with no fields, which the audio broadcasts carry as an item and the audio receiver
 * stores.
 */
package com.mivorio.dev685734.app712036;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item the audio service hands over in its broadcasts.
 */
public class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // writeToParcel writes nothing, so each item read from a parcel is a new, empty
            // instance, never the one sent.
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
