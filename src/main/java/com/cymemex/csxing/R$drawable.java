/*
 * Assigns each drawable resource name a fixed int identifier, one public static final constant per
 * name. The values share the 0x7f07 high half and rise by one per line from 0x7f070007 to
 * 0x7f0700c3, which gives 189 distinct constants. The high half differs from the dimension table's
 * 0x7f06, so an id from one table never equals an id from the other, even when the names overlap.
 * Declaration order follows ASCII name order, so adding or removing a name renumbers every later
 * field. These are compile-time constants that Java inlines into each reader, so such a change
 * needs all readers rebuilt.
 */
package com.cymemex.csxing;

public final class R$drawable {
	/**
	 * The private constructor blocks instances. The constants are only reached as static fields.
	 */
	private R$drawable() {}

  /**
   * The low halves start at 0x0007 rather than zero. For each field here, the low half is seven
   * plus the number of names that sort before it. This first name has none, so it gets 0x0007.
   */
  public static final int __picker_bg_material_item=0x7f070007;
  public static final int __picker_camera=0x7f070008;
  public static final int __picker_checkbox_bg=0x7f070009;
  public static final int __picker_checkbox_marked=0x7f07000a;
  public static final int __picker_checkbox_n=0x7f07000b;
  public static final int __picker_delete=0x7f07000c;
  /**
   * The "__picker_" names fill 0x0007 through 0x0014. A leading underscore sorts below lowercase
   * letters, so all fourteen of them come before the abc_ block that starts at 0x0015.
   */
  public static final int __picker_ic_broken_image_black_48dp=0x7f07000d;
  public static final int __picker_ic_camera_n=0x7f07000e;
  public static final int __picker_ic_camera_p=0x7f07000f;
  public static final int __picker_ic_delete_black_24dp=0x7f070010;
  public static final int __picker_ic_delete_n=0x7f070011;
  public static final int __picker_ic_delete_p=0x7f070012;
  public static final int __picker_ic_photo_black_48dp=0x7f070013;
  public static final int __picker_photo_bg=0x7f070014;
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f070015;
  public static final int abc_action_bar_item_background_material=0x7f070016;
  public static final int abc_btn_borderless_material=0x7f070017;
  public static final int abc_btn_check_material=0x7f070018;
  /**
   * Zero-padded numeric suffixes keep character order equal to numeric order. "_000" gets 0x0019
   * and "_015" gets 0x001a, the next id.
   */
  public static final int abc_btn_check_to_on_mtrl_000=0x7f070019;
  public static final int abc_btn_check_to_on_mtrl_015=0x7f07001a;
  public static final int abc_btn_colored_material=0x7f07001b;
  public static final int abc_btn_default_mtrl_shape=0x7f07001c;
  public static final int abc_btn_radio_material=0x7f07001d;
  public static final int abc_btn_radio_to_on_mtrl_000=0x7f07001e;
  public static final int abc_btn_radio_to_on_mtrl_015=0x7f07001f;
  /**
   * The same padding rule holds for five-digit suffixes. "00001" precedes "00012" both as text and
   * as numbers, so the two ids are 0x0020 and 0x0021.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f070020;
  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f070021;
  public static final int abc_cab_background_internal_bg=0x7f070022;
  public static final int abc_cab_background_top_material=0x7f070023;
  public static final int abc_cab_background_top_mtrl_alpha=0x7f070024;
  public static final int abc_control_background_material=0x7f070025;
  public static final int abc_dialog_material_background=0x7f070026;
  public static final int abc_edit_text_material=0x7f070027;
  public static final int abc_ic_ab_back_material=0x7f070028;
  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f070029;
  public static final int abc_ic_clear_material=0x7f07002a;
  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f07002b;
  public static final int abc_ic_go_search_api_material=0x7f07002c;
  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f07002d;
  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f07002e;
  public static final int abc_ic_menu_overflow_material=0x7f07002f;
  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f070030;
  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f070031;
  public static final int abc_ic_menu_share_mtrl_alpha=0x7f070032;
  public static final int abc_ic_search_api_material=0x7f070033;
  /**
   * The three star sizes use unpadded suffixes, and they sort by characters: "16dp", "36dp",
   * "48dp". That order happens to match numeric order here only because all three have two digits.
   */
  public static final int abc_ic_star_black_16dp=0x7f070034;
  public static final int abc_ic_star_black_36dp=0x7f070035;
  public static final int abc_ic_star_black_48dp=0x7f070036;
  public static final int abc_ic_star_half_black_16dp=0x7f070037;
  public static final int abc_ic_star_half_black_36dp=0x7f070038;
  public static final int abc_ic_star_half_black_48dp=0x7f070039;
  public static final int abc_ic_voice_search_api_material=0x7f07003a;
  public static final int abc_item_background_holo_dark=0x7f07003b;
  public static final int abc_item_background_holo_light=0x7f07003c;
  public static final int abc_list_divider_mtrl_alpha=0x7f07003d;
  public static final int abc_list_focused_holo=0x7f07003e;
  public static final int abc_list_longpressed_holo=0x7f07003f;
  public static final int abc_list_pressed_holo_dark=0x7f070040;
  public static final int abc_list_pressed_holo_light=0x7f070041;
  public static final int abc_list_selector_background_transition_holo_dark=0x7f070042;
  public static final int abc_list_selector_background_transition_holo_light=0x7f070043;
  public static final int abc_list_selector_disabled_holo_dark=0x7f070044;
  public static final int abc_list_selector_disabled_holo_light=0x7f070045;
  public static final int abc_list_selector_holo_dark=0x7f070046;
  public static final int abc_list_selector_holo_light=0x7f070047;
  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f070048;
  public static final int abc_popup_background_mtrl_mult=0x7f070049;
  public static final int abc_ratingbar_indicator_material=0x7f07004a;
  public static final int abc_ratingbar_material=0x7f07004b;
  public static final int abc_ratingbar_small_material=0x7f07004c;
  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f07004d;
  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f07004e;
  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f07004f;
  public static final int abc_scrubber_primary_mtrl_alpha=0x7f070050;
  public static final int abc_scrubber_track_mtrl_alpha=0x7f070051;
  public static final int abc_seekbar_thumb_material=0x7f070052;
  public static final int abc_seekbar_tick_mark_material=0x7f070053;
  public static final int abc_seekbar_track_material=0x7f070054;
  public static final int abc_spinner_mtrl_am_alpha=0x7f070055;
  public static final int abc_spinner_textfield_background_material=0x7f070056;
  public static final int abc_switch_thumb_material=0x7f070057;
  public static final int abc_switch_track_mtrl_alpha=0x7f070058;
  public static final int abc_tab_indicator_material=0x7f070059;
  public static final int abc_tab_indicator_mtrl_alpha=0x7f07005a;
  public static final int abc_text_cursor_material=0x7f07005b;
  public static final int abc_text_select_handle_left_mtrl_dark=0x7f07005c;
  public static final int abc_text_select_handle_left_mtrl_light=0x7f07005d;
  public static final int abc_text_select_handle_middle_mtrl_dark=0x7f07005e;
  public static final int abc_text_select_handle_middle_mtrl_light=0x7f07005f;
  public static final int abc_text_select_handle_right_mtrl_dark=0x7f070060;
  public static final int abc_text_select_handle_right_mtrl_light=0x7f070061;
  public static final int abc_textfield_activated_mtrl_alpha=0x7f070062;
  public static final int abc_textfield_default_mtrl_alpha=0x7f070063;
  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f070064;
  public static final int abc_textfield_search_default_mtrl_alpha=0x7f070065;
  public static final int abc_textfield_search_material=0x7f070066;
  /**
   * Like every field in this table, this one is only a name-to-id entry. The int carries nothing
   * about what the drawable contains.
   */
  public static final int abc_vector_test=0x7f070067;
  public static final int avd_hide_password=0x7f070068;
  public static final int avd_show_password=0x7f070069;
  public static final int bg_button=0x7f07006a;
  public static final int bg_button_normal=0x7f07006b;
  public static final int bg_button_pressed=0x7f07006c;
  public static final int bg_button_red=0x7f07006d;
  public static final int bg_button_white=0x7f07006e;
  public static final int bg_grid_press=0x7f07006f;
  /**
   * The bg_ios_roundcorner names run from 0x0070 to 0x007c. The bare name comes first because a
   * prefix sorts ahead of its longer forms. After it come the "_all_", "_bottom", "_gray",
   * "_left_", "_progress", "_right_" and "_top" forms in that character order.
   */
  public static final int bg_ios_roundcorner=0x7f070070;
  public static final int bg_ios_roundcorner_all_bottom_gray=0x7f070071;
  public static final int bg_ios_roundcorner_all_bottom_white=0x7f070072;
  public static final int bg_ios_roundcorner_all_top_gray=0x7f070073;
  public static final int bg_ios_roundcorner_all_top_white=0x7f070074;
  public static final int bg_ios_roundcorner_bottom=0x7f070075;
  public static final int bg_ios_roundcorner_gray=0x7f070076;
  public static final int bg_ios_roundcorner_left_bottom_gray=0x7f070077;
  public static final int bg_ios_roundcorner_left_bottom_white=0x7f070078;
  public static final int bg_ios_roundcorner_progress=0x7f070079;
  public static final int bg_ios_roundcorner_right_bottom_gray=0x7f07007a;
  public static final int bg_ios_roundcorner_right_bottom_white=0x7f07007b;
  public static final int bg_ios_roundcorner_top=0x7f07007c;
  public static final int bg_requirecode=0x7f07007d;
  public static final int bg_textcolor=0x7f07007e;
  public static final int bg_toast=0x7f07007f;
  public static final int bg_toast_loading=0x7f070080;
  public static final int bg_wait_progress_dialog=0x7f070081;
  public static final int bga_banner_point_disabled=0x7f070082;
  public static final int bga_banner_point_enabled=0x7f070083;
  public static final int bga_banner_selector_point_hollow=0x7f070084;
  public static final int bga_banner_selector_point_solid=0x7f070085;
  /**
   * "button" lands at 0x0086, after every "bga_" name, because its second letter 'u' sorts above
   * 'g'. It also comes after every "bg_" name, since '_' (0x5f) sorts below 'a' (0x61), which is
   * why "bg_wait_progress_dialog" precedes all four "bga_" names.
   */
  public static final int button=0x7f070086;
  public static final int checkbox_style=0x7f070087;
  public static final int design_bottom_navigation_item_background=0x7f070088;
  public static final int design_fab_background=0x7f070089;
  public static final int design_ic_visibility=0x7f07008a;
  public static final int design_ic_visibility_off=0x7f07008b;
  public static final int design_password_eye=0x7f07008c;
  public static final int design_snackbar_background=0x7f07008d;
  public static final int edittext_nomal=0x7f07008e;
  public static final int et_cursor=0x7f07008f;
  public static final int ic_launcher_background=0x7f070090;
  public static final int ic_launcher_foreground=0x7f070091;
  public static final int ic_url_share=0x7f070092;
  public static final int ios_loading_center_gif=0x7f070093;
  /**
   * The twelve "iosloading" names take the consecutive ids 0x0094 to 0x009f. Their three-digit
   * padding keeps text order equal to numeric order, so "iosloading010" stays after
   * "iosloading009". The dimension table's "dp_10" and "dp_4" show what happens without padding.
   */
  public static final int iosloading001=0x7f070094;
  public static final int iosloading002=0x7f070095;
  public static final int iosloading003=0x7f070096;
  public static final int iosloading004=0x7f070097;
  public static final int iosloading005=0x7f070098;
  public static final int iosloading006=0x7f070099;
  public static final int iosloading007=0x7f07009a;
  public static final int iosloading008=0x7f07009b;
  public static final int iosloading009=0x7f07009c;
  public static final int iosloading010=0x7f07009d;
  public static final int iosloading011=0x7f07009e;
  public static final int iosloading012=0x7f07009f;
  public static final int material_card=0x7f0700a0;
  public static final int material_dialog_window=0x7f0700a1;
  public static final int msg_shape=0x7f0700a2;
  public static final int msg_shape2=0x7f0700a3;
  public static final int msg_shape_gray=0x7f0700a4;
  public static final int navigation_empty_icon=0x7f0700a5;
  /**
   * The notification_ names span 0x00a6 to 0x00b0. Longer names follow their prefixes:
   * "notification_bg", then "notification_bg_low" with its "_normal" and "_pressed" variants, and
   * then "notification_bg_normal" because 'l' sorts below 'n'.
   */
  public static final int notification_action_background=0x7f0700a6;
  public static final int notification_bg=0x7f0700a7;
  public static final int notification_bg_low=0x7f0700a8;
  public static final int notification_bg_low_normal=0x7f0700a9;
  public static final int notification_bg_low_pressed=0x7f0700aa;
  public static final int notification_bg_normal=0x7f0700ab;
  public static final int notification_bg_normal_pressed=0x7f0700ac;
  public static final int notification_icon_background=0x7f0700ad;
  public static final int notification_template_icon_bg=0x7f0700ae;
  public static final int notification_template_icon_low_bg=0x7f0700af;
  public static final int notification_tile_bg=0x7f0700b0;
  public static final int notify_panel_notification_icon_bg=0x7f0700b1;
  public static final int progressstyleshape=0x7f0700b2;
  public static final int red_dot=0x7f0700b3;
  public static final int refresh_bear=0x7f0700b4;
  public static final int rl_background=0x7f0700b5;
  public static final int sample_footer_loading=0x7f0700b6;
  public static final int sample_footer_loading_progress=0x7f0700b7;
  public static final int selector_btn_press_all=0x7f0700b8;
  public static final int selector_btn_press_all_bottom=0x7f0700b9;
  public static final int selector_btn_press_all_top=0x7f0700ba;
  public static final int selector_btn_press_left_bottom=0x7f0700bb;
  public static final int selector_btn_press_no_corner=0x7f0700bc;
  public static final int selector_btn_press_right_bottom=0x7f0700bd;
  public static final int selector_pickerview_btn=0x7f0700be;
  /**
   * A drawable named "shadow" sits beside dimension names such as "shadowTop". The high halves
   * 0x7f07 and 0x7f06 keep their ids apart.
   */
  public static final int shadow=0x7f0700bf;
  /**
   * "to_alpha" precedes "toggle_nav_selector" because after the shared "to", '_' (0x5f) sorts
   * below 'g' (0x67).
   */
  public static final int to_alpha=0x7f0700c0;
  public static final int toggle_nav_selector=0x7f0700c1;
  public static final int tooltip_frame_dark=0x7f0700c2;
  /**
   * This is the last entry, with low half 0x00c3 = 195. Counting from 0x0007 gives 189 constants.
   * A new name sorting after this one would take 0x00c4 and leave all existing values in place.
   */
  public static final int tooltip_frame_light=0x7f0700c3;
}
