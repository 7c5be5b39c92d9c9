package com.rentatix.sinan.view.problemcheck.model;

import java.util.List;

/** The data of the problem_check_template: a question and the problem tags the user may tick. */
public class SNProblemCheckBean {
    private String surveyGuid;
    private String templateKey;
    private String title;
    private List<String> tags;

    public String getSurveyGuid() {
        return surveyGuid;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTags() {
        return tags;
    }
}
