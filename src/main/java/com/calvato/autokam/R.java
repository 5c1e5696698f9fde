package com.calvato.autokam;

public final class R {

	public static final class array {
	    public static final int listFocusModesEN = 2131034112;
	    public static final int listFocusModesPL = 2131034113;
	    public static final int listFocusValues = 2131034114;
	    public static final int listQualitiesEN = 2131034115;
	    public static final int listQualitiesPL = 2131034116;
	    public static final int listQualitiesValues = 2131034117;
	    public static final int listSpeedEN = 2131034118;
	    public static final int listSpeedPL = 2131034119;
	    public static final int listSpeedValues = 2131034120;
	    public static final int maxRecordings = 2131034121;
	}

	public static final class attr {
		public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int buyButtonAppearance = 2130771995;
        public static final int buyButtonHeight = 2130771992;
        public static final int buyButtonText = 2130771994;
        public static final int buyButtonWidth = 2130771993;
        public static final int cameraBearing = 2130771972;
        public static final int cameraTargetLat = 2130771973;
        public static final int cameraTargetLng = 2130771974;
        public static final int cameraTilt = 2130771975;
        public static final int cameraZoom = 2130771976;
        public static final int environment = 2130771989;
        public static final int fragmentMode = 2130771991;
        public static final int fragmentStyle = 2130771990;
        public static final int mapType = 2130771971;
        public static final int maskedWalletDetailsBackground = 2130771998;
        public static final int maskedWalletDetailsButtonBackground = 2130772000;
        public static final int maskedWalletDetailsButtonTextAppearance = 2130771999;
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130771997;
        public static final int maskedWalletDetailsLogoImageType = 2130772002;
        public static final int maskedWalletDetailsLogoTextColor = 2130772001;
        public static final int maskedWalletDetailsTextAppearance = 2130771996;
        public static final int min = 2130771985;
        public static final int minimum = 2130771986;
        public static final int progressTextSuffix = 2130771987;
        public static final int theme = 2130771988;
        public static final int uiCompass = 2130771977;
        public static final int uiRotateGestures = 2130771978;
        public static final int uiScrollGestures = 2130771979;
        public static final int uiTiltGestures = 2130771980;
        public static final int uiZoomControls = 2130771981;
        public static final int uiZoomGestures = 2130771982;
        public static final int useViewLifecycle = 2130771983;
        public static final int zOrderOnTop = 2130771984;
	}

	public static final class bool {
		public static final int ga_autoActivityTracking = 2131099648;
		public static final int ga_reportUncaughtExceptions = 2131099649;
	}

	public static final class color {
		public static final int common_action_bar_splitter = 2131165184;
        public static final int common_signin_btn_dark_text_default = 2131165185;
        public static final int common_signin_btn_dark_text_disabled = 2131165186;
        public static final int common_signin_btn_dark_text_focused = 2131165187;
        public static final int common_signin_btn_dark_text_pressed = 2131165188;
        public static final int common_signin_btn_default_background = 2131165189;
        public static final int common_signin_btn_light_text_default = 2131165190;
        public static final int common_signin_btn_light_text_disabled = 2131165191;
        public static final int common_signin_btn_light_text_focused = 2131165192;
        public static final int common_signin_btn_light_text_pressed = 2131165193;
	    public static final int wallet_bright_foreground_disabled_holo_light = 2131165194;
	    public static final int wallet_bright_foreground_holo_dark = 2131165195;
	    public static final int wallet_bright_foreground_holo_light = 2131165196;
	    public static final int wallet_dim_foreground_disabled_holo_dark = 2131165197;
	    public static final int wallet_dim_foreground_holo_dark = 2131165198;
	    public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131165199;
	    public static final int wallet_dim_foreground_inverse_holo_dark = 2131165200;
	    public static final int wallet_highlighted_text_holo_dark = 2131165201;
	    public static final int wallet_highlighted_text_holo_light = 2131165202;
	    public static final int wallet_hint_foreground_holo_dark = 2131165203;
	    public static final int wallet_hint_foreground_holo_light = 2131165204;
	    public static final int wallet_holo_blue_light = 2131165205;
	    public static final int wallet_link_text_light = 2131165206;
	    public static final int common_signin_btn_text_dark = 2131165207;
	    public static final int common_signin_btn_text_light = 2131165208;
	    public static final int wallet_primary_text_holo_light = 2131165209;
	    public static final int wallet_secondary_text_holo_dark = 2131165210;

	}

	public static final class drawable {
		public static final int kalendarz = 2130837535;
		public static final int kosz = 2130837536;
		public static final int locked = 2130837537;
		public static final int locked_menu = 2130837538;
		public static final int navigationoff = 2130837539;
		public static final int navigationon = 2130837540;
		public static final int pause = 2130837541;
		public static final int player = 2130837542;
		public static final int powered_by_google_dark = 2130837543;
		public static final int powered_by_google_light = 2130837544;
		public static final int pro = 2130837545;
		public static final int quality = 2130837546;
		public static final int recordoff = 2130837547;
		public static final int recordon = 2130837548;
		public static final int screen = 2130837549;
		public static final int settings = 2130837550;
		public static final int splash_autokam = 2130837551;
		public static final int splash_logo = 2130837552;
		public static final int stabilizer = 2130837553;
		public static final int stabilizer_background = 2130837554;
		public static final int unlocked = 2130837555;
		public static final int unlocked_menu = 2130837556;
		public static final int calvato = 2130837557;
		public static final int zegar = 2130837558;
        public static final int common_signin_btn_icon_dark = 2130837504;
        public static final int common_signin_btn_icon_disabled_dark = 2130837505;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837506;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837507;
        public static final int common_signin_btn_icon_disabled_light = 2130837508;
        public static final int common_signin_btn_icon_focus_dark = 2130837509;
        public static final int common_signin_btn_icon_focus_light = 2130837510;
        public static final int common_signin_btn_icon_light = 2130837511;
        public static final int common_signin_btn_icon_normal_dark = 2130837512;
        public static final int common_signin_btn_icon_normal_light = 2130837513;
        public static final int common_signin_btn_icon_pressed_dark = 2130837514;
        public static final int common_signin_btn_icon_pressed_light = 2130837515;
        public static final int common_signin_btn_text_dark = 2130837516;
        public static final int common_signin_btn_text_disabled_dark = 2130837517;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837518;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837519;
        public static final int common_signin_btn_text_disabled_light = 2130837520;
        public static final int common_signin_btn_text_focus_dark = 2130837521;
        public static final int common_signin_btn_text_focus_light = 2130837522;
        public static final int common_signin_btn_text_light = 2130837523;
        public static final int common_signin_btn_text_normal_dark = 2130837524;
        public static final int common_signin_btn_text_normal_light = 2130837525;
        public static final int common_signin_btn_text_pressed_dark = 2130837526;
        public static final int common_signin_btn_text_pressed_light = 2130837527;
        public static final int gpsoff = 2130837528;
        public static final int gpson = 2130837529;
        public static final int ic_launcher = 2130837530;
        public static final int ic_plusone_medium_off_client = 2130837531;
        public static final int ic_plusone_small_off_client = 2130837532;
        public static final int ic_plusone_standard_off_client = 2130837533;
        public static final int ic_plusone_tall_off_client = 2130837534;
	}
	public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
        public static final int activity_vertical_margin = 2131296257;

	}

	public static final class id {
		public static final int action_settings=2131230793;
	    public static final int adView=2131230742;
	    public static final int adViewPlayer=2131230770;
	    public static final int adViewSelect=2131230780;
	    public static final int book_now=2131230736;
	    public static final int buyButton=2131230730;
	    public static final int buy_now=2131230735;
	    public static final int buy_with_google=2131230734;
	    public static final int camView=2131230741;
	    public static final int classic=2131230737;
	    public static final int grayscale=2131230738;
	    public static final int holo_dark=2131230725;
	    public static final int holo_light=2131230726;
	    public static final int hybrid=2131230724;
	    public static final int imageView=2131230779;
	    public static final int imageView100=2131230774;
	    public static final int imageView1111=2131230790;
	    public static final int imageView2=2131230748;
	    public static final int imageView200=2131230776;
	    public static final int imageView2222=2131230791;
	    public static final int imageView3333=2131230792;
	    public static final int iv_Pro=2131230760;
	    public static final int iv_Settings=2131230758;
	    public static final int iv_gpsStatus=2131230756;
	    public static final int iv_lockState=2131230767;
	    public static final int iv_mediaPlayer=2131230754;
	    public static final int iv_pause=2131230746;
	    public static final int iv_recordStatus=2131230752;
	    public static final int iv_recordStatusRecording=2131230763;
	    public static final int iv_screenBrightness=2131230765;
	    public static final int layoutCenter=2131230750;
	    public static final int layoutGPS=2131230755;
	    public static final int layoutLeft=2131230743;
	    public static final int layoutLock=2131230766;
	    public static final int layoutPlayer=2131230753;
	    public static final int layoutPro=2131230759;
	    public static final int layoutRec=2131230751;
	    public static final int layoutRightBrightness=2131230764;
	    public static final int layoutRightRecording=2131230762;
	    public static final int layoutRightTab=2131230761;
	    public static final int layoutSettings=2131230757;
	    public static final int linearLayout1=2131230789;
	    public static final int mainLayout=2131230740;
	    public static final int match_parent=2131230732;
	    public static final int monochrome=2131230739;
	    public static final int none=2131230720;
	    public static final int normal=2131230721;
	    public static final int number_picker=2131230783;
	    public static final int player=2131230768;
	    public static final int playerView=2131230769;
	    public static final int production=2131230727;
	    public static final int purchaseButton=2131230787;
	    public static final int purchaseText=2131230788;
	    public static final int quality_480p=2131230796;
	    public static final int quality_720p=2131230797;
	    public static final int quality_high=2131230794;
	    public static final int quality_low=2131230795;
	    public static final int sandbox=2131230728;
	    public static final int satellite=2131230722;
	    public static final int scrollView=2131230786;
	    public static final int scrollView1=2131230781;
	    public static final int seekBar=2131230778;
	    public static final int seek_bar=2131230785;
	    public static final int selectionDetails=2131230731;
	    public static final int strict_sandbox=2131230729;
	    public static final int terrain=2131230723;
	    public static final int text_dialog_message=2131230782;
	    public static final int text_progress=2131230784;
	    public static final int tv_Address=2131230745;
	    public static final int tv_AddressPlayer=2131230772;
	    public static final int tv_LocationPlayer=2131230773;
	    public static final int tv_Speed=2131230744;
	    public static final int tv_SpeedPlayer=2131230771;
	    public static final int tv_date=2131230747;
	    public static final int tv_datePlayer=2131230775;
	    public static final int tv_time=2131230749;
	    public static final int tv_timePlayer=2131230777;
	    public static final int wrap_content=2131230733;

	}

	public static final class integer {
		public static final int ga_dispatchPeriod = 2131361792;
		public static final int google_play_services_version = 2131361793;
	}

	public static final class layout {
		public static final int activity_main = 2130903040;
		public static final int activity_player = 2130903041;
		public static final int activity_positioning = 2130903042;
		public static final int activity_select = 2130903043;
		public static final int activity_settings_en = 2130903044;
		public static final int activity_settings_pl = 2130903045;
		public static final int left_layout = 2130903046;
		public static final int left_top_layout = 2130903047;
		public static final int maxrecordings_layout = 2130903048;
		public static final int preference_seek_bar_dialog = 2130903049;
		public static final int purchase_layout = 2130903050;
		public static final int right_layout = 2130903051;
		public static final int right_recording_layout = 2130903052;
		public static final int splash = 2130903053;
	}

	public static final class menu {
        public static final int main=2131558400;
        public static final int popup_menu=2131558401;
        public static final int popup_menu_en=2131558402;

	}

	public static final class string {
		public static final int action_settings = 2131427328;
		public static final int app_name = 2131427329;
		public static final int camera_access_denied = 2131427330;
		public static final int com_calvato_autokam_MainActivity = 2131427331;
		public static final int com_calvato_autokam_PurchaseActivity = 2131427332;
		public static final int com_calvato_autokam_Settings_Positioning = 2131427333;
		public static final int com_calvato_autokam_Settings_SettingsActivity = 2131427334;
        public static final int common_google_play_services_enable_button = 2131427335;
        public static final int common_google_play_services_enable_text = 2131427336;
        public static final int common_google_play_services_enable_title = 2131427337;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131427338;
        public static final int common_google_play_services_install_button = 2131427339;
        public static final int common_google_play_services_install_text_phone = 2131427340;
        public static final int common_google_play_services_install_text_tablet = 2131427341;
        public static final int common_google_play_services_install_title = 2131427342;
        public static final int common_google_play_services_invalid_account_text = 2131427343;
        public static final int common_google_play_services_invalid_account_title = 2131427344;
        public static final int common_google_play_services_needs_enabling_title = 2131427345;
        public static final int common_google_play_services_network_error_text = 2131427346;
        public static final int common_google_play_services_network_error_title = 2131427347;
        public static final int common_google_play_services_notification_needs_installation_title = 2131427348;
        public static final int common_google_play_services_notification_needs_update_title = 2131427349;
        public static final int common_google_play_services_notification_ticker = 2131427350;
        public static final int common_google_play_services_unknown_issue = 2131427351;
        public static final int common_google_play_services_unsupported_date_text = 2131427352;
        public static final int common_google_play_services_unsupported_text = 2131427353;
        public static final int common_google_play_services_unsupported_title = 2131427354;
        public static final int common_google_play_services_update_button = 2131427355;
        public static final int common_google_play_services_update_text = 2131427356;
        public static final int common_google_play_services_update_title = 2131427357;
        public static final int common_signin_button_text = 2131427358;
        public static final int common_signin_button_text_long = 2131427359;
		public static final int ga_trackingId = 2131427360;
		public static final int gps_off = 2131427361;
		public static final int location_sensors = 2131427362;
		public static final int preference_file_key = 2131427363;
		public static final int synchronizing = 2131427364;
        public static final int wallet_buy_button_place_holder = 2131427365;

	}

	public static final class style {
        public static final int AppTheme = 2131492864;
        public static final int Theme_IAPTheme = 2131492865;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131492866;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131492867;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131492868;
        public static final int WalletFragmentDefaultStyle = 2131492869;

	}

	public static final class xml {
		public static final int app_tracker=2130968576;
		public static final int global_tracker=2130968577;

	}

	public static final class styleable {
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int MapAttrs_cameraBearing = 1;
		public static final int MapAttrs_cameraTargetLat = 2;
		public static final int MapAttrs_cameraTargetLng = 3;
		public static final int MapAttrs_cameraTilt = 4;
		public static final int MapAttrs_cameraZoom = 5;
		public static final int MapAttrs_mapType = 0;
		public static final int MapAttrs_uiCompass = 6;
		public static final int MapAttrs_uiRotateGestures = 7;
		public static final int MapAttrs_uiScrollGestures = 8;
		public static final int MapAttrs_uiTiltGestures = 9;
		public static final int MapAttrs_uiZoomControls = 10;
		public static final int MapAttrs_uiZoomGestures = 11;
		public static final int MapAttrs_useViewLifecycle = 12;
		public static final int MapAttrs_zOrderOnTop = 13;
		public static final int NumberPickerDialogPreference_android_max = 0;
		public static final int NumberPickerDialogPreference_min = 1;
		public static final int SeekBarDialogPreference_android_max = 0;
		public static final int SeekBarDialogPreference_minimum = 1;
		public static final int SeekBarDialogPreference_progressTextSuffix = 2;
		public static final int WalletFragmentOptions_environment = 1;
		public static final int WalletFragmentOptions_fragmentMode = 3;
		public static final int WalletFragmentOptions_fragmentStyle = 2;
		public static final int WalletFragmentOptions_theme = 0;
		public static final int WalletFragmentStyle_buyButtonAppearance = 3;
		public static final int WalletFragmentStyle_buyButtonHeight = 0;
		public static final int WalletFragmentStyle_buyButtonText = 2;
		public static final int WalletFragmentStyle_buyButtonWidth = 1;
		public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
		public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
		public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
		public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
		public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
		public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
		public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
		public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
		public static final int[] MapAttrs = {R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat,
	        R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.uiCompass,
	        R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls,
	        R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop
	    };
		public static final int[] NumberPickerDialogPreference = {16843062, 2130771985};
		public static final int[] SeekBarDialogPreference = {16843062, 2130771986, 2130771987};
		public static final int[] WalletFragmentOptions = {2130771988, 2130771989, 2130771990, 2130771991};
		public static final int[] WalletFragmentStyle = {2130771992, 2130771993, 2130771994, 2130771995, 2130771996,
				2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002};
	}

}
