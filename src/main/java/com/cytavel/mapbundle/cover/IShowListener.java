package com.cytavel.mapbundle.cover;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Description:展示中...回调接口
 */
public interface IShowListener {
    /**
     * @param showPoisitonList 展示的时候坐标点
     */
    void onShow(List<LatLng> showPoisitonList);
}
