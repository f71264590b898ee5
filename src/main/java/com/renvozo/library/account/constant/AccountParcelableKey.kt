/*
 * Collects the string keys that account screens use to put values into a Bundle and read them
 * back. A key only works if the writing and reading sides use the same string. Two constants that
 * share a value would overwrite each other in one Bundle.
 */
package com.renvozo.library.account.constant

/**
 * Bundle key
 */
internal object AccountParcelableKey {

    const val KEY_DATA = "data"
    const val KEY_PROVINCE = "province"
    const val KEY_CITY = "city"
    const val KEY_COUNTRY = "country"
    const val KEY_PLACE = "place"
    const val KEY_SHOW_KEYBOARD = "show_keyboard"
    // phone 和 phone_cc 为了传递 INNER_PHONE 和 INNER_PHONE_CC，其中可能带有 *
    const val KEY_PHONE = "phone"
    const val KEY_PHONE_CC = "phone_cc"
    // assoc_phone和assoc_phone_cc是引导账号合并界面中手机号给到后台校验的，不能有*
    const val KEY_ASSOC_PHONE = "assoc_phone"
    const val KEY_ASSOC_PHONE_CC = "assoc_phone_cc"
    const val KEY_CLICK_CHECK_BOX = "click_check_box"
    const val KEY_MARGIN = "margin"
    /**
     * This value mixes case, and Bundle keys are case-sensitive, so both sides must use this
     * constant and not a typed literal such as "click_agree".
     */
    const val KEY_CLICK_AGREE = "click_Agree"
    const val KEY_CLICK_BLANK = "click_blank"
    const val KEY_ADDRESS = "address"
    const val KEY_CATEGORY = "category"
    const val KEY_PAGE = "page"
    const val KEY_JS_SCRIPT = "js_script"
    const val KEY_EDITABLE = "editable"
    const val KEY_HANDLE_CODE = "handle_code"
    const val KEY_TYPE = "type"
    const val KEY_ACCESS = "access"
    const val KEY_ASSOC_UID = "assoc_uid"
    const val KEY_EMAIL = "email"
    const val KEY_CHINA_ONLY = "china_only"
    const val KEY_ZH_MODE = "zh_mode"
    /**
     * Unlike the snake_case values around it, this value is camelCase, so a reader that builds the
     * key by hand must keep that exact spelling.
     */
    const val KEY_OPERATOR_NAME = "operatorName"
    const val KEY_AD_LOGIN_SESSION = "ad_login_session"
    const val KEY_ACCOUNT_NOTICE_CODE = "account_notice_code"
    const val KEY_SCENE_TYPE = "scene_type"
    const val KEY_IS_UNDER_REVIEW = "is_under_review"

}
