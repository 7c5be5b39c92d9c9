// Stand-in for the AMap search SDK's RouteSearch (its servers can't be reached here): walk, ride and
// drive routes come from the backend stand-in (actions amap.route.walk / amap.route.ride /
// amap.route.drive, answered with {"paths":[...]}) through core.SearchStandIn; the result classes are
// the served jar's.
package com.amap.api.services.route;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchStandIn;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSearch {
    public static final String EXTENSIONS_ALL = "all";
    public static final String EXTENSIONS_BASE = "base";

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public WalkRouteResult calculateWalkRoute(WalkRouteQuery query) throws AMapException {
        JSONObject answer = ask("amap.route.walk", query.getFromAndTo(), query.getMode());
        WalkRouteResult result = new WalkRouteResult();
        List<WalkPath> paths = new ArrayList<>();
        for (JSONObject json : SearchStandIn.list(answer, "paths")) {
            WalkPath path = path(new WalkPath(), json);
            List<WalkStep> steps = new ArrayList<>();
            for (JSONObject stepJson : SearchStandIn.list(json, "steps")) {
                WalkStep step = new WalkStep();
                step.setInstruction(stepJson.optString("instruction"));
                step.setRoad(stepJson.optString("road"));
                step.setAction(stepJson.optString("action"));
                step.setDistance((float) stepJson.optDouble("distance", 0));
                step.setDuration((float) stepJson.optDouble("duration", 0));
                step.setPolyline(SearchStandIn.polyline(stepJson.optJSONArray("polyline")));
                steps.add(step);
            }
            path.setSteps(steps);
            paths.add(path);
        }
        result.setPaths(paths);
        result.setWalkQuery(query);
        return ends(result, query.getFromAndTo());
    }

    public RideRouteResult calculateRideRoute(RideRouteQuery query) throws AMapException {
        JSONObject answer = ask("amap.route.ride", query.getFromAndTo(), query.getMode());
        RideRouteResult result = new RideRouteResult();
        List<RidePath> paths = new ArrayList<>();
        for (JSONObject json : SearchStandIn.list(answer, "paths")) {
            RidePath path = path(new RidePath(), json);
            List<RideStep> steps = new ArrayList<>();
            for (JSONObject stepJson : SearchStandIn.list(json, "steps")) {
                RideStep step = new RideStep();
                step.setInstruction(stepJson.optString("instruction"));
                step.setRoad(stepJson.optString("road"));
                step.setAction(stepJson.optString("action"));
                step.setDistance((float) stepJson.optDouble("distance", 0));
                step.setDuration((float) stepJson.optDouble("duration", 0));
                step.setPolyline(SearchStandIn.polyline(stepJson.optJSONArray("polyline")));
                steps.add(step);
            }
            path.setSteps(steps);
            paths.add(path);
        }
        result.setPaths(paths);
        result.setRideQuery(query);
        return ends(result, query.getFromAndTo());
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        JSONObject answer = ask("amap.route.drive", query.getFromAndTo(), query.getMode());
        DriveRouteResult result = new DriveRouteResult();
        List<DrivePath> paths = new ArrayList<>();
        for (JSONObject json : SearchStandIn.list(answer, "paths")) {
            DrivePath path = path(new DrivePath(), json);
            path.setStrategy(json.optString("strategy"));
            path.setTolls((float) json.optDouble("tolls", 0));
            path.setTotalTrafficlights(json.optInt("trafficLights"));
            List<DriveStep> steps = new ArrayList<>();
            for (JSONObject stepJson : SearchStandIn.list(json, "steps")) {
                DriveStep step = new DriveStep();
                step.setInstruction(stepJson.optString("instruction"));
                step.setRoad(stepJson.optString("road"));
                step.setAction(stepJson.optString("action"));
                step.setDistance((float) stepJson.optDouble("distance", 0));
                step.setDuration((float) stepJson.optDouble("duration", 0));
                step.setPolyline(SearchStandIn.polyline(stepJson.optJSONArray("polyline")));
                List<TMC> tmcs = new ArrayList<>();
                for (JSONObject tmcJson : SearchStandIn.list(stepJson, "tmcs")) {
                    TMC tmc = new TMC();
                    tmc.setStatus(tmcJson.optString("status"));
                    tmc.setDistance(tmcJson.optInt("distance"));
                    tmc.setPolyline(SearchStandIn.polyline(tmcJson.optJSONArray("polyline")));
                    tmcs.add(tmc);
                }
                step.setTMCs(tmcs);
                steps.add(step);
            }
            path.setSteps(steps);
            paths.add(path);
        }
        result.setPaths(paths);
        result.setDriveQuery(query);
        return ends(result, query.getFromAndTo());
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        SearchStandIn.async(() -> calculateWalkRoute(query), (result, code) -> {
            if (listener != null) {
                listener.onWalkRouteSearched(result, code);
            }
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        SearchStandIn.async(() -> calculateRideRoute(query), (result, code) -> {
            if (listener != null) {
                listener.onRideRouteSearched(result, code);
            }
        });
    }

    private static JSONObject ask(String action, FromAndTo fromAndTo, int mode) throws AMapException {
        if (fromAndTo == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
        try {
            JSONObject query = new JSONObject().put("mode", mode);
            query.put("from", SearchStandIn.put(new JSONObject(), fromAndTo.getFrom()));
            query.put("to", SearchStandIn.put(new JSONObject(), fromAndTo.getTo()));
            return SearchStandIn.ask(action, query);
        } catch (JSONException e) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
    }

    private static <P extends Path> P path(P path, JSONObject json) {
        path.setDistance((float) json.optDouble("distance", 0));
        path.setDuration(json.optLong("duration"));
        path.setPolyline(SearchStandIn.polyline(json.optJSONArray("polyline")));
        return path;
    }

    private static <R extends RouteResult> R ends(R result, FromAndTo fromAndTo) {
        result.setStartPos(fromAndTo.getFrom());
        result.setTargetPos(fromAndTo.getTo());
        return result;
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;
        private String startPoiID;
        private String destinationPoiID;
        private String originType;
        private String destinationType;
        private String plateProvince;
        private String plateNumber;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }

        public String getStartPoiID() {
            return startPoiID;
        }

        public void setStartPoiID(String startPoiID) {
            this.startPoiID = startPoiID;
        }

        public String getDestinationPoiID() {
            return destinationPoiID;
        }

        public void setDestinationPoiID(String destinationPoiID) {
            this.destinationPoiID = destinationPoiID;
        }

        public String getOriginType() {
            return originType;
        }

        public void setOriginType(String originType) {
            this.originType = originType;
        }

        public String getDestinationType() {
            return destinationType;
        }

        public void setDestinationType(String destinationType) {
            this.destinationType = destinationType;
        }

        public String getPlateProvince() {
            return plateProvince;
        }

        public void setPlateProvince(String plateProvince) {
            this.plateProvince = plateProvince;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private String extensions = EXTENSIONS_BASE;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, 0);
        }

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private String extensions = EXTENSIONS_BASE;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, 0);
        }

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private String extensions = EXTENSIONS_BASE;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }
    }
}
