package com.dalsazo;

public final class R {

    private R() {}

    public static final class attr {
        public static final int font = 0x7f0400d0;
        public static final int fontProviderAuthority = 0x7f0400d2;
        public static final int fontProviderCerts = 0x7f0400d3;
        public static final int fontProviderFetchStrategy = 0x7f0400d4;
        public static final int fontProviderFetchTimeout = 0x7f0400d5;
        public static final int fontProviderPackage = 0x7f0400d6;
        public static final int fontProviderQuery = 0x7f0400d7;
        public static final int fontStyle = 0x7f0400d8;
        public static final int fontWeight = 0x7f0400da;

        private attr() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0f00c0;

        private string() {}
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 0x7f100121;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f100122;

        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f100123;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f100124;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f100125;

        public static final int TextAppearance_Compat_Notification_Media = 0x7f100126;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f100127;

        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f100128;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f100129;

        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f10012a;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001e3;

        public static final int Widget_Compat_NotificationActionText = 0x7f1001e4;

        private style() {}
    }

    public static final class drawable {

        public static final int notification_action_background = 0x7f08009a;

        public static final int notification_bg = 0x7f08009b;

        public static final int notification_bg_low = 0x7f08009c;

        public static final int notification_bg_low_normal = 0x7f08009d;

        public static final int notification_bg_low_pressed = 0x7f08009e;

        public static final int notification_bg_normal = 0x7f08009f;

        public static final int notification_bg_normal_pressed = 0x7f0800a0;

        public static final int notification_icon_background = 0x7f0800a1;

        public static final int notification_template_icon_bg = 0x7f0800a2;

        public static final int notification_template_icon_low_bg = 0x7f0800a3;

        public static final int notification_tile_bg = 0x7f0800a4;

        public static final int notify_panel_notification_icon_bg = 0x7f0800a5;

        private drawable() {}
    }

    public static final class styleable {

        public static final int[] FontFamily = new int[] {
            0x7f0400d2, 0x7f0400d3, 0x7f0400d4, 0x7f0400d5,
            0x7f0400d6, 0x7f0400d7
        };

        public static final int FontFamily_fontProviderAuthority = 0x0;

        public static final int FontFamily_fontProviderCerts = 0x1;

        public static final int FontFamily_fontProviderFetchStrategy = 0x2;

        public static final int FontFamily_fontProviderFetchTimeout = 0x3;

        public static final int FontFamily_fontProviderPackage = 0x4;

        public static final int FontFamily_fontProviderQuery = 0x5;

        public static final int[] FontFamilyFont = new int[] {
            0x1010532, 0x1010533, 0x101053f, 0x101056f,
            0x1010570, 0x7f0400d0, 0x7f0400d8, 0x7f0400d9,
            0x7f0400da, 0x7f0401cf
        };

        public static final int FontFamilyFont_android_font = 0x0;

        public static final int FontFamilyFont_android_fontStyle = 0x2;

        public static final int FontFamilyFont_android_fontVariationSettings = 0x4;

        public static final int FontFamilyFont_android_fontWeight = 0x1;

        public static final int FontFamilyFont_android_ttcIndex = 0x3;

        public static final int FontFamilyFont_font = 0x5;

        public static final int FontFamilyFont_fontStyle = 0x6;

        public static final int FontFamilyFont_fontVariationSettings = 0x7;

        public static final int FontFamilyFont_fontWeight = 0x8;

        public static final int FontFamilyFont_ttcIndex = 0x9;

        private styleable() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a0010;

        public static final int cancel_button_image_alpha = 0x7f0a0004;

        private integer() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f060073;

        public static final int notification_icon_bg_color = 0x7f060074;

        public static final int notification_material_background_media_default_color = 0x7f060075;

        public static final int primary_text_default_material_dark = 0x7f06007b;

        public static final int ripple_material_light = 0x7f060081;

        public static final int secondary_text_default_material_dark = 0x7f060082;

        public static final int secondary_text_default_material_light = 0x7f060083;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f07004e;

        public static final int compat_button_inset_vertical_material = 0x7f07004f;

        public static final int compat_button_padding_horizontal_material = 0x7f070050;

        public static final int compat_button_padding_vertical_material = 0x7f070051;

        public static final int compat_control_corner_material = 0x7f070052;

        public static final int notification_action_icon_size = 0x7f0700c0;

        public static final int notification_action_text_size = 0x7f0700c1;

        public static final int notification_big_circle_margin = 0x7f0700c2;

        public static final int notification_content_margin_start = 0x7f0700c3;

        public static final int notification_large_icon_height = 0x7f0700c4;

        public static final int notification_large_icon_width = 0x7f0700c5;

        public static final int notification_main_column_padding_top = 0x7f0700c6;

        public static final int notification_media_narrow_margin = 0x7f0700c7;

        public static final int notification_right_icon_size = 0x7f0700c8;

        public static final int notification_right_side_padding_top = 0x7f0700c9;

        public static final int notification_small_icon_background_padding = 0x7f0700ca;

        public static final int notification_small_icon_size_as_large = 0x7f0700cb;

        public static final int notification_subtext_size = 0x7f0700cc;

        public static final int notification_top_pad = 0x7f0700cd;

        public static final int notification_top_pad_large_text = 0x7f0700ce;

        private dimen() {}
    }

    public static final class layout {

        public static final int notification_action = 0x7f0c0038;

        public static final int notification_action_tombstone = 0x7f0c0039;

        public static final int notification_media_action = 0x7f0c003a;

        public static final int notification_media_cancel_action = 0x7f0c003b;

        public static final int notification_template_big_media = 0x7f0c003c;

        public static final int notification_template_big_media_custom = 0x7f0c003d;

        public static final int notification_template_big_media_narrow = 0x7f0c003e;

        public static final int notification_template_big_media_narrow_custom = 0x7f0c003f;

        public static final int notification_template_custom_big = 0x7f0c0040;

        public static final int notification_template_icon_group = 0x7f0c0041;

        public static final int notification_template_lines_media = 0x7f0c0042;

        public static final int notification_template_media = 0x7f0c0043;

        public static final int notification_template_media_custom = 0x7f0c0044;

        public static final int notification_template_part_chronometer = 0x7f0c0045;

        public static final int notification_template_part_time = 0x7f0c0046;

        private layout() {}
    }

    public static final class id {

        public static final int action0 = 0x7f090006;

        public static final int action_container = 0x7f09000e;

        public static final int action_divider = 0x7f090010;

        public static final int action_image = 0x7f090011;

        public static final int action_text = 0x7f090017;

        public static final int actions = 0x7f090018;

        public static final int async = 0x7f09001e;

        public static final int blocking = 0x7f090023;

        public static final int cancel_action = 0x7f090026;

        public static final int chronometer = 0x7f09002f;

        public static final int end_padder = 0x7f090047;

        public static final int forever = 0x7f090054;

        public static final int icon = 0x7f09005d;

        public static final int icon_group = 0x7f09005e;

        public static final int info = 0x7f090061;

        public static final int italic = 0x7f090062;

        public static final int line1 = 0x7f090068;

        public static final int line3 = 0x7f090069;

        public static final int media_actions = 0x7f090071;

        public static final int normal = 0x7f090087;

        public static final int notification_background = 0x7f090088;

        public static final int notification_main_column = 0x7f090089;

        public static final int notification_main_column_container = 0x7f09008a;

        public static final int right_icon = 0x7f0900a4;

        public static final int right_side = 0x7f0900a5;

        public static final int status_bar_latest_event_content = 0x7f0900cb;

        public static final int tag_transition_group = 0x7f0900d6;

        public static final int text = 0x7f0900d9;

        public static final int text2 = 0x7f0900da;

        public static final int time = 0x7f0900e9;

        public static final int title = 0x7f0900eb;

        private id() {}
    }
}
