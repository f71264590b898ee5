/*
 * Holds two ints, from and position, and implements Parcelable so it can travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.renvozo.skin.doctor.data.event;

import android.os.Parcel;
import android.os.Parcelable;

public class ConusltEvent implements Parcelable {
    public ConusltEvent(int from, int position) {
        this.from = from;
        this.position = position;
    }

    private int from;
    private int position;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // from is written first and position second, and the Parcel constructor reads them back in
        // that order. Any new field must go into both methods in the same place.
        dest.writeInt(this.from);
        dest.writeInt(this.position);
    }

    protected ConusltEvent(Parcel in) {
        this.from = in.readInt();
        this.position = in.readInt();
    }

    public static final Creator<ConusltEvent> CREATOR = new Creator<ConusltEvent>() {
        @Override
        public ConusltEvent createFromParcel(Parcel source) {
            return new ConusltEvent(source);
        }

        @Override
        public ConusltEvent[] newArray(int size) {
            return new ConusltEvent[size];
        }
    };
}
