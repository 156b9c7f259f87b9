/*
 * Holds int ids for views as public static final compile-time constants, which Java copies into
 * every class that reads them, so changing a value needs those readers recompiled.
 * BreadcrumbScrollView uses three of them to find parts of each inflated item and its inner
 * layout. The values are distinct and rise in declaration order, with gaps between some
 * neighbours.
 */
package com.lanriren.breadcrumbtoolbar;

public final class BreadcrumbViewIds {
    public static final int action0 = 0x7f090041;
    public static final int action_bar = 0x7f090043;
    public static final int action_bar_activity_content = 0x7f090044;
    public static final int action_bar_container = 0x7f090045;
    public static final int action_bar_root = 0x7f090046;
    public static final int action_bar_spinner = 0x7f090047;
    public static final int action_bar_subtitle = 0x7f090048;
    public static final int action_bar_title = 0x7f090049;
    public static final int action_context_bar = 0x7f09004d;
    public static final int action_divider = 0x7f09004e;
    public static final int action_menu_divider = 0x7f090050;
    public static final int action_menu_presenter = 0x7f090051;
    public static final int action_mode_bar = 0x7f090052;
    public static final int action_mode_bar_stub = 0x7f090053;
    public static final int action_mode_close_button = 0x7f090054;
    public static final int activity_chooser_view_content = 0x7f09005b;
    public static final int add = 0x7f09005f;
    public static final int alertTitle = 0x7f090071;
    public static final int always = 0x7f090076;
    public static final int beginning = 0x7f0900a0;
    public static final int bottom = 0x7f0900af;
    /**
     * The five breadcrumb_ ids are consecutive, 0x7f0900bd through 0x7f0900c1. This one finds the
     * button in each inflated item, which createItemView gives its text, the shared click listener
     * and the position tag.
     */
    public static final int breadcrumb_item_button = 0x7f0900bd;
    /**
     * createItemView sets the view with this id to GONE for positions 0 and 1.
     */
    public static final int breadcrumb_item_icon = 0x7f0900be;
    public static final int breadcrumb_item_layout = 0x7f0900bf;
    public static final int breadcrumb_scroll_view = 0x7f0900c0;
    /**
     * addItem looks this id up under the scroll view on every call and appends each new item to
     * the layout it finds.
     */
    public static final int breadcrumb_scroll_view_inner_layout = 0x7f0900c1;
    public static final int buttonPanel = 0x7f0900cb;
    public static final int cancel_action = 0x7f0900d4;
    public static final int checkbox = 0x7f090100;
    public static final int chronometer = 0x7f090106;
    public static final int collapseActionView = 0x7f090115;
    public static final int contentPanel = 0x7f090139;
    public static final int custom = 0x7f09015c;
    public static final int customPanel = 0x7f09015d;
    public static final int decor_content_parent = 0x7f09016c;
    public static final int default_activity_button = 0x7f09016d;
    public static final int disableHome = 0x7f090189;
    public static final int edit_query = 0x7f0901ab;
    public static final int end = 0x7f0901c5;
    public static final int end_padder = 0x7f0901c7;
    public static final int expand_activities_button = 0x7f0901d7;
    public static final int expanded_menu = 0x7f0901dc;
    public static final int home = 0x7f09021f;
    public static final int homeAsUp = 0x7f090220;
    public static final int icon = 0x7f090228;
    public static final int ifRoom = 0x7f09022b;
    public static final int image = 0x7f09022c;
    public static final int info = 0x7f090236;
    public static final int line1 = 0x7f0902a7;
    public static final int line3 = 0x7f0902a8;
    public static final int listMode = 0x7f0902b7;
    public static final int list_item = 0x7f0902b8;
    public static final int media_actions = 0x7f0902e7;
    public static final int middle = 0x7f0902f2;
    public static final int multiply = 0x7f0902fb;
    public static final int never = 0x7f09030b;
    public static final int none = 0x7f09031a;
    public static final int normal = 0x7f09031b;
    public static final int parentPanel = 0x7f090353;
    public static final int progress_circular = 0x7f0903a6;
    public static final int progress_horizontal = 0x7f0903ac;
    public static final int radio = 0x7f0903bd;
    public static final int screen = 0x7f0903fe;
    public static final int scrollIndicatorDown = 0x7f090400;
    public static final int scrollIndicatorUp = 0x7f090401;
    public static final int scrollView = 0x7f090402;
    public static final int search_badge = 0x7f090407;
    public static final int search_bar = 0x7f090408;
    public static final int search_button = 0x7f090409;
    public static final int search_close_btn = 0x7f09040b;
    public static final int search_edit_frame = 0x7f09040c;
    public static final int search_go_btn = 0x7f09040e;
    public static final int search_mag_icon = 0x7f090416;
    public static final int search_plate = 0x7f090417;
    public static final int search_src_text = 0x7f090418;
    public static final int search_voice_btn = 0x7f09041a;
    public static final int select_dialog_listview = 0x7f090425;
    public static final int shortcut = 0x7f090442;
    public static final int showCustom = 0x7f090443;
    public static final int showHome = 0x7f090444;
    public static final int showTitle = 0x7f090445;
    public static final int spacer = 0x7f09045a;
    public static final int split_action_bar = 0x7f090464;
    public static final int src_atop = 0x7f090467;
    public static final int src_in = 0x7f090468;
    public static final int src_over = 0x7f090469;
    public static final int status_bar_latest_event_content = 0x7f090473;
    public static final int submenuarrow = 0x7f090484;
    public static final int submit_area = 0x7f090486;
    public static final int tabMode = 0x7f090495;
    public static final int text = 0x7f0904a5;
    public static final int text2 = 0x7f0904a6;
    public static final int textSpacerNoButtons = 0x7f0904a7;
    public static final int time = 0x7f0904b9;
    public static final int title = 0x7f0904be;
    public static final int title_template = 0x7f0904c3;
    public static final int top = 0x7f0904cc;
    public static final int topPanel = 0x7f0904cd;
    public static final int up = 0x7f0904fb;
    public static final int useLogo = 0x7f0904fd;
    public static final int withText = 0x7f09052b;
    public static final int wrap_content = 0x7f09052d;
}
