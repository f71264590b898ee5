package com.renvozo.libmtsns.SinaWeibo.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.api.BaseMediaObject;

/**
 * 音乐对象
 * if want to share Music, you can use this object.
 * if you don't want to share but want to play music when call the weibo app, no need to use this object.
 *
 */
public class MusicObject extends BaseMediaObject{
    public String dataUrl;
    public String dataHdUrl;
    public int duration; //unit second

    public MusicObject() {
        
    }

    /**
     * Fields are read in the same order writeToParcel writes them: dataUrl, dataHdUrl, then
     * duration. Both methods must change together.
     */
    public MusicObject(Parcel in) {
        super(in);
        dataUrl = in.readString();
        dataHdUrl = in.readString();
        duration = in.readInt();
    }

    public boolean checkArgs () {
        return super.checkArgs();
    }

    public int getObjType () {
        // This fixed type number identifies the object kind to the Weibo SDK.
        return 7;
    }

    protected BaseMediaObject toExtraMediaObject(String extraData) {
        // No extra data is used; the object is returned unchanged.
        return this;
    }

    protected String toExtraMediaString() {
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(dataUrl);
        dest.writeString(dataHdUrl);
        dest.writeInt(duration);
    }

    public static final Parcelable.Creator<MusicObject> CREATOR = new Parcelable.Creator<MusicObject>() {
        public MusicObject createFromParcel(Parcel source) {
            return new MusicObject(source);
        }

        public MusicObject[] newArray(int size) {
            return new MusicObject[size];
        }
    };

}
