package com.cytavel.platform.service.bottomtab;

/**
 * How a bottom tab marks unread messages.
 */
public enum BottomDotStyle {
    /** A plain dot on the tab, whatever the count. */
    DOT
}
