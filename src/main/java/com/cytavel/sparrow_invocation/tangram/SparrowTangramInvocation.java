/*
 * Routes gateway calls for the "tangram" service to an ISparrowTangramService instance. invoke
 * picks a helper by method name. Each helper reads testName, plus defaultValue for value lookups,
 * from the parameter map and replies with the service's answer through the entity callback.
 */
package com.cytavel.sparrow_invocation.tangram;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.utils.MapUtils;

import java.util.Map;

import org.json.JSONException;

@SparrowInvocationService("tangram")
public class SparrowTangramInvocation implements ISparrowInvocationService {
    /**
     * The instance must implement ISparrowTangramService or the cast fails. Unknown method names
     * return with no callback. A JSONException from the value lookup propagates to the caller
     * before any reply is sent.
     */
    @Override
    public void invoke(Object instance, String method, ServiceEntity entity) throws JSONException {
        ISparrowTangramService tangramService = (ISparrowTangramService) instance;
        Map params = entity.getParams();
        if("getABTestIsEnable".equals(method)){
            getABTestIsEnable(tangramService,params,entity);
        } else if ("getABTestValue".equals(method)){
            getABTestValue(tangramService,params,entity);
        } else if ("getGrayReleaseIsEnable".equals(method)){
            getGrayReleaseIsEnable(tangramService,params,entity);
        }
    }

    /**
     * Both flag helpers reply with a boolean, while getABTestValue replies with a string.
     */
    private void getABTestIsEnable(ISparrowTangramService tangramService,Map params,ServiceEntity entity){
        String testName = MapUtils.getStringValue(params,"testName");
        boolean isEnable = tangramService.getABTestIsEnable(testName,entity);
        entity.getCallback().onCallback(isEnable);
    }

    private void getABTestValue(ISparrowTangramService tangramService,Map params,ServiceEntity entity) throws JSONException {
        String testName = MapUtils.getStringValue(params,"testName");
        String defaultValue = MapUtils.getStringValue(params,"defaultValue");
        String value = tangramService.getABTestValue(testName,defaultValue,entity);
        entity.getCallback().onCallback(value);
    }

    private void getGrayReleaseIsEnable(ISparrowTangramService tangramService,Map params,ServiceEntity entity){
        String testName = MapUtils.getStringValue(params,"testName");
        boolean isEnable = tangramService.getGrayReleaseIsEnable(testName,entity);
        entity.getCallback().onCallback(isEnable);
    }
}
