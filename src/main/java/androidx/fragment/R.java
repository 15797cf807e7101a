package androidx.fragment;

public final class R {

    private R() {
    }

    /**
     * Subset of androidx.fragment.R.anim resources
     */
    public static final class anim {

        private anim() {
        }

        public static int fragment_fast_out_extra_slow_in = 0x7f01001c;
    }

    /**
     * Subset of androidx.fragment.R.animator resources
     */
    public static final class animator {

        private animator() {
        }

        public static int fragment_close_enter = 0x7f020003;
        public static int fragment_close_exit = 0x7f020004;
        public static int fragment_fade_enter = 0x7f020005;
        public static int fragment_fade_exit = 0x7f020006;
        public static int fragment_open_enter = 0x7f020007;
        public static int fragment_open_exit = 0x7f020008;
    }

    /**
     * Subset of androidx.fragment.R.attr resources
     */
    public static final class attr {

        private attr() {
        }

        public static int alpha = 0x7f03002d;
        public static int font = 0x7f0301f2;
        public static int fontProviderAuthority = 0x7f0301f4;
        public static int fontProviderCerts = 0x7f0301f5;
        public static int fontProviderFetchStrategy = 0x7f0301f6;
        public static int fontProviderFetchTimeout = 0x7f0301f7;
        public static int fontProviderPackage = 0x7f0301f8;
        public static int fontProviderQuery = 0x7f0301f9;
        public static int fontStyle = 0x7f0301fb;
        public static int fontVariationSettings = 0x7f0301fc;
        public static int fontWeight = 0x7f0301fd;
        public static int ttcIndex = 0x7f0304a6;
    }

    /**
     * Subset of androidx.fragment.R.color resources
     */
    public static final class color {

        private color() {
        }

        public static int notification_action_color_filter = 0x7f0502d6;
        public static int notification_icon_bg_color = 0x7f0502d7;
        public static int ripple_material_light = 0x7f0502e4;
        public static int secondary_text_default_material_light = 0x7f0502e6;
    }

    /**
     * Subset of androidx.fragment.R.dimen resources
     */
    public static final class dimen {

        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 0x7f060056;
        public static int compat_button_inset_vertical_material = 0x7f060057;
        public static int compat_button_padding_horizontal_material = 0x7f060058;
        public static int compat_button_padding_vertical_material = 0x7f060059;
        public static int compat_control_corner_material = 0x7f06005a;
        public static int compat_notification_large_icon_max_height = 0x7f06005b;
        public static int compat_notification_large_icon_max_width = 0x7f06005c;
        public static int notification_action_icon_size = 0x7f0602f0;
        public static int notification_action_text_size = 0x7f0602f1;
        public static int notification_big_circle_margin = 0x7f0602f2;
        public static int notification_content_margin_start = 0x7f0602f3;
        public static int notification_large_icon_height = 0x7f0602f4;
        public static int notification_large_icon_width = 0x7f0602f5;
        public static int notification_main_column_padding_top = 0x7f0602f6;
        public static int notification_media_narrow_margin = 0x7f0602f7;
        public static int notification_right_icon_size = 0x7f0602f8;
        public static int notification_right_side_padding_top = 0x7f0602f9;
        public static int notification_small_icon_background_padding = 0x7f0602fa;
        public static int notification_small_icon_size_as_large = 0x7f0602fb;
        public static int notification_subtext_size = 0x7f0602fc;
        public static int notification_top_pad = 0x7f0602fd;
        public static int notification_top_pad_large_text = 0x7f0602fe;
    }

    /**
     * Subset of androidx.fragment.R.drawable resources
     */
    public static final class drawable {

        private drawable() {
        }

        public static int notification_action_background = 0x7f0700de;
        public static int notification_bg = 0x7f0700df;
        public static int notification_bg_low = 0x7f0700e0;
        public static int notification_bg_low_normal = 0x7f0700e1;
        public static int notification_bg_low_pressed = 0x7f0700e2;
        public static int notification_bg_normal = 0x7f0700e3;
        public static int notification_bg_normal_pressed = 0x7f0700e4;
        public static int notification_icon_background = 0x7f0700e5;
        public static int notification_template_icon_bg = 0x7f0700e7;
        public static int notification_template_icon_low_bg = 0x7f0700e8;
        public static int notification_tile_bg = 0x7f0700e9;
        public static int notify_panel_notification_icon_bg = 0x7f0700ea;
    }

    /**
     * Subset of androidx.fragment.R.id resources
     */
    public static final class id {

        private id() {
        }

        public static int accessibility_action_clickable_span = 0x7f08000f;
        public static int accessibility_custom_action_0 = 0x7f080010;
        public static int accessibility_custom_action_1 = 0x7f080011;
        public static int accessibility_custom_action_10 = 0x7f080012;
        public static int accessibility_custom_action_11 = 0x7f080013;
        public static int accessibility_custom_action_12 = 0x7f080014;
        public static int accessibility_custom_action_13 = 0x7f080015;
        public static int accessibility_custom_action_14 = 0x7f080016;
        public static int accessibility_custom_action_15 = 0x7f080017;
        public static int accessibility_custom_action_16 = 0x7f080018;
        public static int accessibility_custom_action_17 = 0x7f080019;
        public static int accessibility_custom_action_18 = 0x7f08001a;
        public static int accessibility_custom_action_19 = 0x7f08001b;
        public static int accessibility_custom_action_2 = 0x7f08001c;
        public static int accessibility_custom_action_20 = 0x7f08001d;
        public static int accessibility_custom_action_21 = 0x7f08001e;
        public static int accessibility_custom_action_22 = 0x7f08001f;
        public static int accessibility_custom_action_23 = 0x7f080020;
        public static int accessibility_custom_action_24 = 0x7f080021;
        public static int accessibility_custom_action_25 = 0x7f080022;
        public static int accessibility_custom_action_26 = 0x7f080023;
        public static int accessibility_custom_action_27 = 0x7f080024;
        public static int accessibility_custom_action_28 = 0x7f080025;
        public static int accessibility_custom_action_29 = 0x7f080026;
        public static int accessibility_custom_action_3 = 0x7f080027;
        public static int accessibility_custom_action_30 = 0x7f080028;
        public static int accessibility_custom_action_31 = 0x7f080029;
        public static int accessibility_custom_action_4 = 0x7f08002a;
        public static int accessibility_custom_action_5 = 0x7f08002b;
        public static int accessibility_custom_action_6 = 0x7f08002c;
        public static int accessibility_custom_action_7 = 0x7f08002d;
        public static int accessibility_custom_action_8 = 0x7f08002e;
        public static int accessibility_custom_action_9 = 0x7f08002f;
        public static int action_container = 0x7f08003a;
        public static int action_divider = 0x7f08003c;
        public static int action_image = 0x7f08003d;
        public static int action_text = 0x7f080043;
        public static int actions = 0x7f080044;
        public static int async = 0x7f080055;
        public static int blocking = 0x7f08005f;
        public static int chronometer = 0x7f080079;
        public static int dialog_button = 0x7f0800a4;
        public static int forever = 0x7f0800d5;
        public static int fragment_container_view_tag = 0x7f0800d6;
        public static int icon = 0x7f0800ea;
        public static int icon_group = 0x7f0800eb;
        public static int info = 0x7f0800f3;
        public static int italic = 0x7f0800f8;
        public static int line1 = 0x7f080107;
        public static int line3 = 0x7f080108;
        public static int normal = 0x7f08015d;
        public static int notification_background = 0x7f08015f;
        public static int notification_main_column = 0x7f080160;
        public static int notification_main_column_container = 0x7f080161;
        public static int right_icon = 0x7f080189;
        public static int right_side = 0x7f08018a;
        public static int special_effects_controller_view_tag = 0x7f0801c3;
        public static int tag_accessibility_actions = 0x7f0801dd;
        public static int tag_accessibility_clickable_spans = 0x7f0801de;
        public static int tag_accessibility_heading = 0x7f0801df;
        public static int tag_accessibility_pane_title = 0x7f0801e0;
        public static int tag_screen_reader_focusable = 0x7f0801e4;
        public static int tag_transition_group = 0x7f0801e6;
        public static int tag_unhandled_key_event_manager = 0x7f0801e7;
        public static int tag_unhandled_key_listeners = 0x7f0801e8;
        public static int text = 0x7f0801ea;
        public static int text2 = 0x7f0801eb;
        public static int time = 0x7f0801fa;
        public static int title = 0x7f0801fb;
        public static int view_tree_lifecycle_owner = 0x7f080226;
        public static int view_tree_saved_state_registry_owner = 0x7f080228;
        public static int view_tree_view_model_store_owner = 0x7f080229;
        public static int visible_removing_fragment_view_tag = 0x7f08022b;
    }

    /**
     * Subset of androidx.fragment.R.integer resources
     */
    public static final class integer {

        private integer() {
        }

        public static int status_bar_notification_info_maxnum = 0x7f090042;
    }

    /**
     * Subset of androidx.fragment.R.layout resources
     */
    public static final class layout {

        private layout() {
        }

        public static int custom_dialog = 0x7f0b001f;
        public static int notification_action = 0x7f0b006c;
        public static int notification_action_tombstone = 0x7f0b006d;
        public static int notification_template_custom_big = 0x7f0b006e;
        public static int notification_template_icon_group = 0x7f0b006f;
        public static int notification_template_part_chronometer = 0x7f0b0070;
        public static int notification_template_part_time = 0x7f0b0071;
    }

    /**
     * Subset of androidx.fragment.R.string resources
     */
    public static final class string {

        private string() {
        }

        public static int status_bar_notification_info_overflow = 0x7f1000ec;
    }

    /**
     * Subset of androidx.fragment.R.style resources
     */
    public static final class style {

        private style() {
        }

        public static int TextAppearance_Compat_Notification = 0x7f1101c0;
        public static int TextAppearance_Compat_Notification_Info = 0x7f1101c1;
        public static int TextAppearance_Compat_Notification_Line2 = 0x7f1101c2;
        public static int TextAppearance_Compat_Notification_Time = 0x7f1101c3;
        public static int TextAppearance_Compat_Notification_Title = 0x7f1101c4;
        public static int Widget_Compat_NotificationActionContainer = 0x7f110327;
        public static int Widget_Compat_NotificationActionText = 0x7f110328;
    }

    /**
     * Subset of androidx.fragment.R.styleable resources
     */
    public static final class styleable {

        private styleable() {
        }

        public static int[] ColorStateListItem = {
                0x010101a5,
                0x0101031f,
                0x01010647,
                0x7f03002d,
                0x7f030259
        };
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {
                0x7f0301f4,
                0x7f0301f5,
                0x7f0301f6,
                0x7f0301f7,
                0x7f0301f8,
                0x7f0301f9,
                0x7f0301fa
        };
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int[] FontFamilyFont = {
                0x01010532,
                0x01010533,
                0x0101053f,
                0x0101056f,
                0x01010570,
                0x7f0301f2,
                0x7f0301fb,
                0x7f0301fc,
                0x7f0301fd,
                0x7f0304a6
        };
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] Fragment = {
                0x01010003,
                0x010100d0,
                0x010100d1
        };
        public static int Fragment_android_id = 1;
        public static int Fragment_android_name = 0;
        public static int Fragment_android_tag = 2;
        public static int[] FragmentContainerView = {
                0x01010003,
                0x010100d1
        };
        public static int FragmentContainerView_android_name = 0;
        public static int FragmentContainerView_android_tag = 1;
        public static int[] GradientColor = {
                0x0101019d,
                0x0101019e,
                0x010101a1,
                0x010101a2,
                0x010101a3,
                0x010101a4,
                0x01010201,
                0x0101020b,
                0x01010510,
                0x01010511,
                0x01010512,
                0x01010513
        };
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] GradientColorItem = {
                0x010101a5,
                0x01010514
        };
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
    }

}
