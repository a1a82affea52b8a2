package com.gartanix.uvc;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int BLACK = 2131099648;
        public static int colorAccent = 2131099710;
        public static int colorPrimary = 2131099716;
        public static int colorPrimaryDark = 2131099717;
        public static int gray = 2131099774;
        public static int red = 2131100503;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_button_height = 2131165265;
        public static int activity_button_width = 2131165266;
        public static int activity_edittext_width = 2131165267;
        public static int activity_long_button_width = 2131165268;
        public static int activity_spinner_large_plus_width = 2131165269;
        public static int activity_spinner_large_width = 2131165270;
        public static int activity_spinner_width = 2131165271;
        public static int activity_textview_margin_left = 2131165272;
        public static int activity_textview_width = 2131165273;
        public static int bt_width = 2131165275;
        public static int horizontal_margin_half = 2131165399;
        public static int horizontal_vertical_margin = 2131165400;
        public static int info_text_size = 2131165405;
        public static int text_size = 2131166331;
        public static int vertical_margin = 2131166343;
        public static int view_height = 2131166346;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 2131231015;
        public static int ic_launcher_foreground = 2131231016;
    }

    public static final class id {
        private id() {
        }

        public static int brightness_button = 2131361922;
        public static int btn_back_light_compensation = 2131361936;
        public static int btn_bps0 = 2131361937;
        public static int btn_bps1 = 2131361938;
        public static int btn_bps2 = 2131361939;
        public static int btn_brightness = 2131361940;
        public static int btn_contrast = 2131361944;
        public static int btn_exposure = 2131361949;
        public static int btn_face = 2131361950;
        public static int btn_flip = 2131361951;
        public static int btn_focus = 2131361952;
        public static int btn_gain = 2131361953;
        public static int btn_gamma = 2131361954;
        public static int btn_get_sn = 2131361955;
        public static int btn_gop0 = 2131361956;
        public static int btn_gop1 = 2131361957;
        public static int btn_gop2 = 2131361958;
        public static int btn_hue = 2131361959;
        public static int btn_iris = 2131361961;
        public static int btn_key0 = 2131361962;
        public static int btn_key1 = 2131361963;
        public static int btn_key2 = 2131361964;
        public static int btn_led_0 = 2131361965;
        public static int btn_led_1 = 2131361966;
        public static int btn_led_2 = 2131361967;
        public static int btn_led_3 = 2131361968;
        public static int btn_led_close = 2131361969;
        public static int btn_mirror = 2131361970;
        public static int btn_pan = 2131361986;
        public static int btn_powerline_frequency_50 = 2131361988;
        public static int btn_powerline_frequency_60 = 2131361989;
        public static int btn_reset = 2131361993;
        public static int btn_roll = 2131361994;
        public static int btn_saturation = 2131361995;
        public static int btn_setting = 2131361998;
        public static int btn_sharpness = 2131361999;
        public static int btn_sound = 2131362003;
        public static int btn_start = 2131362004;
        public static int btn_stop = 2131362005;
        public static int btn_stop_test = 2131362006;
        public static int btn_stream_control = 2131362007;
        public static int btn_test = 2131362008;
        public static int btn_test_broadcast = 2131362009;
        public static int btn_test_record = 2131362010;
        public static int btn_tilt = 2131362011;
        public static int btn_white_balance = 2131362013;
        public static int btn_zoom = 2131362014;
        public static int et_bps0 = 2131362153;
        public static int et_bps1 = 2131362154;
        public static int et_bps2 = 2131362155;
        public static int et_gop0 = 2131362158;
        public static int et_gop1 = 2131362159;
        public static int et_gop2 = 2131362160;
        public static int ll_control0 = 2131362430;
        public static int ll_control1 = 2131362431;
        public static int ll_control2 = 2131362432;
        public static int ll_control_main = 2131362433;
        public static int ll_control_stream = 2131362434;
        public static int ll_info = 2131362435;
        public static int ll_mjpg0 = 2131362438;
        public static int ll_mjpg1 = 2131362439;
        public static int ll_mjpg2 = 2131362440;
        public static int ll_prview_control = 2131362442;
        public static int ll_save_buffer0 = 2131362443;
        public static int ll_save_buffer1 = 2131362444;
        public static int ll_save_buffer2 = 2131362445;
        public static int ll_set_decoder0 = 2131362446;
        public static int ll_set_decoder1 = 2131362447;
        public static int ll_set_decoder2 = 2131362448;
        public static int ll_setting = 2131362449;
        public static int ll_xu0 = 2131362450;
        public static int ll_xu1 = 2131362451;
        public static int ll_xu2 = 2131362452;
        public static int mTV = 2131362459;
        public static int rl_attribute = 2131362636;
        public static int rl_bk = 2131362637;
        public static int seekbar_setting = 2131362672;
        public static int spinner_dev = 2131362712;
        public static int spinner_format = 2131362718;
        public static int spinner_format1 = 2131362719;
        public static int spinner_format2 = 2131362720;
        public static int spinner_fps = 2131362721;
        public static int spinner_fps1 = 2131362722;
        public static int spinner_fps2 = 2131362723;
        public static int spinner_mjpg_level0 = 2131362726;
        public static int spinner_mjpg_level1 = 2131362727;
        public static int spinner_mjpg_level2 = 2131362728;
        public static int spinner_resolution = 2131362730;
        public static int spinner_resolution1 = 2131362731;
        public static int spinner_resolution2 = 2131362732;
        public static int spinner_stream = 2131362735;
        public static int surface_view = 2131362769;
        public static int surface_view1 = 2131362770;
        public static int surface_view2 = 2131362771;
        public static int sw_auto = 2131362772;
        public static int switch_save_buffer0 = 2131362783;
        public static int switch_save_buffer1 = 2131362784;
        public static int switch_save_buffer2 = 2131362785;
        public static int switch_set_decoder0 = 2131362786;
        public static int switch_set_decoder1 = 2131362787;
        public static int switch_set_decoder2 = 2131362788;
        public static int tv_cpu = 2131362883;
        public static int tv_info0 = 2131362887;
        public static int tv_info1 = 2131362888;
        public static int tv_info2 = 2131362889;
        public static int tv_test = 2131362896;
        public static int tv_times = 2131362897;
        public static int tv_version = 2131362898;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131558429;
        public static int select_item = 2131558663;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131689477;
        public static int ic_launcher_round = 2131689478;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131886190;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131951628;
    }
}
