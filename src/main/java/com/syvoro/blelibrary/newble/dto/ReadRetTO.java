/*
 * Result of a read: a status, a message and the received byte arrays, with status and message null
 * until set.
 */
package com.syvoro.blelibrary.newble.dto;

import java.util.ArrayList;
import java.util.List;

public class ReadRetTO {
    private Status status;

    private String message;

    /**
     * Starts as an empty list, so getValues returns null only after setValues(null).
     */
    private List<byte[]> values = new ArrayList<>();

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValues(List<byte[]> values) {
        this.values = values;
    }

    public List<byte[]> getValues() {
        return values;
    }

    public String getMessage() {
        return message;
    }

    public enum Status {
        SUCCESS,
        FAILURE,
        TIMEOUT
    }
}
