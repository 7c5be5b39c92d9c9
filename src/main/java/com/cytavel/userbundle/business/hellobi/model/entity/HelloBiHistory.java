package com.cytavel.userbundle.business.hellobi.model.entity;

import java.util.List;

/**
 * One page of coin records, newest first.
 */
public class HelloBiHistory {

    private List<HelloBiRecord> records;

    public List<HelloBiRecord> getRecords() {
        return records;
    }

    public void setRecords(List<HelloBiRecord> records) {
        this.records = records;
    }
}
