package com.prineren.acwidgets;

public final class R {
    public static final class anim {
        public static final int pickerview_anim_enter_bottom = 2131034125;
        public static final int pickerview_anim_exit_bottom = 2131034126;
    }

    public static final class attr {
        public static final int LinPaddingBottom = 2130772004;
        public static final int LinPaddingLeft = 2130772001;
        public static final int LinPaddingRight = 2130772003;
        public static final int LinPaddingTop = 2130772002;
        public static final int checkable = 2130771988;
        public static final int checkedBackground = 2130771998;
        public static final int checkedColor = 2130771987;
        public static final int circleInterval = 2130772147;
        public static final int circleWidth = 2130772148;
        public static final int fillColor1 = 2130772144;
        public static final int ptr_content = 2130772066;
        public static final int ptr_duration_to_back_footer = 2130772074;
        public static final int ptr_duration_to_back_header = 2130772073;
        public static final int ptr_duration_to_back_refresh = 2130772072;
        public static final int ptr_duration_to_close_either = 2130772075;
        public static final int ptr_duration_to_close_footer = 2130772077;
        public static final int ptr_duration_to_close_header = 2130772076;
        public static final int ptr_footer = 2130772067;
        public static final int ptr_header = 2130772065;
        /**
         * does PinContentLayout show during refreshing?
         */
        public static final int ptr_keep_header_when_refresh = 2130772079;
        /**
         * mode selection
         */
        public static final int ptr_mode = 2130772080;
        /**
         * whether start refresh during scrolling
         */
        public static final int ptr_pull_to_fresh = 2130772078;
        /**
         * the height to refresh / content height
         */
        public static final int ptr_ratio_of_header_height_to_refresh = 2130772071;
        public static final int ptr_resistance = 2130772068;
        /**
         * ****** for footer ***********
         */
        public static final int ptr_resistance_footer = 2130772070;
        /**
         * ****** for PinContentLayout ***********
         */
        public static final int ptr_resistance_header = 2130772069;
        public static final int ptr_rotate_ani_time = 2130772064;
        public static final int radius1 = 2130772146;
        public static final int strokeColor1 = 2130772145;
        public static final int text1 = 2130771989;
        public static final int text2 = 2130771990;
        public static final int text3 = 2130771991;
        public static final int textColor1 = 2130771995;
        public static final int textColor2 = 2130771996;
        public static final int textColor3 = 2130771997;
        public static final int textSize1 = 2130771992;
        public static final int textSize2 = 2130771993;
        public static final int textSize3 = 2130771994;
        public static final int txt3Background = 2130772000;
        public static final int unCheckedBackground = 2130771999;
        public static final int unCheckedColor = 2130771986;
    }

    public static final class color {
        public static final int background_tab_pressed = 2131427338;
        public static final int bg_color = 2131427371;
        public static final int bg_default = 2131427372;
        public static final int bg_gray = 2131427373;
        public static final int bg_lightorange = 2131427375;
        public static final int black = 2131427377;
        public static final int black_eight = 2131427381;
        public static final int black_eightteen = 2131427382;
        public static final int black_eleven = 2131427383;
        public static final int black_fifteen = 2131427384;
        public static final int black_five = 2131427385;
        public static final int black_four = 2131427386;
        public static final int black_fourteen = 2131427387;
        public static final int black_nine = 2131427388;
        public static final int black_nineteen = 2131427389;
        public static final int black_one = 2131427390;
        public static final int black_overlay = 2131427391;
        public static final int black_seven = 2131427392;
        public static final int black_seventeen = 2131427393;
        public static final int black_six = 2131427394;
        public static final int black_sixteen = 2131427395;
        public static final int black_ten = 2131427396;
        public static final int black_thirteen = 2131427397;
        public static final int black_three = 2131427398;
        public static final int black_twelve = 2131427399;
        public static final int black_twenty = 2131427400;
        public static final int black_twenty_four = 2131427401;
        public static final int black_twenty_one = 2131427402;
        public static final int black_twenty_three = 2131427403;
        public static final int black_twenty_two = 2131427404;
        public static final int black_two = 2131427405;
        public static final int blue_color = 2131427411;
        public static final int blue_light = 2131427413;
        public static final int blue_light1 = 2131427414;
        public static final int blue_list_item_selected = 2131427415;
        public static final int blue_menu = 2131427416;
        public static final int blue_one = 2131427417;
        public static final int blue_two = 2131427418;
        public static final int brown_five = 2131427422;
        public static final int brown_four = 2131427423;
        public static final int brown_one = 2131427424;
        public static final int brown_six = 2131427425;
        public static final int brown_three = 2131427426;
        public static final int brown_two = 2131427427;
        public static final int btn_press_color = 2131427428;
        public static final int btn_unpress_color = 2131427429;
        public static final int ccc = 2131427432;
        public static final int dark_blue = 2131427445;
        public static final int detai_text_color = 2131427476;
        public static final int detail_bg_color = 2131427477;
        public static final int dialog_bg = 2131427478;
        public static final int divider_color = 2131427481;
        public static final int frame_gray = 2131427518;
        public static final int gpv_line_gray = 2131427524;
        public static final int gray = 2131427525;
        public static final int gray_one = 2131427536;
        public static final int green_one = 2131427540;
        public static final int msg_color = 2131427602;
        public static final int nav_title_check_color = 2131427603;
        public static final int nav_title_normal_color = 2131427604;
        public static final int orange_one = 2131427613;
        public static final int red_one = 2131427630;
        public static final int red_three = 2131427631;
        public static final int red_two = 2131427633;
        public static final int round_corner_progress_bar_background_default = 2131427635;
        public static final int round_corner_progress_bar_progress_default = 2131427636;
        public static final int round_corner_progress_bar_secondary_progress_default = 2131427637;
        public static final int sleep_blue = 2131427656;
        public static final int sport_bg = 2131427668;
        public static final int sport_gray = 2131427669;
        public static final int sport_stroke = 2131427670;
        public static final int text_black = 2131427675;
        public static final int text_black2 = 2131427676;
        public static final int text_color = 2131427678;
        public static final int text_color_checked = 2131427679;
        public static final int text_color_unchecked = 2131427680;
        public static final int text_default = 2131427681;
        public static final int text_tip = 2131427684;
        public static final int theme_red = 2131427685;
        public static final int transparent = 2131427692;
        public static final int transparent_10 = 2131427693;
        public static final int transparent_30 = 2131427695;
        public static final int transparent_half = 2131427699;
        public static final int transparent_one = 2131427700;
        public static final int wheel_timebtn_nor = 2131427734;
        public static final int wheel_timebtn_pre = 2131427735;
        public static final int white = 2131427736;
        public static final int white_five = 2131427737;
        public static final int white_four = 2131427738;
        public static final int white_one = 2131427740;
        public static final int white_six = 2131427741;
        public static final int white_three = 2131427742;
        public static final int white_two = 2131427743;
    }

    public static final class drawable {
        public static final int bg_stroke = 2130837557;
        public static final int pickerview_bg_above = 2130837852;
        public static final int pickerview_bg_line = 2130837853;
        public static final int pickerview_wheel_timebtn = 2130837854;
        public static final int pickerview_wheel_val = 2130837855;
        public static final int ptr_rotate_arrow = 2130837862;
        public static final int ptr_rotate_arrow_up = 2130837863;
        public static final int recharge_check = 2130837894;
        public static final int uncheckedbackground = 2130838098;
        public static final int vpi__tab_unselected_focused_holo = 2130838109;
        public static final int xlistview_arrow = 2130838215;
    }

    public static final class id {
        public static final int both = 2131492871;
        public static final int btnCancel = 2131493400;
        public static final int btnSubmit = 2131493401;
        public static final int day = 2131493910;
        public static final int hour = 2131493911;
        public static final int layout_linear = 2131493740;
        public static final int ll_content = 2131493913;
        public static final int loadMore = 2131492872;
        public static final int min = 2131493912;
        public static final int month = 2131493909;
        public static final int none = 2131492873;
        /**
         * picker
         */
        public static final int options1 = 2131493903;
        public static final int options2 = 2131493904;
        public static final int options3 = 2131493905;
        public static final int optionspicker = 2131493906;
        public static final int pop_layout = 2131493837;
        public static final int ptr_classic_header_rotate_view = 2131493385;
        public static final int ptr_classic_header_rotate_view_header_last_update = 2131493384;
        public static final int ptr_classic_header_rotate_view_header_text = 2131493382;
        public static final int ptr_classic_header_rotate_view_header_title = 2131493383;
        public static final int ptr_classic_header_rotate_view_progressbar = 2131493386;
        public static final int refresh = 2131492874;
        public static final int timepicker = 2131493907;
        public static final int triangle_view = 2131493914;
        public static final int txt1 = 2131493981;
        public static final int txt2 = 2131493982;
        public static final int xlistview_footer_content = 2131494104;
        public static final int xlistview_footer_hint_textview = 2131494106;
        public static final int xlistview_footer_progressbar = 2131494105;
        public static final int xlistview_header_arrow = 2131494102;
        public static final int xlistview_header_content = 2131494098;
        public static final int xlistview_header_hint_textview = 2131494100;
        public static final int xlistview_header_progressbar = 2131494103;
        public static final int xlistview_header_text = 2131494099;
        public static final int xlistview_header_time = 2131494101;
        public static final int year = 2131493908;
    }

    public static final class layout {
        public static final int cube_ptr_classic_default_footer = 2130968675;
        public static final int cube_ptr_classic_default_header = 2130968676;
        public static final int cube_ptr_simple_loading = 2130968677;
        public static final int pickerview_optionspicker = 2130968798;
        public static final int pickerview_pw_options = 2130968799;
        public static final int pickerview_pw_time = 2130968800;
        public static final int pickerview_pw_weight = 2130968801;
        public static final int pickerview_timepicker = 2130968802;
        public static final int popup_base = 2130968803;
        public static final int popup_bubble = 2130968804;
        public static final int txt_linearlayout = 2130968831;
        public static final int xlistview_extend_header = 2130968866;
        public static final int xlistview_footer = 2130968867;
        public static final int xlistview_header = 2130968868;
    }

    public static final class string {
        public static final int app_name = 2131558417;
        public static final int cube_ptr_hours_ago = 2131558496;
        public static final int cube_ptr_last_update = 2131558497;
        public static final int cube_ptr_load_complete = 2131558498;
        public static final int cube_ptr_loading = 2131558499;
        public static final int cube_ptr_minutes_ago = 2131558500;
        public static final int cube_ptr_pull_down = 2131558501;
        public static final int cube_ptr_pull_down_to_refresh = 2131558502;
        public static final int cube_ptr_pull_up = 2131558503;
        public static final int cube_ptr_pull_up_to_load = 2131558504;
        public static final int cube_ptr_refresh_complete = 2131558505;
        public static final int cube_ptr_refreshing = 2131558506;
        public static final int cube_ptr_release_to_load = 2131558507;
        public static final int cube_ptr_release_to_refresh = 2131558508;
        public static final int cube_ptr_seconds_ago = 2131558509;
        public static final int pickerview_cancel = 2131558748;
        public static final int pickerview_confirm = 2131558749;
        public static final int pickerview_day = 2131558750;
        public static final int pickerview_hours = 2131558751;
        public static final int pickerview_minutes = 2131558752;
        public static final int pickerview_month = 2131558753;
        public static final int pickerview_seconds = 2131558754;
        public static final int pickerview_submit = 2131558755;
        public static final int pickerview_year = 2131558756;
        public static final int xlistview_footer_hint_normal = 2131558916;
        public static final int xlistview_footer_hint_ready = 2131558917;
        public static final int xlistview_header_hint_loading = 2131558918;
        public static final int xlistview_header_hint_normal = 2131558919;
        public static final int xlistview_header_hint_ready = 2131558920;
        public static final int xlistview_header_last_time = 2131558921;
    }

    public static final class style {
        public static final int timepopwindow_anim_style = 2131623995;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a BorderTxt.
         * Includes the following attributes:
         * <table><colgroup><col width="25%" /><col /></colgroup> <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr> <tr><td>{@link #BorderTxt_LinPaddingBottom com.prineren.acwidgets:LinPaddingBottom}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_LinPaddingLeft com.prineren.acwidgets:LinPaddingLeft}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_LinPaddingRight com.prineren.acwidgets:LinPaddingRight}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_LinPaddingTop com.prineren.acwidgets:LinPaddingTop}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_checkable com.prineren.acwidgets:checkable}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_checkedBackground com.prineren.acwidgets:checkedBackground}</td><td>The background of detail layout when state is checked</td></tr>
         * <tr><td>{@link #BorderTxt_checkedColor com.prineren.acwidgets:checkedColor}</td><td>Text color when state is checked</td></tr>
         * <tr><td>{@link #BorderTxt_text1 com.prineren.acwidgets:text1}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_text2 com.prineren.acwidgets:text2}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_text3 com.prineren.acwidgets:text3}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_textColor1 com.prineren.acwidgets:textColor1}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_textColor2 com.prineren.acwidgets:textColor2}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_textColor3 com.prineren.acwidgets:textColor3}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_textSize1 com.prineren.acwidgets:textSize1}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_textSize2 com.prineren.acwidgets:textSize2}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_textSize3 com.prineren.acwidgets:textSize3}</td><td></td></tr>
         * <tr><td>{@link #BorderTxt_txt3Background com.prineren.acwidgets:txt3Background}</td><td>common background drawable</td></tr>
         * <tr><td>{@link #BorderTxt_unCheckedBackground com.prineren.acwidgets:unCheckedBackground}</td><td>The background of detail layout when state is unchecked</td></tr>
         * <tr><td>{@link #BorderTxt_unCheckedColor com.prineren.acwidgets:unCheckedColor}</td><td>Text color when state is unchecked</td></tr>
         * </table>
         *
         * @see #BorderTxt_LinPaddingBottom
         * @see #BorderTxt_LinPaddingLeft
         * @see #BorderTxt_LinPaddingRight
         * @see #BorderTxt_LinPaddingTop
         * @see #BorderTxt_checkable
         * @see #BorderTxt_checkedBackground
         * @see #BorderTxt_checkedColor
         * @see #BorderTxt_text1
         * @see #BorderTxt_text2
         * @see #BorderTxt_text3
         * @see #BorderTxt_textColor1
         * @see #BorderTxt_textColor2
         * @see #BorderTxt_textColor3
         * @see #BorderTxt_textSize1
         * @see #BorderTxt_textSize2
         * @see #BorderTxt_textSize3
         * @see #BorderTxt_txt3Background
         * @see #BorderTxt_unCheckedBackground
         * @see #BorderTxt_unCheckedColor
         */
        public static final int[] BorderTxt = { 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004 };

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#LinPaddingBottom}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:LinPaddingBottom
         */
        public static final int BorderTxt_LinPaddingBottom = 18;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#LinPaddingLeft}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:LinPaddingLeft
         */
        public static final int BorderTxt_LinPaddingLeft = 15;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#LinPaddingRight}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:LinPaddingRight
         */
        public static final int BorderTxt_LinPaddingRight = 17;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#LinPaddingTop}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:LinPaddingTop
         */
        public static final int BorderTxt_LinPaddingTop = 16;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#checkable}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:checkable
         */
        public static final int BorderTxt_checkable = 2;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#checkedBackground}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * <p>The background of detail layout when state is checked
         *
         * @attr name com.prineren.acwidgets:checkedBackground
         */
        public static final int BorderTxt_checkedBackground = 12;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#checkedColor}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * <p>Text color when state is checked
         *
         * @attr name com.prineren.acwidgets:checkedColor
         */
        public static final int BorderTxt_checkedColor = 1;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#text1}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:text1
         */
        public static final int BorderTxt_text1 = 3;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#text2}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:text2
         */
        public static final int BorderTxt_text2 = 4;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#text3}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:text3
         */
        public static final int BorderTxt_text3 = 5;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#textColor1}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:textColor1
         */
        public static final int BorderTxt_textColor1 = 9;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#textColor2}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:textColor2
         */
        public static final int BorderTxt_textColor2 = 10;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#textColor3}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:textColor3
         */
        public static final int BorderTxt_textColor3 = 11;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#textSize1}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:textSize1
         */
        public static final int BorderTxt_textSize1 = 6;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#textSize2}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:textSize2
         */
        public static final int BorderTxt_textSize2 = 7;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#textSize3}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * @attr name com.prineren.acwidgets:textSize3
         */
        public static final int BorderTxt_textSize3 = 8;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#txt3Background}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * <p>common background drawable
         *
         * @attr name com.prineren.acwidgets:txt3Background
         */
        public static final int BorderTxt_txt3Background = 14;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#unCheckedBackground}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * <p>The background of detail layout when state is unchecked
         *
         * @attr name com.prineren.acwidgets:unCheckedBackground
         */
        public static final int BorderTxt_unCheckedBackground = 13;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#unCheckedColor}
         * attribute's value can be found in the {@link #BorderTxt} array.
         *
         * <p>Text color when state is unchecked
         *
         * @attr name com.prineren.acwidgets:unCheckedColor
         */
        public static final int BorderTxt_unCheckedColor = 0;

        /**
         * Attributes that can be used with a PtrClassicHeader.
         * Includes the following attributes:
         * <table><colgroup><col width="25%" /><col /></colgroup> <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr> <tr><td>{@link #PtrClassicHeader_ptr_rotate_ani_time com.prineren.acwidgets:ptr_rotate_ani_time}</td><td></td></tr>
         * </table>
         *
         * @see #PtrClassicHeader_ptr_rotate_ani_time
         */
        public static final int[] PtrClassicHeader = { 2130772064 };

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_rotate_ani_time}
         * attribute's value can be found in the {@link #PtrClassicHeader} array.
         *
         * @attr name com.prineren.acwidgets:ptr_rotate_ani_time
         */
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;

        /**
         * Attributes that can be used with a PtrFrameLayout.
         * Includes the following attributes:
         * <table><colgroup><col width="25%" /><col /></colgroup> <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr> <tr><td>{@link #PtrFrameLayout_ptr_content com.prineren.acwidgets:ptr_content}</td><td></td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_duration_to_back_footer com.prineren.acwidgets:ptr_duration_to_back_footer}</td><td></td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_duration_to_back_header com.prineren.acwidgets:ptr_duration_to_back_header}</td><td></td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_duration_to_back_refresh com.prineren.acwidgets:ptr_duration_to_back_refresh}</td><td></td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_duration_to_close_either com.prineren.acwidgets:ptr_duration_to_close_either}</td><td></td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_duration_to_close_footer com.prineren.acwidgets:ptr_duration_to_close_footer}</td><td></td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_duration_to_close_header com.prineren.acwidgets:ptr_duration_to_close_header}</td><td></td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_footer com.prineren.acwidgets:ptr_footer}</td><td></td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_header com.prineren.acwidgets:ptr_header}</td><td></td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_keep_header_when_refresh com.prineren.acwidgets:ptr_keep_header_when_refresh}</td><td>does PinContentLayout show during refreshing?</td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_mode com.prineren.acwidgets:ptr_mode}</td><td>mode selection</td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_pull_to_fresh com.prineren.acwidgets:ptr_pull_to_fresh}</td><td>whether start refresh during scrolling</td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_ratio_of_header_height_to_refresh com.prineren.acwidgets:ptr_ratio_of_header_height_to_refresh}</td><td>the height to refresh / content height</td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_resistance com.prineren.acwidgets:ptr_resistance}</td><td></td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_resistance_footer com.prineren.acwidgets:ptr_resistance_footer}</td><td>****** for footer ***********</td></tr>
         * <tr><td>{@link #PtrFrameLayout_ptr_resistance_header com.prineren.acwidgets:ptr_resistance_header}</td><td>****** for PinContentLayout ***********</td></tr>
         * </table>
         *
         * @see #PtrFrameLayout_ptr_content
         * @see #PtrFrameLayout_ptr_duration_to_back_footer
         * @see #PtrFrameLayout_ptr_duration_to_back_header
         * @see #PtrFrameLayout_ptr_duration_to_back_refresh
         * @see #PtrFrameLayout_ptr_duration_to_close_either
         * @see #PtrFrameLayout_ptr_duration_to_close_footer
         * @see #PtrFrameLayout_ptr_duration_to_close_header
         * @see #PtrFrameLayout_ptr_footer
         * @see #PtrFrameLayout_ptr_header
         * @see #PtrFrameLayout_ptr_keep_header_when_refresh
         * @see #PtrFrameLayout_ptr_mode
         * @see #PtrFrameLayout_ptr_pull_to_fresh
         * @see #PtrFrameLayout_ptr_ratio_of_header_height_to_refresh
         * @see #PtrFrameLayout_ptr_resistance
         * @see #PtrFrameLayout_ptr_resistance_footer
         * @see #PtrFrameLayout_ptr_resistance_header
         */
        public static final int[] PtrFrameLayout = { 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080 };

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_content}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * @attr name com.prineren.acwidgets:ptr_content
         */
        public static final int PtrFrameLayout_ptr_content = 1;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_duration_to_back_footer}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * @attr name com.prineren.acwidgets:ptr_duration_to_back_footer
         */
        public static final int PtrFrameLayout_ptr_duration_to_back_footer = 9;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_duration_to_back_header}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * @attr name com.prineren.acwidgets:ptr_duration_to_back_header
         */
        public static final int PtrFrameLayout_ptr_duration_to_back_header = 8;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_duration_to_back_refresh}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * @attr name com.prineren.acwidgets:ptr_duration_to_back_refresh
         */
        public static final int PtrFrameLayout_ptr_duration_to_back_refresh = 7;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_duration_to_close_either}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * @attr name com.prineren.acwidgets:ptr_duration_to_close_either
         */
        public static final int PtrFrameLayout_ptr_duration_to_close_either = 10;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_duration_to_close_footer}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * @attr name com.prineren.acwidgets:ptr_duration_to_close_footer
         */
        public static final int PtrFrameLayout_ptr_duration_to_close_footer = 12;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_duration_to_close_header}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * @attr name com.prineren.acwidgets:ptr_duration_to_close_header
         */
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 11;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_footer}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * @attr name com.prineren.acwidgets:ptr_footer
         */
        public static final int PtrFrameLayout_ptr_footer = 2;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_header}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * @attr name com.prineren.acwidgets:ptr_header
         */
        public static final int PtrFrameLayout_ptr_header = 0;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_keep_header_when_refresh}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * <p>does PinContentLayout show during refreshing?
         *
         * @attr name com.prineren.acwidgets:ptr_keep_header_when_refresh
         */
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 14;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_mode}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * <p>mode selection
         *
         * @attr name com.prineren.acwidgets:ptr_mode
         */
        public static final int PtrFrameLayout_ptr_mode = 15;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_pull_to_fresh}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * <p>whether start refresh during scrolling
         *
         * @attr name com.prineren.acwidgets:ptr_pull_to_fresh
         */
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 13;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_ratio_of_header_height_to_refresh}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * <p>the height to refresh / content height
         *
         * @attr name com.prineren.acwidgets:ptr_ratio_of_header_height_to_refresh
         */
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_resistance}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * @attr name com.prineren.acwidgets:ptr_resistance
         */
        public static final int PtrFrameLayout_ptr_resistance = 3;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_resistance_footer}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * <p>****** for footer ***********
         *
         * @attr name com.prineren.acwidgets:ptr_resistance_footer
         */
        public static final int PtrFrameLayout_ptr_resistance_footer = 5;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#ptr_resistance_header}
         * attribute's value can be found in the {@link #PtrFrameLayout} array.
         *
         * <p>****** for PinContentLayout ***********
         *
         * @attr name com.prineren.acwidgets:ptr_resistance_header
         */
        public static final int PtrFrameLayout_ptr_resistance_header = 4;

        /**
         * Attributes that can be used with a XCircleIndicator.
         * Includes the following attributes:
         * <table><colgroup><col width="25%" /><col /></colgroup> <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr> <tr><td>{@link #XCircleIndicator_circleInterval com.prineren.acwidgets:circleInterval}</td><td></td></tr>
         * <tr><td>{@link #XCircleIndicator_circleWidth com.prineren.acwidgets:circleWidth}</td><td></td></tr>
         * <tr><td>{@link #XCircleIndicator_fillColor1 com.prineren.acwidgets:fillColor1}</td><td></td></tr>
         * <tr><td>{@link #XCircleIndicator_radius1 com.prineren.acwidgets:radius1}</td><td></td></tr>
         * <tr><td>{@link #XCircleIndicator_strokeColor1 com.prineren.acwidgets:strokeColor1}</td><td></td></tr>
         * </table>
         *
         * @see #XCircleIndicator_circleInterval
         * @see #XCircleIndicator_circleWidth
         * @see #XCircleIndicator_fillColor1
         * @see #XCircleIndicator_radius1
         * @see #XCircleIndicator_strokeColor1
         */
        public static final int[] XCircleIndicator = { 2130772144, 2130772145, 2130772146, 2130772147, 2130772148 };

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#circleInterval}
         * attribute's value can be found in the {@link #XCircleIndicator} array.
         *
         * @attr name com.prineren.acwidgets:circleInterval
         */
        public static final int XCircleIndicator_circleInterval = 3;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#circleWidth}
         * attribute's value can be found in the {@link #XCircleIndicator} array.
         *
         * @attr name com.prineren.acwidgets:circleWidth
         */
        public static final int XCircleIndicator_circleWidth = 4;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#fillColor1}
         * attribute's value can be found in the {@link #XCircleIndicator} array.
         *
         * @attr name com.prineren.acwidgets:fillColor1
         */
        public static final int XCircleIndicator_fillColor1 = 0;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#radius1}
         * attribute's value can be found in the {@link #XCircleIndicator} array.
         *
         * @attr name com.prineren.acwidgets:radius1
         */
        public static final int XCircleIndicator_radius1 = 2;

        /**
         * <p>This symbol is the offset where the {@link com.prineren.acwidgets.R.attr#strokeColor1}
         * attribute's value can be found in the {@link #XCircleIndicator} array.
         *
         * @attr name com.prineren.acwidgets:strokeColor1
         */
        public static final int XCircleIndicator_strokeColor1 = 1;
    }
}
