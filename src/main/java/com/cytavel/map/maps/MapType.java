package com.cytavel.map.maps;

/**
 * HLMapOptions parcels these by ordinal, so keep the constant order and add new ones at the end.
 */
public enum MapType {
    /** 矢量地图，展示地图道路及建筑物等 */
    MAP_TYPE_NORMAL,

    /** 卫星图 */
    MAP_TYPE_SATELLITE,

    /** 夜景地图 */
    MAP_TYPE_NIGHT,

    /** 导航地图 */
    MAP_TYPE_NAVI,

    /** 公交地图*/
    MAP_TYPE_BUS
}
