package com.cytavel.map.location.amap.model;

/**
 * A listener's business type and the shortest time between two successes it is given (cycle,
 * in milliseconds, default 10 s).
 */
public class BusinessOption {
    private String type = "";
    private long cycle = 10000L;

    public BusinessOption() {
    }

    public BusinessOption(String type, long cycle) {
        this.type = type;
        this.cycle = cycle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCycle() {
        return cycle;
    }

    public void setCycle(long cycle) {
        this.cycle = cycle;
    }
}
