/*
 * Keeps the logged-in user as a JSON string, plus a separate phone entry, in a Tray preference
 * store backed by a content provider, and exposes it through one lazily created shared instance.
 * saveUser writes both entries. getUser parses the JSON back and reuses the parsed object while
 * the stored string is unchanged. Login needs both a stored user and the account library reporting
 * login. logout clears the user entry, the cache and the finance SDK credentials.
 */
package com.renvozo.skin.doctor.data.domain;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.finance.MTFSDK;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.utils.SDLogUtil;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayStorage;
import net.grandcentrix.tray.provider.ContentProviderStorage;

public final class UserManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile UserManager sInstance;
    private static final String K_USER_PHONE = "mtskindoctor_phone";
    private static final String K_USER = "mtskindoctor";

    public interface CallBack {
        void onLogged();
    }

    private Context mContext;
    private Gson mGson;
    private UserPreferences mUserPreferences;

    private UserManager(Context context) {
        this.mContext = context;
        mGson = new Gson();
        // Version 3 is what Tray compares against the stored version to choose between the
        // onCreate, onUpgrade and onDowngrade hooks below.
        mUserPreferences = new UserPreferences(context, K_USER, 3);
    }

    public static UserManager getInstance() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    // Uses the context from AppContext, so getInstance takes no argument.
                    sInstance = new UserManager(AppContext.context());
                }
            }
        }
        return sInstance;
    }

    public void saveUser(User user) {
        if (user == null) {
            throw new NullPointerException("You cannot save a null User");
        }
        mUserPreferences.put(K_USER, mGson.toJson(user));
        // The phone goes into its own key, so getUserPhone can read it without parsing the JSON.
        mUserPreferences.put(K_USER_PHONE, user.getUserPhone());
    }

    /**
     * The parsed user is paired with the exact JSON string it came from; neither field is
     * synchronized.
     */
    private String mCacheUserJson = null;
    private User mCacheUser = null;

    /**
     * Returns the cached user only when the stored string equals the cached string; otherwise it
     * parses again. A missing key returns null without touching the cache.
     */
    public User getUser() {
        String userJson = mUserPreferences.getString(K_USER, null);
        if (userJson != null) {
            if (mCacheUser != null) {
                if (mCacheUserJson != null && mCacheUserJson.equals(userJson)) {
                    return mCacheUser;
                }
            }
            try {
                mCacheUserJson = userJson;
                mCacheUser = mGson.fromJson(userJson, User.class);
                return mCacheUser;
            } catch (JsonSyntaxException e) {
                SDLogUtil.e(e.getMessage());
                // Deleting malformed JSON makes later calls return null and makes isLogin false
                // until saveUser runs again.
                mUserPreferences.remove(K_USER);
                mCacheUserJson = null;
                mCacheUser = null;
                return null;
            }
        }
        return null;
    }

    public String getUserPhone() {
        return mUserPreferences.getString(K_USER_PHONE, null);
    }

    public long getUserImId() {
        User user = getUser();
        // For an imUserNo of "12345" this returns 12345L, and for null or "" it returns 0L; a
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        return user != null && !TextUtils.isEmpty(user.getImUserNo()) ? Long.parseLong(user.getImUserNo()) : 0L;
    }

    public long getUserNo() {
        User user = getUser();
        return user != null && !TextUtils.isEmpty(user.getUserNo()) ? Long.parseLong(user.getUserNo()) : 0L;
    }

    public boolean isLogin() {
        // A stored user alone is not enough; the account library must also report login.
        return mUserPreferences.contains(K_USER) && MTAccount.isLogin();
    }

    public void logout() {
        // K_USER_PHONE is not removed here, so getUserPhone still returns the last saved phone
        // after logout.
        mUserPreferences.remove(K_USER);
        mCacheUserJson = null;
        mCacheUser = null;
        MTFSDK.setUID("");
        MTFSDK.setAccessToken("");
    }

    /**
     * When logged in, the callback runs at once on the caller's thread. Otherwise the user is
     * routed to the token screen and the callback is not called.
     */
    public void checkLogin(Context context, CallBack callBack) {
        if (isLogin()) {
            callBack.onLogged();
        } else {
            AppRouter.toChangeTokenActivity(context);
        }
    }

    private void onCreate(ContentProviderStorage storage, int version) {

    }

    private void onUpgrade(ContentProviderStorage storage, int oldVersion, int newVersion) {

    }

    private void onDowngrade(ContentProviderStorage storage, int oldVersion, int newVersion) {

    }

    /**
     * Non-static so that its version hooks can reach the enclosing UserManager; each hook casts
     * the storage and forwards it to the matching empty private method.
     */
    private final class UserPreferences extends TrayPreferences {
        private UserPreferences(Context context, String name, int version) {
            super(context, name, version, TrayStorage.Type.USER);
        }

        @Override
        protected void onCreate(int initialVersion) {
            UserManager.this.onCreate((ContentProviderStorage) getStorage(), initialVersion);
        }

        @Override
        protected void onUpgrade(int oldVersion, int newVersion) {
            UserManager.this.onUpgrade((ContentProviderStorage) getStorage(), oldVersion, newVersion);
        }

        @Override
        protected void onDowngrade(int oldVersion, int newVersion) {
            UserManager.this.onDowngrade((ContentProviderStorage) getStorage(), oldVersion, newVersion);
        }
    }
}
