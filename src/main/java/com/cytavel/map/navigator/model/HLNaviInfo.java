package com.cytavel.map.navigator.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Live navigation state: the next road, what remains of the current step and of the whole path,
 * the turn icon and the legs to the via points (null when the route has none).
 */
public class HLNaviInfo {
    public String nextRoadName;

    public int curStepRetainDistance;

    public int pathRetainDistance;

    public int pathRetainTime;

    public int iconType;

    public Bitmap iconBitmap;

    public HLNaviToViaInfo[] toViaInfo;

    // The service areas ahead, as last reported
    public List<HLServiceAreaInfo> naviServicesList;
}
