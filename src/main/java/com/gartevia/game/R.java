package com.gartevia.game;

public final class R {
    private R() {}

    public static final class attr {
        public static int directionMode = 2130903431;

        public static int isSwipeFromEdge = 2130903637;

        public static int maskAlpha = 2130903782;

        public static int npv_AlternativeHint = 2130903920;

        public static int npv_AlternativeTextArrayWithMeasureHint = 2130903921;

        public static int npv_AlternativeTextArrayWithoutMeasureHint = 2130903922;

        public static int npv_DividerColor = 2130903923;

        public static int npv_DividerHeight = 2130903924;

        public static int npv_DividerMarginLeft = 2130903925;

        public static int npv_DividerMarginRight = 2130903926;

        public static int npv_EmptyItemHint = 2130903927;

        public static int npv_HintText = 2130903928;

        public static int npv_ItemPaddingHorizontal = 2130903929;

        public static int npv_ItemPaddingVertical = 2130903930;

        public static int npv_MarginEndOfHint = 2130903931;

        public static int npv_MarginStartOfHint = 2130903932;

        public static int npv_MaxValue = 2130903933;

        public static int npv_MinValue = 2130903934;

        public static int npv_RespondChangeInMainThread = 2130903935;

        public static int npv_RespondChangeOnDetached = 2130903936;

        public static int npv_SelectedItemBackground = 2130903937;

        public static int npv_ShowDivider = 2130903938;

        public static int npv_ShownCount = 2130903939;

        public static int npv_TextArray = 2130903940;

        public static int npv_TextColorHint = 2130903941;

        public static int npv_TextColorNormal = 2130903942;

        public static int npv_TextColorSelected = 2130903943;

        public static int npv_TextEllipsize = 2130903944;

        public static int npv_TextSizeHint = 2130903945;

        public static int npv_TextSizeNormal = 2130903946;

        public static int npv_TextSizeSelected = 2130903947;

        public static int npv_WrapSelectorWheel = 2130903948;

        public static int swipeBackFactor = 2130904141;

        private attr() {}
    }

    public static final class color {
        public static int black = 2131034145;

        public static int purple_200 = 2131034945;

        public static int purple_500 = 2131034946;

        public static int purple_700 = 2131034947;

        public static int teal_200 = 2131034960;

        public static int teal_700 = 2131034961;

        public static int white = 2131034966;

        private color() {}
    }

    public static final class drawable {
        public static int bg_auto_content = 2131165309;

        public static int bg_auto_hint_confirm = 2131165310;

        public static int bg_auto_option_bar = 2131165311;

        public static int bg_btn_cancel = 2131165312;

        public static int bg_btn_done = 2131165313;

        public static int bg_btn_home_ads_action = 2131165314;

        public static int bg_bubble = 2131165315;

        public static int bg_float_btn = 2131165316;

        public static int bg_float_btn_clicked = 2131165317;

        public static int bg_float_btn_normal = 2131165318;

        public static int bg_float_option = 2131165319;

        public static int bg_language_select = 2131165320;

        public static int bg_loading_text = 2131165321;

        public static int bg_reward_watch_ads = 2131165322;

        public static int bg_translation_dark = 2131165323;

        public static int bg_translation_light = 2131165324;

        public static int border_bubble = 2131165325;

        public static int border_float_language = 2131165326;

        public static int border_float_option = 2131165327;

        public static int ic_arrow_down = 2131165365;

        public static int ic_arrow_drop_down = 2131165366;

        public static int ic_arrow_right = 2131165367;

        public static int ic_auto_close = 2131165368;

        public static int ic_auto_pause = 2131165369;

        public static int ic_auto_play = 2131165370;

        public static int ic_auto_reset = 2131165371;

        public static int ic_back = 2131165372;

        public static int ic_close_ads_home = 2131165381;

        public static int ic_decrease = 2131165382;

        public static int ic_feedback = 2131165383;

        public static int ic_float_auto_n = 2131165384;

        public static int ic_float_auto_s = 2131165385;

        public static int ic_float_bar_arrow_right = 2131165386;

        public static int ic_float_close = 2131165387;

        public static int ic_float_horizontal = 2131165388;

        public static int ic_float_language = 2131165389;

        public static int ic_float_language_arrow_right = 2131165390;

        public static int ic_float_pause = 2131165391;

        public static int ic_float_start = 2131165392;

        public static int ic_float_tap_n = 2131165393;

        public static int ic_float_tap_s = 2131165394;

        public static int ic_float_vertical = 2131165395;

        public static int ic_home_help = 2131165396;

        public static int ic_increase = 2131165397;

        public static int ic_language_download = 2131165399;

        public static int ic_language_downloaded = 2131165400;

        public static int ic_language_experimental = 2131165401;

        public static int ic_launcher_background = 2131165402;

        public static int ic_launcher_foreground = 2131165403;

        public static int ic_offline = 2131165411;

        public static int ic_premium = 2131165412;

        public static int ic_premium_hint = 2131165413;

        public static int ic_privacy = 2131165414;

        public static int ic_purchase_selected = 2131165415;

        public static int ic_purchase_unselect = 2131165416;

        public static int ic_rate_star_empty = 2131165417;

        public static int ic_rate_star_fill = 2131165418;

        public static int ic_rate_us = 2131165419;

        public static int ic_rate_us_icon = 2131165420;

        public static int ic_tag_check = 2131165422;

        public static int ic_upgrade_arrow_right = 2131165423;

        public static int ic_upgrade_auto = 2131165424;

        public static int ic_upgrade_manage = 2131165425;

        public static int ic_upgrade_remove_ads = 2131165426;

        public static int ic_version = 2131165427;

        public static int img_premium = 2131165429;

        public static int logo_splash = 2131165431;

        private drawable() {}
    }

    public static final class font {
        public static int inter_bold = 2131230720;

        public static int inter_extra_bold = 2131230721;

        public static int inter_extra_light = 2131230722;

        public static int inter_light = 2131230723;

        public static int inter_medium = 2131230724;

        public static int inter_regular = 2131230725;

        public static int inter_semi_bold = 2131230726;

        public static int inter_thin = 2131230727;

        private font() {}
    }

    public static final class id {
        public static int ad_view = 2131296326;

        public static int auto_crop_view = 2131296347;

        public static int auto_play_ads = 2131296348;

        public static int background = 2131296349;

        public static int bottom = 2131296357;

        public static int btn_action_text = 2131296367;

        public static int btn_auto = 2131296368;

        public static int btn_cancel = 2131296369;

        public static int btn_close = 2131296370;

        public static int btn_confirm = 2131296371;

        public static int btn_done = 2131296372;

        public static int btn_language = 2131296373;

        public static int btn_reset = 2131296374;

        public static int btn_start = 2131296375;

        public static int btn_tap = 2131296376;

        public static int btn_transfer = 2131296377;

        public static int btn_upgrade = 2131296378;

        public static int btn_vertical_close = 2131296379;

        public static int btn_vertical_done = 2131296380;

        public static int btn_watch = 2131296381;

        public static int card_content = 2131296390;

        public static int card_media_view = 2131296391;

        public static int card_popup = 2131296392;

        public static int close_ads = 2131296410;

        public static int container = 2131296419;

        public static int content = 2131296420;

        public static int content_layout = 2131296422;

        public static int headline = 2131296507;

        public static int home_ads_view = 2131296514;

        public static int horizontal_option_bar_view = 2131296517;

        public static int iv_auto = 2131296537;

        public static int iv_tap = 2131296538;

        public static int language_picker = 2131296542;

        public static int left = 2131296544;

        public static int media_view = 2131296764;

        public static int option_bar = 2131296840;

        public static int origin = 2131296841;

        public static int popup_layout = 2131296858;

        public static int right = 2131296869;

        public static int root_layout = 2131296873;

        public static int source_layout = 2131296913;

        public static int source_picker = 2131296914;

        public static int swipe_back_layout = 2131296940;

        public static int target_layout = 2131296955;

        public static int target_picker = 2131296956;

        public static int title = 2131296975;

        public static int toast = 2131296978;

        public static int top = 2131296980;

        public static int translation = 2131296993;

        public static int tv_auto = 2131296995;

        public static int tv_language_from = 2131296996;

        public static int tv_language_to = 2131296997;

        public static int tv_tap = 2131296998;

        public static int vertical_option_bar_view = 2131297005;

        private id() {}
    }

    public static final class layout {
        public static int ads_layout_compose_home = 2131492893;

        public static int ads_layout_home = 2131492894;

        public static int float_auto_area_select = 2131492913;

        public static int float_auto_ball = 2131492914;

        public static int float_auto_result = 2131492915;

        public static int float_auto_result_free = 2131492916;

        public static int float_dialog_reward = 2131492917;

        public static int float_option_bar = 2131492918;

        public static int float_result = 2131492919;

        public static int float_tap_ball = 2131492920;

        public static int float_toast = 2131492921;

        public static int language_picker = 2131492924;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        public static int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131820572;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820596;

        public static int default_web_client_id = 2131820618;

        public static int float_auto_dialog_confirm = 2131820646;

        public static int float_auto_dialog_hint = 2131820647;

        public static int float_auto_dialog_hint_2 = 2131820648;

        public static int float_auto_dialog_hint_3 = 2131820649;

        public static int float_auto_dialog_title = 2131820650;

        public static int float_auto_translate = 2131820651;

        public static int float_auto_translation_trail_end_hint = 2131820652;

        public static int float_auto_translation_trail_start_hint = 2131820653;

        public static int float_cancel = 2131820654;

        public static int float_done = 2131820655;

        public static int float_horizontal = 2131820656;

        public static int float_language_picker_cancel = 2131820657;

        public static int float_language_picker_confirm = 2131820658;

        public static int float_language_picker_source = 2131820659;

        public static int float_language_picker_target = 2131820660;

        public static int float_language_picker_title = 2131820661;

        public static int float_reward_dialog_auto_play_ads = 2131820662;

        public static int float_reward_dialog_hint = 2131820663;

        public static int float_reward_dialog_title = 2131820664;

        public static int float_reward_dialog_upgrade = 2131820665;

        public static int float_reward_dialog_watch_ad = 2131820666;

        public static int float_tap_long_press_hint = 2131820667;

        public static int float_tap_translate = 2131820668;

        public static int float_toast_fullscreen_no_text_detected_hint = 2131820669;

        public static int float_vertical = 2131820670;

        public static int gcm_defaultSenderId = 2131820671;

        public static int google_api_key = 2131820672;

        public static int google_app_id = 2131820673;

        public static int google_crash_reporting_api_key = 2131820674;

        public static int google_storage_bucket = 2131820675;

        public static int home_language = 2131820677;

        public static int home_language_from = 2131820678;

        public static int home_language_offline_cancel = 2131820679;

        public static int home_language_offline_download = 2131820680;

        public static int home_language_offline_download_finished = 2131820681;

        public static int home_language_offline_downloading = 2131820682;

        public static int home_language_offline_not_available_hint = 2131820683;

        public static int home_language_offline_not_download_hint = 2131820684;

        public static int home_language_offline_ok = 2131820685;

        public static int home_language_offline_turn_on = 2131820686;

        public static int home_language_start = 2131820687;

        public static int home_language_stop = 2131820688;

        public static int home_language_switch_hint = 2131820689;

        public static int home_language_switch_off = 2131820690;

        public static int home_language_switch_on = 2131820691;

        public static int home_language_title = 2131820692;

        public static int home_language_to = 2131820693;

        public static int home_media_projection_not_granted_hint = 2131820694;

        public static int home_settings_auto_translation = 2131820695;

        public static int home_settings_feedback = 2131820696;

        public static int home_settings_offline_mode = 2131820697;

        public static int home_settings_offline_mode_hint = 2131820698;

        public static int home_settings_others = 2131820699;

        public static int home_settings_privacy = 2131820700;

        public static int home_settings_rate_us = 2131820701;

        public static int home_settings_time_interval = 2131820702;

        public static int home_settings_time_interval_hint = 2131820703;

        public static int home_settings_translation_mode = 2131820704;

        public static int home_start_hint = 2131820705;

        public static int home_upgrade_hint = 2131820706;

        public static int language = 2131820711;

        public static int language_download_cancel = 2131820712;

        public static int language_download_confirm = 2131820713;

        public static int language_download_hint = 2131820714;

        public static int language_tess_downloading = 2131820715;

        public static int language_tess_hint = 2131820716;

        public static int language_tess_title = 2131820717;

        public static int main_overlay_permission_hint = 2131820797;

        public static int notification_channel_description = 2131820913;

        public static int notification_channel_name = 2131820914;

        public static int notification_display_content = 2131820915;

        public static int offline_pro_hint = 2131820927;

        public static int offline_pro_no = 2131820928;

        public static int offline_pro_title = 2131820929;

        public static int offline_pro_yes = 2131820930;

        public static int permission_failed_hint = 2131820936;

        public static int project_id = 2131820937;

        public static int rate_us_des_postfix = 2131820942;

        public static int rate_us_des_prefix = 2131820943;

        public static int rate_us_feedback_des = 2131820944;

        public static int rate_us_feedback_option_ads = 2131820945;

        public static int rate_us_feedback_option_not_working = 2131820946;

        public static int rate_us_feedback_option_price = 2131820947;

        public static int rate_us_feedback_option_translation = 2131820948;

        public static int rate_us_feedback_title = 2131820949;

        public static int rate_us_later = 2131820950;

        public static int rate_us_no_browser_hint = 2131820951;

        public static int rate_us_rate_now = 2131820952;

        public static int rate_us_recommend = 2131820953;

        public static int rate_us_submit = 2131820954;

        public static int rate_us_thank_you = 2131820955;

        public static int rate_us_title = 2131820956;

        public static int rate_us_toast_hint = 2131820957;

        public static int reward_failed_hint = 2131820958;

        public static int special_offer_ends_in = 2131820973;

        public static int special_offer_hint = 2131820974;

        public static int special_offer_save_discount = 2131820975;

        public static int special_offer_title = 2131820976;

        public static int special_offer_upgrade = 2131820977;

        public static int upgrade = 2131820987;

        public static int upgrade_auto_renewal = 2131820988;

        public static int upgrade_auto_translation = 2131820989;

        public static int upgrade_buy_once = 2131820990;

        public static int upgrade_lifelong = 2131820991;

        public static int upgrade_monthly = 2131820992;

        public static int upgrade_offline_mode = 2131820993;

        public static int upgrade_premium = 2131820994;

        public static int upgrade_remove_ads = 2131820995;

        public static int upgrade_title = 2131820996;

        public static int upgrade_upgrade_to_lifelong = 2131820997;

        public static int upgrade_upgrade_to_yearly = 2131820998;

        public static int upgrade_yearly = 2131820999;

        private string() {}
    }

    public static final class style {
        public static int Theme_App_Starting = 2131886617;

        public static int Theme_ComicNew = 2131886640;

        public static int Transparent = 2131886843;

        public static int noAnimation = 2131887233;

        private style() {}
    }

    public static final class styleable {
        public static int[] NumberPickerView = new int[] {2130903920, 2130903921, 2130903922, 2130903923, 2130903924, 2130903925, 2130903926, 2130903927, 2130903928, 2130903929, 2130903930, 2130903931, 2130903932, 2130903933, 2130903934, 2130903935, 2130903936, 2130903937, 2130903938, 2130903939, 2130903940, 2130903941, 2130903942, 2130903943, 2130903944, 2130903945, 2130903946, 2130903947, 2130903948};

        public static int NumberPickerView_npv_AlternativeHint = 0;

        public static int NumberPickerView_npv_AlternativeTextArrayWithMeasureHint = 1;

        public static int NumberPickerView_npv_AlternativeTextArrayWithoutMeasureHint = 2;

        public static int NumberPickerView_npv_DividerColor = 3;

        public static int NumberPickerView_npv_DividerHeight = 4;

        public static int NumberPickerView_npv_DividerMarginLeft = 5;

        public static int NumberPickerView_npv_DividerMarginRight = 6;

        public static int NumberPickerView_npv_EmptyItemHint = 7;

        public static int NumberPickerView_npv_HintText = 8;

        public static int NumberPickerView_npv_ItemPaddingHorizontal = 9;

        public static int NumberPickerView_npv_ItemPaddingVertical = 10;

        public static int NumberPickerView_npv_MarginEndOfHint = 11;

        public static int NumberPickerView_npv_MarginStartOfHint = 12;

        public static int NumberPickerView_npv_MaxValue = 13;

        public static int NumberPickerView_npv_MinValue = 14;

        public static int NumberPickerView_npv_RespondChangeInMainThread = 15;

        public static int NumberPickerView_npv_RespondChangeOnDetached = 16;

        public static int NumberPickerView_npv_SelectedItemBackground = 17;

        public static int NumberPickerView_npv_ShowDivider = 18;

        public static int NumberPickerView_npv_ShownCount = 19;

        public static int NumberPickerView_npv_TextArray = 20;

        public static int NumberPickerView_npv_TextColorHint = 21;

        public static int NumberPickerView_npv_TextColorNormal = 22;

        public static int NumberPickerView_npv_TextColorSelected = 23;

        public static int NumberPickerView_npv_TextEllipsize = 24;

        public static int NumberPickerView_npv_TextSizeHint = 25;

        public static int NumberPickerView_npv_TextSizeNormal = 26;

        public static int NumberPickerView_npv_TextSizeSelected = 27;

        public static int NumberPickerView_npv_WrapSelectorWheel = 28;

        public static int[] SwipeBackLayout = new int[] {2130903431, 2130903637, 2130903782, 2130904141};

        public static int SwipeBackLayout_directionMode = 0;

        public static int SwipeBackLayout_isSwipeFromEdge = 1;

        public static int SwipeBackLayout_maskAlpha = 2;

        public static int SwipeBackLayout_swipeBackFactor = 3;

        private styleable() {}
    }

    public static final class xml {
        public static int backup_rules = 2132017152;

        public static int data_extraction_rules = 2132017154;

        public static int remote_config_default = 2132017159;

        private xml() {}
    }
}
