package com.cytavel.atlas.business.splash.model;

/**
 * The delivery data in the Huawei app market's trackId column, filled by fastjson. Absent keys
 * stay null.
 */
public class AttributionData {
    private String channel;
    private String callback;
    private String taskid;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
}
