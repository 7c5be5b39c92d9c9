// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served; its servers can't be had):
// recommended pick-up spots near a point come from the backend stand-in (action amap.pickupspot,
// answered with {"spots":[{"title", "lat", "lng"}]}) through the search stand-in's link, nearest
// first; the spots last received are kept in the field "g", which the app reads by reflection. An app's
// own RecommendSpotProvider is asked first, and its spots are used when it answers within the custom
// timeout. With auto attach on, a camera that settles within the attach distance of a spot attaches to
// it. The answer's "areas" ([{"id", "name", "parentName"}]) go to the area listener when the options
// show areas.
package com.amap.pickupspot;

import android.content.Context;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchStandIn;
import com.amap.api.services.geocoder.RegeocodeAddress;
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
    private int searchRadius = 100;
    private int spotCount = 3;
    private boolean autoAttach;
    private int attachDistance;
    private boolean attached;
    private AttachRecommendSpotCallback attachCallback;
    private final RecommendSpotOptions options;
    private RecommendSpotProvider provider;
    private long customTimeout = 1000;
    private int displayMode;
    private int zoomLevel;
    private OnAreaChangedListener areaListener;
    private List<AreaInfo> areas = new ArrayList<>();

    public RecommendSpotManager(Context context, AMap aMap, RecommendSpotOptions options,
            AMapPrivacyStatusListener privacyStatusListener) {
        this.options = options != null ? options : new RecommendSpotOptions();
    }

    public void setRecommendSpotProvider(RecommendSpotProvider provider) {
        this.provider = provider;
    }

    /** How long the app's own provider may take before its spots are passed over. */
    public void setRequestCustomRecommendSpotTimeout(long timeout) {
        customTimeout = timeout;
    }

    /** Spots are not drawn by this stand-in, so the mode is only held. */
    public void setRecommendSpotDisplayMode(int mode) {
        displayMode = mode;
    }

    /** The map level that the spots are drawn from; held only, as spots are not drawn here. */
    public void setZoomLevel(int level) {
        zoomLevel = level;
    }

    public void setOnAreaChangedListener(OnAreaChangedListener listener) {
        areaListener = listener;
    }

    /** Picks the area with this id (or name) among the areas last told, and tells the listener. */
    public void selectArea(String idOrName) {
        for (AreaInfo area : areas) {
            if (areaListener != null && idOrName != null
                    && (idOrName.equals(area.getId()) || idOrName.equals(area.getName()))) {
                areaListener.onSelectedArea(area);
                return;
            }
        }
    }

    public void setRequestRecommendSpotListener(RequestRecommendSpotListener listener) {
        this.requestListener = listener;
    }

    public void requestRecommendSport(LatLng point) {
        SearchStandIn.async(() -> spotsNear(point, provider, customTimeout), (spots, code) -> {
            if (destroyed) {
                return;
            }
            if (spots != null) {
                g = spots;
                tellAreas(spots);
            }
            if (requestListener != null) {
                requestListener.onError(spots != null ? SUCCESS : code, spots != null ? "" : "request failed");
            }
        });
    }

    public void setRecommendSpotSearchRadius(int radius) {
        searchRadius = radius;
    }

    public void setSpotCount(int count) {
        spotCount = count;
    }

    public void setAutoAttachEnable(boolean enable) {
        autoAttach = enable;
    }

    /** Business areas are not drawn by this stand-in, so the switch changes nothing. */
    public void setBusinessAreaAdsorbEnable(boolean enable) {
    }

    /** Spots within distance metres of a settled camera attach; the level is not used here. */
    public void setAttachDistance(int distance, int level) {
        attachDistance = distance;
    }

    public void setAttachRecommendSpotCallback(AttachRecommendSpotCallback callback) {
        attachCallback = callback;
    }

    public boolean isAttached() {
        return attached;
    }

    /** A moving camera leaves the spot it was attached to. */
    public void onCameraChange(CameraPosition position) {
        attached = false;
    }

    /**
     * A settled camera asks for the spots around its target (the nearest spotCount within the
     * search radius) and attaches to the nearest one within the attach distance.
     */
    public void onCameraChangeFinish(CameraPosition position) {
        if (!autoAttach || position == null || position.target == null) {
            return;
        }
        SearchStandIn.async(() -> spotsNear(position.target, provider, customTimeout), (spots, code) -> {
            if (destroyed) {
                return;
            }
            List<RecommendSpot> near = new ArrayList<>();
            if (spots != null) {
                for (RecommendSpot spot : spots) {
                    if (near.size() < spotCount && spot.getRecommendSpotInfo().distance <= searchRadius) {
                        near.add(spot);
                    }
                }
                g = near;
                tellAreas(spots);
            }
            RecommendSpotInfo nearest = near.isEmpty() ? null : near.get(0).getRecommendSpotInfo();
            attached = nearest != null && nearest.distance <= attachDistance;
            if (attachCallback == null) {
                return;
            }
            if (attached) {
                attachCallback.attachedRecommendSpot(nearest);
            } else {
                attachCallback.attachedRecommendSpotFailed(null);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        requestListener = null;
        attachCallback = null;
        g = new ArrayList<>();
    }

    private void tellAreas(SpotList spots) {
        areas = spots.areas;
        if (areaListener != null && options.isAreaVisible()) {
            areaListener.onAreaChanged(areas);
        }
    }

    /** The spots near a point, nearest first, with the areas the answer names. */
    private static SpotList spotsNear(LatLng point, RecommendSpotProvider provider, long timeout)
            throws AMapException {
        LatLonPoint center = new LatLonPoint(point.latitude, point.longitude);
        SpotList spots = new SpotList();
        long start = System.currentTimeMillis();
        List<RecommendSpotInfo> own = provider != null ? provider.requestRecommendSpots(point) : null;
        if (own != null && !own.isEmpty() && System.currentTimeMillis() - start <= timeout) {
            for (RecommendSpotInfo info : own) {
                info.distance = SearchStandIn.distance(center,
                        new LatLonPoint(info.location.latitude, info.location.longitude));
                spots.add(new RecommendSpot(info));
            }
        } else {
            JSONObject answer = SearchStandIn.ask("amap.pickupspot", SearchStandIn.put(new JSONObject(), center));
            for (JSONObject json : SearchStandIn.list(answer, "spots")) {
                RecommendSpotInfo info = new RecommendSpotInfo();
                info.title = json.optString("title");
                info.location = new LatLng(json.optDouble("lat"), json.optDouble("lng"));
                info.distance = SearchStandIn.distance(center, SearchStandIn.point(json));
                spots.add(new RecommendSpot(info));
            }
            for (JSONObject json : SearchStandIn.list(answer, "areas")) {
                AreaInfo area = new AreaInfo();
                area.setId(json.optString("id"));
                area.setName(json.optString("name"));
                area.setParentName(json.optString("parentName"));
                spots.areas.add(area);
            }
        }
        Collections.sort(spots, Comparator.comparingInt(spot -> spot.getRecommendSpotInfo().distance));
        return spots;
    }

    private static class SpotList extends ArrayList<RecommendSpot> {
        final List<AreaInfo> areas = new ArrayList<>();
    }

    /** Told whether a settled camera attached to a spot. */
    public interface AttachRecommendSpotCallback {
        void attachedRecommendSpot(RecommendSpotInfo info);

        void attachedRecommendSpotFailed(RegeocodeAddress regeocodeAddress);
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
