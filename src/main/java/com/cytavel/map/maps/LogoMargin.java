package com.cytavel.map.maps;

/** 控制LOGO边距 */
public enum LogoMargin {
    /** LOGO左边距 */
    LOGO_MARGIN_LEFT,
    /** LOGO右边距 */
    LOGO_MARGIN_RIGHT,
    /** LOGO下方边距 */
    LOGO_MARGIN_BOTTOM
}
