/*
 * Dispatches gateway calls for the "network" service to a SparrowNetworkService. The environment
 * and gateway-URL queries reply at once. The get, post and uploadImage calls hand an adapter
 * callback to the service, which answers later through the entity's callback. Unrecognised method
 * names get no reply.
 */
package com.cytavel.sparrow_invocation.network;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.utils.MapUtils;

import java.util.HashMap;
import java.util.Map;

@SparrowInvocationService("network")
public class SparrowNetworkInvocation implements ISparrowInvocationService {

    private Map getRealParams(Map params) {
        // Request parameters are nested under the "params" key, and a missing entry gives an empty
        // map.
        return MapUtils.getMapValue(params, "params");
    }
    @Override
    public void invoke(Object serviceIns, String methond, ServiceEntity serviceEntity) {
        SparrowNetworkService service = (SparrowNetworkService) serviceIns;
        if ("currentEnvironment".equals(methond)) {
            // Both queries return before params or url are read.
            serviceEntity.getCallback().onCallback(service.getNetworkEnviroment().getCode());
            return;
        }
        Map params = serviceEntity.getParams();
        if ("gatewayUrl".equals(methond)) {
            serviceEntity.getCallback().onCallback(service.gatewayUrl(MapUtils.getStringValue(params, "name")));
            return;
        }
        String url = MapUtils.getStringValue(params, "url");
        // Success and failure both end in the same onCallback, so a failure can only be told apart
        // by its code/message map.
        SparrowNetworkCallback callback = new SparrowNetworkCallback() {
            @Override
            public void onFailure(Integer code, String message) {
                Map errorMap = new HashMap();
                errorMap.put("code",  code);
                errorMap.put("message",  message);
                serviceEntity.getCallback().onCallback(errorMap);
            }

            @Override
            public void onSuccess(Object data) {
                serviceEntity.getCallback().onCallback(data);
            }
        };
        if ("get".equals(methond)) {
            service.get(url, getRealParams(params), callback, serviceEntity);
        } else if ("post".equals(methond)) {
            service.post(url, getRealParams(params), callback, serviceEntity);
        } else if ("uploadImage".equals(methond)) {
            // Uploads also read imagePath, which becomes an empty string when it is absent.
            service.uploadImage(url, MapUtils.getStringValue(params, "imagePath"), getRealParams(params),  callback, serviceEntity);
        }
    }
}
