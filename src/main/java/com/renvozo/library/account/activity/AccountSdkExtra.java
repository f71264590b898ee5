/*
 * Carries everything an account web page needs across an Intent: the client id, the base and
 * current page URLs, local-module details, behaviour flags and an access/refresh token pair. The
 * public constructors seed baseUrl from the local H5 index path. AccountSdkExtraWrapper and the
 * start methods then fill in url and the local fields. The Parcel constructor and writeToParcel
 * must read and write the same fields, in the same order and with the same widths, or every field
 * after a mismatch is misread.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

public class AccountSdkExtra implements Parcelable {
    // 当前登录 accountId 标识
    public int mAccountId = -1;

    public String baseUrl;
    //当前访问的页面地址
    public String url;
    //是否是本地加载模式
    public boolean mIsLocalUrl;

    /**
     * Filled only by AccountSdkExtraWrapper when no dev URL is set; otherwise left null.
     */
    public String mLocalModular;
    public String mLocalModularAssetsPath;

    public boolean mIsInitMTAppClientInfo = true;
    //  setClientID 的 clientId
    public String mCurClientId;

    //user agent
    public String userAgent;

    /**
     * 是否是透明主题 Activity
     */
    public boolean mIsInvisibleActivity = false;

    /**
     * 是否接收退出通知，<p>默认是接收的。</p>
     */
    public boolean mIsNoticeLogout = true;

    /**
     * Stays true unless the two-argument constructor passes false. Unlike the other booleans, it
     * is parcelled as an int.
     */
    public boolean addToken = true;

    /**
     * None of the four token fields is set by a constructor, so the strings start null and the
     * expiry times start at 0 until a setter or the Parcel fills them.
     */
    private String accessToken;
    private long accessTokenExpireAt;
    private String refreshToken;
    private long refreshTokenExpireAt;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAccessTokenExpireAt() {
        return accessTokenExpireAt;
    }

    public void setAccessTokenExpireAt(long accessTokenExpireAt) {
        this.accessTokenExpireAt = accessTokenExpireAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getRefreshTokenExpireAt() {
        return refreshTokenExpireAt;
    }

    public void setRefreshTokenExpireAt(long refreshTokenExpireAt) {
        this.refreshTokenExpireAt = refreshTokenExpireAt;
    }

    /**
     * The read order mirrors writeToParcel exactly. Booleans come back as a byte compared with 0,
     * except addToken, which is an int compared with 1.
     */
    protected AccountSdkExtra(Parcel in) {
        mAccountId = in.readInt();
        baseUrl = in.readString();
        url = in.readString();
        mIsLocalUrl = in.readByte() != 0;
        mLocalModular = in.readString();
        mLocalModularAssetsPath = in.readString();
        mIsInitMTAppClientInfo = in.readByte() != 0;
        mCurClientId = in.readString();
        mIsInvisibleActivity = in.readByte() != 0;
        mIsNoticeLogout = in.readByte() != 0;
        userAgent = in.readString();
        addToken = in.readInt() == 1;
        accessToken = in.readString();
        accessTokenExpireAt = in.readLong();
        refreshToken = in.readString();
        refreshTokenExpireAt = in.readLong();
    }

    /**
     * addToken keeps its default of true here.
     */
    public AccountSdkExtra(String clientId) {
        this.mCurClientId = clientId;
        baseUrl = getAccountLocalBaseUrl();
    }

    public AccountSdkExtra(String clientId, boolean addToken) {
        this.mCurClientId = clientId;
        baseUrl = getAccountLocalBaseUrl();
        this.addToken = addToken;
    }

    /**
     * @return 登录 h5 默认地址
     */
    public static String getAccountLocalBaseUrl() {
        // Computed from MTAccount's current module name and index each time it is called, not
        // cached.
        return MTCommandWebH5Utils.getAbsoluteIndexPath(MTAccount.getLocalH5ModuleName(), MTAccount.getLocalH5Index());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAccountId);
        dest.writeString(baseUrl);
        dest.writeString(url);
        dest.writeByte((byte) (mIsLocalUrl ? 1 : 0));
        dest.writeString(mLocalModular);
        dest.writeString(mLocalModularAssetsPath);
        dest.writeByte((byte) (mIsInitMTAppClientInfo ? 1 : 0));
        dest.writeString(mCurClientId);
        dest.writeByte((byte) (mIsInvisibleActivity ? 1 : 0));
        dest.writeByte((byte) (mIsNoticeLogout ? 1 : 0));
        dest.writeString(userAgent);
        dest.writeInt(addToken ? 1 : 0);
        dest.writeString(accessToken);
        dest.writeLong(accessTokenExpireAt);
        dest.writeString(refreshToken);
        dest.writeLong(refreshTokenExpireAt);
    }

    /**
     * Parcelable requires this creator so Intents can rebuild the object through the protected
     * Parcel constructor.
     */
    public static final Creator<AccountSdkExtra> CREATOR = new Creator<AccountSdkExtra>() {
        @Override
        public AccountSdkExtra createFromParcel(Parcel in) {
            return new AccountSdkExtra(in);
        }

        @Override
        public AccountSdkExtra[] newArray(int size) {
            return new AccountSdkExtra[size];
        }
    };
}
