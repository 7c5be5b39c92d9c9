package com.dalbelio.hybrid;

/**
 * One call from an H5 page: the hybrid service and method it names, the arguments as a JSON text
 * (model), and the id its answer is sent back under.
 */
public class JsCallProto {
    private final String service;
    private final String method;
    private final String model;
    private final String callbackId;

    public JsCallProto(String service, String method, String model, String callbackId) {
        this.service = service;
        this.method = method;
        this.model = model;
        this.callbackId = callbackId;
    }

    public String getService() {
        return service;
    }

    public String getMethod() {
        return method;
    }

    public String getModel() {
        return model;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
