// Stand-in for the AMap search SDK's Inputtips (its servers can't be reached here): tips are the
// backend stand-in's POIs (action amap.poi) whose name holds the keyword, in the query's city when it
// is limited to it. Tip and InputtipsQuery are the served jar's.
package com.amap.api.services.help;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.SearchStandIn;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public final class Inputtips {
    private final InputtipsQuery query;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public List<Tip> requestInputtips() throws AMapException {
        String keyword = query.getKeyword();
        if (keyword == null || keyword.isEmpty()) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
        String city = query.getCity();
        List<Tip> tips = new ArrayList<>();
        for (JSONObject json : SearchStandIn.list(SearchStandIn.ask("amap.poi", new JSONObject()), "pois")) {
            boolean inCity = !query.getCityLimit() || city == null || city.isEmpty()
                    || city.equals(json.optString("cityCode")) || city.equals(json.optString("adCode"));
            if (inCity && json.optString("name").contains(keyword)) {
                Tip tip = new Tip();
                tip.setID(json.optString("id"));
                tip.setName(json.optString("name"));
                tip.setAddress(json.optString("address"));
                tip.setDistrict(json.optString("adName"));
                tip.setAdcode(json.optString("adCode"));
                tip.setTypeCode(json.optString("typeCode"));
                tip.setPostion(SearchStandIn.point(json));
                tips.add(tip);
            }
        }
        return tips;
    }
}
