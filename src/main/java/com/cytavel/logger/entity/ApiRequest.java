package com.cytavel.logger.entity;

/**
 * One failed gateway call as the app's log keeps it: the action, its page, times, network, body
 * and error.
 */
public class ApiRequest {

    private String page;
    private String action;
    private String start;
    private String end;
    private long duration;
    private String network;
    private String body;
    private String errorMSg;
    private String state;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getErrorMSg() {
        return errorMSg;
    }

    public void setErrorMSg(String errorMSg) {
        this.errorMSg = errorMSg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
