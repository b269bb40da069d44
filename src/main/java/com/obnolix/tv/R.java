package com.obnolix.tv;

public final class R {
  private R() {
  }

  public static final class color {
    public static int body_text = 0x7f050021;

    public static int button_text = 0x7f05002a;

    public static int chip_text = 0x7f05002d;

    public static int device_text = 0x7f05002e;

    public static int error_text = 0x7f050035;

    public static int hint_text = 0x7f05003a;

    public static int ic_launcher_background = 0x7f05003b;

    public static int status_text = 0x7f050058;

    public static int title_text = 0x7f05005f;

    public static int window_background = 0x7f050064;

    private color() {
    }
  }

  public static final class drawable {
    public static int bg_app = 0x7f07004f;

    public static int button_primary = 0x7f070058;

    public static int button_secondary = 0x7f070059;

    public static int field_surface = 0x7f07005a;

    public static int ic_launcher_foreground = 0x7f070061;

    public static int panel_outline = 0x7f07006f;

    public static int panel_surface = 0x7f070070;

    public static int title_chip = 0x7f070072;

    public static int tv_banner = 0x7f070075;

    private drawable() {
    }
  }

  public static final class id {
    public static int code_input = 0x7f08004e;

    public static int device_text = 0x7f08005a;

    public static int event_english = 0x7f080061;

    public static int event_hebrew = 0x7f080062;

    public static int event_meta = 0x7f080063;

    public static int free_country_button = 0x7f080069;

    public static int free_hint_text = 0x7f08006a;

    public static int free_pair_button = 0x7f08006b;

    public static int free_postal_input = 0x7f08006c;

    public static int legal_body_text = 0x7f08007e;

    public static int legal_meta_text = 0x7f08007f;

    public static int legal_progress_bar = 0x7f080080;

    public static int legal_scroll = 0x7f080081;

    public static int legal_status_text = 0x7f080082;

    public static int legal_title_text = 0x7f080083;

    public static int pair_button = 0x7f080095;

    public static int pairing_panel = 0x7f080096;

    public static int pairing_scroll = 0x7f080097;

    public static int player_intro_overlay = 0x7f08009a;

    public static int player_intro_video = 0x7f08009b;

    public static int player_loading = 0x7f08009c;

    public static int player_root = 0x7f08009d;

    public static int player_status_text = 0x7f08009e;

    public static int player_webview = 0x7f08009f;

    public static int privacy_link_text = 0x7f0800a1;

    public static int progress_bar = 0x7f0800a2;

    public static int root = 0x7f0800a9;

    public static int row_hebrew = 0x7f0800aa;

    public static int row_label = 0x7f0800ab;

    public static int row_value = 0x7f0800ac;

    public static int status_text = 0x7f0800c9;

    public static int terms_link_text = 0x7f0800dd;

    public static int version_text = 0x7f0800f5;

    public static int weather_day_hilo = 0x7f0800fc;

    public static int weather_day_icon = 0x7f0800fd;

    public static int weather_day_label = 0x7f0800fe;

    public static int weather_day_summary = 0x7f0800ff;

    public static int welcome_card = 0x7f080100;

    public static int welcome_overlay = 0x7f080101;

    public static int welcome_video = 0x7f080102;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_legal_document = 0x7f0b001c;

    public static int activity_main = 0x7f0b001d;

    public static int activity_player = 0x7f0b001e;

    public static int screen_event_row = 0x7f0b0028;

    public static int screen_value_row = 0x7f0b0029;

    public static int screen_weather_row = 0x7f0b002a;

    public static int spinner_dropdown_item = 0x7f0b002e;

    public static int spinner_item = 0x7f0b002f;

    private layout() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_round = 0x7f0c0001;

    private mipmap() {
    }
  }

  public static final class raw {
    public static int intro3 = 0x7f0d0000;

    private raw() {
    }
  }

  public static final class string {
    public static int admin_clear_code = 0x7f0e001b;

    public static int admin_device_details = 0x7f0e001c;

    public static int admin_force_stage = 0x7f0e001d;

    public static int admin_full_reload = 0x7f0e001e;

    public static int admin_menu_title = 0x7f0e001f;

    public static int admin_reload_screen = 0x7f0e0020;

    public static int admin_stage_details = 0x7f0e0021;

    public static int app_name = 0x7f0e0025;

    public static int back_again_hint = 0x7f0e0026;

    public static int beta_notice_accept = 0x7f0e0027;

    public static int beta_notice_cancel = 0x7f0e0028;

    public static int beta_notice_message = 0x7f0e0029;

    public static int beta_notice_title = 0x7f0e002a;

    public static int checking_code_message = 0x7f0e0032;

    public static int code_cleared_message = 0x7f0e0035;

    public static int code_hint = 0x7f0e0036;

    public static int connection_connecting = 0x7f0e0037;

    public static int connection_live = 0x7f0e0038;

    public static int connection_offline = 0x7f0e0039;

    public static int connection_reconnecting = 0x7f0e003a;

    public static int device_info_format = 0x7f0e003d;

    public static int enter_tv_code_prompt = 0x7f0e003f;

    public static int footer_ready = 0x7f0e0040;

    public static int free_country_canada = 0x7f0e0041;

    public static int free_country_dialog_title = 0x7f0e0042;

    public static int free_country_israel = 0x7f0e0043;

    public static int free_country_label = 0x7f0e0044;

    public static int free_country_united_states = 0x7f0e0045;

    public static int free_lookup_hint_ca = 0x7f0e0046;

    public static int free_lookup_hint_il = 0x7f0e0047;

    public static int free_lookup_hint_us = 0x7f0e0048;

    public static int free_lookup_label = 0x7f0e0049;

    public static int free_pair_button = 0x7f0e004a;

    public static int free_postal_hint_ca = 0x7f0e004b;

    public static int free_postal_hint_il = 0x7f0e004c;

    public static int free_postal_hint_us = 0x7f0e004d;

    public static int free_postal_label = 0x7f0e004e;

    public static int invalid_code_message = 0x7f0e0051;

    public static int invalid_free_code_message_ca = 0x7f0e0052;

    public static int invalid_free_code_message_il = 0x7f0e0053;

    public static int invalid_free_code_message_us = 0x7f0e0054;

    public static int label_havdalah = 0x7f0e0055;

    public static int label_shabbat_candles = 0x7f0e0056;

    public static int label_shabbat_parashat = 0x7f0e0057;

    public static int legal_doc_app_version_format = 0x7f0e0058;

    public static int legal_doc_default_title = 0x7f0e0059;

    public static int legal_doc_load_failed = 0x7f0e005a;

    public static int legal_doc_loading = 0x7f0e005b;

    public static int legal_doc_updated_format = 0x7f0e005c;

    public static int legal_doc_version_format = 0x7f0e005d;

    public static int legal_link_open_failed = 0x7f0e005e;

    public static int legal_link_unavailable_message = 0x7f0e005f;

    public static int legal_link_unavailable_title = 0x7f0e0060;

    public static int legal_links_hint = 0x7f0e0061;

    public static int legal_opening_status = 0x7f0e0062;

    public static int legal_privacy_dialog_body = 0x7f0e0063;

    public static int legal_privacy_link_label = 0x7f0e0064;

    public static int legal_privacy_url = 0x7f0e0065;

    public static int legal_terms_dialog_body = 0x7f0e0066;

    public static int legal_terms_link_label = 0x7f0e0067;

    public static int legal_terms_url = 0x7f0e0068;

    public static int loading_screen_hint = 0x7f0e0069;

    public static int media_empty = 0x7f0e00ac;

    public static int native_brand_free = 0x7f0e00ad;

    public static int native_brand_registered = 0x7f0e00ae;

    public static int native_public_disclaimer = 0x7f0e00af;

    public static int native_public_subtitle = 0x7f0e00b0;

    public static int native_public_title = 0x7f0e00b1;

    public static int pair_button = 0x7f0e00b4;

    public static int pairing_beta_hint = 0x7f0e00b5;

    public static int pairing_footer_hint = 0x7f0e00b6;

    public static int pairing_subtitle = 0x7f0e00b7;

    public static int pairing_title = 0x7f0e00b8;

    public static int qr_caption = 0x7f0e00b9;

    public static int reload_button = 0x7f0e00bc;

    public static int screen_controls_hint = 0x7f0e00bd;

    public static int screen_http_error = 0x7f0e00be;

    public static int screen_load_failed = 0x7f0e00bf;

    public static int screen_memory_pressure = 0x7f0e00c0;

    public static int screen_render_process_gone = 0x7f0e00c1;

    public static int screen_watchdog_rebuild = 0x7f0e00c2;

    public static int screen_watchdog_reload = 0x7f0e00c3;

    public static int section_donation_qr = 0x7f0e00c5;

    public static int section_forecast = 0x7f0e00c6;

    public static int section_no_items = 0x7f0e00c7;

    public static int section_pictures = 0x7f0e00c8;

    public static int section_prayer_schedule = 0x7f0e00c9;

    public static int section_today_hebcal = 0x7f0e00ca;

    public static int section_today_hebcal_free = 0x7f0e00cb;

    public static int section_weather = 0x7f0e00cc;

    public static int section_obnolix = 0x7f0e00cd;

    public static int stage_option_1080p = 0x7f0e00d0;

    public static int stage_option_4k = 0x7f0e00d1;

    public static int stage_option_720p = 0x7f0e00d2;

    public static int stage_option_auto = 0x7f0e00d3;

    public static int status_ago = 0x7f0e00d7;

    public static int status_count = 0x7f0e00d9;

    public static int status_first = 0x7f0e00da;

    public static int status_last = 0x7f0e00db;

    public static int title_chip = 0x7f0e00df;

    public static int version_format = 0x7f0e00e2;

    public static int weather_unavailable = 0x7f0e00e3;

    public static int webview_load_failed = 0x7f0e00e4;

    public static int welcome_message = 0x7f0e00e5;

    public static int welcome_title = 0x7f0e00e6;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_ObnolixTv = 0x7f0f010e;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 0x7f110000;

    public static int network_security_config = 0x7f110001;

    private xml() {
    }
  }
}
