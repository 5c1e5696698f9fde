package com.weltafen.evrobex.sdk.ads;

public final class R {
	private R() {}

	public static final class color {
	    public static final int btn_end_gradient_color = 2131165211;
	    public static final int btn_start_gradient_color = 2131165212;
	    public static final int dialog_wallet_install_download_button_text_color = 2131165213;
	    public static final int transparent = 2131165214;
	    public static final int white = 2131165215;

	    private color() {}
	}

	public static final class drawable {
	    public static final int background_card = 2130837559;
	    public static final int dialog_wallet_install_download_button_background = 2130837560;
	    public static final int dialog_wallet_install_empty_image = 2130837561;
	    public static final int dialog_wallet_install_graphic = 2130837562;
	    public static final int dialog_wallet_install_icon = 2130837563;
	    public static final int dialog_wallet_install_parent_background = 2130837564;
	    public static final int dialog_wallet_install_shape_color_normal = 2130837565;
	    public static final int dialog_wallet_install_shape_color_pressed = 2130837566;
	    public static final int gradient_progress = 2130837567;

	    private drawable() {}
	}

	public static final class id {
	    public static final int dialog_wallet_install_button_cancel = 2131230798;
	    public static final int dialog_wallet_install_button_download = 2131230799;
	    public static final int dialog_wallet_install_image_graphic = 2131230800;
	    public static final int dialog_wallet_install_image_icon = 2131230801;
	    public static final int dialog_wallet_install_text_message = 2131230802;
	    public static final int loading_dialog_install = 2130903055;
	    public static final int progressBar = 2131230804;

	    private id() {}
	}

	public static final class layout {
	    public static final int install_dialog_activity = 2130903054;
	    public static final int loading_dialog_install = 2130903055;
	    public static final int wallet_install_dialog = 2130903056;

	    private layout() {}
	}

	public static final class string {
	    public static final int app_wallet_install = 2131427366;
	    public static final int app_wallet_install_wallet_from_ads = 2131427367;
	    public static final int app_wallet_install_wallet_from_iab = 2131427368;
	    public static final int app_wallet_skip = 2131427369;
	    public static final int app_wallet_wallet_missing = 2131427370;
	    public static final int poa_wallet_not_installed_notification_body = 2131427371;
	    public static final int poa_wallet_not_installed_notification_title = 2131427372;

	    private string() {}
	}

	public static final class bool {
	    public static final int dialog_wallet_install_has_image = 2131099650;

	    private bool() {}
	}
}
