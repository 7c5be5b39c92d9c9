package com.cytavel.userbundle.business.hellobi.model.entity;

import java.util.Date;

/**
 * One coin record: what it was for, when it happened (ms) and the amount, negative for a deduction.
 */
public class HelloBiRecord {

    private String recordTypeDesc;

    private long time;

    private int score;

    public String getRecordTypeDesc() {
        return recordTypeDesc;
    }

    public void setRecordTypeDesc(String recordTypeDesc) {
        this.recordTypeDesc = recordTypeDesc;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Date getOccurDate() {
        return new Date(time);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
