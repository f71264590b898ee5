/*
 * Provides a CommonWebView set up for this app: initConfig, called once from the Application, sets
 * up the shared system-core environment and turns WebView logging off, while each new instance
 * hides both scroll bars and disables saving images on long press, and the web language comes from
 * ApkUtil.
 */
package com.renvozo.mtcpweb.view;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.mtcpweb.util.ApkUtil;
import com.renvozo.webview.core.CommonWebView;

public class SDKWebView extends CommonWebView {

    public static void initConfig(Application application) {
        //1.在application中初始化，仅初始化一次,多个SDKWebView都可以共用
        initEnvironmentWithSystemCore(application);
        //2.关闭webview log
        setWriteLog(false);
    }

    public SDKWebView(Context context) {
        this(context, null);
        init();
    }

    public SDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void init() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        //设置是否可保存长按图片到sdcard
        setIsCanSaveImageOnLongPress(false);
    }

    @Override
    public String getWebLanguage() {
        return ApkUtil.getLanguage();
    }

}
