/*
 * Parcelable holder for a platform name together with the base URL of the local H5 module's
 * "index.html". Only these two strings are written and read, in the same order on both sides, so
 * the two must be changed together.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

public class AccountSdkPlatExtra implements Parcelable {

    public String baseUrl;
    public String platFormName;

    public AccountSdkPlatExtra() {
        // Always uses the literal "index.html" rather than MTAccount's configured index, unlike
        // AccountSdkExtra.
        baseUrl = MTCommandWebH5Utils.getAbsoluteIndexPath(MTAccount.getLocalH5ModuleName(), "index.html");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
        dest.writeString(platFormName);
    }

    /**
     * Reads in the same order writeToParcel writes. platFormName stays null unless the caller set
     * it before parcelling.
     */
    protected AccountSdkPlatExtra(Parcel in) {
        baseUrl = in.readString();
        platFormName = in.readString();
    }

    public static final AccountSdkPlatExtra.Creator<AccountSdkPlatExtra> CREATOR = new AccountSdkPlatExtra.Creator<AccountSdkPlatExtra>() {
        @Override
        public AccountSdkPlatExtra createFromParcel(Parcel in) {
            return new AccountSdkPlatExtra(in);
        }

        @Override
        public AccountSdkPlatExtra[] newArray(int size) {
            return new AccountSdkPlatExtra[size];
        }
    };

}
