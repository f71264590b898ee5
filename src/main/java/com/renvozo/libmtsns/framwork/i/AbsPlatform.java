/*
 * Runs a share in three steps once Platform.doAction reaches doActionOnAuthorized. First the
 * params are made compatible, then the target app is checked against the latest Activity, then the
 * params are validated before the subclass's doShareAction runs. Each failure is reported by toast
 * or status callback instead of sharing. AbsShareParams and its generic Builder give subclasses
 * typed params with fluent setters.
 */
package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.library.util.ui.widgets.MTToast;

/**
 * 基于分享参数的平台基类：先做兼容处理，再检查目标应用和参数，最后执行分享
 */
public abstract class AbsPlatform extends Platform {

    /**
     * String resource for the not-installed message, used only when the params carry no text of
     * their own.
     */
    protected final int mUnInstallMessageRes;
    protected AbsPlatform(Activity context,int unInstallResId) {
        super(context);
        this.mUnInstallMessageRes = unInstallResId;
    }

    /**
     * The default accepts every target; subclasses narrow it, for example with an
     * installed-package check.
     */
    protected boolean checkTargetAppState(Context context){
        return true;
    }


    @Override
    protected void doActionOnAuthorized(ShareParams shareParams) {
        AbsShareParams params ;
        // Params of any other ShareParams type are ignored without a callback.
        if(shareParams  instanceof AbsShareParams) {
            params = (AbsShareParams) shareParams;
            // Runs before both checks, so validation sees the converted params.
            params.performCompatible();
            Activity context = getContext(); //获取最新的Activity 进行进行安装检查
            // The Activity was collected meanwhile, so stop with no callback.
            if(context == null) return;
            if (!checkTargetAppState(context)) {
                dispatchCheckInstallFailed(context, params);
                return;
            }
            if (!checkParams(params)) {
                dispatchCheckParamsFailed(params);
                return;
            }
            doShareAction(params);
        }
    }

    protected boolean checkParams(AbsShareParams shareParams) {
        return shareParams.checkParams();
    }

    protected abstract void doShareAction(AbsShareParams shareParams);

    protected void dispatchCheckInstallFailed(Context context, AbsShareParams shareParams){
        // Fills the text from mUnInstallMessageRes only once, so the params keep it for later
        // failures.
        if(TextUtils.isEmpty(shareParams.unInstalledShowText)){
            shareParams.unInstalledShowText = context.getString(mUnInstallMessageRes);
        }
        // autoToastError is true by default, so the user sees a toast and no listener is called.
        // When false, a RESULT_UNKNOW status carries the same text.
        if(shareParams.autoToastError){
            MTToast.show(shareParams.unInstalledShowText);
        }else{
            // The PlatformActionListener-typed argument selects the overload that prefers this
            // per-share listener over the stored one.
            callbackStatusOnUI(shareParams.getAction(),
                    new ResultMsg(ResultMsg.RESULT_UNKNOW,shareParams.unInstalledShowText),
                    shareParams.lPlatformActionListener);
        }
    }

    protected void dispatchCheckParamsFailed(AbsShareParams shareParams){
        Activity context = getContext();
        if (context == null) return;
        // Reports RESULT_ERROR_PARAMS; nothing is sent if the Activity is gone.
        callbackStatusOnUI(shareParams.getAction(),
                ResultMsg.getMsg(context, ResultMsg.RESULT_ERROR_PARAMS),
                shareParams.lPlatformActionListener);
    }

    /**
     * 依据具体平台进行差异处理
     * @param resultCode
     * @return
     */
    @Override
    protected ResultMsg getErrorInfoByCode(int resultCode) {
        // Null means no platform-specific message.
        return null;
    }

    @Override
    public void logout() {
        // Logout has no step of its own here and only releases resources.
        release();
    }

    @Override
    public void cancel(int action) {
        //not support
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean isAuthorized() {
        // Reports not authorized unless overridden, so with isNeedLogin left true, doAction takes
        // the login path instead of sharing.
        return false;
    }

    @Override
    protected void realAuthorize(OnAuthorizeListener completeListener) {
    }

    public static abstract class AbsShareParams<TParams extends AbsShareParams,
            TBuilder extends AbsShareParams.Builder> extends ShareParams{

        /**
         * The default true sends not-installed failures to a toast rather than the listener.
         */
        protected boolean autoToastError = true;
        protected String unInstalledShowText;

        public abstract static class Builder<TParams extends AbsShareParams,
                TBuilder extends Builder> {

            protected TParams params;

            protected Builder(TParams params) {
                this.params = params;
            }
            public TBuilder setAutoToastError(boolean autoToast){
                this.params.autoToastError = autoToast;
                // The unchecked cast lets subclass builders chain their own setters; TBuilder must
                // be the concrete builder's own type.
                return (TBuilder) this;
            }

            /**
             * 设置没有安装时的提示文字,如未设置,则使用内置提示语
             * @param text
             * @return
             */
            public TBuilder setUnInstalledShowText(String text){
                this.params.unInstalledShowText = text;
                return (TBuilder)this;
            }

            public TParams build(){
                // Returns the same instance the builder edits, not a copy, so later setter calls
                // still change it.
                return this.params;
            }
        }

        /**
         * 检查参数是否可用,如不可用分享则不会继续
         * @return true ,参数可用,其他不可用
         */
        protected abstract boolean checkParams();

        /**
         *  对客户传递的参数进行兼容处理,因为部分平台无法直接使用图片path分享,所以需要转为Bitmap等。
         */
        protected void performCompatible() {
        }

        /**
         *   重建一份ShareParams的Builder,提供给部分平台微调使用,例如分享多图中的单张分享
         */
        public abstract Builder<TParams,TBuilder> reBuilder();
    }
}
