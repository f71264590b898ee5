/*
 * Immutable user profile with conversions to and from the protobuf User.UserInfo message.
 * newPbUserInfo copies each field into a builder and turns null or empty strings into "", because
 * protobuf string setters reject null. fromPbUserInfo copies the message getters straight back
 * into the constructor. Because of this, a round trip turns null strings into "".
 */
package com.renvozo.library.im.event.user;

import android.text.TextUtils;

import com.renvozo.library.im.protobuf.User;

/**
 * 用户信息
 */

@SuppressWarnings("ALL")
public class UserInfo {

    /**
     * 用户UID
     */
    public final long userId;
    /**
     * 用户名
     */
    public final String userName;
    /**
     * 显示用的名字，即昵称
     */
    public final String screenName;
    /**
     * 头像
     */
    public final String avatar;
    /**
     * 城市
     */
    public final String city;
    /**
     * 用户性别
     */
    public final String gender;
    /**
     * 用户生日
     */
    public final long birthday;
    /**
     * Telephone number, sent as "" when null or empty.
     */
    public final String telephone;
    /**
     * 扩展字段
     */
    public final String ext;

    public UserInfo(long userId, String userName, String screenName, String avatar, String city,
                    String gender, long birthday, String telephone, String ext) {
        this.userId = userId;
        this.userName = userName;
        this.screenName = screenName;
        this.avatar = avatar;
        this.city = city;
        this.gender = gender;
        this.birthday = birthday;
        this.telephone = telephone;
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", screenName='" + screenName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", city='" + city + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", telephone='" + telephone + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    /**
     * info itself must be non-null. Each string passes through TextUtils.isEmpty, so null and ""
     * are both sent as "". For example, a null avatar becomes an empty avatar field instead of a
     * NullPointerException from the builder.
     */
    public static User.UserInfo newPbUserInfo(UserInfo info) {
        return User.UserInfo.newBuilder()
                .setUserId(info.userId)
                .setUserName(TextUtils.isEmpty(info.userName) ? "" : info.userName)
                .setScreenName(TextUtils.isEmpty(info.screenName) ? "" : info.screenName)
                .setAvatar(TextUtils.isEmpty(info.avatar) ? "" : info.avatar)
                .setCity(TextUtils.isEmpty(info.city) ? "" : info.city)
                .setGender(TextUtils.isEmpty(info.gender) ? "" : info.gender)
                .setBirthday(info.birthday).setTelephone(TextUtils.isEmpty(info.telephone) ? "" : info.telephone)
                .setExt(!TextUtils.isEmpty(info.ext) ? info.ext : "").build();
    }


    /**
     * Protobuf getters return "" for unset strings and 0 for unset numbers, so missing fields come
     * back as "" or 0, never null.
     */
    public static UserInfo fromPbUserInfo(User.UserInfo info) {
        return new UserInfo(info.getUserId(), info.getUserName(), info.getScreenName(), info.getAvatar(),
                info.getCity(), info.getGender()
                , info.getBirthday(), info.getTelephone(), info.getExt());
    }

}
