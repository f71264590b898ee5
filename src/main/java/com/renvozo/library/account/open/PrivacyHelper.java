/*
 * Package-wide static flags recording whether data collection is allowed beneath the different
 * privacy dialogs. Both default to false.
 */
package com.renvozo.library.account.open;

class PrivacyHelper {
    static boolean isAllowCollect;//物理隐私弹框之下，是否允许用户收集
    static boolean isAllowCollectForUser;//启动弹框/间隔弹框/物理上层弹框，之下允许用户收集
}
