package com.garberex.appcompat.seekbar;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Holds the seek bar progress on top of the view's base saved state.
 */
class COUIVerticalSeekBar$SavedState extends View.BaseSavedState {

    public COUIVerticalSeekBar$SavedState(Parcel parcel) {
        super(parcel);
        progress = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The base state goes first; the constructor reads it back in this same order, before
        // progress.
        super.writeToParcel(parcel, i);
        parcel.writeInt(progress);
    }

    public int progress;

    public static final Parcelable.Creator<COUIVerticalSeekBar$SavedState> CREATOR = new Parcelable.Creator<COUIVerticalSeekBar$SavedState>() {
        @Override
        public COUIVerticalSeekBar$SavedState createFromParcel(Parcel parcel) {
            return new COUIVerticalSeekBar$SavedState(parcel);
        }

        @Override
        public COUIVerticalSeekBar$SavedState[] newArray(int i) {
            return new COUIVerticalSeekBar$SavedState[i];
        }
    };

}
