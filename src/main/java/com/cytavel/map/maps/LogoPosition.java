package com.cytavel.map.maps;

/** 控制LOGO位置 */
public enum LogoPosition {
    /** 显示在下方左下角的位置 */
    LOGO_POSITION_BOTTOM_LEFT,
    /** 显示在下方中央的位置 */
    LOGO_POSITION_BOTTOM_CENTER,
    /** 显示在下方右下角的位置 */
    LOGO_POSITION_BOTTOM_RIGHT
}
