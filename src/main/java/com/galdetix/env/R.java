package com.galdetix.env;

public final class R {
    private R() {
    }

    public static final class attr {
        /**
         * 返回图片 资源id
         */
        public static final int envSwitcherBackArrowImage = 0x7f03007b;
        /**
         * 标题背景颜色
         */
        public static final int envSwitcherTitleBackgroundColor = 0x7f03007c;
        /**
         * 标题颜色
         */
        public static final int envSwitcherTitleColor = 0x7f03007d;

        private attr() {
        }
    }

    public static final class color {
        public static final int color_151515 = 0x7f050048;
        public static final int color_324456 = 0x7f05004a;
        public static final int color_333333 = 0x7f05004b;
        public static final int color_505050 = 0x7f05004d;
        public static final int color_666666 = 0x7f05004f;
        public static final int color_7ae5e5e5 = 0x7f050050;
        public static final int color_999999 = 0x7f050054;
        public static final int color_e5e5e5 = 0x7f050060;
        public static final int color_efefef = 0x7f050061;
        public static final int divide_light = 0x7f05006c;
        public static final int divider_background = 0x7f05006d;
        public static final int env_title_background = 0x7f05006e;
        public static final int holo_blue_dark = 0x7f050087;
        public static final int holo_blue_light = 0x7f050088;
        public static final int holo_red_light = 0x7f050089;
        public static final int kit_close_color = 0x7f05008a;
        public static final int panel_title_color = 0x7f0500a1;
        public static final int setting_desc_color = 0x7f0500b2;
        public static final int setting_item_press = 0x7f0500b3;
        public static final int setting_title_color = 0x7f0500b4;
        public static final int white = 0x7f05010d;

        private color() {
        }
    }

    public static final class dimen {
        public static final int btn_height = 0x7f060056;
        public static final int common_margin_bottom = 0x7f060057;
        /**
         * 普通常用边距
         */
        public static final int common_margin_top = 0x7f060058;
        public static final int custom_select_title_text_size = 0x7f060060;
        public static final int dialog_width = 0x7f060061;
        public static final int divider_height = 0x7f06006a;
        public static final int dp1 = 0x7f06006b;
        public static final int dp11 = 0x7f06006c;
        public static final int dp15 = 0x7f06006d;
        public static final int dp5 = 0x7f06006e;
        public static final int dp50 = 0x7f06006f;
        public static final int ent_settings_value_text_size = 0x7f060070;
        public static final int env_setting_title_height = 0x7f060071;
        public static final int env_setting_title_size = 0x7f060072;
        public static final int env_settings_title_text_size = 0x7f060073;
        public static final int one_key_text_size = 0x7f06009c;
        public static final int reboot_btn_text_size = 0x7f06009f;
        public static final int select_title_text_size = 0x7f0600a1;
        public static final int setting_left_margin = 0x7f0600a2;
        public static final int setting_right_margin = 0x7f0600a3;
        public static final int setting_title_height = 0x7f0600a4;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int back = 0x7f070063;
        public static final int back_arrow = 0x7f070064;
        public static final int back_arrow_press = 0x7f070065;
        public static final int edit_background = 0x7f07007c;
        public static final int menu_array = 0x7f070158;
        public static final int setting_item_selector = 0x7f070180;

        private drawable() {
        }
    }

    public static final class id {
        public static final int activity_container = 0x7f080023;
        /**
         * 保存
         */
        public static final int btn_save = 0x7f080050;
        public static final int cb_select = 0x7f080055;
        public static final int edt_custom = 0x7f080075;
        public static final int iv_env_settings_array = 0x7f0800f8;
        public static final int iv_env_setting_back = 0x7f0800f7;
        public static final int rl_morning_and_evening_remind = 0x7f080246;
        /**
         * 标题
         */
        public static final int rl_env_setting_title = 0x7f080245;
        public static final int rv_env_container = 0x7f080248;
        public static final int rv_env_container_dialog = 0x7f080249;
        public static final int tv_one_key = 0x7f08031c;
        public static final int tv_reboot = 0x7f08031e;
        public static final int tv_select_title = 0x7f08031f;
        /**
         * 环境信息标题
         */
        public static final int tv_env_settings_title = 0x7f080315;
        /**
         * 环境设置当前值
         */
        public static final int tv_env_settings_value = 0x7f080316;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_fragment_container = 0x7f0a0021;
        public static final int layout_dialog_custom_selecter = 0x7f0a00b0;
        public static final int layout_dialog_selecter = 0x7f0a00b1;
        public static final int layout_env_dialog_fragment = 0x7f0a00b2;
        public static final int layout_env_item = 0x7f0a00b3;
        public static final int layout_env_settings_fragment = 0x7f0a00b4;

        private layout() {
        }
    }

    public static final class string {
        public static final int notice_save = 0x7f0d00f8;
        public static final int env_setting_title = 0x7f0d0071;
        public static final int one_key_setting_btn = 0x7f0d00f9;
        public static final int reboot_btn = 0x7f0d010b;
        public static final int save_btn = 0x7f0d010e;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 0x7f0e0006;
        public static final int setting_item_style = 0x7f0e017a;
        public static final int EnvSwitcherBaseTheme = 0x7f0e00a4;

        private style() {
        }
    }
}
