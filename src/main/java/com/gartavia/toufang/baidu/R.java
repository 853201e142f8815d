package com.gartavia.toufang.baidu;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int juhe_agefit_know = 2131230802;
        public static final int juhe_appsecret_error = 2131230803;
        public static final int juhe_bt_update = 2131230804;
        public static final int juhe_check_splash = 2131230805;
        public static final int juhe_china_dianxin = 2131230806;
        public static final int juhe_china_liantong = 2131230807;
        public static final int juhe_china_yidong = 2131230808;
        public static final int juhe_fcm_msg1 = 2131230809;
        public static final int juhe_fcm_msg2 = 2131230810;
        public static final int juhe_fcm_str1 = 2131230811;
        public static final int juhe_fcm_str2 = 2131230812;
        public static final int juhe_fcm_str3 = 2131230813;
        public static final int juhe_fcm_str4 = 2131230814;
        public static final int juhe_fcm_str5 = 2131230815;
        public static final int juhe_fcm_str6 = 2131230816;
        public static final int juhe_fcm_str7 = 2131230817;
        public static final int juhe_install_alipay = 2131230818;
        public static final int juhe_install_now = 2131230819;
        public static final int juhe_install_weixin = 2131230820;
        public static final int juhe_net_confirm = 2131230821;
        public static final int juhe_net_msg = 2131230822;
        public static final int juhe_net_title = 2131230823;
        public static final int juhe_network_weak = 2131230824;
        public static final int juhe_pay_fail = 2131230825;
        public static final int juhe_pay_success = 2131230826;
        public static final int juhe_privacy_agree = 2131230827;
        public static final int juhe_privacy_agree_text = 2131230828;
        public static final int juhe_privacy_cancel = 2131230829;
        public static final int juhe_privacy_confirm_again = 2131230830;
        public static final int juhe_privacy_fanhui = 2131230831;
        public static final int juhe_privacy_goto_setting = 2131230832;
        public static final int juhe_privacy_not_agree_warning = 2131230833;
        public static final int juhe_privacy_quit = 2131230834;
        public static final int juhe_privacy_str_yhxy = 2131230835;
        public static final int juhe_privacy_str_yszc = 2131230836;
        public static final int juhe_privacy_tishi = 2131230837;
        public static final int juhe_privacy_title = 2131230838;
        public static final int juhe_privacy_warn = 2131230839;
        public static final int juhe_privacy_warn_msg = 2131230840;
        public static final int juhe_recharge_name = 2131230841;
        public static final int juhe_str_cancel = 2131230842;
        public static final int juhe_str_confirm = 2131230843;
        public static final int juhe_str_warning = 2131230844;
        public static final int juhe_warning_nopemission = 2131230845;
        public static final int juhe_warning_tip1 = 2131230846;

        private string() {
        }
    }

    public static final class color {
        public static final int juhe_color_other = 2130837513;

        private color() {
        }
    }

    public static final class drawable {
        public static final int juhe_bg = 2130968621;
        public static final int juhe_bt_agree = 2130968622;
        public static final int juhe_bt_not_agree = 2130968623;
        public static final int juhe_close = 2130968624;
        public static final int juhe_close_1 = 2130968625;
        public static final int juhe_shape_corner = 2130968626;
        public static final int juhe_shape_corner_down = 2130968627;
        public static final int juhe_shape_corner_down_left = 2130968628;
        public static final int juhe_shape_corner_down_right = 2130968629;
        public static final int juhe_shape_corner_up = 2130968630;
        public static final int juhe_update_close = 2130968631;
        public static final int juhe_update_submit = 2130968632;
        public static final int juhe_webtitle = 2130968633;

        private drawable() {
        }
    }

    public static final class id {
        public static final int juhe_age_fit_close = 2131034314;
        public static final int juhe_age_fit_webview = 2131034315;
        public static final int juhe_age_tips_iv = 2131034316;
        public static final int juhe_dialog_content = 2131034317;
        public static final int juhe_dialog_message = 2131034318;
        public static final int juhe_dialog_negative_tv = 2131034319;
        public static final int juhe_dialog_positive_tv = 2131034320;
        public static final int juhe_dialog_title = 2131034321;
        public static final int juhe_notice_close = 2131034322;
        public static final int juhe_notice_content = 2131034323;
        public static final int juhe_notice_scroll = 2131034324;
        public static final int juhe_notice_title = 2131034325;
        public static final int juhe_privacy_agree_bt = 2131034326;
        public static final int juhe_privacy_cancel_bt = 2131034327;
        public static final int juhe_privacy_content = 2131034328;
        public static final int juhe_privacy_scrollview = 2131034329;
        public static final int juhe_privacy_title = 2131034330;
        public static final int juhe_splash_imageview = 2131034331;
        public static final int juhe_update_bt_close = 2131034333;
        public static final int juhe_update_content = 2131034334;
        public static final int juhe_update_scroll = 2131034335;
        public static final int juhe_update_submit_bt = 2131034336;
        public static final int juhe_update_title = 2131034337;
        public static final int juhe_web_dialog_bt_close = 2131034338;
        public static final int juhe_web_dialog_rl = 2131034339;
        public static final int juhe_web_dialog_title = 2131034340;
        public static final int juhe_web_dialog_title_rl = 2131034341;
        public static final int juhe_web_dialog_webview = 2131034342;
        public static final int juhe_webview = 2131034343;
        public static final int juhe_webview_bt_close = 2131034344;
        public static final int juhe_webview_title = 2131034345;

        private id() {
        }
    }

    public static final class attr {
        public static final int juhe_alpha = 2130771970;
        public static final int juhe_centered = 2130771971;
        public static final int juhe_color = 2130771972;
        public static final int juhe_framerate = 2130771973;
        public static final int juhe_rippleDuration = 2130771974;
        public static final int juhe_zoomDuration = 2130771975;

        private attr() {
        }
    }

    public static final class style {
        public static final int JuHe_Activity_Dialog = 2131296263;
        public static final int JuHe_AgeTips_Dialog = 2131296264;
        public static final int JuHe_Dialog = 2131296265;

        private style() {
        }
    }

    public static final class layout {
        public static final int juhe_age_tips_dialog = 2131099677;
        public static final int juhe_age_tips_view = 2131099678;
        public static final int juhe_dialog = 2131099679;
        public static final int juhe_privacy = 2131099680;
        public static final int juhe_shownotice = 2131099681;
        public static final int juhe_splash = 2131099682;
        public static final int juhe_update = 2131099684;
        public static final int juhe_web_dialog = 2131099685;
        public static final int juhe_webview = 2131099686;

        private layout() {
        }
    }
}
