// Stand-in for the AMap search SDK's GeocodeSearch (its servers can't be reached here): the backend
// stand-in answers action amap.address with its address list ({"addresses":[{lat, lng, formatAddress,
// province, city, cityCode, district, adCode, township, pois:[...], aois:[...]}]}); a reverse geocode
// takes the nearest address and its POIs within the radius, a geocode the addresses whose text holds
// the name. RegeocodeAddress, GeocodeAddress and AoiItem are the served jar's.
package com.amap.api.services.geocoder;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SearchStandIn;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public final class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public GeocodeSearch(Context context) throws AMapException {
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        LatLonPoint point = query.getPoint();
        JSONObject nearest = null;
        for (JSONObject json : addresses(SearchStandIn.put(new JSONObject(), point))) {
            if (nearest == null || SearchStandIn.distance(point, SearchStandIn.point(json))
                    < SearchStandIn.distance(point, SearchStandIn.point(nearest))) {
                nearest = json;
            }
        }
        if (nearest == null) {
            return null;
        }
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress(nearest.optString("formatAddress"));
        address.setCountry(nearest.optString("country"));
        address.setProvince(nearest.optString("province"));
        address.setCity(nearest.optString("city"));
        address.setCityCode(nearest.optString("cityCode"));
        address.setDistrict(nearest.optString("district"));
        address.setAdCode(nearest.optString("adCode"));
        address.setTownship(nearest.optString("township"));
        List<PoiItem> pois = new ArrayList<>();
        for (JSONObject json : SearchStandIn.list(nearest, "pois")) {
            PoiItem poi = SearchStandIn.poi(json);
            poi.setDistance(SearchStandIn.distance(point, poi.getLatLonPoint()));
            if (poi.getDistance() <= query.getRadius()) {
                pois.add(poi);
            }
        }
        address.setPois(pois);
        List<AoiItem> aois = new ArrayList<>();
        for (JSONObject json : SearchStandIn.list(nearest, "aois")) {
            AoiItem aoi = new AoiItem();
            aoi.setId(json.optString("id"));
            aoi.setName(json.optString("name"));
            aoi.setAdcode(json.optString("adCode"));
            aoi.setLocation(SearchStandIn.point(json));
            aoi.setArea((float) json.optDouble("area", 0));
            aois.add(aoi);
        }
        address.setAois(aois);
        return address;
    }

    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
        String city = query.getCity();
        List<GeocodeAddress> found = new ArrayList<>();
        for (JSONObject json : addresses(new JSONObject())) {
            boolean inCity = city == null || city.isEmpty() || city.equals(json.optString("city"))
                    || city.equals(json.optString("cityCode")) || city.equals(json.optString("adCode"));
            if (inCity && SearchStandIn.matches(json.optString("formatAddress"), query.getLocationName())) {
                GeocodeAddress address = new GeocodeAddress();
                address.setFormatAddress(json.optString("formatAddress"));
                address.setCountry(json.optString("country"));
                address.setProvince(json.optString("province"));
                address.setCity(json.optString("city"));
                address.setDistrict(json.optString("district"));
                address.setAdcode(json.optString("adCode"));
                address.setTownship(json.optString("township"));
                address.setLevel(json.optString("level"));
                address.setLatLonPoint(SearchStandIn.point(json));
                found.add(address);
            }
        }
        return found;
    }

    private static List<JSONObject> addresses(JSONObject query) throws AMapException {
        return SearchStandIn.list(SearchStandIn.ask("amap.address", query), "addresses");
    }
}
