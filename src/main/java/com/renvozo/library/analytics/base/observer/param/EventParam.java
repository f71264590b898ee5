package com.renvozo.library.analytics.base.observer.param;

import com.renvozo.library.analytics.base.utils.StringUtil;

/**
 * 事件相关参数
 */
public class EventParam {
    public static final int FLAG_NONE = 0;
    /**
     * 是否强制上传
     */
    public static final int FLAG_FORCE_UPLOAD = 1;

    /**
     * 事件的类型
     */
    public final int mType;
    /**
     * 事件的来源
     */
    public final int mSource;
    /**
     * 事件名，用于标记事件
     */
    public final String mName;
    /**
     * 事件的所持有的参数，用于绑定在事件之上
     */
    public final Param[] mParams;
    /**
     * 事件所经历的时长
     */
    public final long mDuration;
    /**
     * 当前的flags标注
     */
    public final int mFlags;

    public EventParam(int mType,
                      int mSource,
                      String mName,
                      long mDuration,
                      int flags,
                      Param... mParams) {
        this.mType = mType;
        this.mSource = mSource;
        this.mName = mName;
        this.mParams = mParams;
        this.mDuration = mDuration;
        mFlags = flags;
    }

    public boolean isForce() {
        return (mFlags & FLAG_FORCE_UPLOAD) == FLAG_FORCE_UPLOAD;
    }

    public static class Param {
        /**
         * 用于标记参数的key
         */
        public final String mKey;
        /**
         * 用于标记参数的value
         */
        public final String mValue;

        public Param(String mKey, String mValue) {
            this.mKey = mKey;
            this.mValue = mValue;
        }

        public Param(String mKey, String... mValues) {
            this.mKey = "$" + mKey;
            mValue = StringUtil.join(mValues, '\u0007');
        }
    }
}
