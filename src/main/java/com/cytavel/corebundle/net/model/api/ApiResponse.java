package com.cytavel.corebundle.net.model.api;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** The API's answer: code 0 is success, with its data; any other code comes with msg. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse {

    private int code;
    private String msg;
    private JsonNode data;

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

    public JsonNode getData() {
        return data;
    }

    public void setData(JsonNode data) {
        this.data = data;
    }
}
