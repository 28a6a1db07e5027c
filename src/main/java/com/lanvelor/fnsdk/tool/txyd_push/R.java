package com.lanvelor.fnsdk.tool.txyd_push;

public final class R {
    public static final class attr {
    }

    public static final class drawable {
        public static final int fnsdk_demo_app_icon = 2130837504;
    }

    public static final class id {
        public static final int btn_yyb_free_pwd_login = 2130903077;
        public static final int btn_yyb_login_with_qq = 2130903078;
        public static final int btn_yyb_login_with_weixin = 2130903079;
        public static final int btn_yyb_query_myInfo = 2130903080;
        public static final int btn_yyb_show_notice = 2130903081;

        public static final int fn_btn_360_antiaddiction = 2130903140;
        public static final int fn_btn_360_realname = 2130903141;
        public static final int fn_btn_360_share = 2130903142;
        public static final int fn_btn_add_param = 2130903143;
        public static final int fn_btn_bbs = 2130903144;
        public static final int fn_btn_bdgame_queryLoginUserAuthenticateState = 2130903145;
        public static final int fn_btn_changwan_nearbyUser = 2130903146;
        public static final int fn_btn_djcheck = 2130903150;
        public static final int fn_btn_djcheckloop = 2130903151;
        public static final int fn_btn_djconfig = 2130903152;
        public static final int fn_btn_djconfirm = 2130903153;
        public static final int fn_btn_djgetorder = 2130903154;
        public static final int fn_btn_djpay = 2130903155;
        public static final int fn_btn_djsetlistener = 2130903156;
        public static final int fn_btn_exit = 2130903158;
        public static final int fn_btn_game_center = 2130903159;
        public static final int fn_btn_gfan_loginGuest = 2130903160;
        public static final int fn_btn_gfan_modifyUser = 2130903161;

        public static final int fn_btn_hide_float = 2130903163;
        public static final int fn_btn_invoke = 2130903164;

        public static final int fn_btn_log_create_role = 2130903165;
        public static final int fn_btn_log_custom_event = 2130903166;
        public static final int fn_btn_log_enter_game = 2130903167;
        public static final int fn_btn_log_finish_login = 2130903168;
        public static final int fn_btn_log_role_level = 2130903169;
        public static final int fn_btn_log_select_server = 2130903170;
        public static final int fn_btn_log_test = 2130903171;
        public static final int fn_btn_login = 2130903172;
        public static final int fn_btn_login_tencent = 2130903173;
        public static final int fn_btn_login_wechat = 2130903174;
        public static final int fn_btn_login_weibo = 2130903175;
        public static final int fn_btn_logout = 2130903176;
        public static final int fn_btn_logout_tencent = 2130903177;
        public static final int fn_btn_logout_wechat = 2130903178;
        public static final int fn_btn_logout_weibo = 2130903179;
        public static final int fn_btn_momo_feed = 2130903180;
        public static final int fn_btn_momo_feedshare = 2130903181;
        public static final int fn_btn_momo_friend_list = 2130903182;
        public static final int fn_btn_momo_friendshare = 2130903183;
        public static final int fn_btn_momo_hide_user_center_logo = 2130903184;
        public static final int fn_btn_momo_share = 2130903185;
        public static final int fn_btn_momo_show_user_center = 2130903186;
        public static final int fn_btn_momo_show_user_center_logo = 2130903187;
        public static final int fn_btn_momo_userInfo_other = 2130903188;
        public static final int fn_btn_momo_userInfo_personal = 2130903189;
        public static final int fn_btn_pay = 2130903190;
        public static final int fn_btn_share = 2130903192;

        public static final int fn_btn_show_float = 2130903201;
        public static final int fn_btn_showInsert = 2130903198;
        public static final int fn_btn_showMedia = 2130903199;

        public static final int fn_btn_share_image_path = 2130903193;
        public static final int fn_btn_share_image_path_with_text = 2130903194;
        public static final int fn_btn_share_image_url = 2130903195;
        public static final int fn_btn_share_link = 2130903196;
        public static final int fn_btn_share_text = 2130903197;

        public static final int fn_btn_special = 2130903206;
        public static final int fn_btn_switch = 2130903207;
        public static final int fn_btn_tengxun_wxlogin = 2130903208;
        public static final int fn_btn_test_djpay = 2130903209;
        public static final int fn_btn_uc_show_vip = 2130903212;
        public static final int fn_btn_update = 2130903213;
        public static final int fn_btn_user_center = 2130903215;
        public static final int fn_btn_yyb_share = 2130903216;
        public static final int fn_btn_yyb_share_with_photo = 2130903217;

        public static final int fn_cb_openPayconfig = 2130903218;
        public static final int fn_cb_open_log_config = 2130903219;
        public static final int fn_content_layout = 2130903220;
        public static final int fn_edit_coinName = 2130903222;
        public static final int fn_edit_ext = 2130903223;
        public static final int fn_edit_money = 2130903224;
        public static final int fn_edit_productCount = 2130903225;
        public static final int fn_edit_productDesc = 2130903226;
        public static final int fn_edit_productId = 2130903227;
        public static final int fn_edit_productName = 2130903228;
        public static final int fn_edit_rate = 2130903229;
        public static final int fn_edit_roleId = 2130903230;
        public static final int fn_edit_roleLevel = 2130903231;
        public static final int fn_edit_roleName = 2130903232;
        public static final int fn_edit_serverId = 2130903233;
        public static final int fn_edt_event = 2130903234;
        public static final int fn_edt_event_name = 2130903235;
        public static final int fn_edt_event_value = 2130903236;
        public static final int fn_edt_func = 2130903237;
        public static final int fn_edt_role_id = 2130903239;
        public static final int fn_edt_role_level = 2130903240;
        public static final int fn_edt_role_name = 2130903241;
        public static final int fn_edt_server_id = 2130903242;
        public static final int fn_edt_server_name = 2130903243;
        public static final int fn_edt_user_name = 2130903244;
        public static final int fn_et_check_time = 2130903245;
        public static final int fn_et_order = 2130903246;
        public static final int fn_et_pay_price = 2130903247;
        public static final int fn_et_status = 2130903248;

        public static final int fn_log_view = 2130903255;
        public static final int fn_payView = 2130903263;
        public static final int fn_share_btn_image_path = 2130903264;
        public static final int fn_share_btn_thumb_path = 2130903265;
        public static final int fn_share_edt_desc = 2130903266;
        public static final int fn_share_edt_image_path = 2130903267;
        public static final int fn_share_edt_image_url = 2130903268;
        public static final int fn_share_edt_link = 2130903269;
        public static final int fn_share_edt_thumb_path = 2130903270;
        public static final int fn_share_edt_title = 2130903271;
        public static final int fn_sp_order_selector = 2130903272;
        public static final int fn_test_special_api_frame = 2130903273;

        public static final int fn_tv_msg = 2130903278;
        public static final int fn_tv_msg_bottom = 2130903279;


        public static final int root = 2130903330;

        public static final int checkbox_use_newupdate = 2130903090;
        public static final int checkbox_foucs_use_normal_update = 2130903089;


    }

    public static final class layout {
        public static final int fnsdk_demo_activity_main = 2130903040;
        public static final int fnsdk_demo_pay = 2130903042;
        public static final int fnsdk_demo_test_djpay = 2130903043;
        public static final int fnsdk_demo_test_share = 2130903044;
        public static final int fnsdk_demo_test_special_api = 2130903045;
        public static final int fnsdk_demo_log = 2130903041;



    }

    public static final class string {
        public static final int fnsdk_demo_app_name = 2131099726;
        public static final int hours_ago = 2131099727;
        public static final int just_now = 2131099728;
        public static final int minutes_ago = 2131099763;
    }
}
