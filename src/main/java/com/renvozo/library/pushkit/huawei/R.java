package com.renvozo.library.pushkit.huawei;

public final class R {
    private R() {}

    public static final class color {
        public static final int emui_color_gray_1 = 2131099838;
        public static final int emui_color_gray_10 = 2131099839;
        public static final int emui_color_gray_7 = 2131099840;
        public static final int upsdk_black = 2131100033;
        public static final int upsdk_blue_text_007dff = 2131100034;
        public static final int upsdk_category_button_select_pressed = 2131100035;
        public static final int upsdk_color_gray_1 = 2131100036;
        public static final int upsdk_color_gray_10 = 2131100037;
        public static final int upsdk_color_gray_7 = 2131100038;
        public static final int upsdk_white = 2131100039;

        private color() {}
    }

    public static final class dimen {
        public static final int upsdk_dialog_content_size = 2131165707;
        public static final int upsdk_dialog_subtitle_size = 2131165708;
        public static final int upsdk_margin_l = 2131165709;
        public static final int upsdk_margin_m = 2131165710;
        public static final int upsdk_margin_xs = 2131165711;
        public static final int upsdk_master_body_2 = 2131165712;
        public static final int upsdk_master_subtitle = 2131165713;

        private dimen() {}
    }

    public static final class drawable {
        public static final int hms_game_buoy_icon_normal = 2131231068;
        public static final int hms_game_buoy_red_dot = 2131231069;
        public static final int hms_game_icon = 2131231070;
        public static final int upsdk_btn_emphasis_normal_layer = 2131231278;
        public static final int upsdk_cancel_bg = 2131231279;
        public static final int upsdk_cancel_normal = 2131231280;
        public static final int upsdk_cancel_pressed = 2131231281;
        public static final int upsdk_cancel_pressed_bg = 2131231282;
        public static final int upsdk_third_download_bg = 2131231283;
        public static final int upsdk_update_all_button = 2131231284;

        private drawable() {}
    }

    public static final class id {
        public static final int action = 2131296347;
        public static final int appsize_textview = 2131296382;
        public static final int big_pic = 2131296401;
        public static final int cancel_imageview = 2131296453;
        public static final int content_layout = 2131296503;
        public static final int content_textview = 2131296505;
        public static final int divider = 2131296537;
        public static final int download_info_progress = 2131296542;
        public static final int enable_service_text = 2131296561;
        public static final int half_hide_small_icon = 2131296628;
        public static final int hms_message_text = 2131296632;
        public static final int hms_progress_bar = 2131296633;
        public static final int hms_progress_text = 2131296634;
        public static final int icon = 2131296639;
        public static final int line1 = 2131296830;
        public static final int line3 = 2131296831;
        public static final int linear_buttons = 2131296834;
        public static final int linear_icons = 2131296835;
        public static final int login_notice_view = 2131296853;
        public static final int name = 2131296925;
        public static final int name_layout = 2131296926;
        public static final int name_textview = 2131296927;
        public static final int right_btn = 2131297042;
        public static final int size = 2131297094;
        public static final int size_layout = 2131297095;
        public static final int small_btn = 2131297099;
        public static final int small_icon = 2131297100;
        public static final int small_window_layout = 2131297101;
        public static final int smallicon = 2131297102;
        public static final int status_bar_latest_event_content = 2131297130;
        public static final int text = 2131297157;
        public static final int third_app_dl_progress_text = 2131297176;
        public static final int third_app_dl_progressbar = 2131297177;
        public static final int third_app_warn_text = 2131297178;
        public static final int title = 2131297181;
        public static final int top_notice_bg = 2131297202;
        public static final int top_notice_text = 2131297203;
        public static final int version = 2131297500;
        public static final int version_layout = 2131297501;
        public static final int version_textview = 2131297502;

        private id() {}
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131493028;
        public static final int hms_download_progress = 2131493109;
        public static final int hms_game_buoy_window_small = 2131493110;
        public static final int hms_game_top_async_login = 2131493111;
        public static final int hwpush_buttons_layout = 2131493113;
        public static final int hwpush_icons_layout = 2131493114;
        public static final int hwpush_layout2 = 2131493115;
        public static final int hwpush_layout4 = 2131493116;
        public static final int hwpush_layout7 = 2131493117;
        public static final int hwpush_layout8 = 2131493118;
        public static final int upsdk_app_dl_progress_dialog = 2131493298;
        public static final int upsdk_ota_update_view = 2131493299;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131886504;
        public static final int connect_server_fail_prompt_toast = 2131886530;
        public static final int getting_message_fail_prompt_toast = 2131886614;
        public static final int hms_abort = 2131886619;
        public static final int hms_abort_message = 2131886620;
        public static final int hms_bindfaildlg_message = 2131886621;
        public static final int hms_bindfaildlg_title = 2131886622;
        public static final int hms_cancel = 2131886623;
        public static final int hms_check_failure = 2131886624;
        public static final int hms_check_no_update = 2131886625;
        public static final int hms_checking = 2131886626;
        public static final int hms_confirm = 2131886627;
        public static final int hms_download_failure = 2131886628;
        public static final int hms_download_no_space = 2131886629;
        public static final int hms_download_retry = 2131886630;
        public static final int hms_downloading = 2131886631;
        public static final int hms_downloading_loading = 2131886632;
        public static final int hms_downloading_new = 2131886633;
        public static final int hms_game_auto_hide_notice = 2131886634;
        public static final int hms_game_floatwindow_click_fail_toast = 2131886635;
        public static final int hms_game_hide_guide_btn_cancel = 2131886636;
        public static final int hms_game_hide_guide_btn_confirm = 2131886637;
        public static final int hms_game_hide_guide_content_nosensor = 2131886638;
        public static final int hms_game_hide_guide_content_sensor = 2131886639;
        public static final int hms_game_hide_guide_noremind = 2131886640;
        public static final int hms_game_hide_guide_title = 2131886641;
        public static final int hms_game_login_notice = 2131886642;
        public static final int hms_gamebox_name = 2131886643;
        public static final int hms_install = 2131886644;
        public static final int hms_install_message = 2131886645;
        public static final int hms_is_spoof = 2131886646;
        public static final int hms_push_channel = 2131886647;
        public static final int hms_push_google = 2131886648;
        public static final int hms_push_vmall = 2131886649;
        public static final int hms_retry = 2131886650;
        public static final int hms_spoof_hints = 2131886651;
        public static final int hms_update = 2131886652;
        public static final int hms_update_continue = 2131886653;
        public static final int hms_update_message = 2131886654;
        public static final int hms_update_message_new = 2131886655;
        public static final int hms_update_nettype = 2131886656;
        public static final int hms_update_title = 2131886657;
        public static final int no_available_network_prompt_toast = 2131886737;
        public static final int push_cat_body = 2131886763;
        public static final int push_cat_head = 2131886764;
        public static final int third_app_dl_cancel_download_prompt_ex = 2131886900;
        public static final int third_app_dl_install_failed = 2131886901;
        public static final int third_app_dl_sure_cancel_download = 2131886902;
        public static final int upsdk_app_dl_installing = 2131886912;
        public static final int upsdk_app_download_info_new = 2131886913;
        public static final int upsdk_app_download_installing = 2131886914;
        public static final int upsdk_app_size = 2131886915;
        public static final int upsdk_app_version = 2131886916;
        public static final int upsdk_appstore_install = 2131886917;
        public static final int upsdk_cancel = 2131886918;
        public static final int upsdk_checking_update_prompt = 2131886919;
        public static final int upsdk_choice_update = 2131886920;
        public static final int upsdk_detail = 2131886921;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131886922;
        public static final int upsdk_install = 2131886923;
        public static final int upsdk_mobile_dld_warn = 2131886924;
        public static final int upsdk_no_available_network_prompt_toast = 2131886925;
        public static final int upsdk_ota_app_name = 2131886926;
        public static final int upsdk_ota_cancel = 2131886927;
        public static final int upsdk_ota_force_cancel_new = 2131886928;
        public static final int upsdk_ota_notify_updatebtn = 2131886929;
        public static final int upsdk_ota_title = 2131886930;
        public static final int upsdk_storage_utils = 2131886931;
        public static final int upsdk_store_url = 2131886932;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131886933;
        public static final int upsdk_third_app_dl_install_failed = 2131886934;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131886935;
        public static final int upsdk_update_check_no_new_version = 2131886936;
        public static final int upsdk_updating = 2131886937;

        private string() {}
    }

    public static final class style {
        public static final int Base_Translucent = 2131951855;
        public static final int upsdkDlDialog = 2131952443;

        private style() {}
    }

    public static final class raw {
        public static final int keep = 2131820545;

        private raw() {}
    }
}
