package com.rentatix.sinan.entity.servicesurvey;

import java.util.List;

/** The data of the service_survey_template: a question and the options that answer it. */
public class SNSurveyTemplateBean {
    private String surveyGuid;
    private String templateKey;
    private String title;
    private List<Option> options;

    public String getSurveyGuid() {
        return surveyGuid;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public String getTitle() {
        return title;
    }

    public List<Option> getOptions() {
        return options;
    }

    public static class Option {
        private String optionGuid;
        private String text;

        public String getOptionGuid() {
            return optionGuid;
        }

        public String getText() {
            return text;
        }
    }
}
