package com.cytavel.networking.http.core;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The gateway's answer: code 0 is success; 103 (server) and -10003 (CytavelInterceptor's local
 * check) mean the login token is missing or invalid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HiResponse<T> {
    private int code;
    private String msg;
    private T data;
    private boolean exception;
    private boolean cache;

    public HiResponse() {
    }

    public HiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** True when no answer came back and the code stands for the local failure. */
    @JsonIgnore
    public boolean isException() {
        return exception;
    }

    @JsonIgnore
    public boolean getException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    @JsonIgnore
    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    @JsonIgnore
    public boolean isSuccess() {
        return code == 0 && !exception;
    }

    @JsonIgnore
    public boolean isTokenError() {
        return code == 103 || code == -10003;
    }

    /** An answer from the server that is neither success nor a token error. */
    @JsonIgnore
    public boolean isApiFailed() {
        return !exception && !isSuccess() && !isTokenError();
    }
}
