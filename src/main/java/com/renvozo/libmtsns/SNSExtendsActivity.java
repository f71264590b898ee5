/*
 * Base activity that binds one SNS platform to its own lifecycle and turns the platform's status
 * callbacks into abstract hooks. onCreate asks the subclass for a platform class through
 * getPlatform, gets the instance from ShareManager and attaches the listener. onActivityResult
 * forwards results to the platform, and onDestroy cancels all its actions. Login results go to the
 * login hooks and results of other actions go to the action hooks.
 */
package com.renvozo.libmtsns;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.i.PlatformActionListener;
import com.renvozo.libmtsns.framwork.model.ResultMsg;

public abstract class SNSExtendsActivity extends FragmentActivity {

    /**
     * Set once in onCreate; every public method here dereferences it, so none of them may run
     * before onCreate.
     */
    private Platform platform;
    //与当前Activity 关联的页面监听
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onStatus(Platform platform, int action, ResultMsg result, Object... objects) {
            // ACTION_LOGIN is the login action; its result codes map to login callbacks, and -1003
            // there means authorization must be redone.
            if (action == Platform.ACTION_LOGIN) {
                switch (result.getResultCode()) {
                    case ResultMsg.RESULT_OK:
                        loginComplete();
                        break;
                    case ResultMsg.RESULT_LOGIN_FIRST:
                        actionNeedReAuth();
                        break;
                    default:
                        loginError(result);
                }
            } else {
                // Non-login actions: RESULT_START only signals that an action began and is
                // swallowed, so subclasses never see it; RESULT_RELOGIN uses the same re-auth hook
                // as login's RESULT_LOGIN_FIRST.
                switch (result.getResultCode()) {
                    case ResultMsg.RESULT_OK:
                        actionComplete(action, objects);
                        break;
                    case ResultMsg.RESULT_RELOGIN:
                        actionNeedReAuth();
                        break;
                    case ResultMsg.RESULT_START:
                        break;
                    default:
                        actionError(action, result);
                }
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // Only a cancelled login has a hook; cancels of other actions are dropped here.
            if (action == Platform.ACTION_LOGIN) {
                loginCancel();
            }
        }

        @Override
        public void onActionProgress(Platform platform, int action, int percent) {
            actionProgress(action, percent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这里初始化配置一下
        initPlatform();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels ACTION_ALL on the platform so it stops reporting to this activity once it is
        // destroyed.
        platform.cancel(Platform.ACTION_ALL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //一定要转发才可以
        platform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fails fast with a RuntimeException when a subclass returns null from getPlatform, so no
     * activity of this type runs without a platform.
     */
    private void initPlatform() {
        Class<?> platformsName = getPlatform();
        if (platformsName == null) {
            throw new RuntimeException("Use SNSExtendsActivity must choose a SNS Platfrom");
        } else {
            platform = ShareManager.getPlatform(this, platformsName);
            platform.setPlatformActionListener(platformActionListener);
        }
    }

    /**
     * 默认直接再次刷新授权，如果需要修改，可在子类重写该方法
     */
    public void reAuthorize() {
        platform.authorize();
    }

    /**
     * 执行具体操作
     */
    public void doAction(Platform.ShareParams params) {
        platform.doAction(params);
    }

    /**
     * 取消当前操作
     */
    public void doCancel(int action) {
        platform.cancel(action);
    }

    /**
     * 必须选择其中一个子类
     */
    protected abstract Class<?> getPlatform();

    /**
     * 登录成功
     */
    protected abstract void loginComplete();

    /**
     * 登录出错
     */
    protected abstract void loginError(ResultMsg result);

    /**
     * 登录取消
     */
    protected abstract void loginCancel();

    /**
     * 操作成功，返回参数是接口指定的参数
     */
    protected abstract void actionComplete(int action, Object... result);

    /**
     * 操作失败，可根据错误码进行相应处理
     */
    protected abstract void actionError(int action, ResultMsg result);

    /**
     * 进行该操作时，授权失效，需要重新授权
     */
    protected abstract void actionNeedReAuth();

    /**
     * 操作进度回调
     */
    protected abstract void actionProgress(int action, int percent);

}
