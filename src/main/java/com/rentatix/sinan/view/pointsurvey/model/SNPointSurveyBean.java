package com.rentatix.sinan.view.pointsurvey.model;

/** The data of the point_survey_template: score is the number of points offered. */
public class SNPointSurveyBean {
    private String surveyGuid;
    private String templateKey;
    private String title;
    private String content;
    private String extra;
    private int score;

    public String getSurveyGuid() {
        return surveyGuid;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public int getScore() {
        return score;
    }
}
