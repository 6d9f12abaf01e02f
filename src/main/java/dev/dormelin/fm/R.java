package dev.dormelin.fm;

public final class R {
    private R() {}

    public static final class bool {
        public static int now_playing_enabled = 2131034118;

        private bool() {}
    }

    public static final class drawable {
        public static int arrow = 2131230801;
        public static int arrow1 = 2131230802;
        public static int background_dialog = 2131230803;
        public static int exit = 2131230887;
        public static int facebook_close = 2131230888;
        public static int facebook_icon = 2131230889;
        public static int gradient_bg = 2131230892;
        public static int gradient_bg_hover = 2131230893;
        public static int gradient_subtitle_bar = 2131230894;
        public static int ic_action_about = 2131230895;
        public static int ic_action_help = 2131230896;
        public static int ic_action_settings = 2131230897;
        public static int ic_launcher = 2131230941;
        public static int ic_media_play = 2131230944;
        public static int ic_media_route_off_mono_dark = 2131230947;
        public static int ic_media_stop = 2131230948;
        public static int ic_menu_close_clear_cancel = 2131230951;
        public static int ic_menu_help_holo_light = 2131230952;
        public static int ic_menu_home = 2131230953;
        public static int ic_menu_info_details = 2131230954;
        public static int ic_menu_manage = 2131230955;
        public static int ic_menu_settings_holo_light = 2131230956;
        public static int ic_menu_share = 2131230957;
        public static int ic_notification_clear_all = 2131231089;
        public static int image_bg = 2131231099;
        public static int list_selector = 2131231100;
        public static int logo = 2131231101;
        public static int my_logo = 2131231141;
        public static int not_icon = 2131231142;
        public static int pictogram_512x512 = 2131231155;
        public static int radio3fm = 2131231197;
        public static int seekbar_progress = 2131231198;
        public static int seekbar_thumb = 2131231199;
        public static int seekbar_thumb_normal = 2131231200;
        public static int seekbar_thumb_pressed = 2131231201;
        public static int splash_background = 2131231202;
        public static int title_gradient_bg = 2131231204;
        public static int wifi_off = 2131231207;
        public static int wifi_off1 = 2131231208;
        public static int wifi_on = 2131231209;

        private drawable() {}
    }

    public static final class id {
        public static int FacebookShareButton = 2131296259;
        public static int FacebookShareNotButton = 2131296260;
        public static int about_content = 2131296264;
        public static int btn_close = 2131296344;
        public static int btn_play = 2131296345;
        public static int btn_refresh = 2131296346;
        public static int btn_retry = 2131296347;
        public static int context_menu_favorite = 2131296390;
        public static int context_menu_sort_by_name = 2131296391;
        public static int grid = 2131296412;
        public static int grid_item_image = 2131296413;
        public static int grid_item_label = 2131296414;
        public static int grid_item_slogan = 2131296415;
        public static int help_content = 2131296417;
        public static int isSplashEnabled = 2131296427;
        public static int list_item = 2131296435;
        public static int llAdView = 2131296439;
        public static int llTabletAdView = 2131296440;
        public static int media_route_menu_item = 2131296444;
        public static int menu_background = 2131296445;
        public static int menu_close = 2131296446;
        public static int menu_info = 2131296447;
        public static int menu_offtimer = 2131296448;
        public static int menu_settings = 2131296449;
        public static int menu_share = 2131296450;
        public static int no_internet_content = 2131296516;
        public static int ok_button = 2131296523;
        public static int songInfoText = 2131296553;
        public static int thumbnail = 2131296589;
        public static int tvSubtitle = 2131296600;
        public static int volumeSeekBar = 2131296610;
        public static int warning_content = 2131296612;
        public static int wifiImage = 2131296614;

        private id() {}
    }

    public static final class layout {
        public static int activity_facebook = 2131492892;
        public static int activity_help = 2131492893;
        public static int activity_main = 2131492894;
        public static int activity_main_tablet = 2131492895;
        public static int activity_no_internet = 2131492896;
        public static int activity_splash = 2131492897;
        public static int activity_warning = 2131492898;
        public static int gridview_item = 2131492910;
        public static int gridview_item_small = 2131492911;
        public static int listview_item = 2131492912;
        public static int listview_item_small = 2131492913;
        public static int retrydialog = 2131492944;

        private layout() {}
    }

    public static final class menu {
        public static int context_menu = 2131558400;
        public static int menu = 2131558401;

        private menu() {}
    }

    public static final class raw {
        public static int help = 2131623936;

        private raw() {}
    }

    public static final class string {
        public static int adViewUnitId = 2131689499;
        public static int app_name = 2131689501;
        public static int cast_busy_connecting = 2131689511;
        public static int cast_connected = 2131689515;
        public static int cast_disconnected = 2131689520;
        public static int cast_id = 2131689533;
        public static int cast_station_not_supported = 2131689551;
        public static int click_and_listen = 2131689567;
        public static int contentImageDescription = 2131689586;
        public static int copyright = 2131689588;
        public static int dialog_close_minimalize = 2131689590;
        public static int dialog_close_no = 2131689591;
        public static int dialog_close_text = 2131689592;
        public static int dialog_close_title = 2131689593;
        public static int dialog_close_yes = 2131689594;
        public static int dialog_offtimer_negative = 2131689595;
        public static int dialog_offtimer_negative_toast_text = 2131689596;
        public static int dialog_offtimer_positive = 2131689597;
        public static int dialog_offtimer_text = 2131689598;
        public static int dialog_offtimer_title = 2131689599;
        public static int dialog_offtimer_toast_text = 2131689600;
        public static int downloading = 2131689601;
        public static int facebookMessage = 2131689611;
        public static int help_text = 2131689615;
        public static int help_title = 2131689616;
        public static int image_dir = 2131689618;
        public static int loading = 2131689619;
        public static int media_route_menu_title = 2131689627;
        public static int menu_context_favorite = 2131689628;
        public static int menu_context_sort = 2131689629;
        public static int menu_context_title = 2131689630;
        public static int menu_main_exit = 2131689631;
        public static int menu_main_help = 2131689632;
        public static int menu_main_minimalize = 2131689633;
        public static int menu_main_offtimer = 2131689634;
        public static int menu_main_settings = 2131689635;
        public static int menu_main_share = 2131689636;
        public static int menu_main_sharefacebook = 2131689637;
        public static int no_internet_btn_close = 2131689675;
        public static int no_internet_btn_refresh = 2131689676;
        public static int no_internet_info = 2131689677;
        public static int no_internet_title = 2131689678;
        public static int pref_gridview_summary = 2131689689;
        public static int pref_gridview_title = 2131689690;
        public static int pref_splash_summary = 2131689691;
        public static int pref_splash_title = 2131689692;
        public static int pref_title = 2131689693;
        public static int pref_warning_summary = 2131689694;
        public static int pref_warning_title = 2131689695;
        public static int retry_btn_retry = 2131689696;
        public static int retry_text = 2131689697;
        public static int retry_title = 2131689698;
        public static int script_url = 2131689706;
        public static int share_address = 2131689708;
        public static int share_subject = 2131689709;
        public static int share_with = 2131689710;
        public static int splash_subtext = 2131689711;
        public static int splash_text = 2131689712;
        public static int text_minute = 2131689714;
        public static int text_minutes = 2131689715;
        public static int timer_expired = 2131689716;
        public static int title = 2131689717;
        public static int toastListenTo = 2131689718;
        public static int warning_btn_continue = 2131689719;
        public static int warning_text = 2131689720;
        public static int warning_title = 2131689721;

        private string() {}
    }

    public static final class style {
        public static int CustomDialog = 2131755174;
        public static int MyAppTheme = 2131755175;
        public static int MyAppTheme_Base = 2131755176;

        private style() {}
    }

    public static final class xml {
        public static int automotive_app_desc = 2131886080;
        public static int preferences = 2131886083;

        private xml() {}
    }
}
