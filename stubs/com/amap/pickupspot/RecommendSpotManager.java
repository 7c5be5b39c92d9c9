// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served; its servers can't be had):
// recommended pick-up spots near a point come from the backend stand-in (action amap.pickupspot,
// answered with {"spots":[{"title", "lat", "lng"}]}) through the search stand-in's link, nearest
// first; the spots last received are kept in the field "g", which the app reads by reflection.
package com.amap.pickupspot;

import android.content.Context;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchStandIn;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.json.JSONObject;

public class RecommendSpotManager {
    public static final int SUCCESS = 10000;

    private List<RecommendSpot> g = new ArrayList<>();
    private RequestRecommendSpotListener requestListener;
    private boolean destroyed;

    public RecommendSpotManager(Context context, AMap aMap, RecommendSpotOptions options,
            AMapPrivacyStatusListener privacyStatusListener) {
    }

    public void setRequestRecommendSpotListener(RequestRecommendSpotListener listener) {
        this.requestListener = listener;
    }

    public void requestRecommendSport(LatLng point) {
        SearchStandIn.async(() -> spotsNear(point), (spots, code) -> {
            if (destroyed) {
                return;
            }
            if (spots != null) {
                g = spots;
            }
            if (requestListener != null) {
                requestListener.onError(spots != null ? SUCCESS : code, spots != null ? "" : "request failed");
            }
        });
    }

    public void destroy() {
        destroyed = true;
        requestListener = null;
        g = new ArrayList<>();
    }

    private static List<RecommendSpot> spotsNear(LatLng point) throws AMapException {
        LatLonPoint center = new LatLonPoint(point.latitude, point.longitude);
        JSONObject answer = SearchStandIn.ask("amap.pickupspot", SearchStandIn.put(new JSONObject(), center));
        List<RecommendSpot> spots = new ArrayList<>();
        for (JSONObject json : SearchStandIn.list(answer, "spots")) {
            RecommendSpotInfo info = new RecommendSpotInfo();
            info.title = json.optString("title");
            info.location = new LatLng(json.optDouble("lat"), json.optDouble("lng"));
            info.distance = SearchStandIn.distance(center, SearchStandIn.point(json));
            spots.add(new RecommendSpot(info));
        }
        Collections.sort(spots, Comparator.comparingInt(spot -> spot.getRecommendSpotInfo().distance));
        return spots;
    }

    /** Told the areas (AOI storeys) around the map centre, and the one picked. */
    public interface OnAreaChangedListener {
        void onAreaChanged(List<AreaInfo> areas);

        void onSelectedArea(AreaInfo areaInfo);
    }

    /** Told the spot whose marker was tapped. */
    public interface OnRecommendSpotClickListener {
        void onRecommendSpotClick(RecommendSpotInfo info);
    }
}
