package com.cytavel.vehiclemap.component.sctx.enums

/**
 * Description:道路类型
 *
 * @param value
 */
enum class HLLinkType(val value: Int) {
    /**
     * 普通道路
     */
    ORDINARY_ROAD(0),

    /**
     * 通道
     */
    CHANNEL(1),

    /**
     * 隧道
     */
    TUNNEL(2),

    /**
     * 桥
     */
    BRIDGE(3),

    /**
     * 高架
     */
    VIADUCT(4),

    /**
     * 默认
     */
    DEFAULT(-1);

}
