/*
 * Holds appearance settings for account screens: a top bar, a mobile-code list, account buttons
 * and dialog text, and a WebView page background. Instances can only be made through the nested
 * Builder, whose setters each store one value and return the builder so calls can be chained.
 * build() then creates a client and copies every builder field across through the client's own
 * setters. Fields that are never set keep Java defaults (0, false or null), except for a few flags
 * that start with explicit values. A built client stays mutable, because all of its setters and
 * three of its boolean fields are public.
 */
package com.renvozo.library.account.util;

import android.graphics.drawable.Drawable;

/**
 * A plain holder in which each getter returns its field exactly as stored, with no range check or
 * conversion. The two account button-background getters are the exceptions, because they hand out
 * copies instead of the stored drawable.
 */
public class AccountUIClient {

    /**
     * These three flags are public and also have setters, so code can change them on a built
     * client directly. Their defaults match the Builder's, and build() overwrites all three
     * anyway.
     */
    public boolean supportHardware = true;
    public boolean supportMaterialDesign = false;
    public boolean supportCloseWebView = true;
    private int webPageBackgroundColor;// WebView页面背景颜色
    /**
     * This field has aliases: getMobileCodeBackgroundResId and getMobileCodeLetterBackgroundResId
     * both read it, and both matching setters write it, so setting either name changes what both
     * getters return.
     */
    private int mobileCodeLetterBackgroundResId;
    private int mobileCodeLetterCountryNameResId;
    private int mobileCodeLetterBgColorResId;
    private int mobileCodeLetterColorResId;
    private int mobileCodeDividerColorResId;
    private int mobileCodeAreaCodeColorResId;
    /**
     * Unlike the two account button backgrounds, this Drawable is returned as the same instance on
     * every get, so a change made to it through one caller is seen by every other caller.
     */
    private Drawable mobileCodeSearchBackgroundDrawable;
    private int mobileCodeSearchColorResId;
    private int mobileCodeSuspensionColorResId;
    private int mobileCodeAlphaColorResId;
    private int mobileItemBackDrawableResId;

    /**
     * Defaults to false here, but the Builder starts it at true and build() always copies the
     * builder's value. A built client therefore has true unless setSupportCountryArrow(false) was
     * called.
     */
    private boolean supportCountryArrow; // 是否支持国家区号选择箭头样式, true,表示支持; false, 表示不支持

    /**************************************************/
    /***************  topBar 顶部栏  ******************/
    /**************************************************/
    private boolean topBarBackTextGone; // 是否隐藏回退按钮文字
    private int topBarBackCloseTextColorResId; // 回退、关闭按钮文字颜色
    private int topBarBackIconResId; // 回退按钮
    private int topBarBackIconMarginLeft;  // 回退按钮左边边距
    private int topBarBackTextMarginLeft;  // 回退按钮文字左边边距
    private int topBarCloseResId;
    private int topBarTitleColorResId;
    private int topBarTitleLineResId;
    private int topBarTitleBackgroundResId;
    /**
     * Both this field and the Builder's copy start at true, so the divider flag stays on unless it
     * is turned off explicitly.
     */
    private boolean isShowTitleLine = true; // 是否展示标题栏底部的分割线

    /**************************************************/
    /***************  帐号相关页面 对话框  ******************/
    /**************************************************/

    private int accountEditTextHintColor;       //输入框提示文字颜色
    /**
     * Keeps the caller's instance, but the getter never returns it directly; it returns a mutated
     * copy made from its constant state.
     */
    private Drawable accountSureButtonBackground;     //确认按钮背景
    private Drawable accountCancelButtonBackground;     //关闭按钮背景
    private int accountSureButtonTextColor;   //确认按钮文字颜色
    private int accountCancelButtonTextColor; //关闭按钮文字颜色
    private int accountHighLightTextColor; //高亮文字颜色
    private int accountDividerLineColor;   //分割线颜色
    private int accountPageTitleTextColor; //页面标题颜色
    private int accountPageSubTitleTextColor; //页面次要标题颜色
    private int accountNoticeTypeTitleTextColor;
    private int accountNoticeTypeContentTextColor;
    /**
     * dialogSubTitle and dialogBindSubTitle are plain ints copied through build() with no check.
     * Their getters return 0 when the builder never set them.
     */
    private int dialogSubTitle;
    private int dialogBindSubTitle;

    /**
     * The constructor is private, so the nested Builder is the only way to get an instance. Java
     * lets a nested class call its enclosing class's private constructor.
     */
    private AccountUIClient() {

    }

    /**
     * Alias of getMobileCodeLetterBackgroundResId; both methods return
     * mobileCodeLetterBackgroundResId.
     */
    public int getMobileCodeBackgroundResId() {
        return mobileCodeLetterBackgroundResId;
    }

    /**
     * Writes the same field as setMobileCodeLetterBackgroundResId, which is the setter build()
     * uses. Whichever of the two is called last decides the value.
     */
    public void setMobileCodeBackgroundResId(int mobileCodeLetterBackgroundResId) {
        this.mobileCodeLetterBackgroundResId = mobileCodeLetterBackgroundResId;
    }

    public int getAccountHighLightTextColor() {
        return accountHighLightTextColor;
    }

    public void setAccountHighLightTextColor(int accountHighLightTextColor) {
        this.accountHighLightTextColor = accountHighLightTextColor;
    }

    public int getAccountPageTitleTextColor() {
        return accountPageTitleTextColor;
    }

    public void setAccountPageTitleTextColor(int accountPageTitleTextColor) {
        this.accountPageTitleTextColor = accountPageTitleTextColor;
    }

    public int getAccountPageSubTitleTextColor() {
        return accountPageSubTitleTextColor;
    }

    public void setAccountPageSubTitleTextColor(int accountPageSubTitleTextColor) {
        this.accountPageSubTitleTextColor = accountPageSubTitleTextColor;
    }

    public int getAccountDividerLineColor() {
        return accountDividerLineColor;
    }

    public void setAccountDividerLineColor(int accountDividerLineColor) {
        this.accountDividerLineColor = accountDividerLineColor;
    }

    /**
     * Builds a fresh Drawable from the stored one's ConstantState and then mutates it. This lets a
     * caller change tint, alpha or bounds on its copy without touching the stored drawable or
     * copies given to other callers. For example, two buttons that each call this get two separate
     * objects, and setting alpha to 128 on one leaves the other unchanged.
     */
    public Drawable getAccountSureButtonBackground() {
        if (accountSureButtonBackground != null) {
            Drawable.ConstantState constantState = accountSureButtonBackground.getConstantState();
            // A drawable that supplies no ConstantState falls through to null, the same result as
            // never setting one. Callers must therefore handle null even after a background was
            // set.
            if (constantState != null) {
                return constantState.newDrawable().mutate();
            }
        }
        return null;
    }

    public void setAccountSureButtonBackground(Drawable accountSureButtonBackground) {
        this.accountSureButtonBackground = accountSureButtonBackground;
    }

    /**
     * Follows the same copy-on-read rule as getAccountSureButtonBackground, applied to the cancel
     * background. This includes returning null when the stored drawable has no ConstantState.
     */
    public Drawable getAccountCancelButtonBackground() {
        if (accountCancelButtonBackground != null) {
            Drawable.ConstantState constantState = accountCancelButtonBackground.getConstantState();
            if (constantState != null) {
                return constantState.newDrawable().mutate();
            }
        }
        return null;
    }

    public void setAccountCancelButtonBackground(Drawable accountCancelButtonBackground) {
        this.accountCancelButtonBackground = accountCancelButtonBackground;
    }

    public int getAccountEditTextHintColor() {
        return accountEditTextHintColor;
    }

    public void setAccountEditTextHintColor(int accountEditTextHintColor) {
        this.accountEditTextHintColor = accountEditTextHintColor;
    }

    /**
     * Reads the public field, which code may have changed directly without going through the
     * setter.
     */
    public boolean isSupportHardware() {
        return supportHardware;
    }

    /**
     * Has the same effect as assigning the public supportHardware field directly.
     */
    public void setSupportHardware(boolean supportHardware) {
        this.supportHardware = supportHardware;
    }

    public boolean isSupportMaterialDesign() {
        return supportMaterialDesign;
    }

    public void setSupportMaterialDesign(boolean supportMaterialDesign) {
        this.supportMaterialDesign = supportMaterialDesign;
    }

    public boolean isSupportCloseWebView() {
        return supportCloseWebView;
    }

    public void setSupportCloseWebView(boolean supportCloseWebView) {
        this.supportCloseWebView = supportCloseWebView;
    }

    public int getAccountSureButtonTextColor() {
        return accountSureButtonTextColor;
    }

    public void setAccountSureButtonTextColor(int accountSureButtonTextColor) {
        this.accountSureButtonTextColor = accountSureButtonTextColor;
    }

    public int getAccountCancelButtonTextColor() {
        return accountCancelButtonTextColor;
    }

    public void setAccountCancelButtonTextColor(int accountCancelButtonTextColor) {
        this.accountCancelButtonTextColor = accountCancelButtonTextColor;
    }

    public int getTopBarBackIconResId() {
        return topBarBackIconResId;
    }

    public int getAccountNoticeTypeTitleTextColor() {
        return accountNoticeTypeTitleTextColor;
    }

    public void setAccountNoticeTypeTitleTextColor(int accountNoticeTypeTitleTextColor) {
        this.accountNoticeTypeTitleTextColor = accountNoticeTypeTitleTextColor;
    }

    public int getAccountNoticeTypeContentTextColor() {
        return accountNoticeTypeContentTextColor;
    }

    public void setAccountNoticeTypeContentTextColor(int accountNoticeTypeContentTextColor) {
        this.accountNoticeTypeContentTextColor = accountNoticeTypeContentTextColor;
    }

    public void setTopBarBackIconResId(int topBarBackIconResId) {
        this.topBarBackIconResId = topBarBackIconResId;
    }

    public boolean isTopBarBackTextGone() {
        return topBarBackTextGone;
    }

    public void setTopBarBackTextGone(boolean topBarBackTextGone) {
        this.topBarBackTextGone = topBarBackTextGone;
    }

    public int getTopBarBackIconMarginLeft() {
        return topBarBackIconMarginLeft;
    }

    public void setTopBarBackIconMarginLeft(int topBarBackIconMarginLeft) {
        this.topBarBackIconMarginLeft = topBarBackIconMarginLeft;
    }

    public int getTopBarBackCloseTextColorResId() {
        return topBarBackCloseTextColorResId;
    }

    public void setTopBarBackCloseTextColorResId(int topBarBackCloseTextColorResId) {
        this.topBarBackCloseTextColorResId = topBarBackCloseTextColorResId;
    }

    public int getTopBarTitleColorResId() {
        return topBarTitleColorResId;
    }

    public void setTopBarTitleColorResId(int topBarTitleColorResId) {
        this.topBarTitleColorResId = topBarTitleColorResId;
    }

    public int getTopBarTitleBackgroundResId() {
        return topBarTitleBackgroundResId;
    }

    public void setTopBarTitleBackgroundResId(int topBarTitleBackgroundResId) {
        this.topBarTitleBackgroundResId = topBarTitleBackgroundResId;
    }

    public int getTopBarTitleLineResId() {
        return topBarTitleLineResId;
    }

    public void setTopBarTitleLineResId(int topBarTitleLineResId) {
        this.topBarTitleLineResId = topBarTitleLineResId;
    }

    public int getTopBarBackTextMarginLeft() {
        return topBarBackTextMarginLeft;
    }

    public void setTopBarBackTextMarginLeft(int topBarBackTextMarginLeft) {
        this.topBarBackTextMarginLeft = topBarBackTextMarginLeft;
    }

    public int getTopBarCloseResId() {
        return topBarCloseResId;
    }

    public void setTopBarCloseResId(int topBarCloseResId) {
        this.topBarCloseResId = topBarCloseResId;
    }

    public boolean isShowTitleLine() {
        return isShowTitleLine;
    }

    public void setShowTitleLine(boolean isShowTitleLine) {
        this.isShowTitleLine = isShowTitleLine;
    }

    public int getMobileCodeAlphaColorResId() {
        return mobileCodeAlphaColorResId;
    }

    public void setMobileCodeAlphaColorResId(int mobileCodeAlphaColorResId) {
        this.mobileCodeAlphaColorResId = mobileCodeAlphaColorResId;
    }

    public int getMobileCodeSuspensionColorResId() {
        return mobileCodeSuspensionColorResId;
    }

    public void setMobileCodeSuspensionColorResId(int mobileCodeSuspensionColorResId) {
        this.mobileCodeSuspensionColorResId = mobileCodeSuspensionColorResId;
    }

    public int getMobileCodeSearchColorResId() {
        return mobileCodeSearchColorResId;
    }

    public void setMobileCodeSearchColorResId(int mobileCodeSearchColorResId) {
        this.mobileCodeSearchColorResId = mobileCodeSearchColorResId;
    }

    /**
     * Returns the stored object itself rather than a copy, or null if none was set.
     */
    public Drawable getMobileCodeSearchBackgroundDrawable() {
        return mobileCodeSearchBackgroundDrawable;
    }

    public void setMobileCodeSearchBackgroundDrawable(Drawable mobileCodeSearchBackgroundDrawable) {
        this.mobileCodeSearchBackgroundDrawable = mobileCodeSearchBackgroundDrawable;
    }

    public int getMobileCodeAreaCodeColorResId() {
        return mobileCodeAreaCodeColorResId;
    }

    public void setMobileCodeAreaCodeColorResId(int mobileCodeAreaCodeColorResId) {
        this.mobileCodeAreaCodeColorResId = mobileCodeAreaCodeColorResId;
    }

    public int getMobileCodeDividerColorResId() {
        return mobileCodeDividerColorResId;
    }

    public void setMobileCodeDividerColorResId(int mobileCodeDividerColorResId) {
        this.mobileCodeDividerColorResId = mobileCodeDividerColorResId;
    }

    public int getMobileCodeLetterBgColorResId() {
        return mobileCodeLetterBgColorResId;
    }

    public void setMobileCodeLetterBgColorResId(int mobileCodeLetterBgColorResId) {
        this.mobileCodeLetterBgColorResId = mobileCodeLetterBgColorResId;
    }

    public int getMobileCodeLetterColorResId() {
        return mobileCodeLetterColorResId;
    }

    public void setMobileCodeLetterColorResId(int mobileCodeLetterColorResId) {
        this.mobileCodeLetterColorResId = mobileCodeLetterColorResId;
    }

    /**
     * Reads the same field as getMobileCodeBackgroundResId.
     */
    public int getMobileCodeLetterBackgroundResId() {
        return mobileCodeLetterBackgroundResId;
    }

    public void setMobileCodeLetterBackgroundResId(int mobileCodeLetterBackgroundResId) {
        this.mobileCodeLetterBackgroundResId = mobileCodeLetterBackgroundResId;
    }

    public int getMobileCodeLetterCountryNameResId() {
        return mobileCodeLetterCountryNameResId;
    }

    public void setMobileCodeLetterCountryNameResId(int mobileCodeLetterCountryNameResId) {
        this.mobileCodeLetterCountryNameResId = mobileCodeLetterCountryNameResId;
    }

    public int getMobileItemBackDrawableResId() {
        return mobileItemBackDrawableResId;
    }

    public void setMobileItemBackDrawableResId(int mobileItemBackDrawableResId) {
        this.mobileItemBackDrawableResId = mobileItemBackDrawableResId;
    }

    public boolean isSupportCountryArrow() {
        return supportCountryArrow;
    }

    public void setSupportCountryArrow(boolean supportCountryArrow) {
        this.supportCountryArrow = supportCountryArrow;
    }

    /**
     * Returns the value exactly as set. If it is read as an ARGB color, the unset value 0 means
     * fully transparent black.
     */
    public int getWebPageBackgroundColor() {
        return webPageBackgroundColor;
    }

    public void setWebPageBackgroundColor(int webPageBackgroundColor) {
        this.webPageBackgroundColor = webPageBackgroundColor;
    }

    public void setDialogSubTitle(int subTitle) {
        this.dialogSubTitle = subTitle;
    }

    public int getDialogSubTitle() {
        return dialogSubTitle;
    }

    public int getDialogBindSubTitle() {
        return dialogBindSubTitle;
    }

    public void setDialogBindSubTitle(int dialogBindSubTitle) {
        this.dialogBindSubTitle = dialogBindSubTitle;
    }


    /**
     * Collects values in its own fields through chained setters, and build() hands them to a new
     * client. A builder can be reused: each build() produces a separate client that shares only
     * Drawable references with the builder and with earlier clients.
     */
    public static final class Builder {
        /**
         * These are public like the client's flags, so they can be assigned directly instead of
         * through the chained setters. Their defaults match the client's.
         */
        public boolean supportHardware = true;
        public boolean supportMaterialDesign = false;
        public boolean supportCloseWebView = true;
        private int webPageBackgroundColor;// WebView页面背景颜色
        private int mobileCodeLetterBackgroundResId;
        private int mobileCodeLetterCountryNameResId;
        private int mobileCodeLetterBgColorResId;
        private int mobileCodeLetterColorResId;
        private int mobileCodeDividerColorResId;
        private int mobileCodeAreaCodeColorResId;
        private Drawable mobileCodeSearchBackgroundDrawable;
        private int mobileCodeSearchColorResId;
        private int mobileCodeSuspensionColorResId;
        private int mobileCodeAlphaColorResId;
        private int mobileItemBackDrawableResId;

        /**
         * Java's default would leave this false, but the constructor below sets it to true before
         * any setter can run.
         */
        private boolean supportCountryArrow;

        private boolean topBarBackTextGone;
        private int topBarBackCloseTextColorResId;
        private int topBarBackIconResId;
        private int topBarBackIconMarginLeft;
        private int topBarBackTextMarginLeft;
        private int topBarCloseResId;
        private int topBarTitleColorResId;
        private int topBarTitleLineResId;
        private int topBarTitleBackgroundResId;
        /**
         * Also set to true in the constructor, matching the client's own default for this flag.
         */
        private boolean isShowTitleLine;

        private int accountEditTextHintColor;       //输入框提示文字颜色
        private Drawable accountSureButtonBackground;     //确认按钮背景
        private Drawable accountCancelButtonBackground;     //关闭按钮背景
        private int accountSureButtonTextColor;   //确认按钮文字颜色
        private int accountCancelButtonTextColor; //关闭按钮文字颜色
        private int accountHighLightTextColor;//高亮文字颜色
        private int accountDividerLineColor;   //分割线颜色
        private int accountPageTitleTextColor; //页面标题颜色
        private int accountPageSubTitleTextColor; //页面次要标题颜色
        private int accountNoticeTypeTitleTextColor;
        private int accountNoticeTypeContentTextColor;
        private int dialogSubTitle;
        private int dialogBindSubTitle;

        /**
         * The setCommon setters fill the account fields. Each one overwrites any earlier value for
         * its field and returns this so calls chain, as in new
         * Builder().setCommonTitleTextColor(a).setCommonSubTitleTextColor(b).build().
         */
        public Builder setCommonEditTextHintColor(int accountEditTextHintColor) {
            this.accountEditTextHintColor = accountEditTextHintColor;
            return this;
        }

        /**
         * Stores the reference only. build() passes this same object to the client, whose getter
         * then hands out mutated copies made from it.
         */
        public Builder setCommonSureButtonBackground(Drawable accountSureButtonBackground) {
            this.accountSureButtonBackground = accountSureButtonBackground;
            return this;
        }

        public Builder setCommonCancelButtonBackground(Drawable accountCancelButtonBackground) {
            this.accountCancelButtonBackground = accountCancelButtonBackground;
            return this;
        }

        public Builder setCommonSureButtonTextColor(int accountSureButtonTextColor) {
            this.accountSureButtonTextColor = accountSureButtonTextColor;
            return this;
        }

        public Builder setCommonCancelButtonTextColor(int accountCancelButtonTextColor) {
            this.accountCancelButtonTextColor = accountCancelButtonTextColor;
            return this;
        }

        public Builder setCommonDividerLineColor(int accountDividerLineColor) {
            this.accountDividerLineColor = accountDividerLineColor;
            return this;
        }

        public Builder setCommonTitleTextColor(int accountPageTitleTextColor) {
            this.accountPageTitleTextColor = accountPageTitleTextColor;
            return this;
        }

        public Builder setCommonSubTitleTextColor(int accountPageSubTitleTextColor) {
            this.accountPageSubTitleTextColor = accountPageSubTitleTextColor;
            return this;
        }

        public Builder setCommonNoticeTitleTextColor(int accountNoticeTypeTitleTextColor) {
            this.accountNoticeTypeTitleTextColor = accountNoticeTypeTitleTextColor;
            return this;
        }

        public Builder setCommonNoticeContentTextColor(int accountNoticeTypeContentTextColor) {
            this.accountNoticeTypeContentTextColor = accountNoticeTypeContentTextColor;
            return this;
        }
        /**
         * Sets accountHighLightTextColor, even though this setter lacks the Common prefix used by
         * the neighbouring account setters.
         */
        public Builder setHighLightTextColor(int accountHighLightTextColor) {
            this.accountHighLightTextColor = accountHighLightTextColor;
            return this;
        }

        public Builder setSupportHardware(boolean supportHardware) {
            this.supportHardware = supportHardware;
            return this;
        }

        public Builder setSupportMaterialDesign(boolean supportMaterialDesign) {
            this.supportMaterialDesign = supportMaterialDesign;
            return this;
        }

        public Builder setSupportCloseWebView(boolean close) {
            this.supportCloseWebView = close;
            return this;
        }

        public Builder setTopBarBackIconResId(int topBarBackIconResId) {
            this.topBarBackIconResId = topBarBackIconResId;
            return this;
        }

        public Builder setTopBarBackTextGone(boolean topBarBackTextGone) {
            this.topBarBackTextGone = topBarBackTextGone;
            return this;
        }

        public Builder setTopBarBackIconMarginLeft(int topBarBackIconMarginLeft) {
            this.topBarBackIconMarginLeft = topBarBackIconMarginLeft;
            return this;
        }

        public Builder setTopBarBackCloseTextColorResId(int topBarBackCloseTextColorResId) {
            this.topBarBackCloseTextColorResId = topBarBackCloseTextColorResId;
            return this;
        }

        public Builder setTopBarBackTextMarginLeft(int topBarBackTextMarginLeft) {
            this.topBarBackTextMarginLeft = topBarBackTextMarginLeft;
            return this;
        }

        public Builder setTopBarCloseResId(int topBarCloseResId) {
            this.topBarCloseResId = topBarCloseResId;
            return this;
        }

        public Builder setTopBarTitleColorResId(int topBarTitleColorResId) {
            this.topBarTitleColorResId = topBarTitleColorResId;
            return this;
        }

        public Builder setTopBarTitleBackgroundResId(int topBarTitleBackgroundResId) {
            this.topBarTitleBackgroundResId = topBarTitleBackgroundResId;
            return this;
        }

        public Builder setTopBarTitleLineResId(int topBarTitleLineResId) {
            this.topBarTitleLineResId = topBarTitleLineResId;
            return this;
        }

        /**
         * Passing false here is the only builder-side way to end up with isShowTitleLine false.
         * The other way is calling setShowTitleLine on the built client.
         */
        public Builder setIsShowTitleLine(boolean isShowTitleLine) {
            this.isShowTitleLine = isShowTitleLine;
            return this;
        }

        public Builder setMobileCodeAlphaColorResId(int mobileCodeAlphaColorResId) {
            this.mobileCodeAlphaColorResId = mobileCodeAlphaColorResId;
            return this;
        }

        public Builder setMobileCodeSuspensionColorResId(int mobileCodeSuspensionColorResId) {
            this.mobileCodeSuspensionColorResId = mobileCodeSuspensionColorResId;
            return this;
        }

        public Builder setMobileCodeSearchColorResId(int mobileCodeSearchColorResId) {
            this.mobileCodeSearchColorResId = mobileCodeSearchColorResId;
            return this;
        }

        /**
         * Stored by reference and passed to the client unchanged. The client returns it without
         * copying, so every client built from this builder shares the one object.
         */
        public Builder setMobileCodeSearchBackgroundDrawable(Drawable mobileCodeSearchBackgroundDrawable) {
            this.mobileCodeSearchBackgroundDrawable = mobileCodeSearchBackgroundDrawable;
            return this;
        }

        public Builder setMobileCodeAreaCodeColorResId(int mobileCodeAreaCodeColorResId) {
            this.mobileCodeAreaCodeColorResId = mobileCodeAreaCodeColorResId;
            return this;
        }

        public Builder setMobileCodeDividerColorResId(int mobileCodeDividerColorResId) {
            this.mobileCodeDividerColorResId = mobileCodeDividerColorResId;
            return this;
        }

        public Builder setMobileCodeLetterBgColorResId(int mobileCodeLetterBgColorResId) {
            this.mobileCodeLetterBgColorResId = mobileCodeLetterBgColorResId;
            return this;
        }

        public Builder setMobileCodeLetterColorResId(int mobileCodeLetterColorResId) {
            this.mobileCodeLetterColorResId = mobileCodeLetterColorResId;
            return this;
        }

        /**
         * Sets mobileCodeLetterBackgroundResId. The builder has no setter under the Letter name,
         * and build() copies this value through the client's Letter-named setter.
         */
        public Builder setMobileCodeBackgroundResId(int mobileCodeLetterBackgroundResId) {
            this.mobileCodeLetterBackgroundResId = mobileCodeLetterBackgroundResId;
            return this;
        }

        public Builder setMobileCodeLetterCountryNameResId(int mobileCodeLetterCountryNameResId) {
            this.mobileCodeLetterCountryNameResId = mobileCodeLetterCountryNameResId;
            return this;
        }

        /**
         * Named with DrawableId rather than DrawableResId, but it sets
         * mobileItemBackDrawableResId.
         */
        public Builder setMobileItemBackDrawableId(int mobileItemBackDrawableResId) {
            this.mobileItemBackDrawableResId = mobileItemBackDrawableResId;
            return this;
        }

        /**
         * Only needed to turn the arrow off, because the constructor already sets this flag to
         * true.
         */
        public Builder setSupportCountryArrow(boolean supportCountryArrow) {
            this.supportCountryArrow = supportCountryArrow;
            return this;
        }

        public Builder setWebPageBackgroundColor(int webPageBackgroundColor) {
            this.webPageBackgroundColor = webPageBackgroundColor;
            return this;
        }

        public Builder setDialogSubTitle(int subTitle) {
            this.dialogSubTitle = subTitle;
            return this;
        }

        public Builder setDialogBindSubTitle(int dialogBindSubTitle) {
            this.dialogBindSubTitle = dialogBindSubTitle;
            return this;
        }

        /**
         * Runs before any chained setter, so these two true defaults hold unless a setter
         * overrides them later. The other fields keep Java defaults of 0, false or null, except
         * supportHardware and supportCloseWebView, which are initialised to true where they are
         * declared.
         */
        public Builder() {
            isShowTitleLine = true;
            supportCountryArrow = true;
        }

        /**
         * Creates the client through the private constructor, then copies every builder field
         * through the client's public setters. Each setter writes a different field, so the order
         * of the calls has no effect. Values are copied at this moment, so later calls on this
         * builder only affect clients built afterwards.
         */
        public AccountUIClient build() {
            AccountUIClient client = new AccountUIClient();
            client.setSupportHardware(supportHardware);
            client.setSupportCloseWebView(supportCloseWebView);
            client.setSupportMaterialDesign(supportMaterialDesign);
            client.setTopBarBackCloseTextColorResId(topBarBackCloseTextColorResId);
            client.setTopBarBackIconMarginLeft(topBarBackIconMarginLeft);
            client.setTopBarBackTextGone(topBarBackTextGone);
            client.setTopBarBackIconResId(topBarBackIconResId);
            client.setTopBarTitleColorResId(topBarTitleColorResId);
            client.setTopBarTitleBackgroundResId(topBarTitleBackgroundResId);
            client.setTopBarTitleLineResId(topBarTitleLineResId);
            client.setTopBarBackTextMarginLeft(topBarBackTextMarginLeft);
            client.setTopBarCloseResId(topBarCloseResId);
            // Copies the builder's value, so the client's own initializer for this flag is always
            // replaced.
            client.setShowTitleLine(isShowTitleLine);
            client.setMobileCodeAlphaColorResId(mobileCodeAlphaColorResId);
            client.setMobileCodeSuspensionColorResId(mobileCodeSuspensionColorResId);
            client.setMobileCodeAreaCodeColorResId(mobileCodeAreaCodeColorResId);
            // Passes the Drawable reference as it is, so two clients built from one builder share
            // this object.
            client.setMobileCodeSearchBackgroundDrawable(mobileCodeSearchBackgroundDrawable);
            client.setMobileCodeSearchColorResId(mobileCodeSearchColorResId);
            client.setMobileCodeLetterBgColorResId(mobileCodeLetterBgColorResId);
            client.setMobileCodeDividerColorResId(mobileCodeDividerColorResId);
            client.setMobileCodeLetterColorResId(mobileCodeLetterColorResId);
            client.setMobileCodeLetterBackgroundResId(mobileCodeLetterBackgroundResId);
            client.setMobileCodeLetterCountryNameResId(mobileCodeLetterCountryNameResId);
            client.setMobileItemBackDrawableResId(mobileItemBackDrawableResId);
            client.setSupportCountryArrow(supportCountryArrow);
            client.setWebPageBackgroundColor(webPageBackgroundColor);


            // Both button backgrounds go in as references. Copies are made only when the client's
            // getters are called, not here.
            client.setAccountSureButtonBackground(accountSureButtonBackground);
            client.setAccountCancelButtonBackground(accountCancelButtonBackground);
            client.setAccountDividerLineColor(accountDividerLineColor);
            client.setAccountEditTextHintColor(accountEditTextHintColor);
            client.setAccountPageSubTitleTextColor(accountPageSubTitleTextColor);
            client.setAccountPageTitleTextColor(accountPageTitleTextColor);
            client.setAccountNoticeTypeContentTextColor(accountNoticeTypeContentTextColor);
            client.setAccountNoticeTypeTitleTextColor(accountNoticeTypeTitleTextColor);
            client.setAccountSureButtonTextColor(accountSureButtonTextColor);
            client.setAccountCancelButtonTextColor(accountCancelButtonTextColor);
            client.setAccountHighLightTextColor(accountHighLightTextColor);
            client.setDialogSubTitle(dialogSubTitle);
            client.setDialogBindSubTitle(dialogBindSubTitle);
            // Nothing is validated here: zero ids, null drawables and unset colors all reach the
            // client unchanged.
            return client;
        }
    }
}
