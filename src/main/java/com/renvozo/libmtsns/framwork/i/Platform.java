/*
 * Base for every share platform. It holds the Activity through a weak reference, plus a stored
 * action listener and a lazily fetched PlatformConfig. doAction is the entry point: it checks the
 * Activity is alive, authorizes first when the params require login (or reports ACTION_LOGIN),
 * then hands the params to doActionOnAuthorized. The goActivity methods follow the same
 * authorize-then-launch path for Intents. Results return through the callback*OnUI helpers, which
 * hop to the UI thread via the current Activity and prefer a per-call listener over the stored
 * one.
 */
package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.lang.ref.WeakReference;

/**
 *
 * @Desc 所有分享平台 的抽象父类
 * 声明了与SNS无关的平台授权操作 , 提供给所有子类的共同特性 如获取上下文activity等
 */
public abstract class Platform {

    /**
     * 操作回调Action值
     */
    public static final int  ACTION_ALL    = 0x00010000;
    /**
     * Action sent with RESULT_LOGIN_FIRST when doAction needs login and autoLogin is off.
     */
    public static final int  ACTION_LOGIN  = 0x00010001;
    public static final int  ACTION_LOGOUT = 0x00010002;

    /**
     * Weak, so a cached platform does not keep a finished Activity alive; updateContext replaces
     * it as a whole.
     */
    private WeakReference<Activity> mContext; // 上下文，弱引用
    private PlatformActionListener mPlatformActionListener;
    private PlatformConfig mConfig;
    /**
     * Sentinel meaning launch with startActivity rather than startActivityForResult.
     */
    private static final int INVALID_REQUEST_CODE = -101;

    /**
     * 平台登陆监听接口
     */
    public interface OnAuthorizeListener{
        void onComplete();
    }

    protected Platform(Activity context) {
        updateContext(context);
    }

    public Activity getContext() {
        // May return a finishing Activity, or null once it is collected; use getActivity when the
        // Activity must still be usable.
        if(mContext != null) return mContext.get();
        return null;
    }

    /**
     * 获取Activity弱引用，判断Activity是否已finishing，若已finishing，则返回null
     */
    public Activity getActivity() {
        if(mContext != null){
            Activity activity = mContext.get();
            if(activity != null && !activity.isFinishing()){
                return activity;
            }
        }
        return null;
    }

    protected PlatformConfig getPlatformConfig(){
        // Fetched once and cached. Both overloads share mConfig, so whichever runs first decides
        // the config, and a missing match makes ShareManager throw.
        if(mConfig == null){
            mConfig = ShareManager.getPlatformConfig(getContext(), getClass());
        }
        return mConfig;
    }

    protected PlatformConfig getPlatformConfig(Class platformClass){
        if(mConfig == null){
            mConfig = ShareManager.getPlatformConfig(getContext(), platformClass);
        }
        return mConfig;
    }

    /**
     * 检查Platform类的context是否有效
     * @return true 有效，context可正常使用
     */
    protected boolean isContextEffect(){
        // Effective means the Activity is still referenced and not finishing.
        if(getActivity() != null) return true;
        SNSLog.e("Platform context error.Please check context availability");
        return false;
    }

    /**
     * 平台授权方法，分平台实现
     */
    public void authorize() {
        // Passes no completion listener, so nothing runs after authorization.
        realAuthorize(null);
    }

    public void authorize(LoginParams loginParams){
        // Goes to the two-argument realAuthorize, which does nothing unless a subclass overrides
        // it.
        realAuthorize(loginParams,null);
    }

    /**
     * 平台登出方法，默认直接释放平台资源
     */
    public void logout() {
        release();
    }

    /**
     * 释放当前平台的资源操作 ， 由具体平台进行实现
     */
    public abstract void release();

    /**
     * 取消分享操作 ， 由具体进行实现
     *
     * @param reqType 平台定义的请求类型
     */
    public abstract void cancel(int reqType);

    /**
     * 在已授权状态下执行具体操作，由各具体平台进行实现
     *
     * @param shareParams 请求类型
     */
    protected abstract void doActionOnAuthorized(ShareParams shareParams);

    protected abstract void realAuthorize(OnAuthorizeListener completeListener);

    protected void realAuthorize(LoginParams loginParams,OnAuthorizeListener completeListener){

    }

    public abstract boolean isAuthorized();


    private void realGoActivity(final Intent intent, final int requestCode){
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Already authorized, so launch immediately.
        if (isAuthorized()){
            if(requestCode != INVALID_REQUEST_CODE){
                activity.startActivityForResult(intent, requestCode);
            }else{
                activity.startActivity(intent);
            }
        } else {
            // Otherwise authorize first. The launch then uses the Activity captured above, after
            // re-checking that the current one is still effective.
            realAuthorize(new OnAuthorizeListener() {
                @Override
                public void onComplete() {
                    if(!isContextEffect()) return;
                    if(requestCode != INVALID_REQUEST_CODE){
                        activity.startActivityForResult(intent, requestCode);
                    }else{
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * {@link Activity#startActivity}
     * 某些平台因对Actvitiy进行了封装,所以不能只用 activity.startActivity 启动,需要依托Platform跳转的场所需要用此方法
     */
    public void goActivity(Intent intent){
        // Passes the sentinel so the Intent starts without a request code.
        realGoActivity(intent,INVALID_REQUEST_CODE);
    }

    public void goActivityForResult(Intent intent,int requestCode){
        realGoActivity(intent,requestCode);
    }

    /**
     * 提供给开发者调用的 SDK入口方法
     *
     * 需要登录而未授权时，autoLogin 为 true 则先授权再执行，否则回调 ACTION_LOGIN 状态
     *
     * @param shareParams 请求类型
     */
    public void doAction(final ShareParams shareParams) {
        // Null params or a dead Activity are only logged; no callback fires.
        if (shareParams != null && isContextEffect()) {
            // Login is required only when the params ask for it (isNeedLogin, true by default) and
            // the platform is not yet authorized.
            if(shareParams.isNeedLogin && !isAuthorized()){
                // autoLogin is false by default, so the default outcome is an ACTION_LOGIN status
                // with RESULT_LOGIN_FIRST.
                if(shareParams.autoLogin){
                    realAuthorize(new OnAuthorizeListener() {
                        @Override
                        public void onComplete() {
                            if(!isContextEffect()) return;
                            doActionOnAuthorized(shareParams);
                        }
                    });
                }else{
                    // Captured as locals so the Runnable uses the listener present now. Only the
                    // stored listener is notified here, not the params' own.
                    final PlatformActionListener listener = mPlatformActionListener;
                    final Activity activity = getActivity();
                    if(listener != null && activity != null && !activity.isFinishing()){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStatus(Platform.this, ACTION_LOGIN,
                                        ResultMsg.getMsg(activity, ResultMsg.RESULT_LOGIN_FIRST));
                            }
                        });
                    }
                }
            }else {
                // Reached when authorized or when login is not needed.
                doActionOnAuthorized(shareParams);
            }
        } else {
            SNSLog.e("Input params is null,Please check params availability!");
        }
    }

    /**
     * 更新持有的 mContext
     *
     * @param context 最新的 context
     */
    public void updateContext(Activity context) {
        // Always wraps a new reference, even for null, after which getContext returns null.
        this.mContext = new WeakReference<>(context);
    }


    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.mPlatformActionListener = platformActionListener;
    }


    public void onNewIntentResult(Intent data) {
        //default not nothing
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 需要支持在 onActivityResult 中进行过滤操作的平台需要覆盖该方法
     * @return null 表示不进行过滤操作
     */
    public int[] getFilterRequestCodes(){
         // Null keeps ssoAuthorizeCallBack from delivering any activity result to this platform.
         return null;
    }

    /**
     * Dropped silently when no live Activity exists. The stored listener is read when the Runnable
     * runs, so a later setPlatformActionListener(null) suppresses the call.
     */
    protected void callbackStatusOnUI(final int action,
                                      final ResultMsg resultMsg, final Object... objects) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlatformActionListener != null) {
                    mPlatformActionListener.onStatus(Platform.this, action, resultMsg, objects);
                }
            }
        });
    }

    protected void callbackCancelOnUI(final int action) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlatformActionListener != null) {
                    mPlatformActionListener.onCancel(Platform.this, action);
                }
            }
        });
    }

    protected void callbackProgressOnUI(final int action, final int progress) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlatformActionListener != null) {
                    mPlatformActionListener.onActionProgress(Platform.this, action, progress);
                }
            }
        });
    }

    /**
     * 依据具体平台获取对应错误信息(ResultMsg),ResultMsg是对外提供的错误提示捷径封装类.
     * 对发现存在的错误以及需要提醒用户的错误以返回值的形式给开发者提供提示文字
     * @param resultCode
     * @return
     */
    protected abstract ResultMsg getErrorInfoByCode(final int resultCode);

    /**
     * 带监听器的状态回调在UI线程执行完成后调用
     */
    protected void callbackStatusFinish(){

    }

    protected void callbackStatusOnUI(final int action, final ResultMsg resultMsg,
                                      final PlatformActionListener lPlatformListener, final Object... objects) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A per-call listener wins and the stored one is only a fallback; both are never
                // notified.
                if (lPlatformListener != null) {
                    lPlatformListener.onStatus(Platform.this, action, resultMsg, objects);
                } else if (mPlatformActionListener != null) {
                    mPlatformActionListener.onStatus(Platform.this, action, resultMsg, objects);
                }
                // Runs after the notification even when neither listener is set, and only in this
                // overload.
                callbackStatusFinish();
            }
        });
    }

    protected void callbackCancelOnUI(final int action, final PlatformActionListener lPlatformListener) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lPlatformListener != null) {
                    lPlatformListener.onCancel(Platform.this, action);
                } else if (mPlatformActionListener != null) {
                    mPlatformActionListener.onCancel(Platform.this, action);
                }
            }
        });
    }

    protected void callbackProgressOnUI(final int action, final int progress,
                                        final PlatformActionListener lPlatformListener) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lPlatformListener != null) {
                    lPlatformListener.onActionProgress(Platform.this, action, progress);
                } else if (mPlatformActionListener != null) {
                    mPlatformActionListener.onActionProgress(Platform.this, action, progress);
                }
            }
        });
    }


    /**
     * 分享的参数封装
     */
    public static abstract class ShareParams {

        /**
         * Defaults to true, so doAction checks isAuthorized unless a subclass clears it.
         */
        protected boolean isNeedLogin = true;

        /** 是否自动拉起登录 */
        public boolean autoLogin = false;
        /** 分享描述 */
        public String text;
        /** 本地图片路径 */
        public String imagePath;

        /**
         * Per-share listener; when set, the listener-taking callbacks notify it instead of the
         * stored platform listener.
         */
        public PlatformActionListener lPlatformActionListener = null;

        protected abstract int getAction();
    }

    public static abstract class LoginParams{
        public int getAction(){
            // Login requests report ACTION_LOGIN unless a subclass overrides this.
            return ACTION_LOGIN;
        }
    }

}
