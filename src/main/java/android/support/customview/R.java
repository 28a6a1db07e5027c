package android.support.customview;

public final class R {

    public static final class attr {
        public static final int alpha = 0x7f090027;
        public static final int font = 0x7f090077;
        public static final int fontProviderAuthority = 0x7f090079;
        public static final int fontProviderCerts = 0x7f09007a;
        public static final int fontProviderFetchStrategy = 0x7f09007b;
        public static final int fontProviderFetchTimeout = 0x7f09007c;
        public static final int fontProviderPackage = 0x7f09007d;
        public static final int fontProviderQuery = 0x7f09007e;
        public static final int fontStyle = 0x7f09007f;
        public static final int fontVariationSettings = 0x7f090080;
        public static final int fontWeight = 0x7f090081;
        public static final int ttcIndex = 0x7f090107;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f01004e;
        public static final int notification_icon_bg_color = 0x7f01004f;
        public static final int ripple_material_light = 0x7f01005a;
        public static final int secondary_text_default_material_light = 0x7f01005c;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f0b004c;
        public static final int compat_button_inset_vertical_material = 0x7f0b004d;
        public static final int compat_button_padding_horizontal_material = 0x7f0b004e;
        public static final int compat_button_padding_vertical_material = 0x7f0b004f;
        public static final int compat_control_corner_material = 0x7f0b0050;
        public static final int compat_notification_large_icon_max_height = 0x7f0b0051;
        public static final int compat_notification_large_icon_max_width = 0x7f0b0052;
        public static final int notification_action_icon_size = 0x7f0b0060;
        public static final int notification_action_text_size = 0x7f0b0061;
        public static final int notification_big_circle_margin = 0x7f0b0062;
        public static final int notification_content_margin_start = 0x7f0b0063;
        public static final int notification_large_icon_height = 0x7f0b0064;
        public static final int notification_large_icon_width = 0x7f0b0065;
        public static final int notification_main_column_padding_top = 0x7f0b0066;
        public static final int notification_media_narrow_margin = 0x7f0b0067;
        public static final int notification_right_icon_size = 0x7f0b0068;
        public static final int notification_right_side_padding_top = 0x7f0b0069;
        public static final int notification_small_icon_background_padding = 0x7f0b006a;
        public static final int notification_small_icon_size_as_large = 0x7f0b006b;
        public static final int notification_subtext_size = 0x7f0b006c;
        public static final int notification_top_pad = 0x7f0b006d;
        public static final int notification_top_pad_large_text = 0x7f0b006e;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f02007d;
        public static final int notification_bg = 0x7f02007e;
        public static final int notification_bg_low = 0x7f02007f;
        public static final int notification_bg_low_normal = 0x7f020080;
        public static final int notification_bg_low_pressed = 0x7f020081;
        public static final int notification_bg_normal = 0x7f020082;
        public static final int notification_bg_normal_pressed = 0x7f020083;
        public static final int notification_icon_background = 0x7f020084;
        public static final int notification_template_icon_bg = 0x7f020085;
        public static final int notification_template_icon_low_bg = 0x7f020086;
        public static final int notification_tile_bg = 0x7f020087;
        public static final int notify_panel_notification_icon_bg = 0x7f020088;
    }

    public static final class id {
        public static final int action_container = 0x7f030010;
        public static final int action_divider = 0x7f030012;
        public static final int action_image = 0x7f030013;
        public static final int action_text = 0x7f030019;
        public static final int actions = 0x7f03001a;
        public static final int async = 0x7f030020;
        public static final int blocking = 0x7f030023;
        public static final int chronometer = 0x7f030033;
        public static final int forever = 0x7f0300f8;
        public static final int icon = 0x7f0300fc;
        public static final int icon_group = 0x7f0300fd;
        public static final int info = 0x7f030100;
        public static final int italic = 0x7f030101;
        public static final int line1 = 0x7f030107;
        public static final int line3 = 0x7f030108;
        public static final int normal = 0x7f030114;
        public static final int notification_background = 0x7f030115;
        public static final int notification_main_column = 0x7f030116;
        public static final int notification_main_column_container = 0x7f030117;
        public static final int right_icon = 0x7f030120;
        public static final int right_side = 0x7f030121;
        public static final int tag_transition_group = 0x7f030140;
        public static final int tag_unhandled_key_event_manager = 0x7f030141;
        public static final int tag_unhandled_key_listeners = 0x7f030142;
        public static final int text = 0x7f030143;
        public static final int text2 = 0x7f030144;
        public static final int time = 0x7f030147;
        public static final int title = 0x7f030148;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0c0004;
    }

    public static final class layout {
        public static final int notification_action = 0x7f04002c;
        public static final int notification_action_tombstone = 0x7f04002d;
        public static final int notification_template_custom_big = 0x7f040034;
        public static final int notification_template_icon_group = 0x7f040035;
        public static final int notification_template_part_chronometer = 0x7f040039;
        public static final int notification_template_part_time = 0x7f04003a;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f060083;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0e0101;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e0102;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e0104;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0107;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0109;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0172;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e0173;
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {
                0x7f090027, 0x0101031f, 0x010101a5
        };
        public static final int ColorStateListItem_alpha = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 2;
        public static final int[] FontFamily = {
                0x7f090079, 0x7f09007a, 0x7f09007b, 0x7f09007c,
                0x7f09007d, 0x7f09007e
        };
        public static final int[] FontFamilyFont = {
                0x01010532, 0x0101053f, 0x01010570, 0x01010533,
                0x0101056f, 0x7f090077, 0x7f09007f, 0x7f090080,
                0x7f090081, 0x7f090107
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 1;
        public static final int FontFamilyFont_android_fontVariationSettings = 2;
        public static final int FontFamilyFont_android_fontWeight = 3;
        public static final int FontFamilyFont_android_ttcIndex = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int GradientColor_android_centerColor = 0;
        public static final int GradientColor_android_centerX = 1;
        public static final int GradientColor_android_centerY = 2;
        public static final int GradientColor_android_endColor = 3;
        public static final int GradientColor_android_endX = 4;
        public static final int GradientColor_android_endY = 5;
        public static final int GradientColor_android_gradientRadius = 6;
        public static final int GradientColor_android_startColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 10;
        public static final int GradientColor_android_type = 11;
        public static final int[] GradientColor = {
                0x0101020b, 0x010101a2, 0x010101a3, 0x0101019e,
                0x01010512, 0x01010513, 0x010101a4, 0x0101019d,
                0x01010510, 0x01010511, 0x01010201, 0x010101a1
        };
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = {
                0x010101a5, 0x01010514
        };
    }
}
