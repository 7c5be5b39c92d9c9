package com.cytavel.sparrow_gateway.handler;

import android.app.Activity;
import android.content.Context;

import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService;
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager;
import com.cytavel.sparrow_gateway.utils.MapUtils;

import org.json.JSONException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a call on a native service. The action names "service/method" (an "action:/" before it is
 * dropped); for the action "nativeServiceAction" that name is params' "path" and the call's params
 * are params' "params". The service's @SparrowMethod of that name runs, else the invocation service
 * of the service's name dispatches it; with neither, the callback is told notImplemented.
 */
public final class FlutterMethodChannelHandler {

    public static final String NATIVE_SERVICE_ACTION = "nativeServiceAction";
    private static final String ACTION_PREFIX = "action:/";

    private FlutterMethodChannelHandler() {
    }

    @SuppressWarnings("unchecked")
    public static void performAction(Context context, Activity activity, String action, Map<String, Object> params,
                                     SparrowMethodCallback callback) {
        String path = action;
        Map<String, Object> callParams = params;
        if (NATIVE_SERVICE_ACTION.equals(action)) {
            path = MapUtils.getStringValue(params, "path");
            callParams = (Map<String, Object>) MapUtils.getMapValue(params, "params");
        }
        if (path != null && path.startsWith(ACTION_PREFIX)) {
            path = path.substring(ACTION_PREFIX.length());
        }
        int slash = path == null ? -1 : path.lastIndexOf('/');
        Object service = slash > 0 ? FlutterServiceManager.getService(path.substring(0, slash)) : null;
        if (service == null) {
            callback.notImplemented();
            return;
        }
        String serviceName = path.substring(0, slash);
        String methodName = path.substring(slash + 1);
        ServiceEntity entity = new ServiceEntity(context.getApplicationContext(), activity,
                callParams == null ? new HashMap<>() : callParams, callback);
        Method method = FlutterServiceManager.findMethod(service.getClass(), methodName);
        if (method != null) {
            try {
                method.invoke(service, entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(serviceName + "/" + methodName + " failed", e.getCause());
            }
            return;
        }
        ISparrowInvocationService invocation = FlutterServiceManager.getInvocation(serviceName);
        if (invocation != null) {
            try {
                invocation.invoke(service, methodName, entity);
            } catch (JSONException e) {
                throw new IllegalStateException(serviceName + "/" + methodName + " failed", e);
            }
        } else {
            callback.notImplemented();
        }
    }
}
