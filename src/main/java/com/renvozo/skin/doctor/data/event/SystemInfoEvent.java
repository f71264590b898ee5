/*
 * Wraps a single message number string and implements Parcelable so it can be passed through an
 * Intent or Bundle.
 */
package com.renvozo.skin.doctor.data.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemInfoEvent implements Parcelable {
    private String messageNo;

    public SystemInfoEvent(String messageNo) {
        this.messageNo = messageNo;
    }

    public String getMessageNo() {
        return messageNo;
    }

    public void setMessageNo(String messageNo) {
        this.messageNo = messageNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString in the Parcel constructor returns it as null,
        // so a missing message number survives the round trip.
        dest.writeString(this.messageNo);
    }

    protected SystemInfoEvent(Parcel in) {
        this.messageNo = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel.
     */
    public static final Creator<SystemInfoEvent> CREATOR = new Creator<SystemInfoEvent>() {
        @Override
        public SystemInfoEvent createFromParcel(Parcel source) {
            return new SystemInfoEvent(source);
        }

        @Override
        public SystemInfoEvent[] newArray(int size) {
            return new SystemInfoEvent[size];
        }
    };
}
