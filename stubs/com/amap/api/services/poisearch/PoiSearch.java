// Stand-in for the AMap search SDK's PoiSearch (its servers can't be reached here): the backend
// stand-in answers action amap.poi with its POI list ({"pois":[{id, name, lat, lng, address, ...}]})
// and this class does the search over it: keyword, category, city limit, round bound, distance sort
// and paging. PoiResult and PoiItem are the served jar's.
package com.amap.api.services.poisearch;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SearchStandIn;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.json.JSONObject;

public class PoiSearch {
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public PoiResult searchPOI() throws AMapException {
        if (query == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<PoiItem> found = new ArrayList<>();
        for (JSONObject json : SearchStandIn.list(SearchStandIn.ask("amap.poi", new JSONObject()), "pois")) {
            PoiItem item = SearchStandIn.poi(json);
            boolean inCity = !query.cityLimit || query.city.isEmpty()
                    || query.city.equals(item.getCityCode()) || query.city.equals(item.getCityName())
                    || query.city.equals(item.getAdCode());
            boolean named = SearchStandIn.matches(item.getTitle(), query.keyword)
                    || SearchStandIn.matches(item.getSnippet(), query.keyword);
            boolean typed = SearchStandIn.matches(item.getTypeDes(), query.category)
                    || SearchStandIn.matches(item.getTypeCode(), query.category);
            LatLonPoint center = bound != null ? bound.center : query.location;
            if (center != null && item.getLatLonPoint() != null) {
                item.setDistance(SearchStandIn.distance(center, item.getLatLonPoint()));
            }
            boolean near = bound == null || item.getLatLonPoint() != null && item.getDistance() <= bound.range;
            if (inCity && named && typed && near) {
                found.add(item);
            }
        }
        if (query.distanceSort && (bound != null || query.location != null)) {
            Collections.sort(found, Comparator.comparingInt(PoiItem::getDistance));
        }
        int size = Math.max(query.pageSize, 1);
        int from = Math.max(query.pageNum - 1, 0) * size;
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        int pageCount = (found.size() + size - 1) / size;
        return PoiResult.createPagedResult(query, bound, new ArrayList<>(), new ArrayList<>(), size, pageCount, page);
    }

    public void searchPOIAsyn() {
        SearchStandIn.async(this::searchPOI, (result, code) -> {
            if (listener != null) {
                listener.onPoiSearched(result, code);
            }
        });
    }

    public PoiItem searchPOIId(String id) throws AMapException {
        for (JSONObject json : SearchStandIn.list(SearchStandIn.ask("amap.poi", new JSONObject()), "pois")) {
            if (json.optString("id").equals(id)) {
                return SearchStandIn.poi(json);
            }
        }
        throw new AMapException(AMapException.AMAP_SERVICE_INVALID_PARAMS);
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;
        private boolean cityLimit;
        private boolean distanceSort = true;
        private boolean requireSubPois;
        private LatLonPoint location;
        private String extensions = "base";

        public Query(String keyword, String category) {
            this(keyword, category, "");
        }

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city == null ? "" : city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public void requireSubPois(boolean requireSubPois) {
            this.requireSubPois = requireSubPois;
        }

        public LatLonPoint getLocation() {
            return location;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }

        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int range) {
            this.center = center;
            this.range = range;
        }
    }
}
