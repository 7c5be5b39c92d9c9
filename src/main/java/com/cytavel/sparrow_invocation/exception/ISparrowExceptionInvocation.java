/*
 * Routes gateway calls for the "exception" service to a SparrowExceptionService. Only the "upload"
 * method is handled, and any other method name is ignored without a reply.
 */
package com.cytavel.sparrow_invocation.exception;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.utils.MapUtils;

@SparrowInvocationService("exception")
public class ISparrowExceptionInvocation implements ISparrowInvocationService {
    private static final String UPLoAD_ACTION = "upload";

    @Override
    public void invoke(Object serviceIns, String methond, ServiceEntity serviceEntity) {
        SparrowExceptionService service = (SparrowExceptionService) serviceIns;
        if (UPLoAD_ACTION.equals(methond)) {
            // A missing error or stackTrace entry arrives as an empty string rather than null.
            service.onException(MapUtils.getStringValue(serviceEntity.getParams(), "error"), MapUtils.getStringValue(serviceEntity.getParams(), "stackTrace"));
        }
    }

}
