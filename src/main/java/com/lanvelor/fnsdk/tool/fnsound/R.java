package com.lanvelor.fnsdk.tool.fnsound;

public final class R {
    public static final class string {
        public static final int permission_dialog_explain_cancel_btn = 2131099764;
        public static final int permission_dialog_explain_confirm_btn = 2131099765;
        public static final int permission_dialog_explain_microphone_and_sdcard_permission = 2131099766;
        public static final int permission_dialog_explain_microphone_permission = 2131099767;
        public static final int permission_dialog_explain_sdcard_permission = 2131099768;
        public static final int permission_dialog_explain_title = 2131099769;

        public static final int permission_dialog_rational_cancel_btn = 2131099770;
        public static final int permission_dialog_rational_confirm_btn = 2131099771;
        public static final int permission_dialog_rational_microphone_and_sdcard_permission = 2131099772;
        public static final int permission_dialog_rational_microphone_permission = 2131099773;
        public static final int permission_dialog_rational_sdcard_permission = 2131099774;
        public static final int permission_dialog_rational_title = 2131099775;

    }

    public static final class xml {
        public static final int network_security_config = 2131165188;
    }

    public static final class layout {
        public static final int fnsdk_pop_webview_dialog = 2130968617;
        public static final int fnsdk_pop_webview_helper_include = 2130968618;
    }

    public static final class id {
        public static final int fnsdk_pop_webview = 2130903284;
        public static final int fnsdk_progressbar = 2130903285;
        public static final int fnsdk_webview_frame = 2130903286;
        public static final int fnsdk_webview_helper = 2130903287;
        public static final int fn_tv_amplitude = 2130903277;
        public static final int fn_tv_msg = 2130903278;
        public static final int fn_webview_btn_back = 2130903280;
        public static final int fn_webview_btn_close = 2130903281;
        public static final int fn_webview_btn_forward = 2130903282;
        public static final int fn_webview_btn_refresh = 2130903283;
        public static final int video_fullView = 2130903399;
    }

    public static final class drawable {
        public static final  int base_login_btn_refresh_red = 2130837589;



        public static final int exit_dlg_btn_close = 2130837606;
        public static final int fnsdk_pop_loading_circle = 2130837607;
        public static final int fnsdk_pop_loading_text = 2130837608;
        public static final int fnsdk_pop_webview_btn_back = 2130837609;
        public static final int fnsdk_pop_webview_btn_back_red = 2130837610;
        public static final int fnsdk_pop_webview_btn_back_selector = 2130837611;
        public static final int fnsdk_pop_webview_btn_back_white = 2130837612;
        public static final int fnsdk_pop_webview_btn_close_red = 2130837613;
        public static final int fnsdk_pop_webview_btn_close_selector = 2130837614;
        public static final int fnsdk_pop_webview_btn_close_white = 2130837615;
        public static final int fnsdk_pop_webview_btn_forward = 2130837616;
        public static final int fnsdk_pop_webview_btn_forward_red = 2130837617;
        public static final int fnsdk_pop_webview_btn_forward_selector = 2130837618;
        public static final int fnsdk_pop_webview_btn_forward_white = 2130837619;
        public static final int fnsdk_pop_webview_btn_refresh = 2130837620;
        public static final int fnsdk_pop_webview_btn_refresh_red = 2130837621;
        public static final int fnsdk_pop_webview_btn_refresh_selector = 2130837622;
        public static final int fnsdk_pop_webview_btn_refresh_white = 2130837623;
        public static final int fnsdk_pop_webview_progressbar = 2130837624;
    }

}
