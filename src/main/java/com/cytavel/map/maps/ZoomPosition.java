/*
 * Two right-edge choices: vertically centred, or at the bottom.
 */
package com.cytavel.map.maps;

/**
 * 缩放按钮显示位置
 */
public enum ZoomPosition {
	@SuppressWarnings("WeakerAccess")
	ZOOM_POSITION_RIGHT_CENTER, @SuppressWarnings("unused") ZOOM_POSITION_RIGHT_BOTTOM
}
