/*
 * Holds named int constants, one per string name, for code elsewhere to reference by name rather
 * than by raw number. Every field is public static final and set to a literal, so each is a
 * compile-time constant that the Java compiler copies into any class that reads it. Changing a
 * value here therefore reaches a caller only after that caller is recompiled. The values are
 * listed in strictly ascending order, so no two names share a number. Nothing in the class
 * computes, validates or changes these values at run time.
 */
package com.google.android.material;

/**
 * The class is final and has only static members, so callers read the fields directly and never
 * create an instance. It has no methods or mutable state, so there is no call order to respect.
 */
public final class R$string {
    /**
     * The abc_ names form one unbroken run, from 2131689473 here to 2131689499 at
     * abc_toolbar_collapse_description, rising by exactly one per entry.
     */
    public static final int abc_action_bar_home_description = 2131689473;
    public static final int abc_action_bar_up_description = 2131689474;
    public static final int abc_action_menu_overflow_description = 2131689475;
    public static final int abc_action_mode_done = 2131689476;
    public static final int abc_activity_chooser_view_see_all = 2131689477;
    public static final int abc_activitychooserview_choose_application = 2131689478;
    public static final int abc_capital_off = 2131689479;
    public static final int abc_capital_on = 2131689480;
    public static final int abc_menu_alt_shortcut_label = 2131689481;
    public static final int abc_menu_ctrl_shortcut_label = 2131689482;
    public static final int abc_menu_delete_shortcut_label = 2131689483;
    public static final int abc_menu_enter_shortcut_label = 2131689484;
    public static final int abc_menu_function_shortcut_label = 2131689485;
    public static final int abc_menu_meta_shortcut_label = 2131689486;
    public static final int abc_menu_shift_shortcut_label = 2131689487;
    public static final int abc_menu_space_shortcut_label = 2131689488;
    public static final int abc_menu_sym_shortcut_label = 2131689489;
    public static final int abc_prepend_shortcut_label = 2131689490;
    public static final int abc_search_hint = 2131689491;
    public static final int abc_searchview_description_clear = 2131689492;
    public static final int abc_searchview_description_query = 2131689493;
    public static final int abc_searchview_description_search = 2131689494;
    public static final int abc_searchview_description_submit = 2131689495;
    public static final int abc_searchview_description_voice = 2131689496;
    public static final int abc_shareactionprovider_share_with = 2131689497;
    public static final int abc_shareactionprovider_share_with_application = 2131689498;
    public static final int abc_toolbar_collapse_description = 2131689499;
    /**
     * The value jumps here from 2131689499 to 2131689522, so the numbers are not contiguous across
     * the whole class. Deriving one constant by adding an offset to another would give a wrong or
     * missing number; always reference the field by name.
     */
    public static final int appbar_scrolling_view_behavior = 2131689522;
    public static final int bottom_sheet_behavior = 2131689537;
    public static final int character_counter_content_description = 2131689556;
    public static final int character_counter_overflowed_content_description = 2131689557;
    /**
     * Because these are constant expressions, they can also serve as case labels in a switch
     * statement, which a non-constant field could not.
     */
    public static final int character_counter_pattern = 2131689558;
    public static final int chip_text = 2131689567;
    public static final int clear_text_end_icon_content_description = 2131689573;
    public static final int error_icon_content_description = 2131689631;
    public static final int exposed_dropdown_menu_content_description = 2131689641;
    public static final int fab_transformation_scrim_behavior = 2131689642;
    public static final int fab_transformation_sheet_behavior = 2131689643;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689706;
    public static final int icon_content_description = 2131689728;
    /**
     * The mtrl_ names form a second unbroken run, from 2131689831 here to 2131689865 at
     * mtrl_slider_range_content_description, again one step per entry.
     */
    public static final int mtrl_badge_numberless_content_description = 2131689831;
    public static final int mtrl_chip_close_icon_content_description = 2131689832;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131689833;
    public static final int mtrl_picker_a11y_next_month = 2131689834;
    public static final int mtrl_picker_a11y_prev_month = 2131689835;
    public static final int mtrl_picker_announce_current_selection = 2131689836;
    public static final int mtrl_picker_cancel = 2131689837;
    public static final int mtrl_picker_confirm = 2131689838;
    public static final int mtrl_picker_date_header_selected = 2131689839;
    public static final int mtrl_picker_date_header_title = 2131689840;
    public static final int mtrl_picker_date_header_unselected = 2131689841;
    public static final int mtrl_picker_day_of_week_column_header = 2131689842;
    public static final int mtrl_picker_invalid_format = 2131689843;
    public static final int mtrl_picker_invalid_format_example = 2131689844;
    public static final int mtrl_picker_invalid_format_use = 2131689845;
    public static final int mtrl_picker_invalid_range = 2131689846;
    public static final int mtrl_picker_navigate_to_year_description = 2131689847;
    public static final int mtrl_picker_out_of_range = 2131689848;
    public static final int mtrl_picker_range_header_only_end_selected = 2131689849;
    public static final int mtrl_picker_range_header_only_start_selected = 2131689850;
    public static final int mtrl_picker_range_header_selected = 2131689851;
    public static final int mtrl_picker_range_header_title = 2131689852;
    public static final int mtrl_picker_range_header_unselected = 2131689853;
    public static final int mtrl_picker_save = 2131689854;
    public static final int mtrl_picker_text_input_date_hint = 2131689855;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131689856;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131689857;
    public static final int mtrl_picker_text_input_day_abbr = 2131689858;
    public static final int mtrl_picker_text_input_month_abbr = 2131689859;
    public static final int mtrl_picker_text_input_year_abbr = 2131689860;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689861;
    public static final int mtrl_picker_toggle_to_day_selection = 2131689862;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131689863;
    public static final int mtrl_picker_toggle_to_year_selection = 2131689864;
    public static final int mtrl_slider_range_content_description = 2131689865;
    /**
     * The next step from 2131689913 goes to 2131689915, skipping 2131689914 between
     * password_toggle_content_description and path_password_eye. This is another gap, so
     * neighbouring names need not hold neighbouring numbers.
     */
    public static final int password_toggle_content_description = 2131689913;
    public static final int path_password_eye = 2131689915;
    public static final int path_password_eye_mask_strike_through = 2131689916;
    public static final int path_password_eye_mask_visible = 2131689917;
    public static final int path_password_strike_through = 2131689918;
    public static final int search_menu_title = 2131690032;
    /**
     * The last and largest value in the class. The ascending order holds all the way to here, so a
     * new entry that keeps that order and stays distinct must take a number that no other field
     * already uses.
     */
    public static final int status_bar_notification_info_overflow = 2131690052;
}
