package com.rentatix.sinan.engine.network.resp;

/** The anti-fatigue answer: upinfo false means the survey is not to show; quesId names its file. */
public class CheckFrequencyResult {
    private boolean upinfo;
    private String quesId;

    public boolean isUpinfo() {
        return upinfo;
    }

    public void setUpinfo(boolean upinfo) {
        this.upinfo = upinfo;
    }

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }
}
