/*
 * Event saying which kind of page finished, as one of the PAGE_ constants, together with a page
 * name. Both values are set in the constructor and are only read afterwards.
 */
package com.renvozo.library.account.event;

public class AccountSdkActivityFinishEvent {

    /**
     * 未定义或不需要特殊处理的结束页面
     */
    public static final int PAGE_UNKNOWN = -1;

    /**
     * 登录相关页面结束
     */
    public static final int PAGE_LOGIN = 0;

    /**
     * 注册相关页面结束
     */
    public static final int PAGE_REGISTER = 1;

    /**
     * 广告登录（聚合登录）做结束结果回调判断
     */
    public static final int PAGE_AD_LOGIN = 2;


    private String pageName;

    private int exitPage;

    /**
     * @param exitPage 结束的页面类型
     *                 -1：未定义的或不需要特殊处理
     *                 0：登录相关页面结束
     *                 1：注册相关页面结束
     *                 2：广告登录（聚合登录）做结束结果回调判断
     * @param pageName 结束的页面名称
     */
    public AccountSdkActivityFinishEvent(int exitPage, String pageName) {
        this.exitPage = exitPage;
        this.pageName = pageName;
    }

    /**
     * Nothing limits the value to the PAGE_ constants, so any int passed to the constructor comes
     * back unchanged.
     */
    public int getExitPage() {
        return exitPage;
    }

    public String getPageName() {
        return pageName;
    }
}
