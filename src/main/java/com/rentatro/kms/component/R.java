package com.rentatro.kms.component;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099680;
        public static int co_transport = 2131099697;
        public static int purple_200 = 2131099855;
        public static int purple_500 = 2131099856;
        public static int purple_700 = 2131099857;
        public static int teal_200 = 2131099871;
        public static int teal_700 = 2131099872;
        public static int white = 2131099906;

        private color() {
        }
    }

    public static final class drawable {
        public static int component_btn_close = 2131230831;
        public static int component_btn_reload = 2131230832;
        public static int node_modules_kmsappmanager_img_bg = 2131230965;
        public static int node_modules_kmsappmanager_img_btn = 2131230966;
        public static int node_modules_kmsauth_img_agree = 2131230967;
        public static int node_modules_kmsauth_img_arrow_down = 2131230968;
        public static int node_modules_kmsauth_img_arrow_up = 2131230969;
        public static int node_modules_kmsauth_img_back = 2131230970;
        public static int node_modules_kmsauth_img_bg = 2131230971;
        public static int node_modules_kmsauth_img_bg1 = 2131230972;
        public static int node_modules_kmsauth_img_bg2 = 2131230973;
        public static int node_modules_kmsauth_img_bg3 = 2131230974;
        public static int node_modules_kmsauth_img_bg4 = 2131230975;
        public static int node_modules_kmsauth_img_bg5 = 2131230976;
        public static int node_modules_kmsauth_img_bg6 = 2131230977;
        public static int node_modules_kmsauth_img_bg_2 = 2131230978;
        public static int node_modules_kmsauth_img_btn_accept = 2131230979;
        public static int node_modules_kmsauth_img_btn_account = 2131230980;
        public static int node_modules_kmsauth_img_btn_add = 2131230981;
        public static int node_modules_kmsauth_img_btn_apple = 2131230982;
        public static int node_modules_kmsauth_img_btn_blue = 2131230983;
        public static int node_modules_kmsauth_img_btn_blue_long = 2131230984;
        public static int node_modules_kmsauth_img_btn_confirm = 2131230985;
        public static int node_modules_kmsauth_img_btn_delete = 2131230986;
        public static int node_modules_kmsauth_img_btn_green = 2131230987;
        public static int node_modules_kmsauth_img_btn_guest = 2131230988;
        public static int node_modules_kmsauth_img_btn_login = 2131230989;
        public static int node_modules_kmsauth_img_btn_notrealname = 2131230990;
        public static int node_modules_kmsauth_img_btn_otherlogin = 2131230991;
        public static int node_modules_kmsauth_img_btn_quicklogin = 2131230992;
        public static int node_modules_kmsauth_img_btn_realname = 2131230993;
        public static int node_modules_kmsauth_img_btn_refuse = 2131230994;
        public static int node_modules_kmsauth_img_btn_wechat = 2131230995;
        public static int node_modules_kmsauth_img_btn_wxlogin = 2131230996;
        public static int node_modules_kmsauth_img_btn_yellow = 2131230997;
        public static int node_modules_kmsauth_img_btn_yellow_long = 2131230998;
        public static int node_modules_kmsauth_img_close = 2131230999;
        public static int node_modules_kmsauth_img_delete_account_btn = 2131231000;
        public static int node_modules_kmsauth_img_green_text = 2131231001;
        public static int node_modules_kmsauth_img_login_btn = 2131231002;
        public static int node_modules_kmsauth_img_logo = 2131231003;
        public static int node_modules_kmsauth_img_next = 2131231004;
        public static int node_modules_kmsauth_img_next_bg = 2131231005;
        public static int node_modules_kmsauth_img_ok_btn = 2131231006;
        public static int node_modules_kmsauth_img_qq_btn = 2131231007;
        public static int node_modules_kmsauth_img_radiobutton = 2131231008;
        public static int node_modules_kmsauth_img_refuse = 2131231009;
        public static int node_modules_kmsauth_img_text_account_login = 2131231010;
        public static int node_modules_kmsauth_img_text_blue_other_login = 2131231011;
        public static int node_modules_kmsauth_img_text_blue_sure = 2131231012;
        public static int node_modules_kmsauth_img_text_cancel = 2131231013;
        public static int node_modules_kmsauth_img_text_continue_login = 2131231014;
        public static int node_modules_kmsauth_img_text_continue_real_name = 2131231015;
        public static int node_modules_kmsauth_img_text_exit_real_name = 2131231016;
        public static int node_modules_kmsauth_img_text_id = 2131231017;
        public static int node_modules_kmsauth_img_text_input_bg = 2131231018;
        public static int node_modules_kmsauth_img_text_input_bg1 = 2131231019;
        public static int node_modules_kmsauth_img_text_login = 2131231020;
        public static int node_modules_kmsauth_img_text_other_login = 2131231021;
        public static int node_modules_kmsauth_img_text_quick_login = 2131231022;
        public static int node_modules_kmsauth_img_text_quick_start = 2131231023;
        public static int node_modules_kmsauth_img_text_real_name = 2131231024;
        public static int node_modules_kmsauth_img_text_real_name_no = 2131231025;
        public static int node_modules_kmsauth_img_text_real_name_ok = 2131231026;
        public static int node_modules_kmsauth_img_text_sure = 2131231027;
        public static int node_modules_kmsauth_img_text_tip = 2131231028;
        public static int node_modules_kmsauth_img_text_title_check = 2131231029;
        public static int node_modules_kmsauth_img_text_title_remind = 2131231030;
        public static int node_modules_kmsauth_img_text_title_tip = 2131231031;
        public static int node_modules_kmsauth_img_text_try_play = 2131231032;
        public static int node_modules_kmsauth_img_tip_border = 2131231033;
        public static int node_modules_kmsauth_img_title_bg = 2131231034;
        public static int node_modules_kmsauth_img_title_tag = 2131231035;
        public static int node_modules_kmsauth_img_title_text = 2131231036;
        public static int node_modules_kmsauth_img_wechat_btn = 2131231037;
        public static int node_modules_kmscore_img_bg = 2131231038;
        public static int node_modules_kmscore_img_loading = 2131231039;
        public static int node_modules_kmscore_img_negative_btn = 2131231040;
        public static int node_modules_kmscore_img_positive_btn = 2131231041;
        public static int node_modules_kmsiap_img_pay_bg = 2131231042;
        public static int node_modules_kmsiap_img_pay_btn_2 = 2131231043;
        public static int node_modules_kmsiap_img_pay_btn_alipay = 2131231044;
        public static int node_modules_kmsiap_img_pay_btn_bg = 2131231045;
        public static int node_modules_kmsiap_img_pay_btn_facebook = 2131231046;
        public static int node_modules_kmsiap_img_pay_btn_google = 2131231047;
        public static int node_modules_kmsiap_img_pay_btn_paypal = 2131231048;
        public static int node_modules_kmsiap_img_pay_btn_select = 2131231049;
        public static int node_modules_kmsiap_img_pay_btn_wechat = 2131231050;
        public static int node_modules_kmsiap_img_pay_btn_yellow = 2131231051;
        public static int node_modules_kmsiap_img_pay_check = 2131231052;
        public static int node_modules_kmsiap_img_pay_checkbox = 2131231053;
        public static int node_modules_kmsiap_img_pay_close = 2131231054;
        public static int node_modules_kmsiap_img_pay_text_pay = 2131231055;
        public static int node_modules_kmsiap_img_pay_text_title = 2131231056;
        public static int node_modules_kmsuser_img_avatar_h1 = 2131231057;
        public static int node_modules_kmsuser_img_avatar_h10 = 2131231058;
        public static int node_modules_kmsuser_img_avatar_h11 = 2131231059;
        public static int node_modules_kmsuser_img_avatar_h12 = 2131231060;
        public static int node_modules_kmsuser_img_avatar_h13 = 2131231061;
        public static int node_modules_kmsuser_img_avatar_h14 = 2131231062;
        public static int node_modules_kmsuser_img_avatar_h15 = 2131231063;
        public static int node_modules_kmsuser_img_avatar_h16 = 2131231064;
        public static int node_modules_kmsuser_img_avatar_h17 = 2131231065;
        public static int node_modules_kmsuser_img_avatar_h18 = 2131231066;
        public static int node_modules_kmsuser_img_avatar_h19 = 2131231067;
        public static int node_modules_kmsuser_img_avatar_h2 = 2131231068;
        public static int node_modules_kmsuser_img_avatar_h20 = 2131231069;
        public static int node_modules_kmsuser_img_avatar_h21 = 2131231070;
        public static int node_modules_kmsuser_img_avatar_h22 = 2131231071;
        public static int node_modules_kmsuser_img_avatar_h23 = 2131231072;
        public static int node_modules_kmsuser_img_avatar_h24 = 2131231073;
        public static int node_modules_kmsuser_img_avatar_h25 = 2131231074;
        public static int node_modules_kmsuser_img_avatar_h26 = 2131231075;
        public static int node_modules_kmsuser_img_avatar_h27 = 2131231076;
        public static int node_modules_kmsuser_img_avatar_h28 = 2131231077;
        public static int node_modules_kmsuser_img_avatar_h29 = 2131231078;
        public static int node_modules_kmsuser_img_avatar_h3 = 2131231079;
        public static int node_modules_kmsuser_img_avatar_h30 = 2131231080;
        public static int node_modules_kmsuser_img_avatar_h31 = 2131231081;
        public static int node_modules_kmsuser_img_avatar_h32 = 2131231082;
        public static int node_modules_kmsuser_img_avatar_h33 = 2131231083;
        public static int node_modules_kmsuser_img_avatar_h34 = 2131231084;
        public static int node_modules_kmsuser_img_avatar_h35 = 2131231085;
        public static int node_modules_kmsuser_img_avatar_h36 = 2131231086;
        public static int node_modules_kmsuser_img_avatar_h37 = 2131231087;
        public static int node_modules_kmsuser_img_avatar_h38 = 2131231088;
        public static int node_modules_kmsuser_img_avatar_h39 = 2131231089;
        public static int node_modules_kmsuser_img_avatar_h4 = 2131231090;
        public static int node_modules_kmsuser_img_avatar_h40 = 2131231091;
        public static int node_modules_kmsuser_img_avatar_h41 = 2131231092;
        public static int node_modules_kmsuser_img_avatar_h42 = 2131231093;
        public static int node_modules_kmsuser_img_avatar_h43 = 2131231094;
        public static int node_modules_kmsuser_img_avatar_h44 = 2131231095;
        public static int node_modules_kmsuser_img_avatar_h45 = 2131231096;
        public static int node_modules_kmsuser_img_avatar_h46 = 2131231097;
        public static int node_modules_kmsuser_img_avatar_h47 = 2131231098;
        public static int node_modules_kmsuser_img_avatar_h48 = 2131231099;
        public static int node_modules_kmsuser_img_avatar_h49 = 2131231100;
        public static int node_modules_kmsuser_img_avatar_h5 = 2131231101;
        public static int node_modules_kmsuser_img_avatar_h50 = 2131231102;
        public static int node_modules_kmsuser_img_avatar_h51 = 2131231103;
        public static int node_modules_kmsuser_img_avatar_h52 = 2131231104;
        public static int node_modules_kmsuser_img_avatar_h53 = 2131231105;
        public static int node_modules_kmsuser_img_avatar_h54 = 2131231106;
        public static int node_modules_kmsuser_img_avatar_h55 = 2131231107;
        public static int node_modules_kmsuser_img_avatar_h56 = 2131231108;
        public static int node_modules_kmsuser_img_avatar_h6 = 2131231109;
        public static int node_modules_kmsuser_img_avatar_h7 = 2131231110;
        public static int node_modules_kmsuser_img_avatar_h8 = 2131231111;
        public static int node_modules_kmsuser_img_avatar_h9 = 2131231112;
        public static int node_modules_kmsuser_img_user_back = 2131231113;
        public static int node_modules_kmsuser_img_user_bindbutton = 2131231114;
        public static int node_modules_kmsuser_img_user_childrenprivacypolicy = 2131231115;
        public static int node_modules_kmsuser_img_user_close = 2131231116;
        public static int node_modules_kmsuser_img_user_exit = 2131231117;
        public static int node_modules_kmsuser_img_user_iconbutton = 2131231118;
        public static int node_modules_kmsuser_img_user_iconphone = 2131231119;
        public static int node_modules_kmsuser_img_user_iconyzm = 2131231120;
        public static int node_modules_kmsuser_img_user_idcard = 2131231121;
        public static int node_modules_kmsuser_img_user_imgtick = 2131231122;
        public static int node_modules_kmsuser_img_user_line = 2131231123;
        public static int node_modules_kmsuser_img_user_moreinfo = 2131231124;
        public static int node_modules_kmsuser_img_user_norecharge = 2131231125;
        public static int node_modules_kmsuser_img_user_oval = 2131231126;
        public static int node_modules_kmsuser_img_user_parentscare = 2131231127;
        public static int node_modules_kmsuser_img_user_privacypolicy = 2131231128;
        public static int node_modules_kmsuser_img_user_protocol = 2131231129;
        public static int node_modules_kmsuser_img_user_recommendation = 2131231130;
        public static int node_modules_kmsuser_img_user_record = 2131231131;
        public static int node_modules_kmsuser_img_user_rule1 = 2131231132;
        public static int node_modules_kmsuser_img_user_rule2 = 2131231133;
        public static int node_modules_kmsuser_img_user_rule3 = 2131231134;
        public static int node_modules_kmsuser_img_user_service = 2131231135;
        public static int node_modules_kmsuser_img_user_useragreement = 2131231136;
        public static int node_modules_reactnavigationstack_lib_module_vendor_views_assets_backicon = 2131231137;
        public static int node_modules_reactnavigationstack_lib_module_vendor_views_assets_backiconmask = 2131231138;
        public static int src_img_login_arrow_down = 2131231170;
        public static int src_img_login_arrow_up = 2131231171;
        public static int src_img_login_back = 2131231172;
        public static int src_img_login_bg = 2131231173;
        public static int src_img_login_bg_2 = 2131231174;
        public static int src_img_login_btn_account = 2131231175;
        public static int src_img_login_btn_add = 2131231176;
        public static int src_img_login_btn_delete = 2131231177;
        public static int src_img_login_close = 2131231178;
        public static int src_img_login_delete_account_btn = 2131231179;
        public static int src_img_login_loading = 2131231180;
        public static int src_img_login_login_btn = 2131231181;
        public static int src_img_login_logo = 2131231182;
        public static int src_img_login_ok_btn = 2131231183;
        public static int src_img_login_qq_btn = 2131231184;
        public static int src_img_login_radiobutton = 2131231185;
        public static int src_img_login_tip_border = 2131231186;
        public static int src_img_login_wechat_btn = 2131231187;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_frame = 2131296345;
        public static int img_close = 2131296459;
        public static int img_close_portrait = 2131296460;
        public static int img_reload = 2131296463;
        public static int img_reload_portrait = 2131296464;
        public static int webview_frame = 2131296732;
        public static int webview_frame_landscape = 2131296733;
        public static int webview_landscape = 2131296734;
        public static int webview_portrait = 2131296735;

        private id() {
        }
    }

    public static final class layout {
        public static int webview_landscape = 2131492999;
        public static int webview_portrait = 2131493000;

        private layout() {
        }
    }

    public static final class raw {
        public static int node_modules_characterentitieshtml4_index = 2131689472;
        public static int node_modules_characterentitieslegacy_index = 2131689473;
        public static int node_modules_csscolorkeywords_colors = 2131689474;
        public static int node_modules_domserializer_node_modules_entities_lib_maps_decode = 2131689475;
        public static int node_modules_domserializer_node_modules_entities_lib_maps_entities = 2131689476;
        public static int node_modules_domserializer_node_modules_entities_lib_maps_legacy = 2131689477;
        public static int node_modules_domserializer_node_modules_entities_lib_maps_xml = 2131689478;
        public static int node_modules_kmscore_config_loginconfig = 2131689479;
        public static int node_modules_reactnativecodepush_package = 2131689480;
        public static int node_modules_stringifyentities_lib_constant_dangerous = 2131689481;
        public static int src_bundleinfo = 2131689482;
        public static int src_config_loginconfig = 2131689483;

        private raw() {
        }
    }

    public static final class style {
        public static int Web = 2131821082;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131951619;

        private xml() {
        }
    }
}
