/*
 * Assigns each dimension resource name a fixed int identifier, one public static final constant
 * per name. The values share the 0x7f06 high half and rise by exactly one per line, from
 * 0x7f060000 to 0x7f0600c8, which gives 201 distinct constants with no gaps or repeats. The class
 * holds no state and runs no code. Callers read a constant and pass the int on, so only the
 * declaration order matters, and that order follows plain ASCII name order. Every field is a
 * compile-time constant, so Java copies the number into each class that reads it, and any
 * renumbering needs all of those users rebuilt.
 */
package com.cymemex.csxing;

public final class R$dimen {
	/**
	 * The private constructor blocks instances. Members are only ever reached through the class,
	 * as static fields.
	 */
	private R$dimen() {}

  /**
   * The first entry has low half 0x0000. For any field in this table, the low half equals the
   * number of names that sort before it, so this one has none.
   */
  public static final int __picker_item_camera_size=0x7f060000;
  public static final int __picker_item_directory_height=0x7f060001;
  public static final int __picker_item_photo_size=0x7f060002;
  /**
   * The ordering is character by character. "__picker_item_photo_size" comes before
   * "__picker_iwf_actionBarSize" because after the shared "__picker_i", 't' (0x74) sorts below 'w'
   * (0x77). That places them at 0x0002 and 0x0003.
   */
  public static final int __picker_iwf_actionBarSize=0x7f060003;
  /**
   * The abc_ block starts at low half 0x0004, straight after the four "__picker" names. A leading
   * underscore (0x5f) sorts below every lowercase letter, so those four names take the lowest ids.
   */
  public static final int abc_action_bar_content_inset_material=0x7f060004;
  /**
   * When one name continues past another, the comparison goes to the first differing character.
   * Both names share "abc_action_bar_content_inset_", and 'm' sorts below 'w', so "material" gets
   * 0x0004 and "with_nav" gets 0x0005.
   */
  public static final int abc_action_bar_content_inset_with_nav=0x7f060005;
  public static final int abc_action_bar_default_height_material=0x7f060006;
  public static final int abc_action_bar_default_padding_end_material=0x7f060007;
  public static final int abc_action_bar_default_padding_start_material=0x7f060008;
  public static final int abc_action_bar_elevation_material=0x7f060009;
  public static final int abc_action_bar_icon_vertical_padding_material=0x7f06000a;
  public static final int abc_action_bar_overflow_padding_end_material=0x7f06000b;
  public static final int abc_action_bar_overflow_padding_start_material=0x7f06000c;
  public static final int abc_action_bar_progress_bar_size=0x7f06000d;
  public static final int abc_action_bar_stacked_max_height=0x7f06000e;
  public static final int abc_action_bar_stacked_tab_max_width=0x7f06000f;
  public static final int abc_action_bar_subtitle_bottom_margin_material=0x7f060010;
  public static final int abc_action_bar_subtitle_top_margin_material=0x7f060011;
  public static final int abc_action_button_min_height_material=0x7f060012;
  public static final int abc_action_button_min_width_material=0x7f060013;
  public static final int abc_action_button_min_width_overflow_material=0x7f060014;
  public static final int abc_alert_dialog_button_bar_height=0x7f060015;
  public static final int abc_alert_dialog_button_dimen=0x7f060016;
  public static final int abc_button_inset_horizontal_material=0x7f060017;
  public static final int abc_button_inset_vertical_material=0x7f060018;
  public static final int abc_button_padding_horizontal_material=0x7f060019;
  public static final int abc_button_padding_vertical_material=0x7f06001a;
  public static final int abc_cascading_menus_min_smallest_width=0x7f06001b;
  public static final int abc_config_prefDialogWidth=0x7f06001c;
  public static final int abc_control_corner_material=0x7f06001d;
  public static final int abc_control_inset_material=0x7f06001e;
  public static final int abc_control_padding_material=0x7f06001f;
  public static final int abc_dialog_fixed_height_major=0x7f060020;
  public static final int abc_dialog_fixed_height_minor=0x7f060021;
  public static final int abc_dialog_fixed_width_major=0x7f060022;
  public static final int abc_dialog_fixed_width_minor=0x7f060023;
  public static final int abc_dialog_list_padding_bottom_no_buttons=0x7f060024;
  public static final int abc_dialog_list_padding_top_no_title=0x7f060025;
  public static final int abc_dialog_min_width_major=0x7f060026;
  public static final int abc_dialog_min_width_minor=0x7f060027;
  public static final int abc_dialog_padding_material=0x7f060028;
  public static final int abc_dialog_padding_top_material=0x7f060029;
  public static final int abc_dialog_title_divider_material=0x7f06002a;
  /**
   * This field is a resource id like every other in the table. The int identifies the entry and
   * says nothing about the size or alpha stored under that name.
   */
  public static final int abc_disabled_alpha_material_dark=0x7f06002b;
  public static final int abc_disabled_alpha_material_light=0x7f06002c;
  public static final int abc_dropdownitem_icon_width=0x7f06002d;
  public static final int abc_dropdownitem_text_padding_left=0x7f06002e;
  public static final int abc_dropdownitem_text_padding_right=0x7f06002f;
  public static final int abc_edit_text_inset_bottom_material=0x7f060030;
  public static final int abc_edit_text_inset_horizontal_material=0x7f060031;
  public static final int abc_edit_text_inset_top_material=0x7f060032;
  public static final int abc_floating_window_z=0x7f060033;
  public static final int abc_list_item_padding_horizontal_material=0x7f060034;
  public static final int abc_panel_menu_list_width=0x7f060035;
  public static final int abc_progress_bar_height_material=0x7f060036;
  public static final int abc_search_view_preferred_height=0x7f060037;
  public static final int abc_search_view_preferred_width=0x7f060038;
  public static final int abc_seekbar_track_background_height_material=0x7f060039;
  public static final int abc_seekbar_track_progress_height_material=0x7f06003a;
  public static final int abc_select_dialog_padding_start_material=0x7f06003b;
  public static final int abc_switch_padding=0x7f06003c;
  public static final int abc_text_size_body_1_material=0x7f06003d;
  public static final int abc_text_size_body_2_material=0x7f06003e;
  public static final int abc_text_size_button_material=0x7f06003f;
  public static final int abc_text_size_caption_material=0x7f060040;
  public static final int abc_text_size_display_1_material=0x7f060041;
  public static final int abc_text_size_display_2_material=0x7f060042;
  public static final int abc_text_size_display_3_material=0x7f060043;
  public static final int abc_text_size_display_4_material=0x7f060044;
  public static final int abc_text_size_headline_material=0x7f060045;
  public static final int abc_text_size_large_material=0x7f060046;
  public static final int abc_text_size_medium_material=0x7f060047;
  public static final int abc_text_size_menu_header_material=0x7f060048;
  public static final int abc_text_size_menu_material=0x7f060049;
  public static final int abc_text_size_small_material=0x7f06004a;
  public static final int abc_text_size_subhead_material=0x7f06004b;
  public static final int abc_text_size_subtitle_material_toolbar=0x7f06004c;
  public static final int abc_text_size_title_material=0x7f06004d;
  public static final int abc_text_size_title_material_toolbar=0x7f06004e;
  /**
   * Ids here follow only the sort position. "action_button_height" lands at 0x004f because 79
   * names sort ahead of it, no matter which library or screen uses it.
   */
  public static final int action_button_height=0x7f06004f;
  public static final int action_button_min_width=0x7f060050;
  public static final int action_button_padding_horizontal=0x7f060051;
  public static final int action_button_text_size=0x7f060052;
  public static final int activity_horizontal_margin=0x7f060053;
  public static final int activity_vertical_margin=0x7f060054;
  /**
   * Mixed-case names sort by raw character code. "cardPadding" precedes "cardRadius" because 'P'
   * (0x50) is below 'R' (0x52), and both precede "compat_" because 'a' sorts below 'o'.
   */
  public static final int cardPadding=0x7f060055;
  public static final int cardRadius=0x7f060056;
  public static final int compat_button_inset_horizontal_material=0x7f060057;
  public static final int compat_button_inset_vertical_material=0x7f060058;
  public static final int compat_button_padding_horizontal_material=0x7f060059;
  public static final int compat_button_padding_vertical_material=0x7f06005a;
  public static final int compat_control_corner_material=0x7f06005b;
  /**
   * A name inserted anywhere above this line would push "def_height" and every later constant up
   * by one. Any code that stored the old numbers would then point at the wrong entry.
   */
  public static final int def_height=0x7f06005c;
  public static final int design_appbar_elevation=0x7f06005d;
  public static final int design_bottom_navigation_active_item_max_width=0x7f06005e;
  public static final int design_bottom_navigation_active_text_size=0x7f06005f;
  public static final int design_bottom_navigation_elevation=0x7f060060;
  public static final int design_bottom_navigation_height=0x7f060061;
  public static final int design_bottom_navigation_item_max_width=0x7f060062;
  public static final int design_bottom_navigation_item_min_width=0x7f060063;
  public static final int design_bottom_navigation_margin=0x7f060064;
  public static final int design_bottom_navigation_shadow_height=0x7f060065;
  public static final int design_bottom_navigation_text_size=0x7f060066;
  public static final int design_bottom_sheet_modal_elevation=0x7f060067;
  public static final int design_bottom_sheet_peek_height_min=0x7f060068;
  public static final int design_fab_border_width=0x7f060069;
  public static final int design_fab_elevation=0x7f06006a;
  public static final int design_fab_image_size=0x7f06006b;
  public static final int design_fab_size_mini=0x7f06006c;
  public static final int design_fab_size_normal=0x7f06006d;
  public static final int design_fab_translation_z_pressed=0x7f06006e;
  public static final int design_navigation_elevation=0x7f06006f;
  public static final int design_navigation_icon_padding=0x7f060070;
  public static final int design_navigation_icon_size=0x7f060071;
  public static final int design_navigation_max_width=0x7f060072;
  public static final int design_navigation_padding_bottom=0x7f060073;
  public static final int design_navigation_separator_vertical_padding=0x7f060074;
  public static final int design_snackbar_action_inline_max_width=0x7f060075;
  public static final int design_snackbar_background_corner_radius=0x7f060076;
  public static final int design_snackbar_elevation=0x7f060077;
  public static final int design_snackbar_extra_spacing_horizontal=0x7f060078;
  public static final int design_snackbar_max_width=0x7f060079;
  public static final int design_snackbar_min_width=0x7f06007a;
  public static final int design_snackbar_padding_horizontal=0x7f06007b;
  public static final int design_snackbar_padding_vertical=0x7f06007c;
  public static final int design_snackbar_padding_vertical_2lines=0x7f06007d;
  public static final int design_snackbar_text_size=0x7f06007e;
  public static final int design_tab_max_width=0x7f06007f;
  public static final int design_tab_scrollable_min_width=0x7f060080;
  public static final int design_tab_text_size=0x7f060081;
  public static final int design_tab_text_size_2line=0x7f060082;
  /**
   * The dialogutil_ block runs from 0x0083 to 0x0089, seven consecutive ids. That block position
   * holds only while no new name sorts between "design_tab_text_size_2line" and
   * "dialogutil_btn_txt_size".
   */
  public static final int dialogutil_btn_txt_size=0x7f060083;
  public static final int dialogutil_input_txt_size=0x7f060084;
  public static final int dialogutil_item_txt_size=0x7f060085;
  public static final int dialogutil_line_1px=0x7f060086;
  public static final int dialogutil_msg_txt_size=0x7f060087;
  public static final int dialogutil_round_corner=0x7f060088;
  public static final int dialogutil_title_txt_size=0x7f060089;
  public static final int disabled_alpha_material_dark=0x7f06008a;
  public static final int disabled_alpha_material_light=0x7f06008b;
  /**
   * Digits compare as characters, not as numbers. "dp_10" sorts ahead of "dp_4" because '1' (0x31)
   * is below '4' (0x34). Traced through the table, "dp_10" is the 141st name, so its low half is
   * 140, which is 0x8c and matches 0x7f06008c.
   */
  public static final int dp_10=0x7f06008c;
  public static final int dp_4=0x7f06008d;
  public static final int dp_40=0x7f06008e;
  /**
   * "dp_72" takes 0x008f, the last of the four dp_ ids. "dp_40" comes before it because '4' sorts
   * below '7'.
   */
  public static final int dp_72=0x7f06008f;
  public static final int fastscroll_default_thickness=0x7f060090;
  public static final int fastscroll_margin=0x7f060091;
  public static final int fastscroll_minimum_range=0x7f060092;
  public static final int highlight_alpha_material_colored=0x7f060093;
  public static final int highlight_alpha_material_dark=0x7f060094;
  public static final int highlight_alpha_material_light=0x7f060095;
  public static final int hint_alpha_material_dark=0x7f060096;
  public static final int hint_alpha_material_light=0x7f060097;
  public static final int hint_pressed_alpha_material_dark=0x7f060098;
  public static final int hint_pressed_alpha_material_light=0x7f060099;
  public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f06009a;
  public static final int item_touch_helper_swipe_escape_max_velocity=0x7f06009b;
  public static final int item_touch_helper_swipe_escape_velocity=0x7f06009c;
  public static final int main_btn_height=0x7f06009d;
  public static final int main_btn_text_size=0x7f06009e;
  public static final int main_icon_width=0x7f06009f;
  public static final int main_text_margin_top=0x7f0600a0;
  public static final int main_top_height=0x7f0600a1;
  public static final int my_profile_margin_right=0x7f0600a2;
  public static final int my_profile_txt_size=0x7f0600a3;
  /**
   * The notification_ block spans 0x00a4 to 0x00b2, fifteen consecutive ids. Names that share a
   * longer prefix stay next to each other, for example "notification_top_pad" directly before
   * "notification_top_pad_large_text".
   */
  public static final int notification_action_icon_size=0x7f0600a4;
  public static final int notification_action_text_size=0x7f0600a5;
  public static final int notification_big_circle_margin=0x7f0600a6;
  public static final int notification_content_margin_start=0x7f0600a7;
  public static final int notification_large_icon_height=0x7f0600a8;
  public static final int notification_large_icon_width=0x7f0600a9;
  public static final int notification_main_column_padding_top=0x7f0600aa;
  public static final int notification_media_narrow_margin=0x7f0600ab;
  public static final int notification_right_icon_size=0x7f0600ac;
  public static final int notification_right_side_padding_top=0x7f0600ad;
  public static final int notification_small_icon_background_padding=0x7f0600ae;
  public static final int notification_small_icon_size_as_large=0x7f0600af;
  public static final int notification_subtext_size=0x7f0600b0;
  public static final int notification_top_pad=0x7f0600b1;
  public static final int notification_top_pad_large_text=0x7f0600b2;
  public static final int pickerview_textsize=0x7f0600b3;
  public static final int pickerview_topbar_btn_textsize=0x7f0600b4;
  public static final int pickerview_topbar_height=0x7f0600b5;
  public static final int pickerview_topbar_padding=0x7f0600b6;
  public static final int pickerview_topbar_title_textsize=0x7f0600b7;
  /**
   * Uppercase letters (0x41 to 0x5a) sort below all lowercase letters. So "shadowBottom",
   * "shadowRight" and "shadowTop" get 0x00b8 to 0x00ba, and "shadowleft" comes last at 0x00bb even
   * though 'l' falls before 'R' and 'T' alphabetically.
   */
  public static final int shadowBottom=0x7f0600b8;
  public static final int shadowRight=0x7f0600b9;
  public static final int shadowTop=0x7f0600ba;
  public static final int shadowleft=0x7f0600bb;
  /**
   * The sp_ names follow the same character ordering as dp_. "sp_12", "sp_14" and "sp_16" already
   * line up numerically only because they all have two digits.
   */
  public static final int sp_12=0x7f0600bc;
  public static final int sp_14=0x7f0600bd;
  public static final int sp_16=0x7f0600be;
  /**
   * The tooltip_ block occupies 0x00bf to 0x00c6. Within it, "tooltip_y_offset_non_touch" precedes
   * "tooltip_y_offset_touch" because 'n' sorts below 't'.
   */
  public static final int tooltip_corner_radius=0x7f0600bf;
  public static final int tooltip_horizontal_padding=0x7f0600c0;
  public static final int tooltip_margin=0x7f0600c1;
  public static final int tooltip_precise_anchor_extra_offset=0x7f0600c2;
  public static final int tooltip_precise_anchor_threshold=0x7f0600c3;
  public static final int tooltip_vertical_padding=0x7f0600c4;
  public static final int tooltip_y_offset_non_touch=0x7f0600c5;
  public static final int tooltip_y_offset_touch=0x7f0600c6;
  public static final int topbar_btn_min_width=0x7f0600c7;
  /**
   * This is the highest entry, with low half 0x00c8 = 200. Together with entry 0 that makes 201
   * constants. A new name sorting after "topbar_height" would take 0x00c9 and leave every existing
   * value unchanged.
   */
  public static final int topbar_height=0x7f0600c8;
}
