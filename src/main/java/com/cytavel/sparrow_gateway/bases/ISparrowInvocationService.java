package com.cytavel.sparrow_gateway.bases;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import org.json.JSONException;

/** Dispatches a service's calls by method name (see SparrowInvocationService). */
public interface ISparrowInvocationService {

    void invoke(Object serviceIns, String method, ServiceEntity serviceEntity) throws JSONException;
}
