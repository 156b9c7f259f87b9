/*
 * Holds int resource ids for configuration values; BreadcrumbScrollView.onLayout reads is_rtl as a
 * boolean to choose which end it scrolls to.
 */
package com.lanriren.breadcrumbtoolbar;

public final class BreadcrumbConfigIds {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;
    public static final int abc_allow_stacked_button_bar = 0x7f050001;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f050002;
    public static final int is_rtl = 0x7f050008;
}
