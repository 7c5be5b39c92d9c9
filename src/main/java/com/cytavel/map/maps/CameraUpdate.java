/*
 * Carries one camera-update wrapper that HLMap's camera methods hand to its map wrapper.
 */
package com.cytavel.map.maps;

import com.cytavel.map.maps.wrappers.gaode.CameraUpdateWrapper;

/**
 * 地图视角变化信息
 */
public final class CameraUpdate {

    final CameraUpdateWrapper wrapper;

    CameraUpdate(CameraUpdateWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
