package app.res;

/**
 * Only static fields are declared, so no instance is needed to read them. Being abstract blocks
 * direct instantiation, though a subclass could still be created.
 */
public abstract class DrawableIds {
	/**
	 * These fields are public and not final, so they are not compile-time constants. Readers get
	 * the value at run time instead of a copy inlined by javac. Any class can reassign one, and
	 * the change is then seen by every later reader. None of them can serve as a case label in a
	 * switch, since that needs a constant expression. Every value here is distinct; two fields
	 * sharing a number could not be told apart by code that compares ids.
	 */
	public static int     abc_ab_share_pack_mtrl_alpha = 2131231267;
	/**
	 * Names run alphabetically and the values rise with them. Adding a field in the same order
	 * keeps the list easy to check against the numbering.
	 */
	public static int     abc_action_bar_item_background_material = 2131231268;
	public static int     abc_btn_borderless_material = 2131231269;
	public static int     abc_btn_check_material = 2131231270;
	public static int     abc_btn_check_material_anim = 2131231271;
	public static int     abc_btn_check_to_on_mtrl_000 = 2131231272;
	public static int     abc_btn_check_to_on_mtrl_015 = 2131231273;
	public static int     abc_btn_colored_material = 2131231274;
	public static int     abc_btn_default_mtrl_shape = 2131231275;
	public static int     abc_btn_radio_material = 2131231276;
	public static int     abc_btn_radio_material_anim = 2131231277;
	public static int     abc_btn_radio_to_on_mtrl_000 = 2131231278;
	public static int     abc_btn_radio_to_on_mtrl_015 = 2131231279;
	public static int     abc_btn_switch_to_on_mtrl_00001 = 2131231280;
	public static int     abc_btn_switch_to_on_mtrl_00012 = 2131231281;
	public static int     abc_cab_background_internal_bg = 2131231282;
	public static int     abc_cab_background_top_material = 2131231283;
	public static int     abc_cab_background_top_mtrl_alpha = 2131231284;
	public static int     abc_control_background_material = 2131231285;
	public static int     abc_dialog_material_background = 2131231286;
	public static int     abc_edit_text_material = 2131231287;
	public static int     abc_ic_ab_back_material = 2131231288;
	public static int     abc_ic_arrow_drop_right_black_24dp = 2131231289;
	public static int     abc_ic_clear_material = 2131231290;
	public static int     abc_ic_commit_search_api_mtrl_alpha = 2131231291;
	public static int     abc_ic_go_search_api_material = 2131231292;
	public static int     abc_ic_menu_copy_mtrl_am_alpha = 2131231293;
	public static int     abc_ic_menu_cut_mtrl_alpha = 2131231294;
	public static int     abc_ic_menu_overflow_material = 2131231295;
	public static int     abc_ic_menu_paste_mtrl_am_alpha = 2131231296;
	public static int     abc_ic_menu_selectall_mtrl_alpha = 2131231297;
	public static int     abc_ic_menu_share_mtrl_alpha = 2131231298;
	public static int     abc_ic_search_api_material = 2131231299;
	public static int     abc_ic_voice_search_api_material = 2131231300;
	public static int     abc_item_background_holo_dark = 2131231301;
	public static int     abc_item_background_holo_light = 2131231302;
	public static int     abc_list_divider_material = 2131231303;
	public static int     abc_list_divider_mtrl_alpha = 2131231304;
	public static int     abc_list_focused_holo = 2131231305;
	public static int     abc_list_longpressed_holo = 2131231306;
	public static int     abc_list_pressed_holo_dark = 2131231307;
	public static int     abc_list_pressed_holo_light = 2131231308;
	public static int     abc_list_selector_background_transition_holo_dark = 2131231309;
	public static int     abc_list_selector_background_transition_holo_light = 2131231310;
	public static int     abc_list_selector_disabled_holo_dark = 2131231311;
	public static int     abc_list_selector_disabled_holo_light = 2131231312;
	public static int     abc_list_selector_holo_dark = 2131231313;
	public static int     abc_list_selector_holo_light = 2131231314;
	public static int     abc_menu_hardkey_panel_mtrl_mult = 2131231315;
	public static int     abc_popup_background_mtrl_mult = 2131231316;
	public static int     abc_ratingbar_indicator_material = 2131231317;
	public static int     abc_ratingbar_material = 2131231318;
	public static int     abc_ratingbar_small_material = 2131231319;
	public static int     abc_scrubber_control_off_mtrl_alpha = 2131231320;
	public static int     abc_scrubber_control_to_pressed_mtrl_000 = 2131231321;
	public static int     abc_scrubber_control_to_pressed_mtrl_005 = 2131231322;
	public static int     abc_scrubber_primary_mtrl_alpha = 2131231323;
	public static int     abc_scrubber_track_mtrl_alpha = 2131231324;
	public static int     abc_seekbar_thumb_material = 2131231325;
	public static int     abc_seekbar_tick_mark_material = 2131231326;
	public static int     abc_seekbar_track_material = 2131231327;
	public static int     abc_spinner_mtrl_am_alpha = 2131231328;
	public static int     abc_spinner_textfield_background_material = 2131231329;
	public static int     abc_star_black_48dp = 2131231330;
	public static int     abc_star_half_black_48dp = 2131231331;
	public static int     abc_switch_thumb_material = 2131231332;
	public static int     abc_switch_track_mtrl_alpha = 2131231333;
	public static int     abc_tab_indicator_material = 2131231334;
	public static int     abc_tab_indicator_mtrl_alpha = 2131231335;
	public static int     abc_text_cursor_material = 2131231336;
	public static int     abc_text_select_handle_left_mtrl = 2131231337;
	public static int     abc_text_select_handle_middle_mtrl = 2131231338;
	public static int     abc_text_select_handle_right_mtrl = 2131231339;
	public static int     abc_textfield_activated_mtrl_alpha = 2131231340;
	public static int     abc_textfield_default_mtrl_alpha = 2131231341;
	public static int     abc_textfield_search_activated_mtrl_alpha = 2131231342;
	public static int     abc_textfield_search_default_mtrl_alpha = 2131231343;
	public static int     abc_textfield_search_material = 2131231344;
	public static int     abc_vector_test = 2131231345;
	/**
	 * The values are not consecutive. abc_vector_test is 2131231345 and this field is 2131231347,
	 * so 2131231346 belongs to no field here. An id cannot be worked out from its neighbour by
	 * adding an offset.
	 */
	public static int     avd_hide_password = 2131231347;
	public static int     avd_show_password = 2131231348;
	/**
	 * avd_show_password is 2131231348 and this field is 2131231350, so 2131231349 is skipped as
	 * well.
	 */
	public static int     btn_checkbox_checked_mtrl = 2131231350;
	public static int     btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231351;
	public static int     btn_checkbox_unchecked_mtrl = 2131231352;
	public static int     btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231353;
	public static int     btn_radio_off_mtrl = 2131231354;
	public static int     btn_radio_off_to_on_mtrl_animation = 2131231355;
	public static int     btn_radio_on_mtrl = 2131231356;
	public static int     btn_radio_on_to_off_mtrl_animation = 2131231357;
	/**
	 * This is the largest jump in the class. Going from 2131231357 to 2131231582 leaves 224
	 * numbers, 2131231358 through 2131231581, with no field.
	 */
	public static int     design_fab_background = 2131231582;
	public static int     design_ic_visibility = 2131231583;
	public static int     design_ic_visibility_off = 2131231584;
	public static int     design_password_eye = 2131231585;
	public static int     design_snackbar_background = 2131231586;
	/**
	 * Small gaps recur through the ic_ entries. 2131231587 to 2131231590 sit between
	 * design_snackbar_background and this field.
	 */
	public static int     ic_arrow_back_black_24 = 2131231591;
	public static int     ic_clear_black_24 = 2131231599;
	public static int     ic_clock_black_24dp = 2131231600;
	public static int     ic_keyboard_black_24dp = 2131231607;
	public static int     ic_m3_chip_check = 2131231610;
	public static int     ic_m3_chip_checked_circle = 2131231611;
	public static int     ic_m3_chip_close = 2131231612;
	public static int     ic_mtrl_checked_circle = 2131231615;
	public static int     ic_mtrl_chip_checked_black = 2131231616;
	public static int     ic_mtrl_chip_checked_circle = 2131231617;
	public static int     ic_mtrl_chip_close_circle = 2131231618;
	public static int     ic_search_black_24 = 2131231621;
	/**
	 * Here 2131231622 through 2131231645, 24 numbers, are skipped before the m3_ group begins.
	 */
	public static int     m3_avd_hide_password = 2131231646;
	public static int     m3_avd_show_password = 2131231647;
	public static int     m3_bottom_sheet_drag_handle = 2131231648;
	public static int     m3_password_eye = 2131231649;
	public static int     m3_popupmenu_background_overlay = 2131231650;
	public static int     m3_radiobutton_ripple = 2131231651;
	public static int     m3_selection_control_ripple = 2131231652;
	public static int     m3_tabs_background = 2131231653;
	public static int     m3_tabs_line_indicator = 2131231654;
	public static int     m3_tabs_rounded_line_indicator = 2131231655;
	public static int     m3_tabs_transparent_background = 2131231656;
	public static int     material_cursor_drawable = 2131231657;
	public static int     material_ic_calendar_black_24dp = 2131231658;
	public static int     material_ic_clear_black_24dp = 2131231659;
	public static int     material_ic_edit_black_24dp = 2131231660;
	public static int     material_ic_keyboard_arrow_left_black_24dp = 2131231661;
	public static int     material_ic_keyboard_arrow_next_black_24dp = 2131231662;
	public static int     material_ic_keyboard_arrow_previous_black_24dp = 2131231663;
	public static int     material_ic_keyboard_arrow_right_black_24dp = 2131231664;
	public static int     material_ic_menu_arrow_down_black_24dp = 2131231665;
	public static int     material_ic_menu_arrow_up_black_24dp = 2131231666;
	public static int     mtrl_bottomsheet_drag_handle = 2131231667;
	public static int     mtrl_checkbox_button = 2131231668;
	public static int     mtrl_checkbox_button_checked_unchecked = 2131231669;
	public static int     mtrl_checkbox_button_icon = 2131231670;
	public static int     mtrl_checkbox_button_icon_checked_indeterminate = 2131231671;
	public static int     mtrl_checkbox_button_icon_checked_unchecked = 2131231672;
	public static int     mtrl_checkbox_button_icon_indeterminate_checked = 2131231673;
	public static int     mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231674;
	public static int     mtrl_checkbox_button_icon_unchecked_checked = 2131231675;
	public static int     mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231676;
	public static int     mtrl_checkbox_button_unchecked_checked = 2131231677;
	public static int     mtrl_dialog_background = 2131231678;
	public static int     mtrl_dropdown_arrow = 2131231679;
	public static int     mtrl_ic_arrow_drop_down = 2131231680;
	public static int     mtrl_ic_arrow_drop_up = 2131231681;
	public static int     mtrl_ic_cancel = 2131231682;
	public static int     mtrl_ic_check_mark = 2131231683;
	public static int     mtrl_ic_checkbox_checked = 2131231684;
	public static int     mtrl_ic_checkbox_unchecked = 2131231685;
	public static int     mtrl_ic_error = 2131231686;
	public static int     mtrl_ic_indeterminate = 2131231687;
	public static int     mtrl_navigation_bar_item_background = 2131231688;
	public static int     mtrl_popupmenu_background = 2131231689;
	public static int     mtrl_popupmenu_background_overlay = 2131231690;
	public static int     mtrl_switch_thumb = 2131231691;
	public static int     mtrl_switch_thumb_checked = 2131231692;
	public static int     mtrl_switch_thumb_checked_pressed = 2131231693;
	public static int     mtrl_switch_thumb_checked_unchecked = 2131231694;
	public static int     mtrl_switch_thumb_pressed = 2131231695;
	public static int     mtrl_switch_thumb_pressed_checked = 2131231696;
	public static int     mtrl_switch_thumb_pressed_unchecked = 2131231697;
	public static int     mtrl_switch_thumb_unchecked = 2131231698;
	public static int     mtrl_switch_thumb_unchecked_checked = 2131231699;
	public static int     mtrl_switch_thumb_unchecked_pressed = 2131231700;
	public static int     mtrl_switch_track = 2131231701;
	public static int     mtrl_switch_track_decoration = 2131231702;
	public static int     mtrl_tabs_default_indicator = 2131231703;
	public static int     navigation_empty_icon = 2131231704;
	public static int     notification_action_background = 2131231705;
	public static int     notification_bg = 2131231706;
	public static int     notification_bg_low = 2131231707;
	public static int     notification_bg_low_normal = 2131231708;
	public static int     notification_bg_low_pressed = 2131231709;
	public static int     notification_bg_normal = 2131231710;
	public static int     notification_bg_normal_pressed = 2131231711;
	public static int     notification_icon_background = 2131231712;
	/**
	 * 2131231713 falls between notification_icon_background and this field, so the notification_
	 * entries are not one unbroken run.
	 */
	public static int     notification_template_icon_bg = 2131231714;
	public static int     notification_template_icon_low_bg = 2131231715;
	public static int     notification_tile_bg = 2131231716;
	public static int     notify_panel_notification_icon_bg = 2131231717;
	/**
	 * Another wide gap comes before this field. The numbers 2131231718 through 2131231808, 91 in
	 * all, follow notify_panel_notification_icon_bg with no field.
	 */
	public static int     test_level_drawable = 2131231809;
	/**
	 * 2131231810 through 2131231822 are skipped between test_level_drawable and this field.
	 */
	public static int     tooltip_frame_dark = 2131231823;
	public static int     tooltip_frame_light = 2131231824;
}
