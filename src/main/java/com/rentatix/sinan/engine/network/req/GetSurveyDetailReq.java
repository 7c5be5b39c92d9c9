package com.rentatix.sinan.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/** Asks for a survey's card (dslUrl, params, showType) and whether it is to show. */
@ActionValue("compass.survey.getSurveyDetail")
public class GetSurveyDetailReq extends BaseApiModel {
    private String codeKey;
    private String surveyId;
    private String userNewId;

    public String getCodeKey() {
        return codeKey;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getUserNewId() {
        return userNewId;
    }

    public void setUserNewId(String userNewId) {
        this.userNewId = userNewId;
    }
}
