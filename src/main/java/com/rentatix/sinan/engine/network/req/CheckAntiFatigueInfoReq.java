package com.rentatix.sinan.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/** Asks whether the survey of a business event may show now, and which question it is. */
@ActionValue("compass.survey.checkAntiFatigue")
public class CheckAntiFatigueInfoReq extends BaseApiModel {
    private String business;
    private String eventKey;
    private String cityCode;
    private String adCode;

    public CheckAntiFatigueInfoReq(String business, String eventKey, String cityCode, String adCode) {
        this.business = business;
        this.eventKey = eventKey;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String getBusiness() {
        return business;
    }

    public String getEventKey() {
        return eventKey;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
