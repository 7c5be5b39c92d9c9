package com.cytavel.map.maps.model;

/**
 * 点覆盖物（如 Marker）的基类，可沿轨迹平滑移动（MovingPointOverlay）
 */
public abstract class BasePointOverlay extends BaseOverlay {
}
