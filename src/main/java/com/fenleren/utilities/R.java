package com.fenleren.utilities;

public final class R
{
  public static final class drawable
  {
    public static final int failure = 2130837674;
    public static final int handytoast_bg = 2130837693;
    public static final int round_corner_progress_icon = 2130837912;
    public static final int success = 2130838001;
    public static final int temp_toast_bg = 2130838016;
    public static final int timer_view_disabled_bg = 2130838020;
    public static final int timer_view_normal_bg = 2130838021;
    public static final int wheel_bg_hor = 2130838202;
    public static final int wheel_bg_ver = 2130838203;
    public static final int wheel_val = 2130838204;
    public static final int xiezi = 2130838209;
    public static final int xiezi_pre = 2130838210;
    public static final int xiezi_selector = 2130838211;
    public static final int xlistview_arrow = 2130838215;
  }

  public static final class array
  {
    public static final int childvalues = 2131296257;
  }

  public static final class attr
  {
    public static final int abstractWheelViewStyle = 2130771968;
    public static final int allowSingleTap = 2130772042;
    public static final int animateOnClick = 2130772043;
    public static final int back_color = 2130772010;
    public static final int back_width = 2130772014;
    public static final int bgColor = 2130771970;
    public static final int bottomOffset = 2130772044;
    public static final int child_count = 2130772050;
    public static final int child_layout = 2130772049;
    public static final int child_margin_horizontal = 2130772047;
    public static final int child_margin_vertical = 2130772048;
    public static final int child_values = 2130772051;
    public static final int content = 2130772041;
    public static final int current_value = 2130772023;
    public static final int custom_defaultSeconds = 2130772121;
    public static final int disable_bg_drawable = 2130772120;
    public static final int disable_text_color = 2130772118;
    public static final int drawerDirection = 2130772046;
    public static final int enable_bg_drawable = 2130772119;
    public static final int enable_text_color = 2130772117;
    public static final int fgColor = 2130771972;
    public static final int fgColorEnd = 2130772026;
    public static final int fgColorStart = 2130772025;
    public static final int front_color1 = 2130772011;
    public static final int front_color2 = 2130772012;
    public static final int front_color3 = 2130772013;
    public static final int front_width = 2130772015;
    public static final int gravity = 2130772053;
    public static final int handle = 2130772040;
    public static final int isAllVisible = 2130771978;
    public static final int isCyclic = 2130771985;
    public static final int is_need_content = 2130772017;
    public static final int is_need_dial = 2130772019;
    public static final int is_need_title = 2130772016;
    public static final int is_need_unit = 2130772018;
    public static final int itemOffsetPercent = 2130771979;
    public static final int itemsDimmedAlpha = 2130771984;
    public static final int itemsPadding = 2130771980;
    public static final int max_value = 2130772024;
    public static final int percent = 2130771973;
    public static final int rcBackgroundColor = 2130772093;
    public static final int rcBackgroundPadding = 2130772089;
    public static final int rcIconBackgroundColor = 2130772037;
    public static final int rcIconHeight = 2130772031;
    public static final int rcIconPadding = 2130772032;
    public static final int rcIconPaddingBottom = 2130772036;
    public static final int rcIconPaddingLeft = 2130772033;
    public static final int rcIconPaddingRight = 2130772034;
    public static final int rcIconPaddingTop = 2130772035;
    public static final int rcIconSize = 2130772029;
    public static final int rcIconSrc = 2130772028;
    public static final int rcIconWidth = 2130772030;
    public static final int rcMax = 2130772087;
    public static final int rcProgress = 2130772086;
    public static final int rcProgressColor = 2130772091;
    public static final int rcRadius = 2130772090;
    public static final int rcReverse = 2130772085;
    public static final int rcSecondaryProgress = 2130772088;
    public static final int rcSecondaryProgressColor = 2130772092;
    public static final int rcTextProgress = 2130772115;
    public static final int rcTextProgressColor = 2130772112;
    public static final int rcTextProgressMargin = 2130772114;
    public static final int rcTextProgressSize = 2130772113;
    public static final int selectionDivider = 2130771983;
    public static final int selectionDividerActiveAlpha = 2130771982;
    public static final int selectionDividerDimmedAlpha = 2130771981;
    public static final int selectionDividerHeight = 2130772143;
    public static final int selectionDividerWidth = 2130772142;
    public static final int single_choice = 2130772052;
    public static final int startAngle = 2130771975;
    public static final int string_title = 2130772020;
    public static final int string_unit = 2130772021;
    public static final int strokeWidth = 2130772027;
    public static final int topOffset = 2130772045;
    public static final int total_engle = 2130772022;
    public static final int visibleItems = 2130771977;
  }

  public static final class color
  {
    public static final int background_tab_pressed = 2131427338;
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
    public static final int blue_list_item_selected = 2131427415;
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
    public static final int white = 2131427736;
    public static final int white_five = 2131427737;
    public static final int white_four = 2131427738;
    public static final int white_one = 2131427740;
    public static final int white_six = 2131427741;
    public static final int white_three = 2131427742;
    public static final int white_two = 2131427743;
  }

  public static final class dimen
  {
    public static final int activity_horizontal_margin = 2131165184;
    public static final int activity_vertical_margin = 2131165185;
  }

  public static final class id
  {
    public static final int bottomToTop = 2131492865;
    public static final int iv_progress_icon = 2131493834;
    public static final int layout_background = 2131493833;
    public static final int layout_progress = 2131493614;
    public static final int layout_progress_holder = 2131493835;
    public static final int layout_secondary_progress = 2131493836;
    public static final int leftToRight = 2131492866;
    public static final int logoIv = 2131493957;
    public static final int numTxt = 2131494097;
    public static final int rightToLeft = 2131492867;
    public static final int titleTv = 2131493787;
    public static final int toastTv = 2131493848;
    public static final int topToBottom = 2131492868;
    public static final int tv_progress = 2131493847;
    public static final int xlistview_footer_content = 2131494104;
    public static final int xlistview_footer_hint_textview = 2131494106;
    public static final int xlistview_footer_progressbar = 2131494105;
    public static final int xlistview_header_arrow = 2131494102;
    public static final int xlistview_header_content = 2131494098;
    public static final int xlistview_header_hint_textview = 2131494100;
    public static final int xlistview_header_progressbar = 2131494103;
    public static final int xlistview_header_text = 2131494099;
    public static final int xlistview_header_time = 2131494101;
  }

  public static final class layout
  {
    public static final int layout_icon_round_corner_progress_bar = 2130968771;
    public static final int layout_round_corner_progress_bar = 2130968773;
    public static final int layout_text_round_corner_progress_bar = 2130968776;
    public static final int layout_toast = 2130968777;
    public static final int share_item = 2130968819;
    public static final int wheel_item_default_number_text = 2130968865;
    public static final int xlistview_extend_header = 2130968866;
    public static final int xlistview_footer = 2130968867;
    public static final int xlistview_header = 2130968868;
  }

  public static final class string
  {
    public static final int app_name = 2131558417;
    public static final int xlistview_footer_hint_normal = 2131558916;
    public static final int xlistview_footer_hint_ready = 2131558917;
    public static final int xlistview_header_hint_loading = 2131558918;
    public static final int xlistview_header_hint_normal = 2131558919;
    public static final int xlistview_header_hint_ready = 2131558920;
    public static final int xlistview_header_last_time = 2131558921;
  }

  public static final class styleable
  {
    public static final int[] AbstractWheelView = { 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985 };
    public static final int AbstractWheelView_isAllVisible = 1;
    public static final int AbstractWheelView_isCyclic = 8;
    public static final int AbstractWheelView_itemOffsetPercent = 2;
    public static final int AbstractWheelView_itemsDimmedAlpha = 7;
    public static final int AbstractWheelView_itemsPadding = 3;
    public static final int AbstractWheelView_selectionDivider = 6;
    public static final int AbstractWheelView_selectionDividerActiveAlpha = 5;
    public static final int AbstractWheelView_selectionDividerDimmedAlpha = 4;
    public static final int AbstractWheelView_visibleItems = 0;
    public static final int[] ColorArcProgressBar = { 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024 };
    public static final int ColorArcProgressBar_back_color = 0;
    public static final int ColorArcProgressBar_back_width = 4;
    public static final int ColorArcProgressBar_current_value = 13;
    public static final int ColorArcProgressBar_front_color1 = 1;
    public static final int ColorArcProgressBar_front_color2 = 2;
    public static final int ColorArcProgressBar_front_color3 = 3;
    public static final int ColorArcProgressBar_front_width = 5;
    public static final int ColorArcProgressBar_is_need_content = 7;
    public static final int ColorArcProgressBar_is_need_dial = 9;
    public static final int ColorArcProgressBar_is_need_title = 6;
    public static final int ColorArcProgressBar_is_need_unit = 8;
    public static final int ColorArcProgressBar_max_value = 14;
    public static final int ColorArcProgressBar_string_title = 10;
    public static final int ColorArcProgressBar_string_unit = 11;
    public static final int ColorArcProgressBar_total_engle = 12;
    public static final int[] ColorfulRingProgressView = { 2130771970, 2130771973, 2130771975, 2130772025, 2130772026, 2130772027 };
    public static final int ColorfulRingProgressView_bgColor = 0;
    public static final int ColorfulRingProgressView_fgColorEnd = 4;
    public static final int ColorfulRingProgressView_fgColorStart = 3;
    public static final int ColorfulRingProgressView_percent = 1;
    public static final int ColorfulRingProgressView_startAngle = 2;
    public static final int ColorfulRingProgressView_strokeWidth = 5;
    public static final int[] IconRoundCornerProgress = { 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037 };
    public static final int IconRoundCornerProgress_rcIconBackgroundColor = 9;
    public static final int IconRoundCornerProgress_rcIconHeight = 3;
    public static final int IconRoundCornerProgress_rcIconPadding = 4;
    public static final int IconRoundCornerProgress_rcIconPaddingBottom = 8;
    public static final int IconRoundCornerProgress_rcIconPaddingLeft = 5;
    public static final int IconRoundCornerProgress_rcIconPaddingRight = 6;
    public static final int IconRoundCornerProgress_rcIconPaddingTop = 7;
    public static final int IconRoundCornerProgress_rcIconSize = 1;
    public static final int IconRoundCornerProgress_rcIconSrc = 0;
    public static final int IconRoundCornerProgress_rcIconWidth = 2;
    public static final int[] MultiDirectionSlidingDrawer = { 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046 };
    public static final int MultiDirectionSlidingDrawer_allowSingleTap = 2;
    public static final int MultiDirectionSlidingDrawer_animateOnClick = 3;
    public static final int MultiDirectionSlidingDrawer_bottomOffset = 4;
    public static final int MultiDirectionSlidingDrawer_content = 1;
    public static final int MultiDirectionSlidingDrawer_drawerDirection = 6;
    public static final int MultiDirectionSlidingDrawer_handle = 0;
    public static final int MultiDirectionSlidingDrawer_topOffset = 5;
    public static final int[] MultiLineRadioGroup = { 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053 };
    public static final int MultiLineRadioGroup_child_count = 3;
    public static final int MultiLineRadioGroup_child_layout = 2;
    public static final int MultiLineRadioGroup_child_margin_horizontal = 0;
    public static final int MultiLineRadioGroup_child_margin_vertical = 1;
    public static final int MultiLineRadioGroup_child_values = 4;
    public static final int MultiLineRadioGroup_gravity = 6;
    public static final int MultiLineRadioGroup_single_choice = 5;
    public static final int[] RoundCornerProgress = { 2130772085, 2130772086, 2130772087, 2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093 };
    public static final int RoundCornerProgress_rcBackgroundColor = 8;
    public static final int RoundCornerProgress_rcBackgroundPadding = 4;
    public static final int RoundCornerProgress_rcMax = 2;
    public static final int RoundCornerProgress_rcProgress = 1;
    public static final int RoundCornerProgress_rcProgressColor = 6;
    public static final int RoundCornerProgress_rcRadius = 5;
    public static final int RoundCornerProgress_rcReverse = 0;
    public static final int RoundCornerProgress_rcSecondaryProgress = 3;
    public static final int RoundCornerProgress_rcSecondaryProgressColor = 7;
    public static final int[] SectorProgressView = { 2130771970, 2130771972, 2130771973, 2130771975 };
    public static final int SectorProgressView_bgColor = 0;
    public static final int SectorProgressView_fgColor = 1;
    public static final int SectorProgressView_percent = 2;
    public static final int SectorProgressView_startAngle = 3;
    public static final int[] TextRoundCornerProgress = { 2130772112, 2130772113, 2130772114, 2130772115 };
    public static final int TextRoundCornerProgress_rcTextProgress = 3;
    public static final int TextRoundCornerProgress_rcTextProgressColor = 0;
    public static final int TextRoundCornerProgress_rcTextProgressMargin = 2;
    public static final int TextRoundCornerProgress_rcTextProgressSize = 1;
    public static final int[] TimerViewAttrs = { 2130772117, 2130772118, 2130772119, 2130772120, 2130772121 };
    public static final int TimerViewAttrs_custom_defaultSeconds = 4;
    public static final int TimerViewAttrs_disable_bg_drawable = 3;
    public static final int TimerViewAttrs_disable_text_color = 1;
    public static final int TimerViewAttrs_enable_bg_drawable = 2;
    public static final int TimerViewAttrs_enable_text_color = 0;
    public static final int[] WheelHorizontalView = { 2130772142 };
    public static final int WheelHorizontalView_selectionDividerWidth = 0;
    public static final int[] WheelVerticalView = { 2130772143 };
    public static final int WheelVerticalView_selectionDividerHeight = 0;
  }
}
