package com.syvoro.blelibrary.newble.dto;

public class WriteRetTO {
    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public enum Status {
        SUCCESS,
        FAILURE,
        TIMEOUT
    }
}
